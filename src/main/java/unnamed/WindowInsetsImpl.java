/*
 * Answers inset queries by mapping the compat type mask to platform inset types and reading the
 * wrapped platform WindowInsets.
 */
package unnamed;

import android.view.View;
import android.view.WindowInsets;

public class WindowInsetsImpl extends WindowInsetsCompatBase {
    /**
     * One shared compat wrapper around the platform's already-consumed insets, built when the
     * class loads.
     */
    public static final WindowInsetsCompat CONSUMED_INSETS = WindowInsetsCompat.toWindowInsetsCompat(WindowInsets.CONSUMED, null);

    public WindowInsetsImpl(WindowInsetsCompat windowInsetsCompat, WindowInsets windowInsets) {
        super(windowInsetsCompat, windowInsets);
    }

    @Override
    public Insets getInsetsForType(int i) {
        return Insets.toCompatInsets(this.platformInsets.getInsets(InsetsTypeMapper.toPlatformType(i)));
    }

    @Override
    public boolean isVisibleForType(int i) {
        return this.platformInsets.isVisible(InsetsTypeMapper.toPlatformType(i));
    }

    /**
     * Does nothing; the view passed in is not stored.
     */
    @Override
    public final void setRootView(View view) {
    }
}
