/*
 * Forwards the platform's predictive-back callbacks to a StateListener. Start and progress events
 * are wrapped in BackEventData before they are passed on, a cancelled gesture calls reset, and an
 * invoked gesture calls cancel. Only onBackInvoked is forwarded regardless of the holder; the
 * other three are dropped while the holder's callback field is null.
 */
package unnamed;

import android.window.BackEvent;
import android.window.OnBackAnimationCallback;

public final class BackAnimationCallbackAdapter implements OnBackAnimationCallback {
    public final BackCallbackOwner callbackHolder;
    public final StateListener owner;

    public BackAnimationCallbackAdapter(BackCallbackOwner backCallbackOwner, StateListener stateListener) {
        this.callbackHolder = backCallbackOwner;
        this.owner = stateListener;
    }

    public final void onBackCancelled() {
        if (this.callbackHolder.callback != null) {
            this.owner.reset();
        }
    }

    public final void onBackInvoked() {
        this.owner.cancel();
    }

    public final void onBackProgressed(BackEvent backEvent) {
        if (this.callbackHolder.callback != null) {
            this.owner.process(new BackEventData(backEvent));
        }
    }

    public final void onBackStarted(BackEvent backEvent) {
        if (this.callbackHolder.callback != null) {
            this.owner.handleResult(new BackEventData(backEvent));
        }
    }
}
