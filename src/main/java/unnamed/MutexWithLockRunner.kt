/*
 * Holds the mutex for the whole block, and coroutineScope makes it wait for any coroutines the
 * block launches, so the lock is released only after they all finish.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

suspend fun Mutex.withLockScoped(block: suspend CoroutineScope.() -> Unit) {
    withLock {
        coroutineScope {
            block()
        }
    }
}
