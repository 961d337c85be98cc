/*
 * Adapts each frame of a ValueAnimator to a static per-frame handler. The handler receives the
 * view captured at construction and the animator that fired.
 */
package unnamed;

import android.animation.ValueAnimator;
import android.view.View;

import com.cynoza.qkyz.screen.event.KBasketballSceneFragment;
import com.cynoza.qkyz.screen.event.KFootballSceneFragment;

/* Forwards blink animation updates to the basketball scene (mode 0) or the football scene. */
public final class BlinkAnimatorListener implements ValueAnimator.AnimatorUpdateListener {
    /**
     * Only 0 picks the basketball handler; every other value, negative ones included, falls
     * through to the football handler.
     */
    public final int mode;
    public final View view;

    public BlinkAnimatorListener(View view, int mode) {
        this.mode = mode;
        this.view = view;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator anim) {
        // The view is passed along unchanged, so the handler reads the current animated value from
        // anim itself.
        View it = this.view;
        switch (this.mode) {
            case 0:
                KBasketballSceneFragment.ensureBlink$lambda$33$lambda$32(it, anim);
                return;
            default:
                KFootballSceneFragment.ensureBlink$lambda$48$lambda$47(it, anim);
                return;
        }
    }
}
