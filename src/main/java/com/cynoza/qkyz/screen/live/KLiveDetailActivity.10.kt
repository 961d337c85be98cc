package com.cynoza.qkyz.screen.live

import android.content.Intent
import android.net.Uri
import android.provider.Settings
import androidx.core.view.isVisible
import androidx.lifecycle.Lifecycle
import androidx.media3.session.MediaController
import com.cynoza.qkyz.R
import com.cynoza.qkyz.binding.KActivityLiveDetailBinding
import com.cynoza.qkyz.foundation.base.KShyBaseActivity
import com.cynoza.qkyz.foundation.support.showToast
import com.cynoza.qkyz.presentation.KLiveViewModel
import com.cynoza.qkyz.screen.login.KLoginActivity
import com.cynoza.qkyz.support.appString
import com.dorvetor.qyty.data.LiveFloatSettingStore
import com.dorvetor.qyty.data.LiveLoginPromptPolicy
import com.dorvetor.qyty.data.LiveNoticeCrypto
import com.dorvetor.qyty.data.LivePlaySource
import com.dorvetor.qyty.data.LiveReservationItem
import com.dorvetor.qyty.data.SportsNicknameData
import com.dorvetor.tybase.cache.UserCache
import com.dorvetor.tybase.im.RongChatRoomManager
import com.dorvetor.tybase.model.ChatRole
import com.dorvetor.tybase.model.LiveChatMessage
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import unnamed.ActivityLauncher
import unnamed.CommonDialogs
import unnamed.isNotLoggedIn
import unnamed.scopeOf
import unnamed.yd0

class KLiveDetailActivity : KShyBaseActivity<KLiveViewModel, KActivityLiveDetailBinding>() {

    var chatRoomId: String = ""
    var streamUrl: String = ""
    var streamUrlHls: String? = null
    var selectedQualityKey: String? = null
    var hlsFallbackTried = false
    var controllerFuture: yd0<MediaController>? = null
    var rongConnected = false
    var chatConnectedAsLoggedIn = false
    var hideControlsJob: Job? = null
    var chatJoinRetryJob: Job? = null
    var chatJoinAttempt = 0
    var chatTokenRefreshAttempted = false
    var chatFragment: KLiveDetailChatFragment? = null
    var entryMessageSentRoomId: String = ""
    var chatRoomKickHandled = false
    var chatRoomJoinStartedAtMs: Long = 0L
    var warningMessageShownRoomId: String = ""
    var chatHistoryLoadedRoomId: String = ""
    var keepPlaybackOnFinish = false
    var playbackCleanupScheduled = false
    var castController: KLiveCastController? = null
    lateinit var overlayPermissionLauncher: ActivityLauncher
    var exitByFloatPending: Boolean = false
    var liveLoginPromptPolicy: LiveLoginPromptPolicy? = null
    var guestHdTickerJob: Job? = null
    var guestHdAccumulatedMs: Long = 0L
    var guestHdPlaybackWasPlaying: Boolean = false
    var guestHdForcePausePending: Boolean = false

    var liveAnchorName: String = ""
    var liveId: Int = 0
    var anchorUid: Int = 0
    var pendingNoticeCrypto: LiveNoticeCrypto? = null
    var currentTab: KLiveContentTab? = null
    var privateChatUnread: Boolean = false
    var mediaController: MediaController? = null

    val fallbackAdminNameByKey = mutableMapOf<String, String>()

    fun requestExitWithFloatingWindow() {
        if (!LiveFloatSettingStore.enableFloatOnExit) {
            super.onBack()
            return
        }
        // The flag is set before either branch runs, so a repeated back press while the overlay
        // settings screen is open does not start a second exit.
        if (exitByFloatPending) return
        exitByFloatPending = true

        if (canDrawOverlayPermission()) {
            handleExitWithFloatingWindow()
            return
        }

        showToast(appString(R.string.livedetailactivity_code_text_12))
        // If the overlay settings screen cannot be launched, the floating exit still goes ahead
        // rather than leaving the user stuck on this screen.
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
        // Without a stream URL there is nothing to show in a floating window.
        if (streamUrl.isBlank()) {
            showToast(appString(R.string.livedetailactivity_code_text_5))
            return
        }
        if (canDrawOverlayPermission()) {
            openFloatingWindowAndMaybeFinish(finishAfter = true)
            return
        }
        CommonDialogs.showConfirmDialog(
            activity = this,
            title = appString(R.string.livedetailactivity_code_text_18),
            content = appString(R.string.livedetailactivity_code_text_19),
            positiveAction = { requestOverlayPermissionThen { } }
        )
    }

    fun reservationBelongsToCurrentAnchor(item: LiveReservationItem): Boolean {
        // A reservation matches if its own anchorUid matches, or if any listed anchor has the same
        // uid. It also matches if a listed anchor has a positive liveId equal to the reservation's
        // liveId. The `> 0` check keeps two unset (zero) liveIds from counting as a match.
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
        if (UserCache.isNotLoggedIn()) {
            KLoginActivity.start(this)
            onError(getString(R.string.live_end_review_reserve_login))
            return
        }
        viewModel.bookReservation(live.sport, live.matchId, live.matchTime, onSuccess, onError)
    }

