/*
 * Shows one group chat and sends text into it. Messages come from two lists: backend, the server
 * history mapped to chat rows, and live, the IM messages received or sent since opening.
 * renderMessages merges them, drops anything before the group's cleared time and hands the result
 * to the renderer. initData fetches the group detail, joins when needed, connects the IM and loads
 * history; the IM listener is registered only between onResume and onPause. Every async callback
 * first checks currentChat, so results for a finished screen or a switched account are dropped.
 */
package com.cynoza.qkyz.screen.social

import android.content.Context
import android.content.Intent
import android.view.Menu
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.PopupMenu
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.cynoza.qkyz.R
import com.cynoza.qkyz.binding.KActivityChatRoomBinding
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
import com.cynoza.qkyz.presentation.GroupApi
import com.cynoza.qkyz.presentation.KChatRoomViewModel
import com.cynoza.qkyz.screen.mine.KAnchorProfileActivity
import com.dorvetor.qyty.data.GroupChatClearedEvent
import com.dorvetor.qyty.data.GroupHistoryMessage
import com.dorvetor.qyty.data.GroupPrefStore
import com.dorvetor.qyty.data.GroupQuitEvent
import com.dorvetor.qyty.data.SocialChatMessage
import com.dorvetor.tybase.cache.UserCache
import com.dorvetor.tybase.im.RongChatRoomManager
import com.dorvetor.tybase.im.RongGroupManager
import com.drake.brv.utils.setup
import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Conversation
import io.rong.imlib.model.Message
import io.rong.message.ImageMessage
import io.rong.message.TextMessage
import kotlinx.coroutines.launch

/** The group chat room: server history merged with the IM's live messages, text sending, recall. */
class KChatRoomActivity : KShyBaseActivity<KChatRoomViewModel, KActivityChatRoomBinding>() {
    companion object {
        const val EXTRA_GROUP_ID = "extra_group_id"
        const val EXTRA_RONG_GROUP_ID = "extra_rong_group_id"
        const val EXTRA_GROUP_NAME = "extra_group_name"
        /**
         * History failures are retried up to this many times, waiting 1 s, 2 s, then 3 s.
         */
        private const val HISTORY_RETRIES = 3
        private const val MENU_COPY = 1
        private const val MENU_RECALL = 2
        /**
         * IM send result meaning the user is not a member; it triggers a join and one more send.
         */
        private const val NOT_IN_GROUP = 22406

        fun start(context: Context, groupId: Long, rongGroupId: String, groupName: String = "") {
            context.startActivity(Intent(context, KChatRoomActivity::class.java).apply {
                putExtra(EXTRA_GROUP_ID, groupId)
                putExtra(EXTRA_RONG_GROUP_ID, rongGroupId)
                putExtra(EXTRA_GROUP_NAME, groupName)
                // A context that is not an Activity needs NEW_TASK to start an activity.
                if (context !is android.app.Activity) addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            })
        }
    }

    var groupId = 0L
    var rongGroupId = ""
    private var groupName = ""
    /**
     * Written by the conversation callback; until unreadKnown is true, syncSeenUnread does
     * nothing.
     */
    var unreadKnown = false
    var initialUnread = 0
    private var joined = false
    private var historyFailures = 0
    /**
     * The identity at creation; currentChat compares against it so that a callback after an
     * account switch is ignored.
     */
    private val owner = UserCache.getInstance().identitySnapshot()
    private val live = mutableListOf<SocialChatMessage>()
    private var backend = emptyList<SocialChatMessage>()
    private val messages = mutableListOf<SocialChatMessage>()
    /**
     * A per-instance key, so two open rooms do not replace each other's IM listener.
     */
    private val listenerKey = "group_room_${hashCode()}"
    /**
     * Lazy because binding does not exist yet when the activity is constructed.
     */
    private val renderer by lazy { KChatListRenderer(binding.rvChat, lifecycleScope, ChatRendererDedupKeyFunction(this)) }

    fun currentChat(): Boolean = !isFinishing && !isDestroyed && UserCache.getInstance().isCurrentIdentity(owner)

    private fun myUid(): Long = UserCache.getInstance().user?.id?.toLong() ?: 0L

