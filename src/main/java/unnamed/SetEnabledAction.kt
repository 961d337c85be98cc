/*
 * Sends one push state change and logs a warning before rethrowing any failure.
 */
package unnamed

import android.util.Log
import kotlinx.coroutines.coroutineScope

class SetEnabledAction {

    suspend operator fun invoke(enabled: Boolean, channel: String) {
        try {
            coroutineScope {
                with(PushStateRequest) { send(enabled, channel) }
            }
            channel.isBlank()
        } catch (e: Exception) {
            // A blank channel is shown as all in the log message.
            Log.w("PushStateManager", "setEnabled failed: enabled=" + enabled + ", channel=" + (if (channel.isBlank()) "all" else channel) + ", err=" + e.message)
            throw e
        }
    }
}
