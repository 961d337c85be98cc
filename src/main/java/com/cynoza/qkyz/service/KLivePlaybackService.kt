/*
 * Runs live-stream playback in the background, letting media controllers reach one ExoPlayer
 * through a MediaSession only while ChannelConfig allows live features. onCreate builds the
 * player, session and recovery helper, then watches LiveFeatureStore changes. When that check
 * fails there, or when a foreground start is refused, playback stops and the service stops itself.
 * onStartCommand points the session's tap target at the detail screen for the requested stream,
 * and onDestroy releases everything in reverse order.
 */
package com.cynoza.qkyz.service

import android.app.PendingIntent
import android.content.Intent
import android.os.Build
import android.util.Log
import androidx.media3.common.AudioAttributes
import androidx.media3.common.C
import androidx.media3.exoplayer.DefaultLoadControl
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.session.MediaSession
import androidx.media3.session.MediaSessionService
import com.cynoza.qkyz.screen.live.KLiveDetailActivity
import com.dorvetor.qyty.data.LiveFeatureStore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import unnamed.ChannelConfig

/**
 * Background playback service for live streams.
 *
 * This service owns the player and exposes it through a MediaSession, and stops
 * itself as soon as live features become unavailable.
 */
class KLivePlaybackService : MediaSessionService() {

    companion object {
        const val EXTRA_LIVE_ID = "extra_live_id"
        const val EXTRA_TITLE = "extra_title"
        private const val TAG = "LivePlaybackService"
    }

    private var mediaSession: MediaSession? = null
    private var playbackRecovery: KLiveServicePlaybackRecovery? = null
    private val liveFeatureScope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)

    override fun onCreate() {
        super.onCreate()
        if (!ChannelConfig.canUseLiveFeatures()) {
            stopSelf()
            return
        }

        // Kept outside runCatching so a player built before a later step throws can still be
        // released in onFailure.
        var player: ExoPlayer? = null
        runCatching {
            registerForegroundServiceFallback()
            // Arguments are min buffer 1000 ms, max buffer 6000 ms, 500 ms buffered before
            // playback starts and 1000 ms after a rebuffer.
            val loadControl = DefaultLoadControl.Builder()
                .setBufferDurationsMs(
                    1000,
                    6000,
                    500,
                    1000
                )
                .build()

            player = ExoPlayer.Builder(this)
                .setLoadControl(loadControl)
                .setAudioAttributes(
                    AudioAttributes.Builder()
                        .setContentType(C.AUDIO_CONTENT_TYPE_MOVIE)
                        .setUsage(C.USAGE_MEDIA)
                        .build(),
                    true
                )
                .setHandleAudioBecomingNoisy(true)
                .build()

            mediaSession = MediaSession.Builder(this, requireNotNull(player)).build()
            playbackRecovery = KLiveServicePlaybackRecovery(
                context = this,
                player = requireNotNull(player),
                backgroundOnly = true
            )
            // Tear playback down once live features are switched off.
            liveFeatureScope.launch {
                // Each emission re-reads the flag rather than using the emitted value; while live
                // features stay enabled nothing happens.
                LiveFeatureStore.getChanges().collect {
                    if (!ChannelConfig.canUseLiveFeatures()) {
                        playbackRecovery?.close()
                        playbackRecovery = null
                        mediaSession?.player?.let { currentPlayer ->
                            currentPlayer.playWhenReady = false
                            currentPlayer.stop()
                            currentPlayer.clearMediaItems()
                        }
                        stopSelf()
                    }
                }
            }
        }.onFailure { exception ->
            Log.e(TAG, "Unable to initialize playback service", exception)
            playbackRecovery?.close()
            playbackRecovery = null
            // The session and the player are released separately below, since releasing the
            // session does not release the player.
            mediaSession?.let { session ->
                runCatching {
                    session.release()
                }
                mediaSession = null
            }
            player?.let { exoPlayer ->
                runCatching { exoPlayer.release() }
            }
            stopSelf()
        }
    }

    override fun onDestroy() {
        // Cancelled first so the feature collector cannot call stopSelf or touch the player while
        // it is being released.
        liveFeatureScope.cancel()
        playbackRecovery?.close()
        playbackRecovery = null
        mediaSession?.also { session ->
            mediaSession = null
            runCatching { session.player?.release() }
                .onFailure { Log.w(TAG, "Unable to release playback player", it) }
            runCatching { session.release() }
                .onFailure { Log.w(TAG, "Unable to release media session", it) }
        }
        super.onDestroy()
    }

    override fun onGetSession(controllerInfo: MediaSession.ControllerInfo): MediaSession? {
        // Returning null rejects the controller, so no controller can connect while live features
        // are off, even if a session exists.
        return mediaSession.takeIf { ChannelConfig.canUseLiveFeatures() }
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        if (!ChannelConfig.canUseLiveFeatures()) {
            // stopSelf(startId) only stops the service if this is the latest start request.
            stopSelf(startId)
            return START_NOT_STICKY
        }

        val result = runCatching {
            // Any exception from the base implementation is logged and mapped to START_NOT_STICKY
            // so the extras below are still applied.
            super.onStartCommand(intent, flags, startId)
        }.getOrElse { exception ->
            Log.w(TAG, "MediaSessionService onStartCommand failed: ${exception.message}", exception)
            START_NOT_STICKY
        }

        intent?.let {
            val liveId = it.getIntExtra(EXTRA_LIVE_ID, 0)
            val title = it.getStringExtra(EXTRA_TITLE).orEmpty()
            // A missing extra defaults to 0, so an intent without EXTRA_LIVE_ID leaves the session
            // activity unchanged.
            if (liveId > 0) {
                updateSessionActivity(liveId, title)
            }
        }
        return result
    }

    override fun onTaskRemoved(rootIntent: Intent?) {
        // Stays alive only while playback is requested and there is something to play. For
        // example, playWhenReady true with 1 item keeps the service running, while a paused
        // player, an empty playlist or a null session stops it.
        val keepRunning = mediaSession?.player?.let { player ->
            player.playWhenReady && player.mediaItemCount > 0
        } == true
        if (!keepRunning) {
            stopSelf()
        }
    }

    private fun registerForegroundServiceFallback() {
        // The foreground-service start restriction this listener reacts to only exists from
        // Android 12 (API 31).
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) return
        setListener(object : Listener {
            override fun onForegroundServiceStartNotAllowedException() {
                Log.w(TAG, "Foreground playback service start is not allowed, stop background playback")
                runCatching {
                    mediaSession?.player?.let { player ->
                        player.playWhenReady = false
                        player.pause()
                    }
                }.onFailure { Log.w(TAG, "Unable to pause rejected foreground playback", it) }
                stopSelf()
            }
        })
    }

    /**
     * Builds the intent that reopens the detail screen for this stream when the user taps the
     * session's notification or controller.
     */
    private fun updateSessionActivity(liveId: Int, title: String) {
        val backIntent = Intent(this, KLiveDetailActivity::class.java).apply {
            putExtra(EXTRA_LIVE_ID, liveId)
            putExtra(EXTRA_TITLE, title)
            // With CLEAR_TOP and SINGLE_TOP, an existing detail activity on top receives the
            // intent instead of a new copy being stacked.
            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
        }

        // Request code 0 plus FLAG_UPDATE_CURRENT means every call rewrites the extras of one
        // shared PendingIntent, so only the latest live id and title are kept.
        val pendingIntent = PendingIntent.getActivity(
            this,
            0,
            backIntent,
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )
        mediaSession?.setSessionActivity(pendingIntent)
    }
}
