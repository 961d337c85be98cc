/*
 * Measures startup and buffering for one playback attempt at a time, on a clock that only advances
 * while the tracker is active. nowMs supplies wall time; setActive turns it into accumulated
 * active time, which every timestamp here uses. Callers run start per attempt, forward player
 * events, poll startupRemainingMs or bufferingRemainingMs to schedule checks, then claim timeouts
 * with the attempt number they captured. A recovery reason is held as pending and handed out by
 * takeRecovery once playback is active, playing and its first frame has been reported.
 */
package com.cynoza.qkyz.screen.live;

import com.dorvetor.qyty.data.LivePlaybackRecoverySample;

import unnamed.ActionCallback;
import unnamed.ConstructorMarker;
import unnamed.StringUtils;

public final class KLivePlaybackQualityTiming
{
    public static final long START_TIMEOUT_MS = 10_000L;
    public static final long LONG_BUFFERING_MS = 8_000L;
    public static final Companion Companion = new Companion(null);
    /**
     * Clock callback whose result must be a Number of milliseconds; it is read only when active
     * time is computed or toggled.
     */
    public final ActionCallback nowMs;

    public String bufferingStage = "startup";

    public KLivePlaybackQualityTiming(ActionCallback nowMs)
    {
        this.nowMs = nowMs;
    }

    /**
     * Empty or blank means no recovery is pending; markRecovery only fills it while blank.
     */
    public String pendingReason = "";
    public long attemptStartedAtMs;
    public long activeSinceMs;
    public long accumulatedActiveMs;
    public long pendingStartedAtMs;
    public long pendingBufferingMs;
    public boolean bufferingReported;
    public Long bufferingStartedAtMs;
    public Long pendingBufferingStartedAtMs;
    public Long firstFrameStartupMs;
    public int attempt;
    public boolean valid;
    public boolean active;
    public boolean playing;
    public boolean firstFrameSeen;
    public boolean firstFrameReported;
    public boolean startupReported;
    public boolean failed;

    public final int getAttempt()
    {
        return attempt;
    }

    public final boolean getActive()
    {
        return active;
    }

    public final boolean getFirstFrameSeen()
    {
        return firstFrameSeen;
    }

    /**
     * Banks the elapsed span when leaving the active state, e.g. active from 1,000 to 4,000 adds
     * 3,000; time spent inactive is never counted.
     */
    public final void setActive(boolean value)
    {
        if (active == value)
        {
            return;
        }

        long now = ((Number) nowMs.invoke()).longValue();

        if (active)
        {
            accumulatedActiveMs += Math.max(0L, now - activeSinceMs);
        }

        active = value;
        activeSinceMs = now;
    }

    /**
     * Stores the attempt start in active time, not wall time, so pauses while inactive do not
     * count toward the startup timeout.
     */
    public final void start()
    {
        attempt += 1;
        valid = true;
        attemptStartedAtMs = activeTimeMs();
        firstFrameSeen = false;
        firstFrameReported = false;
        firstFrameStartupMs = null;
        startupReported = false;
        failed = false;
        playing = false;
        finishBuffering();
    }

    public final void cancel()
    {
        valid = false;
        setActive(false);
        finishBuffering();
        clearRecovery();
    }

    /**
     * Only the first buffering event of a stretch sets the start time; repeats keep it until
     * finishBuffering clears it.
     */
    public final void onBuffering()
    {
        if (!valid)
        {
            return;
        }

        playing = false;
        if (bufferingStartedAtMs != null)
        {
            return;
        }

        bufferingStartedAtMs = activeTimeMs();
        bufferingStage = firstFrameSeen ? "rebuffer" : "startup";
        bufferingReported = false;
    }

    public final void onIsPlayingChanged(boolean isPlaying)
    {
        playing = isPlaying;

        if (isPlaying && valid)
        {
            finishBuffering();
        }
    }

    public final void onReady()
    {
        if (!valid)
        {
            return;
        }

        finishBuffering();
    }

    /**
     * Returns true at most once per attempt and only while active; a first frame seen while
     * inactive is reported later through takeDeferredFirstFrameIfPlaying.
     */
    public final boolean onRenderedFirstFrame()
    {
        if (!valid)
        {
            return false;
        }

        if (!firstFrameSeen)
        {
            firstFrameStartupMs = playbackElapsedMs();
            firstFrameSeen = true;
        }

        failed = false;

        if (!active || firstFrameReported)
        {
            return false;
        }

        firstFrameReported = true;
        return true;
    }

    public final boolean takeDeferredFirstFrameIfPlaying()
    {
        if (!valid || !active || !playing || !firstFrameSeen || firstFrameReported)
        {
            return false;
        }

        firstFrameReported = true;
        return true;
    }

    public final void onFallback(String reason)
    {
        if (valid)
        {
            markRecovery(reason, activeTimeMs(), bufferingStartedAtMs);
        }
    }

