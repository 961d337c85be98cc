package com.cynoza.qkyz.screen.live

import android.content.Intent
import android.net.Uri
import android.os.SystemClock
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.media3.common.MediaMetadata
import androidx.media3.session.MediaController
import com.cynoza.qkyz.R
import com.cynoza.qkyz.binding.KActivityLiveDetailBinding
import com.cynoza.qkyz.binding.KQkkLiveRoomProgramHeaderBinding
import com.cynoza.qkyz.foundation.base.KShyBaseActivity
import com.cynoza.qkyz.foundation.support.gone
import com.cynoza.qkyz.foundation.support.showToast
import com.cynoza.qkyz.foundation.support.visible
import com.cynoza.qkyz.foundation.support.visibleOrGone
import com.cynoza.qkyz.foundation.support.KUrlUtils
import com.cynoza.qkyz.presentation.KLiveViewModel
import com.cynoza.qkyz.service.KLiveFloatingWindowService
import com.cynoza.qkyz.support.appString
import com.dorvetor.qyty.data.LiveItem
import com.dorvetor.qyty.data.LiveLoginPromptPolicy
import com.dorvetor.qyty.data.LiveLoginPromptWatchStore
import com.dorvetor.qyty.data.LiveNoticeCrypto
import com.dorvetor.qyty.data.LivePlaySource
import com.dorvetor.tybase.cache.UserCache
import com.dorvetor.tybase.im.RongChatRoomManager
import com.dorvetor.tybase.im.RongGroupManager
import com.dorvetor.tybase.model.AccountIdentity
import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Conversation
import kotlinx.coroutines.Job
import unnamed.ChannelConfig
import unnamed.isNotLoggedIn

class KLiveDetailActivity : KShyBaseActivity<KLiveViewModel, KActivityLiveDetailBinding>() {

    private companion object {
        private const val NOTICE_REFRESH_INTERVAL_MS = 60_000L
    }

    private var mediaController: MediaController? = null
    private var playbackErrorCount = 0
    private var keepPlaybackOnFinish = false
    private var fastExitPrepared = false
    private var currentTab: KLiveContentTab = KLiveContentTab.CHAT
    private var contentTabs: List<KLiveContentTab> = emptyList()
    private var contentPagerAdapter: KLiveContentPagerAdapter? = null
    private var liveDetailApplied = false
    private var isFollowed = false
    private var streamUrl: String = ""
    private var selectedQualityKey: String? = null
    private var liveQualitySources: List<LivePlaySource> = emptyList()
    private var liveTitle: String = ""
    private var liveAnchorName: String = ""
    private var liveCoverUrl: String = ""
    private var pendingNoticeCrypto: LiveNoticeCrypto? = null
    private var lastNoticeRefreshAt = 0L
    private var liveViewers = 0
    private var liveIsLive = false
    private var liveIsReplay = false
    private var liveIsSeekableReplay = false
    private var rongConnected = false
    private var liveLoginPromptPolicy: LiveLoginPromptPolicy = LiveLoginPromptPolicy.DISABLED
    private var guestHdAccumulatedMs = 0L
    private var guestHdForcePausePending = false
    private var guestHdPlaybackWasPlaying = false
    private var secureScreenEnabledForLive = true
    private var qkkProgramHeaderBinding: KQkkLiveRoomProgramHeaderBinding? = null
    private var anchorUid = 0
    /**
     * identityHashCode makes the key unique per activity instance, so one instance's listener does
     * not replace another's.
     */
    private val privateChatMessageListenerKey = javaClass.simpleName + "#${System.identityHashCode(this)}"

    private val livePlaybackRules = KLivePlaybackRules(::logLivePlayback)

    private var hideControlsJob: Job? = null
    private var floatWindowRatioType: Int = 1

    private var liveId: Int = 0
    private var chatRoomId: String = ""
    private var replayInitialSeekMs: Long = KLivePlaybackActions.UNSET_POSITION
    private var lastChatUserInfoToken: String? = null
    private var chatJoinAttempt = 0
    private var chatJoinRetryJob: Job? = null
    private var chatTokenRefreshAttempted = false
    private var chatTokenRequesting = false
    private var chatTokenRequestOwner: AccountIdentity? = null
    private var chatTokenRequestLoggedIn = false
    private var chatConnectedAsLoggedIn = false

    fun openFloatingWindowAndMaybeFinish(shouldFinish: Boolean) {
        if (!ChannelConfig.canUseLiveFeatures()) {
            closeForDisabledLiveFeature()
            return
        }
        val controller = mediaController
        // A negative position from the controller is clamped to 0, so the floating window never
        // gets a negative start offset.
        val positionMs = (controller?.currentPosition ?: 0L).takeIf { it >= 0L } ?: 0L
        // The float window resumes only if this screen was playing and no forced guest-login pause
        // is active or pending. Otherwise the prompt could be bypassed by switching to the float
        // window.
        val playWhenReadyForFloat = (controller?.playWhenReady == true) &&
            !shouldPausePlaybackForForcedGuestPrompt() &&
            !guestHdForcePausePending
        // Pause here and mark the handoff, so that prepareFastExit only pauses the controller
        // instead of stopping playback for the floating window.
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
        // If the service cannot start, the activity stays open and playback stays paused.
        if (!startFloatingWindowService(intent)) {
            return
        }
        if (shouldFinish) {
            // Finishing is delayed longer in landscape than in portrait. The isFinishing check
            // skips finish() if the activity is already finishing.
            if (isLandscapeMode()) {
                exitCleanupHandler.postDelayed({ if (!isFinishing) finish() }, 160L)
            } else {
                exitCleanupHandler.postDelayed({ if (!isFinishing) finish() }, 80L)
            }
        }
    }

