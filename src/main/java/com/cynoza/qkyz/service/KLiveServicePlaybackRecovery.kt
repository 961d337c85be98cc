/*
 * Watches a Media3 player and, when live playback stalls, fails or ends unexpectedly, fetches
 * fresh stream detail and swaps in a new URL. Player listener callbacks, owner-visibility changes
 * and network callbacks all lead into schedule. schedule keeps at most one running
 * KLivePlaybackRecoveryRunner, and that runner is cancelled when playback becomes ready, is paused
 * or moves to another item. Network callbacks are posted to a main-looper handler, and the default
 * scope uses the main dispatcher, so shared counters and flags are touched from the main thread.
 * close detaches every listener, cancels the scope and unregisters the network callback.
 */
package com.cynoza.qkyz.service

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import com.cynoza.qkyz.presentation.KLivePlaybackRecoveryRepository
import com.cynoza.qkyz.screen.live.KLivePlaybackRecoveryPolicy
import com.cynoza.qkyz.screen.live.KLivePlaybackRecoveryRunner
import com.cynoza.qkyz.screen.live.KLivePlaybackRestart
import com.dorvetor.qyty.data.LiveItem
import com.dorvetor.tybase.cache.UserCache
import com.dorvetor.tybase.model.AccountIdentity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import unnamed.ChannelConfig

/**
 * The constructor defaults can be replaced for fetching, access checks, coroutine scope, identity
 * and clock. With backgroundOnly set, recovery stands down whenever a visible owner exists.
 */
