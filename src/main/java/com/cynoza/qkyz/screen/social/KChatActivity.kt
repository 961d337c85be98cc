/*
 * Runs a one-to-one private chat with a single peer, `toUid`. Messages come from three sources:
 * server history delivered through `viewModel.historyMessages`, image records kept in
 * `PrivateChatLocalMessageStore`, and realtime IM messages from a `RongGroupManager` listener that
 * is registered only while the screen is resumed. All three land in `messages`, and their keys are
 * tracked in `renderedKeys`. An outgoing send first adds a local message and stores a pending
 * payload, then calls `viewModel.trackSend`. The `sendQuotaUpdate` observer then performs the real
 * send, and the `sending` flag plus the pending fields act as a lock so only one send runs at a
 * time. `currentChat()` ties every callback to the account identity that was active when the
 * screen was built.
 */
package com.cynoza.qkyz.screen.social

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.webkit.MimeTypeMap
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.PopupMenu
import androidx.emoji2.emojipicker.EmojiPickerView
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.drake.brv.utils.setup
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.cynoza.qkyz.R
import com.cynoza.qkyz.binding.KActivityChatBinding
import com.cynoza.qkyz.foundation.base.KShyBaseActivity
import com.cynoza.qkyz.foundation.event.KFlowEvent
import com.cynoza.qkyz.foundation.support.KUrlUtils
import com.cynoza.qkyz.foundation.support.click
import com.cynoza.qkyz.foundation.support.copyTxt
import com.cynoza.qkyz.foundation.support.gone
import com.cynoza.qkyz.foundation.support.loadImg
import com.cynoza.qkyz.foundation.support.showToast
import com.cynoza.qkyz.foundation.support.visible
import com.cynoza.qkyz.foundation.support.visibleOrGone
import com.cynoza.qkyz.presentation.KChatViewModel
import com.cynoza.qkyz.presentation.KConversationReadRepository
import com.cynoza.qkyz.screen.mine.KAnchorProfileActivity
import com.cynoza.qkyz.support.appString
import com.dorvetor.qyty.data.GroupPrefStore
import com.dorvetor.qyty.data.PrivateChatClearedEvent
import com.dorvetor.qyty.data.PrivateChatLocalMessage
import com.dorvetor.qyty.data.PrivateChatLocalMessageStore
import com.dorvetor.qyty.data.PrivateChatPermissionPhase
import com.dorvetor.qyty.data.PrivateMessageItem
import com.dorvetor.qyty.data.SocialChatMessage
import com.dorvetor.tybase.cache.UserCache
import com.dorvetor.tybase.im.RongChatRoomManager
import com.dorvetor.tybase.im.RongGroupManager
import io.rong.imlib.model.Conversation
import io.rong.imlib.model.Message
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.math.max
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.LogUtils
import unnamed.ScreenCaptureGuard
import unnamed.isGuest

/**
 * Most screen state lives in mutable fields that are touched only from the main thread. Network
 * and IM callbacks hop back through `runOnUiThread` before they read or change these fields.
 */
class KChatActivity : KShyBaseActivity<KChatViewModel, KActivityChatBinding>() {
    companion object {
        /**
         * Intent extra keys written by `start` and read back in `initView`.
         */
        const val EXTRA_TO_UID = "extra_to_uid"
        const val EXTRA_TITLE = "extra_title"
        const val EXTRA_AVATAR = "extra_avatar"
        const val EXTRA_IS_OFFICIAL = "extra_is_official"
        const val LOCAL_IMAGE_SERVER_DEDUP_WINDOW_MS = 30000L
        /**
         * Item ids for the long-press popup. They must stay distinct so the click listener can
         * tell the copy and download actions apart.
         */
        const val MENU_ID_COPY = 1
        const val MENU_ID_DOWNLOAD_IMAGE = 2
        /**
         * `messageType` value given to image messages that this screen builds, both for local
         * sends and for realtime messages.
         */
        const val MESSAGE_TYPE_IMAGE = "image"
        const val PRIVATE_IMAGE_CACHE_DIR = "private_chat_images"
        /**
         * Extensions that `resolveImageExtension` accepts. Any other extension, or no extension at
         * all, falls back to "jpg".
         */
        val SUPPORTED_IMAGE_EXTENSIONS = setOf("jpg", "jpeg", "png", "webp", "gif")

        /**
         * Puts all four extras on the intent. A blank title is replaced in the title bar by the
         * official-chat string, and a blank avatar loads the logo placeholder.
         */
        fun start(context: Context, toUid: Long, title: String = "", avatar: String = "", isOfficial: Boolean = false) {
            context.startActivity(Intent(context, KChatActivity::class.java).apply {
                putExtra(EXTRA_TO_UID, toUid)
                putExtra(EXTRA_TITLE, title)
                putExtra(EXTRA_AVATAR, avatar)
                putExtra(EXTRA_IS_OFFICIAL, isOfficial)
            })
        }
    }

    /**
     * Stays 0 until `initView` reads the extra. Several methods return early while `toUid <= 0`,
     * so nothing is fetched or cleared for a missing peer.
     */
    private var toUid: Long = 0L
    private var title: String = ""
    private var peerAvatar: String = ""
    private var peerIsOfficial: Boolean = false
    /**
     * Unsynchronized lazy is used because the guard is only started and stopped from lifecycle
     * callbacks. The map lambda reads `toUid` and `peerIsOfficial` each time it runs, so it
     * reports the values set in `initView`, not the defaults in place at construction.
     */
    private val secureScreenGuard by lazy(LazyThreadSafetyMode.NONE) {
        ScreenCaptureGuard(
            this,
            "ChatActivity",
            "private_chat",
            { mapOf("to_uid" to toUid.toString(), "peer_is_official" to peerIsOfficial.toString()) }
        )
    }

    /**
     * The list handed to `chatRenderer`. Every entry's `messageKey` is expected to be in
     * `renderedKeys`, so whenever this list is rebuilt, `renderedKeys` is rebuilt along with it.
     */
    private val messages = mutableListOf<SocialChatMessage>()
    /**
     * Identity captured when the activity is constructed. `currentChat()` compares the live
     * identity against it, so results that arrive after an account switch are dropped, and
     * `resumeChat` finishes the screen.
     */
    private val chatOwner = UserCache.getInstance().identitySnapshot()
    /**
     * Created on first render because it needs `binding.rvChat`. `messageKey` is passed in so the
     * renderer and `renderedKeys` use the same key for each message.
     */
    private val chatRenderer by lazy {
        KChatListRenderer(
            binding.rvChat,
            lifecycleScope,
            ::messageKey
        )
    }
    /**
     * Crypto readiness flags, all set by the `privateChatCryptoKey` observer. `checked` means a
     * non-null key for this peer has arrived, `fetchFailed` means a null one arrived, and
     * `enabled` follows `key.enabled`.
     */
    private var privateCryptoChecked = false
    private var privateCryptoEnabled = false
    private var privateCryptoFetchFailed = false
    /**
     * Send lock. `sending` covers the whole send. `pendingSendText` and `pendingSendImageUri` hold
     * the payload between `trackSend` and the `sendQuotaUpdate` reply.
     */
    private var sending = false
    private var pendingSendText: String? = null
    private var pendingSendImageUri: Uri? = null

