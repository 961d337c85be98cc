/*
 * Keeps a view's alpha consistent around a fade animation. While the animation runs, the view may
 * be moved to a hardware layer, which the end callback undoes. Cancel, and any end without the
 * completion flag, put alpha back to 1. b() saves the current alpha, 0 for a non-visible view, in
 * a view tag, and d() removes it.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.cynoza.qkyz.R;

public final class AlphaTransitionListener extends AnimatorListenerAdapter implements ad1 {
    public final View target;
    public boolean layerChanged = false;

    public AlphaTransitionListener(View target) {
        this.target = target;
    }

    @Override
    public void a(GraphNode node) {

    }
    @Override
    public void b() {
        View view = target;
        float newAlpha = 0.0F;
        if (view.getVisibility() == View.VISIBLE) {
            newAlpha = ViewBoundsUtil.helper.getAlpha(view);
        }
        target.setTag(R.id.transition_pause_alpha, newAlpha);
    }

    @Override
    public void c(GraphNode node) {

    }
    @Override
    public void d() {
        target.setTag(R.id.transition_pause_alpha, null);
    }

    @Override
    public void e(GraphNode node) {

    }

    @Override
    public void f(GraphNode node) {

    }

    @Override
    public void onAnimationCancel(Animator animation) {
        AlphaHelper helper = ViewBoundsUtil.helper;
        helper.setAlpha(target, 1.0F);
    }

    @Override
    public void onAnimationEnd(Animator animator, boolean completed) {
        if(layerChanged) {
            View view = target;
            // Only a layer this listener set is undone, so a layer type the view already had is
            // kept.
            view.setLayerType(0, null);
        }

        if(!completed) {
            AlphaHelper helper = ViewBoundsUtil.helper;
            helper.setAlpha(target, 1.0F);
        }
    }

    @Override
    public void onAnimationStart(Animator animator) {
        View view = target;
        // Layer types 0 and 2 are LAYER_TYPE_NONE and LAYER_TYPE_HARDWARE.
        if(view.hasOverlappingRendering() && view.getLayerType() == 0) {
            layerChanged = true;
            view.setLayerType(2, null);
        }
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Passing false means this overload always resets alpha to 1.
        onAnimationEnd(animation, false);
    }
}
