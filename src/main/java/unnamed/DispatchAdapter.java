/*
 * One class implements ten Media3 callback interfaces, and the int given to the constructor
 * decides which variant several of those methods forward to. Methods with a single variant ignore
 * the id and delegate straight to a static helper of the matching library type. Methods with
 * several variants switch on the id and send every unlisted id to their default branch, so any id
 * still gets a defined result from every interface. The static throw helpers build a message by
 * plain concatenation and always throw, so one call can serve as a guard.
 */
package unnamed;

import android.view.SurfaceView;

import androidx.media3.common.DebugViewProvider;
import androidx.media3.common.Format;
import androidx.media3.common.MediaItem;
import androidx.media3.common.audio.DefaultGainProvider;
import androidx.media3.common.util.Consumer;
import androidx.media3.common.util.ListenerSet;
import androidx.media3.datasource.DataSpec;
import androidx.media3.datasource.cache.CacheKeyFactory;
import androidx.media3.exoplayer.audio.AudioOutput;
import androidx.media3.exoplayer.audio.AudioOutputProvider;
import androidx.media3.exoplayer.drm.DrmSessionEventListener;
import androidx.media3.exoplayer.hls.HlsDataSourceFactory;
import androidx.media3.exoplayer.hls.playlist.DefaultHlsPlaylistTracker;
import androidx.media3.exoplayer.hls.playlist.HlsPlaylistParserFactory;
import androidx.media3.exoplayer.hls.playlist.HlsPlaylistTracker;
import androidx.media3.exoplayer.source.chunk.BundledChunkExtractor;
import androidx.media3.exoplayer.upstream.CmcdConfiguration;
import androidx.media3.exoplayer.upstream.LoadErrorHandlingPolicy;
import androidx.media3.extractor.DefaultExtractorsFactory;
import androidx.media3.session.DefaultMediaNotificationProvider;
import androidx.media3.session.MediaSession;

import java.io.EOFException;
import java.lang.reflect.Constructor;

public final class DispatchAdapter implements ListenerSet.Event, BundledChunkExtractor.ManifestFormatMerger, CacheKeyFactory, CmcdConfiguration.Factory, DebugViewProvider, Consumer, DefaultExtractorsFactory.ExtensionLoader.ConstructorSupplier, DefaultGainProvider.FadeProvider, HlsPlaylistTracker.Factory, DefaultMediaNotificationProvider.NotificationIdProvider {
    /**
     * Fixed at construction and read by accept, getConstructor, getGainFactorAt, getNotificationId
     * and invoke, each of which treats any id it does not list as its default case.
     */
    public final int _classId;

    public DispatchAdapter(int i) {
        this._classId = i;
    }

    public static final void throwAlreadyAttached(androidx.fragment.app.n fragment, String prefix) {
        // The message is the prefix, then the argument's toString, then a fixed suffix saying it
        // is already attached to a FragmentManager; the method never returns normally.
        throw new IllegalStateException(new StringBuilder(prefix).append(fragment.toString()).append(" is already attached to a FragmentManager.").toString());
    }

    @Override // androidx.media3.common.util.Consumer
    public final void accept(Object obj) {
        // Id 19 reports DRM keys removed to the dispatcher; every other id reports keys restored.
        switch (this._classId) {
            case 19:
                ((DrmSessionEventListener.EventDispatcher) obj).drmKeysRemoved();
                break;
            default:
                ((DrmSessionEventListener.EventDispatcher) obj).drmKeysRestored();
                break;
        }
    }

    @Override // androidx.media3.datasource.cache.CacheKeyFactory
    public final String buildCacheKey(DataSpec dataSpec) {
        // Same for every id: building the key is delegated to the static helper on
        // CacheKeyFactory.
        return CacheKeyFactory.c(dataSpec);
    }

    @Override // androidx.media3.exoplayer.upstream.CmcdConfiguration.Factory
    public final CmcdConfiguration createCmcdConfiguration(MediaItem mediaItem) {
        return CmcdConfiguration.Factory.a(mediaItem);
    }

    @Override // androidx.media3.exoplayer.hls.playlist.HlsPlaylistTracker.Factory
    public final HlsPlaylistTracker createTracker(HlsDataSourceFactory hlsDataSourceFactory, LoadErrorHandlingPolicy loadErrorHandlingPolicy, HlsPlaylistParserFactory hlsPlaylistParserFactory, CmcdConfiguration cmcdConfiguration, Supplier2 supplier2) {
        // Same for every id: a fresh DefaultHlsPlaylistTracker is built from the five arguments in
        // the order given, so each call returns a new tracker.
        return new DefaultHlsPlaylistTracker(hlsDataSourceFactory, loadErrorHandlingPolicy, hlsPlaylistParserFactory, cmcdConfiguration, supplier2);
    }

