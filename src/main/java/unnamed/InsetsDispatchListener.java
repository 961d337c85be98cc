/*
 * Bridges platform window-insets callbacks to a listener that works on CompatInsets, converting
 * the incoming insets, letting the listener transform them and converting the result back. Below
 * API 30 it also dispatches the raw insets to the stored view and remembers the last converted
 * insets.
 */
package unnamed;

import android.os.Build;
import android.view.View;
import android.view.WindowInsets;

import java.util.WeakHashMap;

public final class InsetsDispatchListener implements View.OnApplyWindowInsetsListener {
    public final View view;
    public final InsetsListener listener;
    public CompatInsets lastInsets;

    public InsetsDispatchListener(View view, InsetsListener insetsListener) {
        this.view = view;
        this.listener = insetsListener;
        this.lastInsets = null;
    }

    @Override
    public WindowInsets onApplyWindowInsets(View view, WindowInsets insets) {
        CompatInsets compat = CompatInsets.toCompat(insets, view);
        int sdkVersion = Build.VERSION.SDK_INT;
        InsetsListener listener = this.listener;
        // Below API 30 the raw insets go to the stored view, and if the converted insets equal the
        // previous ones the listener's result is returned at once, leaving lastInsets unchanged
        // and skipping the insets request.
        if (sdkVersion < 30) {
            ViewInsetsDispatcher.dispatchInsets(insets, this.view);
            if (compat.equals(this.lastInsets)) {
                return listener.onApplyWindowInsets(view, compat).toWindowInsets();
            }
        }
        this.lastInsets = compat;
        CompatInsets dispatched = listener.onApplyWindowInsets(view, compat);
        if (sdkVersion >= 30) {
            return dispatched.toWindowInsets();
        }
        WeakHashMap tagMap = ViewCompatHelper2.viewMap;
        // Only reached below API 30: after the listener runs, a new insets pass is requested on
        // the view.
        WindowInsetsHelper.requestInsets(view);
        return dispatched.toWindowInsets();
    }
}