    public final void onError()
    {
        if (!valid)
        {
            return;
        }

        markRecovery("error", activeTimeMs(), bufferingStartedAtMs);

        finishBuffering();
        failed = true;
        playing = false;
    }

    /**
     * Null means no startup check applies. With 7,500 ms elapsed it returns 2,500; at 12,000 ms it
     * clamps to 0.
     */
    public final Long startupRemainingMs()
    {
        if (!valid || !active || firstFrameSeen || startupReported || failed)
        {
            return null;
        }

        long remaining = START_TIMEOUT_MS - playbackElapsedMs();

        return remaining < 0L ? 0L : remaining;
    }

    /**
     * Succeeds only for the current attempt and only once the remaining time has reached exactly
     * 0; setting startupReported makes later calls return null from startupRemainingMs and so
     * false here.
     */
    public final boolean claimStartTimeout(int expectedAttempt)
    {
        if (attempt != expectedAttempt)
        {
            return false;
        }

        Long remaining = startupRemainingMs();

        if (remaining == null || remaining != 0L)
        {
            return false;
        }

        startupReported = true;
        markRecovery("start_timeout", attemptStartedAtMs, bufferingStartedAtMs);

        return true;
    }

    /**
     * The buffering start serves as both the recovery start and the pending buffering start, so
     * the sample later measures from when buffering began.
     */
    public final boolean claimLongBuffering(int expectedAttempt)
    {
        Long bufferingStartedAt = bufferingStartedAtMs;

        if (bufferingStartedAt == null || attempt != expectedAttempt)
        {
            return false;
        }

        Long remaining = bufferingRemainingMs();

        if (remaining == null || remaining != 0L)
        {
            return false;
        }

        bufferingReported = true;
        markRecovery("long_buffering", bufferingStartedAt, bufferingStartedAt);

        return true;
    }

    public final long startupMs()
    {
        return firstFrameStartupMs != null ? firstFrameStartupMs : playbackElapsedMs();
    }

    /**
     * Returns the pending recovery once, with its duration measured from the recovery start to now
     * in active time, then clears it.
     */
    public final LivePlaybackRecoverySample takeRecovery()
    {
        if (!valid || !active || !playing || !firstFrameReported || StringUtils.isBlank(pendingReason))
        {
            return null;
        }

        LivePlaybackRecoverySample sample = new LivePlaybackRecoverySample(
            pendingReason, Math.max(0L, activeTimeMs() - pendingStartedAtMs), pendingBufferingMs
        );

        clearRecovery();

        return sample;
    }

    public final String stage()
    {
        if (bufferingStartedAtMs != null)
        {
            return bufferingStage;
        }
        if (firstFrameSeen)
        {
            return "playing";
        }

        return "startup";
    }

    /**
     * The first reason wins; later failures are dropped until clearRecovery or takeRecovery
     * empties pendingReason.
     */
    public final void markRecovery(String reason, long startedAtMs, Long bufferingStartedAtMs)
    {
        if (!StringUtils.isBlank(pendingReason))
        {
            return;
        }

        pendingReason = reason;
        pendingStartedAtMs = startedAtMs;
        pendingBufferingStartedAtMs = bufferingStartedAtMs;
        pendingBufferingMs = 0L;
    }

    public final long activeTimeMs()
    {
        return accumulatedActiveMs + (active ? Math.max(0L, ((Number) nowMs.invoke()).longValue() - activeSinceMs) : 0L);
    }

    public final long playbackElapsedMs()
    {
        return valid ? Math.max(0L, activeTimeMs() - attemptStartedAtMs) : 0L;
    }

    public final long bufferingMs()
    {
        Long bufferingStartedAt = bufferingStartedAtMs;

        if (bufferingStartedAt == null)
        {
            return 0L;
        }

        return Math.max(0L, activeTimeMs() - bufferingStartedAt);
    }

    public final Long bufferingRemainingMs()
    {
        Long bufferingStartedAt = bufferingStartedAtMs;

        if (bufferingStartedAt == null || !valid || !active || bufferingReported)
        {
            return null;
        }

        long remaining = LONG_BUFFERING_MS - (activeTimeMs() - bufferingStartedAt);

        return remaining < 0L ? 0L : remaining;
    }

    /**
     * Converts an open pending buffering span into its final length, so a recovery sample reports
     * how long that buffering lasted.
     */
    public final void finishBuffering()
    {
        Long pendingBufferingStartedAt = pendingBufferingStartedAtMs;

        if (pendingBufferingStartedAt != null)
        {
            pendingBufferingMs = Math.max(0L, activeTimeMs() - pendingBufferingStartedAt);
            pendingBufferingStartedAtMs = null;
        }

        bufferingStartedAtMs = null;
        bufferingReported = false;
    }

    public final void clearRecovery()
    {
        pendingReason = "";
        pendingStartedAtMs = 0L;
        pendingBufferingStartedAtMs = null;
        pendingBufferingMs = 0L;
    }

    public static final class Companion
    {
        public Companion(ConstructorMarker marker)
        {
            this();
        }

        public Companion()
        {
        }
    }
}
