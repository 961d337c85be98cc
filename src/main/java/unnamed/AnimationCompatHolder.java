/*
 * Chooses the animation implementation once, when the holder is built: from API 30 it wraps an
 * InterpolatorCompat, and on older platforms it passes the raw arguments to a base implementation.
 */
package unnamed;

import android.os.Build;
import android.view.animation.Interpolator;

public final class AnimationCompatHolder {

    public AnimationCompat impl;

    public AnimationCompatHolder(int type, Interpolator interpolator, long duration) {
        if (Build.VERSION.SDK_INT >= 30) {
            this.impl = new AnimationCompatApi30(InterpolatorCompat.create(type, interpolator, duration));
        } else {
            this.impl = new AnimationCompatBase(type, interpolator, duration);
        }
    }
}
