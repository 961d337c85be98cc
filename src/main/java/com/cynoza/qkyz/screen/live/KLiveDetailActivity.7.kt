package com.cynoza.qkyz.screen.live

import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import androidx.media3.common.TrackSelectionOverride
import androidx.media3.session.MediaController
import com.cynoza.qkyz.R
import com.cynoza.qkyz.binding.KActivityLiveDetailBinding
import com.cynoza.qkyz.foundation.base.KShyBaseActivity
import com.cynoza.qkyz.foundation.event.KFlowEvent
import com.cynoza.qkyz.foundation.support.gone
import com.cynoza.qkyz.foundation.support.showToast
import com.cynoza.qkyz.presentation.KLiveViewModel
import com.cynoza.qkyz.support.appString
import com.dorvetor.qyty.data.AnchorFollowChangedEvent
import com.dorvetor.qyty.data.GuestRegistrationGate
import com.dorvetor.qyty.data.LiveChatBlockStore
import com.dorvetor.qyty.data.LiveItem
import com.dorvetor.qyty.data.LiveLoginPromptCountScope
import com.dorvetor.qyty.data.LiveLoginPromptPolicy
import com.dorvetor.qyty.data.MessageFeatureStore
import com.dorvetor.tybase.cache.UserCache
import com.dorvetor.tybase.im.RongChatRoomManager
import com.dorvetor.tybase.model.LiveChatMessage
import io.rong.imlib.model.Conversation
import io.rong.imlib.model.Message
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.Job
import unnamed.ScreenCaptureGuard
import unnamed.isGuestUser

/**
 * 直播详情页（播放 + 弹幕 + 聊天 + 推荐）
 */
class KLiveDetailActivity : KShyBaseActivity<KLiveViewModel, KActivityLiveDetailBinding>() {

    private var anchorUid: Int = 0
    private var chatConnectedAsLoggedIn: Boolean = false
    private var chatFragment: KLiveDetailChatFragment? = null
    private var chatJoinRetryJob: Job? = null
    private var chatRoomKickHandled: Boolean = false
    private var exitByFloatPending: Boolean = false
    private var floatWindowRatioType: Int = 0
    private var guestHdForcePausePending: Boolean = false
    private var hideControlsJob: Job? = null
    private var keepPlaybackOnFinish: Boolean = false
    private var liveId: Int = 0
    private var liveIsReplay: Boolean = false
    private var liveSessionStartAtMs: Long = 0L
    /** 全局 mediaController */
    private var mediaController: MediaController? = null
    private var playbackErrorCount: Int = 0
    private var playbackRecoveryRunner: KLivePlaybackRecoveryRunner<LiveItem>? = null
    private lateinit var playerGestureController: KLivePlayerGestureController
    private var recRank: Int = 0
    private var rongConnected: Boolean = false
    /** 播放规则 */
    private val livePlaybackRules = KLivePlaybackRules { liveIsReplay }
    val secureScreenGuard by lazy { ScreenCaptureGuard(this) }
    private var controlsVisible: Boolean = false
    val exitCleanupHandler by lazy { Handler(Looper.getMainLooper()) }
    val matchPanelController by lazy { KLiveMatchPanelController(this) }
    private var chatRoomId: String = ""
    private var streamUrl: String = ""
    private val liveEdgeRecoveryBudget = KLivePlaybackRecoveryPolicy.LiveEdgeBudget()
    private var liveLoginPromptPolicy: LiveLoginPromptPolicy = guestPromptFallbackPolicy()
    /** 已加载过历史消息的聊天室 */
    private var chatHistoryLoadedRoomId: String? = null
    private var recRequestId: String = ""
    private var recScene: String = ""
    private var recAlgorithmVersion: String = ""
    private var recSourcePage: String = ""
    private var recSourcePosition: String = ""
    val trackController by lazy { KLiveDetailTrackController(this) }
    val playbackQualityTracker by lazy { KLivePlaybackQualityTracker(this) }
    val heartbeatController by lazy { KLiveHeartbeatController(this) }
    val commentInputController by lazy { KLiveCommentInputController(this) }
    val noticeController by lazy { KLiveNoticeController(this) }
    val displayController by lazy { KLiveDisplayController(this) }
    val replaySeekController by lazy { KLiveReplaySeekController(this) }
    val danmakuRenderer by lazy { KLiveDanmakuRenderer(this) }
    val contentTabController by lazy { KLiveContentTabController(this) }
    val guestPromptController by lazy { KLiveGuestPromptController(this) }

