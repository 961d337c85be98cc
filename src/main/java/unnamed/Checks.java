/*
 * Holds two groups of code: static helpers that each build a message and throw a runtime or
 * checked exception, so a caller can fail in one call, and a class that implements eight callback
 * interfaces from Media3, the Rong IM SDK and ReLinker by handing each callback to a static method
 * elsewhere. The constructor's kind is the only instance state. getDecoderInfos checks it for 2
 * and onCapture checks it for 20, and every other callback ignores it. equal and areEqual are the
 * only static members that return instead of throwing.
 */
package unnamed;

import android.os.Bundle;

import androidx.media3.common.Player;
import androidx.media3.common.util.ListenerSet;
import androidx.media3.exoplayer.analytics.PlayerId;
import androidx.media3.exoplayer.mediacodec.LoudnessCodecController;
import androidx.media3.exoplayer.mediacodec.MediaCodecSelector;
import androidx.media3.exoplayer.mediacodec.MediaCodecUtil;
import androidx.media3.exoplayer.source.MediaParserExtractorAdapter;
import androidx.media3.exoplayer.source.ProgressiveMediaExtractor;
import androidx.media3.extractor.metadata.id3.Id3Decoder;
import androidx.media3.extractor.mp3.Mp3Extractor;

import cn.rongcloud.wrapper.capture.RongCrashCaptureCallback;

import com.dorvetor.tybase.im.RongChatRoomManager;

import io.rong.imlib.NativeObject;
import io.rong.imlib.RongCoreClientImpl;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.ipc.RongService;
import io.rong.imlib.relinker.ReLinker;

import java.io.IOException;
import java.io.InvalidObjectException;
import java.util.List;

