/*
 * Runs one of two actions on the b delegate, chosen by mode: zero handles the pending flag bits in
 * Z, and any other value shows the popup window.
 */
package unnamed;

import android.view.View;

import androidx.appcompat.app.b;

public final class PopupRunnable implements Runnable
{
    public final int mode;
    public final b delegate;

    public PopupRunnable(final b delegate, final int mode) {
        this.mode = mode;
        this.delegate = delegate;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            default: {
                // Shows the popup window and fades its content in when the view is already laid out
                final b n = this.delegate;
                n.w.showAtLocation(n.v, 55, 0, 0);
                // A fade that is still running is cancelled first, so it cannot fight the new one
                // or leave the alpha halfway.
                final ViewAnimation y = n.y;
                if (y != null) {
                    y.cancel();
                }
                if (n.z) {
                    final View z = n.A;
                    if (z != null && z.isLaidOut()) {
                        n.v.setAlpha(0.0f);
                        final ViewAnimation w = ViewAnimations.animate(n.v);
                        w.alpha(1.0f);
                        n.y = w;
                        w.setListener(new PopupFadeListener(0, this));
                        return;
                    }
                }
                // Without the fade, the content is shown at full alpha and made visible at once.
                n.v.setAlpha(1.0f);
                n.v.setVisibility(0);
                return;
            }
            case 0: {
                final b delegate = this.delegate;
                // Bits 0x1 and 0x1000 are checked on their own, so Z = 0x1001 triggers both w(0)
                // and w(108).
                if ((delegate.Z & 0x1) != 0x0) {
                    delegate.w(0);
                }
                if ((delegate.Z & 0x1000) != 0x0) {
                    delegate.w(108);
                }
                // Clearing both fields afterwards stops a later run from repeating the same calls.
                delegate.Y = false;
                delegate.Z = 0;
            }
        }
    }
}