    /**
     * Registered as a field initializer, because the Activity Result API requires registration
     * before the activity is started. A null uri, which means the picker was cancelled, is
     * ignored.
     */
    private val imagePickerLauncher =
        registerForActivityResult(ActivityResultContracts.PickVisualMedia()) { uri ->
            uri?.let { preparePickedImage(it) }
        }

    override fun initData() {
        super.initData()
        // Clears the list only when the cleared conversation is this peer. `renderedKeys` is
        // emptied too, so the same messages can be appended again later instead of being treated
        // as duplicates.
        KFlowEvent.observe(this, PrivateChatClearedEvent::class.java) { event ->
            if (event.toUid == toUid) {
                messages.clear()
                renderedKeys.clear()
                renderChatMessages()
            }
        }
    }

    override fun initObserve() {
        // Runs `resumeChat` on every resume, including the first one. This is what re-registers
        // the realtime listener that `onPause` removes.
        lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onResume(owner: LifecycleOwner) {
                resumeChat()
            }
        })
        viewModel.privatePermission.observe(this) {     // repaint the composer on permission change
            updateSendingUi()
        }
        // Keys for another peer are ignored. A null key counts as a failed fetch: `checked`
        // becomes false, `fetchFailed` becomes true, crypto is treated as disabled, and any stored
        // key is cleared.
        viewModel.privateChatCryptoKey.observe(this) { key ->
            if (key != null && key.peerUid != toUid) return@observe
            privateCryptoChecked = key != null
            privateCryptoFetchFailed = key == null
            privateCryptoEnabled = key != null && key.enabled
            // A key is stored only when it is enabled and both its version and its value are
            // non-blank. If the key is enabled but blank, `privateCryptoEnabled` stays true while
            // the stored key is cleared, so `ensureCanSend` will force a refetch and refuse to
            // send.
            if (key != null && key.enabled && !key.keyVersion.isBlank() && !key.key.isBlank()) {
                RongGroupManager.setPrivateCryptoKey(toUid.toString(), key.keyVersion, key.key)
            } else {
                RongGroupManager.clearPrivateCryptoKey(toUid.toString())
            }
        }
        // Both pending fields are cleared before dispatch, so from this point only `sending` holds
        // the lock. Text is sent first if somehow both are set. If neither is set, the lock is
        // simply released.
        viewModel.sendQuotaUpdate.observe(this) { allow ->
            val text = pendingSendText
            val imageUri = pendingSendImageUri
            pendingSendText = null
            pendingSendImageUri = null
            when {
                text != null -> doSendPrivate(text)
                imageUri != null -> doSendPrivateImage(imageUri)
                else -> {
                    sending = false
                    updateSendingUi()
                }
            }
        }
        // `updatePendingImageMessage` must run before `pendingSendImageMessage` is nulled, because
        // it reads that field to find the optimistic image entry and mark it failed.
        viewModel.sendQuotaError.observe(this) { error ->
            updatePendingImageMessage("failed")
            sending = false
            pendingSendText = null
            pendingSendImageUri = null
            pendingSendImageMessage = null
            updateSendingUi()
            if (!error.isNullOrBlank()) {
                showToast(error)
            }
        }
        viewModel.historyMessages.observe(this) { list ->
            renderHistory(list)
        }
    }

    /**
     * Rebuilds `messages` from server history, local image records and the current in-memory list,
     * all passed through `KChatHistoryPolicy.mergePrivate` with the same key function.
     * `renderedKeys` is then rebuilt from the merged result.
     */
    private fun renderHistory(list: List<PrivateMessageItem>?) {
        // A history reply that arrives after an account switch or while finishing is discarded.
        if (!currentChat()) return
        // Clear timestamp for this peer. Server items are filtered by it only when it is above 0,
        // while local images are always compared against it.
        val clearedAt = GroupPrefStore.privateClearedAt(toUid)
        // Local messages from before the last clear stay hidden, as do cached images whose file is gone.
        val localImages = PrivateChatLocalMessageStore.list(toUid).asSequence()
            .filter { it.sentTime > clearedAt }
            .filter { it.imageUrl.isCachedImageAvailable() }
            .map { it.toChatMessage() }
            .toList()
        // With no server items, the screen keeps what it already shows, merged with the surviving
        // local images, and still re-renders.
        if (list.isNullOrEmpty()) {
            val wasEmpty = messages.isEmpty()
            val merged = KChatHistoryPolicy.mergePrivate(localImages, messages, clearedAt, ::messageKey)
            messages.clear()
            messages.addAll(merged)
            renderedKeys.clear()
            merged.forEach { renderedKeys.add(messageKey(it)) }
            renderChatMessages()
            // Scrolls to the bottom only when the list goes from empty to non-empty, so later
            // history refreshes leave the user's scroll position alone.
            if (wasEmpty && messages.isNotEmpty()) binding.rvChat.scrollToPosition(messages.lastIndex)
            return
        }
        val serverList = if (clearedAt > 0L) {
            list.filter { KChatHistoryPolicy.afterClear(it.sentTime, clearedAt) }
        } else list
        // Sender name and avatar for the user's own history items. A blank nickname falls back to
        // the guest-name string.
        val me = UserCache.getInstance().user
        val currentTitle = me?.nickname.orEmpty().ifBlank { getString(R.string.live_guest_name) }
        val currentAvatar = me?.avatarImg.orEmpty()
        // Peer items take the intent title, or a fixed fallback label if the title is blank, along
        // with `peerAvatar`. Own items take the current user's values and are marked `isMine`. All
        // other fields are copied the same way on both branches.
        val history = serverList.map { item ->
            if (item.isFromPeer) {
                SocialChatMessage(
                    sender = title.ifBlank { "主播" },
                    avatar = peerAvatar,
                    content = item.content,
                    messageType = item.messageType,
                    imageUrl = item.displayImageUrl,
                    sentTime = item.sentTime,
                    messageUid = item.messageUid,
                    serverMessageId = item.id,
                    replySender = item.replySender,
                    replyContent = item.replyContent,
                    replyMediaType = item.replyMediaType,
                    replyMessageUid = item.replyMessageUid,
                    replyMessageId = item.replyMessageId
                )
            } else {
                SocialChatMessage(
                    sender = currentTitle,
                    avatar = currentAvatar,
                    content = item.content,
                    messageType = item.messageType,
                    imageUrl = item.displayImageUrl,
                    sentTime = item.sentTime,
                    messageUid = item.messageUid,
                    serverMessageId = item.id,
                    replySender = item.replySender,
                    replyContent = item.replyContent,
                    replyMediaType = item.replyMediaType,
                    replyMessageUid = item.replyMessageUid,
                    replyMessageId = item.replyMessageId,
                    isMine = true
                )
            }
        }
        // The merge runs in two steps. Local images are merged into server history first, and that
        // result is then merged with the in-memory `messages`, so entries appended locally or from
        // realtime since the last fetch also go through the policy.
        val mergedItems = KChatHistoryPolicy.mergePrivate(history, localImages, clearedAt, ::messageKey)
        val wasEmpty = messages.isEmpty()
        val combined = KChatHistoryPolicy.mergePrivate(mergedItems, messages, clearedAt, ::messageKey)
        messages.clear()
        messages.addAll(combined)
        renderedKeys.clear()
        combined.forEach { renderedKeys.add(messageKey(it)) }
        renderChatMessages()
        if (wasEmpty && messages.isNotEmpty()) binding.rvChat.scrollToPosition(messages.lastIndex)
        // Marks the conversation read only when some peer item that survived the clear filter has
        // `isRead == 0`.
        if (serverList.any { it.isFromPeer && it.isRead == 0 }) viewModel.markRead(toUid)
    }

    override fun initView(binding: KActivityChatBinding) {
        // The callback re-checks expiring test media URLs. `refreshTestChatMedia` itself skips the
        // work unless the screen is resumed.
        watchTestCosMediaUrls {
            refreshTestChatMedia()
        }
        setStatusBar(binding.titleLayout)

        // A missing uid extra becomes 0, which disables the profile click and the crypto and
        // unread work that check `toUid > 0`.
        toUid = intent.getLongExtra(EXTRA_TO_UID, 0L)
        title = intent.getStringExtra(EXTRA_TITLE).orEmpty()
        peerAvatar = intent.getStringExtra(EXTRA_AVATAR).orEmpty()
        peerIsOfficial = intent.getBooleanExtra(EXTRA_IS_OFFICIAL, false)
        // Started here and stopped in `onDestroy`.
        secureScreenGuard.start()
        LogUtils.trackAppOpen(intent, "private_chat")

        binding.tvTitle.text = title.ifBlank { getString(R.string.social_official_chat) }
        binding.ivPeerAvatar.loadImg(KUrlUtils.fullUrl(peerAvatar), R.mipmap.ic_logo, true)
        binding.ivPeerAvatar.click {
            if (toUid > 0L) KAnchorProfileActivity.start(this@KChatActivity, toUid)
        }
        binding.ivBack.click { finish() }
        binding.ivMore.click { KChatDetailActivity.start(this@KChatActivity, toUid, title, peerAvatar, peerIsOfficial) }
        // With no item animator, entries that `updatePendingImageMessage` replaces in place redraw
        // without change animations.
        binding.rvChat.itemAnimator = null
        binding.rvChat.setup {
            addType<SocialChatMessage>(R.layout.item_social_chat_message)
            onBind {
                bindChatItem(itemView, getModel<SocialChatMessage>())
            }
        }
        // First render of the list, which is usually empty at this point. History arrives later
        // through `historyMessages`.
        renderChatMessages()
        // The inline field only mirrors the draft. Tapping it or the input bar opens the
        // bottom-sheet composer, where text is actually entered.
        binding.etMessage.click { showInputDialog(false) }
        binding.layoutInput.click { showInputDialog(false) }
        binding.ivPickImage.click { launchImagePicker() }

        // Connect IM
        ensureImConnected()
        // Fetches the crypto key, clears unread counts and loads permission right away.
        // `resumeChat` repeats these steps on every resume.
        preparePrivateCrypto()
        clearPrivateUnread()
        viewModel.markRead(toUid)
        viewModel.fetchAllow(toUid)
        updateSendingUi()
    }

    /**
     * `force` is passed through to the renderer. `appendMessage` passes true, while full rebuilds
     * use the default of false.
     */
    private fun renderChatMessages(force: Boolean = false) {
        if (!currentChat()) return
        chatRenderer.render(messages, force)
    }

    /**
     * Works only while resumed and sends at most 100 messages per request. The URL list and the
     * uid list are built from the same `targets`, so they match index by index.
     */
    private fun refreshTestChatMedia() {
        if (!lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) return
        val targets = messages.filter { KTestCosMediaUrls.needsRefresh(it.imageUrl) }.take(100)
        viewModel.refreshTestMediaUrls(
            toUid,
            targets.map { it.imageUrl },
            targets.map { it.messageUid }
        ) { refreshed ->
            if (isFinishing || isDestroyed) return@refreshTestMediaUrls
            // Re-renders only when `refreshTestCosImages` reports that it changed something in
            // `messages`.
            if (refreshTestCosImages(messages, refreshed)) {
                renderChatMessages()
            }
        }
    }

    /**
     * Runs the checks in order: guest, permission loaded, permission granted, crypto key received,
     * crypto key stored. The first failing check shows a toast and returns false, and most
     * failures also start a refetch so a later tap can succeed.
     */
    private fun ensureCanSend(): Boolean {
        if (UserCache.isGuest()) {
            showToast(appString(R.string.live_guest_login_required))
            return false
        }
        val permission = viewModel.currentPermission(toUid)
        if (!permission.isReady) {
            viewModel.fetchAllow(toUid)
            // A `FAILED` phase shows the retrying text. Any other phase that is not ready yet
            // shows the loading text.
            val message = if (permission.phase == PrivateChatPermissionPhase.FAILED) {
                R.string.social_private_permission_retrying
            } else {
                R.string.social_private_permission_loading
            }
            showToast(getString(message))
            return false
        }
        // A ready permission that carries no allow object is refused without a toast.
        val allow = permission.allow ?: return false
        if (!allow.allowed) {
            viewModel.fetchAllow(toUid)
            // Each known mode maps to a fixed message. Unknown modes show the server's reason, or
            // the generic denied string if that reason is blank.
            val message = when (allow.mode) {
                "self" -> "不能给自己发消息"
                "blocked" -> "对方设置了不接收消息"
                "follow_no_reply" -> "等待主播回复后继续沟通"
                "stranger" -> "关注主播，解锁更多消息权限"
                else -> allow.reason.ifBlank { getString(R.string.social_private_permission_denied) }
            }
            showToast(message)
            return false
        }
        val waitMessage = "私聊安全通道准备中，请稍后再试"
        // After a null key arrived, `fetchFailed` is true, so the refetch is forced and the
        // failure toast is shown. While the first fetch is still pending, the refetch is not
        // forced and the wait toast is shown instead.
        if (!privateCryptoChecked) {
            val fetchFailed = privateCryptoFetchFailed
            preparePrivateCrypto(force = fetchFailed)
            showToast(if (fetchFailed) "私聊安全通道获取失败，请稍后重试" else waitMessage)
            return false
        }
        // Crypto is enabled, but `RongGroupManager` holds no key for this peer, for example
        // because the observer cleared it after a blank key. A forced refetch is started.
        if (privateCryptoEnabled && !RongGroupManager.hasPrivateCryptoKey(toUid.toString())) {
            preparePrivateCrypto(force = true)
            showToast(waitMessage)
            return false
        }
        return true
    }

    /**
     * Resetting `fetchFailed` before the fetch means a second tap made before the reply arrives
     * shows the wait message rather than the failure message.
     */
    private fun preparePrivateCrypto(force: Boolean = false) {
        if (toUid <= 0L || UserCache.isGuest()) return
        privateCryptoFetchFailed = false
        viewModel.fetchPrivateChatCryptoKey(toUid, force)
    }

    private fun updateSendingUi() {
        // The sending lock only changes enabled state and alpha; the hint follows the permission phase.
        val sendingLocked = isSendingLocked()
        binding.ivPickImage.isEnabled = !sendingLocked
        binding.ivPickImage.alpha = if (sendingLocked) 0.45f else 1f
        binding.etMessage.isEnabled = !sendingLocked
        binding.layoutInput.alpha = if (sendingLocked) 0.75f else 1f
        // The hint shows the loading or failed text while permission is in those phases, and the
        // normal chat hint otherwise.
        val hintRes = when (viewModel.currentPermission(toUid).phase) {
            PrivateChatPermissionPhase.LOADING -> R.string.social_private_permission_loading_hint
            PrivateChatPermissionPhase.FAILED -> R.string.social_private_permission_failed_hint
            else -> R.string.activity_chat_hint_1
        }
        binding.etMessage.setHint(hintRes)
    }

    /**
     * Keys of every entry in `messages`. `appendMessage` uses this set to drop realtime or local
     * messages that are already shown.
     */
    private val renderedKeys = HashSet<String>()
    /**
     * Passing null under the same per-instance key unregisters this screen's listener. Read
     * ownership is released before the base class tears down.
     */
    override fun onDestroy() {
        viewModel.setReadOwner(toUid, false)
        RongGroupManager.registerPrivateMessageListener(incomingMessageListenerKey, null)
        secureScreenGuard.stop()
        super.onDestroy()
    }

    /**
     * Same release as in `onDestroy`. While paused, no realtime message is appended here, and
     * `resumeChat` fetches history again when the screen returns.
     */
    override fun onPause() {
        viewModel.setReadOwner(toUid, false)
        RongGroupManager.registerPrivateMessageListener(incomingMessageListenerKey, null)
        super.onPause()
    }

    /**
     * Finishes the screen if the account changed while it was in the background. Otherwise it
     * takes read ownership and reloads history, read state, permission and crypto, then reconnects
     * IM.
     */
    private fun resumeChat() {
        if (!currentChat()) {
            finish()
            return
        }
        viewModel.setReadOwner(toUid, true)
        viewModel.fetchHistory(toUid)
        viewModel.markRead(toUid)
        viewModel.fetchAllow(toUid)
        preparePrivateCrypto()
        clearPrivateUnread()
        ensureImConnected()
    }

    /**
     * False once the activity is finishing or destroyed, or once the cached identity no longer
     * matches `chatOwner`.
     */
    private fun currentChat(): Boolean =
        !isFinishing && !isDestroyed && UserCache.getInstance().isCurrentIdentity(chatOwner)

    /**
     * Acts only for a real peer, on the current identity, while resumed, and while IM is connected
     * with the current token. The callback notifies `KConversationReadRepository` only on success
     * and only if the identity is still the same.
     */
    private fun clearPrivateUnread() {
        if (toUid <= 0L || !currentChat() || !lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) return
        if (!RongChatRoomManager.isConnectedWithToken(UserCache.getInstance().imToken)) return
        LogUtils.trackUnreadClear(
            "ChatActivity",
            "private",
            toUid.toString()
        )
        try {
            RongGroupManager.clearUnread(
                Conversation.ConversationType.PRIVATE,
                toUid.toString()
            ) { ok ->
                runOnUiThread {
                    if (ok && UserCache.getInstance().isCurrentIdentity(chatOwner)) {
                        KConversationReadRepository.notifyChanged()
                    }
                }
            }
        } catch (e: Throwable) {
        }
    }

    /**
     * Drops messages that `afterClear` rejects for this peer's clear time. A message whose key is
     * already shown is not added again, but its image URL is offered to `refreshTestCosImages`.
     * The list scrolls to the bottom for the user's own messages or for the very first message.
     */
    private fun appendMessage(message: SocialChatMessage) {
        if (!currentChat()) return
        if (!KChatHistoryPolicy.afterClear(message.sentTime, GroupPrefStore.privateClearedAt(toUid))) return
        val key = messageKey(message)
        if (key in renderedKeys) {
            if (refreshTestCosImages(messages, listOf(message.imageUrl))) {
                renderChatMessages()
            }
            return
        }
        renderedKeys.add(key)
        messages.add(message)
        renderChatMessages(true)
        if (message.isMine || messages.size == 1) {
            binding.rvChat.scrollToPosition(messages.lastIndex)
        }
    }

    /**
     * The same key function is given to the renderer, `KChatHistoryPolicy.mergePrivate` and
     * `renderedKeys`, so all three agree on which messages count as the same.
     */
    internal fun messageKey(message: SocialChatMessage): String = KChatHistoryPolicy.privateKey(message)

    /**
     * Opens the image picker unless a previous send is still in progress.
     */
    private fun launchImagePicker() {
        if (isSendingLocked()) {
            showToast(getString(R.string.social_chat_image_sending))
            return
        }
        // Permission and crypto are also checked before the picker opens, so the user does not
        // pick an image that then cannot be sent.
        if (!ensureCanSend()) return
        imagePickerLauncher.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly))
    }

    /**
     * The checks run again because the lock or the permission may have changed while the picker
     * was open. `sending` is set before the background copy starts, so no other send can begin
     * during it.
     */
    private fun preparePickedImage(uri: Uri) {
        if (isSendingLocked()) {
            showToast(getString(R.string.social_chat_image_sending))
            return
        }
        if (!ensureCanSend()) return
        sending = true
        updateSendingUi()

        lifecycleScope.launch {
            // The content uri is copied into the app cache on the IO dispatcher. A null result
            // releases the lock and shows the prepare-failed toast.
            val localUri = withContext(Dispatchers.IO) { copyImageToCache(uri) }
            if (localUri == null) {
                sending = false
                updateSendingUi()
                showToast(getString(R.string.social_chat_image_prepare_fail))
                return@launch
            }
            if (!currentChat()) return@launch
            triggerSendImage(localUri)
        }
    }

    /**
     * Returns null if the stream cannot be opened or if any step throws. The input stream is
     * closed by `use`, and the cached file name uses the "private_" prefix and the resolved
     * extension.
     */
    internal fun copyImageToCache(uri: Uri): Uri? {
        return runCatching {
            val extension = resolveImageExtension(uri)
            val source = contentResolver.openInputStream(uri) ?: return null
            source.use { input ->
                Uri.fromFile(
                    KChatMediaCache.store(this).create("image", "private_", ".$extension") { output ->
                        input.copyTo(output)
                    }
                )
            }
        }.getOrNull()
    }

    /**
     * Tries the MIME type first, then the extension in the last path segment, then "jpg". For
     * example, type image/png gives "png". An unknown type with last segment "IMG_1.HEIC?x=1"
     * gives "heic", which is not in the set, so the result is "jpg".
     */
    private fun resolveImageExtension(uri: Uri): String {
        return contentResolver.getType(uri)
            ?.let { MimeTypeMap.getSingleton().getExtensionFromMimeType(it) }
            ?.lowercase(Locale.ROOT)
            ?.takeIf { it in SUPPORTED_IMAGE_EXTENSIONS }
            ?: uri.lastPathSegment?.substringBefore('?')?.substringAfterLast('.', "")
                ?.lowercase(Locale.ROOT)
                ?.takeIf { it in SUPPORTED_IMAGE_EXTENSIONS }
            ?: "jpg"
    }

    /** True while any send (text or image) is in flight and must block new sends. */
    private fun isSendingLocked(): Boolean =
        sending || pendingSendText != null || pendingSendImageUri != null

    /**
     * Called only from the `sendQuotaUpdate` observer. The key may have been cleared since
     * `ensureCanSend` ran, so it is checked again, and if missing the lock is released and a
     * forced refetch starts.
     */
    private fun doSendPrivate(text: String) {
        if (privateCryptoEnabled && !RongGroupManager.hasPrivateCryptoKey(toUid.toString())) {
            sending = false
            preparePrivateCrypto(force = true)
            updateSendingUi()
            showToast("私聊安全通道准备中，请稍后再试")
            return
        }
        val me = UserCache.getInstance().user
        // The sender's name and avatar are set before each send. A blank nickname falls back to
        // the guest name.
        RongGroupManager.setCurrentUser(
            RongChatRoomManager.getCurrentUserId(),
            me?.nickname.orEmpty().ifBlank { getString(R.string.live_guest_name) },
            KUrlUtils.fullUrl(me?.avatarImg ?: "")
        )
        // The callback runs on the UI thread, releases the lock and empties the mirror field
        // whether or not the send succeeded. A failure only shows a toast.
        RongGroupManager.sendPrivateText(toUid.toString(), text) { ok ->
            runOnUiThread {
                if (!currentChat()) return@runOnUiThread
                sending = false
                updateSendingUi()
                if (!ok) showToast(getString(R.string.social_send_fail))
                binding.etMessage.setText("")
            }
        }
    }

    /**
     * On success with a remote URL, the send is tracked, the optimistic entry becomes "sent" with
     * that URL, and a local record is saved with it. If the URL is not remote, the entry and the
     * saved record keep the cached file uri. Failure marks the entry "failed".
     */
    private fun doSendPrivateImage(uri: Uri) {
        if (privateCryptoEnabled && !RongGroupManager.hasPrivateCryptoKey(toUid.toString())) {
            updatePendingImageMessage("failed")
            sending = false
            pendingSendImageMessage = null
            preparePrivateCrypto(force = true)
            updateSendingUi()
            showToast("私聊安全通道准备中，请稍后再试")
            return
        }
        val me = UserCache.getInstance().user
        RongGroupManager.setCurrentUser(
            RongChatRoomManager.getCurrentUserId(),
            me?.nickname.orEmpty().ifBlank { getString(R.string.live_guest_name) },
            KUrlUtils.fullUrl(me?.avatarImg ?: "")
        )
        RongGroupManager.sendPrivateImage(toUid.toString(), uri) { ok, imageUrl ->
            runOnUiThread {
                if (!currentChat()) return@runOnUiThread
                if (ok) {
                    val resolvedImageUrl = imageUrl
                    if (resolvedImageUrl.isRemoteImageUrl()) {
                        viewModel.trackSendImage(toUid, resolvedImageUrl)
                    }
                    val sentMessage = updatePendingImageMessage(
                        sendStatus = "sent",
                        imageUrl = resolvedImageUrl.takeIf { it.isRemoteImageUrl() }
                    )
                    sentMessage?.let {
                        saveLocalPrivateImage(if (resolvedImageUrl.isRemoteImageUrl()) it.copy(imageUrl = resolvedImageUrl) else it)
                        // Passes the uploaded URL together with the local cache uri to
                        // `KChatMediaCache.uploaded`.
                        KChatMediaCache.uploaded(this@KChatActivity, resolvedImageUrl, listOf(uri.toString()))
                    }
                } else {
                    updatePendingImageMessage("failed")
                }
                sending = false
                pendingSendImageMessage = null
                updateSendingUi()
                if (!ok) showToast(getString(R.string.social_chat_image_send_fail))
                binding.etMessage.setText("")
            }
        }
    }

    /**
     * Adds an optimistic message stamped with the current time, then parks the text and asks the
     * view model for quota. The real send happens later in the `sendQuotaUpdate` observer, or is
     * abandoned in the `sendQuotaError` observer.
     */
    private fun triggerSend(text: String) {
        sending = true
        updateSendingUi()
        val me = UserCache.getInstance().user
        val nickname = me?.nickname.orEmpty().ifBlank { getString(R.string.live_guest_name) }
        val localAvatar = me?.avatarImg.orEmpty()
        appendMessage(
            SocialChatMessage(
                sender = nickname,
                avatar = localAvatar,
                content = text,
                sentTime = System.currentTimeMillis(),
                isMine = true
            )
        )
        pendingSendText = text
        viewModel.trackSend(toUid, text)
    }

    /**
     * Always holds the latest copy of the optimistic image message, so later status updates can
     * find its list entry by identity or by key.
     */
    private var pendingSendImageMessage: SocialChatMessage? = null

    /**
     * `sending` is already true from `preparePickedImage`. The message starts with status
     * "sending" and the cache uri as its image. `trackSend` is called with empty text for images.
     */
    private fun triggerSendImage(uri: Uri) {
        val me = UserCache.getInstance().user
        val nickname = me?.nickname.orEmpty().ifBlank { getString(R.string.live_guest_name) }
        val localAvatar = me?.avatarImg.orEmpty()
        val pendingMessage = SocialChatMessage(
            sender = nickname,
            avatar = localAvatar,
            content = getString(R.string.social_chat_image_placeholder),
            messageType = MESSAGE_TYPE_IMAGE,
            imageUrl = uri.toString(),
            sentTime = System.currentTimeMillis(),
            isMine = true,
            sendStatus = "sending"
        )
        appendMessage(pendingMessage)
        pendingSendImageUri = uri
        pendingSendImageMessage = pendingMessage
        viewModel.trackSend(toUid, "")
    }

    /**
     * Finds the entry by identity, or by key as a fallback, and replaces it with a copy carrying
     * the new status and, if given, a new URL. The old key is removed and the new one added,
     * because the copy may produce a different key. If the entry is missing, only the field is
     * updated.
     */
    private fun updatePendingImageMessage(sendStatus: String, imageUrl: String? = null): SocialChatMessage? {
        val pending = pendingSendImageMessage ?: return null
        val updated = pending.copy(
            sendStatus = sendStatus,
            imageUrl = imageUrl ?: pending.imageUrl
        )
        val index = messages.indexOfFirst { it === pending || messageKey(it) == messageKey(pending) }
        if (index < 0) {
            pendingSendImageMessage = updated
            return updated
        }
        renderedKeys.remove(messageKey(messages[index]))
        messages[index] = updated
        renderedKeys.add(messageKey(updated))
        pendingSendImageMessage = updated
        renderChatMessages()
        // A visible row gets its status views rebound directly. An off-screen row is marked
        // changed so it rebinds when it scrolls into view.
        refreshVisibleImageSendStatus(index, updated)
        binding.rvChat.scrollToPosition(index)
        return updated
    }

    private fun refreshVisibleImageSendStatus(index: Int, message: SocialChatMessage) {
        val holder = binding.rvChat.findViewHolderForAdapterPosition(index)
        if (holder != null) {
            holder.itemView.bindImageSendStatus(message.isMine, message)
        } else {
            binding.rvChat.adapter?.notifyItemChanged(index)
        }
    }

    /**
     * Each row shows exactly one of three layouts: system tip, own message or peer message. Views
     * are recycled, so every branch sets the visibility of all the views it owns.
     */
    private fun bindChatItem(view: View, item: SocialChatMessage) {
        if (KTestCosMediaUrls.needsRefresh(item.imageUrl)) {
            refreshTestChatMedia()
        }
        view.bindReplySnapshot(item)
        val other = view.findViewById<View>(R.id.layoutOther)
        val mine = view.findViewById<View>(R.id.layoutMine)
        val sys = view.findViewById<TextView>(R.id.tvSystemTip)
        if (item.isSystem) {
            other.gone()
            mine.gone()
            sys.visible()
            sys.text = item.content
            return
        }
        if (item.isMine) {
            other.gone()
            sys.gone()
            mine.visible()
            val mineText = view.findViewById<TextView>(R.id.tvMineContent)
            val mineImage = view.findViewById<ImageView>(R.id.ivMineImage)
            if (item.isImage) {
                mineText.gone()
                mineImage.visible()
                view.bindImageSendStatus(true, item)
                bindImageMessage(mineImage, item)
                enableMessageCopyOnLongClick(mineImage, item)
            } else {
                mineImage.gone()
                view.hideImageSendStatus(true)
                mineText.visible()
                KChatLinkSupport.bindText(mineText, item.content)
                enableMessageCopyOnLongClick(mineText, item)
            }
            view.findViewById<ImageView>(R.id.ivMineAvatar).loadImg(KUrlUtils.fullUrl(item.avatar), R.mipmap.ic_logo, true)
        } else {
            mine.gone()
            sys.gone()
            other.visible()
            // A timestamp appears only on peer messages, appended after the sender name with two
            // spaces, and is left out when the time is 0 or below.
            val meta = formatChatTime(item.sentTime)
            view.findViewById<TextView>(R.id.tvOtherName).text = if (meta.isBlank()) item.sender else "${item.sender}  $meta"
            val otherText = view.findViewById<TextView>(R.id.tvOtherContent)
            val otherImage = view.findViewById<ImageView>(R.id.ivOtherImage)
            if (item.isImage) {
                otherText.gone()
                otherImage.visible()
                view.bindImageSendStatus(false, item)
                bindImageMessage(otherImage, item)
                enableMessageCopyOnLongClick(otherImage, item)
            } else {
                otherImage.gone()
                view.hideImageSendStatus(false)
                otherText.visible()
                KChatLinkSupport.bindText(otherText, item.content)
                enableMessageCopyOnLongClick(otherText, item)
            }
            val avImage = view.findViewById<ImageView>(R.id.ivOtherAvatar)
            avImage.loadImg(KUrlUtils.fullUrl(item.avatar), R.mipmap.ic_logo, true)
            // The peer avatar opens the profile for `toUid`, not for the id of the message's
            // sender.
            avImage.click {
                if (toUid > 0L) {
                    KAnchorProfileActivity.start(this@KChatActivity, toUid)
                }
            }
        }
    }

    /**
     * Images copy their URL and text messages copy their content. When that value is blank the
     * listener is removed, which matters because rows are recycled. Download is offered only for
     * remote image URLs.
     */
    private fun enableMessageCopyOnLongClick(view: View, message: SocialChatMessage) {
        val copyText = if (message.isImage) message.imageUrl else message.content
        if (copyText.isBlank()) {
            view.setOnLongClickListener(null)
            return
        }
        view.setOnLongClickListener {
            val popup = PopupMenu(this, view)
            with(popup.menu) {
                add(Menu.NONE, MENU_ID_COPY, 0, getString(R.string.social_chat_action_copy))
                if (message.isImage && copyText.isRemoteImageUrl()) {
                    add(Menu.NONE, MENU_ID_DOWNLOAD_IMAGE, 1, getString(R.string.social_chat_action_download_image))
                }
            }
            popup.setOnMenuItemClickListener { item ->
                when (item.itemId) {
                    MENU_ID_COPY -> {
                        copyTxt(copyText, this)
                        true
                    }
                    MENU_ID_DOWNLOAD_IMAGE -> {
                        KChatImagePreviewDialog.download(this, KUrlUtils.fullUrl(message.imageUrl))
                        true
                    }
                    else -> false
                }
            }
            popup.show()
            true
        }
    }

    /**
     * The URL stored in the view's tag skips reloading when a row is rebound with the same image.
     * The image is still reloaded if the view has no drawable.
     */
    private fun bindImageMessage(imageView: ImageView, message: SocialChatMessage) {
        val model = message.imageUrl.resolveChatImageUrl()
        if (imageView.getTag(R.id.tag_chat_image_url) != model || imageView.drawable == null) {
            imageView.setTag(R.id.tag_chat_image_url, model)
            imageView.loadImg(model, R.mipmap.ic_logo, false, true, 8)
        }
        imageView.click {
            KChatImagePreviewDialog.show(this@KChatActivity, model)
        }
    }

    /**
     * Local uris with the content, file or android.resource scheme pass through unchanged.
     * Everything else goes through `KUrlUtils.fullUrl`.
     */
    private fun String.resolveChatImageUrl(): String {
        val value = trim()
        if (value.isBlank()) return value
        if (value.startsWith("content://", true) || value.startsWith("file://", true) || value.startsWith("android.resource://", true)) return value
        return KUrlUtils.fullUrl(value)
    }

    /**
     * Values below 1_000_000_000_000 are treated as seconds, so 1_700_000_000 becomes
     * 1_700_000_000_000 ms. The time is formatted as HH:mm in the default time zone.
     */
    private fun formatChatTime(timestamp: Long): String {
        if (timestamp <= 0L) return ""
        val millis = if (timestamp < 1_000_000_000_000L) timestamp * 1000L else timestamp
        return SimpleDateFormat("HH:mm", Locale.CHINA).format(Date(millis))
    }

    /**
     * With a blank token nothing happens. If IM is already connected with this token, the listener
     * is bound right away. Otherwise it is bound after a successful connect, and unread counts are
     * cleared at the same point.
     */
    private fun ensureImConnected() {
        if (!currentChat()) return
        val token = UserCache.getInstance().imToken
        if (token.isBlank()) return
        if (RongChatRoomManager.isConnectedWithToken(token)) {
            bindPrivateRealtime()
            return
        }
        RongChatRoomManager.connect(token) { ok ->
            runOnUiThread {
                if (ok && currentChat()) {
                    bindPrivateRealtime()
                    clearPrivateUnread()
                }
            }
        }
    }

    /**
     * The listener is bound only while resumed and connected. The per-instance key lets `onPause`
     * and `onDestroy` unregister exactly this listener.
     */
    private fun bindPrivateRealtime() {
        if (!currentChat() || !lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) return
        if (!RongChatRoomManager.isConnectedWithToken(UserCache.getInstance().imToken)) return
        val me = UserCache.getInstance().user
        RongGroupManager.setCurrentUser(
            RongChatRoomManager.getCurrentUserId(),
            me?.nickname.orEmpty().ifBlank { getString(R.string.live_guest_name) },
            KUrlUtils.fullUrl(me?.avatarImg ?: "")
        )
        val incomingKey = incomingMessageListenerKey
        RongGroupManager.registerPrivateMessageListener(incomingKey) { message ->
            bindPrivateRealtimeMessage(message)
        }
    }

    /**
     * Accepts only private messages whose target is this peer, and skips messages that have
     * neither text nor an image. Parsing happens on the listener's thread, and the append is
     * posted to the UI thread.
     */
    private fun bindPrivateRealtimeMessage(message: Message) {
        if (message.conversationType != Conversation.ConversationType.PRIVATE || message.targetId != toUid.toString()) return
        val imageUrl = RongGroupManager.privateImageUrl(message)
        val content = RongGroupManager.privateTextContent(message)
        val reply = RongGroupManager.replySnapshot(message)
        if (content.isBlank() && imageUrl.isBlank()) return
        val content0 = message.content
        val userInfo = content0?.userInfo
        // The sender name falls back to the sender id and then to the unknown-user string. A blank
        // portrait falls back to `peerAvatar`.
        val sender = userInfo?.name.orEmpty().ifBlank { message.senderUserId.orEmpty().ifBlank { getString(R.string.social_unknown_user) } }
        val avatar = userInfo?.portraitUri?.toString().orEmpty()
        runOnUiThread {
            if (!currentChat()) return@runOnUiThread
            appendMessage(
                SocialChatMessage(
                    sender = sender,
                    avatar = avatar.ifBlank { peerAvatar },
                    content = if (imageUrl.isNotBlank()) "[图片]" else content,
                    messageType = if (imageUrl.isNotBlank()) MESSAGE_TYPE_IMAGE else "text",
                    imageUrl = imageUrl,
                    sentTime = message.sentTime.takeIf { it > 0L } ?: System.currentTimeMillis(),
                    messageUid = message.uId.orEmpty(),
                    replySender = reply.sender,
                    replyContent = reply.content,
                    replyMediaType = reply.mediaType,
                    replyMessageUid = reply.messageUid,
                    replyMessageId = reply.messageId
                )
            )
            // Each accepted realtime message marks the chat read, clears unread counts, and
            // reloads permission with the second argument set to true.
            viewModel.markRead(toUid)
            clearPrivateUnread()
            viewModel.fetchAllow(toUid, true)
        }
    }

    /**
     * Refuses while a send is running or when sending is not allowed. The draft is copied from the
     * mirror field into the sheet when it opens, and copied back when the sheet is dismissed.
     */
    private fun showInputDialog(openEmoji: Boolean) {
        if (isSendingLocked()) {
            showToast(getString(R.string.social_chat_image_sending))
            return
        }
        if (!ensureCanSend()) return

        BottomSheetDialog(this).apply {
            val view = LayoutInflater.from(this@KChatActivity)
                .inflate(R.layout.dialog_live_comment_input, null, false)
            KChatInsetsHelper.applyNavigationBarInsetToBottomSheetContent(view)
            setContentView(view)
            window?.apply {
                setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE or
                        WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                )
                setDimAmount(0f)
                clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            }

            val editText = view.findViewById<EditText>(R.id.etDialogComment)
            val sendView = view.findViewById<TextView>(R.id.tvDialogSend)
            val emojiToggle = view.findViewById<TextView>(R.id.tvEmojiToggle)
            val pickImageView = view.findViewById<ImageView>(R.id.ivDialogPickImage)
            val emojiPickerView = view.findViewById<EmojiPickerView>(R.id.emojiPickerView)
            binding.etMessage.text?.toString()?.takeIf { it.isNotBlank() }?.let {
                editText.setText(it)
                editText.setSelection(it.length)
            }

            // Both fields are emptied before `dismiss()`, because the dismiss listener copies the
            // sheet's text back into the mirror field, and the sent text would otherwise reappear
            // there.
            fun submit() {
                val text = editText.text?.toString().orEmpty().trim()
                if (text.isNotBlank() && !sending && pendingSendText == null && pendingSendImageUri == null && ensureCanSend()) {
                    editText.setText("")
                    binding.etMessage.setText("")
                    dismiss()
                    triggerSend(text)
                }
            }

            sendView.click {
                submit()
            }

            // Saves the draft and dismisses the sheet, then opens the picker, which runs its own
            // lock and permission checks again.
            pickImageView.click {
                if (sending || pendingSendText != null || pendingSendImageUri != null) {
                    showToast(getString(R.string.social_chat_image_sending))
                } else {
                    if (!ensureCanSend()) return@click
                    binding.etMessage.setText(editText.text?.toString().orEmpty())
                    dismiss()
                    launchImagePicker()
                }
            }

            editText.setOnEditorActionListener { _, actionId, _ ->
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    submit()
                    true
                } else false
            }

            val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            // Showing the emoji picker hides the keyboard. Hiding the picker brings the keyboard
            // back once the field is ready.
            emojiToggle.click {
                val toEmoji = emojiPickerView.visibility != View.VISIBLE
                emojiPickerView.visibleOrGone(toEmoji)
                if (toEmoji) {
                    imm.hideSoftInputFromWindow(editText.windowToken, 0)
                } else {
                    KChatInsetsHelper.showKeyboardWhenReady(editText)
                }
            }
            // `selectionStart` can be -1 when the field has no selection, so it is clamped to 0
            // before the emoji is inserted.
            emojiPickerView.setOnEmojiPickedListener { emoji ->
                val cursor = max(editText.selectionStart, 0)
                editText.text?.insert(cursor, emoji.emoji)
            }

            setOnDismissListener {
                binding.etMessage.setText(editText.text?.toString().orEmpty())
            }

            // The sheet opens fully expanded and cannot be dragged or collapsed. It then shows
            // either the emoji picker or the keyboard, depending on `openEmoji`.
            setOnShowListener {
                val sheet = findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)
                if (sheet != null) {
                    BottomSheetBehavior.from(sheet).apply {
                        state = BottomSheetBehavior.STATE_EXPANDED
                        skipCollapsed = true
                        isDraggable = false
                    }
                }
                if (openEmoji) {
                    emojiPickerView.visible()
                } else {
                    KChatInsetsHelper.showKeyboardWhenReady(editText)
                }
            }
            show()
            // The secure flag is set on the dialog's own window after it is shown.
            window?.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
        }
    }

    /**
     * Local records carry only these fields, so messages rebuilt from them have no message uid,
     * server id or reply snapshot.
     */
    private fun PrivateChatLocalMessage.toChatMessage(): SocialChatMessage {
        return SocialChatMessage(
            sender = sender,
            avatar = avatar,
            content = content,
            messageType = messageType,
            imageUrl = imageUrl,
            sentTime = sentTime,
            isMine = isMine
        )
    }

    /**
     * Counts http, https and protocol-relative "//" values as remote.
     */
    private fun String.isRemoteImageUrl(): Boolean {
        val value = trim()
        return value.startsWith("http://", ignoreCase = true) ||
            value.startsWith("https://", ignoreCase = true) ||
            value.startsWith("//")
    }

    /**
     * A blank value is unavailable. Non-file values count as available. A file uri is available
     * only if its path is non-blank and the file exists.
     */
    private fun String.isCachedImageAvailable(): Boolean {
        val value = trim()
        if (value.isBlank()) return false
        if (!value.startsWith("file://", ignoreCase = true)) return true
        val path = runCatching { Uri.parse(value).path }.getOrNull().orEmpty()
        return path.isNotBlank() && File(path).exists()
    }

    /**
     * The record is stored under `toUid`, which is how `renderHistory` finds it again through
     * `PrivateChatLocalMessageStore.list`.
     */
    private fun saveLocalPrivateImage(message: SocialChatMessage) {
        PrivateChatLocalMessageStore.save(
            PrivateChatLocalMessage(
                toUid,
                message.sender,
                message.avatar,
                message.content,
                message.messageType,
                message.imageUrl,
                message.sentTime,
                message.isMine
            )
        )
    }

    /**
     * Built from this instance's identity hash, which stays the same for the object's lifetime.
     * Register and unregister therefore always use matching keys, while another chat screen
     * instance gets its own key.
     */
    private val incomingMessageListenerKey: String
        get() = "chat_activity_${System.identityHashCode(this)}"

    /**
     * Status text is shown only for the user's own messages that are sending or have failed. The
     * progress bar is shown only while sending.
     */
    private fun View.bindImageSendStatus(isMine: Boolean, message: SocialChatMessage) {
        val statusView = findViewById<TextView>(if (isMine) R.id.tvMineImageStatus else R.id.tvOtherImageStatus)
        val progressView = findViewById<View>(if (isMine) R.id.pbMineImageSending else R.id.pbOtherImageSending)
        val shouldShowStatus = message.isMine && (message.isSending || message.isSendFailed)
        statusView.visibility = if (shouldShowStatus) View.VISIBLE else View.GONE
        progressView.visibility = if (message.isSending && shouldShowStatus) View.VISIBLE else View.GONE
        statusView.text = when {
            message.isSending -> getString(R.string.social_chat_image_uploading)
            message.isSendFailed -> getString(R.string.social_chat_image_send_failed_status)
            else -> ""
        }
    }

    /**
     * Used for text rows, so a recycled view that previously showed an image does not keep its
     * status or progress views.
     */
    private fun View.hideImageSendStatus(isMine: Boolean) {
        findViewById<View>(if (isMine) R.id.tvMineImageStatus else R.id.tvOtherImageStatus).visibility = View.GONE
        findViewById<View>(if (isMine) R.id.pbMineImageSending else R.id.pbOtherImageSending).visibility = View.GONE
    }
}
