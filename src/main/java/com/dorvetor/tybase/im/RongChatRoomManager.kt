/*
 * Keeps one RongIMClient connection, the user's chat identity and per-room keys in process-wide
 * state, and routes IM traffic in both directions. connect records the token on success, and the
 * status listener set in init clears it on kicks, bad tokens, blocks and sign-out, so
 * isConnectedWithToken can tell whether a new connect is needed. Outgoing room text goes through
 * send, which attaches the identity as extra JSON and seals plain text when the room has a key.
 * The single receive listener turns chat room texts into LiveChatMessage for onMessage, and system
 * texts into events posted through KFlowEvent. Mute and kick errors from join or send reach
 * onBlocked with the room id.
 */
package com.dorvetor.tybase.im

import android.content.Context
import android.net.Uri
import android.util.Log
import com.cynoza.qkyz.foundation.event.KFlowEvent
import com.cynoza.qkyz.foundation.event.KMatchRemindEvent
import com.cynoza.qkyz.foundation.event.KSiteNoticeEvent
import com.dorvetor.tybase.model.ChatRole
import com.dorvetor.tybase.model.LiveChatMessage
import io.rong.imlib.IRongCoreEnum
import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Conversation
import io.rong.imlib.model.Message
import io.rong.imlib.model.UserInfo
import io.rong.message.TextMessage
import java.util.concurrent.ConcurrentHashMap
import org.json.JSONObject
import unnamed.ConnectChatCallback
import unnamed.JoinRoomCallback

/**
 * The IM connection and the live chat rooms: one connection per process, the chat identity shown
 * to the room (name, avatar, role, level), encrypted room text, the room message listener, and the
 * system messages that carry match reminders and site notices.
 */
object RongChatRoomManager {
    private const val TAG = "RongChatRoom"
    /**
     * Body of the room entry notice, sent with type "live_entry" and never sealed.
     */
    private const val ENTRY_TEXT = "进入了直播间"
    /**
     * Error names that mean muted or kicked. Matching by name lets one set cover both error enums
     * checked below.
     */
    private val BLOCKED = setOf("FORBIDDEN_IN_CHATROOM", "KICKED_FROM_CHATROOM")
    /**
     * Looked up on each use rather than stored.
     */
    private val client get() = RongIMClient.getInstance()
    /**
     * Room id to (key version, key). The concurrent map lets setChatCryptoKey, send and the
     * receive path use it without a lock.
     */
    private val roomKeys = ConcurrentHashMap<String, Pair<String, String>>()

    /**
     * Trimmed token of the last successful connect; empty means no token is known to be live.
     */
    @Volatile private var connectedToken = ""
    @Volatile private var userId = ""
    @Volatile private var userName = ""
    @Volatile private var userAvatar = ""
    @Volatile private var userRole = ChatRole.USER
    /**
     * The role and level below are copied into the extra of every outgoing room message.
     */
    @Volatile private var userLevel = 0
    @Volatile private var appPackage = ""
    @Volatile private var onMessage: ((LiveChatMessage) -> Unit)? = null
    @Volatile private var onBlocked: ((String) -> Unit)? = null
    private var listening = false

    @get:JvmName("currentUserIdValue")
    val currentUserId: String get() = userId.ifBlank { client.currentUserId.orEmpty() }

    @get:JvmName("currentUserNameValue")
    val currentUserName: String get() = userName

    val currentUserLevel: Int get() = userLevel

    fun getCurrentUserId(): String = currentUserId

    fun getCurrentUserName(): String = userName

    fun getCurrentUserRole(): ChatRole = userRole

    /**
     * Call before connect; the status listener installed here is the only place that clears the
     * token on kicks.
     */
    fun init(context: Context, appKey: String) {
        RongIMClient.init(context, appKey)
        client.setConnectionStatusListener { onConnectionStatusChanged(it) }
    }

    fun setCurrentAppPackageName(packageName: String) {
        appPackage = packageName
    }

    @JvmStatic
    fun onConnectionStatusChanged(status: RongIMClient.ConnectionStatusListener.ConnectionStatus) {
        // Statuses are compared by name. Other statuses keep the token, but isConnectedWithToken
        // still needs CONNECTED.
        if (status.name in setOf("KICKED_OFFLINE_BY_OTHER_CLIENT", "TOKEN_INCORRECT", "CONN_USER_BLOCKED", "SIGN_OUT")) connectedToken = ""
    }

