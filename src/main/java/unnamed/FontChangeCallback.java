/*
 * Receives the outcome of an asynchronous font load and writes it into a shared FontLoader before
 * notifying a CharLogger. Success and failure both set fontUpdated, so code that reads the loader
 * can tell the request has finished either way. Only the success path replaces the loader's
 * typeface.
 */
package unnamed;

import android.graphics.Typeface;

public final class FontChangeCallback extends ItemCallback {
    public final FontLoader fontState;
    public final CharLogger listener;
    
    public FontChangeCallback(FontLoader fontState, CharLogger listener) {
        super();
        this.fontState = fontState;
        this.listener = listener;
    }
    
    @Override
    public final void onFailed(int errorCode) {
        // The flag is set before the listener is told about the failure, so the listener sees the
        // request as finished.
        fontState.fontUpdated = true;
        listener.notifyFontFailed(errorCode);
    }
    
    @Override
    public final void onFontLoaded(Typeface typeface) {
        final FontLoader fontState = this.fontState;
        // Applies the loader's stored style to the loaded typeface. The styled result, not the raw
        // one, is both stored and sent to the listener.
        final Typeface p = Typeface.create(typeface, fontState.style);
        fontState.typeface = p;
        fontState.fontUpdated = true;
        this.listener.notifyFontLoaded(p, false);
    }
}
