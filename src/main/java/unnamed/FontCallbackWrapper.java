/*
 * Wraps another font callback. On success it first applies the retrieved typeface to the paint
 * through the font loader, then passes the same result on. Failures are forwarded unchanged.
 */
package unnamed;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextPaint;

public final class FontCallbackWrapper extends CharLogger {
   public final Context context;
   public final TextPaint paint;
   public final CharLogger delegate;
   public final FontLoader fontApplier;

   public FontCallbackWrapper(FontLoader fontApplier, Context context, TextPaint paint, CharLogger delegate) {
      this.fontApplier = fontApplier;
      this.context = context;
      this.paint = paint;
      this.delegate = delegate;
   }

   @Override
   public final void onFailed(int reason) {
      this.delegate.onFailed(reason);
   }

   @Override
   public final void onFontRetrieved(Typeface typeface, boolean synchronous) {
      // Applying the font first means the paint already uses the new typeface when the delegate is
      // notified.
      this.fontApplier.applyFont(this.context, this.paint, typeface);
      this.delegate.onFontRetrieved(typeface, synchronous);
   }
}
