/*
 * Holds the small fixed rules used to decide when live playback may recover, counts as ended, and
 * how long to wait before retrying, plus a per-media cooldown for live-edge jumps.
 */
package com.cynoza.qkyz.screen.live;

import unnamed.StringEquals;
import unnamed.StringUtils;

public final class KLivePlaybackRecoveryPolicy
{
    public static final KLivePlaybackRecoveryPolicy INSTANCE = new KLivePlaybackRecoveryPolicy();

    public static final boolean canRecover(boolean isPlaying, boolean isPlaybackEnded, boolean isPlaybackSuppressed)
    {
        return isPlaying && !isPlaybackEnded && !isPlaybackSuppressed;
    }

    public static final boolean confirmedEnded(boolean playWhenReady, boolean behindLiveWindow, boolean currentIsLive)
    {
        return playWhenReady && !behindLiveWindow && !currentIsLive;
    }

    /**
     * Online with 0, 1 or 2 failures waits 1,200 ms; a third failure or being offline waits 30,000
     * ms.
     */
    public static final long retryDelayMs(int consecutiveFailures, boolean isOnline)
    {
        return isOnline && consecutiveFailures < 3 ? 1_200L : 30_000L;
    }

    public static final class LiveEdgeBudget
    {
        public String mediaId = "";

        public Long attemptedAtMs;

        /**
         * Allows one attempt per media id per 30 seconds: the same id at 10,000 and 25,000 is
         * refused, at 40,000 allowed; a different id is always allowed and replaces the stored
         * one.
         */
        public final boolean acquire(String mediaId, long now)
        {
            if (StringUtils.isBlank(mediaId))
            {
                return false;
            }

            Long attemptedAtMs = this.attemptedAtMs;
            boolean duplicate = StringEquals.areEqual(this.mediaId, mediaId) && attemptedAtMs != null && now - attemptedAtMs < 30_000L;

            if (duplicate)
            {
                return false;
            }

            this.mediaId = mediaId;
            this.attemptedAtMs = now;

            return true;
        }
    }
}