    /**
     * 每个聊天室只拉取一次历史消息
     */
    fun fetchChatHistoryOnce() {
        // A blank room id never fetches. The room is marked before the request, so a failed or
        // empty response is not retried for the same room. A new room id fetches again.
        if (chatRoomId.isBlank() || chatHistoryLoadedRoomId == chatRoomId) return
        chatHistoryLoadedRoomId = chatRoomId
        viewModel.fetchLiveChatHistory(liveId = liveId, chatroomId = chatRoomId, count = 50)
    }

    fun findVideoTrackOverride(
        controller: MediaController,
        targetQuality: Int
    ): TrackSelectionOverride? = livePlaybackRules.findVideoTrackOverride(controller, targetQuality)

    override fun finish() {
        prepareFastExit()
        super.finish()
        // Zero animations make the exit immediate.
        overridePendingTransition(0, 0)
    }

    /**
     * 格式化下一次开播时间
     */
    fun formatLiveEndNextTime(nextTimeSeconds: Long): String {
        // Non-positive times yield an empty string. Seconds are scaled to milliseconds and
        // formatted in the device's default time zone.
        if (nextTimeSeconds <= 0L) return ""
        val formatter = SimpleDateFormat("MM月dd日 HH:mm", Locale.CHINA)
        return formatter.format(Date(nextTimeSeconds * 1000))
    }

    /**
     * 本地兜底的游客登录提示策略。
     */
    fun guestPromptFallbackPolicy(): LiveLoginPromptPolicy {
        // 2 * 60 * 1000 = 120000 ms, counted per room. This is also used whenever the server
        // policy is null.
        return LiveLoginPromptPolicy(
            true,
            2 * 60 * 1000L,
            LiveLoginPromptCountScope.ROOM,
            true
        )
    }

    fun handleChatRoomKicked() {
        // Kicks can arrive more than once; only the first stops retries and the heartbeat, quits
        // the room and exits.
        if (chatRoomKickHandled) return
        chatRoomKickHandled = true
        chatJoinRetryJob?.cancel()
        chatJoinRetryJob = null
        heartbeatController.cancel()
        rongConnected = false
        chatConnectedAsLoggedIn = false
        if (!chatRoomId.isBlank()) {
            RongChatRoomManager.quitChatRoom(chatRoomId)
        }
        showToast(appString(R.string.livedetailactivity_code_text_20))
        prepareFastExit()
        finish()
    }

    fun handleChatRoomMessage(message: LiveChatMessage) {
        val displayMessage = normalizeChatDisplayMessage(message)
        if (LiveChatBlockStore.isBlocked(displayMessage.senderId)) return
        val pulledHistoryMessage = isPulledHistoryMessage(displayMessage)
        // Only pulled history is filtered by session time; live messages always pass.
        if (pulledHistoryMessage && isBeforeCurrentLiveSession(displayMessage)) return
        // Entry notices never reach the chat list or danmaku. Only live ones show a hint, so
        // replayed history does not repeat old entries.
        if (displayMessage.messageType == "live_entry" || displayMessage.content == "进入了直播间") {
            if (!pulledHistoryMessage) {
                showEntryHint("${displayMessage.name} 进入了直播间")
            }
            return
        }
        chatFragment?.appendMessage(displayMessage)
        if (shouldEmitDanmaku(displayMessage, pulledHistoryMessage)) {
            danmakuRenderer.emit("${displayMessage.name}: ${displayMessage.content}")
        }
    }

    fun handleExitWithFloatingWindow() {
        // Without overlay permission the page just closes, and keepPlaybackOnFinish is cleared so
        // playback is not kept.
        if (canDrawOverlayPermission()) {
            exitByFloatPending = false
            openFloatingWindowAndMaybeFinish(shouldFinish = true)
            return
        }
        keepPlaybackOnFinish = false
        exitByFloatPending = false
        finish()
    }

