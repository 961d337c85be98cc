/*
 * Listens to an animation that swaps one text view for another. On start the incoming view is made
 * visible but fully transparent. On end the host records the new state and loses its running
 * animator. The outgoing view is hidden, and the incoming view gets full opacity and zero
 * translation back.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.widget.TextView;

public final class TextSwapAnimatorListener extends AnimatorListenerAdapter {
   public final int endState;
   public final TextView hiddenView;
   public final TransitionHost owner;
   public final TextView shownView;
   public final int transitionMode;

   public TextSwapAnimatorListener(TransitionHost owner, int endState, TextView hiddenView, int transitionMode, TextView shownView) {
      this.owner = owner;
      this.endState = endState;
      this.hiddenView = hiddenView;
      this.transitionMode = transitionMode;
      this.shownView = shownView;
   }

   @Override
   public final void onAnimationEnd(Animator animator) {
      TransitionHost host = this.owner;
      host.currentState = this.endState;
      // Clearing the reference tells the host that no animation is running.
      host.runningAnimator = null;
      TextView view = this.hiddenView;
      if (view != null) {
         view.setVisibility(View.INVISIBLE);
         // In mode 1, the host's message view text is also cleared, but only when there is an
         // outgoing view.
         if (this.transitionMode == 1) {
            view = host.messageView;
            if (view != null) {
               view.setText(null);
            }
         }
      }

      TextView incoming = this.shownView;
      if (incoming != null) {
         incoming.setTranslationY(0.0F);
         incoming.setAlpha(1.0F);
      }

   }

   @Override
   public final void onAnimationStart(Animator animator) {
      TextView incoming = this.shownView;
      if (incoming != null) {
         incoming.setVisibility(View.VISIBLE);
         incoming.setAlpha(0.0F);
      }

   }
}
