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
        val cb = CallbackDispatcher4(enabled, channel, 5)
        NetDeferred(
            async<String>(Dispatchers.IO + SupervisorJob()) {
                call<String>(NetPostCall(url, callback = cb), coroutineContext)
            },
        ).await()
    }
}
