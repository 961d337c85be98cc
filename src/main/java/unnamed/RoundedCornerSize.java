/*
 * Fixed corner size that compares by value and limits itself to the rectangle it is applied to.
 */
package unnamed;

import android.graphics.RectF;

import java.util.Arrays;

public final class RoundedCornerSize implements RectFFractionProvider {
    public final float cornerSize;

    public RoundedCornerSize(float cornerSize) {
        this.cornerSize = cornerSize;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof RoundedCornerSize)) {
            return false;
        }
        RoundedCornerSize roundedCornerSize = (RoundedCornerSize) obj;
        return this.cornerSize == roundedCornerSize.cornerSize;
    }

    @Override // unnamed.RectFFractionProvider
    public final float getFraction(RectF rectF) {
        // Clamps the stored size to between zero and half the shorter side. A 100 by 40 rect with
        // size 30 gives 20, and a negative size gives 0.
        return androidx.core.math.MathUtils.clamp(this.cornerSize, 0.0f, Math.min(rectF.width() / 2.0f, rectF.height() / 2.0f));
    }

    @Override
    public final int hashCode() {
        return Arrays.hashCode(new Object[]{Float.valueOf(this.cornerSize)});
    }
}
