/*
 * Starts a Post request for a TrackBatchResponse in the receiver scope, passing url, tag and block
 * unchanged, and returns the deferred without awaiting it.
 */
package unnamed

import com.drake.net.Post
import com.drake.net.request.BodyRequest
import com.dorvetor.qyty.data.TrackBatchResponse
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred

fun CoroutineScope.postTrackBatch(
    url: String,
    tag: Any?,
    block: (BodyRequest.() -> Unit)?,
): Deferred<TrackBatchResponse> {
    return Post<TrackBatchResponse>(url, tag, block)
}
