/*
 * Suspends for delayMs milliseconds, then calls TrackReporter.requestFlush with true.
 */
package unnamed

import kotlinx.coroutines.delay

suspend fun delayCoroutine(
    delayMs: Long
) {
    delay(delayMs)
    TrackReporter.requestFlush(true)
}
