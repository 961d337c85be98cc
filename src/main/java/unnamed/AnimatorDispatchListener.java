/*
 * One listener type serves several unrelated animations. The constructor stores a kind code and a
 * target object, and each callback switches on that code to cast the target to the matching type
 * and reset or advance its state. Cancel has its own branch only for kind 0, which clears the same
 * two overlay-layout fields that end clears; every other kind falls back to the adapter's empty
 * cancel. Start acts only for kind 1, fanning out to the drawable's callbacks. End has a branch
 * for each kind from 0 to 7, plus a default that covers every other value.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import androidx.appcompat.widget.ActionBarOverlayLayout;

import com.google.android.material.behavior.HideBottomViewOnScrollBehavior;
import com.google.android.material.behavior.HideViewOnScrollBehavior;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.sidesheet.SideSheetBehavior;

import java.lang.ref.Reference;
import java.util.ArrayList;

// Handles animator events for one of several targets, selected by kind.
public final class AnimatorDispatchListener extends AnimatorListenerAdapter {

    /**
     * Selects the branch in every callback. A value outside 0 to 7 reaches the default branch of
     * onAnimationEnd, which casts the target to GraphNode.
     */
    public final int kind;

    /**
     * Cast to a different type for each kind, so a kind and target that don't match throw
     * ClassCastException only when the callback runs.
     */
    public final Object target;

    public AnimatorDispatchListener(int i, Object obj) {
        this.kind = i;
        this.target = obj;
    }

    @Override // android.animation.AnimatorListenerAdapter, android.animation.Animator.AnimatorListener
    public void onAnimationCancel(Animator animator) {
        switch (this.kind) {
            case 0:
                ActionBarOverlayLayout actionBarOverlayLayout = (ActionBarOverlayLayout) this.target;
                // Kind 0 resets the same two fields as onAnimationEnd, so a cancelled animation
                // leaves w null and j false, just like a finished one.
                actionBarOverlayLayout.w = null;
                actionBarOverlayLayout.j = false;
                break;
            default:
                super.onAnimationCancel(animator);
                break;
        }
    }

    @Override // android.animation.AnimatorListenerAdapter, android.animation.Animator.AnimatorListener
    public final void onAnimationEnd(Animator animator) {
        int i = this.kind;
        int i2 = 0;
        Object obj = this.target;
        switch (i) {
            case 0:
                ActionBarOverlayLayout actionBarOverlayLayout = (ActionBarOverlayLayout) obj;
                actionBarOverlayLayout.w = null;
                actionBarOverlayLayout.j = false;
                break;
            case 1:
                CallbackAnimatedDrawable animatedDrawable = (CallbackAnimatedDrawable) obj;
                // The loop walks a snapshot, so changes a callback makes to
                // animatedDrawable.callbacks take effect only for later events. An empty list
                // calls nothing.
                ArrayList arrayList = new ArrayList(animatedDrawable.callbacks);
                int size = arrayList.size();
                while (i2 < size) {
                    ((DrawableAnimationCallback) arrayList.get(i2)).onAnimationEnd(animatedDrawable);
                    i2++;
                }
                break;
            case 2:
                BottomSheetBehavior bottomSheetBehavior = (BottomSheetBehavior) obj;
                bottomSheetBehavior.I(5);
                Reference reference = bottomSheetBehavior.W;
                if (reference != null && reference.get() != null) {
                    ((View) bottomSheetBehavior.W.get()).requestLayout();
                    break;
                }
                break;
            case 3:
                com.google.android.material.textfield.d dVar = (com.google.android.material.textfield.d) obj;
                dVar.p();
                // Calls p() first and then start() on field r, so r begins only after this
                // animation has ended.
                dVar.r.start();
                break;
            // Kinds 4 and 5 null out the behavior's k field once the animation ends.
            case 4:
                ((HideBottomViewOnScrollBehavior) obj).k = null;
                break;
            case 5:
                ((HideViewOnScrollBehavior) obj).k = null;
                break;
            case 6:
                SlideOffsetHelper slideOffsetHelper = (SlideOffsetHelper) obj;
                // Both the view's Y translation and the helper's applied offset end at zero.
                slideOffsetHelper.view.setTranslationY(0.0f);
                slideOffsetHelper.applyOffset(0.0f);
                break;
            case 7:
                SideSheetBehavior sideSheetBehavior = (SideSheetBehavior) obj;
                // Same pattern as kind 2: w(5), then a relayout only when p still refers to a
                // view.
                sideSheetBehavior.w(5);
                Reference reference2 = sideSheetBehavior.p;
                if (reference2 != null && reference2.get() != null) {
                    ((View) sideSheetBehavior.p.get()).requestLayout();
                    break;
                }
                break;
            default:
                ((GraphNode) obj).finishAnimation();
                // Only this default branch removes the listener from the animator, so for other
                // kinds the listener stays attached if the animator is started again.
                animator.removeListener(this);
                break;
        }
    }

    @Override // android.animation.AnimatorListenerAdapter, android.animation.Animator.AnimatorListener
    public void onAnimationStart(Animator animator) {
        switch (this.kind) {
            case 1:
                CallbackAnimatedDrawable animatedDrawable = (CallbackAnimatedDrawable) this.target;
                // Copied for the same reason as in onAnimationEnd: start callbacks run against a
                // snapshot of callbacks.
                ArrayList arrayList = new ArrayList(animatedDrawable.callbacks);
                int size = arrayList.size();
                for (int i = 0; i < size; i++) {
                    ((DrawableAnimationCallback) arrayList.get(i)).onAnimationStart(animatedDrawable);
                }
                break;
            default:
                super.onAnimationStart(animator);
                break;
        }
    }
}
