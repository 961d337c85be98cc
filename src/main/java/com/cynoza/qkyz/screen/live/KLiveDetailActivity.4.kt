package com.cynoza.qkyz.screen.live

import android.content.DialogInterface
import android.os.SystemClock
import androidx.appcompat.widget.AppCompatImageView
import androidx.media3.common.MediaItem
import androidx.media3.session.MediaController
import com.cynoza.qkyz.R
import com.cynoza.qkyz.binding.KActivityLiveDetailBinding
import com.cynoza.qkyz.foundation.base.KShyBaseActivity
import com.cynoza.qkyz.foundation.support.KUrlUtils
import com.cynoza.qkyz.foundation.support.click
import com.cynoza.qkyz.foundation.support.gone
import com.cynoza.qkyz.foundation.support.loadImg
import com.cynoza.qkyz.foundation.support.showToast
import com.cynoza.qkyz.foundation.support.visible
import com.cynoza.qkyz.presentation.KLiveViewModel
import com.dorvetor.qyty.data.LiveFeedbackSubmitRequest
import com.dorvetor.qyty.data.LiveItem
import com.dorvetor.qyty.data.LiveNoticeCrypto
import com.dorvetor.qyty.data.LivePlaySource
import com.dorvetor.qyty.data.LocalAnchorFollowStore
import com.dorvetor.qyty.data.YouthModeStore
import com.dorvetor.tybase.cache.UserCache
import com.dorvetor.tybase.im.RongChatRoomManager
import com.dorvetor.tybase.model.AccountIdentity
import com.dorvetor.tybase.model.ChatRole
import com.dorvetor.tybase.model.LiveChatMessage
import kotlin.jvm.internal.Ref
import unnamed.ActionCallback
import unnamed.CommonDialogs
import unnamed.ConstraintAnchorNames
import unnamed.ResultCallback
import unnamed.prefixId
import java.util.Locale
import java.util.NoSuchElementException

private fun setupVideoControlsOrientationRefresh(activity: KLiveDetailActivity) {
    // Every control action restarts the auto-hide timer, so the controls stay visible after use.
    activity.displayController.renderOrientationUi()
    activity.scheduleControlsAutoHide()
}

private fun setupVideoControlsOrientationToggle(activity: KLiveDetailActivity, view: AppCompatImageView) {
    activity.displayController.toggleOrientation()
    activity.scheduleControlsAutoHide()
}

private fun setupVideoControlsFloatingWindow(activity: KLiveDetailActivity, view: AppCompatImageView) {
    activity.requestOpenFloatingWindowByButton()
    activity.scheduleControlsAutoHide()
}

private fun showLiveEndReviewSubmit(activity: KLiveDetailActivity, request: LiveFeedbackSubmitRequest, a: ActionCallback, c: ResultCallback) {
    activity.viewModel.submitLiveFeedback(request, a, c)
}

private fun showLiveEndReviewReserve(activity: KLiveDetailActivity, live: KLiveEndReviewNextLive, a: ActionCallback, c: ResultCallback) {
    activity.reserveNextLiveFromEndReview(live, a, c)
}

private fun showLiveEndReviewMarkHandled(activity: KLiveDetailActivity) {
    // A set is used, so marking the same live id twice has no effect.
    activity.liveEndReviewHandledIds.add(activity.liveId)
}

private fun showLiveEndReviewReturn(activity: KLiveDetailActivity) {
    activity.returnToLiveListAfterEndReview()
}

private fun showQualityDialogSelect(activity: KLiveDetailActivity, list: List<LivePlaySource>, di: DialogInterface, i: Int) {
    activity.selectQualitySource(list.get(i), false)
    di.dismiss()
}

private fun showReportDialogChoose(activity: KLiveDetailActivity, di: DialogInterface, i: Int) {
    // Index 0 reports the anchor. Any other index reports the room.
    activity.showReportReasonDialog(if (i == 0) "anchor" else "room")
}

