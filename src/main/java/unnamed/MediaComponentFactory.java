/*
 * Builds one media component on each call to get, choosing the builder method by the kind given at
 * construction and passing it the stored context.
 */
package unnamed;

import android.content.Context;

import androidx.media3.common.audio.AudioFocusManager;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.source.preload.DefaultPreloadManager;

public final class MediaComponentFactory implements ValueSupplier
{
    public final int kind;
    public final Context context;

    public MediaComponentFactory(final Context context, final int kind) {
        this.kind = kind;
        this.context = context;
    }

    @Override
    public final Object get() {
        final int kind = this.kind;
        final Context context = this.context;
        // Kinds 0 to 7 each map to their own builder method. Any other value, including negatives,
        // falls to the default branch, so kind 9 gets the same call as kind 8. This object keeps
        // no result, so each get call runs the chosen method again.
        switch (kind) {
            default: {
                return ExoPlayer.Builder.k(context);
            }
            case 7: {
                return ExoPlayer.Builder.l(context);
            }
            case 6: {
                return ExoPlayer.Builder.u(context);
            }
            case 5: {
                return ExoPlayer.Builder.d(context);
            }
            case 4: {
                return ExoPlayer.Builder.e(context);
            }
            case 3: {
                return ExoPlayer.Builder.b(context);
            }
            case 2: {
                return DefaultPreloadManager.Builder.d(context);
            }
            case 1: {
                return DefaultPreloadManager.Builder.a(context);
            }
            case 0: {
                return AudioFocusManager.b(context);
            }
        }
    }
}