    @Override // androidx.media3.extractor.DefaultExtractorsFactory.ExtensionLoader.ConstructorSupplier
    public final Constructor getConstructor() {
        // Id 21 returns the constructor from DefaultExtractorsFactory.b and every other id the one
        // from DefaultExtractorsFactory.c.
        switch (this._classId) {
            case 21:
                return DefaultExtractorsFactory.b();
            default:
                return DefaultExtractorsFactory.c();
        }
    }

    @Override // androidx.media3.common.DebugViewProvider
    public final SurfaceView getDebugPreviewSurfaceView(int i, int i2) {
        return DebugViewProvider.b(i, i2);
    }

    @Override // androidx.media3.common.audio.DefaultGainProvider.FadeProvider
    public final float getGainFactorAt(long j, long j2) {
        // Ids 23, 24 and 25 each select their own static gain helper and any other id uses the
        // fourth; both time arguments go through unchanged.
        switch (this._classId) {
            case 23:
                return DefaultGainProvider.d(j, j2);
            case 24:
                return DefaultGainProvider.c(j, j2);
            case 25:
                return DefaultGainProvider.b(j, j2);
            default:
                return DefaultGainProvider.a(j, j2);
        }
    }

    @Override // androidx.media3.session.DefaultMediaNotificationProvider.NotificationIdProvider
    public final int getNotificationId(MediaSession mediaSession) {
        int notificationId;
        // Id 28 takes the notification id from DefaultMediaNotificationProvider's static helper;
        // any other id uses the Builder's static helper.
        switch (this._classId) {
            case 28:
                notificationId = DefaultMediaNotificationProvider.b(mediaSession);
                break;
            default:
                notificationId = DefaultMediaNotificationProvider.Builder.b(mediaSession);
                break;
        }
        return notificationId;
    }

    @Override // androidx.media3.common.util.ListenerSet.Event
    public final void invoke(Object obj) {
        // Ids 0 to 3 fire underrun, released, offload data request and offload presentation ended
        // on an AudioOutput.Listener. Any other id casts the listener to
        // AudioOutputProvider.Listener and reports a format support change instead, so the id must
        // match the listener type held in the ListenerSet or the cast throws ClassCastException.
        switch (this._classId) {
            case 0:
                ((AudioOutput.Listener) obj).onUnderrun();
                break;
            case 1:
                ((AudioOutput.Listener) obj).onReleased();
                break;
            case 2:
                ((AudioOutput.Listener) obj).onOffloadDataRequest();
                break;
            case 3:
                ((AudioOutput.Listener) obj).onOffloadPresentationEnded();
                break;
            default:
                ((AudioOutputProvider.Listener) obj).onFormatSupportChanged();
                break;
        }
    }

    @Override // androidx.media3.exoplayer.source.chunk.BundledChunkExtractor.ManifestFormatMerger
    public final Format merge(Format format, Format format2) {
        // Same for every id: the two formats are handed, in order, to the interface's static
        // helper.
        return BundledChunkExtractor.ManifestFormatMerger.d(format, format2);
    }

    public static void throwIllegalArgumentFromValue(Object value, String message) {
        // No separator is inserted between message and value, so callers include their own
        // trailing space or colon.
        throw new IllegalArgumentException(new StringBuilder(message).append(value).toString());
    }

    public static void throwIllegalStateFromValue(Object value) {
        // The value's toString is the whole message, so a null value raises NullPointerException
        // before the IllegalStateException is built.
        throw new IllegalStateException(value.toString());
    }

    public static void throwNumberFormat(Object value, String message) {
        throw new NumberFormatException(new StringBuilder(message).append(value).toString());
    }

    public static void throwIllegalStateWithValues(Object first, Object second, String message) {
        // Argument order differs from message order: throwIllegalStateWithValues(1, 2, "x=")
        // produces the message x=12.
        throw new IllegalStateException(new StringBuilder(message).append(first).append(second).toString());
    }

    public static void throwAssertion(Object message) {
        // AssertionError is an Error, so handlers that catch only Exception do not stop it.
        throw new AssertionError(message);
    }

    public static void throwIllegalArgumentMessage(Object value, String message) {
        throw new IllegalArgumentException(new StringBuilder(message).append(value).toString());
    }

    public static void throwIllegalArgumentWithValues(String message, Object first, Object second, Object third, Object fourth) {
        // The four values follow the message in argument order with no separators.
        throw new IllegalArgumentException(new StringBuilder(message).append(first).append(second).append(third).append(fourth).toString());
    }

    public static void throwLimitNotFound(long j, Object content) throws EOFException {
        // Unlike throwEofUnchecked, this method declares EOFException, so callers must catch or
        // declare it; the message carries the search limit and the given content.
        throw new EOFException("\\n not found: limit=" + j + " content=" + content + (char) 8230);
    }

    public static void throwEofUnchecked() {
        // sneakyThrow never returns; throwing its RuntimeException result only satisfies the
        // compiler, while the real EOFException escapes undeclared.
        throw sneakyThrow(new EOFException());
    }

    /* Throws a checked exception without declaring it. */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast targets an erased type parameter, so no runtime check happens and the original
        // exception object is thrown as is.
        throw (T) thrown;
    }
}
