/*
 * Supplies a single float fraction computed from a given rectangle.
 */
package unnamed;

import android.graphics.RectF;

public interface RectFFractionProvider {
    float getFraction(RectF rectF);
}
