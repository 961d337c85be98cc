package com.cynoza.qkyz.screen.live

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.lifecycleScope
import androidx.media3.common.Player
import androidx.media3.session.MediaController
import com.cynoza.qkyz.R
import com.cynoza.qkyz.binding.KActivityLiveDetailBinding
import com.cynoza.qkyz.foundation.base.KShyBaseActivity
import com.cynoza.qkyz.foundation.support.showToast
import com.cynoza.qkyz.presentation.KLiveViewModel
import com.cynoza.qkyz.support.appString
import com.dorvetor.qyty.data.AnchorFollowChangedEvent
import com.dorvetor.qyty.data.LiveChatBlockStore
import com.dorvetor.qyty.data.LiveChatCryptoKey
import com.dorvetor.qyty.data.LiveChatHistoryItem
import com.dorvetor.qyty.data.LiveHeartbeatResult
import com.dorvetor.qyty.data.LiveItem
import com.dorvetor.qyty.data.LiveLoginPromptPolicy
import com.dorvetor.qyty.data.LiveReservationItem
import com.dorvetor.qyty.data.MatchAnchorItem
import com.dorvetor.qyty.data.MatchItem
import com.dorvetor.qyty.data.ScopedImTokenResult
import com.dorvetor.tybase.cache.UserCache
import com.dorvetor.tybase.im.RongChatRoomManager
import com.dorvetor.tybase.model.LiveChatMessage
import com.dorvetor.tybase.model.UseInfo
import io.rong.imlib.IRongCoreEnum
import kotlinx.coroutines.Job

class KLiveDetailActivity : KShyBaseActivity<KLiveViewModel, KActivityLiveDetailBinding>() {

    private var liveId: Int = 0
    private var anchorUid: Int = 0
    private lateinit var currentTab: KLiveContentTab
    private var liveDetailApplied: Boolean = false
    private var chatRoomId: String = ""
    private var chatFragment: KLiveDetailChatFragment? = null
    private var liveLoginPromptPolicy: LiveLoginPromptPolicy? = null
    private var liveLoginPromptPolicyReady: Boolean = false
    private var guestHdPolicyFallbackJob: Job? = null
    private var guestHdTickerJob: Job? = null
    private var chatRoomKickHandled: Boolean = false
    private var chatTokenRefreshAttempted: Boolean = false
    private var chatTokenRequesting: Boolean = false
    private var rongConnected: Boolean = false
    private var chatConnectedAsLoggedIn: Boolean = false
    private var isFollowed: Boolean = false
    private var floatWindowOpenPending: Boolean = false
    private val guestPromptController by lazy {
        KLiveGuestPromptController(
            this,
            { liveLoginPromptPolicy },
            { isGuestPromptClosable() },
            { isGuestLiveViewer() },
            { pausePlaybackForForcedGuestPrompt() },
            { resumePlaybackAfterGuestPromptDismiss() },
            { restartGuestHdPromptCountdownAfterClose() }
        )
    }
    private val danmakuRenderer by lazy {
        KLiveDanmakuRenderer(
            binding.danmakuContainer,
            { displayController.danmakuEnabled }
        )
    }
    private val displayController by lazy {
        KLiveDisplayController(this, binding, noticeController, ::renderInputBarVisibility)
    }
    private val noticeController by lazy {
        KLiveNoticeController(this, binding, { isLandscapeMode() }, { currentTab })
    }

    private var playbackErrorCount: Int = 0
    private var mediaController: MediaController? = null
    private var streamUrl: String = ""
    private var liveViewers: Int = 0
    private var liveEndReviewDialog: KLiveEndReviewDialog? = null
    private val exitCleanupHandler by lazy { Handler(Looper.getMainLooper()) }
    private var keepPlaybackOnFinish = false
    private var pendingMultiWatchRoom: MatchAnchorItem? = null
    private val matchPanelController by lazy {
        KLiveMatchPanelController { anchorUid }
    }
    private val heartbeatController by lazy {
        KLiveHeartbeatController(
            lifecycle,
            lifecycleScope,
            trackController,
            { liveId },
            { mediaController },
            { viewModel.watchProgressOwner() },
            { progress -> viewModel.persistWatchProgress(progress) },
            { viewModel.retryPendingWatchProgress() }
        )
    }

