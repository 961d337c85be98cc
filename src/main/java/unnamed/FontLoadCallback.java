/*
 * Reacts to font-loading results by marking the helper's text as dirty and asking its drawable to
 * redraw. A failed retrieval always does this. A retrieved typeface does it only when the boolean
 * argument is false.
 */
package unnamed;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

public final class FontLoadCallback extends CharLogger
{
    public final TextMeasureHelper helper;

    public FontLoadCallback(final TextMeasureHelper helper) {
        this.helper = helper;
    }

    @Override
    public final void onFontRetrievalFailed(final int n) {
        final TextMeasureHelper helper = this.helper;
        helper.textDirty = true;
        // A null result skips the redraw, but the dirty flag stays set for the next pass.
        final Drawable drawable = (TextDelegateDrawable) helper.drawableRef.get();
        if (drawable != null) {
            drawable.invalidateSelf();
        }
    }

    @Override
    public final void onFontRetrieved(final Typeface typeface, final boolean b) {
        if (!b) {
            final TextMeasureHelper helper = this.helper;
            helper.textDirty = true;
            final Drawable drawable = (TextDelegateDrawable) helper.drawableRef.get();
            if (drawable != null) {
                drawable.invalidateSelf();
            }
        }
    }
}
