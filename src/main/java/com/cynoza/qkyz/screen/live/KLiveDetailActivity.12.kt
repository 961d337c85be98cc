package com.cynoza.qkyz.screen.live

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log
import androidx.lifecycle.lifecycleScope
import androidx.media3.common.MediaMetadata
import androidx.media3.common.Player
import androidx.media3.session.MediaController
import com.cynoza.qkyz.R
import com.cynoza.qkyz.binding.KActivityLiveDetailBinding
import com.cynoza.qkyz.foundation.base.KShyBaseActivity
import com.cynoza.qkyz.foundation.support.KUrlUtils
import com.cynoza.qkyz.foundation.support.showToast
import com.cynoza.qkyz.presentation.KLiveViewModel
import com.cynoza.qkyz.service.KLivePlaybackService
import com.cynoza.qkyz.support.appString
import com.dorvetor.qyty.data.LiveContentReportRequest
import com.dorvetor.qyty.data.LiveItem
import com.dorvetor.tybase.cache.UserCache
import com.dorvetor.tybase.model.LiveChatMessage
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import unnamed.ActivityIntCallback
import unnamed.ChannelConfig
import unnamed.firstElement

class KLiveDetailActivity : KShyBaseActivity<KLiveViewModel, KActivityLiveDetailBinding>() {
    lateinit var castController: KLiveCastController
    @JvmField var playerSetupPending: Boolean = false

    @JvmField var liveId = 0
    @JvmField var hlsFallbackTried = false
    @JvmField var playbackPageResumed = false
    @JvmField var guestHdForcePausePending = false
    @JvmField var fakeGuestEntryJob: Job? = null
    @JvmField var replayInitialSeekMs = 0L
    @JvmField var keepPlaybackOnFinish = false
    @JvmField var selectedQualityKey: String? = null

    @JvmField var playbackStoppedForExit = false

    // Shows a guest entry hint at intervals while the room is live.
    fun startFakeGuestEntryHints() {
        // Cancel any previous loop so two hint loops never run together.
        fakeGuestEntryJob?.cancel()
        if (!liveIsLive) return
        fakeGuestEntryJob = lifecycleScope.launch {
            delay(fakeGuestEntryDelayMs())
            // Ends when the job is cancelled or the activity is finishing or destroyed.
            while (isActive && !isFinishing && !isDestroyed) {
                showEntryHint("${getString(R.string.live_guest_name)} 进入了直播间")
                delay(fakeGuestEntryDelayMs())
            }
        }
    }

    fun startFloatingWindowService(intent: Intent): Boolean {
        return runCatching {
            applicationContext.startService(intent)
            true
        }.getOrElse { e ->
            Log.w("LiveDetail", "start floating window service failed: ${e.message}", e)
            // Without the floating window, finishing the page must not keep playback alive.
            keepPlaybackOnFinish = false
            showToast(appString(R.string.livedetailactivity_code_text_13))
            false
        }
    }

    fun startPlayback(controller: MediaController) {
        if (!canStartLivePlayback()) return
        playerSetupPending = false
        val url = streamUrl.trim()
        // A blank URL means nothing can play, so offline recommendations are shown instead.
        if (url.isBlank()) {
            showToast(appString(R.string.livedetailactivity_code_text_5))
            showOfflineRecommend()
            return
        }

        showPlayerLayer()
        bindPlayerView(controller)

        val coverUri = if (!liveCoverUrl.isBlank()) {
            Uri.parse(KUrlUtils.fullUrl(liveCoverUrl))
        } else null

        val metadata = MediaMetadata.Builder()
            .setTitle(binding.tvLiveTitle.text?.toString() ?: "直播")
            .setArtist(liveAnchorName.takeIf { !it.isBlank() })
            .apply { if (coverUri != null) setArtworkUri(coverUri) }
            .build()

        val mediaItem = buildPlaybackMediaItem(url, metadata)
        // Reset replay seek state before loading a new item so an old position is not reapplied.
        replaySeekController.reset()
        syncPlaybackQualityActivity()
        playbackQualityTracker.start(url, playbackErrorCount)
        applyPlaybackQualitySelection(controller)
        // A saved start position is honoured only for replay-looking URLs. Live streams always
        // start at 0.
        val pendingSeek = replayInitialSeekMs.takeIf { it > 0L && isLikelyReplaySource(url) } ?: 0L
        // Seeking is enabled for a seekable replay, or for a replay whose URL looks like a replay
        // source. Playback starts paused while a forced guest prompt or guest HD pause is pending.
        KLivePlaybackRestart.replace(controller, mediaItem, liveIsSeekableReplay || liveIsReplay && isLikelyReplaySource(url), pendingSeek, !shouldPausePlaybackForForcedGuestPrompt() && !guestHdForcePausePending)
    }

