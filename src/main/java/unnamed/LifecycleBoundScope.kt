/*
 * Ties a coroutine context to a lifecycle and cancels the context once the lifecycle is destroyed.
 * It cancels immediately at construction if the lifecycle is already destroyed.
 */
package unnamed

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.cancel

class LifecycleBoundScope(
    val lifecycle: LifecycleHost,
    override val coroutineContext: CoroutineContext,
) : LifecycleAwareScope(), LifecycleEventListener {

    init {
        if ((lifecycle as LifecycleStateHolder).state == LifecycleState.DESTROYED) {
            coroutineContext.cancel()
        }
    }

    override fun onStateChanged(source: LifecycleSource, event: LifecycleEvent) {
        // Any state above DESTROYED returns early. Otherwise the scope stops observing first, so
        // no further events reach it, and then cancels.
        if ((lifecycle as LifecycleStateHolder).state > LifecycleState.DESTROYED) return
        lifecycle.removeObserver(this)
        coroutineContext.cancel()
    }
}