    /**
     * Adapts the interface callback to a Boolean; failures are also logged with code and detail.
     */
    fun connect(token: String, callback: ((Boolean) -> Unit)? = null) {
        connect(token, object : ConnectChatCallback {
            override fun onUserConnected(userId: String?) {
                callback?.invoke(true)
            }

            override fun onConnectError(code: Int, detail: String?) {
                Log.w(TAG, "connect failed: $code $detail")
                callback?.invoke(false)
            }
        })
    }

    fun connect(token: String, callback: ConnectChatCallback) {
        // The trimmed token is both sent and stored, and isConnectedWithToken trims its argument
        // in the same way.
        val normalized = token.trim()
        client.connect(normalized, object : RongIMClient.ConnectCallback() {
            override fun onSuccess(userId: String) {
                connectedToken = normalized
                callback.onUserConnected(userId)
            }

            override fun onError(e: RongIMClient.ConnectionErrorCode) {
                callback.onConnectError(e.value, e.name)
            }
        })
    }

    fun isConnected(): Boolean =
        client.currentConnectionStatus == RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED

    /**
     * Stored "abc" with " abc " asked gives true while connected; a blank token always gives
     * false.
     */
    fun isConnectedWithToken(token: String): Boolean =
        token.isNotBlank() && isConnected() && connectedToken == token.trim()

    /** Also forgets the chat identity, which belongs to the connection's user. */
    fun disconnect() {
        // Clears the token and identity, but keeps room keys and listeners.
        connectedToken = ""
        setCurrentUser("", "")
        client.disconnect()
    }

    /**
     * A blank userId makes currentUserId fall back to the SDK's id; setting a new identity leaves
     * room keys untouched.
     */
    fun setCurrentUser(userId: String, nickname: String, avatar: String = "", role: ChatRole = ChatRole.USER, level: Int = 0) {
        this.userId = userId
        userName = nickname
        userAvatar = avatar
        userRole = role
        userLevel = level
    }

    fun setOnMessageListener(listener: ((LiveChatMessage) -> Unit)?) {
        onMessage = listener
        // Registration happens only once. Clearing the listener later keeps the SDK listener,
        // which then drops room messages because onMessage is null.
        if (listener != null) registerGlobalMessageListener()
    }

    /** Told the room id when this user is muted in or kicked from a room. */
    fun setOnChatRoomBlockedListener(listener: ((String) -> Unit)?) {
        onBlocked = listener
    }

    fun isChatRoomBlockedError(code: IRongCoreEnum.CoreErrorCode?) = code?.name in BLOCKED

    fun isChatRoomBlockedError(code: RongIMClient.ErrorCode?) = code?.name in BLOCKED

    @Synchronized
    fun registerGlobalMessageListener() {
        // The flag turns repeat calls into no-ops, so the SDK gets exactly one receive listener.
        if (listening) return
        listening = true
        client.addOnReceiveMessageListener { message, _ ->
            when (message.conversationType) {
                Conversation.ConversationType.CHATROOM -> toLiveMessage(message)?.let { onMessage?.invoke(it) }
                // System texts become events only when toNoticeEvent knows their type; other
                // conversation types are ignored.
                Conversation.ConversationType.SYSTEM -> toNoticeEvent(message)?.let { KFlowEvent.postNow(it) }
                else -> Unit
            }
            false
        }
    }

    fun joinChatRoomWithError(roomId: String, messageCount: Int, callback: JoinRoomCallback) {
        // Makes sure the receive listener exists before the room starts delivering messages.
        registerGlobalMessageListener()
        client.joinChatRoom(roomId, messageCount, object : RongIMClient.OperationCallback() {
            override fun onSuccess() = callback.onJoinSuccess(roomId)

            override fun onError(e: RongIMClient.ErrorCode) {
                // The blocked listener runs before the join failure callback.
                if (isChatRoomBlockedError(e)) onBlocked?.invoke(roomId)
                callback.onJoinFailed(e.value, e.message)
            }
        })
    }

    fun quitChatRoom(roomId: String) {
        // Passes no callback, so the outcome of quitting is not observed.
        client.quitChatRoom(roomId, null)
    }