    companion object {

        fun onJoinRoomMessage(activity: KLiveDetailActivity, message: LiveChatMessage) {
            activity.runOnUiThread { dispatchChatRoomMessage(activity, message) }
        }

        fun dispatchChatRoomMessage(activity: KLiveDetailActivity, message: LiveChatMessage) {
            if (!activity.isFinishing && !activity.isDestroyed) {
                activity.handleChatRoomMessage(message)
            }
        }

        fun onJoinRoomKicked(activity: KLiveDetailActivity, roomId: String, kickTime: Long) {
            // Kicks for any room other than the current chat room are ignored.
            if (roomId == activity.chatRoomId) {
                activity.runOnUiThread { dispatchChatRoomKicked(activity) }
            }
        }

        fun dispatchChatRoomKicked(activity: KLiveDetailActivity) {
            if (!activity.isFinishing && !activity.isDestroyed) {
                activity.handleChatRoomKicked()
            }
        }

        // The join callback reports the login flag first, then whether joining succeeded.
        fun onJoinRoomResult(
            activity: KLiveDetailActivity,
            loggedIn: Boolean,
            connected: Boolean,
            code: IRongCoreEnum.CoreErrorCode?
        ) {
            // Arguments are passed in swapped order to match handleChatJoinResult, which takes
            // connected before the login flag.
            activity.runOnUiThread { handleChatJoinResult(activity, connected, loggedIn, code) }
        }

        fun handleChatJoinResult(
            activity: KLiveDetailActivity,
            connected: Boolean,
            chatConnectedAsLoggedIn: Boolean,
            code: IRongCoreEnum.CoreErrorCode?
        ) {
            // Join results can arrive after the screen has started closing; state is left
            // untouched then.
            if (activity.isFinishing || activity.isDestroyed) return
            if (connected) {
                // A successful join re-arms kick handling and the one-time token refresh, so a
                // later kick or token failure is handled again.
                activity.chatRoomKickHandled = false
                activity.chatTokenRefreshAttempted = false
                activity.rongConnected = true
                activity.chatConnectedAsLoggedIn = chatConnectedAsLoggedIn
                activity.showLocalEntryHint()
                activity.showRoomWarningMessageOnce()
                activity.sendEntryMessageOnce()
                activity.heartbeatController.start()
            } else {
                activity.rongConnected = false
                activity.chatConnectedAsLoggedIn = false
                // A blocked-room error is handled as a kick and returns, so onChatJoinFailed does
                // not also run.
                if (RongChatRoomManager.isChatRoomBlockedError(code)) {
                    activity.handleChatRoomKicked()
                    return
                }
                activity.onChatJoinFailed()
            }
        }

        fun onJoinRoomRetriesFailed(activity: KLiveDetailActivity) {
            activity.onChatJoinFailed()
        }

        fun onPlaybackFailureSync(activity: KLiveDetailActivity, controller: MediaController) {
            activity.syncPlaybackQualityActivity()
            // Tracking restarts with the current URL and error count. A player already buffering
            // is reported at once, since that state began before tracking started.
            activity.playbackQualityTracker.start(activity.streamUrl, activity.playbackErrorCount)
            if (controller.playbackState == Player.STATE_BUFFERING) {
                activity.playbackQualityTracker.onBuffering()
            }
        }

        fun onAnchorFollowChanged(activity: KLiveDetailActivity, event: AnchorFollowChangedEvent) {
            // Early return when the event is for another anchor or the state is unchanged, so the
            // follow button is not re-rendered needlessly.
            if (event.anchorUid.toLong() != activity.anchorUid.toLong() || activity.isFollowed == event.followed) return
            activity.isFollowed = event.followed
            activity.renderFollowButton()
            activity.updatePrivateChatFragmentState()
        }

        fun onLiveItemLoaded(activity: KLiveDetailActivity, item: LiveItem?) {
            // With no detail but a known stream URL, playback and chat still start from what is
            // already known.
            if (item != null) {
                activity.applyLiveDetail(item)
                activity.applySecureScreenPolicy(item)
            } else if (activity.streamUrl.isNotBlank()) {
                activity.setupPlayer()
                activity.setupContentFragments()
                activity.connectAndJoinChatRoom()
            } else {
                showToast(appString(R.string.livedetailactivity_code_text_2))
                activity.showOfflineRecommend()
            }
        }

        fun onLiveItemNotice(activity: KLiveDetailActivity, item: LiveItem?) {
            val notice = item ?: return
            // Notices are ignored until the detail has been applied, and only for the current live
            // id.
            if (!activity.liveDetailApplied || notice.id != activity.liveId) return
            activity.renderNoticeFromDetail(notice)
        }

        fun onLoginPromptPolicy(activity: KLiveDetailActivity, policy: LiveLoginPromptPolicy?) {
            // Any non-null policy cancels the fallback job, even for logged-in viewers, because
            // the real policy has arrived.
            policy ?: return
            activity.liveLoginPromptPolicy = policy
            activity.liveLoginPromptPolicyReady = true
            activity.guestHdPolicyFallbackJob?.cancel()
            activity.guestHdPolicyFallbackJob = null
            if (!activity.isGuestLiveViewer()) return
            // A disabled policy stops the guest ticker and closes any open prompt.
            if (!policy.enabled) {
                activity.guestHdTickerJob?.cancel()
                activity.guestHdTickerJob = null
                activity.guestPromptController.dismiss()
                return
            }
            // The ticker is cancelled before progress is reloaded, so the countdown restarts from
            // the reloaded value.
            activity.guestHdTickerJob?.cancel()
            activity.guestHdTickerJob = null
            activity.reloadGuestWatchProgress()
            activity.maybeShowSecondRoomRegistrationPrompt()
            activity.ensureGuestHdCountdownWhileVisible()
        }

        fun onChatTokenResult(activity: KLiveDetailActivity, result: ScopedImTokenResult?) {
            result ?: return
            // Results from a superseded token request are dropped before any state changes,
            // including the requesting flag.
            if (!activity.viewModel.isCurrentImToken(result)) return
            val loggedInToken = result.loggedIn
            activity.chatTokenRequesting = false
            val imToken = result.data?.token.orEmpty()
            // A blank token counts as a failed join, with the connection flags cleared.
            if (imToken.isBlank()) {
                activity.rongConnected = false
                activity.chatConnectedAsLoggedIn = false
                activity.onChatJoinFailed()
                return
            }
            // The token's login kind no longer matches the viewer's current state, so a new token
            // is requested instead of connecting with this one.
            if (loggedInToken != !activity.isGuestLiveViewer()) {
                activity.requestChatTokenIfNeeded(true)
                return
            }
            if (loggedInToken) {
                // Only logged-in tokens go into UserCache; guest tokens are never cached.
                UserCache.getInstance().imToken = imToken
            }
            activity.connectChatWithToken(
                imToken,
                loggedInToken,
                loggedInToken && !RongChatRoomManager.isConnectedWithToken(imToken)
            )
        }

        fun onLiveChatCryptoKey(activity: KLiveDetailActivity, crypto: LiveChatCryptoKey?) {
            // A key is installed only when every field is present; otherwise any key for the
            // current room is cleared.
            if (crypto != null && crypto.enabled && crypto.chatroomId.isNotBlank() && crypto.keyVersion.isNotBlank() && crypto.key.isNotBlank()) {
                RongChatRoomManager.setChatCryptoKey(crypto.chatroomId, crypto.keyVersion, crypto.key)
            } else if (activity.chatRoomId.isNotBlank()) {
                RongChatRoomManager.clearChatCryptoKey(activity.chatRoomId)
            }
            activity.renderEncryptedNoticeIfAvailable()
        }

        fun onChatHistoryLoaded(activity: KLiveDetailActivity, items: List<LiveChatHistoryItem>?) {
            // Blank messages, messages from before the current session and messages from blocked
            // senders are dropped from history.
            activity.chatFragment?.appendMessages(
                items.orEmpty().filter { it.content.isNotBlank() }.map { it.toLiveChatMessage() }
                    .filterNot { activity.isBeforeCurrentLiveSession(it) }
                    .filterNot { LiveChatBlockStore.isBlocked(it.senderId) }
            )
        }

        fun onUserInfoLoaded(activity: KLiveDetailActivity, user: UseInfo?) {
            // Guest viewers never overwrite the cached user.
            if (user != null && !activity.isGuestLiveViewer()) {
                UserCache.getInstance().setUser(user)
                activity.applyCurrentChatUserInfo()
            }
        }

        fun onHeartbeatResult(activity: KLiveDetailActivity, result: LiveHeartbeatResult?) {
            // Negative viewer counts are ignored and the last known count is kept.
            if (result != null && result.viewers >= 0) activity.liveViewers = result.viewers
        }

        fun onNextLiveListChanged(activity: KLiveDetailActivity, list: List<LiveReservationItem>?) {
            activity.liveEndReviewDialog?.updateNextLive(activity.resolveNextLiveForEndReview(list.orEmpty()))
        }

        fun createMatchItemForPanel(activity: KLiveDetailActivity): MatchItem? {
            val panel = activity.matchPanelController
            // A panel without a positive match id and a sport yields no match item.
            if (panel.matchId <= 0 || panel.matchSport.isBlank()) return null
            return MatchItem(
                "",
                "",
                "",
                panel.matchHomeTeam,
                panel.matchAwayTeam,
                "",
                "",
                matchId = panel.matchId.toString(),
                sport = panel.matchSport
            )
        }

        fun onMultiWatchRoomPending(activity: KLiveDetailActivity, room: MatchAnchorItem) {
            // Selecting the current room does nothing. Otherwise playback is not kept after
            // finish, and the pending room is stored for reopening.
            if (room.liveId != activity.liveId && !activity.isFinishing) {
                activity.pendingMultiWatchRoom = room
                activity.keepPlaybackOnFinish = false
                activity.finish()
            }
        }

        fun onBackButtonClick(activity: KLiveDetailActivity) {
            activity.onBack()
        }

        fun reopenMultiWatchRoom(activity: KLiveDetailActivity, item: MatchAnchorItem) {
            start(activity, item.liveId, item.liveTitle, source = "multi_watch")
        }

        // Retries playback when the player should be playing but has reported errors.
        fun recoverPlaybackIfStalled(activity: KLiveDetailActivity) {
            val controller = activity.mediaController
            // Recovery runs only when playback is wanted and there is a player error or a counted
            // failure.
            if (controller != null && controller.playWhenReady &&
                (controller.playerError != null || activity.playbackErrorCount > 0)
            ) {
                activity.tryRecoverPlayback()
            }
        }

        fun finishIfActive(activity: KLiveDetailActivity) {
            if (!activity.isFinishing && !activity.isDestroyed) {
                activity.finish()
            }
        }

        fun onOverlayPermissionResult(activity: KLiveDetailActivity) {
            // The pending flag is consumed once. Without that request, the result continues the
            // exit-with-floating-window flow.
            if (activity.floatWindowOpenPending) {
                activity.floatWindowOpenPending = false
                if (activity.canDrawOverlayPermission()) {
                    activity.openFloatingWindowAndMaybeFinish(true)
                    return
                }
                showToast(appString(R.string.livedetailactivity_code_text_1))
                return
            }
            activity.handleExitWithFloatingWindow()
        }

        // ==================== 字符串提取辅助函数 ====================
        fun getLivePlaybackRule(activity: KLiveDetailActivity, stringResId: Int): String {
            return activity.getString(stringResId)
        }
    }

}
