package com.cynoza.qkyz.screen.live

import android.app.AlertDialog
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.view.View
import androidx.media3.common.Player
import androidx.media3.session.MediaController
import com.cynoza.qkyz.R
import com.cynoza.qkyz.binding.KActivityLiveDetailBinding
import com.cynoza.qkyz.foundation.base.KShyBaseActivity
import com.cynoza.qkyz.foundation.support.click
import com.cynoza.qkyz.foundation.support.gone
import com.cynoza.qkyz.foundation.support.showToast
import com.cynoza.qkyz.foundation.support.visible
import com.cynoza.qkyz.presentation.KLiveViewModel
import com.cynoza.qkyz.screen.login.KLoginActivity
import com.cynoza.qkyz.support.appString
import com.dorvetor.qyty.data.LiveItem
import com.dorvetor.qyty.data.LivePlaySource
import com.dorvetor.tybase.cache.UserCache
import com.dorvetor.tybase.im.RongChatRoomManager
import com.dorvetor.tybase.model.ChatRole
import com.dorvetor.tybase.model.LiveChatMessage
import kotlinx.coroutines.Job
import unnamed.TrackReporter
import unnamed.requiresLogin

class KLiveDetailActivity : KShyBaseActivity<KLiveViewModel, KActivityLiveDetailBinding>() {
    private val liveEndReviewHandledIds = mutableSetOf<Int>()
    private var danmakuJob: Job? = null

    private var chatFragment: KLiveDetailChatFragment? = null
    private var privateChatFragment: KLiveDetailPrivateChatFragment? = null
    private var scheduleFragment: KLiveDetailScheduleFragment? = null
    private var scheduleFragmentLiveId = 0
    private var scheduleFragmentAnchorUid = 0
    private var scheduleFragmentAnchorName: String? = null
    private var scheduleFragmentSport: String? = null
    private var contentTabs: List<KLiveContentTab> = emptyList()
    private var currentTab: KLiveContentTab = KLiveContentTab.CHAT

    private var liveId = 0
    private var anchorUid = 0
    private var liveIsReplay = false
    private var chatRoomId: String = ""
    private var warningMessageShownRoomId: String? = null
    private var streamUrl: String = ""
    private var mediaController: MediaController? = null
    private var playerSetupPending = false
    private var playerSurfaceRebindPending = false
    private var liveLoginPromptPolicyReady = false
    private var playerGestureController: KLivePlayerGestureController? = null
    private var controlsVisible = false
    private var liveQualitySources: List<LivePlaySource> = emptyList()
    private var selectedQualityKey: String = ""

    private var liveAnchorFans = 0
    private var liveAnchorSessionCount = 0
    private var liveAnchorName: String = ""
    private var liveAnchorAvatar: String = ""
    private var liveTitle: String = ""
    private var liveSport: String = ""
    private var liveEndReviewDialog: KLiveEndReviewDialog? = null

    private var contentPagerAdapter: KLiveContentPagerAdapter? = null
    private var contentPagerCallbackRegistered = false

