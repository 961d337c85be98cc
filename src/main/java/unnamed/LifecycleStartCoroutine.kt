/*
 * Registers a bound scope as a lifecycle observer, or cancels the receiver scope's context instead
 * when the state is below INITIALIZED.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel

suspend fun CoroutineScope.start(boundScope: LifecycleBoundScope) {
    if ((boundScope.lifecycle as LifecycleStateHolder).state < LifecycleState.INITIALIZED) {
        this.coroutineContext.cancel()
    } else {
        boundScope.lifecycle.addObserver(boundScope)
    }
}
