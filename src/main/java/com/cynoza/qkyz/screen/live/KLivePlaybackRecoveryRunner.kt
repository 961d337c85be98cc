/*
 * Retries playback in one coroutine until the player reports ready. start launches a job that
 * waits an initial delay and calls request. It passes the response to applyResponse, then polls
 * until the player is ready, reports an error or the prepare timeout runs out. After a failed pass
 * it calls onAttemptFailed, waits retryDelay and loops. A generation counter shared by start and
 * cancel makes a superseded job stop at its next check and leave job untouched.
 */
package com.cynoza.qkyz.screen.live

import java.util.concurrent.CancellationException

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch

internal class KLivePlaybackRecoveryRunner<T>(
    private val scope: CoroutineScope,
    private val isCurrent: () -> Boolean,
    private val isReady: () -> Boolean,
    private val hasError: () -> Boolean,
    private val request: suspend () -> T,
    private val applyResponse: (T) -> Boolean,
    private val retryDelay: () -> Long,
    private val onAttemptFailed: () -> Unit,
    private val await: suspend (Long) -> Unit = { delay(it) },
) {
    private var job: Job? = null

    // Bumped on every start and cancel so that a superseded coroutine stops acting.
    private var generation = 0L

    val isRunning: Boolean
        get() = job?.isActive == true

    fun cancel() {
        generation++
        job?.cancel()
        job = null
    }

    fun start(initialDelayMs: Long = retryDelay(), forceInitialRestart: Boolean = false) {
        // Does nothing if a job is already active, the caller is no longer current, or playback is
        // ready and no forced restart was asked for.
        if (isRunning || !isCurrent() || (!forceInitialRestart && isReady())) return
        val operation = ++generation
        // Launched lazily and started only after assignment, so the body's finally block cannot
        // run before job holds this coroutine.
        job = scope.launch(start = CoroutineStart.LAZY) {
            try {
                // True only for the first pass of a forced restart, so an already ready player
                // does not end that pass early.
                var shouldRequest = forceInitialRestart
                await(initialDelayMs)

                while (operation == generation && isCurrent() && (shouldRequest || !isReady())) {
                    try {
                        val response = request()
                        ensureActive()
                        if (operation != generation || !isCurrent() || (!shouldRequest && isReady())) break
                        if (!applyResponse(response)) break

                        shouldRequest = false
                        var waitedMs = 0L
                        // Waits in 250 ms steps, so at most 40 polls reach the 10,000 ms timeout.
                        while (
                            operation == generation && isCurrent() && !isReady() && !hasError() &&
                            waitedMs < PREPARE_TIMEOUT_MS
                        ) {
                            await(PREPARE_POLL_MS)
                            waitedMs += PREPARE_POLL_MS
                        }
                        if (operation != generation || !isCurrent() || isReady()) break
                    } catch (error: CancellationException) {
                        throw error
                    } catch (_: Exception) {
                    }

                    if (operation != generation || !isCurrent() || (!shouldRequest && isReady())) break
                    onAttemptFailed()
                    await(retryDelay())
                }
            } finally {
                // Clears job only if no later start or cancel has bumped the generation, so a
                // newer job's handle is never dropped.
                if (operation == generation) {
                    job = null
                }
            }
        }
        job?.start()
    }

    private companion object {
        const val PREPARE_POLL_MS = 250L
        const val PREPARE_TIMEOUT_MS = 10_000L
    }
}
