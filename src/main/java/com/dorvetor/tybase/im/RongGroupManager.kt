package com.dorvetor.tybase.im

import android.net.Uri
import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Conversation
import io.rong.imlib.model.Message
import io.rong.imlib.model.MessageContent
import io.rong.imlib.model.UserInfo
import io.rong.message.ImageMessage
import io.rong.message.TextMessage
import java.util.concurrent.ConcurrentHashMap
import org.json.JSONObject

/**
 * Private and group conversations on the IM connection RongChatRoomManager opens: sending (private
 * text sealed with the pair's key when there is one), reading message bodies, unread and local
 * history, and the incoming message listeners.
 */
object RongGroupManager {
    private val client get() = RongIMClient.getInstance()
    private val privateKeys = ConcurrentHashMap<String, Pair<String, String>>()
    private val privateListeners = ConcurrentHashMap<String, (Message) -> Unit>()
    private val groupListeners = ConcurrentHashMap<String, (Message) -> Unit>()
    @Volatile private var conversationListener: ((Message) -> Unit)? = null
    @Volatile private var me: UserInfo? = null
    @Volatile private var source = JSONObject()
    private var listening = false

    /** The quoted message a reply carries in its extra ("reply"), blank when it is no reply. */
    data class ReplySnapshot(
        val sender: String = "",
        val content: String = "",
        val mediaType: String = "",
        val messageUid: String = "",
        val messageId: Long = 0
    )

    /** The app that sends, put in each private message's extra as "source". */
    fun setPrivateMessageSource(appName: String, channel: String, packageName: String, version: String) {
        source = JSONObject().put("app", appName).put("channel", channel).put("package", packageName).put("version", version)
    }

    fun setCurrentUser(userId: String, name: String, avatar: String) {
        me = UserInfo(userId, name, avatar.takeIf { it.isNotBlank() }?.let(Uri::parse))
    }

    @Synchronized
    fun registerGlobalMessageListener() {
        if (listening) return
        listening = true
        client.addOnReceiveMessageListener { message, _ ->
            when (message.conversationType) {
                Conversation.ConversationType.PRIVATE -> {
                    privateListeners.values.forEach { it(message) }
                    conversationListener?.invoke(message)
                }
                Conversation.ConversationType.GROUP -> {
                    groupListeners.values.forEach { it(message) }
                    conversationListener?.invoke(message)
                }
                else -> Unit
            }
            false
        }
    }

    /** Adds, replaces or (with null) removes the incoming private message listener under key. */
    fun registerPrivateMessageListener(key: String, listener: ((Message) -> Unit)?) {
        if (listener == null) privateListeners.remove(key) else privateListeners[key] = listener
        registerGlobalMessageListener()
    }

    /** Adds, replaces or (with null) removes the incoming group message listener under key. */
    fun registerGroupMessageListener(key: String, listener: ((Message) -> Unit)?) {
        if (listener == null) groupListeners.remove(key) else groupListeners[key] = listener
        registerGlobalMessageListener()
    }

    fun registerConversationListListener(listener: ((Message) -> Unit)?) {
        conversationListener = listener
        registerGlobalMessageListener()
    }

    fun setPrivateCryptoKey(peerId: String, keyVersion: String, key: String) {
        privateKeys[peerId] = keyVersion to key
    }

    fun clearPrivateCryptoKey(peerId: String) {
        privateKeys.remove(peerId)
    }

    fun hasPrivateCryptoKey(peerId: String) = privateKeys.containsKey(peerId)

    fun sendPrivateText(peerId: String, text: String, callback: (Boolean) -> Unit) {
        val extra = JSONObject().put("source", source)
        val key = privateKeys[peerId]
        val content = TextMessage.obtain(key?.let { ImCrypto.seal(it.second, it.first, text, extra) } ?: text)
        content.extra = extra.toString()
        send(peerId, Conversation.ConversationType.PRIVATE, content) { message, _ -> callback(message != null) }
    }

    /** Sends the image by its URI, which receivers in this process open; the callback gets that URI. */
    fun sendPrivateImage(peerId: String, uri: Uri, callback: (Boolean, String) -> Unit) {
        send(peerId, Conversation.ConversationType.PRIVATE, ImageMessage.obtain(uri, uri)) { message, _ ->
            callback(message != null, uri.toString())
        }
    }

    /** The callback gets the sent message, or null and the error code. */
    fun sendGroupText(groupId: String, text: String, callback: (Message?, Int?) -> Unit) {
        send(groupId, Conversation.ConversationType.GROUP, TextMessage.obtain(text), callback)
    }

    fun privateTextContent(message: Message): String = privateTextContent(message.targetId.orEmpty(), message.content as? TextMessage)

    /** The text of a private message with peerId, opened with the pair's key; blank when it can't be read. */
    fun privateTextContent(peerId: String, content: TextMessage?): String {
        val text = content?.content.orEmpty()
        val extra = ImCrypto.json(content?.extra)
        if (!ImCrypto.isSealed(extra)) return text
        return privateKeys[peerId]?.let { ImCrypto.open(it.second, text, extra) }.orEmpty()
    }

    fun privateImageUrl(message: Message): String =
        (message.content as? ImageMessage)?.let { it.remoteUri ?: it.localUri }?.toString().orEmpty()

    fun replySnapshot(message: Message): ReplySnapshot {
        val reply = ImCrypto.json((message.content as? TextMessage)?.extra).optJSONObject("reply") ?: return ReplySnapshot()
        return ReplySnapshot(
            reply.optString("sender"),
            reply.optString("content"),
            reply.optString("mediaType"),
            reply.optString("messageUid"),
            reply.optLong("messageId")
        )
    }

    fun clearUnread(type: Conversation.ConversationType, targetId: String, callback: (Boolean) -> Unit) {
        client.clearMessagesUnreadStatus(type, targetId, result(callback))
    }

    fun clearUnreadBefore(type: Conversation.ConversationType, targetId: String, timestamp: Long, callback: (Boolean) -> Unit) {
        client.clearMessagesUnreadStatus(type, targetId, timestamp, object : RongIMClient.OperationCallback() {
            override fun onSuccess() = callback(true)

            override fun onError(e: RongIMClient.ErrorCode) = callback(false)
        })
    }

    fun clearLocalHistory(type: Conversation.ConversationType, targetId: String, callback: ((Boolean) -> Unit)? = null) {
        client.clearMessages(type, targetId, result { callback?.invoke(it) })
    }

    private fun result(callback: (Boolean) -> Unit) = object : RongIMClient.ResultCallback<Boolean>() {
        override fun onSuccess(t: Boolean) = callback(t)

        override fun onError(e: RongIMClient.ErrorCode) = callback(false)
    }

    private fun send(targetId: String, type: Conversation.ConversationType, content: MessageContent, done: (Message?, Int?) -> Unit) {
        content.userInfo = me
        client.sendMessage(Message.obtain(targetId, type, content), object : RongIMClient.SendMessageCallback {
            override fun onSuccess(message: Message) = done(message, null)

            override fun onError(message: Message, e: RongIMClient.ErrorCode) = done(null, e.value)
        })
    }
}
