/*
 * Drives a replay seek bar for whatever player the provider callback returns. updateAvailability
 * shows the bar and starts polling only when the player has a known duration, is not live and can
 * seek, and reset clears everything when it has none. While enabled, one coroutine refreshes the
 * thumb, buffer mark and time labels every 500 ms. A drag pauses polling and shows the target time
 * live, and release seeks, refreshes and resumes polling. setup must run first, because it sets
 * the bar maximum that all scaling assumes.
 */
package com.cynoza.qkyz.screen.live

import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import androidx.media3.common.C
import androidx.media3.common.Player
import com.cynoza.qkyz.R
import com.cynoza.qkyz.binding.KActivityLiveDetailBinding
import com.cynoza.qkyz.foundation.support.dp
import com.cynoza.qkyz.foundation.support.gone
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import unnamed.ActionCallback

/**
 * The callbacks are cast at the call site, so playerProvider must return a Player or null and
 * controlsVisibleProvider a non-null Boolean, or the cast throws.
 */
class KLiveReplaySeekController(
    private val binding: KActivityLiveDetailBinding,
    private val scope: CoroutineScope,
    private val playerProvider: ActionCallback,
    private val controlsVisibleProvider: ActionCallback,
    private val onDragStarted: ActionCallback,
    private val onInteractionFinished: ActionCallback
) {

    /**
     * Result of the last availability check; the polling loop stops as soon as it turns false.
     */
    private var enabled = false
    /**
     * While true, updateProgress leaves the bar alone so polling cannot pull the thumb from under
     * the finger.
     */
    private var dragging = false
    private var updateJob: Job? = null

    fun setup() {
        gone(binding.layoutReplaySeek)
        binding.seekReplayProgress.max = SEEK_MAX
        binding.seekReplayProgress.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // Programmatic progress writes in updateProgress also reach this callback and are
                // ignored here.
                if (!fromUser) return
                val player = playerProvider.invoke() as Player? ?: return
                val duration = replayDuration(player)
                if (duration <= 0) return
                // Example: duration 90,000 ms at progress 500 gives 45,000 ms and shows "00:45".
                binding.tvReplayCurrentTime.text = formatTime(duration * progress / SEEK_MAX)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                dragging = true
                stopUpdates()
                onDragStarted.invoke()
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                val player = playerProvider.invoke() as Player?
                if (player != null && isAvailable(player)) {
                    val duration = replayDuration(player)
                    // Example: progress 250 of a 120,000 ms duration seeks to 30,000 ms; a null
                    // bar seeks to the start.
                    val target = duration * (seekBar?.progress ?: 0) / SEEK_MAX
                    player.seekTo(target.coerceIn(0L, duration))
                }
                // Cleared before updateProgress, which would otherwise return early and leave
                // stale labels.
                dragging = false
                if (player != null) {
                    updateProgress(player)
                }
                // Does nothing if the player became unavailable during the drag.
                startUpdates()
                onInteractionFinished.invoke()
            }
        })
    }

    /**
     * The default argument is evaluated on each call, so a no-argument call uses the current
     * player.
     */
    fun updateAvailability(player: Player? = playerProvider.invoke() as Player?) {
        if (player == null) {
            reset()
            return
        }
        enabled = isAvailable(player)
        applyBottomSpace(enabled)
        val rootVisible = controlsVisibleProvider.invoke() as Boolean
        // The bar is shown only when replay is possible, the controls are meant to be visible and
        // the video controls layout is visible.
        binding.layoutReplaySeek.visibility = if (enabled && rootVisible && binding.layoutVideoControls.visibility == View.VISIBLE) {
            View.VISIBLE
        } else {
            View.GONE
        }
        // Polling depends only on enabled and rootVisible, so it can run while the bar itself is
        // gone.
        if (enabled && rootVisible) {
            updateProgress(player)
            startUpdates()
        } else {
            stopUpdates()
        }
    }

    fun reset() {
        enabled = false
        dragging = false
        stopUpdates()
        gone(binding.layoutReplaySeek)
        applyBottomSpace(false)
        binding.seekReplayProgress.progress = 0
        binding.seekReplayProgress.secondaryProgress = 0
        binding.tvReplayCurrentTime.text = ZERO_TIME
        binding.tvReplayDuration.text = ZERO_TIME
    }

    private fun startUpdates() {
        if (!enabled) return
        // Keeps a single polling coroutine however often availability is rechecked.
        if (updateJob?.isActive == true) return
        updateJob = scope.launch {
            while (isActive && enabled) {
                val player = playerProvider.invoke() as Player? ?: break
                updateProgress(player)
                delay(UPDATE_INTERVAL_MS)
            }
        }
    }

    fun stopUpdates() {
        updateJob?.cancel()
        updateJob = null
    }

    private fun updateProgress(player: Player) {
        if (dragging) return
        val duration = replayDuration(player)
        // Losing the duration mid-playback resets the controller, which also ends the polling
        // loop.
        if (duration <= 0) {
            reset()
            return
        }
        val currentPosition = player.currentPosition.coerceIn(0L, duration)
        val bufferedPosition = player.bufferedPosition.coerceIn(0L, duration)
        // Seek bar positions are scaled to the range 0..SEEK_MAX.
        val progress = (currentPosition * SEEK_MAX / duration).toInt()
        val secondaryProgress = (bufferedPosition * SEEK_MAX / duration).toInt()
        // Writes only on change, avoiding redundant redraws every tick.
        if (binding.seekReplayProgress.progress != progress) {
            binding.seekReplayProgress.progress = progress
        }
        if (binding.seekReplayProgress.secondaryProgress != secondaryProgress) {
            binding.seekReplayProgress.secondaryProgress = secondaryProgress
        }
        binding.tvReplayCurrentTime.text = formatTime(currentPosition)
        binding.tvReplayDuration.text = formatTime(duration)
    }

    private fun isAvailable(player: Player): Boolean =
        replayDuration(player) > 0L && !player.isCurrentMediaItemLive && player.isCurrentMediaItemSeekable

    private fun replayDuration(player: Player): Long {
        val duration = player.duration
        // C.TIME_UNSET and any non-positive duration both count as unknown and become 0.
        return if (duration == C.TIME_UNSET || duration <= 0L) 0L else duration
    }

    /**
     * Replay mode moves every bottom control to the shared replay margin; otherwise each returns
     * to its own fixed dp value.
     */
    private fun applyBottomSpace(replayAvailable: Boolean) {
        val replayBottom = binding.root.resources.getDimensionPixelSize(R.dimen.live_detail_replay_control_bottom_margin)
        val normalBottom = if (replayAvailable) replayBottom else VIDEO_CONTROL_BOTTOM_DP.dp
        val landscapeBottom = if (replayAvailable) replayBottom else LANDSCAPE_INPUT_BOTTOM_DP.dp
        binding.ivRotate.setBottomMargin(normalBottom)
        binding.tvQuality.setBottomMargin(normalBottom)
        binding.ivDanmakuToggle.setBottomMargin(normalBottom)
        binding.layoutCastButton.setBottomMargin(normalBottom)
        binding.ivFullscreen.setBottomMargin(normalBottom)
        binding.layoutLandscapeInput.setBottomMargin(landscapeBottom)
    }

    private fun View.setBottomMargin(bottom: Int) {
        // Views without margin params are skipped; reassigning layoutParams triggers a new layout
        // pass.
        val params = layoutParams as? ViewGroup.MarginLayoutParams ?: return
        if (params.bottomMargin == bottom) return
        params.bottomMargin = bottom
        layoutParams = params
    }

    /**
     * Example: 3,725,000 ms is 3,725 s and gives "1:02:05"; under an hour the hours are dropped,
     * as in "02:05".
     */
    private fun formatTime(millis: Long): String {
        val totalSeconds = (millis / 1000L).coerceAtLeast(0L)
        val hours = totalSeconds / 3600L
        val minutes = (totalSeconds % 3600L) / 60L
        val seconds = totalSeconds % 60L
        return if (hours > 0L) {
            "$hours:${minutes.twoDigits()}:${seconds.twoDigits()}"
        } else {
            "${minutes.twoDigits()}:${seconds.twoDigits()}"
        }
    }

    private fun Long.twoDigits(): String =
        if (this < 10L) "0$this" else toString()

    companion object {
        private const val SEEK_MAX = 1000
        private const val UPDATE_INTERVAL_MS = 500L
        private const val ZERO_TIME = "00:00"
        private const val VIDEO_CONTROL_BOTTOM_DP = 8
        private const val LANDSCAPE_INPUT_BOTTOM_DP = 6
    }
}
