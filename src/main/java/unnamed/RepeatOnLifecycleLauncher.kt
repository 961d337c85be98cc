/*
 * Runs a suspending block whenever the owner's lifecycle reaches the target state, cancels it at
 * the paired stop event, and returns once ON_DESTROY arrives. The observer closure and the finally
 * block share the current job through Ref holders, and the finally block cancels any leftover job
 * and hands the observer to captureEndValues however the wait ends.
 */
package unnamed

import kotlin.coroutines.resume
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

class RepeatOnLifecycleLauncher(
    private val owner: TransitionValuesCapturer,
    private val state: LifecycleState,
    private val block: suspend CoroutineScope.() -> Unit
) {

    /**
     * Main.immediate keeps the state check, the observer registration and the cleanup on the main
     * thread; the owner cast throws if the owner is not a StatefulValuesCapturer.
     */
    suspend fun run(scope: CoroutineScope) = withContext(Dispatchers.Main.immediate) {
        if ((this@RepeatOnLifecycleLauncher.owner as StatefulValuesCapturer).currentState ==
            LifecycleState.DESTROYED) return@withContext

        val launchedJob = Ref.ObjectRef<Job?>()
        val observer = Ref.ObjectRef<StateChangeListener?>()
        try {
            // States at ordinals 2, 3 and 4 are reached by ON_CREATE, ON_START and ON_RESUME
            val startEvent = when (this@RepeatOnLifecycleLauncher.state.ordinal) {
                2 -> LifecycleEvent.ON_CREATE
                3 -> LifecycleEvent.ON_START
                4 -> LifecycleEvent.ON_RESUME
                else -> null
            }
            // For a target at ordinal 3, ON_START launches the block and the event that
            // stopEventFor returns cancels it, so the block can run many times.
            val stopEvent = stopEventFor(this@RepeatOnLifecycleLauncher.state)
            // Each launch takes this lock, so a block relaunched after a stop waits until the
            // cancelled run has unwound.
            val mutex = Mutex()

            suspendCancellableCoroutine<Unit> { cont ->
                val lifecycleObserver = object : StateChangeListener {
                    override fun onStateChanged(source: LifecycleOwner, event: LifecycleEvent) {
                        when (event) {
                            startEvent -> {
                                val innerScope = scope
                                launchedJob.element = innerScope.launch {
                                    mutex.withLock {
                                        this@RepeatOnLifecycleLauncher.block.invoke(this@launch)
                                    }
                                }
                                // A start event is never ON_DESTROY, so returning here skips
                                // nothing.
                                return
                            }
                            stopEvent -> {
                                launchedJob.element?.cancel()
                                launchedJob.element = null
                            }
                        }
                        if (event == LifecycleEvent.ON_DESTROY) {
                            cont.resume(Unit)
                        }
                    }
                }
                observer.element = lifecycleObserver
                this@RepeatOnLifecycleLauncher.owner.captureStartValues(lifecycleObserver)
            }
        } finally {
            launchedJob.element?.cancel()
            observer.element?.let {
                this@RepeatOnLifecycleLauncher.owner.captureEndValues(it)
            }
        }
    }
}
