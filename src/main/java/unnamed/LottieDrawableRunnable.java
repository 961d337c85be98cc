/*
 * Defers one of two static LottieDrawable calls on a given drawable so it can be posted as a
 * Runnable. Kind 0 selects p and any other kind selects l.
 */
package unnamed;

import com.airbnb.lottie.LottieDrawable;

public final class LottieDrawableRunnable implements Runnable {
    public final int kind;
    public final LottieDrawable drawable;

    public LottieDrawableRunnable(LottieDrawable lottieDrawable, int i) {
        this.kind = i;
        this.drawable = lottieDrawable;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                LottieDrawable.p(this.drawable);
                return;
            default:
                LottieDrawable.l(this.drawable);
                return;
        }
    }
}
