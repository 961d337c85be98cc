/*
 * Static view helpers: one wraps a view's root window insets in the compat wrapper, linking the
 * wrapper to itself as root insets and attaching it to the root view; the other sets scroll
 * indicators directly.
 */
package unnamed;

import android.view.View;
import android.view.WindowInsets;

public abstract class WindowInsetsHelper2 {
    public static WindowInsetsWrapper getRootWindowInsetsCompat(View view) {
        WindowInsets rootWindowInsets = view.getRootWindowInsets();
        // Returns null when the view has no root window insets, as happens while it is detached.
        if (rootWindowInsets == null) {
            return null;
        }
        WindowInsetsWrapper compatInsets = WindowInsetsWrapper.wrap(rootWindowInsets, null);
        InsetsCompat insetsCompat = compatInsets.impl;
        insetsCompat.setRootWindowInsets(compatInsets);
        insetsCompat.onAttachedToView(view.getRootView());
        return compatInsets;
    }

    public static void setScrollIndicatorsCompat(View view, int i, int i2) {
        view.setScrollIndicators(i, i2);
    }
}