    fun setupContentFragments() {
        if (chatFragment == null) {
            chatFragment = KLiveDetailChatFragment()
        }
        chatFragment?.let(::configureChatMessageActions)
        if (privateChatFragment == null) {
            privateChatFragment = KLiveDetailPrivateChatFragment()
        }
        updatePrivateChatFragmentState()
        // A blank live sport falls back to the match panel's sport.
        val scheduleSport = liveSport.takeIf { it.isNotBlank() } ?: matchPanelController.matchSport
        // The schedule fragment is rebuilt only when the live id, anchor uid, anchor name or sport
        // changes. Sport is compared ignoring case, and null equals null. The adapter reads it
        // through a getter, so the new instance is picked up.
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
            // The adapter is created once. Tabs and fragments are supplied as lambdas, so later
            // calls only need notifyDataSetChanged to reflect replaced values.
            contentPagerAdapter = KLiveContentPagerAdapter(
                fragmentManager = this,
                getTabs = { contentTabs },
                getChatFragment = { chatFragment },
                getPrivateChatFragment = { privateChatFragment },
                getScheduleFragment = { scheduleFragment },
                onChatContentClick = { openChatContentDetail() },
                onTabSelectionChanged = ::renderContentTab
            )
            binding.layoutContentContainer.adapter = contentPagerAdapter
        } else {
            pagerAdapter.notifyDataSetChanged()
        }
        renderContentTab(currentTab, applySelection = false)
    }

    fun setupContentPager() {
        binding.layoutContentContainer.apply {
            isUserInputEnabled = true
            offscreenPageLimit = 1
            // Guarded so repeated setup calls never stack duplicate page callbacks.
            if (!contentPagerCallbackRegistered) {
                registerOnPageChangeCallback(object : androidx.viewpager2.widget.ViewPager2.OnPageChangeCallback() {
                    override fun onPageSelected(position: Int) {
                        // Positions outside contentTabs are ignored, and reselecting the current
                        // tab neither re-renders nor re-tracks.
                        val selectedTab = contentTabs.getOrNull(position) ?: return
                        if (currentTab == selectedTab) return
                        currentTab = selectedTab
                        if (selectedTab == KLiveContentTab.PRIVATE_CHAT) {
                            // Opening the private chat tab clears its unread badge.
                            setPrivateChatUnread(hasUnread = false, animate = false)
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
        binding.tvFollow.click { openAnchorDetail() }
    }

    fun setupPlayer() {
        if (!canStartLivePlayback()) return
        // A blank URL means nothing can play, so the offline layout replaces the player.
        if (streamUrl.isBlank()) {
            showOfflineRecommend()
            return
        }
        showPlayerLayer()
        val controller = mediaController
        if (controller == null) {
            // No controller yet, so this only records that setup was deferred.
            playerSetupPending = true
            return
        }
        val switchedStream = isCurrentStreamChanged(controller)
        // The surface is rebound when an earlier rebind was deferred or the stream changed. The
        // pending flag is cleared right after binding so it applies once.
        val previousPlaybackTime = playerSurfaceRebindPending || switchedStream
        bindPlayerView(controller, previousPlaybackTime, previousPlaybackTime)
        playerSurfaceRebindPending = false
        when {
            // A missing or switched stream is reloaded from scratch. An idle player is
            // re-prepared. An ended player is re-prepared only for live, so a finished replay
            // stays ended. Playing or buffering players are left alone.
            controller.mediaItemCount == 0 || switchedStream -> startPlayback(controller)
            controller.playbackState == Player.STATE_IDLE ||
                (controller.playbackState == Player.STATE_ENDED && !liveIsReplay) -> {
                controller.prepare()
            }
        }
    }

    fun setupPlayerGestureControl() {
        playerGestureController = KLivePlayerGestureController(
            context = this,
            window = window,
            playerView = binding.playerView,
            volumePanel = binding.layoutBrightnessPanel,
            volumeSeekBar = binding.seekBrightness,
            volumeValue = binding.tvBrightnessValue,
            canUseGuestGesture = { viewModel.isLoggedIn() },
            onGuestGestureBlocked = { showGuestGestureLoginPrompt() }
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
                // Flips between portrait and landscape based on the current configuration.
                requestedOrientation = if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                } else {
                    ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                }
            }
            ivOrientationLock.click { toggleOrientationLock() }
            ivDanmakuToggle.click { toggleDanmaku() }
            tvVideoScale.click { cycleVideoScale() }
            ivFullscreen.click { toggleFullscreen() }
            ivFloatWindow.click { enterFloatWindow() }
        }
    }

    override fun shouldApplyNavigationBarInsetToRoot(): Boolean = false

    fun shouldEmitDanmaku(message: LiveChatMessage, isExistingMessage: Boolean): Boolean {
        // Only newly arrived messages become danmaku. System messages and admin notices never do.
        val isIncomingDanmaku = !isExistingMessage && !message.isSystem &&
            !(message.role == ChatRole.ADMIN && message.isNotice)
        return isIncomingDanmaku
    }

    /**
     * Playback pauses only for a guest, once the prompt policy is ready, while the forced prompt
     * is showing.
     */
    fun shouldPausePlaybackForForcedGuestPrompt(): Boolean =
        isGuestLiveViewer() &&
                liveLoginPromptPolicyReady &&
                guestPromptController.isForcedShowing()

    // Robot, bot, virtual and native streams are not secured.
    fun shouldSecureLiveDetail(item: LiveItem): Boolean {
        // Matching is by substring on the trimmed lowercase mark, so any mark containing "bot"
        // counts. Native streams count regardless of mark.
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

    fun showGuestHdDialog(forceLogin: Boolean = false, scene: String) {
        TrackReporter.enqueueEventWithDefaults(
            eventName = "registration_prompt_exposure",
            params = mapOf(
                "message_id" to "guest_registration_prompt",
                "page_name" to "LiveDetailActivity",
                "position" to scene,
                "product_id" to "kqh",
                "store_channel" to "official"
            )
        )
        // Exposure is tracked before the prompt is shown, whether forced or not.
        guestPromptController.show(forceLogin = forceLogin)
    }

    fun showLiveEndReviewIfNeeded() {
        if (liveId <= 0 || isFinishing || isDestroyed) return
        // A live id is skipped only after the dialog's callback has reported it. An already
        // showing dialog also blocks a second one.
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
            { clickedLiveId ->
                if (clickedLiveId > 0) {
                    liveEndReviewHandledIds.add(clickedLiveId)
                }
            },
            ::reserveLiveAnchor,
            ::shareLiveRoom,
            ::favoriteLiveAnchor
        ).also { dialog ->
            dialog.show()
            // Kept so the isShowing check above can block duplicates.
            liveEndReviewDialog = dialog
        }
        refreshNextLiveForEndReview()
    }

    fun showLocalEntryHint() {
        var currentUserName = RongChatRoomManager.getCurrentUserName()
        // Falls back to the localized guest name when no chat user name is set.
        if (currentUserName.isBlank()) {
            currentUserName = getString(R.string.live_guest_name)
        }
        showEntryHint(currentUserName + " 进入了直播间")
    }

    fun showMessageReportDialog(message: LiveChatMessage) {
        // Guests are sent to login instead of reporting.
        if (UserCache.requiresLogin()) {
            KLoginActivity.start(this)
            return
        }
        // A blank sender id skips the check. Otherwise reporting is refused when the sender cannot
        // be operated on.
        if (message.senderId.isNotBlank() && !canOperateChatSender(message.senderId)) {
            getString(R.string.live_chat_cannot_report_self).showToast()
            return
        }
        showReportReasonDialog("message", message)
    }

    fun showOfflineRecommend() {
        cancelPlaybackRecovery()
        replaySeekController.reset()
        binding.playerView.gone()
        binding.danmakuContainer.gone()
        binding.layoutVideoControls.gone()
        binding.layoutOffline.visible()
        // Danmaku emission stops while the offline layout is shown.
        danmakuJob?.cancel()
        danmakuJob = null
        showLiveEndReviewIfNeeded()
    }

    fun showPlayerLayer() {
        binding.playerView.visible()
        binding.danmakuContainer.visible()
        binding.layoutOffline.gone()
        // Restores the controls' last visibility instead of forcing them on.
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
        // An unknown or empty selected key defaults to the first source.
        val selectedIndex = sources.indexOfFirst { it.key == selectedQualityKey }.let { if (it >= 0) it else 0 }
        AlertDialog.Builder(this)
            .setTitle(R.string.live_quality_dialog_title)
            .setSingleChoiceItems(labels, selectedIndex) { dialog, which ->
                dialog.dismiss()
                // Indexes the captured list so the choice matches the labels even if
                // liveQualitySources is replaced meanwhile.
                switchQualitySource(sources[which])
            }
            .show()
    }

    fun showReportDialog() {
        if (UserCache.requiresLogin()) {
            KLoginActivity.start(this)
            return
        }
        if (liveId <= 0) {
            R.string.livedetailactivity_code_text_4.appString().showToast()
            return
        }
        // Without an anchor only the room can be reported, so the target choice is skipped.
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
            .setItems(reasons) { _, which ->
                submitReport(
                    reportType = reportType,
                    reason = reasons[which].toString(),
                    message = message
                )
            }
            .show()
    }

    fun showRoomWarningMessageOnce() {
        val roomId = chatRoomId.takeUnless { it.isBlank() } ?: return
        // Shown once per room id, so moving to another room shows it again. The id is recorded
        // even if chatFragment is null, and then the message is not shown for that room.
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
        // Seeds with 1125899906842597 and folds each UTF-16 char as hash = 31 * hash + code. Long
        // overflow wraps silently, so the result is deterministic but can be negative. An empty
        // string returns the seed unchanged. Example: "a" gives 31 * 1125899906842597 + 97 =
        // 34902897112120604.
        var hash = 1125899906842597L
        for (char in value) {
            hash = 31L * hash + char.code.toLong()
        }
        return hash
    }

}