    /**
     * True only when this exact controller instance is bound to this screen, is playing this
     * room's item (mediaId equals liveId), and the activity is at least STARTED.
     */
    fun ownsVisiblePlayback(controller: MediaController?): Boolean {
        return controller != null &&
            controller === mediaController &&
            controller.currentMediaItem?.mediaId == liveId.toString() &&
            lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED) &&
            canStartLivePlayback()
    }

    fun pausePlaybackForForcedGuestPrompt() {
        cancelPlaybackRecovery()
        playbackQualityTracker.setPlaybackActive(false)
        val controller = mediaController
        // With no controller yet, the pause is remembered in guestHdForcePausePending.
        // refreshStream and the float handoff read this flag and keep playback paused.
        if (controller == null) {
            guestHdForcePausePending = true
            return
        }
        guestHdForcePausePending = false
        // Remember whether playback was running so it can be restored after the prompt.
        guestHdPlaybackWasPlaying = controller.playWhenReady
        controller.playWhenReady = false
    }

    fun persistGuestWatchProgress() {
        if (!isGuestLiveViewer() || !liveLoginPromptPolicy.enabled) return
        LiveLoginPromptWatchStore.saveWatchMs(
            liveLoginPromptPolicy.countScope,
            promptRoomKey(),
            guestHdAccumulatedMs
        )
    }

    fun prepareFastExit() {
        // Guarded so repeated exit paths tear down only once.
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
        // runCatching, because the binding may no longer be usable during teardown.
        runCatching { binding.playerView.keepScreenOn = false }
    }

    fun prepareMatchDataTab(
        shape: Int,
        sport: String?,
        containerId: Int,
        ratioLabel: String?,
        ratioKey: String?
    ) {
        currentTab = matchPanelController.configure(
            shape = shape,
            sport = sport,
            containerId = containerId,
            ratioLabel = ratioLabel,
            ratioKey = ratioKey,
            selectedTab = currentTab
        )
        renderContentTab(currentTab)
    }

    fun promptRoomKey(): String {
        // Example: liveId 42 gives "anchor_42". With no positive liveId, chat room "r1" gives
        // "anchor_r1", and a blank room gives "anchor_unknown".
        return if (liveId > 0) "anchor_$liveId" else "anchor_${chatRoomId.ifBlank { "unknown" }}"
    }

    fun qualityDisplayLabel(source: LivePlaySource): String {
        return livePlaybackRules.qualityDisplayLabel(source)
    }

    fun refreshChatTokenAfterFailure(): Boolean {
        // Only one forced token refresh is made while chatTokenRefreshAttempted stays set. A blank
        // room has nothing to rejoin.
        if (chatTokenRefreshAttempted || chatRoomId.isBlank()) return false

        chatTokenRefreshAttempted = true
        chatJoinRetryJob?.cancel()
        chatJoinRetryJob = null
        chatJoinAttempt = 0
        // Only a logged-in user's cached IM token is cleared. Guests do not use the cached account
        // token.
        if (!isGuestLiveViewer()) {
            UserCache.getInstance().setImToken("")
        }
        // Disconnect and reset the connection flags before requesting a new token, so the new
        // connection starts clean.
        RongChatRoomManager.disconnect()
        rongConnected = false
        chatConnectedAsLoggedIn = false
        requestChatTokenIfNeeded(force = true)
        return true
    }

    fun refreshCurrentUserInfoIfNeeded() {
        val token = UserCache.getInstance().token
        // Skips the fetch when there is no session or when this token was already used for a
        // fetch.
        if (token.isBlank() || token == lastChatUserInfoToken) return
        lastChatUserInfoToken = token
        viewModel.fetchCurrentUserInfo()
    }

    fun refreshNextLiveForEndReview() {
        // A blank sport falls back to "all".
        val sport = matchPanelController.matchSport.trim().ifBlank { "all" }
        viewModel.fetchReservationList(sport, pageSize = 20, force = true)
    }

    fun refreshNoticeIfNeeded() {
        if (!liveDetailApplied || liveId <= 0) return
        val now = SystemClock.elapsedRealtime()
        // Throttled to one notice refresh per 60 s. elapsedRealtime is used because it is
        // monotonic and unaffected by wall-clock changes.
        if (now - lastNoticeRefreshAt < NOTICE_REFRESH_INTERVAL_MS) return
        lastNoticeRefreshAt = now
        viewModel.refreshLiveNotice(liveId)
    }

    fun refreshPrivateChatUnreadFromLocalConversation() {
        if (!isPrivateMessageEntryEnabled()) {
            setPrivateChatUnread(false)
            return
        }
        // A non-positive anchorUid means there is no private-chat target, so the badge is cleared.
        val expectedAnchorUid = anchorUid.takeIf { it > 0 }
        val targetId = expectedAnchorUid?.toString() ?: run {
            setPrivateChatUnread(false)
            return
        }
        if (UserCache.isNotLoggedIn() || isAnchorSelf()) {
            setPrivateChatUnread(false)
            return
        }
        // Errors thrown by the IM client are swallowed, leaving the badge unchanged.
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

    fun refreshStream() {
        val controller = mediaController ?: return
        // A blank URL shows the offline recommendation instead of replacing the media item.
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
        // Seek state is reset before the new item replaces the old one, so no stale replay
        // position carries over.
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

    fun registerLivePrivateChatUnreadListener() {
        // Below RESUMED the listener is removed by registering null under this instance's key.
        if (!lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
            RongGroupManager.registerPrivateMessageListener(privateChatMessageListenerKey, null)
            return
        }
        if (isPrivateMessageEntryEnabled() && !UserCache.isNotLoggedIn() && anchorUid > 0 && !isAnchorSelf()) {
            RongGroupManager.registerPrivateMessageListener(privateChatMessageListenerKey) {
                // No badge while the private-chat tab is already showing.
                if (currentTab != KLiveContentTab.PRIVATE_CHAT) {
                    setPrivateChatUnread(true, true)
                }
            }
        } else {
            RongGroupManager.registerPrivateMessageListener(privateChatMessageListenerKey, null)
            setPrivateChatUnread(false)
        }
    }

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
        val availableTabs = contentTabController.availableTabs()
        // The requested tab may not be available for this room, so it is resolved against the
        // current tab list.
        val safeTab = resolveContentTab(tab, availableTabs)
        currentTab = safeTab
        if (safeTab == KLiveContentTab.PRIVATE_CHAT) {
            setPrivateChatUnread(false, false)
        }
        // The pager adapter is notified only when the tab list actually changed, which avoids
        // rebinding pages on every render.
        val tabsChanged = contentTabs != availableTabs
        contentTabs = availableTabs
        if (tabsChanged) contentPagerAdapter?.notifyDataSetChanged()
        contentTabController.renderState(safeTab)
        val position = contentTabs.indexOf(safeTab)
        // The pager can be unbound (no adapter) or the tab can be missing from the list. In either
        // case the page is not moved.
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
        // Decryption needs the room id plus both content and extra. Any blank value leaves the
        // plain notice in place.
        if (roomId.isBlank() || encrypted.content.isBlank() || encrypted.extra.isBlank()) return
        val plainText = RongChatRoomManager.decryptLiveText(roomId, encrypted.content, encrypted.extra)
        // A blank or unchanged result is treated as a failed decryption, and the plain notice
        // stays.
        if (!plainText.isBlank() && plainText != encrypted.content) {
            noticeController.render(plainText)
        }
    }

    fun renderFollowButton() {
        val follow = binding.tvFollow
        if (isAnchorSelf()) {
            follow.gone()
            return
        }

        follow.visible()
        follow.text = getString(if (isFollowed) R.string.live_follow_added else R.string.live_follow_add)
    }

    fun renderInputBarVisibility() {
        binding.layoutInputBar.visibility = if (!isLandscapeMode() && currentTab == KLiveContentTab.CHAT) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    fun renderKqhLiveRoomState(item: LiveItem) {
        if (!resources.getBoolean(R.bool.live_detail_kqh_shell_enabled)) return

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
        // Kept so the notice can be decrypted later if chatRoomId is not known yet.
        pendingNoticeCrypto = item.noticeCrypto
        renderEncryptedNoticeIfAvailable()
    }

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
        // Zero or unknown viewers shows the waiting text instead of an audience count of 0.
        header.tvProgramMeta.text = if (liveViewers > 0) {
            getString(R.string.live_room_program_audience, liveViewers)
        } else {
            getString(R.string.live_room_program_waiting)
        }
    }

    fun renderQualityButton() {
        val quality = binding.tvQuality
        // The quality button is hidden when the room has no quality sources.
        quality.visibleOrGone(liveQualitySources.isNotEmpty())
        quality.text = currentQualitySource()?.let(::qualityDisplayLabel)
            ?: getString(R.string.activity_live_detail_text_3)
    }

    fun replayInitialSeekPositionMs(item: LiveItem): Long {
        return livePlaybackRules.replayInitialSeekPositionMs(item)
    }

    fun requestChatTokenIfNeeded(force: Boolean) {
        val identity = UserCache.getInstance().identitySnapshot()
        // Deduplicates in-flight requests for the same identity. Passing force, or a change of
        // identity, always sends a new request.
        if (chatTokenRequesting && chatTokenRequestOwner == identity && !force) return
        chatTokenRequestOwner = identity
        chatTokenRequesting = true
        // Records whether this request was made as a logged-in user or as a guest.
        chatTokenRequestLoggedIn = !isGuestLiveViewer()
        viewModel.fetchImToken(chatTokenRequestLoggedIn)
    }

}