private fun showReportReasonDialogChoose(ss: Array<String>, activity: KLiveDetailActivity, s1: String, message: LiveChatMessage?, di: DialogInterface, i: Int) {
    val selected = ss[i]
    // The last reason opens a free-text dialog. The early return stops the label alone from also
    // being submitted.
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

private fun showReportReasonDialogInput(activity: KLiveDetailActivity, s1: String, ss: Array<String>, message: LiveChatMessage?, s2: String) {
    val trim = ConstraintAnchorNames.normalizedText(s2, s2)
    // Text that is blank after normalizing submits nothing.
    if (!trim.isBlank()) {
        if (ss.isEmpty()) {
            // ss.size - 1 needs a non-empty array, so an empty one throws NoSuchElementException
            // here.
            throw NoSuchElementException("Array is empty.")
        }
        // The report reason is the last label, a full-width colon and the typed text, for example
        // label "X" with text "spam" gives "X：spam".
        activity.submitLiveReport(s1, ss[ss.size - 1] + "\uff1a" + trim, message)
    }
}

private fun submitLiveReportPost(activity: KLiveDetailActivity, z: Boolean) {
    // runOnUiThread ensures the toast is shown from the main thread whatever thread the result
    // arrives on.
    activity.runOnUiThread { submitLiveReportToast(activity, z) }
}

private fun submitLiveReportToast(activity: KLiveDetailActivity, z: Boolean) {
    showToast(activity.getString(if (z) R.string.social_report_success else R.string.social_report_fail))
}

private fun trackControllerCreate(activity: KLiveDetailActivity): KLiveDetailTrackController {
    // Props and live id are supplied as lambdas, so each call reads the activity's current values
    // rather than those at creation.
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

private fun tryRecoverPlaybackMatches(activity: KLiveDetailActivity, controller: MediaController, i: Int, identity: AccountIdentity, vx: Ref.ObjectRef<MediaItem?>, vx1: Ref.ObjectRef<String>): Boolean {
    // Recovery goes ahead only while the live id, the account identity, the current media item and
    // the stream URL all still match the captured values, so a result that arrives after the room
    // or the user has changed is ignored.
    return activity.canRecoverVisiblePlayback(controller) && i == activity.liveId && UserCache.getInstance().isCurrentIdentity(identity) && controller.currentMediaItem == vx.element && activity.streamUrl == vx1.element
}

private fun tryRecoverPlaybackReady(controller: MediaController): Boolean {
    // In Media3, state 3 is STATE_READY. Playback counts as ready only when there is also no
    // pending player error.
    return controller.playbackState == 3 && controller.playerError == null
}

private fun tryRecoverPlaybackFailed(controller: MediaController): Boolean {
    // State 4 is STATE_ENDED. Either an error or an ended stream counts as a failure.
    return controller.playerError != null || controller.playbackState == 4
}

private fun tryRecoverPlaybackApply(activity: KLiveDetailActivity, vx: Ref.ObjectRef<MediaItem?>, controller: MediaController, vx1: Ref.ObjectRef<String>, item: LiveItem?): Boolean {
    // Stream URLs are reapplied only when the refreshed item exists and the policy does not
    // confirm the broadcast has ended. Otherwise offline recommendations are shown.
    if (item != null && !KLivePlaybackRecoveryPolicy.confirmedEnded(true, item.isLive, item.isReplayContent)) {
        activity.applyLiveDetail(item, false)
        activity.refreshStream()
        // The captured media item and URL are updated so later match checks compare against the
        // stream that was just applied.
        vx.element = controller.currentMediaItem
        vx1.element = activity.streamUrl
        return true
    }
    activity.showOfflineRecommend()
    return false
}

private fun tryRecoverPlaybackDelay(activity: KLiveDetailActivity): Long {
    return KLivePlaybackRecoveryPolicy.retryDelayMs(activity.playbackErrorCount, true)
}

private fun tryRecoverPlaybackCount(activity: KLiveDetailActivity) {
    activity.playbackErrorCount++
}

class KLiveDetailActivity : KShyBaseActivity<KLiveViewModel, KActivityLiveDetailBinding>() {

    var liveId: Int = 0
    var pendingNoticeCrypto: LiveNoticeCrypto? = null
    var lastNoticeRefreshAt: Long = 0L
    var classId: Int = 0
    var anchorUid: Int = 0
    var liveViewers: Int = 0
    var liveAnchorFans: Int = 0
    var liveAnchorSessionCount: Int = 0
    var liveIsLive: Boolean = false
    var liveIsReplay: Boolean = false
    var liveIsSeekableReplay: Boolean = false
    var isFollowed: Boolean = false
    var privateChatUnread: Boolean = false
    var liveDetailApplied: Boolean = false
    var liveAnchorName: String? = null
    var liveAnchorAvatar: String? = null
    var liveCoverUrl: String? = null
    var liveTitle: String? = null
    var liveSport: String? = null
    val liveEndReviewHandledIds = mutableSetOf<Int>()
    var chatRoomId: String = ""
    var streamUrl: String = ""
    var streamUrlFlv: String = ""
    var streamUrlHls: String = ""
    var chatFragment: KLiveDetailChatFragment? = null
    var liveQualitySources: List<LivePlaySource> = emptyList()
    var selectedQualityKey: String? = "auto"
    var playbackErrorCount: Int = 0
    var hlsFallbackTried: Boolean = false
    var liveSessionStartAtMs: Long = 0L

    private fun showEntryHint(text: String) {
        chatFragment?.showEntryHint(text)
    }

    fun applyChatBarAuthState() {
        when {
            // Youth mode is checked before guest status, so it overrides the guest chat bar.
            YouthModeStore.isEnabled -> applyYouthModeChatBarState()
            isGuestLiveViewer() -> applyGuestChatBarState()
            else -> applyLoggedInChatBarState()
        }
    }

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
        val rawUserId = user?.id
            ?.takeIf { it > 0 }
            ?.toString()
            ?.ifBlank { currentUserId }
            ?: currentUserId
        // Null when no id is available, so the fallback nickname is then the bare prefix with no
        // id appended.
        val fallbackUserId = rawUserId.ifBlank { null }
        // The chat manager's current id wins. The account id is used only when it is blank. For
        // example, with a blank current id and account id 42, the result is "42".
        val resolvedUserId = currentUserId.ifBlank { rawUserId }
        val fallbackNickname = fallbackUserId?.let { "\u9422\u3126\u57db" + it } ?: "\u9422\u3126\u57db"
        val cachedNickname = user
            ?.nickname
            ?.trim()
            ?.ifBlank { null }
            ?.takeIf { it != getString(R.string.live_guest_name) }
        // The anchor role requires a positive anchorUid that equals the logged-in user's id.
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

    fun applyLiveDetail(item: LiveItem, switchedChat: Boolean) {
        binding.apply {
            liveDetailApplied = true
            // elapsedRealtime is monotonic, so wall-clock changes do not affect the refresh
            // interval.
            lastNoticeRefreshAt = SystemClock.elapsedRealtime()
            tvLiveTitle.text = item.title.ifBlank { "直播详情" }
            tvLiveTitle.isSelected = true
            noticeController.render(item.notice)
            liveTitle = item.title
            liveSport = item.sport
            val previousAnchorUid = anchorUid
            // A positive uid is preferred. Otherwise anchorUid is used as given.
            anchorUid = item.uid.takeIf { it > 0 } ?: item.anchorUid
            // Per-anchor state is reset only when the anchor changes. On the first apply the
            // previous uid is 0, so nothing is reset.
            if (previousAnchorUid != 0 && previousAnchorUid != anchorUid) {
                privateChatUnread = false
                selectedQualityKey = "auto"
            }
            classId = item.classId
            liveViewers = item.viewers
            liveAnchorFans = item.displayFollowersCount
            liveAnchorSessionCount = item.displayAnchorSessionCount
            liveIsLive = item.isLive
            liveIsReplay = item.isReplayContent
            liveIsSeekableReplay = item.isSeekableReplay
            renderKqhLiveRoomState(item)
            liveSessionStartAtMs = normalizeEpochMillis(item.startTime)
            // The room counts as followed if either the server item or the local follow store says
            // so.
            isFollowed = item.isFollow || LocalAnchorFollowStore.isFollowed(anchorUid)
            renderFollowButton()

            liveQualitySources = buildLiveQualitySources(item)
            // If the saved quality key is no longer offered, selection falls back to "auto" rather
            // than an empty source.
            if (liveQualitySources.none { it.key == selectedQualityKey }) {
                selectedQualityKey = "auto"
            }
            val selectedSource = currentQualitySource()
            val server879Url = selectedSource?.playbackUrl.orEmpty()
            val hasServer879Source = liveQualitySources.isNotEmpty() && server879Url.isNotBlank()
            // This must be read before streamUrlHls is reassigned below. It compares against the
            // previous HLS URL, so a room that already fell back to HLS stays on HLS.
            val shouldTryHlsFirst = hlsFallbackTried && streamUrl == streamUrlHls && streamUrlHls.isNotBlank()
            streamUrlFlv = item.playUrlFlv.ifBlank { item.playUrl.takeIf(::isFlvUrl).orEmpty() }
            streamUrlHls = when {
                // A non-blank URL from the selected quality source takes precedence over both the
                // FLV and HLS URLs in the item.
                hasServer879Source -> server879Url
                else -> item.playUrlHls.ifBlank {
                    item.playUrl.takeIf(::isHlsUrl).orEmpty()
                }.ifBlank {
                    deriveHlsUrl(streamUrlFlv.ifBlank { item.playUrl })
                }
            }
            streamUrl = when {
                hasServer879Source -> server879Url
                shouldTryHlsFirst && streamUrlHls.isNotBlank() -> streamUrlHls
                else -> streamUrlFlv.ifBlank {
                    item.playUrl.ifBlank { streamUrlHls }
                }
            }
            // When the server source is used, streamUrl equals streamUrlHls. The next
            // applyLiveDetail therefore sees shouldTryHlsFirst and keeps the same URL.
            hlsFallbackTried = hasServer879Source || (shouldTryHlsFirst && streamUrlHls.isNotBlank())
            configureSeekableReplayPlayback(item)
            renderQualityButton()
            applyPlaybackQualitySelection()
            liveAnchorName = item.anchor
            liveCoverUrl = item.resolvedCover()
            val nextRoomId = item.chatroomId.ifBlank { item.id.prefixId("live_") }
            // The old room's state is reset only when leaving one non-blank room for a different
            // one.
            if (chatRoomId.isNotBlank() && chatRoomId != nextRoomId) {
                resetChatRoomState(chatRoomId)
            }
            chatRoomId = nextRoomId
            pendingNoticeCrypto = item.noticeCrypto
            renderEncryptedNoticeIfAvailable()
            // The key is requested for the new room id, so this call must come after chatRoomId is
            // assigned.
            viewModel.fetchLiveChatCryptoKey(chatRoomId)
            updateCastMedia()
            liveAnchorAvatar = item.anchorAvatar.ifBlank { item.avatarImg }.ifBlank { item.avatar }
            // Avatar fallback order is anchorAvatar, then avatarImg, then avatar. The avatar is
            // shown only for a positive anchor uid.
            if (anchorUid > 0 && !liveAnchorAvatar.isNullOrBlank()) {
                ivLiveAnchorAvatar.visible()
                ivLiveAnchorAvatar.loadImg(KUrlUtils.fullUrl(liveAnchorAvatar.orEmpty()), isCircle = true)
                ivLiveAnchorAvatar.click { requestAnchorInfoCard() }
            } else {
                ivLiveAnchorAvatar.gone()
            }
            renderQkkProgramHeader()
            updatePrivateChatFragmentState()
            registerLivePrivateChatUnreadListener()
            refreshPrivateChatUnreadFromLocalConversation()

            // Locale.ROOT keeps lowercasing independent of the device locale before the sport is
            // compared.
            val normalizedSport = item.sport.trim().lowercase(Locale.ROOT)
            val isFootball = item.classId == 2 && normalizedSport.equals("football")
            val isBasketball = item.classId == 1 && normalizedSport.equals("basketball")
            val shouldShowMatchData = isFootball || isBasketball

            // Football and basketball rooms pass no match id or sport to the data tab.
            prepareMatchDataTab(
                if (shouldShowMatchData) 0 else item.matchId,
                if (shouldShowMatchData) "" else item.sport,
                item.matchStatusId,
                item.homeTeamName,
                item.awayTeamName
            )

            // The player is rebuilt only when the caller asks for it. Playback recovery passes
            // false to keep the running player.
            if (switchedChat) {
                setupPlayer()
            }
            setupContentFragments()
            fetchChatHistoryOnce()
            trackController.trackLiveEnterIfNeeded()
            heartbeatController.start()
            connectAndJoinChatRoom()
            startFakeGuestEntryHints()
        }
    }

}
