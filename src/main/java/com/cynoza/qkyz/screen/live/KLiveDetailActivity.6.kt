package com.cynoza.qkyz.screen.live

import android.content.ComponentName
import android.util.Log

import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.media3.common.Player
import androidx.media3.session.MediaController
import androidx.media3.session.SessionToken

import unnamed.ListenableFuture
import com.cynoza.qkyz.R
import com.cynoza.qkyz.binding.KActivityLiveDetailBinding
import com.cynoza.qkyz.foundation.base.KShyBaseActivity
import com.cynoza.qkyz.foundation.support.KUrlUtils
import com.cynoza.qkyz.presentation.KLiveViewModel
import com.cynoza.qkyz.service.KLivePlaybackService
import com.dorvetor.qyty.data.LiveLoginPromptPolicy
import com.dorvetor.qyty.data.LivePlaySource
import com.dorvetor.tybase.cache.UserCache
import com.dorvetor.tybase.im.RongChatRoomManager
import com.dorvetor.tybase.model.ChatRole

import kotlin.random.Random

import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

import unnamed.ConnectChatCallback
import unnamed.JoinRoomCallback

// This file shows part of the KLiveDetailActivity class: chat connection and room joining,
// guest prompt timing, and playback surface handling. Members used here and declared elsewhere:
// fun applyCurrentChatUserInfo()
// fun automaticGuestPromptThresholdMs(): Long
// fun bindPlayerView(controller: MediaController, z: Boolean, z1: Boolean)
// fun canStartLivePlayback(): Boolean
// fun getExitCleanupHandler(): Handler
// fun getGuestPromptController(): KLiveGuestPromptController
// fun getMatchPanelController(): KLiveMatchPanelController
// fun guestPromptFallbackPolicy(): LiveLoginPromptPolicy
// fun isCurrentStreamChanged(controller: MediaController): Boolean
// fun isGuestLiveViewer(): Boolean
// fun joinRoomWithRetry(z: Boolean)
// fun maybeShowSecondRoomRegistrationPrompt()
// fun persistGuestWatchProgress()
// fun reloadGuestWatchProgress()
// fun requestChatTokenIfNeeded(z: Boolean)
// fun resolveCurrentChatDisplayName(role: ChatRole, s1: String): String
// fun setupPlayer()
// fun showAutomaticGuestLoginPrompt(s1: String)
// fun showPlayerLayer()
// fun stableContentIdHash(s1: String): Long
class KLiveDetailActivity : KShyBaseActivity<KLiveViewModel, KActivityLiveDetailBinding>() {

    val livePlaybackRules = KLivePlaybackRules { isGuestLiveViewer() }
    val playerSurfaceRebindRunnable = Runnable { ensureVisiblePlayback() }
    var mediaController: MediaController? = null
    var controllerFuture: ListenableFuture<MediaController>? = null

    var liveId = 0
    var anchorUid = 0
    var liveAnchorName = ""
    var liveSport = ""
    var chatRoomId = ""
    var streamUrl = ""
    var liveQualitySources: List<LivePlaySource> = emptyList()
    var selectedQualityKey: String? = null
    var liveViewers = 0

    lateinit var liveLoginPromptPolicy: LiveLoginPromptPolicy
    var liveLoginPromptPolicyReady = false

    var playerSurfaceRebindPending = false

    var rongConnected = false
    var chatConnectedAsLoggedIn = false
    var chatJoinAttempt = 0
    var chatJoinRetryJob: Job? = null
    var chatRoomJoinStartedAtMs = 0L

