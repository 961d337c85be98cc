/*
 * Toggles transparent system bars by changing window flags and a system-UI flag on the window held
 * by WindowInsetsBase.
 */
package unnamed;

import android.view.Window;

public final class ModernWindowCompat extends WindowInsetsBase {
    @Override
    public final void setSystemBarsTransparent(boolean z) {
        if (z) {
            this.window.clearFlags(134217728);
            this.window.addFlags(Integer.MIN_VALUE);
            setSystemUiFlag(16);
        } else {
            // Turning the option off only clears UI flag 16; the window flags changed when it was
            // turned on stay as they are.
            unsetSystemUiFlag(16);
        }
    }

    public ModernWindowCompat(Window window, InsetsBehaviorHolder behaviorHolder) {
        super(window, behaviorHolder);
    }
}
