/*
 * Runs the live-room screen: it plays a room's stream through a media3 MediaController bound to
 * KLivePlaybackService, joins the room's Rong IM chat room, and hosts the chat, private-chat,
 * schedule and match tabs beneath the video. initView reads the intent extras, builds the view
 * controllers, connects to the playback service and requests the live detail. The detail observer
 * then runs applyLiveDetail, which resolves the stream URLs, starts the player, builds the tab
 * fragments and joins the chat. Mutable fields are shared between lifecycle callbacks and the
 * lambdas handed to helper controllers, so those controllers read live values. Guest watch-time
 * prompts, floating-window exit, playback recovery with quality fallback, reporting and the
 * end-of-live review all run through the same fields.
 */
package com.cynoza.qkyz.screen.live

import android.app.AlertDialog
import android.content.ComponentName
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.provider.Settings
import android.util.Log
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.isVisible
import androidx.core.widget.TextViewCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.common.MediaMetadata
import androidx.media3.common.Player
import androidx.media3.common.TrackSelectionOverride
import androidx.media3.session.MediaController
import androidx.media3.session.SessionToken
import com.cynoza.qkyz.R
import com.cynoza.qkyz.binding.KActivityLiveDetailBinding
import com.cynoza.qkyz.binding.KQkkLiveRoomProgramHeaderBinding
import com.cynoza.qkyz.foundation.base.KShyBaseActivity
import com.cynoza.qkyz.foundation.event.KFlowEvent
import com.cynoza.qkyz.foundation.support.KAppearancePreference
import com.cynoza.qkyz.foundation.support.KUrlUtils
import com.cynoza.qkyz.foundation.support.clearClick
import com.cynoza.qkyz.foundation.support.click
import com.cynoza.qkyz.foundation.support.dp
import com.cynoza.qkyz.foundation.support.gone
import com.cynoza.qkyz.foundation.support.loadImg
import com.cynoza.qkyz.foundation.support.showToast
import com.cynoza.qkyz.foundation.support.visible
import com.cynoza.qkyz.foundation.support.visibleOrGone
import com.cynoza.qkyz.presentation.KLiveViewModel
import com.cynoza.qkyz.screen.login.KLoginActivity
import com.cynoza.qkyz.service.KLiveFloatingWindowService
import com.cynoza.qkyz.service.KLivePlaybackRecoveryOwner
import com.cynoza.qkyz.service.KLivePlaybackService
import com.cynoza.qkyz.support.appString
import com.dorvetor.qyty.data.AnchorFollowChangedEvent
import com.dorvetor.qyty.data.GuestRegistrationGate
import com.dorvetor.qyty.data.LiveChatBlockStore
import com.dorvetor.qyty.data.LiveChatCryptoKey
import com.dorvetor.qyty.data.LiveChatHistoryItem
import com.dorvetor.qyty.data.LiveContentReportRequest
import com.dorvetor.qyty.data.LiveFeedbackSubmitRequest
import com.dorvetor.qyty.data.LiveFloatSettingStore
import com.dorvetor.qyty.data.LiveHeartbeatResult
import com.dorvetor.qyty.data.LiveItem
import com.dorvetor.qyty.data.LiveLoginPromptCountScope
import com.dorvetor.qyty.data.LiveLoginPromptPolicy
import com.dorvetor.qyty.data.LiveLoginPromptWatchStore
import com.dorvetor.qyty.data.LiveNoticeCrypto
import com.dorvetor.qyty.data.LivePlaySource
import com.dorvetor.qyty.data.LiveReservationItem
import com.dorvetor.qyty.data.LocalAnchorFollowStore
import com.dorvetor.qyty.data.MatchAnchorItem
import com.dorvetor.qyty.data.MatchItem
import com.dorvetor.qyty.data.MessageFeatureStore
import com.dorvetor.qyty.data.ScopedImTokenResult
import com.dorvetor.qyty.data.SportsNicknameData
import com.dorvetor.qyty.data.TextCheckResult
import com.dorvetor.qyty.data.YouthModeStore
import com.dorvetor.tybase.cache.UserCache
import com.dorvetor.tybase.im.RongChatRoomManager
import com.dorvetor.tybase.im.RongGroupManager
import com.dorvetor.tybase.model.AccountIdentity
import com.dorvetor.tybase.model.ChatRole
import com.dorvetor.tybase.model.LiveChatMessage
import com.dorvetor.tybase.model.UseInfo
import com.dorvetor.tybase.utils.MMKVUtil
import com.google.common.util.concurrent.ListenableFuture
import io.rong.imlib.IRongCoreEnum
import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Conversation
import io.rong.imlib.model.Message
import io.rong.message.TextMessage
import java.text.SimpleDateFormat
import java.util.Date
import java.util.LinkedHashMap
import java.util.LinkedHashSet
import java.util.Locale
import java.util.NoSuchElementException
import kotlin.jvm.internal.Ref
import kotlin.random.Random
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import unnamed.ActionCallback
import androidx.core.view.WindowInsetsCompat
import unnamed.ChannelConfig
import unnamed.CommonDialogs
import unnamed.ConnectChatCallback
import unnamed.ConstraintAnchorNames
import unnamed.JoinRoomCallback
import com.cynoza.qkyz.screen.mine.KAnchorProfileActivity
import unnamed.LiveFeatureSwitch
import unnamed.LiveRecommendTrack
import unnamed.LogUtils
import unnamed.OverlayPermissionContract
import unnamed.ResultCallback
import unnamed.ScreenCaptureGuard
import unnamed.TrackReporter
import unnamed.enqueueEventWithDefaults
import unnamed.firstElement
import unnamed.isGuestUser
import unnamed.isLoggedIn
import unnamed.isNotLoggedIn
import unnamed.prefixId
import unnamed.requiresLogin
import unnamed.scopeOf


/**
 * These three helpers run one control action and then call scheduleControlsAutoHide, which cancels
 * the pending hide job and starts a new three-second one, so each tap keeps the overlay up for
 * another three seconds.
 */
private fun setupVideoControlsOrientationRefresh(activity: KLiveDetailActivity) {
    activity.displayController.renderOrientationUi()
    activity.scheduleControlsAutoHide()
}

private fun setupVideoControlsOrientationToggle(activity: KLiveDetailActivity, view: AppCompatImageView) {
    activity.displayController.toggleOrientation()
    activity.scheduleControlsAutoHide()
}

/**
 * requestOpenFloatingWindowByButton refuses when there is no stream URL and asks for overlay
 * permission first when it is missing, so this tap may only open a confirm dialog.
 */
private fun setupVideoControlsFloatingWindow(activity: KLiveDetailActivity, view: AppCompatImageView) {
    activity.requestOpenFloatingWindowByButton()
    activity.scheduleControlsAutoHide()
}

/**
 * Looks up KLiveViewModel through a ViewModelProvider scoped to the activity and passes the
 * end-of-live feedback request and both callbacks straight to submitLiveFeedback.
 */
private fun showLiveEndReviewSubmit(activity: KLiveDetailActivity, request: LiveFeedbackSubmitRequest, a: () -> Unit, c: (String) -> Unit) {
    androidx.lifecycle.ViewModelProvider(activity)[KLiveViewModel::class.java].submitLiveFeedback(request, a, c)
}

/**
 * reserveNextLiveFromEndReview sends a logged-out viewer to the login screen and reports an error
 * through the second callback instead of booking.
 */
private fun showLiveEndReviewReserve(activity: KLiveDetailActivity, live: KLiveEndReviewNextLive, a: () -> Unit, c: (String) -> Unit) {
    activity.reserveNextLiveFromEndReview(live, a, c)
}

/**
 * Adding the current live id makes showLiveEndReviewIfNeeded return early for this room, so the
 * review dialog is not shown again.
 */
private fun showLiveEndReviewMarkHandled(activity: KLiveDetailActivity) {
    activity.liveEndReviewHandledIds.add(activity.liveId)
}

/**
 * returnToLiveListAfterEndReview clears keepPlaybackOnFinish before finishing, so prepareFastExit
 * stops playback instead of handing it on.
 */
private fun showLiveEndReviewReturn(activity: KLiveDetailActivity) {
    activity.returnToLiveListAfterEndReview()
}

/**
 * The tapped index selects from the same list the labels were built from; passing false marks the
 * change as a manual choice, so the toast uses the switch message rather than the auto-degrade
 * one.
 */
private fun showQualityDialogSelect(activity: KLiveDetailActivity, list: List<LivePlaySource>, di: DialogInterface, i: Int) {
    activity.selectQualitySource(list.get(i), false)
    di.dismiss()
}

/**
 * Index 0 is the anchor option and anything else the room option, matching the order of the two
 * labels built in showReportDialog.
 */
private fun showReportDialogChoose(activity: KLiveDetailActivity, di: DialogInterface, i: Int) {
    activity.showReportReasonDialog(if (i == 0) "anchor" else "room")
}

/**
 * The last entry of the reasons array is the free-text option: choosing it opens an input dialog
 * and returns, while any other index submits its label directly. With six reasons, index 5 asks
 * for text and index 2 submits reasons[2].
 */
private fun showReportReasonDialogChoose(ss: Array<String>, activity: KLiveDetailActivity, s1: String, message: LiveChatMessage?, di: DialogInterface, i: Int) {
    val selected = ss[i]
    if (i == ss.size - 1) {
        val title = activity.getString(R.string.live_report_reason_other)
        val hint = activity.getString(R.string.live_report_other_hint)
        CommonDialogs.showInputDialog(activity, title, hint, "") { text ->
            showReportReasonDialogInput(activity, s1, ss, message, text)
        }
        return
    }
    activity.submitLiveReport(s1, selected, message)
}

/**
 * Blank input submits nothing. Otherwise the reason sent is the last label, a full-width colon and
 * the normalized text, so label "Other" and text "spam" give "Other：spam". An empty array throws,
 * as Kotlin's last() does.
 */
private fun showReportReasonDialogInput(activity: KLiveDetailActivity, s1: String, ss: Array<String>, message: LiveChatMessage?, s2: String) {
    val trim = ConstraintAnchorNames.normalizedText(s2, s2)
    if (!trim.isBlank()) {
        if (ss.isEmpty()) {
            throw NoSuchElementException("Array is empty.")
        }
        activity.submitLiveReport(s1, ss[ss.size - 1] + "\uff1a" + trim, message)
    }
}

/**
 * The report result callback is not assumed to run on the main thread, so the toast is posted
 * there.
 */
private fun submitLiveReportPost(activity: KLiveDetailActivity, z: Boolean) {
    activity.runOnUiThread { submitLiveReportToast(activity, z) }
}

private fun submitLiveReportToast(activity: KLiveDetailActivity, z: Boolean) {
    showToast(activity.getString(if (z) R.string.social_report_success else R.string.social_report_fail))
}

/**
 * Builds a track controller wired like the activity's lazy trackController; both lambdas read the
 * activity at call time, so later changes to liveId and the recommend fields show up in its
 * events.
 */
private fun trackControllerCreate(activity: KLiveDetailActivity): KLiveDetailTrackController {
    return KLiveDetailTrackController(
        { map -> trackControllerProps(activity, map) },
        { trackControllerLiveId(activity) },
        activity.matchPanelController
    )
}

private fun trackControllerProps(activity: KLiveDetailActivity, map: Map<String, String>): Map<String, String> {
    return activity.liveRecommendProps(map)
}

private fun trackControllerLiveId(activity: KLiveDetailActivity): Int {
    return activity.liveId
}

/**
 * Recovery stays valid only while the activity still owns visible playback, the room and account
 * are the ones captured when recovery began, and the controller still plays the media item and URL
 * recorded at start or after the last restart. A quality switch, room change or account change
 * makes it false.
 */
private fun tryRecoverPlaybackMatches(activity: KLiveDetailActivity, controller: MediaController, liveId: Int, identity: AccountIdentity, recoveryMediaItem: Ref.ObjectRef<MediaItem?>, recoveryStreamUrl: Ref.ObjectRef<String>): Boolean {
    return activity.canRecoverVisiblePlayback(controller) && liveId == activity.liveId && UserCache.getInstance().isCurrentIdentity(identity) && controller.currentMediaItem == recoveryMediaItem.element && activity.streamUrl == recoveryStreamUrl.element
}

private fun tryRecoverPlaybackReady(controller: MediaController): Boolean {
    // Playback counts as ready only when there is also no pending player error.
    return controller.playbackState == Player.STATE_READY && controller.playerError == null
}

private fun tryRecoverPlaybackFailed(controller: MediaController): Boolean {
    // Either an error or an ended stream counts as a failure.
    return controller.playerError != null || controller.playbackState == Player.STATE_ENDED
}

/**
 * A fetched detail that policy does not confirm as ended is re-applied with switchedChat false, so
 * applyLiveDetail skips setupPlayer, and refreshStream restarts the stream instead. The new media
 * item and URL are written back into the shared refs so tryRecoverPlaybackMatches accepts the
 * restarted playback. A null item or a confirmed end shows the offline view and returns false.
 */
private fun tryRecoverPlaybackApply(activity: KLiveDetailActivity, recoveryMediaItem: Ref.ObjectRef<MediaItem?>, controller: MediaController, recoveryStreamUrl: Ref.ObjectRef<String>, item: LiveItem?): Boolean {
    if (item != null && !KLivePlaybackRecoveryPolicy.confirmedEnded(true, item.isLive, item.isReplayContent)) {
        activity.applyLiveDetail(item, false)
        activity.refreshStream()
        recoveryMediaItem.element = controller.currentMediaItem
        recoveryStreamUrl.element = activity.streamUrl
        return true
    }
    activity.showOfflineRecommend()
    return false
}

/**
 * The retry delay grows with playbackErrorCount as computed by
 * KLivePlaybackRecoveryPolicy.retryDelayMs.
 */
private fun tryRecoverPlaybackDelay(activity: KLiveDetailActivity): Long {
    return KLivePlaybackRecoveryPolicy.retryDelayMs(activity.playbackErrorCount, true)
}

/**
 * The same counter is read by recoverPlaybackIfStalled, handlePlaybackFailure and the quality
 * tracker's start call.
 */
private fun tryRecoverPlaybackCount(activity: KLiveDetailActivity) {
    activity.playbackErrorCount++
}


/**
 * The screen's state lives in plain fields written on the main thread; IM and async callbacks
 * mostly hop there with runOnUiThread, the main executor or lifecycleScope before touching it.
 */
