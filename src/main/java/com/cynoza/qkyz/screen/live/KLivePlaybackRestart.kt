/*
 * Restarts or re-syncs a Media3 Player for live playback. replace swaps in a media item and
 * chooses its start position and play state. recoverLiveEdge and resumeAfterPause seek to the
 * default position and prepare again. Both do nothing when disabled or when playWhenReady is
 * false.
 */
package com.cynoza.qkyz.screen.live

import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.common.Player

internal object KLivePlaybackRestart {
    const val EXTRA_REPLAY: String = "live_playback_replay"
    const val EXTRA_QUALITY: String = "live_playback_quality"

    fun replace(player: Player, item: MediaItem, preserveState: Boolean, fallbackPositionMs: Long = 0L, forceRestartUntilReplay: Boolean = true) {
        // The item counts as the same one only when its mediaId is non-blank and matches the
        // current item's.
        val sameItem = !item.mediaId.isBlank() && player.currentMediaItem?.mediaId == item.mediaId
        val wasPlaying = if (sameItem) player.playWhenReady else true
        val startPositionMs = when {
            // C.TIME_UNSET makes the player start at the item's default position.
            !preserveState -> C.TIME_UNSET
            sameItem -> player.currentPosition.coerceAtLeast(0L)
            else -> fallbackPositionMs.coerceAtLeast(0L)
        }
        player.setMediaItem(item, startPositionMs)
        player.prepare()
        // With forceRestartUntilReplay false the player is always left paused, even if it was
        // playing before.
        player.playWhenReady = forceRestartUntilReplay && wasPlaying
    }

    fun recoverLiveEdge(
        player: Player,
        disabled: Boolean,
        budget: KLivePlaybackRecoveryPolicy.LiveEdgeBudget,
        nowMs: Long,
        onRecovered: () -> Unit = {},
    ): Boolean {
        // The budget is asked with an empty key when there is no current item.
        if (disabled || !player.playWhenReady || player.mediaItemCount == 0 ||
            !budget.acquire(player.currentMediaItem?.mediaId.orEmpty(), nowMs)
        ) return false
        // Returns false if seeking, preparing or onRecovered throws.
        return runCatching {
            player.seekToDefaultPosition()
            player.prepare()
            onRecovered()
        }.isSuccess
    }

    fun resumeAfterPause(player: Player, disabled: Boolean, pausedDurationMs: Long) {
        // Acts only on a live item that is still meant to play after a pause of at least 10,000
        // ms.
        if (disabled || pausedDurationMs < 10_000L ||
            !player.playWhenReady || !player.isCurrentMediaItemLive
        ) return
        runCatching {
            player.seekToDefaultPosition()
            // prepare runs only when the player has an error or is idle; seeking alone does not
            // restart it.
            if (player.playerError != null || player.playbackState == Player.STATE_IDLE) player.prepare()
        }
    }
}
