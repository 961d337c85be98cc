/*
 * Routes Animator lifecycle callbacks to one of three behaviours chosen by the type field. Type 0
 * keeps a GraphNode's animators collection and an ActiveAnimators holder in step with running
 * animators. Type 1 forwards start, end and cancel to an AnimationGroupListener. Any other type
 * finishes a compat animation on a View when the animator ends. The owner and callback fields are
 * plain Objects whose real class depends on type, so each branch casts them, and a mismatched
 * pairing fails with ClassCastException at the first callback.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

public final class AnimatorCallbackAdapter extends AnimatorListenerAdapter {
    public final Object callback;
    public final Object owner;
    public final int type;

    /**
     * Fixes type at 0, so owner is a GraphNode and callback an ActiveAnimators.
     */
    public AnimatorCallbackAdapter(GraphNode node, ActiveAnimators callback) {
        type = 0;
        this.owner = node;
        this.callback = callback;
    }

    @Override
    public void onAnimationStart(Animator animator) {

        switch (type) {
            case 0: {
                GraphNode node = (GraphNode) this.owner;
                // On start only the node's collection gains the animator; on end it is removed
                // from both the ActiveAnimators callback and the node.
                node.animators.add(animator);
                break;
            }
            case 1:
                ((AnimationGroupListener) this.callback).onStart();
                break;
            default:
                super.onAnimationStart(animator);
                break;
        }
    }

    /**
     * For any type other than 0 and 1, callback must be an AnimationCompatHolder and owner the
     * View it animates.
     */
    public AnimatorCallbackAdapter(Object callback, View owner, int type) {
        this.type = type;
        this.callback = callback;
        this.owner = owner;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        int type = this.type;
        Object owner = this.owner;
        Object callback = this.callback;
        switch (type) {
            case 0: {
                ActiveAnimators animators = (ActiveAnimators) callback;
                animators.remove(animator);

                GraphNode node = (GraphNode) owner;
                node.animators.remove(animator);

                break;
            }
            case 1:
                ((AnimationGroupListener) callback).onEnd();
                break;
            default:
                AnimationCompatHolder holder = (AnimationCompatHolder) callback;
                // Pins the fraction at 1.0 so that apply writes the end-state values to the view.
                holder.impl.setFraction(1.0f);
                View targetView = (View) owner;
                AnimationCompatBase.apply(targetView, holder);
                break;
        }
    }

    @Override
    public void onAnimationCancel(Animator animator) {
        int type = this.type;
        Object callback = this.callback;
        switch (type) {
            case 0: {
                // Cancel does nothing here for type 0 or other types; an Android Animator still
                // calls onAnimationEnd after cancel, and that is where the cleanup happens.
                super.onAnimationCancel(animator);
                break;
            }
            case 1: {
                ((AnimationGroupListener) callback).onCancel();
                break;
            }
            default: {
                super.onAnimationCancel(animator);
                break;
            }
        }
    }
}