    fun handlePlaybackFailure(shouldRecover: Boolean) {
        // Checks run in order: not visible, no stream URL (show the offline recommendation), and a
        // recovery already running, so two recoveries never overlap.
        if (!canRecoverVisiblePlayback()) return
        if (streamUrl.isBlank()) {
            showToast(appString(R.string.livedetailactivity_code_text_5))
            showOfflineRecommend()
            return
        }
        if (playbackRecoveryRunner?.isRunning() == true) return

        if (shouldRecover) {
            val controller = mediaController ?: return
            if (!KLivePlaybackRestart.recoverLiveEdge(
                    controller,
                    liveIsReplay,
                    liveEdgeRecoveryBudget,
                    SystemClock.elapsedRealtime(),
                    {
                        // The callback may run later, so visibility is checked again before
                        // resuming.
                        if (canRecoverVisiblePlayback(controller)) {
                            controller.play()
                        }
                    }
                )
            ) {
                // Raises the count to at least 3 after a failed live-edge recovery, so 0 becomes 3
                // while 5 becomes 6; tryRecoverPlayback then starts from this higher count.
                playbackErrorCount = maxOf(playbackErrorCount + 1, 3)
                tryRecoverPlayback()
            }
            return
        }

        // Fallback order is HLS first, then a lower quality. The error count only grows when
        // neither switch is possible.
        if (!switchToHlsIfAvailable("flv_to_hls") &&
            !switchToLowerQualityIfAvailable("playback_failure_lower_quality")
        ) {
            playbackErrorCount++
            tryRecoverPlayback()
        }
    }

    fun handlePlaybackQualityStall(reason: String) {
        if (!canRecoverVisiblePlayback()) return
        if (streamUrl.isBlank()) return
        if (playbackRecoveryRunner?.isRunning() == true) return
        // Stalls are ignored while a forced guest prompt or the guest HD pause holds playback.
        if (shouldPausePlaybackForForcedGuestPrompt()) return
        if (guestHdForcePausePending) return

        val controller = mediaController
        // A user-paused player is not a stall. With no controller yet, recovery still goes ahead.
        if (controller != null && !controller.playWhenReady) return

        // 优先切换到 HLS，否则降级画质，都不可用时重试播放。
        if (switchToHlsIfAvailable(reason)) return
        if (switchToLowerQualityIfAvailable(reason)) return
        playbackErrorCount++
        tryRecoverPlayback(shouldRecoverLiveEdge = true)
    }

    fun hideControls() {
        controlsVisible = false
        // hideControls may run before setupPlayerGestureControl. Reading an uninitialised lateinit
        // would throw.
        if (::playerGestureController.isInitialized) {
            playerGestureController.hide()
        }
        binding.layoutReplaySeek.gone()
        replaySeekController.stopUpdates()
        binding.layoutVideoControls.gone()
        hideControlsJob?.cancel()
        hideControlsJob = null
    }

    override fun initObserve() {
        KFlowEvent.observe(this, AnchorFollowChangedEvent::class.java) { setupFollow() }
        viewModel.liveDetail.observe(this) { bindHeader() }
        viewModel.liveNoticeDetail.observe(this) { noticeController.setup() }
        viewModel.liveLoginPromptPolicy.observe(this) { policy ->
            liveLoginPromptPolicy = policy ?: guestPromptFallbackPolicy()
        }
        viewModel.imTokenData.observe(this) { applyChatBarAuthState() }
        // History is requested when the chat key arrives. fetchChatHistoryOnce keeps repeated
        // emissions to one fetch per room.
        viewModel.liveChatCryptoKey.observe(this) { fetchChatHistoryOnce() }
        viewModel.liveChatHistory.observe(this) { history ->
            history?.forEach { handleChatRoomMessage(it) }
        }
        viewModel.currentUserInfo.observe(this) { applyChatBarAuthState() }
        viewModel.liveHeartbeat.observe(this) { bindHeader() }
        viewModel.reservationList.observe(this) { bindHeader() }
    }

    override fun initView(binding: KActivityLiveDetailBinding) {
        KLivePlaybackInsets.install(binding.root)
        // Missing extras leave liveId and the rank at 0 and the strings empty.
        liveId = intent.getIntExtra("extra_live_id", 0)
        floatWindowRatioType = intent.getIntExtra("extra_float_ratio", 0)
        recRequestId = intent.getStringExtra("extra_rec_request_id").orEmpty()
        recScene = intent.getStringExtra("extra_rec_scene").orEmpty()
        recRank = intent.getIntExtra("extra_rec_rank", 0)
        recAlgorithmVersion = intent.getStringExtra("extra_algorithm_version").orEmpty()
        recSourcePage = intent.getStringExtra("extra_source_page").orEmpty()
        recSourcePosition = intent.getStringExtra("extra_source_position").orEmpty()
        bindHeader()
        noticeController.setup()
        setupPlayerGestureControl()
        setupVideoControls()
        setupReplaySeekControl()
        setupCastController()
        setupContentPager()
        contentTabController.setup()
        setupFollow()
        commentInputController.setupInputBar()
        applyProductLiveRoomShell()
        KMultiWatchController.install(
            this,
            this,
            this,
            binding.layoutBelowVideoContent,
            binding.layoutBelowVideoContent.indexOfChild(binding.layoutInputBar),
            { liveId },
            { hideControls() }
        )
        applyChatBarAuthState()
        displayController.renderOrientationUi()
        displayController.renderOrientationLockUi()
        displayController.renderDanmakuUi()
        scheduleControlsAutoHide()
        connectToPlaybackService()
        viewModel.fetchLiveLoginPromptPolicy()
        viewModel.fetchLiveDetail(liveId)
    }