    /** Sends text to the room, sealed when the room has a key; onError gets a line to show. */
    fun sendTextMessageWithError(roomId: String, text: String, onError: (String) -> Unit) {
        // Only failures reach onError, as a fixed text with the SDK error code; success calls
        // nothing.
        send(roomId, text, "text") { error ->
            if (error != null) onError("发送失败(${error.value})")
        }
    }

    fun sendEntryMessage(roomId: String, callback: (Boolean, String?) -> Unit) {
        send(roomId, ENTRY_TEXT, "live_entry") { error -> callback(error == null, error?.message) }
    }

    fun setChatCryptoKey(roomId: String, keyVersion: String, key: String) {
        // A later call replaces the room's key; send and decryptLiveText read it.
        roomKeys[roomId] = keyVersion to key
    }

    fun clearChatCryptoKey(roomId: String) {
        roomKeys.remove(roomId)
    }

    /** The room text opened with the room's key; the content unchanged when it can't be opened. */
    fun decryptLiveText(roomId: String, content: String, extra: String): String {
        // A room with no key returns the content unchanged.
        val key = roomKeys[roomId]?.second ?: return content
        return ImCrypto.open(key, content, ImCrypto.json(extra)) ?: content
    }

    private fun send(roomId: String, text: String, type: String, done: (RongIMClient.ErrorCode?) -> Unit) {
        // ImCrypto.seal writes alg, iv and key_version into this same object, so the content must
        // be built before extra is turned into text below.
        val extra = JSONObject().put("type", type).put("role", userRole.name).put("level", userLevel).put("app", appPackage)
        // Only type "text" is sealed; entry notices go out in plain text even in rooms with a key.
        val key = roomKeys[roomId]?.takeIf { type == "text" }
        val content = TextMessage.obtain(key?.let { ImCrypto.seal(it.second, it.first, text, extra) } ?: text)
        content.extra = extra.toString()
        // The avatar Uri is null when no avatar is set; currentUserId may come from the SDK
        // fallback.
        content.userInfo = UserInfo(currentUserId, userName, userAvatar.takeIf { it.isNotBlank() }?.let(Uri::parse))
        client.sendMessage(Message.obtain(roomId, Conversation.ConversationType.CHATROOM, content), object : RongIMClient.SendMessageCallback {
            override fun onSuccess(message: Message) = done(null)

            override fun onError(message: Message, e: RongIMClient.ErrorCode) {
                // Mute and kick errors reach onBlocked before done sees the error.
                if (isChatRoomBlockedError(e)) onBlocked?.invoke(roomId)
                done(e)
            }
        })
    }

    /**
     * A system message to this user as the event the app observes: a text whose extra holds the
     * event's "type" (match_remind or site_notice) and its other fields; the text is its content.
     */
    private fun toNoticeEvent(message: Message): Any? {
        val body = message.content as? TextMessage ?: return null
        val extra = ImCrypto.json(body.extra)
        val text = body.content.orEmpty()
        // Types other than the two known ones return null, and the message is dropped.
        return when (extra.optString("type")) {
            "match_remind" -> KMatchRemindEvent(text, extra.optString("sport"), extra.optInt("matchId"), extra.optInt("matchTime"))
            "site_notice" -> KSiteNoticeEvent(extra.optString("noticeId"), extra.optString("title"), text,
                extra.optString("targetType"), extra.optString("targetUrl"), message.uId.orEmpty())
            else -> null
        }
    }

    private fun toLiveMessage(message: Message): LiveChatMessage? {
        val body = message.content as? TextMessage ?: return null
        val extra = ImCrypto.json(body.extra)
        val raw = body.content.orEmpty()
        // Sealed text that comes back unchanged, because there is no key or the key fails, is
        // dropped rather than shown as ciphertext; unsealed text passes through.
        val text = if (ImCrypto.isSealed(extra)) decryptLiveText(message.targetId, raw, body.extra).takeIf { it != raw } ?: return null else raw
        val level = extra.optInt("level")
        return LiveChatMessage(
            levelLabel = if (level > 0) "Lv.$level" else "",
            name = body.userInfo?.name.orEmpty().ifBlank { message.senderUserId.orEmpty() },
            content = text,
            role = ChatRole.entries.firstOrNull { it.name == extra.optString("role") } ?: ChatRole.USER,
            sentTime = message.sentTime,
            senderId = message.senderUserId.orEmpty(),
            messageUid = message.uId.orEmpty(),
            messageType = extra.optString("type", "text")
        )
    }
}
