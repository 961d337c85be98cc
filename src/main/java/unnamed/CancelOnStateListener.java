/*
 * Bottom-sheet callback that cancels the held dialog once the sheet reports state 5; every other
 * state, and view detachment, is ignored.
 */
package unnamed;

import android.view.View;

public final class CancelOnStateListener extends SheetCallback {
    public final CancelableDialog target;

    public CancelOnStateListener(CancelableDialog target) {
        this.target = target;
    }

    @Override
    public final void onStateChanged(int state, View bottomSheet) {
        if (state == 5) {
            this.target.cancel();
        }
    }

    @Override
    public final void onViewDetached(View bottomSheet) {
    }
}
