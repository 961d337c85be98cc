/*
 * Removes the bound observer from its registry when the host reports ON_DESTROY. Every other event
 * is ignored, so the observer stays registered until the host is destroyed.
 */
package unnamed;

public final class LifecycleObserverBinding implements StateChangeListener
{
    public final RegisteredObserver observer;
    public final ObserverRegistry registry;
    
    public LifecycleObserverBinding(final ObserverRegistry registry, final RegisteredObserver observer) {
        this.registry = registry;
        this.observer = observer;
    }
    
    @Override
    public final void onStateChanged(final LifecycleHost lifecycleOwner, final LifecycleEvent lifecycleEvent) {
        final ObserverRegistry registry = this.registry;
        if (lifecycleEvent == LifecycleEvent.ON_DESTROY) {
            registry.unregister(this.observer);
        }
    }
}
