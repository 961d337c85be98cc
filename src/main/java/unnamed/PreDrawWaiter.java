/*
 * Pre-draw listener that retries a visibility check on each frame. It keeps passing the view,
 * threshold and callback to RetentionTracker.invokeWhenVisible until that returns true, then
 * unregisters itself.
 */
package unnamed;

import android.view.View;
import android.view.ViewTreeObserver;

public final class PreDrawWaiter implements ViewTreeObserver.OnPreDrawListener {
    public final View view;
    public final float threshold;
    public final ZeroArgFunction callback;

    public PreDrawWaiter(View view, float threshold, ZeroArgFunction callback) {
        this.view = view;
        this.threshold = threshold;
        this.callback = callback;
    }

    @Override
    public final boolean onPreDraw() {
        View view = this.view;
        // A dead observer is skipped, because removing a listener from it throws
        // IllegalStateException.
        if (view.getViewTreeObserver().isAlive() && RetentionTracker.invokeWhenVisible(view, this.threshold, this.callback)) {
            view.getViewTreeObserver().removeOnPreDrawListener(this);
            return true;
        }
        // It returns true on both paths, so this listener never cancels a draw.
        return true;
    }
}