    override fun initView(binding: KActivityChatRoomBinding) {
        watchTestCosMediaUrls { refreshTestChatMedia() }
        groupId = intent.getLongExtra(EXTRA_GROUP_ID, 0L)
        // Without an IM group id, the numeric group id is used as the IM target.
        rongGroupId = intent.getStringExtra(EXTRA_RONG_GROUP_ID).orEmpty().ifBlank { groupId.toString() }
        groupName = intent.getStringExtra(EXTRA_GROUP_NAME).orEmpty()
        binding.tvTitle.text = groupName
        binding.ivBack.click { finish() }
        binding.ivMore.click { KGroupInfoActivity.start(this@KChatRoomActivity, groupId, groupName) }
        binding.layoutNoticeBar.gone()
        binding.tvUnreadBadge.gone()
        binding.ivNoticeClose.click {
            GroupPrefStore.markNoticeRead(groupId, binding.tvNoticeContent.text.toString())
            binding.layoutNoticeBar.gone()
        }
        binding.layoutNoticeBar.click {
            KGroupNoticeDialog.show(this@KChatRoomActivity, binding.tvNoticeContent.text.toString())
        }
        binding.tvUnreadBadge.click {
            // Jumps to the first unread row: 120 messages with 5 unread scroll to position 115,
            // and more unread than messages stops at 0.
            binding.rvChat.scrollToPosition((messages.size - initialUnread).coerceAtLeast(0))
            gone()
        }
        binding.rvChat.layoutManager = LinearLayoutManager(this)
        // renderMessages re-renders the whole list, and without an item animator these updates are
        // not animated.
        binding.rvChat.itemAnimator = null
        binding.rvChat.setup {
            addType<SocialChatMessage>(R.layout.item_social_chat_message)
            onBind { bindChatItem(itemView, getModel()) }
        }
        // Send and Done both send; other actions fall through to the keyboard's default.
        binding.etMessage.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_DONE) {
                sendInput()
                true
            } else false
        }
    }

    override fun initObserve() {
        viewModel.groupDetail.observe(this) { detail ->
            if (detail == null || !currentChat()) return@observe
            // A blank name from the server keeps the one passed in the intent.
            groupName = detail.name.ifBlank { groupName }
            binding.tvTitle.text = groupName
            binding.tvSubTitle.text = getString(R.string.social_member_count_fmt, detail.memberCount)
            joined = detail.joined
            val notice = detail.announcement
            binding.tvNoticeContent.text = notice
            // Read state is stored per notice text, so a changed announcement shows the bar again.
            binding.layoutNoticeBar.visibleOrGone(notice.isNotBlank() && !GroupPrefStore.isNoticeRead(groupId, notice))
        }
        viewModel.historyMessages.observe(this) { list ->
            if (!currentChat()) return@observe
            // null marks a failed load; the counter resets only after a success.
            if (list == null) {
                if (++historyFailures <= HISTORY_RETRIES) {
                    // The retry waits 1000 ms for each failure so far.
                    lifecycleScope.launch(block = ScheduleHistoryRetry(1_000L * historyFailures, this, historyFailures))
                }
                return@observe
            }
            historyFailures = 0
            // backend is replaced as a whole each time, never appended to.
            backend = list.map(RenderServerHistoryFunctionReference(this))
            renderMessages(true)
        }
        KFlowEvent.observe(this, GroupQuitEvent::class.java) { if (it.groupId == groupId) finish() }
        KFlowEvent.observe(this, GroupChatClearedEvent::class.java) { event ->
            if (event.groupId != groupId) return@observe
            // Clearing wipes both sources and redraws without jumping to the tail.
            live.clear()
            backend = emptyList()
            renderMessages()
        }
    }

    override fun initData() {
        viewModel.fetchGroupDetail(groupId)
        viewModel.restoreConversation(rongGroupId, "group")
        // Joining, the IM connect and history loading start together; none waits for another.
        joinGroupIfNeeded()
        ensureImConnected()
        loadHistoryMessages()
    }

    override fun onResume() {
        super.onResume()
        // Messages arriving while the screen is paused are not added to live by this listener.
        RongGroupManager.registerGroupMessageListener(listenerKey) { onGroupMessage(it) }
        syncSeenUnread()
    }

    override fun onPause() {
        RongGroupManager.registerGroupMessageListener(listenerKey, null)
        super.onPause()
    }

    /** Reads the IM conversation's unread count, then the server history (LoadHistoryMessagesCallback). */
    private fun loadHistoryMessages() {
        RongIMClient.getInstance().getConversation(Conversation.ConversationType.GROUP, rongGroupId, LoadHistoryMessagesCallback(this))
    }

    fun positionAfterHistoryLoaded() {
        // Shows the unread badge with the count read before history loaded, but only when that
        // count is above 0.
        binding.tvUnreadBadge.text = getString(R.string.social_unread_count_fmt, initialUnread)
        binding.tvUnreadBadge.visibleOrGone(initialUnread > 0)
        syncSeenUnread()
    }

    /**
     * fetchAndRenderHistory passes 0, so it fetches nothing new once history is loaded.
     */
    fun fetchAndRenderHistory() = loadHistoryInternal(0)

    fun loadHistoryInternal(fetchCount: Int) {
        if (!currentChat()) return
        // Fetches 100 messages. A first call is skipped when history is already loaded, while a
        // non-zero count always fetches.
        viewModel.fetchHistory(groupId, 100, skipIfLoaded = fetchCount == 0 && backend.isNotEmpty())
    }

    private fun syncSeenUnread() {
        if (!currentChat() || !unreadKnown) return
        // Clears the IM unread count and tells the server the chat is read up to the newest shown
        // message, or up to now when the list is empty.
        RongGroupManager.clearUnread(Conversation.ConversationType.GROUP, rongGroupId) { }
        val last = messages.lastOrNull()?.sentTime ?: System.currentTimeMillis()
        viewModel.markConversationRead(groupId, KChatHistoryPolicy.millis(last))
    }

    private fun joinGroupIfNeeded(after: (Boolean) -> Unit = {}) {
        // Already joined answers true at once; a successful join also refetches the detail so the
        // member count and notice update.
        if (joined) return after(true)
        viewModel.joinGroup(groupId) { ok ->
            joined = ok
            if (ok) viewModel.fetchGroupDetail(groupId)
            after(ok)
        }
    }

    private fun ensureImConnected() {
        val token = UserCache.getInstance().imToken
        // Without a token, or when already connected with it, only the current user is bound.
        // After a new connect, binding waits for success and runs on the UI thread.
        if (token.isBlank() || RongChatRoomManager.isConnectedWithToken(token)) return bindMe()
        RongChatRoomManager.connect(token) { ok -> if (ok) runOnUiThread { bindMe() } }
    }

    private fun bindMe() {
        val me = UserCache.getInstance().user ?: return
        RongGroupManager.setCurrentUser(RongChatRoomManager.getCurrentUserId(), me.nickname, KUrlUtils.fullUrl(me.avatarImg))
    }

    private fun onGroupMessage(message: Message) {
        // Messages of other conversations are ignored.
        if (message.conversationType != Conversation.ConversationType.GROUP || message.targetId != rongGroupId) return
        val item = toSocialMessage(message) ?: return
        // live and the list are only touched on the UI thread.
        runOnUiThread {
            if (!currentChat()) return@runOnUiThread
            live += item
            renderMessages(true)
            // Only a resumed screen marks the new message as seen.
            if (lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) syncSeenUnread()
        }
    }

    private fun toSocialMessage(message: Message): SocialChatMessage? {
        // An image wins over text, and its remote URI wins over the local one; messages with
        // neither are dropped.
        val image = (message.content as? ImageMessage)?.let { (it.remoteUri ?: it.localUri)?.toString() }.orEmpty()
        val text = (message.content as? TextMessage)?.content.orEmpty()
        if (text.isBlank() && image.isBlank()) return null
        val info = message.content?.userInfo
        val sender = message.senderUserId.orEmpty()
        val mine = sender == RongChatRoomManager.getCurrentUserId()
        // The display name falls back to the sender id, a non-numeric id gives uid 0, and a
        // missing send time becomes now.
        return SocialChatMessage(
            sender = info?.name.orEmpty().ifBlank { sender },
            senderUid = sender.toLongOrNull() ?: 0L,
            avatar = info?.portraitUri?.toString().orEmpty(),
            content = if (image.isNotBlank()) "[图片]" else text,
            messageType = if (image.isNotBlank()) "image" else "text",
            imageUrl = image,
            sentTime = message.sentTime.takeIf { it > 0L } ?: System.currentTimeMillis(),
            messageUid = message.uId.orEmpty(),
            isMine = mine,
        )
    }

    /**
     * Server rows count as mine only with a positive uid, so uid 0 never matches a logged-out
     * user's 0.
     */
    fun toSocialMessage(message: GroupHistoryMessage): SocialChatMessage = SocialChatMessage(
        sender = message.senderName,
        senderUid = message.senderUid,
        avatar = message.senderAvatar,
        content = message.content,
        messageType = message.messageType,
        imageUrl = message.mediaUrl,
        sentTime = message.sentTime,
        messageUid = message.messageUid,
        serverMessageId = message.id,
        replySender = message.replySender,
        replyContent = message.replyContent,
        replyMediaType = message.replyMediaType,
        replyMessageUid = message.replyMessageUid,
        replyMessageId = message.replyMessageId,
        isMine = message.senderUid > 0L && message.senderUid == myUid(),
    )

    fun messageDedupKey(message: SocialChatMessage): String = KChatHistoryPolicy.groupKey(message)

    /** Live messages that the server history already holds give way to the server's copy. */
    private fun renderMessages(followTail: Boolean = false) {
        live.removeAll { row -> backend.any { KChatHistoryPolicy.sameGroupMessage(row, it) } }
        // messages is rebuilt from scratch on every call, so the unread badge and syncSeenUnread
        // always see the merged order.
        messages.clear()
        messages += KChatHistoryPolicy.mergeGroup(live, backend, GroupPrefStore.clearedAt(groupId))
        renderer.render(messages, followTail)
    }

    private fun sendInput() {
        val text = binding.etMessage.text?.toString().orEmpty().trim()
        if (text.isBlank()) return
        if (UserCache.getInstance().isGuest) return showToast(getString(R.string.social_login_first))
        viewModel.checkText(text) { result ->
            if (!currentChat()) return@checkText
            // The check passes only when ok is true and code is non-zero. The toast prefers the
            // server message, then the reason, then a default.
            if (!result.ok || result.code == 0) {
                showToast(result.message.ifBlank { result.reason.ifBlank { getString(R.string.social_send_fail) } })
                return@checkText
            }
            // The box clears only after the check passes, and the checked text is sent when the
            // server returns one.
            binding.etMessage.setText("")
            sendGroupText(result.text.ifBlank { text })
        }
    }

    /** Sends through the IM; a send refused for membership joins the group and tries once more. */
    private fun sendGroupText(text: String) {
        // Both the first send and the retry end here; the code is ignored, and a null message
        // shows a failure toast.
        val done: (Message?, Int?) -> Unit = { message, _ -> runOnUiThread { onSent(text, message) } }
        RongGroupManager.sendGroupText(rongGroupId, text) { message, code ->
            if (message == null && code == NOT_IN_GROUP) {
                runOnUiThread {
                    // If joined was already true, joinGroupIfNeeded answers true without a
                    // request, and the send is retried anyway.
                    joinGroupIfNeeded { ok ->
                        if (ok) lifecycleScope.launch(block = RetrySendGroupTextAfterJoin(this, text, done)) else done(null, code)
                    }
                }
            } else done(message, code)
        }
    }

    private fun onSent(text: String, message: Message?) {
        if (!currentChat()) return
        if (message == null) return showToast(getString(R.string.social_send_fail))
        val me = UserCache.getInstance().user
        // The local echo uses the IM's uid and send time until the server copy arrives.
        live += SocialChatMessage(
            sender = me?.nickname.orEmpty(),
            senderUid = myUid(),
            avatar = me?.avatarImg.orEmpty(),
            content = text,
            sentTime = message.sentTime,
            messageUid = message.uId.orEmpty(),
            isMine = true,
        )
        renderMessages(true)
        lifecycleScope.launch {
            // Posting to the server gives the row its server ids so that later history matches it;
            // a failed post leaves the row with the IM ids.
            runCatching { GroupApi.postMessage(groupId, text) }.getOrNull()?.let { saved ->
                val index = live.indexOfFirst { it.messageUid == message.uId }
                if (index >= 0) live[index] = live[index].copy(messageUid = saved.messageUid, serverMessageId = saved.id)
                renderMessages()
            }
        }
    }

    private fun refreshTestChatMedia() {
        if (!lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) return
        // Only a resumed screen refreshes, at most 100 images per pass.
        val targets = messages.filter { KTestCosMediaUrls.needsRefresh(it.imageUrl) }.take(100)
        if (targets.isEmpty()) return
        viewModel.refreshTestMediaUrls(groupId, targets.map { it.imageUrl }, targets.map { it.messageUid }) { urls ->
            if (!currentChat()) return@refreshTestMediaUrls
            val fresh = urls.orEmpty().values.filterNotNull()
            // Each source redraws on its own change, so when both change the list renders twice.
            if (refreshTestCosImages(live, fresh)) renderMessages()
            // backend is read-only, so a copy is refreshed and assigned only if it changed.
            backend.toMutableList().let { if (refreshTestCosImages(it, fresh)) { backend = it; renderMessages() } }
        }
    }

    private fun bindChatItem(view: View, item: SocialChatMessage) {
        view.bindReplySnapshot(item)
        val other = view.findViewById<View>(R.id.layoutOther)
        val mine = view.findViewById<View>(R.id.layoutMine)
        val sys = view.findViewById<TextView>(R.id.tvSystemTip)
        // A system row shows only its tip text, and the other two layouts are hidden.
        sys.visibleOrGone(item.isSystem)
        mine.visibleOrGone(!item.isSystem && item.isMine)
        other.visibleOrGone(!item.isSystem && !item.isMine)
        if (item.isSystem) {
            sys.text = item.content
            return
        }
        val text = view.findViewById<TextView>(if (item.isMine) R.id.tvMineContent else R.id.tvOtherContent)
        val image = view.findViewById<ImageView>(if (item.isMine) R.id.ivMineImage else R.id.ivOtherImage)
        // Sending status and progress views are hidden for every row; layouts lacking them are
        // skipped.
        view.findViewById<View>(if (item.isMine) R.id.tvMineImageStatus else R.id.tvOtherImageStatus)?.gone()
        view.findViewById<View>(if (item.isMine) R.id.pbMineImageSending else R.id.pbOtherImageSending)?.gone()
        if (item.isImage) {
            text.gone()
            image.visible()
            val url = KUrlUtils.fullUrl(item.imageUrl)
            image.loadImg(url, R.mipmap.ic_logo, false, true, 8)
            image.click { KChatImagePreviewDialog.show(this@KChatRoomActivity, url) }
            // A long press on an image copies its raw URL, not the full one.
            enableMessageActionsOnLongClick(image, item, item.imageUrl)
        } else {
            image.gone()
            text.visible()
            KChatLinkSupport.bindText(text, item.content)
            enableMessageActionsOnLongClick(text, item, item.content)
        }
        val avatar = view.findViewById<ImageView>(if (item.isMine) R.id.ivMineAvatar else R.id.ivOtherAvatar)
        avatar.loadImg(KUrlUtils.fullUrl(item.avatar), R.mipmap.ic_logo, true)
        if (!item.isMine) {
            view.findViewById<TextView>(R.id.tvOtherName).text = item.sender
            // Only senders with a positive uid open a profile.
            avatar.click { if (item.senderUid > 0L) KAnchorProfileActivity.start(this@KChatRoomActivity, item.senderUid) }
        }
    }

    /** Copy for every message; recall for the user's own ones. */
    private fun enableMessageActionsOnLongClick(view: View, message: SocialChatMessage, text: String) {
        view.setOnLongClickListener {
            val popup = PopupMenu(this, view)
            popup.menu.add(Menu.NONE, MENU_COPY, 0, getString(R.string.social_chat_action_copy))
            // Recall is offered only for the user's own messages that have an IM uid.
            if (message.isMine && message.messageUid.isNotBlank()) {
                popup.menu.add(Menu.NONE, MENU_RECALL, 1, getString(R.string.social_chat_action_recall))
            }
            popup.setOnMenuItemClickListener { item ->
                when (item.itemId) {
                    // Copy uses the text passed in: the message content, or the image URL for
                    // images.
                    MENU_COPY -> copyTxt(text, this)
                    MENU_RECALL -> recall(message)
                }
                true
            }
            popup.show()
            true
        }
    }

    fun recall(message: SocialChatMessage) {
        viewModel.recallGroupMessage(groupId, message.serverMessageId, message.messageUid, message.senderUid) { ok, error ->
            runOnUiThread {
                if (!ok) return@runOnUiThread showToast(error.ifBlank { getString(R.string.social_recall_failed) })
                // A successful recall removes the message from both lists by its IM uid.
                live.removeAll { it.messageUid == message.messageUid }
                backend = backend.filterNot { it.messageUid == message.messageUid }
                renderMessages()
            }
        }
    }
}
