/*
 * Delivers a lifecycle event to a single observer. During the callback currentState is lowered to
 * the event's target if the target is lower, and after the callback it is set to the target.
 */
package unnamed;

import androidx.lifecycle.LifecycleOwner;

public final class LifecycleDispatcher {
  public LifecycleState currentState;
  public StateChangeListener observer;

  public final void handleLifecycleEvent(LifecycleOwner owner, LifecycleEvent lifecycleEvent) {
    LifecycleState targetState = lifecycleEvent.targetState();
    LifecycleState state1 = this.currentState;
    this.currentState = targetState.compareTo(state1) < 0 ? targetState : state1;
    this.observer.onStateChanged(owner, lifecycleEvent);
    this.currentState = targetState;
  }
}