    fun resetChatRoomState(roomId: String) {
        // The retry job is cancelled first so a pending retry cannot rejoin the room that is being
        // quit.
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

    fun resolveAdminChatName(message: LiveChatMessage): String {
        val name = message.name.trim()
        val senderId = message.senderId.trim()
        val adminLabel = getString(R.string.live_chat_role_admin)
        val fallbackNames = setOf(adminLabel, "管理员")
        // A name is used only if it is non-blank, is not a generic admin label in either language,
        // is not just the sender id, and has no "admin_" prefix.
        if (
            name.isNotBlank() &&
            !fallbackNames.contains(name) &&
            name != senderId &&
            !name.startsWith("admin_", ignoreCase = true)
        ) {
            return name
        }
        // The fallback key tries messageUid, then senderId, then sentTime (only if positive), then
        // content, then "admin". With an empty messageUid and senderId and a sentTime of 0, the
        // content becomes the key.
        val stableKey = message.messageUid
            .ifBlank { senderId }
            .ifBlank { message.sentTime.takeIf { time -> time > 0L }?.toString().orEmpty() }
            .ifBlank { message.content }
            .ifBlank { "admin" }
        // The map caches one generated nickname per key for the life of this activity, so repeated
        // lookups with the same key show the same name.
        return fallbackAdminNameByKey.getOrPut(stableKey) {
            SportsNicknameData.fallbackRandomNickname(stableKey).ifBlank { adminLabel }
        }
    }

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
        // The order of checks matters. With no known anchor name, the message name or the role
        // label is shown. A name equal to the numeric anchorUid (for example anchorUid 123 and
        // name "123") is replaced by the anchor name before the usable-name check can accept it.
        return when {
            anchorName.isBlank() -> name.ifBlank { anchorLabel }
            anchorUid > 0 && name == anchorUid.toString() -> anchorName
            hasUsableName -> name
            else -> anchorName
        }
    }