internal class KLiveServicePlaybackRecovery(
    context: Context,
    private val player: Player,
    private val backgroundOnly: Boolean,
    private val requestDetail: suspend (Int) -> LiveItem? =
        KLivePlaybackRecoveryRepository::request,
    private val accessAllowed: () -> Boolean = ChannelConfig::canUseLiveFeatures,
    private val scope: CoroutineScope =
        CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate),
    private val identity: () -> AccountIdentity = {
        UserCache.getInstance().identitySnapshot()
    },
    private val nowMs: () -> Long = { SystemClock.elapsedRealtime() }
) : AutoCloseable {
    private val handler = Handler(Looper.getMainLooper())
    private val networkManager = context.applicationContext.getSystemService(
        Context.CONNECTIVITY_SERVICE
    ) as? ConnectivityManager
    private var recoveryRunner: KLivePlaybackRecoveryRunner<LiveItem?>? = null
    // Counts consecutive failed attempts and feeds retryDelayMs. It is reset to zero on
    // STATE_READY and when the network comes back.
    private var failures = 0
    // Holds the media id that needs recovery, so onMediaItemTransition keeps pending only when
    // playback moves back to this id.
    private var failedMediaId = ""
    // Records only the first pause time, so repeated playWhenReady=false calls do not shorten the
    // measured pause.
    private var pausedAtMs: Long? = null
    private val liveEdgeBudget = KLivePlaybackRecoveryPolicy.LiveEdgeBudget()
    // Marks that recovery is wanted even if no runner is active, for example while allowed() was
    // false. Resume, owner changes and network restore reschedule when it is set.
    private var pending = false
    private var networkAvailable = hasNetwork()
    private var closed = false

    // The checks run in order. A visible owner in background-only mode cancels recovery before
    // buffering gets a 10 s watchdog or a pending/error case retries at once.
    private val ownerChanged: () -> Unit = {
        when {
            backgroundOnly && KLivePlaybackRecoveryOwner.getHasVisibleOwner() -> cancelRetry()
            player.playbackState == Player.STATE_BUFFERING ->
                schedule(10_000L)
            pending || player.playerError != null -> schedule(0L)
        }
    }

    // Only a change from not validated to validated triggers onNetworkRestored. Repeated
    // capability updates on an already validated network only refresh the flag.
    private val networkCallback = object : ConnectivityManager.NetworkCallback() {
        override fun onCapabilitiesChanged(
            network: Network,
            networkCapabilities: NetworkCapabilities
        ) {
            handler.post {
                if (closed) return@post
                val available = networkCapabilities.hasCapability(
                    NetworkCapabilities.NET_CAPABILITY_VALIDATED
                )
                val becameAvailable = available && !networkAvailable
                networkAvailable = available
                if (becameAvailable) onNetworkRestored()
            }
        }

        // Re-queries the active network instead of assuming offline, because another network may
        // still be the default.
        override fun onLost(network: Network) {
            handler.post {
                if (!closed) networkAvailable = hasNetwork()
            }
        }
    }

    private val listener = object : Player.Listener {
        override fun onPlaybackStateChanged(playbackState: Int) {
            when (playbackState) {
                Player.STATE_READY -> {
                    pending = false
                    failures = 0
                    cancelRetry()
                }

                Player.STATE_BUFFERING -> schedule(10_000L)
                // An ended live item counts as a dropped stream. A replay reaching its end is left
                // alone.
                Player.STATE_ENDED -> if (!isReplay()) {
                    failedMediaId = player.currentMediaItem?.mediaId ?: ""
                    pending = true
                    schedule()
                }
            }
        }

        override fun onPlayerError(error: PlaybackException) {
            failedMediaId = player.currentMediaItem?.mediaId ?: ""
            pending = true
            failures += 1
            // For live content behind the live window, recoverLiveEdge within liveEdgeBudget is
            // tried first, and on success no runner is started. When it declines, failures is
            // raised to at least 3, for example from 1 to 3, so the next delay comes from a later
            // step.
            if (allowed() && error.errorCode == PlaybackException.ERROR_CODE_BEHIND_LIVE_WINDOW && !isReplay()) {
                if (KLivePlaybackRestart.recoverLiveEdge(
                        player,
                        disabled = false,
                        liveEdgeBudget,
                        nowMs()
                    )
                ) return
                failures = maxOf(failures, 3)
            }
            schedule()
        }

        override fun onPlayWhenReadyChanged(playWhenReady: Boolean, reason: Int) {
            // Any pause cancels the runner; allowed() also requires playWhenReady, so no retry can
            // start while paused.
            if (!playWhenReady) {
                if (pausedAtMs == null) pausedAtMs = nowMs()
                cancelRetry()
                return
            }
            val pausedAt = pausedAtMs
            pausedAtMs = null
            // The pause length is passed on, for example a pause at 5 000 ms resumed at 65 000 ms
            // gives 60 000 ms.
            if (pausedAt != null && allowed()) {
                KLivePlaybackRestart.resumeAfterPause(player, isReplay(), nowMs() - pausedAt)
            }
            if (pending || player.playerError != null) schedule(0L)
            else if (player.playbackState == Player.STATE_BUFFERING) {
                schedule(10_000L)
            }
        }

        override fun onMediaItemTransition(mediaItem: MediaItem?, reason: Int) {
            // Moving to a different item drops recovery state. Moving to the failed id, as after a
            // URL replace, keeps it.
            if (mediaItem?.mediaId != failedMediaId) {
                pending = false
                pausedAtMs = null
                cancelRetry()
            }
        }
    }

    init {
        player.addListener(listener)
        KLivePlaybackRecoveryOwner.addListener(ownerChanged)
    }

    // Registration is wrapped so any exception leaves this false, and close then skips
    // unregistering.
    private var networkRegistered = runCatching {
        networkManager?.registerDefaultNetworkCallback(networkCallback)
        networkManager != null
    }.getOrDefault(false)

    // Every recovery path is gated here: not closed, access granted, playing intent, a non-empty
    // playlist, no visible owner in background-only mode, and not a replay that has ended.
    fun allowed(): Boolean =
        !closed &&
            accessAllowed() &&
            player.playWhenReady &&
            player.mediaItemCount > 0 &&
            (!backgroundOnly || !KLivePlaybackRecoveryOwner.getHasVisibleOwner()) &&
            (!isReplay() || player.playbackState != Player.STATE_ENDED)

    fun cancelRetry() {
        recoveryRunner?.cancel()
        recoveryRunner = null
    }

    // Repeated calls do nothing after the first because of the closed flag.
    override fun close() {
        if (closed) return
        closed = true
        cancelRetry()
        scope.cancel()
        player.removeListener(listener)
        KLivePlaybackRecoveryOwner.removeListener(ownerChanged)
        if (networkRegistered) runCatching {
            networkManager?.unregisterNetworkCallback(networkCallback)
        }
        networkRegistered = false
        // Drops network updates that were posted but not yet run. The closed check inside them
        // covers any that slip through.
        handler.removeCallbacksAndMessages(null)
    }

    // The default delay is computed from failures and network state at call time.
    private fun schedule(
        delayMs: Long = KLivePlaybackRecoveryPolicy.retryDelayMs(
            failures,
            networkAvailable
        )
    ) {
        // Returning while a runner is active prevents parallel attempts from the many triggers.
        if (!allowed() || recoveryRunner?.isRunning == true) return
        val mediaId = player.currentMediaItem?.mediaId.orEmpty()
        // Only positive integer ids can be requested: "abc" or "0" return without scheduling.
        val liveId = mediaId.toIntOrNull()?.takeIf { it > 0 } ?: return
        val identitySnapshot = identity()
        failedMediaId = mediaId
        pending = true
        var mediaSnapshot: MediaItem? = player.currentMediaItem
        // An attempt stays current only while item, media id, account identity and permissions are
        // unchanged.
        val runner = KLivePlaybackRecoveryRunner<LiveItem?>(
            scope = scope,
            isCurrent = {
                allowed() && pending && player.currentMediaItem == mediaSnapshot &&
                    player.currentMediaItem?.mediaId == mediaId && identity() == identitySnapshot
            },
            isReady = {
                player.playbackState == Player.STATE_READY && player.playerError == null
            },
            hasError = {
                player.playerError != null || player.playbackState == Player.STATE_ENDED
            },
            request = { requestDetail(liveId) },
            applyResponse = { detail ->
                if (detail == null || KLivePlaybackRecoveryPolicy.confirmedEnded(
                        true,
                        detail.isLive,
                        detail.isReplayContent
                    )
                ) {
                    // Missing detail or a confirmed end stops playback and clears pending, so no
                    // listener path schedules again.
                    pending = false
                    player.pause()
                    player.stop()
                    false
                } else {
                    player.currentMediaItem?.let { current ->
                        val url = resolveUrl(detail, current)
                        if (url.isNotBlank()) {
                            KLivePlaybackRestart.replace(
                                player,
                                current.buildUpon().setUri(Uri.parse(url)).build(),
                                isReplay()
                            )
                            // Refreshes the snapshot so the replaced item still passes isCurrent.
                            mediaSnapshot = player.currentMediaItem
                        }
                    }
                    true
                }
            },
            retryDelay = {
                KLivePlaybackRecoveryPolicy.retryDelayMs(failures, networkAvailable)
            },
            onAttemptFailed = { failures += 1 }
        )
        recoveryRunner = runner
        runner.start(delayMs)
    }

    // Resetting failures restarts the delay policy from its first step. Cancelling first stops
    // schedule(0L) from being skipped by the isRunning check.
    private fun onNetworkRestored() {
        if (closed) return
        networkAvailable = true
        failures = 0
        if (pending || player.playerError != null) {
            cancelRetry()
            schedule(0L)
        }
    }

    private fun isReplay(): Boolean =
        player.currentMediaItem?.mediaMetadata?.extras
            ?.getBoolean("live_playback_replay", false) == true

    // Lookup order: a seekable replay URL first, then the source whose key matches the current
    // quality extra, then a candidate with the same path as the current URI.
    private fun resolveUrl(detail: LiveItem, current: MediaItem): String {
        if (detail.isSeekableReplay) return detail.seekableReplayUrl()
        val currentQuality = current.mediaMetadata.extras
            ?.getString("live_playback_quality")
            .orEmpty()
        val sourceUrl = detail.playSources.firstOrNull { it.key == currentQuality }
            ?.playbackUrl
            .orEmpty()
        if (sourceUrl.isNotBlank()) return sourceUrl

        // Prefer the candidate matching the current stream, otherwise fall back by stream format.
        val currentKey = current.localConfiguration?.uri?.toString().orEmpty()
        val candidates = listOf(
            detail.playUrl,
            detail.playUrlFlv,
            detail.playUrlHls,
            detail.adaptiveHlsUrl,
            detail.playUrlAdaptive
        ).filter { it.isNotBlank() }
        return candidates.firstOrNull {
            it.substringBefore('?') == currentKey.substringBefore('?')
        } ?: if (currentKey.substringBefore('?').endsWith(".m3u8", ignoreCase = true)) {
            detail.playUrlHls.ifBlank { detail.playUrl }
        } else {
            detail.playUrlFlv.ifBlank { detail.playUrl.ifBlank { detail.playUrlHls } }
        }
    }

    // Returns false when there is no manager, no active network, no validated capability, or an
    // exception.
    private fun hasNetwork(): Boolean = runCatching {
        networkManager?.let { it.getNetworkCapabilities(it.activeNetwork) }?.hasCapability(
            NetworkCapabilities.NET_CAPABILITY_VALIDATED
        ) == true
    }.getOrDefault(false)
}
