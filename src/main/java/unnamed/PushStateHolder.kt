/*
 * Holds shared push state: the latest request's id, channel and wanted flag, the last confirmed
 * flag, and a mutex that lets sends run one at a time.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.sync.Mutex

class PushStateHolder(
    val scope: CoroutineScope,
    val channelProvider: () -> String,
    val setEnabledAction: SetEnabledAction,
) {
    var requestId: Long = 0
    var channel: String = ""
    var enabledState: Boolean = false
    var confirmedEnabled: Boolean = false
    val mutex = Mutex()

    companion object {

        // Reads under the holder's monitor so the fields are checked together, and also requires
        // the owner to equal channelProvider's current value.
        fun matchesState(holder: PushStateHolder, request: Long, requestOwner: String, enabled: Boolean): Boolean {
            synchronized(holder) {
                return holder.requestId == request && holder.channel == requestOwner && holder.enabledState == enabled && requestOwner == holder.channelProvider()
            }
        }
    }
}
