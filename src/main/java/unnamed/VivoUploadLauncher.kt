/*
 * Uploads the VIVO push registration ID as JSON to the given endpoint, inside a job that
 * PushScopeHolder.launchUpload starts under the "vivo" key. The job first checks shouldUpload,
 * then compares uploadSign with the stored sign unless force is set. The result of each path goes
 * to record as true or false.
 */
package unnamed

import android.util.Log
import com.drake.net.Post
import com.dorvetor.tybase.model.AccountIdentity
import com.dorvetor.tybase.utils.MMKVUtil
import kotlinx.coroutines.CoroutineScope

/**
 * 上传 VIVO 注册ID
 */
suspend fun CoroutineScope.uploadVivoRegId(
    request: Long,
    identity: AccountIdentity,
    host: String,
    force: Boolean,
    endpoint: String,
    regId: String,
    uploadSign: String,
) {
    PushScopeHolder.launchUpload("vivo") {
        if (!PushScopeHolder.shouldUpload("vivo", request, identity, host)) return@launchUpload
        // Forcing always posts. Otherwise, an unchanged sign counts as already uploaded and is
        // recorded as a success without a network call.
        if (!force && MMKVUtil.getString("push_vivo_last_upload_sign", "") == uploadSign) {
            Log.i("VivoPush", "uploadRegId: skip, already uploaded")
            PushScopeHolder.record("vivo", request, identity, host, true) {}
            return@launchUpload
        }

        Log.i("VivoPush", "uploadRegId: posting to server...")
        // Any exception thrown by the post or by await is caught here and sent to onFailure.
        runCatching {
            // The request runs in the caller's scope on the IO dispatcher
            Post<String>(endpoint) {
                json("regId" to regId)
            }.await()
        }
        .onSuccess { resp ->
            if (PushScopeHolder.record("vivo", request, identity, host, true) {
                MMKVUtil.putString("push_vivo_last_upload_sign", uploadSign)
            }) {
                Log.i("VivoPush", "uploadRegId: SUCCESS")
            }
        }
        .onFailure { throwable ->
            if (PushScopeHolder.record("vivo", request, identity, host, false) {}) {
                // Logs only when record returns true, and passes the throwable along so its stack
                // trace is logged too.
                Log.e("VivoPush", "uploadRegId: FAILED - ${throwable.message}", throwable)
            }
        }
    }
}
