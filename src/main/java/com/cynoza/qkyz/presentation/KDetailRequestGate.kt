/*
 * Runs detail-loading blocks in the given scope, one per key. A new key cancels the previous job,
 * and a repeat of a key still running is ignored. A mutex makes each new block wait until the
 * previous one releases the lock.
 */
package com.cynoza.qkyz.presentation

import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class KDetailRequestGate(private val scope: CoroutineScope) {
    private val serial = Mutex()
    private var job: Job? = null
    private var key = ""

    fun request(
        key: String,
        onError: (Exception) -> Unit = {},
        block: suspend CoroutineScope.() -> Unit
    ) {
        // A request for the same key that is still running is not restarted.
        if (this.key == key && job?.isActive == true) return
        job?.cancel()
        this.key = key
        job = scope.launch(start = CoroutineStart.LAZY) {
            try {
                serial.withLock {
                    // A job cancelled while it waited for the lock stops here instead of running
                    // its block.
                    ensureActive()
                    block()
                }
            } catch (e: Exception) {
                // Cancellation is rethrown so that it ends the coroutine and is never reported
                // through onError.
                if (e is CancellationException) throw e
                onError(e)
            }
        }.also { it.start() }
    }

    fun cancel() {
        job?.cancel()
    }
}
