package com.cynoza.qkyz.screen.live

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.widget.TextViewCompat
import androidx.lifecycle.Lifecycle
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.common.MediaMetadata
import androidx.media3.common.Player
import androidx.media3.session.MediaController
import com.cynoza.qkyz.R
import com.cynoza.qkyz.binding.KActivityLiveDetailBinding
import com.cynoza.qkyz.binding.KQkkLiveRoomProgramHeaderBinding
import com.cynoza.qkyz.foundation.base.KShyBaseActivity
import com.cynoza.qkyz.foundation.support.clearClick
import com.cynoza.qkyz.foundation.support.click
import com.cynoza.qkyz.foundation.support.dp
import com.cynoza.qkyz.foundation.support.gone
import com.cynoza.qkyz.foundation.support.showToast
import com.cynoza.qkyz.presentation.KLiveViewModel
import com.cynoza.qkyz.service.KLiveFloatingWindowService
import com.dorvetor.qyty.data.LiveChatBlockStore
import com.dorvetor.qyty.data.LiveItem
import com.dorvetor.qyty.data.LiveLoginPromptPolicy
import com.dorvetor.qyty.data.LivePlaySource
import com.dorvetor.qyty.data.YouthModeStore
import com.dorvetor.tybase.cache.UserCache
import com.dorvetor.tybase.im.RongChatRoomManager
import com.dorvetor.tybase.model.LiveChatMessage
import unnamed.ChannelConfig
import unnamed.LiveDetailCallback
import unnamed.WindowInsetsApplier
import unnamed.ql

class KLiveDetailActivity : KShyBaseActivity<KLiveViewModel, KActivityLiveDetailBinding>() {
    var chatFragment: KLiveDetailChatFragment? = null
    var exitByFloatPending = false
    var fastExitPrepared = false
    var floatWindowOpenPending = false
    var guestHdForcePausePending = false
    var hlsFallbackTried = false
    var keepPlaybackOnFinish = false
    var liveIsReplay = false
    var playbackRecoveryRunner: KLivePlaybackRecoveryRunner<LiveItem>? = null
    var playerSurfaceRebindPending = false
    var qkkProgramHeaderBinding: KQkkLiveRoomProgramHeaderBinding? = null
    lateinit var currentTab: KLiveContentTab

    val livePlaybackRules = KLivePlaybackRules(LiveDetailCallback(this, 5))

    var streamUrl = ""
    var streamUrlFlv = ""
    var streamUrlHls = ""
    var liveQualitySources: List<LivePlaySource> = emptyList()
    var selectedQualityKey = ""
    var liveLoginPromptPolicy = LiveLoginPromptPolicy()
    var liveId = 0
    var secureScreenEnabledForLive = false
    var replayInitialSeekMs = 0L
    val playerSurfaceRebindRunnable = Runnable {
        // This runs 240 ms after a surface attach. By then the activity may be finishing or
        // preparing a fast exit, and playback must not restart.
        if (isFinishing || isDestroyed || fastExitPrepared) return@Runnable
        handleStartPlayback()
    }

    fun applyLoggedInChatBarState() {
        val binding = binding
        // Previous click handlers are cleared first because youth mode installs toast handlers on
        // these same views. The input bars are left with no handler in this state.
        binding.layoutInputBar.clearClick()
        binding.layoutLandscapeInput.clearClick()
        binding.etComment.clearClick()
        binding.etCommentLandscape.clearClick()
        binding.etComment.setHint(R.string.live_detail_comment_hint)
        binding.etCommentLandscape.setHint(R.string.live_detail_comment_hint)
        binding.etComment.click(action = LiveDetailCallback(this, 19))
        binding.etCommentLandscape.click(action = LiveDetailCallback(this, 20))
    }

    fun applyPlaybackQualitySelection(controller: MediaController?) {
        if (controller == null) return
        val selectedSource = currentQualitySource()
        val parameters = controller.trackSelectionParameters.buildUpon()
            .clearOverridesOfType(C.TRACK_TYPE_VIDEO)
        // Auto quality, no selection, or an unknown height (0 or less) removes all size limits.
        // Otherwise only the height is capped: a 720 source allows any width up to 720 lines.
        if (selectedSource == null || selectedSource.isAutoQuality || selectedSource.height <= 0) {
            parameters.clearVideoSizeConstraints()
        } else {
            parameters.setMaxVideoSize(Int.MAX_VALUE, selectedSource.height)
            findVideoTrackOverride(controller, selectedSource.height)?.let(parameters::setOverrideForType)
        }
        val nextParameters = parameters.build()
        // The parameters are assigned only when they actually differ, which avoids triggering a
        // new track selection on every call.
        if (nextParameters != controller.trackSelectionParameters) {
            controller.trackSelectionParameters = nextParameters
        }
    }

