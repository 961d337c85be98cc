/*
 * Uploads the OPPO push registration ID as JSON to the given endpoint, inside a job started by
 * PushScopeHolder.launchUpload under the "oppo" key. The upload stops unless shouldUpload allows
 * it. Both a skip on a matching sign and a successful post are recorded as true, and a failure as
 * false.
 */
package unnamed

import android.util.Log
import com.drake.net.Post
import com.dorvetor.tybase.model.AccountIdentity
import com.dorvetor.tybase.utils.MMKVUtil
import kotlinx.coroutines.CoroutineScope

/**
 * 上传 OPPO 注册ID
 */
suspend fun CoroutineScope.uploadOppoRegId(
        request: Long,
        identity: AccountIdentity,
        host: String,
        force: Boolean,
        endpoint: String,
        regId: String,
        uploadSign: String,
) {
    PushScopeHolder.launchUpload("oppo") {
        if (!PushScopeHolder.shouldUpload("oppo", request, identity, host)) return@launchUpload
        // Unless forced, a stored sign equal to uploadSign means this ID was already sent, so the
        // post is skipped and the call is recorded as successful.
        if (!force && MMKVUtil.getString("push_oppo_last_upload_sign", "") == uploadSign) {
            PushScopeHolder.record("oppo", request, identity, host, true) {}
            return@launchUpload
        }

        // runCatching turns any exception from the post into a failed Result, so it is recorded
        // instead of escaping the launched job.
        runCatching {
            // The request runs in the caller's scope on the IO dispatcher
            Post<String>(endpoint) {
                json("regId" to regId)
            }.await()
        }
        .onSuccess { resp ->
            PushScopeHolder.record("oppo", request, identity, host, true) {
                // This is the same key the sign check reads, so the next call with this sign skips
                // the post.
                MMKVUtil.putString("push_oppo_last_upload_sign", uploadSign)
            }
        }
        .onFailure { throwable ->
            if (PushScopeHolder.record("oppo", request, identity, host, false) {}) {
                Log.e("OppoPush", "uploadRegId: FAILED - ${throwable.message}")
            }
        }
    }
}
