package com.cynoza.qkyz.screen.live

import android.content.Intent
import android.net.Uri
import androidx.activity.result.ActivityResultLauncher
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.media3.session.MediaController
import unnamed.ListenableFuture
import com.cynoza.qkyz.R
import com.cynoza.qkyz.binding.KActivityLiveDetailBinding
import com.cynoza.qkyz.foundation.base.KShyBaseActivity
import com.cynoza.qkyz.foundation.support.showToast
import com.cynoza.qkyz.presentation.KLiveViewModel
import com.cynoza.qkyz.support.appString
import com.dorvetor.qyty.data.LiveReservationItem
import com.dorvetor.qyty.data.TextCheckResult
import com.dorvetor.tybase.cache.UserCache
import com.dorvetor.tybase.im.RongChatRoomManager
import com.dorvetor.tybase.im.RongGroupManager
import com.dorvetor.tybase.utils.MMKVUtil
import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Message
import io.rong.message.TextMessage
import kotlinx.coroutines.Job
import unnamed.LogUtils
import unnamed.ScreenCaptureGuard
import unnamed.TrackReporter
import unnamed.isLoggedIn

class KLiveDetailActivity : KShyBaseActivity<KLiveViewModel, KActivityLiveDetailBinding>() {
    private var liveId: Int = 0

    private var anchorUid: Int = 0

    private var classId: Int = 0

    private var liveAnchorName: String = ""

    private var liveAnchorAvatar: String = ""

    private var liveTitle: String = ""

    private var liveAnchorFans: Int = 0

    private var liveIsLive: Boolean = false

    private var isFollowed: Boolean = false

    private var currentTab: KLiveContentTab

    private var contentTabs: List<KLiveContentTab> = emptyList()

    private var controlsVisible: Boolean = false

    private var hideControlsJob: Job? = null

    private var privateChatFragment: KLiveDetailPrivateChatFragment? = null

    private var chatFragment: KLiveDetailChatFragment? = null

    private var scheduleFragment: KLiveDetailScheduleFragment? = null

    private var scheduleFragmentLiveId: Int = 0

    private var scheduleFragmentAnchorUid: Int = 0

    private var scheduleFragmentAnchorName: String = ""

    private var scheduleFragmentSport: String = ""

    private var liveSport: String = ""

    private var mediaController: MediaController? = null

    private var floatWindowOpenPending: Boolean = false

    private var guestHdForcePausePending: Boolean = false

    private var chatRoomId: String = ""

    private val overlayPermissionLauncher: ActivityResultLauncher<Intent>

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

    private val replaySeekController: KLiveReplaySeekController by lazy {
        KLiveReplaySeekController(
            binding,
            lifecycleScope,
            { mediaController },
            { controlsVisible },
            {
                // The pending auto-hide is dropped while seeking so the controls stay visible. It
                // is rescheduled by the next callback.
                hideControlsJob?.cancel()
                hideControlsJob = null
            },
            { scheduleControlsAutoHide() }
        )
    }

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

    private fun rebindPlayerSurface() {
        val player = mediaController ?: return
        // The surface is rebound only while the activity is at least STARTED and not finishing or
        // destroyed.
        if (isFinishing || isDestroyed || !lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) return
        bindPlayerView(player, true, false)
        showPlayerLayer()
    }

    private fun onPrivateChatMessageReceived(message: Message) {
        if (!isPrivateChatMessageForCurrentAnchor(message)) return
        // Only a message with non-blank text counts as unread. If the private text and the plain
        // TextMessage content are both blank, this returns without touching the badge.
        RongGroupManager.privateTextContent(message)
            .ifBlank { (message.content as? TextMessage)?.content.orEmpty() }
            .ifBlank { return }
        runOnUiThread { onPrivateChatUnreadPosted() }
    }