    var guestHdAccumulatedMs = 0L
    var guestHdTickerJob: Job? = null
    var guestHdPolicyFallbackJob: Job? = null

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
        // A logged-in user whose current connection uses another token (for example a guest
        // session) is forced to disconnect and reconnect with their own token.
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
        // Surrounding whitespace is trimmed, so the same token is passed to connect and to
        // onConnected.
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
                requestChatTokenIfNeeded(true)
            }
        })
    }

    fun connectToPlaybackService() {
        if (!canStartLivePlayback()) return
        val future = MediaController.Builder(
            this,
            SessionToken(this, ComponentName(this, KLivePlaybackService::class.java))
        ).buildAsync()
        controllerFuture = future
        future.addListener({
            try {
                val controller = future.get()
                // A controller is released only when a different instance replaces it. Releasing
                // the instance about to be stored would leave a dead controller.
                if (mediaController !== controller) {
                    mediaController?.release()
                }
                mediaController = controller
                bindPlayerView(
                    controller,
                    true,
                    playerSurfaceRebindPending || isCurrentStreamChanged(controller)
                )
                // The pending flag is cleared only after the bind that consumed it.
                playerSurfaceRebindPending = false
                setupPlayer()
            } catch (throwable: Throwable) {
                Log.d("LiveDetail", "connectToPlaybackService: ${throwable.message}")
            }
        }, ContextCompat.getMainExecutor(this))
    }

    fun deriveHlsUrl(url: String): String {
        return livePlaybackRules.deriveHlsUrl(url)
    }

    fun detachPlayerSurface() {
        // A queued rebind is dropped so it cannot reattach the player right after this detach.
        getExitCleanupHandler().removeCallbacks(playerSurfaceRebindRunnable)
        binding.playerView.keepScreenOn = false
        if (binding.playerView.player != null) {
            binding.playerView.player = null
            // A rebind is marked pending only when a player was actually attached. The next
            // ensureVisiblePlayback or controller connection then forces the surface back.
            playerSurfaceRebindPending = true
        }
    }

    fun ensureVisiblePlayback() {
        val controller = mediaController ?: return
        if (streamUrl.isBlank()) return
        val streamChanged = isCurrentStreamChanged(controller)
        val rebind = playerSurfaceRebindPending || streamChanged
        bindPlayerView(controller, rebind, rebind)
        playerSurfaceRebindPending = false
        // The stream needs setting up again when nothing is loaded, the stream changed, or
        // playback is idle or ended. Otherwise the existing playback is just shown.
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

    fun fakeGuestEntryDelayMs(): Long {
        // Busier rooms show simulated guest entries more often.
        val delayRange = when {
            liveViewers >= 1000 -> 2500L..5000L
            liveViewers >= 200 -> 5000L..10000L
            liveViewers >= 50 -> 10000L..20000L
            liveViewers > 0 -> 20000L..40000L
            else -> 15000L..30000L
        }
        // The upper bound of Random.nextLong is exclusive, so the +1 makes the range end
        // reachable. For 2500L..5000L the delay is any value from 2500 to 5000 ms inclusive.
        return Random.nextLong(delayRange.first, delayRange.last + 1L)
    }

    fun doJoinRoom() {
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
            val user = UserCache.instance.getUser()
            val currentUserId = RongChatRoomManager.currentUserId
            val currentUid = currentUserId.takeIf { it.isNotBlank() }
            val fallbackName = currentUid?.let { "用户$it" } ?: "用户"
            val userDisplay = user?.nickname
                ?.trim()
                ?.takeIf { it.isNotBlank() }
                ?.takeIf { it != getString(R.string.live_guest_name) }
                ?: fallbackName
            // The anchorUid > 0 check keeps an unset anchor id from matching a user whose id is 0.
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
        RongChatRoomManager.setOnMessageListener { this.submitMessage(it) }
        RongChatRoomManager.setOnChatRoomBlockedListener {
            lifecycleScope.launch {
                chatViewModel.disableChat(it)
            }
        }
        chatRoomJoinStartedAtMs = System.currentTimeMillis()
        RongChatRoomManager.joinChatRoomWithError(chatRoomId, 0, object : JoinRoomCallback {
            override fun onJoinSuccess(roomId: String?) {
                rongConnected = true
                chatJoinAttempt = 0
                chatConnectedAsLoggedIn = true
                if (needSync) {
                    lifecycleScope.launch {
                        chatViewModel.getNewMeaasge()
                    }
                }
                // Guest status is read again here because it may have changed since needSync was
                // captured when the join started.
                if (isGuestLiveViewer()) {
                    reloadGuestWatchProgress()
                    maybeShowSecondRoomRegistrationPrompt()
                    ensureGuestHdCountdownWhileVisible()
                }
            }

            override fun onJoinFailed(errorCode: Int, errorMessage: String?) {
                chatConnectedAsLoggedIn = false
                Log.w("LiveDetail", "Join room failed, error=$errorCode, message=$errorMessage")
            }
        })
    }

    fun ensureGuestHdCountdownWhileVisible() {
        // This reads the lateinit policy, so the policy must be assigned before this call or the
        // access throws.
        if (!liveLoginPromptPolicy.enabled || !isGuestLiveViewer()) return
        // Only one ticker may run at a time; a second call while it is active would otherwise
        // double the accrual rate.
        if (guestHdTickerJob?.isActive == true) return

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
            if (getGuestPromptController().isShowing) return@launch

            // The 200 ms steps can overshoot the threshold by up to 199 ms. Clamping keeps the
            // persisted progress equal to the threshold.
            guestHdAccumulatedMs = threshold
            persistGuestWatchProgress()
            showAutomaticGuestLoginPrompt("watch_threshold")
        }
    }

    fun ensureGuestPromptPolicyFallback() {
        if (!isGuestLiveViewer() || liveLoginPromptPolicyReady) return
        if (guestHdPolicyFallbackJob?.isActive == true) return
        guestHdPolicyFallbackJob = lifecycleScope.launch {
            delay(120000L)
            // Everything is rechecked after the 120000 ms (2 minute) wait, because the real policy
            // may have arrived or the viewer may have logged in meanwhile.
            if (!isActive || !isGuestLiveViewer() || liveLoginPromptPolicyReady || isFinishing || isDestroyed) return@launch
            liveLoginPromptPolicy = guestPromptFallbackPolicy()
            liveLoginPromptPolicyReady = true
            guestHdPolicyFallbackJob = null
            reloadGuestWatchProgress()
            maybeShowSecondRoomRegistrationPrompt()
            ensureGuestHdCountdownWhileVisible()
        }
    }

    fun ensureLoggedInChatIdentity() {
        if (isGuestLiveViewer() || chatRoomId.isBlank()) return
        val token = UserCache.instance.imToken
        val alreadyLoggedInToken = !token.isBlank() &&
            RongChatRoomManager.isConnectedWithToken(token)
        // The chat identity counts as logged in whenever its name differs from the guest label.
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
        // The connection already uses the user's token, so only the room join is redone, without
        // reconnecting.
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

    fun currentQualitySource(): LivePlaySource? {
        // A source is chosen by the selected key first, then by the auto-quality source, then by
        // the first entry. The result is null only when the list is empty.
        return liveQualitySources.firstOrNull { it.key == selectedQualityKey }
            ?: liveQualitySources.firstOrNull { it.isAutoQuality }
            ?: liveQualitySources.firstOrNull()
    }

    fun currentChatLevelLabel(): String {
        // A level of 0 or below yields an empty label.
        return RongChatRoomManager.currentUserLevel.takeIf { it > 0 }
            ?.let { getString(R.string.user_level_badge_format, it) }
            .orEmpty()
    }

    fun contentTabItemId(tab: KLiveContentTab): Long {
        val contentKey = when (tab) {
            KLiveContentTab.SCHEDULE -> "schedule:${liveId}:$anchorUid:${liveAnchorName}:${liveSport.ifBlank { getMatchPanelController().matchSport }}"
            KLiveContentTab.MATCH -> "match:${getMatchPanelController().matchSport}:${getMatchPanelController().matchId}"
            KLiveContentTab.LINEUP -> "lineup:${getMatchPanelController().matchSport}:${getMatchPanelController().matchId}"
            KLiveContentTab.PRIVATE_CHAT -> "private_chat:$anchorUid"
            KLiveContentTab.CHAT -> "chat"
        }
        // Masking with Long.MAX_VALUE clears the sign bit, so the id is never negative. A hash of
        // Long.MIN_VALUE masks to 0, and a zero result falls back to ordinal + 1, so no tab ever
        // gets id 0.
        val stableId = stableContentIdHash(contentKey) and Long.MAX_VALUE
        return stableId.takeIf { it != 0L } ?: (tab.ordinal + 1).toLong()
    }
}
