/*
 * Combines two groups of code. One is static helpers that build an exception from a message and
 * values and throw it. The other is a set of media, image-loading and consumer callback methods,
 * each forwarding to one library call. Among the interface methods, only
 * onTrackSelectionsInvalidated reads kind, so the rest act the same on every instance. Each throw
 * helper always throws and never returns normally.
 */
package unnamed;

import android.content.Context;

import androidx.media3.common.Metadata;
import androidx.media3.common.text.CueGroup;
import androidx.media3.common.util.Consumer;
import androidx.media3.exoplayer.DefaultRendererCapabilitiesList;
import androidx.media3.exoplayer.drm.DrmSessionManager;
import androidx.media3.exoplayer.drm.ExoMediaDrm;
import androidx.media3.exoplayer.drm.FrameworkMediaDrm;
import androidx.media3.exoplayer.metadata.MetadataOutput;
import androidx.media3.exoplayer.offline.DownloadHelper;
import androidx.media3.exoplayer.source.preload.DefaultPreloadManager;
import androidx.media3.exoplayer.text.TextOutput;
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector;
import androidx.media3.exoplayer.trackselection.TrackSelector;
import androidx.media3.extractor.metadata.id3.Id3Decoder;

import coil3.EventListener;
import coil3.request.ImageRequest;

import com.drake.net.exception.ConvertException;

import java.io.IOException;
import java.util.UUID;
import java.util.concurrent.ExecutorService;

import kotlinx.serialization.UnknownFieldException;

import okhttp3.Response;

public final class ExceptionThrowers implements TrackSelector.InvalidationListener, TrackSelector.Factory, TextOutput, MetadataOutput, DrmSessionManager.DrmSessionReference, EventListener.Factory, ExoMediaDrm.Provider, Id3Decoder.FramePredicate, Consumer {
    /**
     * Selects the target of onTrackSelectionsInvalidated: 0 goes to the preload manager, and any
     * other value goes to the download helper.
     */
    public final int kind;

    public ExceptionThrowers(int kind) {
        this.kind = kind;
    }

    /**
     * Throws InternalException with no message or values attached.
     */
    public static void throwUnreachable() {
        throw new InternalException();
    }

    @Override // androidx.media3.extractor.metadata.id3.Id3Decoder.FramePredicate
    public boolean evaluate(int majorVersion, int id0, int id1, int id2, int frameSize) {
        return Id3Decoder.a(majorVersion, id0, id1, id2, frameSize);
    }

    @Override // androidx.media3.exoplayer.trackselection.TrackSelector.Factory
    public TrackSelector createTrackSelector(Context context) {
        return new DefaultTrackSelector(context);
    }

    @Override // androidx.media3.exoplayer.trackselection.TrackSelector.InvalidationListener
    public void onTrackSelectionsInvalidated() {
        switch (this.kind) {
            case 0:
                DefaultPreloadManager.l();
                break;
            default:
                DownloadHelper.a();
                break;
        }
    }

    @Override // coil3.EventListener.Factory
    public EventListener create(ImageRequest imageRequest) {
        return EventListener.Factory.c(imageRequest);
    }

    @Override // androidx.media3.exoplayer.drm.ExoMediaDrm.Provider
    public ExoMediaDrm acquireExoMediaDrm(UUID uuid) {
        return FrameworkMediaDrm.b(uuid);
    }

    @Override // androidx.media3.common.util.Consumer
    public void accept(Object executor) {
        ((ExecutorService) executor).shutdown();
    }

    @Override // androidx.media3.exoplayer.metadata.MetadataOutput
    public void onMetadata(Metadata metadata) {
        DefaultRendererCapabilitiesList.Factory.a(metadata);
    }

    @Override // androidx.media3.exoplayer.drm.DrmSessionManager.DrmSessionReference
    public void release() {
        DrmSessionManager.DrmSessionReference.a();
    }

    @Override // androidx.media3.exoplayer.text.TextOutput
    public void onCues(CueGroup cueGroup) {
        DefaultRendererCapabilitiesList.Factory.b(cueGroup);
    }

    public static void throwUnknownField(int index) {
        throw new UnknownFieldException(index);
    }

    /**
     * The value is appended straight after the message with no separator, so (3, "size ") gives
     * "size 3".
     */
    public static void throwIllegalArgumentIndexed(int value, String message) {
        throw new IllegalArgumentException(message + value);
    }

    public static void throwIOException(Object first, Object second) throws IOException {
        // String.valueOf makes the concatenation start as a String; a null first or second prints
        // as "null".
        throw new IOException(String.valueOf(first) + second);
    }

    public static void throwAssertionError(Object first, Object second, Object third) {
        // Prefixes "Thread " and joins the three values with no separators, so ("main", " is ",
        // "busy") becomes "Thread main is busy".
        throw new AssertionError("Thread " + first + second + third);
    }

    public static void throwIllegalStateWithValues(Object first, Object second, String message) {
        throw new IllegalStateException(message + first + second);
    }

    public static void throwIOExceptionWithValue(Object value, String message) throws IOException {
        throw new IOException(message + value);
    }

    /**
     * Throws a checked IOException without declaring it. rethrowUnchecked rethrows the same
     * object, so callers catch the original IOException rather than a wrapper.
     */
    public static void throwIOExceptionUnchecked(String message) {
        try {
            throw new IOException(message);
        } catch (Throwable thrown) {
            // The throw keyword is only here for the compiler: rethrowUnchecked throws on its own
            // and never returns a value.
            throw rethrowUnchecked(thrown);
        }
    }

    public static void throwIOExceptionFormatted(String message, Object first, Object second, Object third) throws IOException {
        throw new IOException(message + first + second + third);
    }

    public static void throwIllegalStateFormatted(String message, Object first, Object second, Object third, Object fourth) {
        throw new IllegalStateException(message + first + second + third + fourth);
    }

    /**
     * The original throwable stays reachable through getCause and appears in the printed stack
     * trace.
     */
    public static void throwRuntime(Throwable cause) {
        throw new RuntimeException(cause);
    }

    /**
     * Builds the ConvertException from the response, message, cause and flags, with null for the
     * two remaining constructor arguments. It is rethrown through rethrowUnchecked, so no throws
     * clause is needed whatever its declared type.
     */
    public static void throwConvertException(Response response, String message, Throwable cause, int flags) {
        try {
            throw new ConvertException(response, message, cause, null, flags, null);
        } catch (Throwable thrown) {
            throw rethrowUnchecked(thrown);
        }
    }

    public static void throwIllegalStateIndexed(int value, String message) {
        throw new IllegalStateException(message + value);
    }

    public static void throwIllegalStateMessage(Object value, String message) {
        throw new IllegalStateException((message + value).toString());
    }

    public static void throwIOExceptionIndexed(int value, String message) throws IOException {
        throw new IOException(message + value);
    }

    public static void throwIllegalArgumentValue(Object value, String message) {
        throw new IllegalArgumentException(message + value);
    }

    public static void throwIllegalStateValue(Object value, String message) {
        throw new IllegalStateException(message + value);
    }

    public static void throwIllegalStateOnValue(Object value, String message) {
        throw new IllegalStateException(message + value);
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // T is erased at runtime, so this cast does nothing. The compiler treats the throw as
        // unchecked while the original exception object propagates unchanged.
        throw (T) thrown;
    }
}
