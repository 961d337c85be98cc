/*
 * Base for drawable animation callbacks: subclasses implement start and end, and
 * getPlatformCallback supplies a wrapper around this object for platform Animatable2 drawables.
 */
package unnamed;

import android.graphics.drawable.Animatable2;
import android.graphics.drawable.Drawable;

public abstract class DrawableAnimationCallback {

    /**
     * Created at most once, on first request, and then reused, so registering and unregistering
     * with a drawable use the same object.
     */
    Animatable2.AnimationCallback mPlatformCallback;

    // Lazily creates the platform callback that forwards to this one.
    public Animatable2.AnimationCallback getPlatformCallback() {
        if (this.mPlatformCallback == null) {
            this.mPlatformCallback = new PlatformAnimationCallback(this);
        }
        return this.mPlatformCallback;
    }

    public abstract void onAnimationEnd(Drawable drawable);

    public abstract void onAnimationStart(Drawable drawable);
}
