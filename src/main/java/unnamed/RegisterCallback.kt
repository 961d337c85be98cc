/*
 * Handles OPPO push callbacks from the heytap SDK and acts only on a successful registration. A
 * non-blank id is stored under the OPPO cached-id key and then handed to the manager for upload.
 * Every other callback does nothing.
 */
package unnamed

import com.dorvetor.qyty.push.OppoPushManager
import com.dorvetor.tybase.utils.MMKVUtil
import com.heytap.msp.push.callback.ICallBackResultService

/** OPPO push registration result: a new registration id is cached and uploaded. */
class RegisterCallback(private val manager: OppoPushManager) : ICallBackResultService {
    override fun onRegister(code: Int, registerId: String?) {
        // A non-zero code or a null or blank id means no usable registration, so nothing is cached
        // or uploaded.
        if (code != 0 || registerId.isNullOrBlank()) return
        MMKVUtil.putString("push_oppo_cached_reg_id", registerId)
        manager.uploadRegId(registerId, false)
    }

    override fun onUnRegister(code: Int) = Unit

    override fun onSetPushTime(code: Int, result: String?) = Unit

    override fun onGetPushStatus(code: Int, status: Int) = Unit

    override fun onGetNotificationStatus(code: Int, status: Int) = Unit

    override fun onError(code: Int, message: String?) = Unit
}
