/*
 * Acts as a Lottie keyframe value listener that forwards each value change to one of four static
 * methods, chosen by a fixed index. The target object is stored untyped and cast in the branch
 * that runs.
 */
package unnamed;

import com.airbnb.lottie.animation.keyframe.BaseKeyframeAnimation;
import com.airbnb.lottie.animation.keyframe.TransformKeyframeAnimation;
import com.airbnb.lottie.model.layer.BaseLayer;

public final class KeyframeValueListener implements BaseKeyframeAnimation.AnimationListener {
    public final int index;
    public final Object target;

    public KeyframeValueListener(int i, Object obj) {
        this.index = i;
        this.target = obj;
    }

    @Override
    public final void onValueChanged() {
        int i = index;
        Object obj = target;
        // The target's runtime type must match the index. Indices 0–2 need a
        // TransformKeyframeAnimation, and every other index needs a BaseLayer. A mismatch throws
        // ClassCastException on the first value change, not at construction.
        switch (i) {
            case 0:
                TransformKeyframeAnimation.a((TransformKeyframeAnimation) obj);
                return;
            case 1:
                TransformKeyframeAnimation.b((TransformKeyframeAnimation) obj);
                return;
            case 2:
                TransformKeyframeAnimation.c((TransformKeyframeAnimation) obj);
                return;
            default:
                BaseLayer.a((BaseLayer) obj);
                return;
        }
    }
}
