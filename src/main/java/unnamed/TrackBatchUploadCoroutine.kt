/*
 * Posts one payload string to the track batch path on the current host and suspends until the
 * response arrives.
 */
package unnamed

import com.drake.net.request.BodyRequest
import com.dorvetor.qyty.api.HostManager
import com.dorvetor.qyty.data.TrackBatchResponse
import kotlinx.coroutines.CoroutineScope

suspend fun CoroutineScope.sendTrackBatch(payload: String): TrackBatchResponse? {
    val url = NetUtils.urlJoin(HostManager.getCurrentHost(), "/api", "/track/batch")
    // This body object is cast to the request configuration block, so it must implement that
    // function type or the cast fails.
    val mergedParams = TrackBatchBody(payload, 20)
    return postTrackBatch(
        url,
        null,
        mergedParams as BodyRequest.() -> Unit,
    ).await()
}