    private fun onPrivateChatUnreadPosted() {
        if (isFinishing || isDestroyed) return
        // The badge is raised only when another tab is showing. Messages that arrive while the
        // private chat tab is open leave it cleared.
        setPrivateChatUnread(currentTab != KLiveContentTab.PRIVATE_CHAT)
    }

    private fun openOverlayPermissionSettings() {
        // Set before launching so the result callback knows a float window was requested. It is
        // reset on failure so a later unrelated result does not open one.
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

    private fun isNextLiveCandidate(
        nowSec: Long,
        excludedMatchId: Int,
        reservation: LiveReservationItem
    ): Boolean {
        val matchId = reservation.matchId
        // Matches that started up to 300 seconds ago still count, so with nowSec = 10000 any
        // matchTime from 9700 on qualifies. The current live and the excluded match are never
        // offered.
        return matchId > 0 &&
            reservation.matchTime >= (nowSec - 300L) &&
            reservation.liveId != liveId &&
            matchId != excludedMatchId &&
            reservationBelongsToCurrentAnchor(reservation)
    }

    /**
     * Release errors are swallowed so that exit cleanup continues.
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

    private fun onCommentChecked(text: String, clearInput: () -> Unit, result: TextCheckResult) {
        runOnUiThread {
            // Any value other than 1 rejects the comment. A built-in message is shown when the
            // server gives no reason.
            if (result.ok != 1) {
                showToast(result.reason.ifBlank { "包含违规内容，请修改后重试" })
                return@runOnUiThread
            }
            // Text returned by the check is sent when present, otherwise the text the user typed.
            sendCheckedComment(result.text.ifBlank { text }, clearInput)
        }
    }

    private fun onCheckedCommentSent(text: String, success: Boolean, code: RongIMClient.ErrorCode?) {
        runOnUiThread {
            if (success) {
                heartbeatController.recordDanmaku()
                val recommendProps = liveRecommendProps(
                    mapOf(
                        "source_position" to "live_detail_danmaku",
                        "text_length" to text.length.coerceAtMost(500).toString()
                    )
                )
                if (TrackReporter.initialized.get() && TrackReporter.client != null) {
                    // A positive user id is used when logged in, otherwise the device id. A
                    // guest's first danmaku is therefore tracked per device, and logging in starts
                    // a new flag.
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
                        // The flag is written only after track returns. If track throws, the first
                        // danmaku is reported again on the next send.
                        MMKVUtil.putBoolean(sentFlagKey, true)
                    }
                }
                return@runOnUiThread
            }
            // A chat room block error is handled as a kick rather than a plain send failure toast.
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
        // Playback resumes after casting only if no forced guest prompt pause is active or
        // pending. Otherwise it would play behind the dialog.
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
        // The chat fragment is created once. Message actions are wired only at creation, so a
        // reused instance keeps its original wiring.
        return chatFragment ?: KLiveDetailChatFragment().also { fragment ->
            chatFragment = fragment
            configureChatMessageActions(fragment)
        }
    }

    private fun createPrivateChatFragment(): Fragment {
        return privateChatFragment ?: KLiveDetailPrivateChatFragment().also { fragment ->
            privateChatFragment = fragment
            // Private chat state is pushed right after the fragment is stored, so it starts with
            // the current follow state.
            updatePrivateChatFragmentState()
        }
    }

    private fun createScheduleFragment(): Fragment {
        // The sport is resolved first, but a cached fragment is returned unchanged even if the
        // live, anchor or sport has changed since. The scheduleFragment fields record what it was
        // built with.
        val sport = liveSport.ifBlank { matchPanelController.getMatchSport() }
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

    private fun onFollowButtonClicked() {
        if (isGuestLiveViewer()) {
            showGuestHdDialog()
            return
        }
        // The follow state flips optimistically before the request. The failure callback restores
        // the previous state, redraws the button and private chat state, and shows a toast that
        // depends on the direction attempted.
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
        KLiveVideoScalePreference.show(this) { mode ->
            binding.playerView.applyLiveVideoScaleMode(mode)
        }
    }
}
