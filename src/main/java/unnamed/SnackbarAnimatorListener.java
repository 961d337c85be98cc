/*
 * Forwards animator events to a SnackbarController, with the type code choosing what happens. On
 * end, codes 0 and 2 report the view hidden, while 1 and every other code report it shown. On
 * start, type 1 fades the content layout's a and b views in and type 2 fades them out; other codes
 * do only the default start handling.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.TimeInterpolator;
import android.view.ViewPropertyAnimator;

import com.google.android.material.snackbar.SnackbarContentLayout;

public final class SnackbarAnimatorListener extends AnimatorListenerAdapter {
    public final int type;
    public final SnackbarController owner;

    public SnackbarAnimatorListener(SnackbarController owner, int type) {
        super();
        this.type = type;
        this.owner = owner;
    }

    /**
     * The middle argument is ignored; this builds the same listener as the two-argument
     * constructor.
     */
    public SnackbarAnimatorListener(SnackbarController owner, int ignored, int type) {
        super();
        this.type = type;
        this.owner = owner;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        switch (type) {
            case 0:
                owner.onViewHidden();
                return;
            case 1:
                owner.onViewShown();
                return;
            case 2:
                owner.onViewHidden();
                return;
            default:
                owner.onViewShown();
                return;
        }
    }

    @Override
    public void onAnimationStart(Animator animator) {
        switch (type) {
            case 1:
                SnackbarController controller = owner;
                SnackbarContentLayout snackbarContentLayout = controller.contentLayout;
                int showDuration = controller.showDuration;
                int fadeInDuration = controller.fadeInDuration;
                // Alpha is set to 0 before animating, so the fade-in always starts fully
                // transparent.
                snackbarContentLayout.a.setAlpha(0.0f);
                long duration = fadeInDuration;
                // The delay makes the fade-in end showDuration after this start callback; e.g.
                // showDuration 250 and fadeInDuration 180 give a delay of 70.
                long startDelay = showDuration - fadeInDuration;
                snackbarContentLayout.a.animate().alpha(1.0f).setDuration(duration).setInterpolator(snackbarContentLayout.c).setStartDelay(startDelay).start();
                // A visibility of 0 is View.VISIBLE; b is animated only when visible, and a hidden
                // b is left as it is.
                if (snackbarContentLayout.b.getVisibility() == 0) {
                    snackbarContentLayout.b.setAlpha(0.0f);
                    snackbarContentLayout.b.animate().alpha(1.0f).setDuration(duration).setInterpolator(snackbarContentLayout.c).setStartDelay(startDelay).start();
                    return;
                }
                return;
            case 2:
                SnackbarController controller2 = owner;
                SnackbarContentLayout snackbarContentLayout2 = controller2.contentLayout;
                int fadeOutDuration = controller2.fadeOutDuration;
                // The fade-out starts at full opacity with no delay and lasts fadeOutDuration.
                snackbarContentLayout2.a.setAlpha(1.0f);
                long duration2 = fadeOutDuration;
                snackbarContentLayout2.a.animate().alpha(0.0f).setDuration(duration2).setInterpolator(snackbarContentLayout2.c).setStartDelay(0).start();
                if (snackbarContentLayout2.b.getVisibility() == 0) {
                    snackbarContentLayout2.b.setAlpha(1.0f);
                    snackbarContentLayout2.b.animate().alpha(0.0f).setDuration(duration2).setInterpolator(snackbarContentLayout2.c).setStartDelay(0).start();
                    return;
                }
                return;
            default:
                super.onAnimationStart(animator);
                return;
        }
    }
}
