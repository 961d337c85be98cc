/*
 * Logs quality events for one live's playback and raises callbacks when start-up or buffering runs
 * too long. Timing state and deadlines live in KLivePlaybackQualityTiming. This class forwards
 * player events to it and logs start, first_frame, fallback and timeout events with the current
 * URL and props. It also runs a single watchdog coroutine that sleeps until the nearest deadline.
 */
package com.cynoza.qkyz.screen.live

import android.content.Context
import android.os.SystemClock
import android.util.Log
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import unnamed.ActionCallback

/** Times each playback attempt (start-up, stalls, fallbacks) and calls back on a start timeout or a long stall. */
class KLivePlaybackQualityTracker(
    private val context: Context,
    private val scope: CoroutineScope,
    private val liveId: () -> Int,
    private val props: () -> Map<String, String>,
    private val onStartTimeout: () -> Unit,
    private val onLongBuffering: () -> Unit,
    private val onReport: () -> Unit,
) {
    private val timing = KLivePlaybackQualityTiming(ActionCallback { SystemClock.elapsedRealtime() })
    private var watchdog: Job? = null
    private var url = ""

    fun start(streamUrl: String, errorCount: Int) {
        url = streamUrl
        timing.start()
        report("start", mapOf("error_count" to errorCount.toString()))
        watch()
    }

    fun setPlaybackActive(active: Boolean) {
        timing.setActive(active)
        if (active) watch() else watchdog?.cancel()
    }

    fun onBuffering() {
        timing.onBuffering()
        watch()
    }

    fun onIsPlayingChanged(isPlaying: Boolean) {
        timing.onIsPlayingChanged(isPlaying)
        if (isPlaying && timing.takeDeferredFirstFrameIfPlaying()) report("first_frame", mapOf("startup_ms" to timing.startupMs().toString()))
    }

    fun onFallback(from: String, to: String, reason: String) {
        timing.onFallback(reason)
        report("fallback", mapOf("from" to from, "to" to to, "reason" to reason))
        // url changes after the report, so the fallback event still logs the old URL and later
        // events log the new one.
        url = to
    }

    fun cancel() {
        watchdog?.cancel()
        timing.cancel()
    }

    private fun watch() {
        // Cancelling the old watchdog means at most one runs; it passes the attempt number read at
        // launch to both claim calls.
        watchdog?.cancel()
        val attempt = timing.getAttempt()
        watchdog = scope.launch {
            while (true) {
                val startWait = timing.startupRemainingMs()
                val bufferWait = timing.bufferingRemainingMs()
                // With neither deadline pending, the watchdog ends; each wait is at least 50 ms.
                val wait = listOfNotNull(startWait, bufferWait).minOrNull() ?: return@launch
                delay(wait.coerceAtLeast(50L))
                if (timing.claimStartTimeout(attempt)) { report("start_timeout", emptyMap()); onStartTimeout(); return@launch }
                if (timing.claimLongBuffering(attempt)) { report("long_buffering", mapOf("stage" to timing.stage())); onLongBuffering(); return@launch }
            }
        }
    }

    private fun report(event: String, extra: Map<String, String>) {
        // extra is added after props, so its keys win on a clash.
        Log.i("LivePlaybackQuality", "$event live=${liveId()} url=$url ${props() + extra}")
        onReport()
    }
}
