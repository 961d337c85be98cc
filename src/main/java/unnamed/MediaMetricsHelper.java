/*
 * Static pass-through helpers for the android.media.metrics builders. Each setter forwards one
 * value to a TrackChangeEvent.Builder or a PlaybackMetrics.Builder. Two further methods write
 * fixed player name and version strings, and one checks a LogSessionId against the platform's none
 * value.
 */
package unnamed;

import android.media.metrics.LogSessionId;
import android.media.metrics.PlaybackMetrics;
import android.media.metrics.TrackChangeEvent;

public abstract class MediaMetricsHelper {
    /**
     * The setters return void and discard the builder's return value, unlike the two with-prefixed
     * methods further down.
     */
    public static void setTrackAudioSampleRate(TrackChangeEvent.Builder builder, int i) {
        builder.setAudioSampleRate(i);
    }

    public static void setTrackBitrate(TrackChangeEvent.Builder builder, int i) {
        builder.setBitrate(i);
    }

    public static void setTrackChannelCount(TrackChangeEvent.Builder builder, int i) {
        builder.setChannelCount(i);
    }

    public static void setTrackCodecName(TrackChangeEvent.Builder builder, String str) {
        builder.setCodecName(str);
    }

    public static void setTrackContainerMimeType(TrackChangeEvent.Builder builder, String str) {
        builder.setContainerMimeType(str);
    }

    public static void setTrackSampleMimeType(TrackChangeEvent.Builder builder, String str) {
        builder.setSampleMimeType(str);
    }

    public static void setTrackWidth(TrackChangeEvent.Builder builder, int i) {
        builder.setWidth(i);
    }

    public static void setTrackHeight(TrackChangeEvent.Builder builder, int i) {
        builder.setHeight(i);
    }

    public static void setPlaybackType(PlaybackMetrics.Builder builder, int i) {
        builder.setPlaybackType(i);
    }

    public static void setStreamType(PlaybackMetrics.Builder builder, int i) {
        builder.setStreamType(i);
    }

    public static void setDrmType(PlaybackMetrics.Builder builder, int i) {
        builder.setDrmType(i);
    }

    /**
     * Takes a long, so durations outside the int range pass through unchanged.
     */
    public static void setMediaDurationMillis(PlaybackMetrics.Builder builder, long j) {
        builder.setMediaDurationMillis(j);
    }

    /**
     * Returns the builder, so the call can be chained; the name written is the constant string,
     * not a value read at runtime.
     */
    public static PlaybackMetrics.Builder withPlayerName(PlaybackMetrics.Builder builder) {
        return builder.setPlayerName("AndroidXMedia3");
    }

    /**
     * The version string is fixed here and does not follow any value known at runtime.
     */
    public static PlaybackMetrics.Builder withPlayerVersion(PlaybackMetrics.Builder builder) {
        return builder.setPlayerVersion("1.9.2");
    }

    /**
     * The comparison uses equals rather than identity, so a separate object equal to
     * LOG_SESSION_ID_NONE still counts as none; a null argument throws NullPointerException.
     */
    public static boolean isSessionIdNone(LogSessionId logSessionId) {
        return logSessionId.equals(LogSessionId.LOG_SESSION_ID_NONE);
    }
}
