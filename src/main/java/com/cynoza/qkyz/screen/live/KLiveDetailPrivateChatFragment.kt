/*
 * Runs a private chat panel on a live detail screen between the signed-in user and the anchor in
 * state.anchorUid. A text or image is first added to the list as a local item, then checked for
 * quota through viewModel.trackSend. Only when sendQuotaUpdate fires is it sent through
 * RongGroupManager; sendQuotaError rolls it back. Server history, locally stored image messages
 * and the in-memory list are merged through KChatHistoryPolicy and de-duplicated by messageKey.
 * The message list, its key set, the pending-send fields and the crypto flags are reset when the
 * anchor or the account changes, and every async callback checks both again before touching them.
 */
package com.cynoza.qkyz.screen.live

import android.content.Context
import android.net.Uri
import android.view.View
import android.view.inputmethod.EditorInfo
import android.webkit.MimeTypeMap
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.PopupMenu
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.core.view.isVisible
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import com.drake.brv.utils.setup
import com.cynoza.qkyz.R
import com.cynoza.qkyz.binding.KFragmentLiveDetailPrivateChatBinding
import com.cynoza.qkyz.foundation.base.KShyBaseFragment
import com.cynoza.qkyz.foundation.event.KFlowEvent
import com.cynoza.qkyz.foundation.support.KUrlUtils
import com.cynoza.qkyz.foundation.support.click
import com.cynoza.qkyz.foundation.support.copyTxt
import com.cynoza.qkyz.foundation.support.gone
import com.cynoza.qkyz.foundation.support.loadImg
import com.cynoza.qkyz.foundation.support.showToast
import com.cynoza.qkyz.foundation.support.visible
import com.cynoza.qkyz.presentation.KChatViewModel
import com.cynoza.qkyz.presentation.KConversationReadRepository
import com.cynoza.qkyz.screen.social.KChatHistoryPolicy
import com.cynoza.qkyz.screen.social.KChatImagePreviewDialog
import com.cynoza.qkyz.screen.social.KChatLinkSupport
import com.cynoza.qkyz.screen.social.KChatListRenderer
import com.cynoza.qkyz.screen.social.KChatMediaCache
import com.cynoza.qkyz.screen.social.KTestCosMediaUrls
import com.cynoza.qkyz.screen.social.bindReplySnapshot
import com.cynoza.qkyz.screen.social.refreshTestCosImages
import com.cynoza.qkyz.screen.social.watchTestCosMediaUrls
import com.dorvetor.qyty.data.GroupPrefStore
import com.dorvetor.qyty.data.PrivateChatClearedEvent
import com.dorvetor.qyty.data.PrivateChatLocalMessage
import com.dorvetor.qyty.data.PrivateChatLocalMessageStore
import com.dorvetor.qyty.data.PrivateMessageItem
import com.dorvetor.qyty.data.SocialChatMessage
import com.dorvetor.qyty.data.YouthModeStore
import com.dorvetor.tybase.cache.UserCache
import com.dorvetor.tybase.im.RongChatRoomManager
import com.dorvetor.tybase.im.RongGroupManager
import com.dorvetor.tybase.model.AccountIdentity
import io.rong.imlib.model.Conversation
import io.rong.message.TextMessage
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The host drives the peer through renderState. Lifecycle callbacks bind the account, connect IM,
 * register the incoming listener and mark messages read while resumed, and undo this on pause and
 * view destruction.
 */
class KLiveDetailPrivateChatFragment: KShyBaseFragment<KChatViewModel, KFragmentLiveDetailPrivateChatBinding>() {

    companion object {
        const val PRIVATE_CHAT_IMAGE_CACHE_DIR = "live_private_chat_images"
        /**
         * messageType value that marks image items. It is set on outgoing picked images and on
         * incoming messages that carry an image URL.
         */
        const val MESSAGE_TYPE_IMAGE = "image"
        const val LOCAL_IMAGE_SERVER_DEDUP_WINDOW_MS = 30_000L
        /**
         * Lower-case extensions accepted by resolveImageExtension. Anything else falls back to
         * "jpg".
         */
        @JvmField
        val SUPPORTED_IMAGE_EXTENSIONS = setOf("jpg", "jpeg", "png", "webp", "gif")
        /**
         * Popup menu item id matched in the long-click menu listener to copy text or an image URL.
         */
        @Deprecated("")
        const val MENU_ID_COPY = 1
        /**
         * Popup menu item id for the download entry. It is added only for remote image URLs.
         */
        @Deprecated("")
        const val MENU_ID_DOWNLOAD_IMAGE = 2
    }

    /**
     * Replaced only by renderState. An anchorUid of 0 or below means no peer is set yet, and
     * canSend, refresh and listener registration all bail out on it.
     */
    private var state = KLivePrivateChatUiState()

    /**
     * Backing list handed to chatRenderer. appendMessage adds in arrival order, renderHistory
     * replaces it with merged history, and restorePendingImageMessage re-sorts it by sentTime.
     */
    private val messages = arrayListOf<SocialChatMessage>()

    /**
     * Holds messageKey of every item in messages. appendMessage relies on add() returning false to
     * drop duplicates, so it must be cleared and rebuilt together with messages.
     */
    private val renderedKeys = hashSetOf<String>()

    /**
     * Nulled in onDestroyView, so renderMessages does nothing while no view exists.
     */
    private var chatRenderer: KChatListRenderer? = null

    /**
     * At most one send is pending at a time: either a text or an image. The quota observer
     * consumes it and text wins if both are set.
     */
    private var pendingSendText: String? = null
    private var pendingSendImageUri: Uri? = null
    /**
     * The local image item whose sendStatus is later switched to "sent" or "failed" by
     * updatePendingImageMessage.
     */
    private var pendingSendImageMessage: SocialChatMessage? = null
    /**
     * True from submitMessage or preparePickedImage until the send callback, a quota error or a
     * state reset clears it. While true, the controls are disabled.
     */
    private var sending = false
    /**
     * Set while the system photo picker is open. onResume then skips the full conversation refresh
     * and only reconnects IM.
     */
    private var imagePickerActive = false
    /**
     * Account snapshot the list belongs to. While it is null, isFragmentActive is false, so
     * appends and callbacks are ignored.
     */
    private var conversationOwner: AccountIdentity? = null
    /**
     * Checked means a key response for this anchor arrived. FetchFailed means the last response
     * was null. Enabled mirrors the server flag, and sends then also need a key installed in
     * RongGroupManager.
     */
    private var privateCryptoChecked: Boolean = false
    private var privateCryptoFetchFailed: Boolean = false
    private var privateCryptoEnabled: Boolean = false