public final class Checks implements LoudnessCodecController.LoudnessParameterUpdateListener, MediaCodecSelector,
        ProgressiveMediaExtractor.Factory, Id3Decoder.FramePredicate, ReLinker.Logger,
        RongIMClient.ConnectionStatusListener, RongCrashCaptureCallback, ListenerSet.Event {
    /**
     * Fixed at construction. It picks the delegate in getDecoderInfos and onCapture and has no
     * effect anywhere else.
     */
    public final int kind;

    public Checks(int kind) {
        this.kind = kind;
    }

    public static void throwIllegalArgument() {
        throw new IllegalArgumentException();
    }

    /**
     * Message example: position 12 with limit 10 gives "position=12, limit=10".
     */
    public static void throwPositionOutOfBounds(int position, int limit) {
        throw new IndexOutOfBoundsException("position=" + position + ", limit=" + limit);
    }

    public static void throwContentLengthMismatch(int streamLength, long contentLength) {
        // Throws the checked IOException without declaring it.
        throw sneakyThrow(new IOException("Content-Length (" + contentLength + ") and stream length (" + streamLength + ") disagree"));
    }

    /**
     * The int follows str with no separator, so i = 3 with str "count: " gives "count: 3". Any
     * spacing must already be in str.
     */
    public static void throwIllegalStateWithInt(int i, String str) {
        StringBuilder sb = new StringBuilder(str);
        sb.append(i);
        throw new IllegalStateException(sb.toString());
    }

    public static void throwIllegalArgumentObject(Object obj) {
        throw new IllegalArgumentException(obj.toString());
    }

    /**
     * Each part goes through string concatenation, so a null part shows as "null". th becomes the
     * cause of the thrown exception.
     */
    public static void throwIllegalStateWithCause(Object first, Object second, Object third, Throwable th) {
        throw new IllegalStateException("" + first + second + third, th);
    }

    /**
     * str is the last parameter but the start of the message, followed by first and then second.
     */
    public static void throwIllegalArgumentConcat(Object first, Object second, String str) {
        StringBuilder sb = new StringBuilder(str);
        sb.append(first);
        sb.append(second);
        throw new IllegalArgumentException(sb.toString());
    }

    public static void throwIllegalStateConcat(Object obj, String str) {
        StringBuilder sb = new StringBuilder(str);
        sb.append(obj);
        throw new IllegalStateException(sb.toString());
    }

    public static void throwParserError(String str) throws v21 {
        throw new v21(str);
    }

    /**
     * Builds str, first, obj, second and a closing ")." in that order, so ("range [", 2, 7, ", ")
     * gives "range [2, 7).".
     */
    public static void throwIndexRangeMessage(String str, int first, int second, Object obj) {
        StringBuilder sb = new StringBuilder(str);
        sb.append(first);
        sb.append(obj);
        sb.append(second);
        sb.append((Object) ").");
        throw new IndexOutOfBoundsException(sb.toString());
    }

    public static void throwIllegalArgumentFormat(String str, Object first, Object second, Object third) {
        StringBuilder sb = new StringBuilder(str);
        sb.append(first);
        sb.append(second);
        sb.append(third);
        throw new IllegalArgumentException(sb.toString());
    }

    public static void throwRuntimeWithCause(String str, Object obj, Throwable th) {
        throw new RuntimeException(new StringBuilder(str).append(obj).toString(), th);
    }

    public static void throwIllegalStateCause(String str, Throwable th) {
        throw new IllegalStateException(str, th);
    }

    /**
     * Appends into the caller's builder, so the StringBuilder passed in is left modified.
     */
    public static void throwIllegalArgumentBuilder(StringBuilder sb, Object first, Object second) {
        sb.append(first);
        sb.append(second);
        throw new IllegalArgumentException(sb.toString());
    }

    /**
     * Example: span count 3 with a 2-element array gives a message ending "Expected:3, array
     * size:2".
     */
    public static void throwSpanCountTooSmall(int spanCount, int arraySize) {
        throw new IllegalArgumentException("Provided int[]'s size must be more than or equal to span count. Expected:" + spanCount + ", array size:" + arraySize);
    }

    /**
     * The message ends with a period, so i = 4 with str "got " gives "got 4.".
     */
    public static void throwInvalidObject(int i, String str) throws InvalidObjectException {
        StringBuilder sb = new StringBuilder(str);
        sb.append(i);
        sb.append('.');
        throw new InvalidObjectException(sb.toString());
    }

    public static void throwIllegalArgumentBuilt(Object first, Object second, String str) {
        throw new IllegalArgumentException(new StringBuilder(str).append(first).append(second).toString());
    }

    public static void throwIllegalState(String str) {
        throw new IllegalStateException(str);
    }

    public static void throwIllegalStateFormat(String str, int first, int second, Object obj) {
        StringBuilder sb = new StringBuilder(str);
        sb.append(first);
        sb.append(obj);
        sb.append(second);
        throw new IllegalStateException(sb.toString());
    }

    public static void throwRuntime(String str, Throwable th) {
        throw new RuntimeException(str, th);
    }

    /**
     * Ignores kind and returns whatever MediaParserExtractorAdapter.a builds for the player id.
     */
    @Override
    public ProgressiveMediaExtractor createProgressiveMediaExtractor(PlayerId id) {
        return MediaParserExtractorAdapter.a(id);
    }

    /**
     * Passes the version and the four frame-id values straight through and returns that boolean.
     */
    @Override
    public boolean evaluate(int majorVersion, int id0, int id1, int id2, int id3) {
        return Mp3Extractor.c(majorVersion, id0, id1, id2, id3);
    }

    /**
     * kind 2 asks MediaCodecUtil directly. Any other kind, including 0, goes through
     * MediaCodecSelector.a with the same three arguments. A DecoderQueryException from either call
     * propagates to the caller.
     */
    @Override
    public List getDecoderInfos(String mimeType, boolean requiresSecureDecoder, boolean requiresTunnelingDecoder)
            throws MediaCodecUtil.DecoderQueryException {
        switch (kind) {
            case 2:
                return MediaCodecUtil.getDecoderInfos(mimeType, requiresSecureDecoder, requiresTunnelingDecoder);
            default:
                return MediaCodecSelector.a(mimeType, requiresSecureDecoder, requiresTunnelingDecoder);
        }
    }

    /**
     * Casts the listener to Player.Listener, so the ListenerSet must hold only that type or a
     * ClassCastException follows.
     */
    @Override
    public void invoke(Object listener) {
        ((Player.Listener) listener).onRenderedFirstFrame();
    }

    @Override
    public void log(String message) {
        NativeObject.a(message);
    }

    /**
     * kind 20 routes the capture to RongCoreClientImpl.b. Every other kind goes to RongService.a
     * with the same four arguments.
     */
    @Override
    public void onCapture(int level, String tag, String message, Object[] args) {
        switch (kind) {
            case 20:
                RongCoreClientImpl.b(level, tag, message, args);
                return;
            default:
                RongService.a(level, tag, message, args);
                return;
        }
    }

    /**
     * Forwards every status change to RongChatRoomManager, whatever the kind.
     */
    @Override
    public void onChanged(RongIMClient.ConnectionStatusListener.ConnectionStatus status) {
        RongChatRoomManager.onConnectionStatusChanged(status);
    }

    /**
     * Returns the bundle produced by the listener interface's static helper b for the given
     * bundle.
     */
    @Override
    public Bundle onLoudnessParameterUpdate(Bundle bundle) {
        return LoudnessCodecController.LoudnessParameterUpdateListener.b(bundle);
    }

    /**
     * The cast to T is erased at runtime, so the throwable leaves unchanged while the compiler
     * treats it as unchecked. The RuntimeException return type only lets callers write throw
     * sneakyThrow(...), and it is never actually returned.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /** Intrinsics.areEqual under its obfuscated names. */
    public static boolean equal(Object a, Object b) {
        return kotlin.jvm.internal.Intrinsics.areEqual(a, b);
    }

    /**
     * Same result as equal: Intrinsics.areEqual treats two nulls as equal and one null as unequal,
     * and otherwise calls a.equals(b).
     */
    public static boolean areEqual(Object a, Object b) {
        return kotlin.jvm.internal.Intrinsics.areEqual(a, b);
    }

    public static void indexError(String message) {
        throw new IndexOutOfBoundsException(message);
    }
}
