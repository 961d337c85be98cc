/*
 * Posts the enabled flag (as 1 or 0) and the channel to the push state endpoint on the current
 * host, suspending until the call completes.
 */
package unnamed

import com.drake.net.internal.NetDeferred
import com.dorvetor.qyty.api.HostManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async

object PushStateRequest {

    suspend fun CoroutineScope.send(enabled: Boolean, channel: String) {
        val url = LogUtils.buildUrl(HostManager.getAuthenticatedHostOrCurrent(), "/api", "/push/state")
        NetDeferred(
            async(Dispatchers.IO + SupervisorJob()) {
                NetPostCall(url, null) { param("enabled", if (enabled) 1 else 0); param("channel", channel) }
            },
        ).await()
    }
}
