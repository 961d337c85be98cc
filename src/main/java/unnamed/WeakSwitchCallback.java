/*
 * Calls c on a SwitchCompat when initialization succeeds or fails. It holds the switch only
 * through a weak reference, so the callback does not keep the switch alive.
 */
package unnamed;

import androidx.appcompat.widget.SwitchCompat;

import java.lang.ref.WeakReference;

public final class WeakSwitchCallback extends CoroutineScopeFactory
{
    public final WeakReference compatRef;

    public WeakSwitchCallback(final SwitchCompat switchCompat) {
        this.compatRef = new WeakReference<>(switchCompat);
    }

    @Override
    public final void onFailed() {
        final WeakReference compatRef = this.compatRef;
        // If the switch has already been collected, the event is ignored.
        final SwitchCompat switchCompat = (SwitchCompat) compatRef.get();
        if (switchCompat != null) {
            switchCompat.c();
        }
    }

    @Override
    public final void onInitialized() {
        final WeakReference compatRef = this.compatRef;
        final SwitchCompat switchCompat = (SwitchCompat) compatRef.get();
        if (switchCompat != null) {
            switchCompat.c();
        }
    }
}
