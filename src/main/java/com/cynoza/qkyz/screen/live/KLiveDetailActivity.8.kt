package com.cynoza.qkyz.screen.live

import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.media3.session.MediaController
import com.cynoza.qkyz.R
import com.cynoza.qkyz.binding.KActivityLiveDetailBinding
import com.cynoza.qkyz.foundation.base.KShyBaseActivity
import com.cynoza.qkyz.foundation.support.KAppearancePreference
import com.cynoza.qkyz.foundation.support.click
import com.cynoza.qkyz.foundation.support.showToast
import com.cynoza.qkyz.presentation.KLiveViewModel
import com.cynoza.qkyz.service.KLivePlaybackRecoveryOwner
import com.cynoza.qkyz.support.appString
import com.dorvetor.qyty.data.LivePlaySource
import com.dorvetor.qyty.data.MatchAnchorItem
import com.dorvetor.tybase.cache.UserCache
import com.dorvetor.tybase.im.RongChatRoomManager
import com.dorvetor.tybase.im.RongGroupManager
import com.dorvetor.tybase.model.ChatRole
import com.dorvetor.tybase.model.LiveChatMessage
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import unnamed.LiveFeatureSwitch
import unnamed.LiveRecommendTrack
import unnamed.yd0

class KLiveDetailActivity :
    KShyBaseActivity<KLiveViewModel, KActivityLiveDetailBinding>() {

    /**
     * This is an identity token for this activity instance, passed to every visibility update.
     */
    val playbackRecoveryOwner = Any()
    var playbackNetworkObserver: KPlaybackNetworkObserver? = null
    var liveLoginPromptPolicyReady = false
    var liveId = 0
    var anchorUid = 0
    var classId = 0
    var liveTitle = ""
    var liveIsLive = false
    var liveViewers = 0
    var recScene = ""
    var recRank = 0
    var recAlgorithmVersion = ""
    var recSourcePage = ""
    var recSourcePosition = ""
    var recRequestId = ""

    var mediaController: MediaController? = null
    var controllerFuture: yd0<*>? = null
    var controlsVisible = false
    var hideControlsJob: Job? = null
    var danmakuJob: Job? = null
    var guestHdTickerJob: Job? = null
    var guestHdPolicyFallbackJob: Job? = null
    var fakeGuestEntryJob: Job? = null
    var playbackPageResumed = true
    var liveEndReviewDialog: KLiveEndReviewDialog? = null
    var keepPlaybackOnFinish = false
    var pendingMultiWatchRoom: MatchAnchorItem? = null
    var liveQualitySources: List<LivePlaySource> = emptyList()

    // 重新绑定播放器画面的延迟任务
    val playerSurfaceRebindRunnable = Runnable { binding.playerView.player = mediaController }

    lateinit var currentTab: KLiveContentTab
    var rongConnected = false
    var chatRoomId: String = ""
    var chatRoomJoinStartedAtMs: Long = 0L
    var chatJoinAttempt: Int = 0
    var chatJoinRetryJob: Job? = null
    lateinit var privateChatMessageListenerKey: String

    /**
     * This is false until a join start time is recorded and for messages without a send time. Only
     * messages sent strictly before the join started count as history.
     */
    fun isPulledHistoryMessage(message: LiveChatMessage): Boolean =
        chatRoomJoinStartedAtMs > 0L &&
            message.sentTime > 0L &&
            message.sentTime < chatRoomJoinStartedAtMs

    /**
     * A blank room id does nothing. On a forced full connect, guests always get an empty token, so
     * they never join here and a chat token is requested instead.
     */
    fun joinRoomWithRetry(forceFullConnect: Boolean) {
        if (chatRoomId.isBlank()) return
        if (forceFullConnect) {
            val guestViewer = isGuestLiveViewer()
            val authToken = if (guestViewer) "" else UserCache.getInstance().imToken
            when {
                authToken.isBlank() -> {
                    rongConnected = false
                    requestChatTokenIfNeeded()
                }
                else -> connectChatWithToken(
                    authToken,
                    !guestViewer,
                    !guestViewer && !RongChatRoomManager.isConnectedWithToken(authToken),
                ) { doJoinRoom() }
            }
            // On the full-connect path, doJoinRoom runs only from the connect callback, never
            // directly.
            return
        }
        doJoinRoom()
    }

    /**
     * The scene falls back to "direct_live_detail". With no explicit position and rank 3, the
     * position becomes "direct_live_detail_rank_3". Only explicitly set source values are written
     * into the props, and they overwrite the same keys in extra.
     */
    fun liveRecommendProps(extra: Map<String, String>): Map<String, String> {
        val scene = recScene.ifBlank { "direct_live_detail" }
        val sourcePosition = recSourcePosition.ifBlank {
            if (recRank > 0) "${scene}_rank_$recRank" else scene
        }
        val props = extra.toMutableMap().apply {
            if (recSourcePage.isNotBlank()) {
                put("source_page", recSourcePage)
            }
            if (recSourcePosition.isNotBlank()) {
                put("source_position", recSourcePosition)
            }
        }
        return LiveRecommendTrack.liveDetail(
            "LiveDetailActivity",
            scene,
            sourcePosition,
            liveId,
            anchorUid,
            classId,
            liveTitle.ifBlank { binding.tvLiveTitle.text?.toString().orEmpty() },
            liveIsLive,
            liveViewers,
            recRequestId,
            scene,
            recRank,
            recAlgorithmVersion,
            props,
        )
    }

    /**
     * Auto entries and entries with no height are dropped, and the rest are sorted highest first:
     * heights 720, 0, 1080 give 1080, 720.
     */
    fun manualQualitySources(): List<LivePlaySource> =
        liveQualitySources
            .filter { !it.isAutoQuality && it.height > 0 }
            .sortedByDescending { it.height }

    fun maybeShowSecondRoomRegistrationPrompt() {
        // 目前只读取直播功能开关状态，不展示提示
        LiveFeatureSwitch.state
    }

    fun normalizeChatDisplayMessage(message: LiveChatMessage): LiveChatMessage {
        val displayName = when (message.role) {
            ChatRole.ANCHOR -> resolveAnchorChatName(message)
            ChatRole.ADMIN -> resolveAdminChatName(message)
            else -> message.name
        }
        // The same instance is returned when the display name does not change.
        if (displayName == message.name) {
            return message
        }
        return message.copy(name = displayName)
    }

    // 秒级时间戳转换为毫秒
    fun normalizeEpochMillis(time: Long): Long {
        if (time <= 0L) {
            return 0L
        }
        // Values below 10,000,000,000 are taken as seconds and anything at or above it as
        // milliseconds, so 1,700,000,000 becomes 1,700,000,000,000 and 1,700,000,000,000 is
        // returned unchanged. Zero and negative values become 0.
        return if (time < 10000000000L) time * 1000L else time
    }

    override fun onBack() {
        isLandscapeMode()
        // In landscape, back never exits. It rotates to portrait, or only shows a toast while the
        // orientation is locked.
        if (isLandscapeMode()) {
            if (displayController.orientationLocked) {
                showToast(appString(R.string.livedetailactivity_code_text_11))
            } else {
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            }
        } else {
            requestExitWithFloatingWindow()
        }
    }

    /**
     * The attempt counter only grows here, so retries wait 800 ms and then 1600 ms. The third
     * failure tries a token refresh instead and shows the toast only if no refresh was started.
     */
    fun onChatJoinFailed() {
        val attempt = chatJoinAttempt + 1
        chatJoinAttempt = attempt
        // 连续失败 3 次后改为刷新聊天 token
        if (attempt >= 3) {
            if (refreshChatTokenAfterFailure()) {
                return
            }
            showToast(appString(R.string.livedetailactivity_code_text_15))
            return
        }
        val retryDelayMs = attempt * 800L
        // Any pending retry is cancelled so that only one delayed join is ever queued.
        chatJoinRetryJob?.cancel()
        chatJoinRetryJob = lifecycleScope.launch {
            delay(retryDelayMs)
            doJoinRoom()
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        displayController.renderOrientationUi()
        guestPromptController.relayout()
        // A locked orientation is re-pinned to whatever orientation the new configuration reports.
        if (displayController.orientationLocked) {
            requestedOrientation = if (isLandscapeMode()) {
                ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            } else {
                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            }
        }
        if (controlsVisible) {
            replaySeekController.updateAvailability()
            scheduleControlsAutoHide()
        }
    }

    /**
     * The night mode is set before super.onCreate so the first inflation already uses the playback
     * appearance.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        val appDelegate = delegate
        val playbackNightMode = KAppearancePreference.playbackNightMode(this)
        appDelegate.localNightMode = playbackNightMode
        super.onCreate(savedInstanceState)
        lifecycleScope.launch {
            // Collection stops in onStop and restarts on each onStart.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                collectLiveStates()
            }
        }
        if (resources.getBoolean(R.bool.live_detail_edge_to_edge_video_enabled)) {
            setStatusBar(null, false)
            applyVideoControlsStatusInset()
        } else {
            setStatusBar(binding.layoutVideoContainer, false)
        }
        displayController.renderOrientationUi()
        binding.ivBack.click { onBack() }
    }

    override fun onDestroy() {
        playbackNetworkObserver?.close()
        playbackNetworkObserver = null
        KLivePlaybackRecoveryOwner.setVisible(playbackRecoveryOwner, false)
        chatJoinRetryJob?.cancel()
        chatJoinRetryJob = null
        RongChatRoomManager.setOnMessageListener(null)
        RongChatRoomManager.setOnChatRoomBlockedListener(null)
        RongGroupManager.registerPrivateMessageListener(privateChatMessageListenerKey, null)
        heartbeatController.cancel()
        playbackQualityTracker.cancel()
        cancelPlaybackRecovery()
        persistGuestWatchProgress()
        guestHdTickerJob?.cancel()
        guestHdTickerJob = null
        guestHdPolicyFallbackJob?.cancel()
        guestHdPolicyFallbackJob = null
        guestPromptController.dismiss()
        fakeGuestEntryJob?.cancel()
        fakeGuestEntryJob = null
        rongConnected = false
        if (chatRoomId.isNotBlank()) {
            RongChatRoomManager.quitChatRoom(chatRoomId)
        }
        if (chatRoomId.isNotBlank()) {
            RongChatRoomManager.clearChatCryptoKey(chatRoomId)
        }
        danmakuJob?.cancel()
        danmakuJob = null
        hideControlsJob?.cancel()
        hideControlsJob = null
        replaySeekController.reset()
        // This removes a pending surface rebind so it cannot touch the player view after teardown.
        exitCleanupHandler.removeCallbacks(playerSurfaceRebindRunnable)
        noticeController.stopAutoScroll(false)
        liveEndReviewDialog?.dismiss()
        liveEndReviewDialog = null
        binding.playerView.player = null
        // Playback is paused only when the activity is really finishing and was not told to keep
        // playing. Destruction for a configuration change keeps playback running.
        if (isFinishing && !keepPlaybackOnFinish) {
            mediaController?.playWhenReady = false
        }
        schedulePlaybackCleanup(isFinishing && !keepPlaybackOnFinish)
        mediaController = null
        controllerFuture = null
        scheduleCastCleanup()
        secureScreenGuard.release()
        super.onDestroy()
        // The pending room is cleared before posting so it opens once. Posting runs it after this
        // destruction has fully returned.
        val pendingRoom = pendingMultiWatchRoom
        if (pendingRoom != null) {
            pendingMultiWatchRoom = null
            Handler(Looper.getMainLooper()).post { openMultiWatchRoom(pendingRoom) }
        }
    }

    override fun onPause() {
        playbackPageResumed = false
        playbackQualityTracker.setPlaybackActive(false)
        // The private message listener is dropped while paused and registered again in onResume.
        RongGroupManager.registerPrivateMessageListener(privateChatMessageListenerKey, null)
        noticeController.stopAutoScroll(false)
        heartbeatController.flushAsync()
        persistGuestWatchProgress()
        guestHdTickerJob?.cancel()
        guestHdTickerJob = null
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        playbackPageResumed = true
        // When the live feature is off, the page closes before any other resume work runs.
        if (!LiveFeatureSwitch.isEnabled()) {
            closeForDisabledLiveFeature()
            return
        }
        viewModel.fetchLiveLoginPromptPolicy(true)
        KLiveFullscreenWindowController.apply(this, isLandscapeMode())
        val surfaceColor = ContextCompat.getColor(this, R.color.live_detail_surface_color)
        binding.layoutTabBar.setBackgroundColor(surfaceColor)
        binding.layoutContentContainer.setBackgroundColor(surfaceColor)
        binding.layoutInputBar
            .setBackgroundColor(ContextCompat.getColor(this, R.color.live_detail_input_bar_color))
        applyProductLiveRoomShell()
        applyChatBarAuthState()
        renderContentTab(currentTab, false)
        registerLivePrivateChatUnreadListener()
        refreshPrivateChatUnreadFromLocalConversation()
        refreshNoticeIfNeeded()
        ensureVisiblePlayback()
        syncPlaybackQualityActivity()
        // A logged-in viewer has all guest timers and prompts cleared.
        if (!isGuestLiveViewer()) {
            guestHdTickerJob?.cancel()
            guestHdTickerJob = null
            guestHdPolicyFallbackJob?.cancel()
            guestHdPolicyFallbackJob = null
            guestPromptController.dismiss()
            refreshCurrentUserInfoIfNeeded()
            ensureLoggedInChatIdentity()
            return
        }
        // Until the prompt policy arrives, guests get no HD countdown, only the fallback timer.
        if (!liveLoginPromptPolicyReady) {
            guestHdTickerJob?.cancel()
            guestHdTickerJob = null
            ensureGuestPromptPolicyFallback()
            viewModel.fetchLiveLoginPromptPolicy()
            return
        }
        reloadGuestWatchProgress()
        maybeShowSecondRoomRegistrationPrompt()
        ensureGuestHdCountdownWhileVisible()
        if (shouldPausePlaybackForForcedGuestPrompt()) {
            pausePlaybackForForcedGuestPrompt()
        }
    }

    override fun onStart() {
        super.onStart()
        KLivePlaybackRecoveryOwner.setVisible(playbackRecoveryOwner, true)
        // A new observer is created on every start and closed in onStop and onDestroy.
        playbackNetworkObserver = KPlaybackNetworkObserver(this) { ensureVisiblePlayback() }
        noticeController.applyVisibilityForState()
        if (controlsVisible) {
            replaySeekController.updateAvailability()
            scheduleControlsAutoHide()
        }
    }

    override fun onStop() {
        playbackPageResumed = false
        cancelPlaybackRecovery()
        playbackQualityTracker.setPlaybackActive(false)
        playbackNetworkObserver?.close()
        playbackNetworkObserver = null
        KLivePlaybackRecoveryOwner.setVisible(playbackRecoveryOwner, false)
        noticeController.stopAutoScroll(false)
        danmakuJob?.cancel()
        danmakuJob = null
        hideControlsJob?.cancel()
        hideControlsJob = null
        replaySeekController.stopUpdates()
        detachPlayerSurface()
        super.onStop()
    }

    /**
     * Fullscreen window settings are applied again each time focus returns, as in onResume.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus) {
            KLiveFullscreenWindowController.apply(this, isLandscapeMode())
        }
    }

}
