package com.dorvetor.qyty.data

import com.dorvetor.tybase.model.ChatRole
import com.dorvetor.tybase.model.LiveChatMessage
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** The key that decrypts a live room's chat and notice; expireAt in epoch seconds, 0 = never. */
@Serializable
data class LiveChatCryptoKey(
    val enabled: Boolean = false,
    @SerialName("chatroom_id") val chatroomId: String = "",
    @SerialName("key_version") val keyVersion: String = "",
    val key: String = "",
    @SerialName("expire_at") val expireAt: Long = 0L,
)

/** A live chat room history message. */
@Serializable
data class LiveChatHistoryItem(
    @SerialName("sender_id") val senderId: String = "",
    val name: String = "",
    val content: String = "",
    @SerialName("sent_time") val sentTime: Long = 0L,
    val role: String = "user",
    val level: String = "",
    @SerialName("is_system") val isSystem: Boolean = false,
    @SerialName("is_notice") val isNotice: Boolean = false,
    @SerialName("message_uid") val messageUid: String = "",
) {
    fun toLiveChatMessage(): LiveChatMessage = LiveChatMessage(
        levelLabel = level.takeIf { it.isNotBlank() && it != "0" }?.let { "Lv.$it" }.orEmpty(),
        name = name, content = content, senderId = senderId, sentTime = sentTime,
        role = ChatRole.entries.firstOrNull { it.name.equals(role, ignoreCase = true) } ?: ChatRole.USER,
        isSystem = isSystem, isNotice = isNotice, messageUid = messageUid,
    )
}

/** Answer of the live heartbeat: the room's viewer count (-1 when unknown). */
@Serializable
data class LiveHeartbeatResult(
    val viewers: Int = -1,
    @SerialName("logged_in") val loggedIn: Boolean = false,
)
