/*
 * Measures how long a viewer really watches a live room and reports it. start launches a loop on
 * the lifecycle scope that samples once a second and flushes the accumulator every tenth tick.
 * recordDanmaku and flushAsync also sample first, so their events land on an up-to-date
 * accumulator. sample keeps one KLivePlaybackWatchAccumulator per room and owner, and sends its
 * returned delta to trackController in whole seconds. cancel pauses the accumulator before it
 * stops the job.
 */
package com.cynoza.qkyz.screen.live

import android.os.SystemClock
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.media3.common.Player
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

internal class KLiveHeartbeatController(
    private val lifecycle: Lifecycle,
    private val lifecycleScope: LifecycleCoroutineScope,
    private val trackController: KLiveDetailTrackController,
    private val liveId: () -> Int,
    private val player: () -> Player?,
    private val owner: () -> String,
    private val onProgress: (KLiveWatchProgressState?) -> Unit,
    private val retryPending: () -> Unit,
) {
    private var job: Job? = null
    private var accumulator: KLivePlaybackWatchAccumulator? = null
    private var room = 0
    private var currentOwner = ""
    private var trackRemainder = 0L

    fun start() {
        // Keeps a second loop from starting, and retryPending runs only when a new loop is really
        // launched.
        if (job?.isActive == true) return
        retryPending()
        job = lifecycleScope.launch {
            var tick = 0
            while (isActive) {
                sample()
                if (++tick % 10 == 0) accumulator?.flush()
                delay(1_000L)
            }
        }
    }

    fun recordDanmaku() {
        sample()
        accumulator?.danmaku()
    }

    fun flushAsync() {
        sample()
        accumulator?.pause()
    }

    fun cancel() {
        flushAsync()
        job?.cancel()
        job = null
    }

    private fun sample() {
        val ownerId = owner()
        // When the owner or room changes, the old accumulator is paused first, so its time is
        // closed out under the old ids and not carried into the new room.
        if (accumulator == null || ownerId != currentOwner || room != liveId()) {
            accumulator?.pause()
            currentOwner = ownerId
            room = liveId()
            accumulator = KLivePlaybackWatchAccumulator(room, ownerId, onProgress)
        }
        val exoPlayer = player()
        // Time counts as watched only while the screen is resumed and the player reports playing;
        // a null player counts as idle with position 0.
        val active = lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED) &&
            exoPlayer?.isPlaying == true
        val delta = accumulator!!.sample(
            SystemClock.elapsedRealtime(),
            System.currentTimeMillis(),
            active,
            exoPlayer?.currentPosition ?: 0L,
        )
        trackRemainder += delta
        // Report stay time in whole seconds once at least 10 s have accumulated.
        if (trackRemainder >= 10_000L) {
            trackController.trackLiveStay((trackRemainder / 1_000L).toInt(), 0)
            // Only the part below one second is kept, so 10,450 ms reports 10 s and leaves 450 ms
            // for the next report.
            trackRemainder %= 1_000L
        }
    }
}
