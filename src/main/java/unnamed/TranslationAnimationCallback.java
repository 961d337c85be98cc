/*
 * Keeps a view visually in place while an insets animation changes its layout. onPrepare records
 * the view's on-screen Y before the change. onStart measures how far layout moved the view and
 * translates it back by that amount, onProgress moves the translation from that offset toward zero
 * with the animation's interpolated fraction, and onEnd clears it. The calls must come in this
 * order, since onStart reads the startY that onPrepare stored.
 */
package unnamed;

import android.view.View;

import java.util.List;

public final class TranslationAnimationCallback extends InsetsListener {

    public final View view;
    public int startY;
    public int offsetY;
    public final int[] location;

    public TranslationAnimationCallback(View view) {
        super(0);
        this.view = view;
        // Reused buffer for getLocationOnScreen, which writes x to index 0 and y to index 1.
        this.location = new int[2];
    }

    @Override // unnamed.InsetsListener
    public final void onEnd(AnimationCompatHolder animationCompatHolder) {
        this.view.setTranslationY(0.0f);
    }

    @Override // unnamed.InsetsListener
    public final void onPrepare(AnimationCompatHolder animationCompatHolder) {
        View view = this.view;
        int[] iArr = this.location;
        view.getLocationOnScreen(iArr);
        this.startY = iArr[1];
    }

    @Override // unnamed.InsetsListener
    public final InsetsSnapshot onProgress(InsetsSnapshot insets, List runningAnimations) {
        for (AnimationCompatHolder animationCompatHolder : (List<AnimationCompatHolder>) runningAnimations) {
            // Only an animation whose type mask has bit 8 set drives the translation; the first
            // such animation wins and the rest are ignored.
            if ((animationCompatHolder.impl.getTypeMask() & 8) != 0) {
                float offset = UtilsKt.lerp(this.offsetY, 0, animationCompatHolder.impl.getInterpolatedFraction());
                View view = this.view;
                view.setTranslationY(offset);
                return insets;
            }
        }
        return insets;
    }

    @Override // unnamed.InsetsListener
    public final InsetsAnimationBounds onStart(AnimationCompatHolder animationCompatHolder, InsetsAnimationBounds insetsAnimationBounds) {
        View view = this.view;
        int[] iArr = this.location;
        view.getLocationOnScreen(iArr);
        // E.g. startY 1200 and a new Y of 900 give offsetY 300, so translating by +300 puts the
        // view back where it was before the insets change.
        int i = this.startY - iArr[1];
        this.offsetY = i;
        view.setTranslationY(i);
        return insetsAnimationBounds;
    }
}
