/*
 * Extends LifecycleListener with a callback that receives the lifecycle owner and the event that
 * changed its state.
 */
package unnamed;

public interface StateChangeListener extends LifecycleListener {
    void onStateChanged(LifecycleOwner lifecycleOwner, LifecycleEvent event);
}