    fun resolveContentTab(preferred: KLiveContentTab, tabs: List<KLiveContentTab>): KLiveContentTab {
        // When the preferred tab is missing, LINEUP falls back to MATCH if MATCH exists. Every
        // other case ends at CHAT.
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

    fun resolveNextLiveForEndReview(items: List<LiveReservationItem>): KLiveEndReviewNextLive? {
        // Without a known anchor there is nothing to match reservations against.
        if (anchorUid <= 0) return null
        // The current time is in seconds, so matchTime is compared as seconds.
        val now = System.currentTimeMillis() / 1000L
        val currentMatchId = matchPanelController.getMatchId()
        // Candidates are reservations for this anchor, excluding the current match (when its id is
        // known), whose time is in the future or unset. The earliest known time wins, and unset
        // times sort last. With times [0, now+600, now+60], the one at now+60 is chosen.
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

    fun restartGuestHdPromptCountdownAfterClose() {
        // Any running ticker is cancelled first, so a restart never leaves two countdowns running.
        guestHdTickerJob?.cancel()
        guestHdTickerJob = null
        if (!isGuestPromptClosable()) return
        if (liveLoginPromptPolicy?.enabled != true || !isGuestLiveViewer() || isFinishing || isDestroyed) return

        // The reset progress is saved even when the screen is not resumed. Only the countdown
        // itself waits for the RESUMED state.
        guestHdAccumulatedMs = 0L
        persistGuestWatchProgress()
        if (!lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) return
        ensureGuestHdCountdownWhileVisible()
    }

    fun resumePlaybackAfterGuestPromptDismiss() {
        val target = mediaController
        if (target == null) {
            guestHdPlaybackWasPlaying = false
            guestHdForcePausePending = false
            return
        }
        // Playback resumes only if it was playing when the prompt paused it. Both flags are
        // cleared on every path.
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
        // The controller is captured now, so the delayed destroy targets this instance even if
        // castController is replaced within the 350 ms.
        val target = castController ?: return
        getExitCleanupHandler().postDelayed({ target.destroy() }, 350)
    }

    fun scheduleControlsAutoHide() {
        // Only the latest call's 3 s timer can hide the controls. The activity state is checked
        // again after the delay.
        hideControlsJob?.cancel()
        hideControlsJob = scopeOf().launch {
            delay(3_000)
            if (!isFinishing && !isDestroyed) hideControls()
        }
    }

    fun schedulePlaybackCleanup(releaseSurfaceImmediately: Boolean) {
        // This is one-shot: later calls return immediately while the flag stays set.
        if (playbackCleanupScheduled) return
        playbackCleanupScheduled = true
        // The future is captured before any delay, so the release targets the controller present
        // at scheduling time.
        val future = controllerFuture
        val cleanup = {
            cancelPlaybackRecovery()
            runCatching { future?.let { target -> MediaController.releaseFuture(target) } }
            controllerFuture = null
            mediaController = null
            binding.playerView.player = null
            if (releaseSurfaceImmediately) binding.playerView.removeAllViews()
        }
        // The surface views are removed only on the immediate path. Otherwise the cleanup runs 350
        // ms later on the exit handler.
        if (releaseSurfaceImmediately) cleanup()
        else getExitCleanupHandler().postDelayed(cleanup, 350)
    }

    fun selectQualitySource(source: LivePlaySource, autoDegraded: Boolean) {
        val url = source.playbackUrl
        if (url.isBlank()) {
            showToast(getString(R.string.live_quality_unavailable))
            return
        }
        // Pending recovery is cancelled before the URL is swapped, so it cannot restart the old
        // stream.
        cancelPlaybackRecovery()
        selectedQualityKey = source.key
        streamUrlHls = url
        streamUrl = url
        hlsFallbackTried = true
        renderQualityButton()
        updateCastMedia()
        val current = mediaController
        if (current != null) {
            // Playback restarts only when the stream actually changed; otherwise the selection is
            // applied in place. Without a controller, only the state and UI are updated, but the
            // toast is still shown.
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
        // The message is echoed locally and onSuccess runs without waiting for the send result.
        // Send errors only show up as a toast.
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

        // When not connected to the room, the comment is shown locally only and is not sent.
        chatFragment?.appendMessage(LiveChatMessage(currentChatLevelLabel(), "我", text, sentTime = System.currentTimeMillis()))
        danmakuRenderer.emit("我: $text")
        onSuccess()
    }


    fun sendComment(text: String, onSuccess: () -> Unit) {
        // Guests get the HD login dialog instead of any sending.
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
        viewModel.checkChatText(text) { hasError, tip, filteredText ->
            if (hasError) {
                showToast(tip)
                return@checkChatText
            }
            // A null or blank filtered text falls back to the original text.
            val sendText = filteredText?.ifBlank { text } ?: text
            sendCheckedComment(sendText, onSuccess)
        }
    }

    fun sendEntryMessageOnce() {
        val roomId = chatRoomId
        if (roomId.isBlank()) return
        if (!shouldSendEntryMessageForCurrentViewer()) return
        // The room is marked as sent before the callback, so a failed send is not retried for the
        // same room until resetChatRoomState clears the mark.
        if (entryMessageSentRoomId == roomId) return
        entryMessageSentRoomId = roomId
        RongChatRoomManager.sendEntryMessage(roomId) { ok, message ->
            if (!ok && !message.isNullOrBlank()) {
                showToast(message)
            }
        }
    }

    fun setPrivateChatUnread(unread: Boolean, renderTabState: Boolean) {
        // Unread is only kept for a logged-in viewer who is not the anchor, in a room with a known
        // anchorUid.
        val next = unread && anchorUid > 0 && !isAnchorSelf() && !UserCache.isNotLoggedIn()
        // Even when the value is unchanged, the tab is still re-rendered if requested.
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
        castController = KLiveCastController(
            activity = this,
            scope = scopeOf(),
            button = b.layoutCastButton,
            onPlaybackStateChanged = { status ->
                when (status.state) {
                    KLiveCastController.State.CONNECTED,
                    KLiveCastController.State.PLAYING -> {
                        b.loading.isVisible = false
                        showControls()
                        syncPlaybackQualityActivity()
                        contentTabController.renderState(currentTab)
                    }
                    KLiveCastController.State.LOADING -> {
                        b.loading.isVisible = true
                    }
                    KLiveCastController.State.ERROR -> {
                        b.loading.isVisible = false
                        showToast(status.msg.ifBlank { "投屏播放失败，请检查网络或设备是否支持当前视频格式" })
                    }
                    KLiveCastController.State.DISCONNECTED -> {
                        b.loading.isVisible = false
                        if (status.msg.isNotBlank()) {
                            showToast(status.msg)
                        }
                    }
                    KLiveCastController.State.IDLE,
                    KLiveCastController.State.DISCOVERING,
                    KLiveCastController.State.ROUTE_SELECTING,
                    KLiveCastController.State.CONNECTING -> Unit
                }
            },
            onCastingChanged = { casting ->
                if (casting) {
                    // While casting, local playback and danmaku are stopped so they do not run
                    // alongside the cast device.
                    mediaController?.playWhenReady = false
                    danmakuRenderer.stop()
                    b.loading.isVisible = false
                } else {
                    b.loading.isVisible = false
                }
                contentTabController.renderState(currentTab)
            },
            onReportCastResult = { success, message ->
                if (!success) showToast(message)
            },
            getCastMedia = {
                val url = streamUrl
                if (url.isBlank()) null
                else KLiveCastController.CastMedia(
                    streamUrl = url,
                    title = detailTitle(),
                    cover = detailCover()
                )
            },
            getPlayerViewAndCurrentPositionMs = {
                val url = streamUrl
                val start = castController?.positionForUrl(url) ?: mediaController?.currentPosition ?: 0L
                Pair(null, start)
            }
        )
    }

}
