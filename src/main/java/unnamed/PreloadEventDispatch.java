/*
 * Listener event that carries one PreloadException. When ListenerSet invokes it on each
 * PreloadManagerListener, it hands the exception and the listener to one of two static
 * BasePreloadManager helpers chosen by _classId.
 */
package unnamed;

import androidx.media3.common.util.ListenerSet;
import androidx.media3.exoplayer.source.preload.BasePreloadManager;
import androidx.media3.exoplayer.source.preload.PreloadException;
import androidx.media3.exoplayer.source.preload.PreloadManagerListener;

public final class PreloadEventDispatch implements ListenerSet.Event {
    public final int _classId;
    /**
     * The same exception instance is passed to every listener the event reaches.
     */
    public final PreloadException exception;

    public PreloadEventDispatch(PreloadException preloadException, int i) {
        this._classId = i;
        this.exception = preloadException;
    }

    @Override // androidx.media3.common.util.ListenerSet.Event
    public final void invoke(Object obj) {
        // Id 0 calls helper b and any other id calls helper g; both get the stored exception and
        // the listener cast to PreloadManagerListener.
        switch (this._classId) {
            case 0:
                PreloadException exception = this.exception;
                PreloadManagerListener listener = (PreloadManagerListener) obj;
                BasePreloadManager.b(exception, listener);
                break;
            default:
                PreloadException exception2 = this.exception;
                PreloadManagerListener listener2 = (PreloadManagerListener) obj;
                BasePreloadManager.g(exception2, listener2);
                break;
        }
    }
}