    /**
     * Registered as a field initializer so the launcher exists before the fragment starts. A null
     * uri means the user cancelled; only the picker flag is reset and nothing is sent.
     */
    private val imagePickerLauncher =
        registerForActivityResult(ActivityResultContracts.PickVisualMedia()) { uri ->
            imagePickerActive = false
            uri?.let { preparePickedImage(it) }
        }

    override fun initView(binding: KFragmentLiveDetailPrivateChatBinding) {
        // When test media URLs change, expired image URLs in the list are re-requested.
        viewLifecycleOwner.watchTestCosMediaUrls { refreshTestChatMedia() }
        // With no item animator, in-place updates such as a status change on an image item rebind
        // directly without change animations.
        binding.rvPrivateChat.itemAnimator = null
        binding.rvPrivateChat.setup {
            addType<SocialChatMessage>(R.layout.item_social_chat_message)
            onBind {
                bindChatItem(itemView, getModel<SocialChatMessage>())
            }
        }
        // Receives messageKey, the same key that fills renderedKeys, together with the view's
        // lifecycle scope.
        chatRenderer = KChatListRenderer(
            binding.rvPrivateChat,
            viewLifecycleOwner.lifecycleScope,
            ::messageKey
        )
        // Shows items that may already be in messages when the view is created. renderState does
        // not render while there is no view.
        renderMessages(scrollToBottom = false)
        // A tap on the input while sending is not allowed runs ensureCanSend only for its
        // explanatory toast. Kicking off a crypto key fetch is a side effect.
        binding.etPrivateChatMessage.click {
            if (!canSend()) ensureCanSend()
        }
        binding.ivPrivateChatPickImage.click { launchImagePicker() }
        binding.tvPrivateChatSend.click { submitMessage() }
        // The keyboard send action goes through the same submitMessage guards. Returning true
        // consumes the action.
        binding.etPrivateChatMessage.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEND) {
                submitMessage()
                true
            } else {
                false
            }
        }
        // Sets enabled state, alpha and hint for the initial state.
        applyState()
    }

    override fun initObserve() {
        // Each history emission is merged into the list rather than replacing local items; see
        // renderHistory.
        viewModel.historyMessages.observe(viewLifecycleOwner) { renderHistory(it) }
        // Permission changes only refresh the controls and hint.
        viewModel.privatePermission.observe(viewLifecycleOwner) { applyState() }
        // A key for a different peer is a stale response and is ignored. A null key marks the
        // fetch as failed, so the next ensureCanSend forces a refetch. A key is installed only
        // when it is enabled and both version and key are non-blank; otherwise any installed key
        // for this anchor is cleared.
        viewModel.privateChatCryptoKey.observe(viewLifecycleOwner) { key ->
            if (key != null && key.peerUid != state.anchorUid) return@observe
            privateCryptoChecked = key != null
            privateCryptoFetchFailed = key == null
            privateCryptoEnabled = key != null && key.enabled
            if (
                key != null &&
                key.enabled &&
                key.keyVersion.isNotBlank() &&
                key.key.isNotBlank()
            ) {
                RongGroupManager.setPrivateCryptoKey(
                    state.anchorUid.toString(),
                    key.keyVersion,
                    key.key
                )
            } else {
                RongGroupManager.clearPrivateCryptoKey(state.anchorUid.toString())
            }
        }
        // Quota granted: both pending fields are cleared before the real send starts, so a
        // repeated update finds nothing and just unlocks the controls. sending stays true until
        // the send callback resets it.
        viewModel.sendQuotaUpdate.observe(viewLifecycleOwner) {
            val text = pendingSendText
            val imageUri = pendingSendImageUri
            pendingSendText = null
            pendingSendImageUri = null
            when {
                text != null -> doSendPrivate(text)
                imageUri != null -> doSendPrivateImage(imageUri)
                else -> {
                    sending = false
                    applyState()
                }
            }
        }
        // Quota refused: a pending image item is marked failed (nothing happens for text), all
        // pending state is dropped, and the server message is toasted if it has one.
        viewModel.sendQuotaError.observe(viewLifecycleOwner) { error ->
            updatePendingImageMessage("failed")
            sending = false
            pendingSendText = null
            pendingSendImageUri = null
            pendingSendImageMessage = null
            applyState()
            if (!error.isNullOrBlank()) showToast(error)
        }
        // Clear events for other peers are ignored. For the current anchor, the in-memory list and
        // its keys are emptied and the empty list is rendered.
        KFlowEvent.observe(viewLifecycleOwner, PrivateChatClearedEvent::class.java) { event ->
            if (event.toUid == state.anchorUid) {
                messages.clear()
                renderedKeys.clear()
                renderMessages(scrollToBottom = false)
            }
        }
    }

    /**
     * On an anchor change the old peer's state is dropped before the new one loads. Example:
     * switching 100 to 200 calls setReadOwner(100, false) and clears crypto key "100", wipes
     * messages, then after applyState fetches history for 200 and registers the listener. An old
     * anchor of 0 means first assignment, so there is nothing to release.
     */
    fun renderState(newState: KLivePrivateChatUiState) {
        val oldAnchorUid = state.anchorUid
        val anchorChanged = oldAnchorUid != newState.anchorUid
        state = newState
        if (anchorChanged) {
            if (isAdded && oldAnchorUid > 0L) {
                viewModel.setReadOwner(oldAnchorUid, false)
            }
            pendingSendText = null
            pendingSendImageUri = null
            pendingSendImageMessage = null
            sending = false
            if (oldAnchorUid > 0L) RongGroupManager.clearPrivateCryptoKey(oldAnchorUid.toString())
            privateCryptoChecked = false
            privateCryptoFetchFailed = false
            privateCryptoEnabled = false
            messages.clear()
            renderedKeys.clear()
            // Without a view, initView renders later from the same (now empty) list.
            if (isAdded && view != null) renderMessages(scrollToBottom = false)
        }
        applyState()
        // refreshConversationIfReady and registerPrivateMessageListener return early unless the
        // fragment is resumed; onResume then calls them.
        if (anchorChanged) {
            refreshConversationIfReady()
            registerPrivateMessageListener()
        }
    }

    /**
     * The owner is bound first, so the identity checks in later callbacks compare against the
     * current account. After that the read owner, IM connection, crypto key, permission and
     * history are requested, and read status is marked last.
     */
    fun refreshConversationIfReady() {
        if (!isResumed || state.anchorUid <= 0L || UserCache.instance.isGuest) return
        bindConversationOwner()
        viewModel.setReadOwner(state.anchorUid, true)
        ensureImConnected()
        preparePrivateCrypto()
        viewModel.fetchAllow(state.anchorUid)
        viewModel.fetchHistory(state.anchorUid)
        markConversationRead()
    }

    fun renderMessages(scrollToBottom: Boolean = false) {
        chatRenderer?.render(messages, scrollToBottom)
    }

    /**
     * When locked by a send, controls are disabled entirely. When only canSend is false, they stay
     * enabled but become unfocusable and dimmed to 0.45, so taps still reach the click handler and
     * show why. The hint checks youth mode, then guest, then self, then follow state, in that
     * order.
     */
    fun applyState() {
        if (!isAdded || view == null) return
        val sendingLocked = isSendingLocked()
        val sendEnabled = canSend() && !sendingLocked
        binding.etPrivateChatMessage.isEnabled = !sendingLocked
        binding.etPrivateChatMessage.isFocusable = sendEnabled
        binding.etPrivateChatMessage.isFocusableInTouchMode = sendEnabled
        binding.etPrivateChatMessage.isCursorVisible = sendEnabled
        binding.tvPrivateChatSend.isEnabled = !sendingLocked
        binding.tvPrivateChatSend.alpha = if (sendEnabled) 1f else 0.45f
        binding.ivPrivateChatPickImage.isEnabled = !sendingLocked
        binding.ivPrivateChatPickImage.alpha = if (sendEnabled) 1f else 0.45f
        binding.etPrivateChatMessage.hint = when {
            YouthModeStore.isEnabled() -> getString(R.string.youth_mode_live_chat_disabled)
            UserCache.instance.isGuest -> getString(R.string.live_private_chat_hint_login)
            state.isSelf -> getString(R.string.live_private_chat_self_blocked)
            !state.followed -> getString(R.string.live_private_chat_hint_unfollowed)
            else -> getString(R.string.live_private_chat_hint_followed)
        }
    }

    /**
     * The crypto key is deliberately not part of this check; only ensureCanSend looks at it,
     * because it may trigger a fetch and toast.
     */
    fun canSend(): Boolean =
        !YouthModeStore.isEnabled() &&
            state.anchorUid > 0L &&
            !UserCache.instance.isGuest &&
            state.followed &&
            !state.isSelf

    /**
     * Blank input, a failed ensureCanSend, or any send already in flight returns with nothing
     * sent. The input is cleared and a local item timestamped now is appended immediately. The
     * actual send waits for sendQuotaUpdate.
     */
    fun submitMessage() {
        val content = binding.etPrivateChatMessage.text?.toString()?.trim().orEmpty()
        if (!ensureCanSend() || content.isBlank() || sending || pendingSendText != null || pendingSendImageUri != null) return
        sending = true
        applyState()
        binding.etPrivateChatMessage.setText("")
        val user = UserCache.instance.user
        appendMessage(
            SocialChatMessage(
                sender = user?.nickname.orEmpty().ifBlank { getString(R.string.live_guest_name) },
                avatar = user?.avatarImg.orEmpty(),
                content = content,
                sentTime = System.currentTimeMillis(),
                isMine = true
            )
        )
        // The sendQuotaUpdate observer picks this text up after the quota check started on the
        // next line.
        pendingSendText = content
        viewModel.trackSend(state.anchorUid, content)
    }

    /**
     * A send in flight gets a toast instead of the picker. ImageOnly restricts the picker to
     * images.
     */
    private fun launchImagePicker() {
        if (sending || pendingSendText != null || pendingSendImageUri != null) {
            showToast(getString(R.string.social_chat_image_sending))
            return
        }
        if (!ensureCanSend()) return
        imagePickerActive = true
        imagePickerLauncher.launch(
            PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly)
        )
    }

    /**
     * The checks are repeated because state can change while the picker is open. Owner and peer
     * are captured before the copy runs on IO. If the account or anchor changed, or the fragment
     * is no longer active, the copied image is not sent.
     */
    private fun preparePickedImage(uri: Uri) {
        if (sending || pendingSendText != null || pendingSendImageUri != null) {
            showToast(getString(R.string.social_chat_image_sending))
            return
        }
        if (!ensureCanSend()) return
        sending = true
        applyState()
        val owner = conversationOwner
        val peer = state.anchorUid
        viewLifecycleOwner.lifecycleScope.launch {
            val localUri = withContext(Dispatchers.IO) { copyImageToCache(uri) }
            if (isFragmentActive() && conversationOwner == owner && state.anchorUid == peer) {
                // A copy failure unlocks the controls and shows the prepare-failed toast.
                if (localUri == null) {
                    sending = false
                    applyState()
                    showToast(getString(R.string.social_chat_image_prepare_fail))
                    return@launch
                }
                triggerSendImage(localUri)
            }
        }
    }

    /**
     * Copies the picked content into KChatMediaCache with a "live_private_" prefix and the
     * resolved extension, then returns a file Uri. A missing context, a null stream or any
     * exception inside runCatching returns null.
     */
    private fun copyImageToCache(uri: Uri): Uri? = runCatching {
        val appContext = context?.applicationContext ?: return null
        val extension = resolveImageExtension(appContext, uri)
        appContext.contentResolver.openInputStream(uri)?.use { input ->
            Uri.fromFile(
                KChatMediaCache.store(appContext).create("image", "live_private_", ".$extension") { output ->
                    input.copyTo(output)
                }
            )
        }
    }.getOrNull()

    /**
     * The MIME type wins, then the last path segment's suffix, then "jpg". Example: type image/png
     * gives "png". No type and segment "photo.JPG?x=1" gives "JPG", lower-cased to "jpg". Type
     * image/heic gives "heic", which is not supported, so the path is tried and the fallback "jpg"
     * may result.
     */
    fun resolveImageExtension(context: Context, uri: Uri): String {
        val mimeExtension = context.contentResolver.getType(uri)
            ?.let { MimeTypeMap.getSingleton().getExtensionFromMimeType(it) }
            ?.lowercase(Locale.ROOT)
        if (mimeExtension in SUPPORTED_IMAGE_EXTENSIONS) return mimeExtension.orEmpty()
        val pathExtension = uri.lastPathSegment
            ?.substringBefore("?")
            ?.substringAfterLast('.', "")
            ?.lowercase(Locale.ROOT)
        return if (pathExtension in SUPPORTED_IMAGE_EXTENSIONS) pathExtension.orEmpty() else "jpg"
    }

    /**
     * The local item shows the cached file URI with status "sending". The quota check then runs
     * with empty content, and the image goes out when sendQuotaUpdate fires.
     */
    private fun triggerSendImage(pendingSendImageUri: Uri) {
        val user = UserCache.instance.user
        val pendingMessage = SocialChatMessage(
            sender = user?.nickname.orEmpty().ifBlank { getString(R.string.live_guest_name) },
            avatar = user?.avatarImg.orEmpty(),
            content = getString(R.string.social_chat_image_placeholder),
            messageType = MESSAGE_TYPE_IMAGE,
            imageUrl = pendingSendImageUri.toString(),
            sentTime = System.currentTimeMillis(),
            isMine = true,
            sendStatus = "sending"
        )
        appendMessage(pendingMessage)
        this.pendingSendImageUri = pendingSendImageUri
        pendingSendImageMessage = pendingMessage
        viewModel.trackSend(state.anchorUid, "")
    }

    /**
     * When crypto is enabled but no key is installed, the image item is marked failed, a forced
     * refetch starts and a hardcoded toast is shown. pendingSendImageUri was already cleared by
     * the quota observer. Otherwise the current user's profile is set before sending.
     */
    private fun doSendPrivateImage(imageUri: Uri) {
        if (privateCryptoEnabled && !RongGroupManager.hasPrivateCryptoKey(state.anchorUid.toString())) {
            updatePendingImageMessage("failed")
            sending = false
            pendingSendImageMessage = null
            preparePrivateCrypto(force = true)
            applyState()
            showToast("私聊安全通道准备中，请稍后再试")
            return
        }
        val user = UserCache.instance.user
        RongGroupManager.setCurrentUser(
            RongChatRoomManager.currentUserId,
            user?.nickname.orEmpty().ifBlank { getString(R.string.live_guest_name) },
            KUrlUtils.fullUrl(user?.avatarImg.orEmpty())
        )
        // Captured so the callback can drop results that arrive after an account or anchor switch.
        val expectedIdentity = conversationOwner
        val targetAnchorUid = state.anchorUid
        RongGroupManager.sendPrivateImage(
            targetAnchorUid.toString(),
            imageUri
        ) { success, imageUrl ->
            activity?.runOnUiThread {
                if (!isFragmentActive() ||
                    conversationOwner != expectedIdentity ||
                    state.anchorUid != targetAnchorUid
                ) {
                    return@runOnUiThread
                }
                if (success) {
                    // Only http, https or protocol-relative URLs are reported to the server and
                    // replace the local file URI on the item; otherwise the item keeps its local
                    // URI.
                    if (isRemoteImageUrl(imageUrl)) {
                        viewModel.trackSendImage(state.anchorUid, imageUrl)
                    }
                    val sentMessage = updatePendingImageMessage(
                        "sent",
                        imageUrl.takeIf { isRemoteImageUrl(it) }
                    )
                    // The sent item is persisted so renderHistory can merge it back later,
                    // provided its file or URL is still available.
                    sentMessage?.let { saveLocalPrivateImage(it) }
                    // Registers the uploaded URL against the local URI in the media cache.
                    context?.let { KChatMediaCache.uploaded(it, imageUrl, listOf(imageUri.toString())) }
                } else {
                    updatePendingImageMessage("failed")
                }
                sending = false
                pendingSendImageMessage = null
                applyState()
                if (!success) showToast(getString(R.string.social_chat_image_send_fail))
            }
        }
    }

    /**
     * When crypto is enabled but no key is installed, only the lock is released; the local text
     * item stays in the list. On success or failure the callback just unlocks, with a toast on
     * failure.
     */
    private fun doSendPrivate(content: String) {
        if (privateCryptoEnabled && !RongGroupManager.hasPrivateCryptoKey(state.anchorUid.toString())) {
            sending = false
            preparePrivateCrypto(force = true)
            applyState()
            showToast("私聊安全通道准备中，请稍后再试")
            return
        }
        val user = UserCache.instance.user
        RongGroupManager.setCurrentUser(
            RongChatRoomManager.currentUserId,
            user?.nickname.orEmpty().ifBlank { getString(R.string.live_guest_name) },
            KUrlUtils.fullUrl(user?.avatarImg.orEmpty())
        )
        val expectedIdentity = conversationOwner
        val targetAnchorUid = state.anchorUid
        RongGroupManager.sendPrivateText(
            targetAnchorUid.toString(),
            content
        ) { success ->
            activity?.runOnUiThread {
                if (!isFragmentActive() ||
                    conversationOwner != expectedIdentity ||
                    state.anchorUid != targetAnchorUid
                ) {
                    return@runOnUiThread
                }
                sending = false
                applyState()
                if (!success) showToast(getString(R.string.social_send_fail))
            }
        }
    }

    private fun isRemoteImageUrl(url: String): Boolean {
        val trimmed = url.trim()
        return trimmed.startsWith("http://", ignoreCase = true) ||
            trimmed.startsWith("https://", ignoreCase = true) ||
            trimmed.startsWith("//")
    }

    /**
     * Resets the failure flag before asking, so ensureCanSend shows "preparing" rather than
     * "failed" until a response arrives through the privateChatCryptoKey observer.
     */
    private fun preparePrivateCrypto(force: Boolean = false) {
        if (state.anchorUid > 0L && !UserCache.instance.isGuest) {
            privateCryptoFetchFailed = false
            viewModel.fetchPrivateChatCryptoKey(state.anchorUid, force)
        }
    }

    /**
     * Silently returns unless resumed, active, with an anchor, not a guest, and IM connected with
     * the current token. ensureImConnected calls it again after a successful connect.
     */
    fun registerPrivateMessageListener() {
        if (!isResumed || !isFragmentActive()) return
        if (state.anchorUid <= 0L || UserCache.instance.isGuest || !RongChatRoomManager.isConnectedWithToken(
                UserCache.instance.imToken
            )
        ) {
            return
        }
        val expectedIdentity = conversationOwner
        val expectedAnchorUid = state.anchorUid
        RongGroupManager.setCurrentUser(
            RongChatRoomManager.currentUserId,
            UserCache.instance.user?.nickname.orEmpty().ifBlank { getString(R.string.live_guest_name) },
            KUrlUtils.fullUrl(UserCache.instance.user?.avatarImg.orEmpty())
        )
        // Filters on the anchor at the moment each message arrives, not at registration time, so a
        // message from a peer that is no longer current is ignored.
        RongGroupManager.registerPrivateMessageListener(getIncomingMessageListenerKey()) { message ->
            if (
                message.conversationType == Conversation.ConversationType.PRIVATE &&
                message.targetId == state.anchorUid.toString()
            ) {
                val imageUrl = RongGroupManager.privateImageUrl(message)
                val text = RongGroupManager.privateTextContent(message)
                val reply = RongGroupManager.replySnapshot(message)
                // An image URL takes precedence over text. Messages with neither are dropped.
                if (text.isNotBlank() || imageUrl.isNotBlank()) {
                    activity?.runOnUiThread {
                        if (!isFragmentActive() ||
                            conversationOwner != expectedIdentity ||
                            state.anchorUid != expectedAnchorUid
                        ) {
                            return@runOnUiThread
                        }
                        // Sender info is read only from a TextMessage payload. Otherwise name and
                        // avatar fall back to the anchor's, and the name falls back further to the
                        // anchor role string.
                        val content = (message.content as? TextMessage)?.userInfo
                        appendMessage(
                            SocialChatMessage(
                                sender = content?.name
                                    .orEmpty()
                                    .ifBlank { state.anchorName.ifBlank { getString(R.string.live_chat_role_anchor) } },
                                avatar = content?.portraitUri?.toString()
                                    .orEmpty()
                                    .ifBlank { state.anchorAvatar },
                                content = if (imageUrl.isNotBlank()) "[图片]" else text,
                                messageType = if (imageUrl.isBlank()) "text" else MESSAGE_TYPE_IMAGE,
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
                        // Arriving while visible counts as read.
                        markConversationRead()
                    }
                }
            }
        }
    }

    /**
     * identityHashCode makes the key distinct per fragment instance, so onPause and onDestroyView
     * unregister only this instance's listener.
     */
    private fun getIncomingMessageListenerKey(): String =
        "live_private_chat_${System.identityHashCode(this)}"

    /**
     * Checks run in order and the first failing one shows its toast and returns false. The crypto
     * checks come last, so policy reasons are reported before key problems.
     */
    private fun ensureCanSend(): Boolean {
        when {
            YouthModeStore.isEnabled() -> showToast(getString(R.string.youth_mode_live_chat_disabled))
            state.anchorUid <= 0L -> showToast(getString(R.string.live_private_chat_anchor_loading))
            UserCache.instance.isGuest -> showToast(getString(R.string.live_guest_login_required))
            state.isSelf -> showToast(getString(R.string.live_private_chat_self_blocked))
            !state.followed -> showToast(getString(R.string.live_private_chat_follow_required))
            // Example: a null key response set the failed flag, so the next tap forces a refetch
            // and shows the failure text. A tap before that refetch returns sees the flag reset
            // and shows the "preparing" text.
            !privateCryptoChecked -> {
                // Read before preparePrivateCrypto resets the flag
                val fetchFailed = privateCryptoFetchFailed
                preparePrivateCrypto(force = fetchFailed)
                showToast(
                    if (fetchFailed) {
                        "私聊安全通道获取失败，请稍后重试"
                    } else {
                        "私聊安全通道准备中，请稍后再试"
                    }
                )
            }
            // The server says crypto is on, but no usable key was installed (for example a blank
            // key), so a fresh fetch is forced.
            privateCryptoEnabled && !RongGroupManager.hasPrivateCryptoKey(state.anchorUid.toString()) -> {
                preparePrivateCrypto(force = true)
                showToast("私聊安全通道准备中，请稍后再试")
            }
            else -> return true
        }
        return false
    }

    /**
     * Does nothing without a token or when already connected with it. After a successful connect,
     * the listener is registered and read status is marked, but only if the same account and
     * anchor are still current and the fragment is resumed.
     */
    private fun ensureImConnected() {
        val imToken = UserCache.instance.imToken
        if (imToken.isBlank() || RongChatRoomManager.isConnectedWithToken(imToken)) return
        val expectedIdentity = conversationOwner
        val expectedAnchorUid = state.anchorUid
        RongChatRoomManager.connect(imToken) { success ->
            activity?.runOnUiThread {
                if (
                    success &&
                    isFragmentActive() &&
                    conversationOwner == expectedIdentity &&
                    state.anchorUid == expectedAnchorUid &&
                    isResumed
                ) {
                    registerPrivateMessageListener()
                    markConversationRead()
                }
            }
        }
    }

    /**
     * Runs only while the view lifecycle is at least RESUMED. At most 100 expired image URLs are
     * sent per call, as parallel lists of URLs and message uids in the same order. A re-render
     * happens only when refreshTestCosImages reports that something changed.
     */
    private fun refreshTestChatMedia() {
        if (!isFragmentActive() ||
            !viewLifecycleOwner.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)
        ) {
            return
        }
        val anchorUid = state.anchorUid
        val candidates = messages
            .filter { KTestCosMediaUrls.needsRefresh(it.imageUrl) }
            .take(100)
        viewModel.refreshTestMediaUrls(
            anchorUid,
            candidates.map { it.imageUrl },
            candidates.map { it.messageUid }
        ) { refreshed ->
            if (isFragmentActive() && state.anchorUid == anchorUid && refreshTestCosImages(messages, refreshed)) {
                renderMessages(scrollToBottom = false)
            }
        }
    }

    /**
     * Two merges: server history plus locally stored images, then that result plus the current
     * in-memory list. Local and incoming items not yet on the server survive this way, and items
     * older than the clear time are dropped. renderedKeys is rebuilt from the result.
     */
    private fun renderHistory(items: List<PrivateMessageItem>?) {
        if (!isFragmentActive()) return
        val firstRender = messages.isEmpty()
        val clearedAt = GroupPrefStore.privateClearedAt(state.anchorUid)
        val currentUser = UserCache.instance.user
        val remoteMessages = items.orEmpty().map { item ->
            SocialChatMessage(
                sender = if (item.isFromPeer) state.anchorName else currentUser?.nickname.orEmpty(),
                avatar = if (item.isFromPeer) state.anchorAvatar else currentUser?.avatarImg.orEmpty(),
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
                isMine = !item.isFromPeer
            )
        }

        // Stored images whose cached file has since been deleted are left out.
        val localMessages = PrivateChatLocalMessageStore.list(state.anchorUid)
            .filter { isCachedImageAvailable(it.imageUrl) }
            .map { toChatMessage(it) }

        val remoteAndLocalMessages = KChatHistoryPolicy.mergePrivate(
            remoteMessages,
            localMessages,
            clearedAt,
            ::messageKey
        )
        val merged = KChatHistoryPolicy.mergePrivate(
            remoteAndLocalMessages,
            messages,
            clearedAt,
            ::messageKey
        )

        messages.clear()
        messages.addAll(merged)
        renderedKeys.clear()
        merged.forEach { renderedKeys += messageKey(it) }
        renderMessages(scrollToBottom = false)
        // Jumps to the bottom only on the first non-empty load; later history loads keep the
        // scroll position.
        if (firstRender && messages.isNotEmpty()) {
            binding.rvPrivateChat.scrollToPosition(messages.lastIndex)
        }
        // A null emission means no data, so read status is not marked.
        if (items != null) markConversationRead()
    }

    /**
     * Stored under the current anchor without message uid, reply fields or send status.
     */
    private fun saveLocalPrivateImage(message: SocialChatMessage) {
        PrivateChatLocalMessageStore.save(
            PrivateChatLocalMessage(
                state.anchorUid,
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

    private fun isCachedImageAvailable(imageUrl: String): Boolean {
        val url = imageUrl.trim()
        if (url.isBlank()) return false
        if (!url.startsWith("file://", ignoreCase = true)) return true
        val path = runCatching { Uri.parse(url).path }.getOrNull().orEmpty()
        return path.isNotBlank() && File(path).exists()
    }

    /**
     * Only the stored fields are copied. Uid, reply fields and send status keep the
     * SocialChatMessage defaults.
     */
    private fun toChatMessage(message: PrivateChatLocalMessage): SocialChatMessage =
        SocialChatMessage(
            sender = message.sender,
            avatar = message.avatar,
            content = message.content,
            messageType = message.messageType,
            imageUrl = message.imageUrl,
            sentTime = message.sentTime,
            isMine = message.isMine
        )

    private fun messageKey(message: SocialChatMessage): String =
        KChatHistoryPolicy.privateKey(message)

    /**
     * Drops messages from before the last clear and duplicates by key. The renderer scrolls to the
     * bottom, and the explicit scroll also covers the user's own messages and a first message.
     */
    private fun appendMessage(message: SocialChatMessage) {
        if (!isFragmentActive()) return
        val clearedAt = GroupPrefStore.privateClearedAt(state.anchorUid)
        if (!KChatHistoryPolicy.afterClear(message.sentTime, clearedAt)) return
        val key = messageKey(message)
        if (!renderedKeys.add(key)) return
        messages.add(message)
        renderMessages(scrollToBottom = true)
        if (message.isMine || messages.size == 1) {
            binding.rvPrivateChat.scrollToPosition(messages.lastIndex)
        }
    }

    /**
     * Builds a copy with the new status and, on success, the remote URL, then finds the original
     * by reference or by key. The old key is removed and the new one added, so renderedKeys
     * matches even if the copy's key differs. If a history merge dropped the item, it is
     * re-inserted through restorePendingImageMessage.
     */
    private fun updatePendingImageMessage(sendStatus: String, cdnUrl: String? = null): SocialChatMessage? {
        val pendingMessage = pendingSendImageMessage ?: return null
        if (!isFragmentActive()) return null
        val nextMessage = pendingMessage.copy(
            imageUrl = cdnUrl ?: pendingMessage.imageUrl,
            sendStatus = sendStatus
        )
        val index = messages.indexOfFirst {
            it === pendingMessage || messageKey(it) == messageKey(pendingMessage)
        }
        if (index < 0) {
            pendingSendImageMessage = nextMessage
            restorePendingImageMessage(nextMessage)
            return nextMessage
        }
        renderedKeys.remove(messageKey(messages[index]))
        messages[index] = nextMessage
        renderedKeys.add(messageKey(nextMessage))
        pendingSendImageMessage = nextMessage
        renderMessages(scrollToBottom = false)
        refreshVisibleImageSendStatus(index, nextMessage)
        binding.rvPrivateChat.scrollToPosition(index)
        return nextMessage
    }

    /**
     * A visible row gets its status views updated in place. An off-screen position is marked
     * changed so it rebinds when shown.
     */
    private fun refreshVisibleImageSendStatus(position: Int, message: SocialChatMessage) {
        if (!isFragmentActive()) return
        val holder = binding.rvPrivateChat.findViewHolderForAdapterPosition(position)
        if (holder != null) {
            holder.itemView.bindImageSendStatus(isMine = message.isMine, item = message)
            return
        }
        binding.rvPrivateChat.adapter?.notifyItemChanged(position)
    }

    /**
     * Applies the same clear-time and duplicate filters as appendMessage, then sorts by sentTime
     * so the re-inserted item lands in time order. A missing index is coerced to 0 for the scroll.
     */
    fun restorePendingImageMessage(message: SocialChatMessage) {
        if (!isFragmentActive()) return
        val clearedAt = GroupPrefStore.privateClearedAt(state.anchorUid)
        if (!KChatHistoryPolicy.afterClear(message.sentTime, clearedAt)) return
        if (!renderedKeys.add(messageKey(message))) return
        messages.add(message)
        if (messages.size > 1) messages.sortBy { it.sentTime }
        renderMessages(scrollToBottom = false)
        binding.rvPrivateChat.scrollToPosition(messages.indexOf(message).coerceAtLeast(0))
    }

    /**
     * Rows are recycled, so each branch sets the visibility of all three layouts and of the image
     * versus text views. An item with an expired test URL triggers a refresh while binding.
     */
    private fun bindChatItem(itemView: View, item: SocialChatMessage) {
        if (KTestCosMediaUrls.needsRefresh(item.imageUrl)) refreshTestChatMedia()
        itemView.bindReplySnapshot(item)
        val otherLayout = itemView.findViewById<View>(R.id.layoutOther)
        val mineLayout = itemView.findViewById<View>(R.id.layoutMine)
        val systemTipView = itemView.findViewById<TextView>(R.id.tvSystemTip)
        if (item.isSystem) {
            otherLayout.gone()
            mineLayout.gone()
            systemTipView.visible()
            systemTipView.text = item.content
            return
        }
        if (item.isMine) {
            otherLayout.gone()
            systemTipView.gone()
            mineLayout.visible()
            val mineContent = itemView.findViewById<TextView>(R.id.tvMineContent)
            val mineImage = itemView.findViewById<ImageView>(R.id.ivMineImage)
            if (item.isImage) {
                mineContent.gone()
                mineImage.visible()
                itemView.bindImageSendStatus(isMine = true, item = item)
                bindImageMessage(mineImage, item)
                mineImage.enableMessageCopyOnLongClick(item)
            } else {
                mineImage.gone()
                itemView.hideImageSendStatus(isMine = true)
                mineContent.visible()
                KChatLinkSupport.bindText(mineContent, item.content)
                mineContent.enableMessageCopyOnLongClick(item)
            }
            itemView.findViewById<ImageView>(R.id.ivMineAvatar)
                .loadImg(KUrlUtils.fullUrl(item.avatar), R.mipmap.ic_logo, true)
            return
        }
        mineLayout.gone()
        systemTipView.gone()
        otherLayout.visible()
        // Only peer rows show a time. When formatChatTime returns "", the name is shown alone;
        // otherwise two spaces separate name and time.
        val time = formatChatTime(item.sentTime)
        itemView.findViewById<TextView>(R.id.tvOtherName).text =
            if (time.isBlank()) item.sender else "${item.sender}  $time"
        val otherContent = itemView.findViewById<TextView>(R.id.tvOtherContent)
        val otherImage = itemView.findViewById<ImageView>(R.id.ivOtherImage)
        if (item.isImage) {
            otherContent.gone()
            otherImage.visible()
            itemView.bindImageSendStatus(isMine = false, item = item)
            bindImageMessage(otherImage, item)
            otherImage.enableMessageCopyOnLongClick(item)
        } else {
            otherImage.gone()
            itemView.hideImageSendStatus(isMine = false)
            otherContent.visible()
            KChatLinkSupport.bindText(otherContent, item.content)
            otherContent.enableMessageCopyOnLongClick(item)
        }
        itemView.findViewById<ImageView>(R.id.ivOtherAvatar)
            .loadImg(KUrlUtils.fullUrl(item.avatar), R.mipmap.ic_logo, true)
    }

    /**
     * Local content, file and resource URIs pass through unchanged. Everything else is expanded by
     * KUrlUtils.fullUrl, and blank input returns blank.
     */
    private fun resolveChatImageUrl(imageUrl: String): String {
        val url = imageUrl.trim()
        if (url.isBlank()) return url
        if (
            url.startsWith("content://", ignoreCase = true) ||
            url.startsWith("file://", ignoreCase = true) ||
            url.startsWith("android.resource://", ignoreCase = true)
        ) {
            return url
        }
        return KUrlUtils.fullUrl(url)
    }

    /**
     * The URL stored in the view tag prevents reloading the same image when a row rebinds, unless
     * no drawable is present. The click handler is set on every bind so it previews the current
     * URL.
     */
    private fun bindImageMessage(imageView: ImageView, item: SocialChatMessage) {
        val imageUrl = resolveChatImageUrl(item.imageUrl)
        if (imageView.getTag(R.id.tag_chat_image_url) != imageUrl || imageView.drawable == null) {
            imageView.setTag(R.id.tag_chat_image_url, imageUrl)
            imageView.loadImg(
                imageUrl,
                R.mipmap.ic_logo,
                roundedCorners = 8
            )
        }
        imageView.click {
            KChatImagePreviewDialog.show(imageView.context, imageUrl)
        }
    }

    /**
     * Status is shown only for the user's own items that are sending or failed, and the spinner
     * only while sending. For peer rows item.isMine is false, so both stay hidden.
     */
    private fun View.bindImageSendStatus(isMine: Boolean, item: SocialChatMessage) {
        val statusView =
            findViewById<TextView>(if (isMine) R.id.tvMineImageStatus else R.id.tvOtherImageStatus)
        val progressView =
            findViewById<View>(if (isMine) R.id.pbMineImageSending else R.id.pbOtherImageSending)
        val showStatus = item.isMine && (item.isSending || item.isSendFailed)
        statusView.isVisible = showStatus
        progressView.isVisible = item.isSending && showStatus
        statusView.text = when {
            item.isSending -> getString(R.string.social_chat_image_uploading)
            item.isSendFailed -> getString(R.string.social_chat_image_send_failed_status)
            else -> ""
        }
    }

    private fun View.hideImageSendStatus(isMine: Boolean) {
        findViewById<View>(if (isMine) R.id.tvMineImageStatus else R.id.tvOtherImageStatus).isVisible =
            false
        findViewById<View>(if (isMine) R.id.pbMineImageSending else R.id.pbOtherImageSending).isVisible =
            false
    }

    /**
     * Images copy their URL and text copies its content. A blank value clears the listener, so a
     * recycled view does not keep the previous item's menu. The download entry is offered only for
     * remote URLs.
     */
    private fun View.enableMessageCopyOnLongClick(item: SocialChatMessage) {
        val copyableText = if (item.isImage) item.imageUrl else item.content
        if (copyableText.isBlank()) {
            setOnLongClickListener(null)
            return
        }
        setOnLongClickListener { view ->
            val popupMenu = PopupMenu(view.context, view)
            popupMenu.menu.add(0, MENU_ID_COPY, 0, getString(R.string.social_chat_action_copy))
            if (item.isImage && isRemoteImageUrl(copyableText)) {
                popupMenu.menu.add(
                    0,
                    MENU_ID_DOWNLOAD_IMAGE,
                    1,
                    getString(R.string.social_chat_action_download_image)
                )
            }
            popupMenu.setOnMenuItemClickListener { menuItem ->
                when (menuItem.itemId) {
                    MENU_ID_COPY -> {
                        copyTxt(copyableText, view.context)
                        true
                    }

                    MENU_ID_DOWNLOAD_IMAGE -> {
                        KChatImagePreviewDialog.download(
                            view.context,
                            KUrlUtils.fullUrl(copyableText)
                        )
                        true
                    }

                    else -> false
                }
            }
            popupMenu.show()
            true
        }
    }

    /**
     * Example: 1_700_000_000 is below 1e12, so it is multiplied by 1000 before formatting as HH:mm
     * in the device's time zone. Zero or negative values give "".
     */
    private fun formatChatTime(timeMillis: Long): String {
        if (timeMillis <= 0L) return ""
        // Values below 1e12 are treated as seconds
        val actualTimeMillis =
            if (timeMillis < 1_000_000_000_000L) timeMillis * 1_000L else timeMillis
        return SimpleDateFormat("HH:mm", Locale.CHINA).format(Date(actualTimeMillis))
    }

    /**
     * Rebinding the owner wipes the list if the account changed while paused. Returning from the
     * picker or while a send is in flight skips the full refresh and only reconnects IM. The
     * listener is registered in both cases.
     */
    override fun onResume() {
        super.onResume()
        bindConversationOwner()
        viewModel.setReadOwner(state.anchorUid, true)
        if (!imagePickerActive && !isSendingLocked()) {
            refreshConversationIfReady()
        } else {
            ensureImConnected()
        }
        registerPrivateMessageListener()
        applyState()
    }

    /**
     * Hides the keyboard if the input has focus, releases read ownership, and unregisters this
     * instance's listener by passing null.
     */
    override fun onPause() {
        if (binding.etPrivateChatMessage.hasFocus()) {
            WindowInsetsControllerCompat(requireActivity().window, binding.root)
                .hide(WindowInsetsCompat.Type.ime())
            binding.etPrivateChatMessage.clearFocus()
        }
        viewModel.setReadOwner(state.anchorUid, false)
        RongGroupManager.registerPrivateMessageListener(getIncomingMessageListenerKey(), null)
        super.onPause()
    }

    /**
     * The status bar is configured only when the resource says the host does not own it.
     */
    override fun shouldConfigureStatusBar(): Boolean =
        !resources.getBoolean(R.bool.live_detail_host_owns_status_bar)

    /**
     * Drops the renderer reference, so later renderMessages calls do nothing until the view is
     * rebuilt.
     */
    override fun onDestroyView() {
        viewModel.setReadOwner(state.anchorUid, false)
        RongGroupManager.registerPrivateMessageListener(getIncomingMessageListenerKey(), null)
        chatRenderer = null
        super.onDestroyView()
    }

    /**
     * Nothing happens when the account is unchanged. On a switch, messages, keys and pending sends
     * are dropped before the view model is rebound and an empty list is rendered. Anchor and
     * crypto flags are left as they are.
     */
    fun bindConversationOwner() {
        val currentIdentity = UserCache.instance.identitySnapshot()
        if (currentIdentity == conversationOwner) return
        conversationOwner = currentIdentity
        messages.clear()
        renderedKeys.clear()
        pendingSendText = null
        pendingSendImageUri = null
        pendingSendImageMessage = null
        sending = false
        viewModel.bindCurrentAccount()
        renderMessages(scrollToBottom = false)
    }

    /**
     * The server read mark through the view model is sent whenever resumed and active with an
     * anchor. Clearing IM unread messages up to now additionally needs a live connection and a
     * bound owner. Listeners are notified only if the same account is still current when the
     * callback returns.
     */
    fun markConversationRead() {
        if (!isResumed || !isFragmentActive() || state.anchorUid <= 0L) return
        viewModel.markRead(state.anchorUid)
        if (!RongChatRoomManager.isConnectedWithToken(UserCache.instance.imToken)) return
        val expectedIdentity = conversationOwner ?: return
        val readAt = System.currentTimeMillis()
        RongGroupManager.clearUnreadBefore(
            Conversation.ConversationType.PRIVATE,
            state.anchorUid.toString(),
            readAt
        ) { success ->
            activity?.runOnUiThread {
                if (success && UserCache.instance.isCurrentIdentity(expectedIdentity)) {
                    KConversationReadRepository.notifyChanged()
                }
            }
        }
    }

    /**
     * Requires an attached view and a bound owner that still matches the signed-in account. Async
     * callbacks use it to drop results after logout or an account switch.
     */
    fun isFragmentActive(): Boolean {
        val identity = conversationOwner
        return isAdded && view != null && identity != null && UserCache.instance.isCurrentIdentity(identity)
    }

    /**
     * Covers both the in-flight flag and pending sends still waiting for the quota result.
     */
    private fun isSendingLocked(): Boolean =
        sending || pendingSendText != null || pendingSendImageUri != null
}