    fun stopPlaybackImmediatelyForExit() {
        // Idempotent, so repeated exit paths stop playback once.
        if (playbackStoppedForExit) return
        playbackStoppedForExit = true
        // Controller failures are swallowed so the service is still stopped below.
        runCatching {
            mediaController?.apply {
                playWhenReady = false
                stop()
                clearMediaItems()
            }
        }
        applicationContext.stopService(Intent(applicationContext, KLivePlaybackService::class.java))
    }

    fun submitLiveReport(type: String, action: String, message: LiveChatMessage?) {
        viewModel.reportLive(
            LiveContentReportRequest(
                liveId = liveId,
                reportType = type,
                chatroomId = chatRoomId,
                messageUid = message?.messageUid.orEmpty(),
                messageSentTime = message?.sentTime ?: 0L,
                senderId = when (type) {
                    "anchor" -> anchorUid.takeIf { it > 0 }?.toString().orEmpty()
                    "message" -> message?.senderId.orEmpty()
                    else -> ""
                },
                senderName = when (type) {
                    "anchor" -> liveAnchorName
                    "message" -> message?.name.orEmpty()
                    else -> ""
                },
                contentSnapshot = if (type == "message") message?.content.orEmpty() else liveTitle,
                reason = action
            ),
            ActivityIntCallback(this, 7)
        )
    }

    fun updateCastMedia() {
        // Before the cast controller is initialised there is nothing to update.
        if (!::castController.isInitialized) return
        val coverUrl = liveCoverUrl
            .takeIf { it.isNotBlank() }
            ?.let(KUrlUtils::fullUrl)
            .orEmpty()
        castController.setMedia(
            KLiveCastMedia(
                url = castPlaybackUrl(),
                title = binding.tvLiveTitle.text?.toString().orEmpty().ifBlank { liveTitle },
                artist = liveAnchorName,
                coverUrl = coverUrl
            )
        )
    }

    fun switchToHlsIfAvailable(reason: String): Boolean {
        // HLS fallback is one-shot. It is skipped when no HLS URL exists or it is already playing.
        if (hlsFallbackTried || streamUrlHls.isBlank() || streamUrl == streamUrlHls) return false
        val from = streamUrl
        // Marked before restarting so a failure on the HLS stream cannot trigger a second HLS
        // fallback.
        hlsFallbackTried = true
        streamUrl = streamUrlHls
        playbackQualityTracker.onFallback(from, streamUrl, reason)
        updateCastMedia()
        mediaController?.let { startPlayback(it) }
        return true
    }

    fun switchToLowerQualityIfAvailable(reason: String): Boolean {
        val manualSources = manualQualitySources()
        if (manualSources.isEmpty()) return false
        val current = currentQualitySource()
        // An auto or zero-height current source has no usable height, so the first manual source's
        // height is the reference.
        val currentHeight = current?.takeIf { !it.isAutoQuality && it.height > 0 }?.height ?: manualSources.firstElement().height
        // Takes the first lower source in list order. The only way to leave auto with a single
        // manual source is to pick that source.
        val downgrade = manualSources.firstOrNull { it.height < currentHeight }
            ?: if (current?.isAutoQuality == true && manualSources.size == 1) manualSources.firstElement() else null
            ?: return false
        val from = streamUrl
        selectedQualityKey = downgrade.key
        streamUrl = downgrade.playbackUrl
        // Pin the HLS URL to the chosen source and mark fallback as tried, so a later HLS fallback
        // cannot move playback off the downgraded quality.
        streamUrlHls = streamUrl
        hlsFallbackTried = true
        playbackQualityTracker.onFallback(from, streamUrl, reason)
        renderQualityButton()
        updateCastMedia()
        mediaController?.let { startPlayback(it) }
        showToast(getString(R.string.live_quality_auto_degrade_format, qualityDisplayLabel(downgrade)))
        return true
    }

