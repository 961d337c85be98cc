package com.cynoza.qkyz.screen.live

import android.os.Handler
import android.os.Looper
import androidx.media3.session.MediaController
import com.cynoza.qkyz.binding.KActivityLiveDetailBinding
import com.cynoza.qkyz.binding.KQkkLiveRoomProgramHeaderBinding
import com.cynoza.qkyz.foundation.base.KShyBaseActivity
import com.cynoza.qkyz.presentation.KLiveViewModel
import com.dorvetor.qyty.data.LiveItem
import com.dorvetor.qyty.data.LiveLoginPromptPolicy
import com.dorvetor.qyty.data.LiveNoticeCrypto
import com.dorvetor.qyty.data.LivePlaySource
import com.dorvetor.qyty.data.MatchAnchorItem
import com.dorvetor.qyty.data.YouthModeStore
import com.dorvetor.tybase.model.AccountIdentity
import java.util.LinkedHashMap
import java.util.LinkedHashSet
import kotlinx.coroutines.Job
import unnamed.OverlayPermissionContract
import unnamed.yd0

/**
 * Live detail screen: holds the playback, chat, guest-limit, float-window and recommendation state
 * for one live room.
 */
class KLiveDetailActivity :
    KShyBaseActivity<KLiveViewModel, KActivityLiveDetailBinding>() {

    companion object {
        const val CHATROOM_HISTORY_MESSAGE_COUNT = 50
        const val CHATROOM_JOIN_RETRY_BASE_DELAY_MS = 800L
        const val EXIT_CLEANUP_DELAY_MS = 350L
        const val EXTRA_ALGORITHM_VERSION = "extra_algorithm_version"
        const val EXTRA_FLOAT_RATIO = "extra_float_ratio"
        const val EXTRA_LIVE_ID = "extra_live_id"
        const val EXTRA_REC_RANK = "extra_rec_rank"
        const val EXTRA_REC_REQUEST_ID = "extra_rec_request_id"
        const val EXTRA_REC_SCENE = "extra_rec_scene"
        const val EXTRA_SOURCE_PAGE = "extra_source_page"
        const val EXTRA_SOURCE_POSITION = "extra_source_position"
        const val EXTRA_TITLE = "extra_title"
        const val FLOAT_WINDOW_START_DELAY_MS = 80L
        /**
         * 120_000 ms is two minutes.
         */
        const val GUEST_PROMPT_POLICY_FALLBACK_MS = 120_000L
        const val LANDSCAPE_FLOAT_FINISH_DELAY_MS = 160L
        const val LIVE_QUALITY_AUTO = "auto"
        const val LIVE_SESSION_HISTORY_GRACE_MS = 5000L
        const val MAX_CHATROOM_JOIN_RETRY_COUNT = 3
        const val MAX_PLAYBACK_RETRY_COUNT = 3
        /**
         * 60000 ms, so notice refreshes are at least one minute apart.
         */
        const val NOTICE_REFRESH_MIN_INTERVAL_MS = 60000L
        const val PAGE_NAME = "LiveDetailActivity"
        const val PLAYBACK_RETRY_DELAY_MS = 1200L
        const val PLAYER_SURFACE_REBIND_DELAY_MS = 240L
        const val REPORT_TYPE_ANCHOR = "anchor"
        const val REPORT_TYPE_MESSAGE = "message"
        const val REPORT_TYPE_ROOM = "room"
        const val RONG_CHATROOM_HISTORY_MESSAGE_COUNT = 0
        const val VIDEO_CONTROLS_STATUS_OVERLAP_DP = 8
    }

    private var anchorUid = 0
    private var castController: KLiveCastController? = null
    private var chatConnectedAsLoggedIn = false
    private var chatFragment: KLiveDetailChatFragment? = null
    private var chatJoinAttempt = 0
    private var chatJoinRetryJob: Job? = null
    private var chatRoomJoinStartedAtMs = 0L
    private var chatRoomKickHandled = false
    private var chatTokenRefreshAttempted = false
    private var chatTokenRequestLoggedIn = false
    private var chatTokenRequestOwner: AccountIdentity? = null
    private var chatTokenRequesting = false
    var classId: Int = 0
    private var contentPagerAdapter: KLiveContentPagerAdapter? = null
    private var contentPagerCallbackRegistered = false
    private var controllerFuture: yd0<MediaController>? = null
    private var danmakuJob: Job? = null
    private var exitByFloatPending = false
    private var fakeGuestEntryJob: Job? = null
    private var fastExitPrepared = false
    private var floatWindowOpenPending = false
    private var floatWindowRatioType = 0
    private var guestHdAccumulatedMs = 0L
    private var guestHdForcePausePending = false
    private var guestHdPlaybackWasPlaying = false
    private var guestHdPolicyFallbackJob: Job? = null
    private var guestHdTickerJob: Job? = null
    private var guestRoomEntryRecorded = false
    private var hideControlsJob: Job? = null
    private var hlsFallbackTried = false
    private var isFollowed = false
    private var keepPlaybackOnFinish = false
    private var lastNoticeRefreshAt = 0L
    private var liveAnchorFans = 0
    private var liveAnchorSessionCount = 0
    private var liveDetailApplied = false
    private var liveEndReviewDialog: KLiveEndReviewDialog? = null
    private var liveId = 0
    private var liveIsLive = false
    private var liveIsReplay = false
    private var liveIsSeekableReplay = false
    private var liveLoginPromptPolicyReady = false
    private var liveSessionStartAtMs = 0L
    private var liveViewers = 0
    private var mediaController: MediaController? = null
    private var pendingMultiWatchRoom: MatchAnchorItem? = null
    private var pendingNoticeCrypto: LiveNoticeCrypto? = null
    private var playbackCleanupScheduled = false
    private var playbackErrorCount = 0
    private var playbackNetworkObserver: KPlaybackNetworkObserver? = null
    private var playbackPageResumed = false
    /**
     * Null when no pause time is recorded; the resume rule below resets it to null.
     */
    private var playbackPausedAtMs: Long? = null
    private var playbackRecoveryRunner: KLivePlaybackRecoveryRunner<LiveItem>? = null
    private var playbackStoppedForExit = false
    private var playerGestureController: KLivePlayerGestureController? = null
    private var playerSetupPending = false
    private var playerSurfaceRebindPending = false
    private var privateChatFragment: KLiveDetailPrivateChatFragment? = null
    private var privateChatUnread = false
    private var qkkProgramHeaderBinding: KQkkLiveRoomProgramHeaderBinding? = null
    private var recRank = 0
    private var replayInitialSeekMs = 0L
    private var rongConnected = false
    private var scheduleFragment: KLiveDetailScheduleFragment? = null
    private var scheduleFragmentAnchorUid = 0
    private var scheduleFragmentLiveId = 0
    private var secureScreenEnabledForLive = false

    /**
     * The resume rule clears the pause time and marks setup pending before rebinding and playing.
     * With no controller yet, only the two fields change and nothing plays.
     */
    private val livePlaybackRules = KLivePlaybackRules {
            playbackPausedAtMs = null
            playerSetupPending = true
            mediaController?.let { bindPlayerView(it, false, true) }
            mediaController?.play()
        }
    /**
     * NONE skips locking, so the first access must come from a single thread. It also reads
     * binding.videoView, so it must not be touched before the binding exists.
     */
    private val secureScreenGuard by lazy(LazyThreadSafetyMode.NONE) { KLiveSecureScreenGuard(this, binding.videoView) }
    private var controlsVisible = true
    /**
     * Posts on the main looper, so cleanup runs on the main thread whichever thread schedules it.
     */
    private val exitCleanupHandler by lazy(LazyThreadSafetyMode.NONE) { Handler(Looper.getMainLooper()) }
    /**
     * The pending flag is cleared before binding, so it is reset even when the controller is null
     * and nothing is bound.
     */
    private val playerSurfaceRebindRunnable = Runnable {
        playerSurfaceRebindPending = false
        mediaController?.let { bindPlayerView(it, true, false) }
    }
    private var liveAnchorName = ""
    private var liveAnchorAvatar = ""
    private var liveCoverUrl = ""
    private var liveTitle = ""
    private var liveSport = ""
    /**
     * Only its identity matters: each screen instance gets its own new object.
     */
    private val playbackRecoveryOwner = Any()

    private var currentTab: KLiveContentTab = KLiveContentTab.CHAT
    private var contentTabs: List<KLiveContentTab> = listOf(KLiveContentTab.CHAT, KLiveContentTab.SCHEDULE)
    val matchPanelController by lazy { KLiveMatchPanelController(this, binding) }
    /**
     * Insertion-ordered set, so each live id is recorded once.
     */
    private val liveEndReviewHandledIds: MutableSet<Int> = LinkedHashSet()
    /**
     * Built from this instance's identity hash, so different activity instances normally get
     * different listener keys.
     */
    private val privateChatMessageListenerKey = "live_private_chat_${System.identityHashCode(this)}"
    private var scheduleFragmentAnchorName = ""
    private var scheduleFragmentSport = ""
    private var chatRoomId = ""
    private var streamUrl = ""
    private var streamUrlFlv = ""
    private var streamUrlHls = ""
    private var liveQualitySources: List<LivePlaySource> = emptyList()
    /**
     * Same value as LIVE_QUALITY_AUTO; keep the two in step.
     */
    private var selectedQualityKey = "auto"
    private val liveEdgeRecoveryBudget = KLivePlaybackRecoveryPolicy.LiveEdgeBudget()
    private var liveLoginPromptPolicy = LiveLoginPromptPolicy()
    private var lastChatUserInfoToken = ""
    private var entryMessageSentRoomId = ""
    private var warningMessageShownRoomId = ""
    private var chatHistoryLoadedRoomId = ""

    /**
     * Insertion-ordered, so iteration follows the order in which names were added.
     */
    private val fallbackAdminNameByKey: MutableMap<String, String> = LinkedHashMap()
    private var recRequestId: String = ""
    private var recScene: String = ""
    private var recAlgorithmVersion = ""
    private var recSourcePage = ""
    private var recSourcePosition = ""

    val trackController by lazy { KLiveDetailTrackController(this) }
    private val playbackQualityTracker by lazy { KLivePlaybackQualityTracker(this) }
    private val heartbeatController by lazy { KLiveHeartbeatController(this) }
    val commentInputController by lazy {
        // Passed as lambdas, so guest and landscape state are read at each call, not fixed when
        // the controller is built.
        KLiveCommentInputController(this, binding, { isGuestLiveViewer() }, { isLandscapeMode() }, {
            showGuestHdDialog()
        }, { text, onFailure ->
            sendComment(text, onFailure)
        })
    }

    val noticeController by lazy(LazyThreadSafetyMode.NONE) { KLiveNoticeController(this, binding) }
    private val displayController by lazy(LazyThreadSafetyMode.NONE) { KLiveDisplayController(this, binding) }
    /**
     * The lambdas give the controller the current controls visibility, controller and replay flags
     * each time, even after these fields change.
     */
    private val replaySeekController by lazy(LazyThreadSafetyMode.NONE) { KLiveReplaySeekController(this, binding, { controlsVisible }, { mediaController }, { liveIsSeekableReplay }, { liveId }) }
    private val danmakuRenderer by lazy(LazyThreadSafetyMode.NONE) { KLiveDanmakuRenderer(this, binding) }
    private val contentTabController by lazy(LazyThreadSafetyMode.NONE) { KLiveContentTabController(this, binding, matchPanelController, {
                // Private chat is offered only in another anchor's room and never in youth mode.
                anchorUid > 0 && !isAnchorSelf() && !YouthModeStore.isEnabled()
                && isPrivateMessageEntryEnabled()
            }, { privateChatUnread }, noticeController, {
                // Called back by the tab controller so the input bar follows tab changes.
                renderInputBarVisibility()
            }, { tab ->
                renderContentTab(tab)
            }, { contentTab ->
                trackController.trackLiveMatchTabClick(contentTab)
            }) }
    private val guestPromptController by lazy(LazyThreadSafetyMode.NONE) { KLiveGuestPromptController(this, binding, trackController) }
    /**
     * Registered as a field initializer, because activity-result launchers must be registered
     * before the activity reaches STARTED. The callback opens the system float window whatever the
     * result is.
     */
    private val overlayPermissionLauncher = registerForActivityResult(OverlayPermissionContract(3)) {
        openSystemFloatWindow()
    }
}