    fun isAnchorSelf(): Boolean {
        val user = UserCache.getInstance().getUser() ?: return false
        // While anchorUid is still 0, nobody counts as the anchor.
        return anchorUid > 0 && user.id == anchorUid
    }

    fun isBeforeCurrentLiveSession(message: LiveChatMessage): Boolean {
        // History from before this session is dropped, with 5000 ms of tolerance. If the session
        // starts at 100000, a message at 94000 gives 99000 < 100000 and is dropped, while one at
        // 96000 is kept. A zero on either side never drops anything.
        return liveSessionStartAtMs > 0L && message.sentTime > 0L &&
            message.sentTime + 5000L < liveSessionStartAtMs
    }

    fun isCurrentStreamChanged(controller: MediaController): Boolean {
        val current = controller.currentMediaItem?.localConfiguration?.uri?.toString().orEmpty()
        val target = streamUrl.trim()
        // With no target URL the stream is never reported as changed. Only the target is trimmed,
        // so the comparison is exact against the player's URI.
        if (target.isBlank()) return false
        return current != target
    }

    fun isFlvUrl(url: String?): Boolean = livePlaybackRules.isFlvUrl(url)

    fun isGuestLiveViewer(): Boolean {
        // Every guest check also marks the guest as seen, including calls from
        // isGuestPromptClosable and isLoggedInChatIdentityReady.
        val guest = UserCache.isGuestUser()
        if (guest) {
            GuestRegistrationGate.markGuestSeen()
        }
        return guest
    }

    fun isGuestPromptClosable(): Boolean {
        if (!isGuestLiveViewer()) return true
        // Guests may close the prompt only if the policy allows it and registration is not forced.
        // Logged-in users always may.
        return liveLoginPromptPolicy.closable && !GuestRegistrationGate.shouldForceRegister()
    }

    fun isHlsUrl(url: String?): Boolean = livePlaybackRules.isHlsUrl(url)

    fun isLandscapeMode(): Boolean = displayController.isLandscapeMode()

    fun isLikelyReplaySource(url: String): Boolean = livePlaybackRules.isLikelyReplaySource(url)

    fun isLoggedInChatIdentityReady(): Boolean {
        if (isGuestLiveViewer()) return false
        if (!chatConnectedAsLoggedIn) return false
        val imToken = UserCache.getInstance().getImToken()
        if (imToken.isBlank()) return false
        if (!RongChatRoomManager.isConnectedWithToken(imToken)) return false
        val connectedName = RongChatRoomManager.getCurrentUserName()
        // A connection still carrying the guest display name is not a logged-in identity.
        if (connectedName.isBlank() || connectedName == getString(R.string.live_guest_name)) return false
        return true
    }

    fun isPrivateChatMessageForCurrentAnchor(message: Message): Boolean {
        if (message.conversationType != Conversation.ConversationType.PRIVATE) return false
        // Without a known anchor id no private message matches.
        val anchorId = anchorUid.takeIf { it > 0 }?.toString() ?: return false
        val senderUserId = message.senderUserId ?: ""
        val currentUserId = RongChatRoomManager.getCurrentUserId()
        val selfId = UserCache.getInstance().getUser()?.id?.takeIf { it > 0 }?.toString() ?: ""
        // 自己发出的私信不算主播消息
        if (senderUserId == currentUserId || senderUserId == selfId) return false
        // Matches both directions: messages to the anchor and messages from the anchor.
        return message.targetId == anchorId || senderUserId == anchorId
    }

    fun isPrivateMessageEntryEnabled(): Boolean {
        return MessageFeatureStore.isCoupledEntryEnabled(
            resources.getBoolean(R.bool.live_private_chat_follows_message_tab)
        )
    }

}
