/*
 * Applies one push state request under the holder's mutex, so sends run one at a time.
 */
package unnamed

import java.util.concurrent.CancellationException
import kotlinx.coroutines.sync.withLock

object SetEnabledTask {

    suspend fun run(holder: PushStateHolder, request: Long, requestOwner: String, enabled: Boolean, channel: String) {
        holder.mutex.withLock {
            // Skips the send entirely if a newer request, a different owner or a changed flag has
            // replaced this request while it waited for the lock.
            if (PushStateHolder.matchesState(holder, request, requestOwner, enabled)) {
                try {
                    holder.setEnabledAction(enabled, channel)
                    // Only record the result if no newer request replaced this one meanwhile
                    synchronized(holder) {
                        if (PushStateHolder.matchesState(holder, request, requestOwner, enabled)) {
                            holder.confirmedEnabled = enabled
                        }
                    }
                } catch (e: CancellationException) {
                    throw e
                } catch (_: Exception) {
                }
            }
        }
    }
}