    fun syncPlaybackQualityActivity() {
        val controller = mediaController
        // Quality is tracked only while the page is resumed and playback is actually intended to
        // run, not ended or held by a guest prompt.
        val shouldTrack = playbackPageResumed &&
            controller != null &&
            controller.playWhenReady &&
            canStartLivePlayback() &&
            controller.playbackState != Player.STATE_ENDED &&
            !shouldPausePlaybackForForcedGuestPrompt() &&
            !guestHdForcePausePending
        playbackQualityTracker.setPlaybackActive(shouldTrack)
        // Playing-state changes are reported only while tracking is active.
        if (shouldTrack) {
            playbackQualityTracker.onIsPlayingChanged(controller?.isPlaying == true)
        }
    }

    fun tryRecoverPlayback(force: Boolean) {
        if (!canRecoverVisiblePlayback()) return
        // Only one recovery runner may run at a time.
        if (playbackRecoveryRunner?.isRunning() == true) return
        val controller = mediaController ?: return
        val currentRoom = liveId
        val expectedIdentity = UserCache.instance.identitySnapshot()
        // What was playing when recovery began; refreshed after each restart.
        var recoveryMediaItem = controller.currentMediaItem
        var recoveryStreamUrl = streamUrl
        KLivePlaybackRecoveryRunner<LiveItem>(
            lifecycleScope,
            {
                // Recovery continues only while the same room and signed-in identity are current.
                // The current media item or the stream URL must still match what recovery last
                // started, so a user-initiated switch elsewhere ends it.
                canRecoverVisiblePlayback(controller) &&
                    liveId == currentRoom &&
                    UserCache.instance.identitySnapshot() == expectedIdentity &&
                    (controller.currentMediaItem == recoveryMediaItem || streamUrl == recoveryStreamUrl)
            },
            { controller.playWhenReady && !controller.isPlaying },
            { controller.playbackState == Player.STATE_READY && controller.playWhenReady && controller.isPlaying },
            { viewModel.requestPlaybackDetail(currentRoom) },
            { replaceExisting ->
                startPlayback(controller)
                // When the restart did not replace the existing item, the controller still needs
                // an explicit prepare to begin loading.
                if (!replaceExisting) controller.prepare()
                // Refresh the tracked item and URL after each restart, so the guard above does not
                // mistake this runner's own restart for an outside change.
                recoveryMediaItem = controller.currentMediaItem
                recoveryStreamUrl = streamUrl
            },
            { switchToHlsIfAvailable("retry_exhausted") },
            { playbackRecoveryRunner?.invalidateCurrentAttempt() }
        ).also { playbackRecoveryRunner = it }.start(force = force)
    }

    fun updatePrivateChatFragmentState() {
        privateChatFragment?.renderState(
            KLivePrivateChatUiState(
                anchorUid = anchorUid,
                anchorName = liveAnchorName,
                anchorAvatar = liveAnchorAvatar,
                followed = isFollowed,
                isSelf = isAnchorSelf()
            )
        )
    }

    @JvmField var mediaController: MediaController? = null
    @JvmField var liveIsLive = false
    @JvmField var liveIsReplay = false
    @JvmField var liveIsSeekableReplay = false
    @JvmField var anchorUid = 0
    @JvmField var isFollowed = false
    @JvmField var liveAnchorName: String = ""
    @JvmField var liveAnchorAvatar: String = ""
    @JvmField var liveCoverUrl: String = ""
    @JvmField var liveTitle: String = ""
    @JvmField var chatRoomId: String = ""
    @JvmField var streamUrl: String = ""
    @JvmField var streamUrlHls: String = ""
    @JvmField var playbackErrorCount = 0
    @JvmField var privateChatFragment: KLiveDetailPrivateChatFragment? = null
    @JvmField var playbackRecoveryRunner: KLivePlaybackRecoveryRunner<LiveItem>? = null

    companion object {
        fun start(context: Context, liveId: Int, title: String = "", floatRatio: Int = 0, recRequestId: String = "", recScene: String = "", recRank: Int = 0, algorithmVersion: String = "", sourcePage: String = "", sourcePosition: String = "") {
            // Does nothing on channels where live features are disabled.
            if (!ChannelConfig.canUseLiveFeatures()) return
            context.startActivity(Intent(context, KLiveDetailActivity::class.java).apply {
                putExtra("extra_live_id", liveId)
                putExtra("extra_title", title)
                putExtra("extra_float_ratio", floatRatio)
                putExtra("extra_rec_request_id", recRequestId)
                putExtra("extra_rec_scene", recScene)
                putExtra("extra_rec_rank", recRank)
                putExtra("extra_algorithm_version", algorithmVersion)
                putExtra("extra_source_page", sourcePage)
                putExtra("extra_source_position", sourcePosition)
            })
        }
    }
}