    fun applyProductLiveRoomShell() {
        val binding = binding
        val kqhShellEnabled = resources.getBoolean(R.bool.live_detail_kqh_shell_enabled)
        if (kqhShellEnabled) {
            binding.layoutTabBar.background = null
        }
        // Everything below applies only when the qkk shell is enabled. The kqh shell only clears
        // the tab bar background.
        if (!resources.getBoolean(R.bool.live_detail_qkk_shell_enabled)) {
            return
        }

        val surfaceColor = ContextCompat.getColor(this, R.color.live_detail_surface_color)
        binding.layoutBelowVideo.setBackgroundColor(surfaceColor)
        // The header is inflated and the views are re-parented only on the first call. Later calls
        // only reapply the styling below.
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
                ql(0, ViewGroup.LayoutParams.MATCH_PARENT).apply {
                    s = 0
                    u = 0
                    h = 0
                    k = 0
                }
            )

            // Zero width with equal weight 1 gives each of the four tabs a quarter of the strip.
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
        val shouldSecure = shouldSecureLiveDetail(item)
        when {
            // Enable and disable are called only on a state change. The flag mirrors the guard, so
            // repeated calls with the same item do nothing.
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
            val insetsApplier = WindowInsetsApplier(
                controls.paddingLeft,
                controls.paddingTop,
                controls.paddingRight,
                controls.paddingBottom,
                1
            )
            ViewCompat.setOnApplyWindowInsetsListener(controls, insetsApplier)
            // Insets are requested immediately, so the listener runs without waiting for the next
            // inset dispatch.
            ViewCompat.requestApplyInsets(controls)
        }
    }

    fun applyYouthModeChatBarState() {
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
     * A zero or negative anchor threshold is raised to 1 ms so the prompt threshold is always
     * positive.
     */
    fun automaticGuestPromptThresholdMs(): Long =
        liveLoginPromptPolicy.anchorThresholdMs.coerceAtLeast(1L)

    fun bindHeader() {
        val binding = binding
        // A missing or blank title falls back to a fixed default.
        binding.tvLiveTitle.text = intent.getStringExtra("extra_title").orEmpty()
            .ifBlank { "直播详情" }
        binding.tvLiveTitle.isSelected = true
        noticeController.render("")
    }

    fun bindPlayerView(
        controller: MediaController?,
        rebindSurface: Boolean,
        attachedSurface: Boolean
    ) {
        if (!canStartLivePlayback()) return
        // Surface binding is deferred until the activity is at least STARTED; the pending flag
        // records that a rebind is still owed.
        if (!lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
            playerSurfaceRebindPending = true
            return
        }
        val playerView = binding.playerView
        // Setting the player to null first forces the view to release and reattach its surface,
        // even when the controller is the same one; a plain reassignment would be a no-op in that
        // case.
        if (rebindSurface || playerView.player !== controller) {
            playerView.player = null
            playerView.player = controller
            playerView.keepScreenOn = true
            playerView.requestLayout()
            playerView.invalidate()
        }
        if (attachedSurface) {
            // The earlier callback is removed before posting, so repeated surface attaches within
            // 240 ms collapse into a single restart rather than stacking.
            exitCleanupHandler.removeCallbacks(playerSurfaceRebindRunnable)
            exitCleanupHandler.postDelayed(playerSurfaceRebindRunnable, 240L)
        }
    }

    fun blockChatSender(message: LiveChatMessage) {
        if (!canOperateChatSender(message.senderId)) {
            showToast(getString(R.string.live_chat_cannot_report_self))
            return
        }
        LiveChatBlockStore.block(message.senderId)
        chatFragment?.removeMessagesFromSender(message.senderId)
        showToast(getString(R.string.live_chat_user_blocked))
    }

    fun buildLiveEndMatchText(sceneInfo: String?, sceneName: String?, matchName: String?): String {
        val scene = sceneInfo?.trim().orEmpty()
        val name = sceneName?.trim().orEmpty()
        return when {
            // With scene "A" and name "B" the result is "A VS B". A single present side is used
            // alone. Blank or whitespace-only values count as missing before falling back to the
            // match name, then the resource string.
            scene.isNotBlank() && name.isNotBlank() -> "$scene VS $name"
            scene.isNotBlank() -> scene
            name.isNotBlank() -> name
            matchName?.trim().orEmpty().isNotBlank() -> matchName?.trim().orEmpty()
            else -> getString(R.string.live_end_review_match_fallback)
        }
    }

    fun buildLiveQualitySources(item: LiveItem): List<LivePlaySource> =
        livePlaybackRules.buildLiveQualitySources(item)

    fun buildPlaybackMediaItem(streamUrl: String, metadata: MediaMetadata): MediaItem =
        MediaItem.Builder()
            .setMediaId(liveId.toString())
            .setUri(Uri.parse(streamUrl))
            .setMediaMetadata(
                metadata.buildUpon()
                    .setExtras(
                        Bundle().apply {
                            // The replay flag and quality key travel with the media item, so
                            // whatever reads its metadata can tell them apart.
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

    fun canOpenAnchorProfile(): Boolean =
        ChannelConfig.officialChecksEnabled && ChannelConfig.isOfficialBaseAllowed() && !YouthModeStore.isEnabled()

    fun canOperateChatSender(senderId: String?): Boolean {
        val normalizedSenderId = senderId?.trim().orEmpty()
        if (normalizedSenderId.isBlank()) return false
        val currentIds = listOf(
            RongChatRoomManager.getCurrentUserId().orEmpty().trim(),
            UserCache.getInstance().getUser()?.id?.takeIf { it > 0 }?.toString().orEmpty()
        )
        // A blank sender id never qualifies. Otherwise the sender must not match the trimmed IM
        // user id or the positive cached user id, so users cannot report or block themselves.
        return currentIds.none { it == normalizedSenderId }
    }

    fun canRecoverVisiblePlayback(controller: MediaController?): Boolean =
        ownsVisiblePlayback(controller) &&
            controller?.playWhenReady == true &&
            (!liveIsReplay || controller.playbackState != Player.STATE_ENDED) &&
            !shouldPausePlaybackForForcedGuestPrompt() &&
            !guestHdForcePausePending

    fun canStartLivePlayback(): Boolean {
        if (!ChannelConfig.canUseLiveFeatures() || isFinishing || isDestroyed || fastExitPrepared) {
            return false
        }
        return true
    }

    fun cancelPlaybackRecovery() {
        playbackRecoveryRunner?.cancel()
        // The runner is dropped after cancelling, so a later cancel is a no-op and a new runner
        // can be created.
        playbackRecoveryRunner = null
    }

    /**
     * Order of preference is the explicit HLS URL, then an HLS URL derived from the stream, then
     * the raw stream URL when nothing can be derived.
     */
    fun castPlaybackUrl(): String =
        streamUrlHls.takeIf { it.isNotBlank() } ?: deriveHlsUrl(streamUrl).ifBlank { streamUrl }

    fun closeForDisabledLiveFeature() {
        if (isFinishing || isDestroyed) return
        // The keep-playback and float flags are cleared before stopping and finishing, so finish
        // does not keep audio alive or reopen the floating window.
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
        if (isMatchContentTab(currentTab)) {
            renderContentTab(KLiveContentTab.CHAT)
        }
    }

    fun configureChatMessageActions(fragment: KLiveDetailChatFragment) {
        fragment.setOnReportMessage(::reportChatMessage)
        fragment.setOnBlockSender(::blockChatSender)
    }

    fun configureSeekableReplayPlayback(item: LiveItem) {
        // The seek position is reset first, so an item that is not a seekable replay never
        // inherits the previous item's start offset.
        replayInitialSeekMs = 0L
        if (!item.isSeekableReplay) return
        val replayUrl = item.seekableReplayUrl()
        if (replayUrl.isBlank()) return
        // Replay playback uses a single URL with auto quality, so any live quality list and FLV
        // stream are dropped.
        liveQualitySources = emptyList()
        selectedQualityKey = "auto"
        streamUrlFlv = ""
        streamUrlHls = replayUrl.takeIf(::isHlsUrl).orEmpty()
        streamUrl = replayUrl
        // A replay URL that is already HLS counts as having tried the HLS fallback, so no second
        // attempt is made. A non-HLS replay leaves the fallback available.
        hlsFallbackTried = streamUrlHls.isNotBlank()
        replayInitialSeekMs = replayInitialSeekPositionMs(item)
    }
}
