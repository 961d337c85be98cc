/*
 * Uploads the Xiaomi push regId as a JSON POST once PushScopeHolder.shouldUpload approves the
 * request code, identity and host. Every outcome goes through recordUpload with a success flag and
 * a state transform, and a failure is logged only when that call returns true.
 */
package unnamed

import android.util.Log
import com.drake.net.Post
import com.dorvetor.tybase.model.AccountIdentity
import com.dorvetor.tybase.utils.MMKVUtil
import kotlinx.coroutines.CoroutineScope

class XiaomiRegIdUploadTask(
    private val requestCode: Long,
    private val identity: AccountIdentity,
    private val host: String,
    private val force: Boolean,
    private val uploadSign: String,
    private val scope: CoroutineScope,
    private val endpoint: String,
    private val regId: String
) {
    suspend fun run() {
        val holder = PushScopeHolder
        if (!holder.shouldUpload("xiaomi", this.requestCode, this.identity, this.host)) return
        val lastSignKey = "push_xiaomi_last_upload_sign"
        // Unless force is set, a sign equal to the stored one counts as already synced: the call
        // is recorded as a skip and nothing is sent.
        if (!this.force && MMKVUtil.getString(lastSignKey, "") == this.uploadSign) {
            holder.recordUpload("xiaomi", this.requestCode, this.identity, this.host, true) { it.skipped() }
            return
        }
        val result = runCatching {
            this.scope.Post<String>(this.endpoint) {
                json(this@XiaomiRegIdUploadTask.regId)
            }.await()
        }
        // Only a successful post records xiaomiSynced with the current sign.
        result.onSuccess { _ ->
            holder.recordUpload("xiaomi", this.requestCode, this.identity, this.host, true) { it.xiaomiSynced(this.uploadSign) }
        }
        result.onFailure { e ->
            if (holder.recordUpload("xiaomi", this.requestCode, this.identity, this.host, false) { it.skipped() }) {
                Log.e("XiaomiPush", "uploadRegId: FAILED - " + e.message, e)
            }
        }
    }
}