class KLiveDetailActivity :
    KShyBaseActivity<KLiveViewModel, KActivityLiveDetailBinding>() {

    /**
     * The companion's helpers take the activity as a parameter and serve as observer and IM
     * callbacks; the ones that run after a thread hop re-check isFinishing and isDestroyed first.
     */
    companion object {
        /**
         * Same value as the limit literal that fetchChatHistoryOnce passes to the view model.
         */
        const val CHATROOM_HISTORY_MESSAGE_COUNT = 50
        /**
         * The step of the linear join back-off in onChatJoinFailed: attempt 1 waits 800 ms and
         * attempt 2 waits 1600 ms.
         */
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
        /**
         * Portrait delay before finishing once the floating window service has started;
         * LANDSCAPE_FLOAT_FINISH_DELAY_MS is the longer landscape delay. Both appear as literals
         * in openFloatingWindowAndMaybeFinish.
         */
        const val FLOAT_WINDOW_START_DELAY_MS = 80L
        /**
         * Two minutes, the same wait and threshold used by ensureGuestPromptPolicyFallback and
         * guestPromptFallbackPolicy.
         */
        const val GUEST_PROMPT_POLICY_FALLBACK_MS = 120_000L
        const val LANDSCAPE_FLOAT_FINISH_DELAY_MS = 160L
        const val LIVE_QUALITY_AUTO = "auto"
        /**
         * Grace window for isBeforeCurrentLiveSession: a message is dropped only if it was sent
         * more than five seconds before the session start.
         */
        const val LIVE_SESSION_HISTORY_GRACE_MS = 5000L
        const val MAX_CHATROOM_JOIN_RETRY_COUNT = 3
        const val MAX_PLAYBACK_RETRY_COUNT = 3
        const val NOTICE_REFRESH_MIN_INTERVAL_MS = 60000L
        const val PAGE_NAME = "LiveDetailActivity"
        const val PLAYBACK_RETRY_DELAY_MS = 1200L
        /**
         * Delay of the second surface rebind that bindPlayerView schedules after attaching a new
         * surface.
         */
        const val PLAYER_SURFACE_REBIND_DELAY_MS = 240L
        const val REPORT_TYPE_ANCHOR = "anchor"
        const val REPORT_TYPE_MESSAGE = "message"
        const val REPORT_TYPE_ROOM = "room"
        const val RONG_CHATROOM_HISTORY_MESSAGE_COUNT = 0
        const val VIDEO_CONTROLS_STATUS_OVERLAP_DP = 8

        /**
         * Minimum gap between notice refreshes enforced by refreshNoticeIfNeeded, measured on the
         * elapsedRealtime clock.
         */
        private const val NOTICE_REFRESH_INTERVAL_MS = 60_000L

        fun onJoinRoomMessage(activity: KLiveDetailActivity, message: LiveChatMessage) {
            // Chat listeners may fire off the main thread, so the message is handed to the UI
            // thread before it reaches the chat fragment.
            activity.runOnUiThread { dispatchChatRoomMessage(activity, message) }
        }

        fun dispatchChatRoomMessage(activity: KLiveDetailActivity, message: LiveChatMessage) {
            if (!activity.isFinishing && !activity.isDestroyed) {
                activity.handleChatRoomMessage(message)
            }
        }

        fun onJoinRoomKicked(activity: KLiveDetailActivity, roomId: String, kickTime: Long) {
            // Block events for any other room id are ignored, so a stale listener cannot close
            // this screen.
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
            // Reorders the flags into handleChatJoinResult's order: whether the join succeeded
            // first, then the logged-in flag.
            activity.runOnUiThread { handleChatJoinResult(activity, connected, loggedIn, code) }
        }

        /**
         * On success it clears the kick and token-refresh guards so a later kick or repeated
         * failure is handled again, records the login state, shows the entry hint, shows the room
         * warning and sends the entry message once per room, and starts the heartbeat. On failure
         * a block error goes to the kick handler, which leaves the screen; any other error goes to
         * the back-off retry in onChatJoinFailed.
         */
        fun handleChatJoinResult(
            activity: KLiveDetailActivity,
            connected: Boolean,
            chatConnectedAsLoggedIn: Boolean,
            code: IRongCoreEnum.CoreErrorCode?
        ) {
            if (activity.isFinishing || activity.isDestroyed) return
            if (connected) {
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

        /**
         * Re-decides whether quality tracking should run, restarts the tracker for the current URL
         * and error count, and reports buffering if the controller is already buffering so the
         * stall timer starts at once.
         */
        fun onPlaybackFailureSync(activity: KLiveDetailActivity, controller: MediaController) {
            activity.syncPlaybackQualityActivity()
            activity.playbackQualityTracker.start(activity.streamUrl, activity.playbackErrorCount)
            if (controller.playbackState == Player.STATE_BUFFERING) {
                activity.playbackQualityTracker.onBuffering()
            }
        }

        fun onAnchorFollowChanged(activity: KLiveDetailActivity, event: AnchorFollowChangedEvent) {
            // Events for another anchor, or ones that match the current follow state, change
            // nothing; otherwise the follow button and the private-chat tab state are redrawn.
            if (event.anchorUid.toLong() != activity.anchorUid.toLong() || activity.isFollowed == event.followed) return
            activity.isFollowed = event.followed
            activity.renderFollowButton()
            activity.updatePrivateChatFragmentState()
        }

        /**
         * A loaded item is applied and decides screen-capture protection. With no item but a
         * stream URL already known from an earlier apply, playback, tabs and chat are set up with
         * that URL; with neither, the room is treated as offline.
         */
        fun onLiveItemLoaded(activity: KLiveDetailActivity, item: LiveItem?) {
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
            // Refresh results are used only after the first detail has been applied and only for
            // the current room, so a late response for another live id is dropped.
            if (!activity.liveDetailApplied || notice.id != activity.liveId) return
            activity.renderNoticeFromDetail(notice)
        }

        /**
         * A null policy is ignored. Otherwise the policy is stored, marked ready and the
         * two-minute fallback job cancelled. Logged-in viewers stop there. For guests a disabled
         * policy stops the countdown and closes the prompt; an enabled one cancels the ticker
         * before restarting it, because ensureGuestHdCountdownWhileVisible returns early while a
         * ticker is active and would keep the old threshold.
         */
        fun onLoginPromptPolicy(activity: KLiveDetailActivity, policy: LiveLoginPromptPolicy?) {
            policy ?: return
            activity.liveLoginPromptPolicy = policy
            activity.liveLoginPromptPolicyReady = true
            activity.guestHdPolicyFallbackJob?.cancel()
            activity.guestHdPolicyFallbackJob = null
            if (!activity.isGuestLiveViewer()) return
            if (!policy.enabled) {
                activity.guestHdTickerJob?.cancel()
                activity.guestHdTickerJob = null
                activity.guestPromptController.dismiss()
                return
            }
            activity.guestHdTickerJob?.cancel()
            activity.guestHdTickerJob = null
            activity.reloadGuestWatchProgress()
            activity.maybeShowSecondRoomRegistrationPrompt()
            activity.ensureGuestHdCountdownWhileVisible()
        }

        /**
         * Responses from superseded requests are dropped by isCurrentImToken. A blank token counts
         * as a join failure and enters the retry path. If the token's login scope no longer
         * matches the viewer, a new token is requested with force. Only logged-in tokens are
         * cached; the loggedIn flag also decides whether the chat room is joined after connecting,
         * and a reconnect is forced only when Rong is not already on that token.
         */
        fun onChatTokenResult(activity: KLiveDetailActivity, result: ScopedImTokenResult?) {
            result ?: return
            if (!activity.viewModel.isCurrentImToken(result)) return
            val loggedInToken = result.loggedIn
            activity.chatTokenRequesting = false
            val imToken = result.data?.token.orEmpty()
            if (imToken.isBlank()) {
                activity.rongConnected = false
                activity.chatConnectedAsLoggedIn = false
                activity.onChatJoinFailed()
                return
            }
            if (loggedInToken != !activity.isGuestLiveViewer()) {
                activity.requestChatTokenIfNeeded(true)
                return
            }
            if (loggedInToken) {
                UserCache.getInstance().imToken = imToken
            }
            activity.connectChatWithToken(
                imToken,
                loggedInToken,
                loggedInToken && !RongChatRoomManager.isConnectedWithToken(imToken)
            )
        }

        fun onLiveChatCryptoKey(activity: KLiveDetailActivity, crypto: LiveChatCryptoKey?) {
            // The key is installed only when enabled and all three fields are non-blank; anything
            // else clears the key for the current room, and the pending encrypted notice is then
            // retried since decryption depends on the key.
            if (crypto != null && crypto.enabled && crypto.chatroomId.isNotBlank() && crypto.keyVersion.isNotBlank() && crypto.key.isNotBlank()) {
                RongChatRoomManager.setChatCryptoKey(crypto.chatroomId, crypto.keyVersion, crypto.key)
            } else if (activity.chatRoomId.isNotBlank()) {
                RongChatRoomManager.clearChatCryptoKey(activity.chatRoomId)
            }
            activity.renderEncryptedNoticeIfAvailable()
        }

        /**
         * Drops blank entries, entries older than the current session and entries from blocked
         * senders before appending; with no chat fragment yet nothing is kept.
         */
        fun onChatHistoryLoaded(activity: KLiveDetailActivity, items: List<LiveChatHistoryItem>?) {
            activity.chatFragment?.appendMessages(
                items.orEmpty().filter { it.content.isNotBlank() }.map { it.toLiveChatMessage() }
                    .filterNot { activity.isBeforeCurrentLiveSession(it) }
                    .filterNot { LiveChatBlockStore.isBlocked(it.senderId) }
            )
        }

        fun onUserInfoLoaded(activity: KLiveDetailActivity, user: UseInfo?) {
            // Guest profiles are not written to UserCache, so the guest chat identity is not
            // replaced.
            if (user != null && !activity.isGuestLiveViewer()) {
                UserCache.getInstance().user = user
                activity.applyCurrentChatUserInfo()
            }
        }

        fun onHeartbeatResult(activity: KLiveDetailActivity, result: LiveHeartbeatResult?) {
            // Negative counts are ignored; zero is accepted and makes fakeGuestEntryDelayMs pick
            // the 15 to 30 second range.
            if (result != null && result.viewers >= 0) activity.liveViewers = result.viewers
        }

        fun onNextLiveListChanged(activity: KLiveDetailActivity, list: List<LiveReservationItem>?) {
            // Has effect only while the end-review dialog exists; its next-live card is recomputed
            // from the new reservation list.
            activity.liveEndReviewDialog?.updateNextLive(activity.resolveNextLiveForEndReview(list.orEmpty()))
        }

        /**
         * Returns null unless the match panel has a positive match id and a sport; only the team
         * names, the id and the sport are filled, the other fields stay empty strings.
         */
        fun createMatchItemForPanel(activity: KLiveDetailActivity): MatchItem? {
            val panel = activity.matchPanelController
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
            // Switching to the same room is ignored. Otherwise the target is stored,
            // keepPlaybackOnFinish is cleared so finish stops this playback, and onDestroy later
            // posts reopenMultiWatchRoom for the stored room.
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
            // Opens the new room as a fresh activity with multi_watch as its source page, so its
            // tracking shows where it came from.
            start(activity, item.liveId, item.title, sourcePage = "multi_watch")
        }

        // Retries playback when the player should be playing but has reported errors.
        fun recoverPlaybackIfStalled(activity: KLiveDetailActivity) {
            val controller = activity.mediaController
            // playWhenReady false means playback was paused on purpose, so no recovery is started
            // then.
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

        /**
         * When the overlay settings screen was opened from the float button, the window opens only
         * if permission is now granted, else a toast appears. Otherwise the settings screen came
         * from the back-exit path, and handleExitWithFloatingWindow re-checks permission and
         * either opens the window or simply finishes.
         */
        fun onOverlayPermissionResult(activity: KLiveDetailActivity) {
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

        /**
         * Does nothing when live features are unavailable for the channel; the extra keys are the
         * literals that initView reads back.
         */
        fun start(context: Context, liveId: Int, title: String = "", floatRatio: Int = 0, recRequestId: String = "", recScene: String = "", recRank: Int = 0, algorithmVersion: String = "", sourcePage: String = "", sourcePosition: String = "") {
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

    /**
     * Zero until a detail is applied; checks throughout use a positive value to mean the anchor is
     * known.
     */
    private var anchorUid = 0
    private var castController: KLiveCastController? = null
    /**
     * True only after a logged-in join; isLoggedInChatIdentityReady requires it before comments
     * may be sent.
     */
    private var chatConnectedAsLoggedIn = false
    private var chatFragment: KLiveDetailChatFragment? = null
    /**
     * Consecutive join failures; it drives the back-off in onChatJoinFailed and is reset on room
     * reset, token refresh and successful join.
     */
    private var chatJoinAttempt = 0
    private var chatJoinRetryJob: Job? = null
    private var chatRoomJoinStartedAtMs = 0L
    /**
     * Makes handleChatRoomKicked run once; a successful join or a room reset clears it.
     */
    private var chatRoomKickHandled = false
    /**
     * Allows one forced token refresh after repeated join failures; cleared on a successful join
     * or a room reset.
     */
    private var chatTokenRefreshAttempted = false
    private var chatTokenRequestLoggedIn = false
    /**
     * Identity snapshot of the token request in flight; a request for a different identity is sent
     * even while another is pending.
     */
    private var chatTokenRequestOwner: AccountIdentity? = null
    private var chatTokenRequesting = false
    var classId: Int = 0
    private var contentPagerAdapter: KLiveContentPagerAdapter? = null
    private var contentPagerCallbackRegistered = false
    var controllerFuture: ListenableFuture<MediaController>? = null
    private var danmakuJob: Job? = null
    /**
     * Set while the exit-by-floating-window flow runs, so repeated back presses do not start it
     * twice.
     */
    private var exitByFloatPending = false
    private var fakeGuestEntryJob: Job? = null
    /**
     * Once set, canStartLivePlayback returns false, so no playback is started while the screen is
     * exiting.
     */
    private var fastExitPrepared = false
    /**
     * Marks that the overlay settings screen was opened from the float button, which
     * onOverlayPermissionResult uses to choose its branch.
     */
    private var floatWindowOpenPending = false
    private var floatWindowRatioType = 0
    /**
     * Resumed watch time counted by the guest ticker, saved per count scope and room key by
     * persistGuestWatchProgress.
     */
    private var guestHdAccumulatedMs = 0L
    /**
     * Set when a forced guest prompt asked for a pause before any controller existed; while set,
     * resume, recovery and float playback stay off.
     */
    private var guestHdForcePausePending = false
    /**
     * Whether playback was running when the forced prompt paused it, so dismissing the prompt
     * resumes only what had been playing.
     */
    private var guestHdPlaybackWasPlaying = false
    private var guestHdPolicyFallbackJob: Job? = null
    private var guestHdTickerJob: Job? = null
    private var guestRoomEntryRecorded = false
    private var hideControlsJob: Job? = null
    /**
     * One-shot guard for switchToHlsIfAvailable; it is also set when a server or manual quality
     * source is chosen, so no later FLV-to-HLS switch replaces that choice.
     */
    private var hlsFallbackTried = false
    private var isFollowed = false
    /**
     * True while playback is handed to the floating window; prepareFastExit then only pauses, and
     * onDestroy neither pauses nor releases the surface immediately.
     */
    private var keepPlaybackOnFinish = false
    /**
     * elapsedRealtime of the last detail apply or notice refresh, the base for the 60-second
     * notice throttle.
     */
    private var lastNoticeRefreshAt = 0L
    private var liveAnchorFans = 0
    private var liveAnchorSessionCount = 0
    /**
     * Set by the first applyLiveDetail; notice results and the offline fallback in setupPlayer
     * wait for it.
     */
    private var liveDetailApplied = false
    private var liveEndReviewDialog: KLiveEndReviewDialog? = null

    var liveId: Int = 0
    private var liveIsLive = false
    private var liveIsReplay = false
    private var liveIsSeekableReplay = false
    private var liveLoginPromptPolicyReady = false
    /**
     * Session start in epoch milliseconds, or zero when unknown, which disables the old-message
     * filter.
     */
    private var liveSessionStartAtMs = 0L
    private var liveViewers = 0
    private var mediaController: MediaController? = null
    private var pendingMultiWatchRoom: MatchAnchorItem? = null
    private var pendingNoticeCrypto: LiveNoticeCrypto? = null
    /**
     * Keeps schedulePlaybackCleanup to a single run per activity.
     */
    private var playbackCleanupScheduled = false
    /**
     * Consecutive playback errors; recovery delay and restart decisions are based on it.
     */
    var playbackErrorCount: Int = 0
    private var playbackNetworkObserver: KPlaybackNetworkObserver? = null
    /**
     * True between onResume and onPause; quality tracking runs only while it is set.
     */
    private var playbackPageResumed = false
    private var playbackPausedAtMs: Long? = null
    private var playbackRecoveryRunner: KLivePlaybackRecoveryRunner<LiveItem?>? = null
    /**
     * Makes stopPlaybackImmediatelyForExit act once even though finish, a kick and the
     * disabled-feature path can all call it.
     */
    private var playbackStoppedForExit = false
    private lateinit var playerGestureController: KLivePlayerGestureController
    private var playerSetupPending = false
    /**
     * Set when the surface was detached in onStop or a bind was deferred before STARTED; the next
     * bind then forces a full rebind.
     */
    private var playerSurfaceRebindPending = false
    private var privateChatFragment: KLiveDetailPrivateChatFragment? = null
    private var privateChatUnread = false
    private var qkkProgramHeaderBinding: KQkkLiveRoomProgramHeaderBinding? = null
    private var recRank = 0
    /**
     * Seek target for replays, computed from the item; zero means start at the default position.
     */
    private var replayInitialSeekMs = 0L
    /**
     * Whether the chat connection is believed to be up; sendCheckedComment sends over IM only when
     * set and otherwise only echoes locally.
     */
    private var rongConnected = false
    private var scheduleFragment: KLiveDetailScheduleFragment? = null
    /**
     * Snapshot of the inputs the current schedule fragment was built with, compared in
     * setupContentFragments to detect a stale fragment.
     */
    private var scheduleFragmentAnchorUid = 0
    private var scheduleFragmentLiveId = 0
    /**
     * Tracks whether the capture guard is enabled so applySecureScreenPolicy toggles it only on a
     * change.
     */
    private var secureScreenEnabledForLive = false

    /**
     * Stream and quality rules get their labels through this activity's getString.
     */
    val livePlaybackRules = KLivePlaybackRules { getString(it) }
    /**
     * Created on first use; its properties lambda reads the fields at report time, so it carries
     * the room that is current then.
     */
    private val secureScreenGuard: ScreenCaptureGuard by lazy {
        ScreenCaptureGuard(this, "LiveDetailActivity", "live_room") {
            mapOf(
                "live_id" to liveId.toString(),
                "anchor_uid" to anchorUid.toString(),
                "class_id" to classId.toString(),
                "stream_type" to "anchor_live"
            )
        }
    }
    /**
     * Whether the video overlay is shown; showPlayerLayer restores the overlay to this state.
     */
    private var controlsVisible = true
    /**
     * Main-looper handler for delayed exit cleanup, surface rebinds and the delayed finish after
     * opening the floating window.
     */
    private val exitCleanupHandler by lazy(LazyThreadSafetyMode.NONE) { Handler(Looper.getMainLooper()) }
    /**
     * The delayed second bind after a surface attach; it rebinds without scheduling itself again.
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
     * Identity token registered as visible in onStart and cleared in onStop and onDestroy.
     */
    private val playbackRecoveryOwner = Any()

    /**
     * Selected content tab; renderContentTab replaces it with an available tab when the preferred
     * one is missing.
     */
    private var currentTab: KLiveContentTab = KLiveContentTab.CHAT
    /**
     * List the pager adapter reads through its supplier; renderContentTab replaces it and notifies
     * the adapter when it changes.
     */
    private var contentTabs: List<KLiveContentTab> = listOf(KLiveContentTab.CHAT, KLiveContentTab.SCHEDULE)
    internal val matchPanelController by lazy {
        KLiveMatchPanelController { anchorUid }
    }
    /**
     * Live ids whose end-of-live review was shown or acted on, so the dialog appears at most once
     * per room per activity.
     */
    val liveEndReviewHandledIds: MutableSet<Int> = LinkedHashSet()
    /**
     * Keyed by this instance's identity hash, so each activity registers and clears its own
     * private-message listener.
     */
    private val privateChatMessageListenerKey = "live_private_chat_${System.identityHashCode(this)}"
    private var scheduleFragmentAnchorName = ""
    private var scheduleFragmentSport = ""
    private var chatRoomId = ""
    var streamUrl: String = ""
    private var streamUrlFlv = ""
    private var streamUrlHls = ""
    private var liveQualitySources: List<LivePlaySource> = emptyList()
    /**
     * Key of the selected quality source; "auto" whenever it no longer matches a source or the
     * anchor changes.
     */
    private var selectedQualityKey = "auto"
    /**
     * Budget consumed by KLivePlaybackRestart.recoverLiveEdge before handlePlaybackFailure falls
     * back to the recovery runner.
     */
    private val liveEdgeRecoveryBudget = KLivePlaybackRecoveryPolicy.LiveEdgeBudget()
    private var liveLoginPromptPolicy = LiveLoginPromptPolicy()
    /**
     * Session token for which the profile was last fetched, so refreshCurrentUserInfoIfNeeded
     * fetches once per login.
     */
    private var lastChatUserInfoToken = ""
    /**
     * Room ids for which the entry message was sent, the warning shown and the history fetched;
     * each action runs once per room and resetChatRoomState clears all three.
     */
    private var entryMessageSentRoomId = ""
    private var warningMessageShownRoomId = ""
    private var chatHistoryLoadedRoomId = ""

    /**
     * Generated admin display names by stable key, so one admin keeps the same name across
     * messages.
     */
    private val fallbackAdminNameByKey: MutableMap<String, String> = LinkedHashMap()
    private var recRequestId: String = ""
    private var recScene: String = ""
    private var recAlgorithmVersion = ""
    private var recSourcePage = ""
    private var recSourcePosition = ""

    val trackController by lazy { KLiveDetailTrackController({ liveRecommendProps(it) }, { liveId }, matchPanelController) }
    /**
     * Start timeouts and long buffering both go to handlePlaybackQualityStall with different
     * reason strings; the properties lambda tags events as anchor_live.
     */
    private val playbackQualityTracker: KLivePlaybackQualityTracker by lazy {
        KLivePlaybackQualityTracker(
            this,
            lifecycleScope,
            { liveId },
            { liveRecommendProps(mapOf("stream_type" to "anchor_live")) },
            { handlePlaybackQualityStall("start_timeout_to_hls") },
            { handlePlaybackQualityStall("long_buffering_to_hls") },
            {}
        )
    }
    /**
     * Reads liveId and the controller through lambdas and routes watch progress through the view
     * model for saving and retrying.
     */
    private val heartbeatController by lazy {
        KLiveHeartbeatController(
            lifecycle,
            lifecycleScope,
            trackController,
            { liveId },
            { mediaController },
            { viewModel.watchProgressOwner() },
            { progress -> progress?.let { viewModel.persistWatchProgress(it) } },
            { viewModel.retryPendingWatchProgress() }
        )
    }
    /**
     * The two flags give guest and landscape state at call time; guests get the login prompt,
     * other text goes to sendComment.
     */
    val commentInputController by lazy {
        KLiveCommentInputController(this, binding, { isGuestLiveViewer() }, { isLandscapeMode() }, {
            showGuestHdDialog()
        }, { text, onFailure ->
            sendComment(text, onFailure)
        })
    }

    private val noticeController by lazy {
        KLiveNoticeController(this, binding, { isLandscapeMode() }, { currentTab })
    }
    /**
     * Re-renders the input bar through renderInputBarVisibility, since its visibility depends on
     * orientation.
     */
    val displayController by lazy {
        KLiveDisplayController(this, binding, noticeController, ::renderInputBarVisibility)
    }
    /**
     * The two trailing callbacks cancel the pending auto-hide job and reschedule it, so the
     * controls do not hide under the seek bar while in use.
     */
    private val replaySeekController: KLiveReplaySeekController by lazy {
        KLiveReplaySeekController(
            binding,
            lifecycleScope,
            { mediaController },
            { controlsVisible },
            {
                hideControlsJob?.cancel()
                hideControlsJob = null
            },
            { scheduleControlsAutoHide() }
        )
    }
    private val danmakuRenderer by lazy {
        KLiveDanmakuRenderer(
            binding.danmakuContainer,
            { displayController.danmakuEnabled }
        )
    }
    private val contentTabController by lazy(LazyThreadSafetyMode.NONE) { KLiveContentTabController(this, binding, matchPanelController, {
                // Private chat is offered only in another anchor's room and never in youth mode.
                anchorUid > 0 && !isAnchorSelf() && !YouthModeStore.isEnabled()
                && isPrivateMessageEntryEnabled()
            }, { privateChatUnread }, noticeController, {
                // Tab-bar changes re-run the input bar visibility rule, which shows the bar only
                // on the chat tab in portrait.
                renderInputBarVisibility()
            }, { tab ->
                renderContentTab(tab)
            }, { contentTab ->
                trackController.trackLiveMatchTabClick(contentTab)
            }) }
    /**
     * Pause, resume and restart go to the forced-pause and countdown methods below, keeping
     * playback and the watch-time timer in step with the prompt.
     */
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
    /**
     * Registered at construction, which the Activity Result API requires before the activity
     * starts.
     */
    private val overlayPermissionLauncher = registerForActivityResult(OverlayPermissionContract(3)) {
        onOverlayPermissionResult(this)
    }

    private fun rebindPlayerSurface() {
        // Rebinds only while at least STARTED and not exiting, then shows the player layer.
        val player = mediaController ?: return
        if (isFinishing || isDestroyed || !lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) return
        bindPlayerView(player, true, false)
        showPlayerLayer()
    }

    private fun onPrivateChatMessageReceived(message: Message) {
        // Only messages from or to the current anchor count; the return inside ifBlank drops
        // messages whose text is blank as both private text and plain TextMessage.
        if (!isPrivateChatMessageForCurrentAnchor(message)) return
        RongGroupManager.privateTextContent(message)
            .ifBlank { (message.content as? TextMessage)?.content.orEmpty() }
            .ifBlank { return }
        runOnUiThread { onPrivateChatUnreadPosted() }
    }

    private fun onPrivateChatUnreadPosted() {
        if (isFinishing || isDestroyed) return
        // A message arriving while the private-chat tab is open marks nothing unread.
        setPrivateChatUnread(currentTab != KLiveContentTab.PRIVATE_CHAT)
    }

    private fun openOverlayPermissionSettings() {
        // The pending flag is set before launching so the result callback takes the float-button
        // branch; if no settings activity can be launched, the flag is cleared and a toast shown.
        floatWindowOpenPending = true
        runCatching {
            overlayPermissionLauncher.launch(
                Intent(
                    "android.settings.action.MANAGE_OVERLAY_PERMISSION",
                    Uri.parse("package:$packageName")
                )
            )
        }.onFailure {
            floatWindowOpenPending = false
            showToast(appString(R.string.livedetailactivity_code_text_13))
        }
    }

    /**
     * A reservation qualifies with a positive match id, a start time no more than 300 seconds in
     * the past, a different live id and match id, and the current anchor. With nowSec 10000,
     * matchTime 9700 passes and 9699 fails.
     */
    private fun isNextLiveCandidate(
        nowSec: Long,
        excludedMatchId: Int,
        reservation: LiveReservationItem
    ): Boolean {
        val matchId = reservation.matchId
        return matchId > 0 &&
            reservation.matchTime >= (nowSec - 300L) &&
            reservation.liveId != liveId &&
            matchId != excludedMatchId &&
            reservationBelongsToCurrentAnchor(reservation)
    }

    /**
     * Any exception from release is swallowed so teardown goes on.
     */
    private fun KLiveCastController.releaseCastControllerSafely() {
        runCatching {
            release()
        }
    }

    private fun cleanupPlayback(
        stopPlayback: Boolean,
        controllerFuture: ListenableFuture<MediaController>?
    ) {
        // Stops first so the service is told to stop before the controller future is released;
        // releaseFuture errors are swallowed.
        if (stopPlayback) {
            stopPlaybackImmediatelyForExit()
        }

        controllerFuture?.let { future ->
            runCatching {
                MediaController.releaseFuture(future)
            }
        }
    }

    private fun runCleanupAction(action: () -> Unit) {
        action()
    }

    /**
     * Rejected text shows the server reason or a fixed message; accepted text is sent in its
     * filtered form, or the original when the filtered text is blank.
     */
    private fun onCommentChecked(text: String, clearInput: () -> Unit, result: TextCheckResult) {
        runOnUiThread {
            if (!result.ok) {
                showToast(result.reason.ifBlank { "包含违规内容，请修改后重试" })
                return@runOnUiThread
            }
            sendCheckedComment(result.text.ifBlank { text }, clearInput)
        }
    }

    private fun onCheckedCommentSent(text: String, success: Boolean, code: RongIMClient.ErrorCode?) {
        runOnUiThread {
            // A sent message counts towards the heartbeat's danmaku tally. The first-danmaku event
            // is keyed by the user id, or the device id for guests, and guarded by a stored flag,
            // so a second send from the same key reports nothing. Nothing is tracked until the
            // reporter is initialized.
            if (success) {
                heartbeatController.recordDanmaku()
                val recommendProps = liveRecommendProps(
                    mapOf(
                        "source_position" to "live_detail_danmaku",
                        "text_length" to text.length.coerceAtMost(500).toString()
                    )
                )
                if (TrackReporter.initialized.get() && TrackReporter.client != null) {
                    val userKey = (UserCache.getInstance().user?.id ?: 0).takeIf { it > 0 }?.toString()
                        ?: TrackReporter.deviceId()
                    // The first danmaku is reported only once per user.
                    val sentFlagKey = "track_first_danmaku_send_sent_v1_$userKey"
                    if (!MMKVUtil.getBoolean(sentFlagKey, false)) {
                        val messageId = recommendProps["message_id"].orEmpty().ifBlank { "live_danmaku" }
                        val firstDanmakuProps = recommendProps + mapOf(
                            "message_id" to "${messageId}_first_danmaku".take(128),
                            "position" to "live_detail_danmaku",
                            "source_position" to "live_detail_danmaku"
                        )
                        TrackReporter.track(
                            "first_danmaku_send",
                            firstDanmakuProps + TrackReporter.withEventProps(
                                "first_danmaku_send",
                                TrackReporter.normalizeProps(
                                    mapOf(
                                        "live_id" to firstDanmakuProps["live_id"].orEmpty(),
                                        "anchor_uid" to firstDanmakuProps["anchor_uid"].orEmpty(),
                                        "source_page" to firstDanmakuProps["source_page"].orEmpty(),
                                        "source_position" to firstDanmakuProps["source_position"].orEmpty()
                                    )
                                )
                            )
                        )
                        MMKVUtil.putBoolean(sentFlagKey, true)
                    }
                }
                return@runOnUiThread
            }
            // A block error closes the room through the kick handler; other failures only show a
            // toast.
            if (RongChatRoomManager.isChatRoomBlockedError(code)) {
                handleChatRoomKicked()
            } else {
                showToast(appString(R.string.livedetailactivity_code_text_17))
            }
        }
    }

    private fun onEntryMessageSent(success: Boolean) {
        if (!success) {
            LogUtils.log("send entry message failed: roomId=", chatRoomId, "LiveDetail")
        }
    }

    private fun pausePlaybackForCast() {
        mediaController?.playWhenReady = false
    }

    private fun resumePlaybackAfterCastIfAllowed() {
        // Playback resumes after casting only when no forced guest prompt is holding it paused.
        if (!shouldPausePlaybackForForcedGuestPrompt() && !guestHdForcePausePending) {
            mediaController?.playWhenReady = true
        }
    }

    private fun isCastGuest(): Boolean = !UserCache.isLoggedIn()

    private fun onCastLoginRequired() {
        showGuestHdDialog(true)
    }

    private fun onCastInteraction() {
        scheduleControlsAutoHide()
    }

    private fun currentContentTabs(): List<KLiveContentTab> = contentTabs

    private fun createChatFragment(): Fragment {
        // Returns the cached fragment when present, so the pager and the chat callbacks share one
        // instance.
        return chatFragment ?: KLiveDetailChatFragment().also { fragment ->
            chatFragment = fragment
            configureChatMessageActions(fragment)
        }
    }

    private fun createPrivateChatFragment(): Fragment {
        return privateChatFragment ?: KLiveDetailPrivateChatFragment().also { fragment ->
            privateChatFragment = fragment
            updatePrivateChatFragmentState()
        }
    }

    /**
     * Returns the existing fragment even if its inputs are stale; when building a new one it
     * records the inputs so setupContentFragments can later spot a mismatch.
     */
    private fun createScheduleFragment(): Fragment {
        val sport = liveSport.ifBlank { matchPanelController.matchSport }
        scheduleFragment?.let { existing ->
            return existing
        }
        return KLiveDetailScheduleFragment.newInstance(
            liveId,
            anchorUid,
            liveAnchorName,
            sport
        ).also { fragment ->
            scheduleFragmentLiveId = liveId
            scheduleFragmentAnchorUid = anchorUid
            scheduleFragmentAnchorName = liveAnchorName
            scheduleFragmentSport = sport
            scheduleFragment = fragment
        }
    }

    private fun contentFragmentFor(tab: KLiveContentTab) = matchPanelController.fragmentFor(tab)

    /**
     * Guests get the login prompt. Otherwise the button and private-chat state flip before the
     * request; the failure callback flips them back and shows a toast naming the failed action.
     */
    private fun onFollowButtonClicked() {
        if (isGuestLiveViewer()) {
            showGuestHdDialog()
            return
        }
        val nextFollowState = !isFollowed
        isFollowed = nextFollowState
        renderFollowButton()
        updatePrivateChatFragmentState()
        viewModel.requestFollowAction(
            anchorUid,
            nextFollowState,
            liveId,
            liveAnchorName,
            liveAnchorAvatar,
            liveTitle,
            liveAnchorFans,
            liveIsLive,
            "LiveDetailActivity",
            "live_detail_follow"
        ) {
            isFollowed = !nextFollowState
            renderFollowButton()
            updatePrivateChatFragmentState()
            showToast(if (nextFollowState) "关注失败" else "取消关注失败")
        }
    }

    private fun togglePlayerControls() {
        if (controlsVisible) hideControls() else showControls()
    }

    private fun onPlayerGestureFinished() {
        scheduleControlsAutoHide()
    }

    private fun onQualityClicked() {
        showQualityDialog()
        scheduleControlsAutoHide()
    }

    private fun onReportClicked() {
        showReportDialog()
        scheduleControlsAutoHide()
    }

    private fun onRefreshClicked() {
        cancelPlaybackRecovery()
        refreshStream()
        scheduleControlsAutoHide()
    }

    private fun onOrientationClicked() {
        displayController.toggleOrientationLock()
        scheduleControlsAutoHide()
    }

    private fun onDanmakuClicked() {
        displayController.toggleDanmaku()
        scheduleControlsAutoHide()
    }

    private fun onScaleClicked() {
        KLiveVideoScalePreference.show(this, onChanged = ActionCallback {
            // The stored fill preference selects ZOOM, which crops to fill the view; otherwise FIT
            // letterboxes.
            binding.playerView.resizeMode = if (KLiveVideoScalePreference.fill()) androidx.media3.ui.AspectRatioFrameLayout.RESIZE_MODE_ZOOM else androidx.media3.ui.AspectRatioFrameLayout.RESIZE_MODE_FIT
        })
    }

    private fun showEntryHint(text: String) {
        chatFragment?.showEntryHint(text)
    }

    fun applyChatBarAuthState() {
        // Youth mode wins over guest state, and guest state over the logged-in bar.
        when {
            YouthModeStore.isEnabled() -> applyYouthModeChatBarState()
            isGuestLiveViewer() -> applyGuestChatBarState()
            else -> applyLoggedInChatBarState()
        }
    }

    /**
     * Guests keep Rong's current user id with the guest label and level 0.
     */
    fun applyCurrentChatUserInfo() {
        if (isGuestLiveViewer()) {
            val guestUserId = RongChatRoomManager.currentUserId
            RongChatRoomManager.setCurrentUser(
                userId = guestUserId,
                nickname = getString(R.string.live_guest_name),
                role = ChatRole.USER,
                level = 0
            )
            return
        }

        val user = UserCache.getInstance().user
        val currentUserId = RongChatRoomManager.currentUserId
        // The user id prefers Rong's current id and falls back to the cached uid; with uid 42 and
        // no Rong id, both resolve to "42" and the fallback nickname is a fixed prefix followed by
        // "42".
        val rawUserId = user?.id
            ?.takeIf { it > 0 }
            ?.toString()
            ?.ifBlank { currentUserId }
            ?: currentUserId
        val fallbackUserId = rawUserId.ifBlank { null }
        val resolvedUserId = currentUserId.ifBlank { rawUserId }
        val fallbackNickname = fallbackUserId?.let { "\u9422\u3126\u57db" + it } ?: "\u9422\u3126\u57db"
        // A stored nickname equal to the guest label is discarded so a logged-in user never shows
        // as a guest.
        val cachedNickname = user
            ?.nickname
            ?.trim()
            ?.ifBlank { null }
            ?.takeIf { it != getString(R.string.live_guest_name) }
        // The viewer is the anchor when the cached uid equals anchorUid; the anchor's display name
        // then comes from liveAnchorName.
        val role = if (anchorUid > 0 && user != null && user.id == anchorUid) ChatRole.ANCHOR else ChatRole.USER
        val displayName = resolveCurrentChatDisplayName(role, cachedNickname ?: fallbackNickname)
        RongChatRoomManager.setCurrentUser(
            userId = resolvedUserId,
            nickname = displayName,
            avatar = user?.avatarImg
                ?.takeIf { it.isNotBlank() }
                ?.let(KUrlUtils::fullUrl)
                .orEmpty(),
            role = role,
            level = user?.level ?: 0
        )
    }

    fun applyGuestChatBarState() {
        // All four input views open the login prompt with scene chat_input instead of a comment
        // dialog.
        binding.apply {
            val guestHint = KLiveGuestChatHintFormatter.build(this@KLiveDetailActivity)
            etComment.hint = guestHint
            etCommentLandscape.hint = guestHint
            layoutInputBar.click {
                showGuestHdDialog(true, "chat_input")
            }
            layoutLandscapeInput.click {
                showGuestHdDialog(true, "chat_input")
            }
            etComment.click {
                showGuestHdDialog(true, "chat_input")
            }
            etCommentLandscape.click {
                showGuestHdDialog(true, "chat_input")
            }
        }
    }

    fun applyLiveDetail(item: LiveItem, switchedChat: Boolean = true) {
        binding.apply {
            // Setting the apply time here makes refreshNoticeIfNeeded wait a full minute before
            // asking for the notice again.
            liveDetailApplied = true
            lastNoticeRefreshAt = SystemClock.elapsedRealtime()
            tvLiveTitle.text = item.title.ifBlank { "直播详情" }
            tvLiveTitle.isSelected = true
            noticeController.render(item.notice)
            liveTitle = item.title
            liveSport = item.sport
            val previousAnchorUid = anchorUid
            // uid is preferred when positive, otherwise anchorUid is used.
            anchorUid = item.uid.takeIf { it > 0 } ?: item.anchorUid
            // A different anchor resets the unread badge and the quality choice; the first apply,
            // with a previous value of 0, keeps them.
            if (previousAnchorUid != 0 && previousAnchorUid != anchorUid) {
                privateChatUnread = false
                selectedQualityKey = "auto"
            }
            classId = item.classId
            liveViewers = item.viewers
            liveAnchorFans = item.displayFollowersCount.toInt()
            liveAnchorSessionCount = item.displayAnchorSessionCount
            liveIsLive = item.isLive
            liveIsReplay = item.isReplayContent
            liveIsSeekableReplay = item.isSeekableReplay
            renderKqhLiveRoomState(item)
            liveSessionStartAtMs = normalizeEpochMillis(item.startTime)
            // The room counts as followed if either the server or the local follow store says so.
            isFollowed = item.isFollow || LocalAnchorFollowStore.isFollowed(anchorUid)
            renderFollowButton()

            // A selected key missing from the new source list falls back to auto, so
            // currentQualitySource never points at a gone source.
            liveQualitySources = buildLiveQualitySources(item)
            if (liveQualitySources.none { it.key == selectedQualityKey }) {
                selectedQualityKey = "auto"
            }
            val selectedSource = currentQualitySource()
            val server879Url = selectedSource?.playbackUrl.orEmpty()
            val hasServer879Source = liveQualitySources.isNotEmpty() && server879Url.isNotBlank()
            // Read before streamUrlHls is reassigned: if an earlier failure had already moved
            // playback to HLS, a re-apply keeps using HLS.
            val shouldTryHlsFirst = hlsFallbackTried && streamUrl == streamUrlHls && streamUrlHls.isNotBlank()
            streamUrlFlv = item.playUrlFlv.ifBlank { item.playUrl.takeIf(::isFlvUrl).orEmpty() }
            // HLS priority: the selected server source, the item's HLS field, playUrl when it ends
            // in .m3u8, then a URL derived from the FLV or play URL.
            streamUrlHls = when {
                hasServer879Source -> server879Url
                else -> item.playUrlHls.ifBlank {
                    item.playUrl.takeIf(::isHlsUrl).orEmpty()
                }.ifBlank {
                    deriveHlsUrl(streamUrlFlv.ifBlank { item.playUrl })
                }
            }
            // Example: playUrl "a.flv" with no HLS field and no sources gives streamUrlFlv
            // "a.flv", a derived HLS URL, streamUrl "a.flv" and hlsFallbackTried false, leaving
            // one FLV-to-HLS switch for a later failure.
            streamUrl = when {
                hasServer879Source -> server879Url
                shouldTryHlsFirst && streamUrlHls.isNotBlank() -> streamUrlHls
                else -> streamUrlFlv.ifBlank {
                    item.playUrl.ifBlank { streamUrlHls }
                }
            }
            hlsFallbackTried = hasServer879Source || (shouldTryHlsFirst && streamUrlHls.isNotBlank())
            // Runs after the normal URL choice because a seekable replay overrides all of it.
            configureSeekableReplayPlayback(item)
            renderQualityButton()
            applyPlaybackQualitySelection()
            liveAnchorName = item.anchor
            liveCoverUrl = item.resolvedCover()
            val nextRoomId = item.chatroomId.ifBlank { item.id.prefixId("live_") }
            // Moving to a different room quits the old one, clears its key, messages and
            // once-per-room markers.
            if (chatRoomId.isNotBlank() && chatRoomId != nextRoomId) {
                resetChatRoomState(chatRoomId)
            }
            chatRoomId = nextRoomId
            // The encrypted notice is tried now and again when the key arrives from
            // fetchLiveChatCryptoKey.
            pendingNoticeCrypto = item.noticeCrypto
            renderEncryptedNoticeIfAvailable()
            viewModel.fetchLiveChatCryptoKey(chatRoomId)
            updateCastMedia()
            liveAnchorAvatar = item.anchorAvatar.ifBlank { item.avatarImg }.ifBlank { item.avatar }
            // The avatar shows only for a known anchor; tapping it opens the profile only when
            // canOpenAnchorProfile allows.
            if (anchorUid > 0 && !liveAnchorAvatar.isNullOrBlank()) {
                ivLiveAnchorAvatar.visible()
                ivLiveAnchorAvatar.loadImg(KUrlUtils.fullUrl(liveAnchorAvatar.orEmpty()), isCircle = true)
                ivLiveAnchorAvatar.click { if (canOpenAnchorProfile()) KAnchorProfileActivity.start(this@KLiveDetailActivity, anchorUid.toLong()) }
            } else {
                ivLiveAnchorAvatar.gone()
            }
            renderQkkProgramHeader()
            updatePrivateChatFragmentState()
            registerLivePrivateChatUnreadListener()
            refreshPrivateChatUnreadFromLocalConversation()

            val normalizedSport = item.sport.trim().lowercase(Locale.ROOT)
            // Match data needs both the class id and the sport: class 2 with football or class 1
            // with basketball; any other pair passes id 0 and a blank sport.
            val isFootball = item.classId == 2 && normalizedSport.equals("football")
            val isBasketball = item.classId == 1 && normalizedSport.equals("basketball")
            val shouldShowMatchData = isFootball || isBasketball

            // Only football and basketball rooms pass their match id and sport to the data tab.
            prepareMatchDataTab(
                if (shouldShowMatchData) item.matchId else 0,
                if (shouldShowMatchData) item.sport else "",
                item.matchStatusId,
                item.homeTeamName,
                item.awayTeamName
            )

            // Recovery passes false because it restarts the stream itself through refreshStream.
            if (switchedChat) {
                setupPlayer()
            }
            // Fragments exist before history is fetched, since history rows are appended to
            // chatFragment; the chat join comes last.
            setupContentFragments()
            fetchChatHistoryOnce()
            trackController.trackLiveEnterIfNeeded()
            heartbeatController.start()
            connectAndJoinChatRoom()
            startFakeGuestEntryHints()
        }
    }

    fun applyLoggedInChatBarState() {
        // clearClick drops the guest or youth handlers first, so the bar itself no longer opens a
        // prompt and only the two text fields open comment dialogs.
        val binding = binding
        binding.layoutInputBar.clearClick()
        binding.layoutLandscapeInput.clearClick()
        binding.etComment.clearClick()
        binding.etCommentLandscape.clearClick()
        binding.etComment.setHint(R.string.live_detail_comment_hint)
        binding.etCommentLandscape.setHint(R.string.live_detail_comment_hint)
        binding.etComment.click { commentInputController.showPortraitCommentDialog() }
        binding.etCommentLandscape.click { commentInputController.showLandscapeCommentDialog() }
    }

    /**
     * Video overrides are cleared each time. Auto, a missing source or a non-positive height
     * removes size limits; otherwise the height is capped and a matching track pinned when one is
     * found, so a 720 source gives setMaxVideoSize(MAX, 720). Parameters are written back only
     * when they differ, avoiding a needless track re-selection.
     */
    fun applyPlaybackQualitySelection(controller: MediaController? = mediaController) {
        if (controller == null) return
        val selectedSource = currentQualitySource()
        val parameters = controller.trackSelectionParameters.buildUpon()
            .clearOverridesOfType(C.TRACK_TYPE_VIDEO)
        if (selectedSource == null || selectedSource.isAutoQuality || selectedSource.height <= 0) {
            parameters.clearVideoSizeConstraints()
        } else {
            parameters.setMaxVideoSize(Int.MAX_VALUE, selectedSource.height)
            findVideoTrackOverride(controller, selectedSource.height)?.let(parameters::setOverrideForType)
        }
        val nextParameters = parameters.build()
        if (nextParameters != controller.trackSelectionParameters) {
            controller.trackSelectionParameters = nextParameters
        }
    }

    /**
     * Each resource flag turns on a product layout. onResume calls this again, so the header is
     * inflated and views moved only while qkkProgramHeaderBinding is null; later calls only
     * restyle.
     */
    fun applyProductLiveRoomShell() {
        val binding = binding
        val kqhShellEnabled = resources.getBoolean(R.bool.live_detail_kqh_shell_enabled)
        if (kqhShellEnabled) {
            binding.layoutTabBar.background = null
        }
        if (!resources.getBoolean(R.bool.live_detail_qkk_shell_enabled)) {
            return
        }

        val surfaceColor = ContextCompat.getColor(this, R.color.live_detail_surface_color)
        binding.layoutBelowVideo.setBackgroundColor(surfaceColor)
        if (qkkProgramHeaderBinding == null) {
            val headerBinding = KQkkLiveRoomProgramHeaderBinding.inflate(
                layoutInflater,
                binding.layoutBelowVideoContent,
                false
            )
            qkkProgramHeaderBinding = headerBinding
            binding.layoutBelowVideoContent.addView(headerBinding.root, 0)

            (binding.ivLiveAnchorAvatar.parent as? ViewGroup)
                ?.removeView(binding.ivLiveAnchorAvatar)
            headerBinding.anchorAvatarSlot.addView(
                binding.ivLiveAnchorAvatar,
                ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            )

            (binding.tvFollow.parent as? ViewGroup)
                ?.removeView(binding.tvFollow)
            headerBinding.followSlot.addView(
                binding.tvFollow,
                ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            )

            binding.scrollLiveTabs.removeView(binding.layoutLiveTabStrip)
            binding.scrollLiveTabs.gone()
            // Move the tab strip out of the scroll view and pin it to the tab bar's parent edges
            binding.layoutTabBar.addView(
                binding.layoutLiveTabStrip,
                ConstraintLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT).apply {
                    startToStart = 0
                    endToEnd = 0
                    topToTop = 0
                    bottomToBottom = 0
                }
            )

            // Each tab container gets width 0 and weight 1, so the four tabs share the bar
            // equally.
            listOf(
                binding.tvTabChat.parent as View,
                binding.tvTabMatch.parent as View,
                binding.layoutTabPrivateChat,
                binding.tvTabSchedule.parent as View
            ).forEach { item ->
                item.layoutParams = LinearLayout.LayoutParams(
                    0,
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    1f
                )
            }
            (binding.tvTabPrivateChat.parent as View).apply {
                layoutParams = layoutParams.apply { width = ViewGroup.LayoutParams.MATCH_PARENT }
                setPadding(0, 0, 0, 0)
            }
        }
        binding.tvLiveTitle.gone()

        binding.layoutTabBar.background = ContextCompat.getDrawable(this, R.drawable.bg_qkk_live_room_tabs)
        binding.layoutTabBar.setPadding(3.dp, 3.dp, 3.dp, 3.dp)
        binding.layoutTabBar.layoutParams = binding.layoutTabBar.layoutParams.apply {
            height = 44.dp
            (this as? ViewGroup.MarginLayoutParams)?.let {
                it.marginStart = 8.dp
                it.marginEnd = 8.dp
                it.topMargin = 2.dp
            }
        }
        binding.tvTabChat.setText(R.string.qkk_live_room_chat)
        binding.tvTabSchedule.setText(R.string.qkk_live_room_schedule)
        listOf(binding.tvTabChat, binding.tvTabMatch, binding.tvTabPrivateChat, binding.tvTabSchedule).forEach { tab ->
            tab.textSize = 13f
            tab.maxLines = 1
            tab.minWidth = 0
        }

        binding.tvFollow.apply {
            background = ContextCompat.getDrawable(this@KLiveDetailActivity, R.drawable.bg_qkk_teal_pill)
            textSize = 12f
            maxLines = 1
            TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(this, 10, 12, 1, TypedValue.COMPLEX_UNIT_SP)
            layoutParams = layoutParams.apply {
                width = ViewGroup.LayoutParams.MATCH_PARENT
                height = ViewGroup.LayoutParams.MATCH_PARENT
            }
        }
        renderQkkProgramHeader()

        binding.layoutContentContainer.setBackgroundColor(surfaceColor)
        binding.layoutInputBar.setBackgroundColor(ContextCompat.getColor(this, R.color.live_detail_input_bar_color))
    }

    fun applySecureScreenPolicy(item: LiveItem) {
        // The guard is enabled or disabled only on a change, so applying details repeatedly does
        // not toggle it twice.
        val shouldSecure = shouldSecureLiveDetail(item)
        when {
            shouldSecure && !secureScreenEnabledForLive -> {
                secureScreenEnabledForLive = true
                secureScreenGuard.enable()
            }
            !shouldSecure && secureScreenEnabledForLive -> {
                secureScreenEnabledForLive = false
                secureScreenGuard.disable()
            }
        }
    }

    fun applyVideoControlsStatusInset() {
        binding.layoutVideoControls.let { controls ->
            val (left, top, right, bottom) = listOf(controls.paddingLeft, controls.paddingTop, controls.paddingRight, controls.paddingBottom)
            val insetsApplier = androidx.core.view.OnApplyWindowInsetsListener { v, insets ->
                v.setPadding(left, top + insets.getInsets(WindowInsetsCompat.Type.statusBars()).top, right, bottom)
                insets
            }
            ViewCompat.setOnApplyWindowInsetsListener(controls, insetsApplier)
            ViewCompat.requestApplyInsets(controls)
        }
    }

    fun applyYouthModeChatBarState() {
        // In youth mode every input view shows the disabled message instead of opening input.
        val binding = binding
        val disabledText = getString(R.string.youth_mode_live_chat_disabled)
        binding.etComment.hint = disabledText
        binding.etCommentLandscape.hint = disabledText
        binding.layoutInputBar.click { showToast(disabledText) }
        binding.layoutLandscapeInput.click { showToast(disabledText) }
        binding.etComment.click { showToast(disabledText) }
        binding.etCommentLandscape.click { showToast(disabledText) }
    }

    /**
     * Floors the threshold at 1 ms, so a zero or negative policy value still gives a positive
     * target.
     */
    fun automaticGuestPromptThresholdMs(): Long =
        liveLoginPromptPolicy.anchorThresholdMs.coerceAtLeast(1L)

    /**
     * Shows the intent title, or a default, until the detail arrives.
     */
    fun bindHeader() {
        val binding = binding
        binding.tvLiveTitle.text = intent.getStringExtra("extra_title").orEmpty()
            .ifBlank { "直播详情" }
        binding.tvLiveTitle.isSelected = true
        noticeController.render("")
    }

    /**
     * Before STARTED nothing is bound; the rebind flag is set for later. Setting player to null
     * and back forces PlayerView to attach its surface again.
     */
    fun bindPlayerView(
        controller: MediaController?,
        rebindSurface: Boolean,
        attachedSurface: Boolean
    ) {
        if (!canStartLivePlayback()) return
        if (!lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
            playerSurfaceRebindPending = true
            return
        }
        val playerView = binding.playerView
        if (rebindSurface || playerView.player !== controller) {
            playerView.player = null
            playerView.player = controller
            playerView.keepScreenOn = true
            playerView.requestLayout()
            playerView.invalidate()
        }
        // After attaching a surface a second bind is scheduled 240 ms later; removing the earlier
        // runnable first keeps at most one pending.
        if (attachedSurface) {
            exitCleanupHandler.removeCallbacks(playerSurfaceRebindRunnable)
            exitCleanupHandler.postDelayed(playerSurfaceRebindRunnable, 240L)
        }
    }

    fun blockChatSender(message: LiveChatMessage) {
        // canOperateChatSender rejects blank ids and the viewer's own id, so a viewer cannot block
        // themselves.
        if (!canOperateChatSender(message.senderId)) {
            showToast(getString(R.string.live_chat_cannot_report_self))
            return
        }
        LiveChatBlockStore.block(message.senderId)
        chatFragment?.removeMessagesFromSender(message.senderId)
        showToast(getString(R.string.live_chat_user_blocked))
    }

    /**
     * Called with the home and away team names. Both present give "home VS away", one present
     * gives just that one, then the trimmed match name, then a fallback string, so ("A", " ")
     * gives "A".
     */
    fun buildLiveEndMatchText(sceneInfo: String?, sceneName: String?, matchName: String?): String {
        val scene = sceneInfo?.trim().orEmpty()
        val name = sceneName?.trim().orEmpty()
        return when {
            scene.isNotBlank() && name.isNotBlank() -> "$scene VS $name"
            scene.isNotBlank() -> scene
            name.isNotBlank() -> name
            matchName?.trim().orEmpty().isNotBlank() -> matchName?.trim().orEmpty()
            else -> getString(R.string.live_end_review_match_fallback)
        }
    }

    fun buildLiveQualitySources(item: LiveItem): List<LivePlaySource> =
        livePlaybackRules.buildLiveQualitySources(item)

    /**
     * The media id is liveId as a string, which ownsVisiblePlayback compares against.
     */
    fun buildPlaybackMediaItem(streamUrl: String, metadata: MediaMetadata): MediaItem =
        MediaItem.Builder()
            .setMediaId(liveId.toString())
            .setUri(Uri.parse(streamUrl))
            .setMediaMetadata(
                metadata.buildUpon()
                    .setExtras(
                        Bundle().apply {
                            putBoolean("live_playback_replay", liveIsReplay)
                            putString("live_playback_quality", selectedQualityKey)
                        }
                    )
                    .build()
            )
            .setLiveConfiguration(
                if (isLikelyReplaySource(streamUrl)) MediaItem.LiveConfiguration.Builder().build()
                else MediaItem.LiveConfiguration.Builder().setMaxPlaybackSpeed(1.04f).build()
            )
            .build()

    fun canDrawOverlayPermission(): Boolean =
        Settings.canDrawOverlays(this)

    /**
     * Profiles open only when both channel checks pass and youth mode is off.
     */
    fun canOpenAnchorProfile(): Boolean =
        ChannelConfig.officialChecksEnabled && ChannelConfig.isOfficialBaseAllowed() && !YouthModeStore.isEnabled()

    /**
     * Blank ids are never operable. The viewer's own ids may be empty strings, but they cannot
     * equal the non-blank sender id, so only a real match returns false.
     */
    fun canOperateChatSender(senderId: String?): Boolean {
        val normalizedSenderId = senderId?.trim().orEmpty()
        if (normalizedSenderId.isBlank()) return false
        val currentIds = listOf(
            RongChatRoomManager.getCurrentUserId().orEmpty().trim(),
            UserCache.getInstance().user?.id?.takeIf { it > 0 }?.toString().orEmpty()
        )
        return currentIds.none { it == normalizedSenderId }
    }

    /**
     * An ended replay is not recoverable, while an ended live stream still is.
     */
    fun canRecoverVisiblePlayback(controller: MediaController? = mediaController): Boolean =
        ownsVisiblePlayback(controller) &&
            controller?.playWhenReady == true &&
            (!liveIsReplay || controller.playbackState != Player.STATE_ENDED) &&
            !shouldPausePlaybackForForcedGuestPrompt() &&
            !guestHdForcePausePending

    fun canStartLivePlayback(): Boolean {
        // Playback is refused once live features are off or the activity is finishing, destroyed
        // or preparing its exit.
        if (!ChannelConfig.canUseLiveFeatures() || isFinishing || isDestroyed || fastExitPrepared) {
            return false
        }
        return true
    }

    fun cancelPlaybackRecovery() {
        playbackRecoveryRunner?.cancel()
        playbackRecoveryRunner = null
    }

    /**
     * Casting prefers the stored HLS URL, then one derived from the current stream, then the
     * stream itself.
     */
    fun castPlaybackUrl(): String =
        streamUrlHls.takeIf { it.isNotBlank() } ?: deriveHlsUrl(streamUrl).ifBlank { streamUrl }

    fun closeForDisabledLiveFeature() {
        // Clears keep and pending flags, stops the floating window service and playback, then
        // finishes.
        if (isFinishing || isDestroyed) return
        keepPlaybackOnFinish = false
        floatWindowOpenPending = false
        exitByFloatPending = false
        applicationContext.stopService(
            Intent(applicationContext, KLiveFloatingWindowService::class.java)
        )
        stopPlaybackImmediatelyForExit()
        finish()
    }

    fun closeMatchDataPanel() {
        // Only a match-type tab falls back to chat.
        if (KLiveContentTabKt.isMatchContentTab(currentTab)) {
            renderContentTab(KLiveContentTab.CHAT)
        }
    }

    fun configureChatMessageActions(fragment: KLiveDetailChatFragment) {
        fragment.onReportMessage = ::showMessageReportDialog
        fragment.onBlockSender = ::blockChatSender
    }

    /**
     * A seekable replay replaces all quality sources and the FLV URL with its replay URL; it
     * counts as HLS only when it ends in .m3u8, and then hlsFallbackTried blocks any later
     * FLV-to-HLS switch.
     */
    fun configureSeekableReplayPlayback(item: LiveItem) {
        replayInitialSeekMs = 0L
        if (!item.isSeekableReplay) return
        val replayUrl = item.seekableReplayUrl()
        if (replayUrl.isBlank()) return
        liveQualitySources = emptyList()
        selectedQualityKey = "auto"
        streamUrlFlv = ""
        streamUrlHls = replayUrl.takeIf(::isHlsUrl).orEmpty()
        streamUrl = replayUrl
        hlsFallbackTried = streamUrlHls.isNotBlank()
        replayInitialSeekMs = replayInitialSeekPositionMs(item)
    }

    /**
     * Guests connect without a stored token. Logged-in viewers without a token request one; with a
     * token Rong is not using, they force a reconnect and join. An existing connection just joins.
     * A guest with no connection requests a guest token.
     */
    fun connectAndJoinChatRoom() {
        chatJoinRetryJob?.cancel()
        chatJoinRetryJob = null
        chatJoinAttempt = 0
        val isGuest = isGuestLiveViewer()
        val needJoin = !isGuest
        val token = if (isGuest) "" else UserCache.instance.imToken
        RongChatRoomManager.isConnected()
        if (!isGuest && token.isBlank()) {
            requestChatTokenIfNeeded()
            return
        }
        if (!isGuest && !token.isBlank() && !RongChatRoomManager.isConnectedWithToken(token)) {
            rongConnected = false
            connectChatWithToken(token, needJoinOnSuccess = true, forceReconnect = true)
            return
        }
        // Already connected, just join room
        if (RongChatRoomManager.isConnected()) {
            rongConnected = true
            joinRoomWithRetry(false)
            return
        }
        // Only fetch token when not connected and missing token.
        if (token.isBlank()) {
            rongConnected = false
            Log.w("LiveDetail", "IM token empty, cannot connect chatroom")
            requestChatTokenIfNeeded()
            return
        }
        connectChatWithToken(token, needJoinOnSuccess = needJoin)
    }

    fun connectChatWithToken(
        token: String,
        needJoinOnSuccess: Boolean,
        forceReconnect: Boolean = false,
        onConnected: ((String) -> Unit)? = null
    ) {
        // A blank token forces a fresh token request instead of connecting.
        val normalizedToken = token.trim()
        if (normalizedToken.isBlank()) {
            rongConnected = false
            requestChatTokenIfNeeded(true)
            return
        }
        if (forceReconnect) {
            RongChatRoomManager.disconnect()
            rongConnected = false
            chatConnectedAsLoggedIn = false
        }
        // Identity snapshot taken before connecting; a success arriving after the account changed
        // is ignored.
        val me = UserCache.instance.identitySnapshot()
        RongChatRoomManager.connect(normalizedToken, object : ConnectChatCallback {
            override fun onUserConnected(userId: String?) {
                // Ignore the result when the account changed while connecting.
                if (me != UserCache.instance.identitySnapshot()) return
                rongConnected = true
                onConnected?.invoke(normalizedToken)
                if (needJoinOnSuccess) {
                    joinRoomWithRetry(false)
                }
            }

            override fun onConnectError(code: Int, detail: String?) {
                rongConnected = false
                Log.w("LiveDetail", "Rong connect error=$code, detail=$detail")
                // Connect errors enter the join retry path on the main thread.
                runOnUiThread { onChatJoinFailed() }
            }
        })
    }

    fun connectToPlaybackService() {
        if (!canStartLivePlayback()) return
        // The controller is built asynchronously and its listener runs on the main executor, so UI
        // calls below are on the main thread.
        val future = MediaController.Builder(
            this,
            SessionToken(this, ComponentName(this, KLivePlaybackService::class.java))
        ).buildAsync()
        controllerFuture = future
        future.addListener({
            try {
                val controller = future.get()
                // A different previous controller is released before being replaced, so only one
                // is held.
                if (mediaController !== controller) {
                    mediaController?.release()
                }
                mediaController = controller
                // The surface is rebound, and the second delayed rebind scheduled when a rebind
                // was pending or the stream differs.
                bindPlayerView(
                    controller,
                    true,
                    playerSurfaceRebindPending || isCurrentStreamChanged(controller)
                )
                playerSurfaceRebindPending = false
                setupPlayer()
            } catch (throwable: Throwable) {
                // Connection failures are only logged; no retry is started here.
                Log.d("LiveDetail", "connectToPlaybackService: ${throwable.message}")
            }
        }, ContextCompat.getMainExecutor(this))
    }

    fun deriveHlsUrl(url: String): String {
        return livePlaybackRules.deriveHlsUrl(url)
    }

    fun detachPlayerSurface() {
        // Called from onStop: the surface is released and the rebind flag set, so the next start
        // attaches it afresh.
        exitCleanupHandler.removeCallbacks(playerSurfaceRebindRunnable)
        binding.playerView.keepScreenOn = false
        if (binding.playerView.player != null) {
            binding.playerView.player = null
            playerSurfaceRebindPending = true
        }
    }

    /**
     * Runs on resume and on network changes. The player is set up again when it is empty, playing
     * another URL, idle or ended; otherwise only the player layer is shown.
     */
    fun ensureVisiblePlayback() {
        val controller = mediaController ?: return
        if (streamUrl.isBlank()) return
        val streamChanged = isCurrentStreamChanged(controller)
        val rebind = playerSurfaceRebindPending || streamChanged
        bindPlayerView(controller, rebind, rebind)
        playerSurfaceRebindPending = false
        val needsSetup = controller.mediaItemCount == 0 ||
            streamChanged ||
            controller.playbackState == Player.STATE_IDLE ||
            controller.playbackState == Player.STATE_ENDED
        if (needsSetup) {
            setupPlayer()
        } else {
            showPlayerLayer()
        }
    }

    /**
     * With 300 viewers the delay is drawn from 5000 to 10000 ms; with 0 viewers from 15000 to
     * 30000 ms. The + 1 makes the upper bound reachable, since nextLong's until is exclusive.
     */
    fun fakeGuestEntryDelayMs(): Long {
        // Busier rooms show simulated guest entries more often.
        val delayRange = when {
            liveViewers >= 1000 -> 2500L..5000L
            liveViewers >= 200 -> 5000L..10000L
            liveViewers >= 50 -> 10000L..20000L
            liveViewers > 0 -> 20000L..40000L
            else -> 15000L..30000L
        }
        return Random.nextLong(delayRange.first, delayRange.last + 1L)
    }

    fun doJoinRoom() {
        // For logged-in viewers the identity set here is then replaced by
        // applyCurrentChatUserInfo, which prefers the Rong id.
        val needSync = !isGuestLiveViewer()
        val isGuest = isGuestLiveViewer()
        if (isGuest) {
            RongChatRoomManager.setCurrentUser(
                RongChatRoomManager.currentUserId,
                getString(R.string.live_guest_name),
                role = ChatRole.USER,
                level = 0
            )
        } else {
            val user = UserCache.instance.user
            val currentUserId = RongChatRoomManager.currentUserId
            val currentUid = currentUserId.takeIf { it.isNotBlank() }
            val fallbackName = currentUid?.let { "用户$it" } ?: "用户"
            val userDisplay = user?.nickname
                ?.trim()
                ?.takeIf { it.isNotBlank() }
                ?.takeIf { it != getString(R.string.live_guest_name) }
                ?: fallbackName
            val isAnchor = anchorUid > 0 && user?.id == anchorUid
            val chatRole = if (isAnchor) ChatRole.ANCHOR else ChatRole.USER
            val chatName = resolveCurrentChatDisplayName(chatRole, userDisplay)
            val avatarImg = user?.avatarImg?.takeIf { it.isNotBlank() }
            val chatAvatar = avatarImg?.let { KUrlUtils.fullUrl(it) } ?: ""
            RongChatRoomManager.setCurrentUser(
                currentUserId,
                chatName,
                chatAvatar,
                chatRole,
                user?.level ?: 0
            )
        }
        if (!isGuest) {
            applyCurrentChatUserInfo()
        }
        // Listeners are installed before joining so no message from the join is missed.
        RongChatRoomManager.setOnMessageListener { onJoinRoomMessage(this, it) }
        RongChatRoomManager.setOnChatRoomBlockedListener {
            onJoinRoomKicked(this, it, System.currentTimeMillis())
        }
        // Join start time; messages sent before it count as pulled history in
        // isPulledHistoryMessage.
        chatRoomJoinStartedAtMs = System.currentTimeMillis()
        RongChatRoomManager.joinChatRoomWithError(chatRoomId, 0, object : JoinRoomCallback {
            override fun onJoinSuccess(roomId: String?) {
                rongConnected = true
                chatJoinAttempt = 0
                // handleChatJoinResult then sets chatConnectedAsLoggedIn again from needSync on
                // the UI thread.
                chatConnectedAsLoggedIn = true
                if (needSync) {
                    fetchChatHistoryOnce()
                }
                onJoinRoomResult(this@KLiveDetailActivity, needSync, true, null)
                if (isGuestLiveViewer()) {
                    reloadGuestWatchProgress()
                    maybeShowSecondRoomRegistrationPrompt()
                    ensureGuestHdCountdownWhileVisible()
                }
            }

            override fun onJoinFailed(errorCode: Int, errorMessage: String?) {
                chatConnectedAsLoggedIn = false
                Log.w("LiveDetail", "Join room failed, error=$errorCode, message=$errorMessage")
                onJoinRoomResult(this@KLiveDetailActivity, needSync, false, null)
            }
        })
    }

    fun ensureGuestHdCountdownWhileVisible() {
        if (!liveLoginPromptPolicy.enabled || !isGuestLiveViewer()) return
        if (guestHdTickerJob?.isActive == true) return

        // With the 120000 ms fallback threshold the loop needs 600 resumed ticks of 200 ms.
        val threshold = automaticGuestPromptThresholdMs()
        guestHdTickerJob = lifecycleScope.launch {
            // Only time spent with the screen resumed counts towards the threshold.
            while (isActive && guestHdAccumulatedMs < threshold) {
                delay(200L)
                if (lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
                    guestHdAccumulatedMs += 200L
                }
            }
            if (!isGuestLiveViewer() || isFinishing || isDestroyed) return@launch
            // No second prompt is opened while one is already showing.
            if (guestPromptController.isShowing) return@launch

            // Clamps the counter to the threshold before saving, so a stored value never exceeds
            // it.
            guestHdAccumulatedMs = threshold
            persistGuestWatchProgress()
            showAutomaticGuestLoginPrompt("watch_threshold")
        }
    }

    /**
     * Only guests without a policy get the fallback; if no policy arrives within two minutes, the
     * local policy is used and the countdown starts.
     */
    fun ensureGuestPromptPolicyFallback() {
        if (!isGuestLiveViewer() || liveLoginPromptPolicyReady) return
        if (guestHdPolicyFallbackJob?.isActive == true) return
        guestHdPolicyFallbackJob = lifecycleScope.launch {
            delay(120000L)
            if (!isActive || !isGuestLiveViewer() || liveLoginPromptPolicyReady || isFinishing || isDestroyed) return@launch
            liveLoginPromptPolicy = guestPromptFallbackPolicy()
            liveLoginPromptPolicyReady = true
            guestHdPolicyFallbackJob = null
            reloadGuestWatchProgress()
            maybeShowSecondRoomRegistrationPrompt()
            ensureGuestHdCountdownWhileVisible()
        }
    }

    /**
     * When the logged-in connection and name are already right, only the profile is refreshed.
     * Otherwise retries are cancelled and the viewer rejoins on the current token, fetches one
     * when it is blank, or forces a reconnect.
     */
    fun ensureLoggedInChatIdentity() {
        if (isGuestLiveViewer() || chatRoomId.isBlank()) return
        val token = UserCache.instance.imToken
        val alreadyLoggedInToken = !token.isBlank() &&
            RongChatRoomManager.isConnectedWithToken(token)
        val identityAlreadyLoggedIn = RongChatRoomManager.currentUserName != getString(R.string.live_guest_name)
        if (chatConnectedAsLoggedIn && alreadyLoggedInToken && identityAlreadyLoggedIn) {
            applyCurrentChatUserInfo()
            return
        }
        chatJoinRetryJob?.cancel()
        chatJoinRetryJob = null
        chatJoinAttempt = 0
        rongConnected = false
        chatConnectedAsLoggedIn = false
        if (alreadyLoggedInToken) {
            rongConnected = true
            joinRoomWithRetry(false)
            return
        }
        if (token.isBlank()) {
            requestChatTokenIfNeeded(true)
            return
        }
        connectChatWithToken(token, needJoinOnSuccess = true, forceReconnect = true)
    }

    /**
     * Falls back from the selected key to the auto source, then to the first source; an empty list
     * gives null.
     */
    fun currentQualitySource(): LivePlaySource? {
        return liveQualitySources.firstOrNull { it.key == selectedQualityKey }
            ?: liveQualitySources.firstOrNull { it.isAutoQuality }
            ?: liveQualitySources.firstOrNull()
    }

    /**
     * A zero or negative level gives an empty label.
     */
    fun currentChatLevelLabel(): String {
        return RongChatRoomManager.currentUserLevel.takeIf { it > 0 }
            ?.let { getString(R.string.user_level_badge_format, it) }
            .orEmpty()
    }

    /**
     * The key lists the inputs that decide each tab's content, so the id changes when they change.
     * Masking the sign bit keeps it non-negative, and a hash of 0 is replaced by ordinal + 1.
     */
    fun contentTabItemId(tab: KLiveContentTab): Long {
        val contentKey = when (tab) {
            KLiveContentTab.SCHEDULE -> "schedule:${liveId}:$anchorUid:${liveAnchorName}:${liveSport.ifBlank { matchPanelController.matchSport }}"
            KLiveContentTab.MATCH -> "match:${matchPanelController.matchSport}:${matchPanelController.matchId}"
            KLiveContentTab.LINEUP -> "lineup:${matchPanelController.matchSport}:${matchPanelController.matchId}"
            KLiveContentTab.PRIVATE_CHAT -> "private_chat:$anchorUid"
            KLiveContentTab.CHAT -> "chat"
        }
        val stableId = stableContentIdHash(contentKey) and Long.MAX_VALUE
        return stableId.takeIf { it != 0L } ?: (tab.ordinal + 1).toLong()
    }

    /**
     * 每个聊天室只拉取一次历史消息
     */
    fun fetchChatHistoryOnce() {
        // Marked before the request, so a failed fetch is not retried for the same room.
        if (chatRoomId.isBlank() || chatHistoryLoadedRoomId == chatRoomId) return
        chatHistoryLoadedRoomId = chatRoomId
        viewModel.fetchLiveChatHistory(liveId = liveId, chatToken = chatRoomId, limit = 50)
    }

    fun findVideoTrackOverride(
        controller: MediaController,
        targetQuality: Int
    ): TrackSelectionOverride? = livePlaybackRules.findVideoTrackOverride(controller, targetQuality)

    override fun finish() {
        // Playback is stopped or paused before the activity leaves, and the exit animation is
        // disabled.
        prepareFastExit()
        super.finish()
        overridePendingTransition(0, 0)
    }

    /**
     * 格式化下一次开播时间
     */
    fun formatLiveEndNextTime(nextTimeSeconds: Long): String {
        // Seconds are multiplied by 1000 before formatting with the Chinese locale; zero or
        // negative gives an empty string.
        if (nextTimeSeconds <= 0L) return ""
        val formatter = SimpleDateFormat("MM月dd日 HH:mm", Locale.CHINA)
        return formatter.format(Date(nextTimeSeconds * 1000))
    }

    /**
     * 本地兜底的游客登录提示策略。
     */
    fun guestPromptFallbackPolicy(): LiveLoginPromptPolicy {
        return LiveLoginPromptPolicy(
            true,
            2 * 60 * 1000L,
            LiveLoginPromptCountScope.ROOM,
            true
        )
    }

    /**
     * Runs once: it cancels retries and the heartbeat, quits the room, shows a toast and leaves
     * the screen.
     */
    fun handleChatRoomKicked() {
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
        // Pulled history from before the session is dropped; entry notices become hints only when
        // they arrive live, never from history.
        val pulledHistoryMessage = isPulledHistoryMessage(displayMessage)
        if (pulledHistoryMessage && isBeforeCurrentLiveSession(displayMessage)) return
        if (displayMessage.messageType == "live_entry" || displayMessage.content == "进入了直播间") {
            if (!pulledHistoryMessage) {
                showEntryHint("${displayMessage.name} 进入了直播间")
            }
            return
        }
        chatFragment?.appendMessage(displayMessage)
        // Only live, non-system messages that are not admin notices become danmaku.
        if (shouldEmitDanmaku(displayMessage, pulledHistoryMessage)) {
            danmakuRenderer.emit("${displayMessage.name}: ${displayMessage.content}")
        }
    }

    fun handleExitWithFloatingWindow() {
        // Without overlay permission the exit just finishes and stops playback.
        if (canDrawOverlayPermission()) {
            exitByFloatPending = false
            openFloatingWindowAndMaybeFinish(shouldFinish = true)
            return
        }
        keepPlaybackOnFinish = false
        exitByFloatPending = false
        finish()
    }

    /**
     * A running recovery is left alone. In recover mode the live edge is tried first within its
     * budget; if that fails, the error count is raised to at least 3, so 0 becomes 3 and 5 becomes
     * 6, before the runner starts. Otherwise it tries HLS, then a lower quality, then the runner.
     */
    fun handlePlaybackFailure(shouldRecover: Boolean) {
        if (!canRecoverVisiblePlayback()) return
        if (streamUrl.isBlank()) {
            showToast(appString(R.string.livedetailactivity_code_text_5))
            showOfflineRecommend()
            return
        }
        if (playbackRecoveryRunner?.isRunning == true) return

        if (shouldRecover) {
            val controller = mediaController ?: return
            if (!KLivePlaybackRestart.recoverLiveEdge(
                    controller,
                    liveIsReplay,
                    liveEdgeRecoveryBudget,
                    SystemClock.elapsedRealtime(),
                    {
                        if (canRecoverVisiblePlayback(controller)) {
                            controller.play()
                        }
                    }
                )
            ) {
                playbackErrorCount = maxOf(playbackErrorCount + 1, 3)
                tryRecoverPlayback()
            }
            return
        }

        if (!switchToHlsIfAvailable("flv_to_hls") &&
            !switchToLowerQualityIfAvailable("playback_failure_lower_quality")
        ) {
            playbackErrorCount++
            tryRecoverPlayback()
        }
    }

    /**
     * Stalls are ignored while recovery runs, a guest prompt holds playback or playback is paused
     * on purpose.
     */
    fun handlePlaybackQualityStall(reason: String) {
        if (!canRecoverVisiblePlayback()) return
        if (streamUrl.isBlank()) return
        if (playbackRecoveryRunner?.isRunning == true) return
        if (shouldPausePlaybackForForcedGuestPrompt()) return
        if (guestHdForcePausePending) return

        val controller = mediaController
        if (controller != null && !controller.playWhenReady) return

        // 优先切换到 HLS，否则降级画质，都不可用时重试播放。
        if (switchToHlsIfAvailable(reason)) return
        if (switchToLowerQualityIfAvailable(reason)) return
        playbackErrorCount++
        tryRecoverPlayback(force = true)
    }

    fun hideControls() {
        // Hiding also stops seek-bar updates and cancels the auto-hide job.
        controlsVisible = false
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
        KFlowEvent.observe(this, AnchorFollowChangedEvent::class.java) { onAnchorFollowChanged(this, it) }
        viewModel.liveDetail.observe(this) { onLiveItemLoaded(this, it) }
        viewModel.liveNoticeDetail.observe(this) { onLiveItemNotice(this, it) }
        viewModel.liveLoginPromptPolicy.observe(this) { policy ->
            onLoginPromptPolicy(this, policy)
        }
        viewModel.imTokenData.observe(this) { onChatTokenResult(this, it) }
        viewModel.liveChatCryptoKey.observe(this) { onLiveChatCryptoKey(this, it) }
        // History rows go through handleChatRoomMessage, so they get the same block, session and
        // entry filtering as live messages.
        viewModel.liveChatHistory.observe(this) { history ->
            history?.forEach { handleChatRoomMessage(it) }
        }
        viewModel.currentUserInfo.observe(this) { onUserInfoLoaded(this, it) }
        viewModel.liveHeartbeat.observe(this) { onHeartbeatResult(this, it) }
        viewModel.reservationList.observe(this) { onNextLiveListChanged(this, it) }
    }

    override fun initView(binding: KActivityLiveDetailBinding) {
        KLivePlaybackInsets.install(binding.root)
        // Extras are read before any setup, since the header and tracking read these fields.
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
            { createMatchItemForPanel(this) },
            { onMultiWatchRoomPending(this, it) }
        )
        applyChatBarAuthState()
        displayController.renderOrientationUi()
        displayController.renderOrientationLockUi()
        displayController.renderDanmakuUi()
        scheduleControlsAutoHide()
        // The service connection and detail fetch come last, after every view controller exists.
        connectToPlaybackService()
        viewModel.fetchLiveLoginPromptPolicy()
        viewModel.fetchLiveDetail(liveId)
    }

    fun isAnchorSelf(): Boolean {
        val user = UserCache.getInstance().user ?: return false
        return anchorUid > 0 && user.id == anchorUid
    }

    /**
     * Zero start or zero send time disables the filter. With start 1000000, a message at 994999 is
     * dropped and one at 995000 is kept.
     */
    fun isBeforeCurrentLiveSession(message: LiveChatMessage): Boolean {
        return liveSessionStartAtMs > 0L && message.sentTime > 0L &&
            message.sentTime + 5000L < liveSessionStartAtMs
    }

    /**
     * A blank target never counts as changed, so a missing URL does not restart playback.
     */
    fun isCurrentStreamChanged(controller: MediaController): Boolean {
        val current = controller.currentMediaItem?.localConfiguration?.uri?.toString().orEmpty()
        val target = streamUrl.trim()
        if (target.isBlank()) return false
        return current != target
    }

    /**
     * The query string is ignored and the case too, so "x.FLV?t=1" matches.
     */
    fun isFlvUrl(url: String?): Boolean = url?.substringBefore("?")?.endsWith(".flv", true) == true

    fun isGuestLiveViewer(): Boolean {
        // Every call also records the viewer as a seen guest with GuestRegistrationGate.
        val guest = UserCache.isGuestUser()
        if (guest) {
            GuestRegistrationGate.markGuestSeen()
        }
        return guest
    }

    /**
     * Logged-in viewers can always close the prompt; guests only when the policy allows and
     * registration is not forced.
     */
    fun isGuestPromptClosable(): Boolean {
        if (!isGuestLiveViewer()) return true
        return liveLoginPromptPolicy.closable && !GuestRegistrationGate.shouldForceRegister()
    }

    fun isHlsUrl(url: String?): Boolean = url?.substringBefore("?")?.endsWith(".m3u8", true) == true

    fun isLandscapeMode(): Boolean = displayController.isLandscapeMode()

    fun isLikelyReplaySource(url: String): Boolean = livePlaybackRules.isLikelyReplaySource(url)

    /**
     * Every check must pass: logged in, joined as logged in, a token Rong is using, and a
     * connected name that is neither blank nor the guest label.
     */
    fun isLoggedInChatIdentityReady(): Boolean {
        if (isGuestLiveViewer()) return false
        if (!chatConnectedAsLoggedIn) return false
        val imToken = UserCache.getInstance().imToken
        if (imToken.isBlank()) return false
        if (!RongChatRoomManager.isConnectedWithToken(imToken)) return false
        val connectedName = RongChatRoomManager.getCurrentUserName()
        if (connectedName.isBlank() || connectedName == getString(R.string.live_guest_name)) return false
        return true
    }

    /**
     * Messages sent by the viewer are excluded; a message counts when its conversation target or
     * its sender is the anchor.
     */
    fun isPrivateChatMessageForCurrentAnchor(message: Message): Boolean {
        if (message.conversationType != Conversation.ConversationType.PRIVATE) return false
        val anchorId = anchorUid.takeIf { it > 0 }?.toString() ?: return false
        val senderUserId = message.senderUserId ?: ""
        val currentUserId = RongChatRoomManager.getCurrentUserId()
        val selfId = UserCache.getInstance().user?.id?.takeIf { it > 0 }?.toString() ?: ""
        // 自己发出的私信不算主播消息
        if (senderUserId == currentUserId || senderUserId == selfId) return false
        return message.targetId == anchorId || senderUserId == anchorId
    }

    fun isPrivateMessageEntryEnabled(): Boolean {
        return MessageFeatureStore.isCoupledEntryEnabled(
            resources.getBoolean(R.bool.live_private_chat_follows_message_tab)
        )
    }

    /**
     * Without a recorded join start no message counts as history.
     */
    fun isPulledHistoryMessage(message: LiveChatMessage): Boolean =
        chatRoomJoinStartedAtMs > 0L &&
            message.sentTime > 0L &&
            message.sentTime < chatRoomJoinStartedAtMs

    /**
     * Without forceFullConnect the room is joined directly on the existing connection.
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
            return
        }
        doJoinRoom()
    }

    /**
     * The scene defaults to direct_live_detail. The source position is the explicit extra, else
     * scene_rank_N when the rank is positive, so "home" with rank 3 gives "home_rank_3". Intent
     * values overwrite source_page and source_position in the extra map.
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
     * Only sources with a positive height, highest first, so heights 480, 1080, 720 come back as
     * 1080, 720, 480.
     */
    fun manualQualitySources(): List<LivePlaySource> =
        liveQualitySources
            .filter { !it.isAutoQuality && it.height > 0 }
            .sortedByDescending { it.height }

    fun maybeShowSecondRoomRegistrationPrompt() {
        // 目前只读取直播功能开关状态，不展示提示
        LiveFeatureSwitch.state
    }

    /**
     * The message is copied only when the resolved name differs.
     */
    fun normalizeChatDisplayMessage(message: LiveChatMessage): LiveChatMessage {
        val displayName = when (message.role) {
            ChatRole.ANCHOR -> resolveAnchorChatName(message)
            ChatRole.ADMIN -> resolveAdminChatName(message)
            else -> message.name
        }
        if (displayName == message.name) {
            return message
        }
        return message.copy(name = displayName)
    }

    // 秒级时间戳转换为毫秒
    fun normalizeEpochMillis(time: Long): Long {
        // Values below 10^10 are taken as seconds, so 1234567890 becomes 1234567890000;
        // millisecond values pass through.
        if (time <= 0L) {
            return 0L
        }
        return if (time < 10000000000L) time * 1000L else time
    }

    override fun onBack() {
        isLandscapeMode()
        // In landscape a lock shows a toast and otherwise rotates to portrait; in portrait back
        // starts the exit flow.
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
     * Attempt 1 retries after 800 ms and attempt 2 after 1600 ms. From attempt 3 a token refresh
     * is tried once per room; after that only a toast appears.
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
        // A locked orientation is pinned to the new one, so the lock holds after the user rotates.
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

    override fun onCreate(savedInstanceState: Bundle?) {
        // Night mode is set before super.onCreate so the first inflation uses it.
        val appDelegate = delegate
        val playbackNightMode = KAppearancePreference.playbackNightMode(this)
        appDelegate.localNightMode = playbackNightMode
        super.onCreate(savedInstanceState)
        lifecycleScope.launch {
            // While the screen is at least STARTED, turning live features off closes it.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                LiveFeatureSwitch.state.collect { if (!it) closeForDisabledLiveFeature() }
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

    /**
     * Listeners, jobs and chat are torn down first and then the player.
     */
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
        exitCleanupHandler.removeCallbacks(playerSurfaceRebindRunnable)
        noticeController.stopAutoScroll(false)
        liveEndReviewDialog?.dismiss()
        liveEndReviewDialog = null
        binding.playerView.player = null
        // Playback is paused only when finishing without a floating-window handover; a destroy for
        // a configuration change keeps it.
        if (isFinishing && !keepPlaybackOnFinish) {
            mediaController?.playWhenReady = false
        }
        schedulePlaybackCleanup(isFinishing && !keepPlaybackOnFinish)
        mediaController = null
        controllerFuture = null
        scheduleCastCleanup()
        secureScreenGuard.release()
        super.onDestroy()
        // The pending room is reopened after super.onDestroy, posted so the new activity starts
        // after this one has torn down.
        val pendingRoom = pendingMultiWatchRoom
        if (pendingRoom != null) {
            pendingMultiWatchRoom = null
            Handler(Looper.getMainLooper()).post { reopenMultiWatchRoom(this, pendingRoom) }
        }
    }

    /**
     * Pausing stops quality tracking, the private-message listener and the guest ticker and saves
     * watch progress, so no guest time counts while paused.
     */
    override fun onPause() {
        playbackPageResumed = false
        playbackQualityTracker.setPlaybackActive(false)
        RongGroupManager.registerPrivateMessageListener(privateChatMessageListenerKey, null)
        noticeController.stopAutoScroll(false)
        heartbeatController.flushAsync()
        persistGuestWatchProgress()
        guestHdTickerJob?.cancel()
        guestHdTickerJob = null
        super.onPause()
    }

    /**
     * A disabled live feature closes the screen at once. Then the layout and tabs are redrawn and
     * playback made visible. Logged-in viewers drop guest jobs and refresh profile and chat
     * identity; guests without a policy start the fallback and fetch again; guests with a policy
     * resume their countdown and may be paused for a forced prompt.
     */
    override fun onResume() {
        super.onResume()
        playbackPageResumed = true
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
        // Marks playback visible and watches the network, so reconnecting reruns
        // ensureVisiblePlayback.
        KLivePlaybackRecoveryOwner.setVisible(playbackRecoveryOwner, true)
        playbackNetworkObserver = KPlaybackNetworkObserver(this) { ensureVisiblePlayback() }
        noticeController.applyVisibilityForState()
        if (controlsVisible) {
            replaySeekController.updateAvailability()
            scheduleControlsAutoHide()
        }
    }

    /**
     * Stopping cancels recovery, tracking and timers and detaches the surface;
     * ensureVisiblePlayback in onResume restores it.
     */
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

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus) {
            KLiveFullscreenWindowController.apply(this, isLandscapeMode())
        }
    }

    fun openFloatingWindowAndMaybeFinish(shouldFinish: Boolean) {
        if (!ChannelConfig.canUseLiveFeatures()) {
            closeForDisabledLiveFeature()
            return
        }
        val controller = mediaController
        // A negative position is replaced by 0.
        val positionMs = (controller?.currentPosition ?: 0L).takeIf { it >= 0L } ?: 0L
        // The window plays only if the screen was playing and no guest prompt holds playback; the
        // screen then pauses and keeps playback for the handover.
        val playWhenReadyForFloat = (controller?.playWhenReady == true) &&
            !shouldPausePlaybackForForcedGuestPrompt() &&
            !guestHdForcePausePending
        controller?.playWhenReady = false
        keepPlaybackOnFinish = true
        val intent = Intent(applicationContext, KLiveFloatingWindowService::class.java).apply {
            putExtra("extra_live_id", liveId)
            putExtra("extra_title", binding.tvLiveTitle.text?.toString().orEmpty())
            putExtra("extra_ratio_type", floatWindowRatioType)
            putExtra("extra_stream_url", streamUrl)
            putExtra("extra_secure_screen", secureScreenEnabledForLive)
            putExtra("extra_replay", liveIsReplay)
            putExtra("extra_position_ms", positionMs)
            putExtra("extra_play_when_ready", playWhenReadyForFloat)
            putExtra("extra_quality", selectedQualityKey)
        }
        // startFloatingWindowService resets keepPlaybackOnFinish on failure, so a later finish
        // still stops playback.
        if (!startFloatingWindowService(intent)) {
            return
        }
        // The finish is delayed 160 ms in landscape and 80 ms in portrait and skipped if already
        // finishing.
        if (shouldFinish) {
            if (isLandscapeMode()) {
                exitCleanupHandler.postDelayed({ if (!isFinishing) finish() }, 160L)
            } else {
                exitCleanupHandler.postDelayed({ if (!isFinishing) finish() }, 80L)
            }
        }
    }

    /**
     * The controller must be the screen's own, playing this room's media id, with the screen at
     * least STARTED and able to play.
     */
    fun ownsVisiblePlayback(controller: MediaController?): Boolean {
        return controller != null &&
            controller === mediaController &&
            controller.currentMediaItem?.mediaId == liveId.toString() &&
            lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED) &&
            canStartLivePlayback()
    }

    /**
     * Without a controller the pause is remembered through guestHdForcePausePending; otherwise the
     * previous play state is saved before pausing.
     */
    fun pausePlaybackForForcedGuestPrompt() {
        cancelPlaybackRecovery()
        playbackQualityTracker.setPlaybackActive(false)
        val controller = mediaController
        if (controller == null) {
            guestHdForcePausePending = true
            return
        }
        guestHdForcePausePending = false
        guestHdPlaybackWasPlaying = controller.playWhenReady
        controller.playWhenReady = false
    }

    fun persistGuestWatchProgress() {
        // Nothing is saved for logged-in viewers or while the policy is disabled.
        if (!isGuestLiveViewer() || !liveLoginPromptPolicy.enabled) return
        LiveLoginPromptWatchStore.saveWatchMs(
            liveLoginPromptPolicy.countScope,
            promptRoomKey(),
            guestHdAccumulatedMs
        )
    }

    /**
     * Runs once; keepPlaybackOnFinish decides between pausing for a handover and stopping
     * playback.
     */
    fun prepareFastExit() {
        if (fastExitPrepared) return
        fastExitPrepared = true
        hideControlsJob?.cancel()
        hideControlsJob = null
        replaySeekController.stopUpdates()
        cancelPlaybackRecovery()
        if (keepPlaybackOnFinish) {
            mediaController?.playWhenReady = false
        } else {
            stopPlaybackImmediatelyForExit()
        }
        runCatching { binding.playerView.keepScreenOn = false }
    }

    fun prepareMatchDataTab(
        shape: Int,
        sport: String?,
        containerId: Int,
        ratioLabel: String?,
        ratioKey: String?
    ) {
        // The panel may return a different tab than requested, which becomes current and is
        // redrawn.
        currentTab = matchPanelController.configure(
            matchId = shape,
            matchSport = sport.orEmpty(),
            matchStatusId = containerId,
            matchHomeTeam = ratioLabel.orEmpty(),
            matchAwayTeam = ratioKey.orEmpty(),
            tab = currentTab
        )
        renderContentTab(currentTab)
    }

    /**
     * Room 123 gives "anchor_123"; without a live id the chat room id is used, or "unknown".
     */
    fun promptRoomKey(): String {
        return if (liveId > 0) "anchor_$liveId" else "anchor_${chatRoomId.ifBlank { "unknown" }}"
    }

    fun qualityDisplayLabel(source: LivePlaySource): String {
        return livePlaybackRules.qualityDisplayLabel(source)
    }

    /**
     * Returns false when already attempted or without a room. Otherwise the cached logged-in token
     * is cleared so the forced request fetches a new one, and Rong is disconnected.
     */
    fun refreshChatTokenAfterFailure(): Boolean {
        if (chatTokenRefreshAttempted || chatRoomId.isBlank()) return false

        chatTokenRefreshAttempted = true
        chatJoinRetryJob?.cancel()
        chatJoinRetryJob = null
        chatJoinAttempt = 0
        if (!isGuestLiveViewer()) {
            UserCache.getInstance().imToken = ""
        }
        RongChatRoomManager.disconnect()
        rongConnected = false
        chatConnectedAsLoggedIn = false
        requestChatTokenIfNeeded(force = true)
        return true
    }

    fun refreshCurrentUserInfoIfNeeded() {
        val token = UserCache.getInstance().token
        // Fetches only once per session token.
        if (token.isBlank() || token == lastChatUserInfoToken) return
        lastChatUserInfoToken = token
        viewModel.fetchCurrentUserInfo()
    }

    fun refreshNextLiveForEndReview() {
        // A blank sport is replaced by "all".
        val sport = matchPanelController.matchSport.trim().ifBlank { "all" }
        viewModel.fetchReservationList(sport, tab = 20, silentCache = true)
    }

    fun refreshNoticeIfNeeded() {
        // Needs an applied detail and a positive live id, and at least 60 seconds since the last
        // refresh.
        if (!liveDetailApplied || liveId <= 0) return
        val now = SystemClock.elapsedRealtime()
        if (now - lastNoticeRefreshAt < NOTICE_REFRESH_INTERVAL_MS) return
        lastNoticeRefreshAt = now
        viewModel.refreshLiveNotice(liveId)
    }

    /**
     * Unread stays off when private chat is disabled, the anchor is unknown, the viewer is logged
     * out or is the anchor; otherwise the local conversation's unread count sets it without
     * redrawing the tabs.
     */
    fun refreshPrivateChatUnreadFromLocalConversation() {
        if (!isPrivateMessageEntryEnabled()) {
            setPrivateChatUnread(false)
            return
        }
        val expectedAnchorUid = anchorUid.takeIf { it > 0 }
        val targetId = expectedAnchorUid?.toString() ?: run {
            setPrivateChatUnread(false)
            return
        }
        if (UserCache.isNotLoggedIn() || isAnchorSelf()) {
            setPrivateChatUnread(false)
            return
        }
        runCatching {
            RongIMClient.getInstance().getConversation(
                Conversation.ConversationType.PRIVATE,
                targetId,
                object : RongIMClient.ResultCallback<Conversation>() {
                    override fun onSuccess(conversation: Conversation?) {
                        setPrivateChatUnread((conversation?.unreadMessageCount ?: 0) > 0, false)
                    }

                    override fun onError(errorCode: RongIMClient.ErrorCode?) {
                        setPrivateChatUnread(false, false)
                    }
                }
            )
        }
    }

    /**
     * Unlike startPlayback, this passes replayInitialSeekMs even for non-replay URLs and always
     * shows the player layer first.
     */
    fun refreshStream() {
        val controller = mediaController ?: return
        val resolved = streamUrl.trim()
        if (resolved.isBlank()) {
            showToast(appString(R.string.livedetailactivity_code_text_5))
            showOfflineRecommend()
            return
        }

        updateCastMedia()
        showPlayerLayer()

        val artworkUri = if (liveCoverUrl.isNotBlank()) {
            Uri.parse(KUrlUtils.fullUrl(liveCoverUrl))
        } else {
            null
        }
        val mediaMetadata = MediaMetadata.Builder()
            .setTitle(binding.tvLiveTitle.text?.toString() ?: "直播")
            .setArtist(liveAnchorName.ifBlank { null })
            .apply { if (artworkUri != null) setArtworkUri(artworkUri) }
            .build()
        val mediaItem = buildPlaybackMediaItem(resolved, mediaMetadata)
        replaySeekController.reset()
        syncPlaybackQualityActivity()
        playbackQualityTracker.start(resolved, playbackErrorCount)
        applyPlaybackQualitySelection(controller)
        KLivePlaybackRestart.replace(
            controller,
            mediaItem,
            liveIsSeekableReplay || liveIsReplay && isLikelyReplaySource(resolved),
            replayInitialSeekMs,
            !shouldPausePlaybackForForcedGuestPrompt() && !guestHdForcePausePending
        )
    }

    /**
     * The listener stays registered only while resumed, and only for a logged-in viewer in another
     * anchor's room with private chat enabled.
     */
    fun registerLivePrivateChatUnreadListener() {
        if (!lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
            RongGroupManager.registerPrivateMessageListener(privateChatMessageListenerKey, null)
            return
        }
        if (isPrivateMessageEntryEnabled() && !UserCache.isNotLoggedIn() && anchorUid > 0 && !isAnchorSelf()) {
            RongGroupManager.registerPrivateMessageListener(privateChatMessageListenerKey) { message ->
                onPrivateChatMessageReceived(message)
            }
        } else {
            RongGroupManager.registerPrivateMessageListener(privateChatMessageListenerKey, null)
            setPrivateChatUnread(false)
        }
    }

    /**
     * Logged-in viewers have their counter cleared; guests load the stored time for this scope and
     * room.
     */
    fun reloadGuestWatchProgress() {
        if (!isGuestLiveViewer()) {
            guestHdAccumulatedMs = 0L
            return
        }
        guestHdAccumulatedMs = LiveLoginPromptWatchStore.getWatchMs(
            liveLoginPromptPolicy.countScope,
            promptRoomKey()
        )
    }

    fun renderContentTab(
        tab: KLiveContentTab,
        animateViewPager: Boolean = false
    ) {
        // Opening the private-chat tab clears its unread badge without redrawing twice.
        val availableTabs = contentTabController.availableTabs()
        val safeTab = resolveContentTab(tab, availableTabs)
        currentTab = safeTab
        if (safeTab == KLiveContentTab.PRIVATE_CHAT) {
            setPrivateChatUnread(false, false)
        }
        // The adapter is notified only when the tab list changes.
        val tabsChanged = contentTabs != availableTabs
        contentTabs = availableTabs
        if (tabsChanged) contentPagerAdapter?.notifyDataSetChanged()
        contentTabController.renderState(safeTab)
        val position = contentTabs.indexOf(safeTab)
        // The pager moves only once it has an adapter and the position differs.
        if (position >= 0 && binding.layoutContentContainer.adapter != null) {
            if (binding.layoutContentContainer.currentItem != position) {
                binding.layoutContentContainer.setCurrentItem(position, animateViewPager)
            }
        }
        trackController.trackLiveMatchDetailViewIfNeeded(safeTab)
    }

    fun renderEncryptedNoticeIfAvailable() {
        val encrypted = pendingNoticeCrypto ?: return
        val roomId = chatRoomId
        // A blank room, content or extra skips decryption; only non-blank text that differs from
        // the ciphertext is shown.
        if (roomId.isBlank() || encrypted.content.isBlank() || encrypted.extra.isBlank()) return
        val plainText = RongChatRoomManager.decryptLiveText(roomId, encrypted.content, encrypted.extra)
        if (!plainText.isBlank() && plainText != encrypted.content) {
            noticeController.render(plainText)
        }
    }

    fun renderFollowButton() {
        val follow = binding.tvFollow
        // The viewer's own room hides the follow button.
        if (isAnchorSelf()) {
            follow.gone()
            return
        }

        follow.visible()
        follow.text = getString(if (isFollowed) R.string.live_follow_added else R.string.live_follow_add)
    }

    fun renderInputBarVisibility() {
        // The input bar shows only in portrait on the chat tab.
        binding.layoutInputBar.visibility = if (!isLandscapeMode() && currentTab == KLiveContentTab.CHAT) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    fun renderKqhLiveRoomState(item: LiveItem) {
        if (!resources.getBoolean(R.bool.live_detail_kqh_shell_enabled)) return

        // Replay state wins over live state; anything else shows the program labels.
        val (labelRes, metaRes) = when {
            item.isReplayContent -> Pair(
                R.string.live_room_state_replay_label,
                R.string.live_room_state_replay_meta
            )

            item.isLive -> Pair(
                R.string.live_room_state_live_label,
                R.string.live_room_state_live_meta
            )

            else -> Pair(
                R.string.live_room_state_program_label,
                R.string.live_room_state_program_meta
            )
        }
        binding.tvLiveRoomStateLabel.setText(labelRes)
        binding.tvLiveRoomStateMeta.setText(metaRes)
    }

    fun renderNoticeFromDetail(item: LiveItem) {
        noticeController.render(item.notice)
        pendingNoticeCrypto = item.noticeCrypto
        renderEncryptedNoticeIfAvailable()
    }

    /**
     * Does nothing until applyProductLiveRoomShell has inflated the header.
     */
    fun renderQkkProgramHeader() {
        val header = qkkProgramHeaderBinding ?: return
        header.tvProgramTitle.text = liveTitle
            .ifBlank { intent.getStringExtra("extra_title").orEmpty() }
            .ifBlank { getString(R.string.live_room_program_default_title) }
        header.tvProgramHost.text = getString(
            R.string.live_room_program_host,
            liveAnchorName.ifBlank { getString(R.string.live_room_program_default_host) }
        )
        header.tvProgramState.setText(
            if (liveIsLive) R.string.live_room_program_live else R.string.live_room_program_replay
        )
        // A zero viewer count shows the waiting text.
        header.tvProgramMeta.text = if (liveViewers > 0) {
            getString(R.string.live_room_program_audience, liveViewers)
        } else {
            getString(R.string.live_room_program_waiting)
        }
    }

    fun renderQualityButton() {
        val quality = binding.tvQuality
        // Hidden when no sources exist.
        quality.visibleOrGone(liveQualitySources.isNotEmpty())
        quality.text = currentQualitySource()?.let(::qualityDisplayLabel)
            ?: getString(R.string.activity_live_detail_text_3)
    }

    fun replayInitialSeekPositionMs(item: LiveItem): Long {
        return livePlaybackRules.replayInitialSeekPositionMs(item)
    }

    fun requestChatTokenIfNeeded(force: Boolean = false) {
        // A request for the same identity already in flight is skipped unless forced.
        val identity = UserCache.getInstance().identitySnapshot()
        if (chatTokenRequesting && chatTokenRequestOwner == identity && !force) return
        chatTokenRequestOwner = identity
        chatTokenRequesting = true
        chatTokenRequestLoggedIn = !isGuestLiveViewer()
        viewModel.fetchImToken(chatTokenRequestLoggedIn)
    }

    fun requestExitWithFloatingWindow() {
        // With exit-to-float disabled, back goes to the base handler at once.
        if (!LiveFloatSettingStore.enableFloatOnExit) {
            super.onBack()
            return
        }
        if (exitByFloatPending) return
        exitByFloatPending = true

        if (canDrawOverlayPermission()) {
            handleExitWithFloatingWindow()
            return
        }

        // If the settings screen cannot be launched, the exit continues and simply finishes.
        showToast(appString(R.string.livedetailactivity_code_text_12))
        runCatching {
            overlayPermissionLauncher.launch(
                Intent(
                    Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:$packageName")
                )
            )
        }.onFailure {
            handleExitWithFloatingWindow()
        }
    }

    fun requestOpenFloatingWindowByButton() {
        if (streamUrl.isBlank()) {
            showToast(appString(R.string.livedetailactivity_code_text_5))
            return
        }
        if (canDrawOverlayPermission()) {
            openFloatingWindowAndMaybeFinish(shouldFinish = true)
            return
        }
        CommonDialogs.showConfirmDialog(
            context = this,
            title = appString(R.string.livedetailactivity_code_text_18),
            content = appString(R.string.livedetailactivity_code_text_19),
            clickSureListener = { openOverlayPermissionSettings() }
        )
    }

    /**
     * True for the item's own anchor, or when one of its anchors is this anchor or shares the
     * item's live id.
     */
    fun reservationBelongsToCurrentAnchor(item: LiveReservationItem): Boolean {
        if (item.anchorUid == anchorUid) return true
        val anchors = item.anchors
        return when {
            anchors.isEmpty() -> false
            else -> anchors.any { anchor ->
                anchor.anchorUid == anchorUid ||
                    anchor.liveId > 0 && anchor.liveId == item.liveId
            }
        }
    }

    fun reserveNextLiveFromEndReview(
        live: KLiveEndReviewNextLive,
        onSuccess: () -> Unit,
        onError: (String) -> Unit
    ) {
        // Logged-out viewers are sent to login and get an error instead of a booking.
        if (UserCache.isNotLoggedIn()) {
            KLoginActivity.start(this)
            onError(getString(R.string.live_end_review_reserve_login))
            return
        }
        viewModel.bookReservation(live.sport, live.matchId, live.matchTime, onSuccess, onError)
    }

    /**
     * Clears every per-room guard, quits the room and clears its key and messages, so a new room
     * starts fresh.
     */
    fun resetChatRoomState(roomId: String) {
        chatJoinRetryJob?.cancel()
        chatJoinRetryJob = null
        chatJoinAttempt = 0
        chatTokenRefreshAttempted = false
        rongConnected = false
        chatConnectedAsLoggedIn = false
        chatRoomJoinStartedAtMs = 0L
        chatRoomKickHandled = false
        chatHistoryLoadedRoomId = ""
        entryMessageSentRoomId = ""
        warningMessageShownRoomId = ""
        pendingNoticeCrypto = null
        RongChatRoomManager.quitChatRoom(roomId)
        RongChatRoomManager.clearChatCryptoKey(roomId)
        chatFragment?.clearMessages()
    }

    /**
     * Real names are kept. Placeholder names (the role label, the fixed word, the sender id or an
     * admin_ prefix) are replaced by a generated nickname keyed by message uid, sender id, send
     * time, content or "admin", whichever comes first non-blank.
     */
    fun resolveAdminChatName(message: LiveChatMessage): String {
        val name = message.name.trim()
        val senderId = message.senderId.trim()
        val adminLabel = getString(R.string.live_chat_role_admin)
        val fallbackNames = setOf(adminLabel, "管理员")
        if (
            name.isNotBlank() &&
            !fallbackNames.contains(name) &&
            name != senderId &&
            !name.startsWith("admin_", ignoreCase = true)
        ) {
            return name
        }
        val stableKey = message.messageUid
            .ifBlank { senderId }
            .ifBlank { message.sentTime.takeIf { time -> time > 0L }?.toString().orEmpty() }
            .ifBlank { message.content }
            .ifBlank { "admin" }
        return fallbackAdminNameByKey.getOrPut(stableKey) {
            SportsNicknameData.fallbackRandomNickname(stableKey).ifBlank { adminLabel }
        }
    }

    /**
     * With no known anchor name a placeholder stays, or the role label replaces a blank name. A
     * name equal to the anchor uid becomes the anchor name; usable names are kept and placeholders
     * replaced.
     */
    fun resolveAnchorChatName(message: LiveChatMessage): String {
        val name = message.name.trim()
        val senderId = message.senderId.trim()
        val anchorLabel = getString(R.string.live_chat_role_anchor)
        val fallbackNames = setOf(anchorLabel, "主播")
        val anchorName = liveAnchorName.trim()
        val hasUsableName = name.isNotBlank() &&
            !fallbackNames.contains(name) &&
            name != senderId &&
            !name.startsWith("anchor_", ignoreCase = true)
        return when {
            anchorName.isBlank() -> name.ifBlank { anchorLabel }
            anchorUid > 0 && name == anchorUid.toString() -> anchorName
            hasUsableName -> name
            else -> anchorName
        }
    }

    /**
     * A missing preferred tab falls back: private chat and schedule go to chat, match and lineup
     * to match if present, else chat.
     */
    fun resolveContentTab(preferred: KLiveContentTab, tabs: List<KLiveContentTab>): KLiveContentTab {
        if (tabs.contains(preferred)) return preferred
        return when (preferred) {
            KLiveContentTab.PRIVATE_CHAT -> KLiveContentTab.PRIVATE_CHAT.takeIf { tabs.contains(it) } ?: KLiveContentTab.CHAT
            KLiveContentTab.SCHEDULE -> KLiveContentTab.SCHEDULE.takeIf { tabs.contains(it) } ?: KLiveContentTab.CHAT
            KLiveContentTab.MATCH, KLiveContentTab.LINEUP -> KLiveContentTab.MATCH.takeIf { tabs.contains(it) } ?: KLiveContentTab.CHAT
            else -> KLiveContentTab.CHAT
        }
    }

    fun resolveCurrentChatDisplayName(role: ChatRole, currentUserName: String): String {
        return when (role) {
            ChatRole.ANCHOR -> {
                val anchorName = liveAnchorName.trim()
                if (anchorName.isNotBlank()) anchorName else currentUserName
            }

            else -> currentUserName
        }
    }

    /**
     * Keeps future or undated reservations for this anchor other than the current match, and picks
     * the earliest, with undated ones last.
     */
    fun resolveNextLiveForEndReview(items: List<LiveReservationItem>): KLiveEndReviewNextLive? {
        if (anchorUid <= 0) return null
        val now = System.currentTimeMillis() / 1000L
        val currentMatchId = matchPanelController.matchId
        val selected = items.asSequence()
            .filter { item ->
                reservationBelongsToCurrentAnchor(item) &&
                    (currentMatchId <= 0 || item.matchId != currentMatchId) &&
                    (item.matchTime <= 0L || item.matchTime > now)
            }
            .minByOrNull { item ->
                if (item.matchTime > 0L) item.matchTime else Long.MAX_VALUE
            } ?: return null
        val matchName = buildLiveEndMatchText(
            selected.homeTeamName,
            selected.awayTeamName,
            selected.liveTitle
        )
        val competitionName = selected.competitionName.trim()
        // The competition name, when present, prefixes the match text.
        val titleText = if (competitionName.isNotBlank()) {
            "$competitionName $matchName"
        } else {
            matchName
        }
        val timeText = formatLiveEndNextTime(selected.matchTime)
        return KLiveEndReviewNextLive(
            selected.liveId,
            selected.matchId,
            selected.sport,
            titleText,
            timeText,
            selected.matchTime,
            false
        )
    }

    /**
     * Closing a closable prompt resets watch time to 0 and saves it; the countdown restarts only
     * while resumed.
     */
    fun restartGuestHdPromptCountdownAfterClose() {
        guestHdTickerJob?.cancel()
        guestHdTickerJob = null
        if (!isGuestPromptClosable()) return
        if (liveLoginPromptPolicy?.enabled != true || !isGuestLiveViewer() || isFinishing || isDestroyed) return

        guestHdAccumulatedMs = 0L
        persistGuestWatchProgress()
        if (!lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) return
        ensureGuestHdCountdownWhileVisible()
    }

    /**
     * Resumes only what the forced pause stopped, then clears both flags and re-checks quality
     * tracking.
     */
    fun resumePlaybackAfterGuestPromptDismiss() {
        val target = mediaController
        if (target == null) {
            guestHdPlaybackWasPlaying = false
            guestHdForcePausePending = false
            return
        }
        if (guestHdPlaybackWasPlaying && !isFinishing && !isDestroyed) {
            target.playWhenReady = true
        }
        guestHdPlaybackWasPlaying = false
        guestHdForcePausePending = false
        syncPlaybackQualityActivity()
    }

    fun returnToLiveListAfterEndReview() {
        keepPlaybackOnFinish = false
        mediaController?.playWhenReady = false
        finish()
    }

    fun scheduleCastCleanup() {
        // Released 350 ms later on the main handler.
        val target = castController ?: return
        exitCleanupHandler.postDelayed({ target.release() }, 350)
    }

    fun scheduleControlsAutoHide() {
        hideControlsJob?.cancel()
        // Each call replaces the pending job, so the controls hide three seconds after the last
        // interaction.
        hideControlsJob = scopeOf().launch {
            delay(3_000)
            if (!isFinishing && !isDestroyed) hideControls()
        }
    }

    /**
     * Runs once. Finishing without a handover cleans up at once and removes the player view's
     * children; otherwise cleanup runs 350 ms later.
     */
    fun schedulePlaybackCleanup(releaseSurfaceImmediately: Boolean) {
        if (playbackCleanupScheduled) return
        playbackCleanupScheduled = true
        val future = controllerFuture
        val cleanup = {
            cancelPlaybackRecovery()
            runCatching { future?.let { target -> MediaController.releaseFuture(target) } }
            controllerFuture = null
            mediaController = null
            binding.playerView.player = null
            if (releaseSurfaceImmediately) binding.playerView.removeAllViews()
        }
        if (releaseSurfaceImmediately) cleanup()
        else exitCleanupHandler.postDelayed(cleanup, 350)
    }

    /**
     * A blank URL shows a toast. Otherwise the source becomes both the HLS and current URL with
     * the HLS switch used up; a new URL restarts playback, the same URL only re-applies track
     * selection.
     */
    fun selectQualitySource(source: LivePlaySource, autoDegraded: Boolean) {
        val url = source.playbackUrl
        if (url.isBlank()) {
            showToast(getString(R.string.live_quality_unavailable))
            return
        }
        cancelPlaybackRecovery()
        selectedQualityKey = source.key
        streamUrlHls = url
        streamUrl = url
        hlsFallbackTried = true
        renderQualityButton()
        updateCastMedia()
        val current = mediaController
        if (current != null) {
            if (isCurrentStreamChanged(current)) {
                startPlayback(current)
            } else {
                applyPlaybackQualitySelection(current)
            }
        }
        val message = if (autoDegraded) {
            getString(R.string.live_quality_auto_degrade_format, qualityDisplayLabel(source))
        } else {
            getString(R.string.live_quality_switch_format, qualityDisplayLabel(source))
        }
        showToast(message)
    }

    fun sendCheckedComment(text: String, onSuccess: () -> Unit) {
        // Shows the message locally and as danmaku before sending; send errors only toast.
        if (rongConnected && chatRoomId.isNotBlank()) {
            val sendName = RongChatRoomManager.getCurrentUserName().ifBlank { "我" }
            val sendRole = RongChatRoomManager.getCurrentUserRole()
            chatFragment?.appendMessage(
                LiveChatMessage(
                    levelLabel = currentChatLevelLabel(),
                    name = sendName,
                    content = text,
                    role = sendRole,
                    sentTime = System.currentTimeMillis()
                )
            )
            danmakuRenderer.emit("$sendName: $text")
            RongChatRoomManager.sendTextMessageWithError(chatRoomId, text) {
                showToast(it)
            }
            onSuccess()
            return
        }

        // Without a connection the message is only echoed locally under a fixed self label.
        chatFragment?.appendMessage(LiveChatMessage(currentChatLevelLabel(), "我", text, sentTime = System.currentTimeMillis()))
        danmakuRenderer.emit("我: $text")
        onSuccess()
    }

    /**
     * Guests, blank text and an unready chat identity are stopped before the text check; an
     * unready identity triggers a rejoin.
     */
    fun sendComment(text: String, onSuccess: () -> Unit) {
        if (isGuestLiveViewer()) {
            showGuestHdDialog()
            return
        }
        if (text.isBlank()) {
            showToast(appString(R.string.livedetailactivity_code_text_16))
            return
        }
        applyCurrentChatUserInfo()
        if (!isLoggedInChatIdentityReady()) {
            ensureLoggedInChatIdentity()
            showToast(appString(R.string.livedetailactivity_code_text_14))
            return
        }
        viewModel.checkChatText(text) { result ->
            val tip = result.message.ifBlank { result.errorMsg }
            val filteredText: String? = result.text
            if (!result.ok) {
                showToast(tip)
                return@checkChatText
            }
            // An absent or blank filtered text falls back to the original.
            val sendText = filteredText?.ifBlank { text } ?: text
            sendCheckedComment(sendText, onSuccess)
        }
    }

    /**
     * Only logged-in viewers send it, once per room.
     */
    fun sendEntryMessageOnce() {
        val roomId = chatRoomId
        if (roomId.isBlank()) return
        if (!shouldSendEntryMessageForCurrentViewer()) return
        if (entryMessageSentRoomId == roomId) return
        entryMessageSentRoomId = roomId
        RongChatRoomManager.sendEntryMessage(roomId) { ok, message ->
            if (!ok && !message.isNullOrBlank()) {
                showToast(message)
            }
        }
    }

    /**
     * Unread can be true only for a logged-in viewer in another anchor's room; the tabs are
     * redrawn even when the value is unchanged, if requested.
     */
    fun setPrivateChatUnread(unread: Boolean, renderTabState: Boolean = true) {
        val next = unread && anchorUid > 0 && !isAnchorSelf() && !UserCache.isNotLoggedIn()
        if (privateChatUnread == next) {
            if (renderTabState) {
                contentTabController.renderState(currentTab)
            }
            return
        }
        privateChatUnread = next
        if (renderTabState) {
            contentTabController.renderState(currentTab)
        }
    }

    fun setupCastController() {
        val b = binding
        // Casting pauses local playback and resumes it afterwards, redrawing the tabs both times.
        castController = KLiveCastController(
            this,
            scopeOf(),
            b.layoutCastButton,
            {
                mediaController?.playWhenReady = false
                contentTabController.renderState(currentTab)
            },
            {
                mediaController?.playWhenReady = true
                contentTabController.renderState(currentTab)
            },
            { UserCache.isLoggedIn() },
            { KLoginActivity.start(this) },
            { scheduleControlsAutoHide() }
        )
        updateCastMedia()
    }

    /**
     * Chat and private-chat fragments are created once; the schedule fragment is rebuilt when live
     * id, anchor, name or sport change, comparing the sport ignoring case.
     */
    fun setupContentFragments() {
        if (chatFragment == null) {
            chatFragment = KLiveDetailChatFragment()
        }
        chatFragment?.let(::configureChatMessageActions)
        if (privateChatFragment == null) {
            privateChatFragment = KLiveDetailPrivateChatFragment()
        }
        updatePrivateChatFragmentState()
        val scheduleSport = liveSport.takeIf { it.isNotBlank() } ?: matchPanelController.matchSport
        if (scheduleFragment == null ||
            scheduleFragmentLiveId != liveId ||
            scheduleFragmentAnchorUid != anchorUid ||
            scheduleFragmentAnchorName != liveAnchorName ||
            !scheduleFragmentSport.equals(scheduleSport, true)
        ) {
            scheduleFragmentLiveId = liveId
            scheduleFragmentAnchorUid = anchorUid
            scheduleFragmentAnchorName = liveAnchorName
            scheduleFragmentSport = scheduleSport
            scheduleFragment = KLiveDetailScheduleFragment.newInstance(
                liveId = liveId,
                anchorUid = anchorUid,
                anchorName = liveAnchorName,
                sport = scheduleSport
            )
        }
        val pagerAdapter = contentPagerAdapter
        if (pagerAdapter == null) {
            // The adapter reads tabs and fragments through suppliers, so it always sees the
            // current fields.
            contentPagerAdapter = KLiveContentPagerAdapter(
                this,
                ActionCallback { contentTabs },
                ActionCallback { chatFragment },
                ActionCallback { privateChatFragment },
                ActionCallback { scheduleFragment },
                unnamed.Function1<KLiveContentTab, Fragment?> { contentFragmentFor(it) },
                unnamed.Function1<KLiveContentTab, Long> { contentTabItemId(it) }
            )
            binding.layoutContentContainer.adapter = contentPagerAdapter
        } else {
            pagerAdapter.notifyDataSetChanged()
        }
        renderContentTab(currentTab, animateViewPager = false)
    }

    fun setupContentPager() {
        binding.layoutContentContainer.apply {
            isUserInputEnabled = true
            offscreenPageLimit = 1
            // The page callback is registered once and mirrors swipes into currentTab, the unread
            // badge and tracking.
            if (!contentPagerCallbackRegistered) {
                registerOnPageChangeCallback(object : androidx.viewpager2.widget.ViewPager2.OnPageChangeCallback() {
                    override fun onPageSelected(position: Int) {
                        val selectedTab = contentTabs.getOrNull(position) ?: return
                        if (currentTab == selectedTab) return
                        currentTab = selectedTab
                        if (selectedTab == KLiveContentTab.PRIVATE_CHAT) {
                            setPrivateChatUnread(unread = false)
                        }
                        contentTabController.renderState(selectedTab)
                        trackController.trackLiveMatchDetailViewIfNeeded(selectedTab)
                    }
                })
                contentPagerCallbackRegistered = true
            }
        }
    }

    fun setupFollow() {
        renderFollowButton()
        binding.tvFollow.click { onFollowButtonClicked() }
    }

    /**
     * Without a URL the offline view appears only after a detail was applied. Without a controller
     * the setup is remembered as pending.
     */
    fun setupPlayer() {
        if (!canStartLivePlayback()) return
        if (streamUrl.isBlank()) {
            if (liveDetailApplied) showOfflineRecommend()
            return
        }
        showPlayerLayer()
        val controller = mediaController
        if (controller == null) {
            playerSetupPending = true
            return
        }
        val switchedStream = isCurrentStreamChanged(controller)
        val previousPlaybackTime = playerSurfaceRebindPending || switchedStream
        bindPlayerView(controller, previousPlaybackTime, previousPlaybackTime)
        playerSurfaceRebindPending = false
        // An empty or different stream restarts playback; an idle player or an ended live stream
        // is only prepared again.
        when {
            controller.mediaItemCount == 0 || switchedStream -> startPlayback(controller)
            controller.playbackState == Player.STATE_IDLE ||
                (controller.playbackState == Player.STATE_ENDED && !liveIsReplay) -> {
                controller.prepare()
            }
        }
    }

    fun setupPlayerGestureControl() {
        // Gestures are blocked for guests, who get the login prompt instead.
        playerGestureController = KLivePlayerGestureController(
            context = this,
            window = window,
            playerView = binding.playerView,
            volumePanel = binding.layoutBrightnessPanel,
            volumeSeekBar = binding.seekBrightness,
            volumeValue = binding.tvBrightnessValue,
            canUseGuestGesture = { UserCache.isLoggedIn() },
            onGuestGestureBlocked = { showAutomaticGuestLoginPrompt("gesture") }
        )
    }

    fun setupReplaySeekControl() {
        replaySeekController.setup()
    }

    fun setupVideoControls() {
        binding.apply {
            tvQuality.click { showQualityDialog() }
            tvReport.click { showReportDialog() }
            ivRotate.click {
                // Rotates away from the current orientation.
                requestedOrientation = if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                } else {
                    ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                }
            }
            ivOrientationLock.click { displayController.toggleOrientationLock() }
            ivDanmakuToggle.click { displayController.toggleDanmaku() }
            tvVideoScale.click { onScaleClicked() }
            ivFullscreen.click { displayController.toggleOrientation() }
            ivFloatWindow.click { requestOpenFloatingWindowByButton() }
        }
    }

    override fun shouldApplyNavigationBarInsetToRoot(): Boolean = false

    /**
     * History and system messages never become danmaku.
     */
    fun shouldEmitDanmaku(message: LiveChatMessage, isExistingMessage: Boolean): Boolean {
        val isIncomingDanmaku = !isExistingMessage && !message.isSystem &&
            !(message.role == ChatRole.ADMIN && message.isNotice)
        return isIncomingDanmaku
    }

    /**
     * Only guests with a ready policy and a forced prompt on screen hold playback.
     */
    fun shouldPausePlaybackForForcedGuestPrompt(): Boolean =
        isGuestLiveViewer() &&
                liveLoginPromptPolicyReady &&
                guestPromptController.isForcedShowing

    // Robot, bot, virtual and native streams are not secured.
    fun shouldSecureLiveDetail(item: LiveItem): Boolean {
        // Lower-cased, so "ROBOT" and "Bot" match.
        val mark = item.stream.trim().lowercase()
        val isRobotStream = item.isNativeStream ||
            mark.contains("robot") ||
            mark.contains("bot") ||
            mark.contains("virtual")
        return !isRobotStream
    }

    fun shouldSendEntryMessageForCurrentViewer(): Boolean = !isGuestLiveViewer()

    fun showAutomaticGuestLoginPrompt(scene: String) {
        showGuestHdDialog(scene = scene)
    }

    fun showControls() {
        controlsVisible = true
        binding.layoutVideoControls.visible()
        replaySeekController.updateAvailability()
        scheduleControlsAutoHide()
    }

    /**
     * Each call reports an exposure event before showing the prompt.
     */
    fun showGuestHdDialog(forceLogin: Boolean = false, scene: String = "") {
        TrackReporter.enqueueEventWithDefaults(
            eventType = "registration_prompt_exposure",
            extra = mapOf(
                "message_id" to "guest_registration_prompt",
                "page_name" to "LiveDetailActivity",
                "position" to scene,
                "product_id" to "kqh",
                "store_channel" to "official"
            )
        )
        guestPromptController.show(force = forceLogin)
    }

    fun showLiveEndReviewIfNeeded() {
        // Shows once per live id, never over an open dialog, and fetches reservations for its
        // next-live card.
        if (liveId <= 0 || isFinishing || isDestroyed) return
        if (liveEndReviewHandledIds.contains(liveId) || liveEndReviewDialog?.isShowing == true) return
        KLiveEndReviewDialog(
            this,
            liveId,
            if (liveAnchorName.isBlank()) liveTitle else liveAnchorName,
            liveAnchorAvatar,
            liveAnchorFans,
            liveAnchorSessionCount,
            matchPanelController.matchId,
            matchPanelController.matchSport,
            resolveNextLiveForEndReview(viewModel.reservationList.value.orEmpty()),
            { r, a, c -> showLiveEndReviewSubmit(this, r, a, c) },
            { l, a, c -> showLiveEndReviewReserve(this, l, a, c) },
            { clickedLiveId ->
                if (clickedLiveId > 0) {
                    liveEndReviewHandledIds.add(clickedLiveId)
                }
            },
            { showLiveEndReviewReturn(this) }
        ).also { dialog ->
            dialog.show()
            liveEndReviewDialog = dialog
        }
        refreshNextLiveForEndReview()
    }

    fun showLocalEntryHint() {
        // A blank name falls back to the guest label.
        var currentUserName = RongChatRoomManager.getCurrentUserName()
        if (currentUserName.isBlank()) {
            currentUserName = getString(R.string.live_guest_name)
        }
        showEntryHint(currentUserName + " 进入了直播间")
    }

    fun showMessageReportDialog(message: LiveChatMessage) {
        if (UserCache.requiresLogin()) {
            KLoginActivity.start(this)
            return
        }
        // Messages without a sender id can still be reported.
        if (message.senderId.isNotBlank() && !canOperateChatSender(message.senderId)) {
            getString(R.string.live_chat_cannot_report_self).showToast()
            return
        }
        showReportReasonDialog("message", message)
    }

    /**
     * Replaces the player with the offline view and offers the end-of-live review.
     */
    fun showOfflineRecommend() {
        cancelPlaybackRecovery()
        replaySeekController.reset()
        binding.playerView.gone()
        binding.danmakuContainer.gone()
        binding.layoutVideoControls.gone()
        binding.layoutOffline.visible()
        danmakuJob?.cancel()
        danmakuJob = null
        showLiveEndReviewIfNeeded()
    }

    fun showPlayerLayer() {
        binding.playerView.visible()
        binding.danmakuContainer.visible()
        binding.layoutOffline.gone()
        // The overlay returns to the visibility it had before it was hidden.
        binding.layoutVideoControls.visibility = if (controlsVisible) View.VISIBLE else View.GONE
        replaySeekController.updateAvailability()
    }

    fun showQualityDialog() {
        val sources = liveQualitySources
        if (sources.isEmpty()) {
            getString(R.string.live_quality_unavailable).showToast()
            return
        }
        val labels = sources.map { qualityDisplayLabel(it) }.toTypedArray()
        // An unknown key selects the first row.
        val selectedIndex = sources.indexOfFirst { it.key == selectedQualityKey }.let { if (it >= 0) it else 0 }
        AlertDialog.Builder(this)
            .setTitle(R.string.live_quality_dialog_title)
            .setSingleChoiceItems(labels, selectedIndex) { dialog, which ->
                dialog.dismiss()
                selectQualitySource(sources[which], false)
            }
            .show()
    }

    fun showReportDialog() {
        if (UserCache.requiresLogin()) {
            KLoginActivity.start(this)
            return
        }
        // Reports need a positive live id; without an anchor only the room can be reported.
        if (liveId <= 0) {
            showToast(appString(R.string.livedetailactivity_code_text_4))
            return
        }
        if (anchorUid <= 0) {
            showReportReasonDialog("room")
            return
        }
        val options = arrayOf(
            getString(R.string.live_report_anchor),
            getString(R.string.live_report_room)
        )
        AlertDialog.Builder(this)
            .setTitle(R.string.live_report_target_title)
            .setItems(options) { _, which ->
                showReportReasonDialog(if (which == 0) "anchor" else "room", null)
            }
            .show()
    }

    fun showReportReasonDialog(reportType: String, message: LiveChatMessage? = null) {
        val reasons = arrayOf(
            getString(R.string.live_report_reason_erotic),
            getString(R.string.live_report_reason_gambling),
            getString(R.string.live_report_reason_ad),
            getString(R.string.live_report_reason_abuse),
            getString(R.string.live_report_reason_illegal),
            getString(R.string.live_report_reason_other)
        )
        AlertDialog.Builder(this)
            .setTitle(R.string.live_report_reason_title)
            .setItems(reasons) { di, which ->
                showReportReasonDialogChoose(
                    reasons, this,
                    reportType,
                    message, di, which
                )
            }
            .show()
    }

    fun showRoomWarningMessageOnce() {
        // Shown once per room as a system message.
        val roomId = chatRoomId.takeUnless { it.isBlank() } ?: return
        if (warningMessageShownRoomId == roomId) return
        warningMessageShownRoomId = roomId
        chatFragment?.appendMessage(
            LiveChatMessage(
                name = "系统提示",
                content = getString(R.string.livedetailchatfragment_code_text_1),
                isSystem = true,
                sentTime = System.currentTimeMillis()
            )
        )
    }

    // Deterministic 64-bit string hash used for stable content ids.
    fun stableContentIdHash(value: String): Long {
        // Long multiplication wraps on overflow, and contentTabItemId masks the sign bit
        // afterwards.
        var hash = 1125899906842597L
        for (char in value) {
            hash = 31L * hash + char.code.toLong()
        }
        return hash
    }

    // Shows a guest entry hint at intervals while the room is live.
    fun startFakeGuestEntryHints() {
        // The delay is recomputed each cycle, so a new viewer count takes effect on the next hint.
        fakeGuestEntryJob?.cancel()
        if (!liveIsLive) return
        fakeGuestEntryJob = lifecycleScope.launch {
            delay(fakeGuestEntryDelayMs())
            while (isActive && !isFinishing && !isDestroyed) {
                showEntryHint("${getString(R.string.live_guest_name)} 进入了直播间")
                delay(fakeGuestEntryDelayMs())
            }
        }
    }

    /**
     * On failure the handover flag is cleared and a toast shown.
     */
    fun startFloatingWindowService(intent: Intent): Boolean {
        return runCatching {
            applicationContext.startService(intent)
            true
        }.getOrElse { e ->
            Log.w("LiveDetail", "start floating window service failed: ${e.message}", e)
            keepPlaybackOnFinish = false
            showToast(appString(R.string.livedetailactivity_code_text_13))
            false
        }
    }

    fun startPlayback(controller: MediaController) {
        if (!canStartLivePlayback()) return
        playerSetupPending = false
        val url = streamUrl.trim()
        if (url.isBlank()) {
            showToast(appString(R.string.livedetailactivity_code_text_5))
            showOfflineRecommend()
            return
        }

        showPlayerLayer()
        bindPlayerView(controller, false, false)

        val coverUri = if (!liveCoverUrl.isBlank()) {
            Uri.parse(KUrlUtils.fullUrl(liveCoverUrl))
        } else null

        val metadata = MediaMetadata.Builder()
            .setTitle(binding.tvLiveTitle.text?.toString() ?: "直播")
            .setArtist(liveAnchorName.takeIf { !it.isBlank() })
            .apply { if (coverUri != null) setArtworkUri(coverUri) }
            .build()

        val mediaItem = buildPlaybackMediaItem(url, metadata)
        replaySeekController.reset()
        syncPlaybackQualityActivity()
        playbackQualityTracker.start(url, playbackErrorCount)
        applyPlaybackQualitySelection(controller)
        // The seek target is used only for replay URLs; live URLs start at 0.
        val pendingSeek = replayInitialSeekMs.takeIf { it > 0L && isLikelyReplaySource(url) } ?: 0L
        KLivePlaybackRestart.replace(controller, mediaItem, liveIsSeekableReplay || liveIsReplay && isLikelyReplaySource(url), pendingSeek, !shouldPausePlaybackForForcedGuestPrompt() && !guestHdForcePausePending)
    }

    /**
     * Runs once; it pauses, stops and clears the controller, then stops the playback service.
     */
    fun stopPlaybackImmediatelyForExit() {
        if (playbackStoppedForExit) return
        playbackStoppedForExit = true
        runCatching {
            mediaController?.apply {
                playWhenReady = false
                stop()
                clearMediaItems()
            }
        }
        applicationContext.stopService(Intent(applicationContext, KLivePlaybackService::class.java))
    }

    /**
     * Anchor reports carry the anchor id and name, message reports the sender and content, room
     * reports neither; non-message reports snapshot the live title.
     */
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
            { submitLiveReportPost(this, it) }
        )
    }

    fun updateCastMedia() {
        // Does nothing before the cast controller exists.
        val castController = castController ?: return
        val coverUrl = liveCoverUrl
            .takeIf { it.isNotBlank() }
            ?.let(KUrlUtils::fullUrl)
            .orEmpty()
        castController.setMedia(
            KLiveCastMedia(
                url = castPlaybackUrl(),
                title = binding.tvLiveTitle.text?.toString().orEmpty().ifBlank { liveTitle },
                subtitle = liveAnchorName,
                artworkUrl = coverUrl
            )
        )
    }

    /**
     * Switches once, and only to a different, non-blank HLS URL.
     */
    fun switchToHlsIfAvailable(reason: String): Boolean {
        if (hlsFallbackTried || streamUrlHls.isBlank() || streamUrl == streamUrlHls) return false
        val from = streamUrl
        hlsFallbackTried = true
        streamUrl = streamUrlHls
        playbackQualityTracker.onFallback(from, streamUrl, reason)
        updateCastMedia()
        mediaController?.let { startPlayback(it) }
        return true
    }

    /**
     * With heights 1080, 720, 480 and auto selected, the current height counts as 1080 and 720 is
     * chosen. With 480 selected nothing is lower, so it returns false. Auto with a single 720
     * source picks that source.
     */
    fun switchToLowerQualityIfAvailable(reason: String): Boolean {
        val manualSources = manualQualitySources()
        if (manualSources.isEmpty()) return false
        val current = currentQualitySource()
        val currentHeight = current?.takeIf { !it.isAutoQuality && it.height > 0 }?.height ?: manualSources.firstElement().height
        val downgrade = manualSources.firstOrNull { it.height < currentHeight }
            ?: if (current?.isAutoQuality == true && manualSources.size == 1) manualSources.firstElement() else null
            ?: return false
        val from = streamUrl
        selectedQualityKey = downgrade.key
        streamUrl = downgrade.playbackUrl
        streamUrlHls = streamUrl
        hlsFallbackTried = true
        playbackQualityTracker.onFallback(from, streamUrl, reason)
        renderQualityButton()
        updateCastMedia()
        mediaController?.let { startPlayback(it) }
        showToast(getString(R.string.live_quality_auto_degrade_format, qualityDisplayLabel(downgrade)))
        return true
    }

    /**
     * Tracks only while resumed, playing, not ended, able to play and not held by a guest prompt.
     */
    fun syncPlaybackQualityActivity() {
        val controller = mediaController
        val shouldTrack = playbackPageResumed &&
            controller != null &&
            controller.playWhenReady &&
            canStartLivePlayback() &&
            controller.playbackState != Player.STATE_ENDED &&
            !shouldPausePlaybackForForcedGuestPrompt() &&
            !guestHdForcePausePending
        playbackQualityTracker.setPlaybackActive(shouldTrack)
        if (shouldTrack) {
            playbackQualityTracker.onIsPlayingChanged(controller?.isPlaying == true)
        }
    }

    /**
     * Skips when recovery is not allowed or already running; captures room, identity, media item
     * and URL so the runner stops if any changes.
     */
    fun tryRecoverPlayback(force: Boolean = false) {
        if (!canRecoverVisiblePlayback()) return
        if (playbackRecoveryRunner?.isRunning == true) return
        val controller = mediaController ?: return
        val currentRoom = liveId
        val expectedIdentity = UserCache.instance.identitySnapshot()
        // What was playing when recovery began; refreshed after each restart.
        val recoveryMediaItem = Ref.ObjectRef<MediaItem?>().apply { element = controller.currentMediaItem }
        val recoveryStreamUrl = Ref.ObjectRef<String>().apply { element = streamUrl }
        KLivePlaybackRecoveryRunner<LiveItem?>(
            lifecycleScope,
            { tryRecoverPlaybackMatches(this, controller, currentRoom, expectedIdentity, recoveryMediaItem, recoveryStreamUrl) },
            { tryRecoverPlaybackReady(controller) },
            { tryRecoverPlaybackFailed(controller) },
            { viewModel.requestPlaybackDetail(currentRoom) },
            { item -> tryRecoverPlaybackApply(this, recoveryMediaItem, controller, recoveryStreamUrl, item) },
            { tryRecoverPlaybackDelay(this) },
            { tryRecoverPlaybackCount(this) }
        ).also { playbackRecoveryRunner = it }.start(forceInitialRestart = force)
    }

    /**
     * Pushes the anchor, follow state and self flag to the private-chat fragment if it exists.
     */
    fun updatePrivateChatFragmentState() {
        privateChatFragment?.renderState(
            KLivePrivateChatUiState(
                anchorUid = anchorUid.toLong(),
                anchorName = liveAnchorName,
                anchorAvatar = liveAnchorAvatar,
                followed = isFollowed,
                isSelf = isAnchorSelf()
            )
        )
    }
}
