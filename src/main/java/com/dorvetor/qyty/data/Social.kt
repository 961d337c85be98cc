package com.dorvetor.qyty.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** A paged list answer: `{list, total, hasMore}`. */
@Serializable
data class PageData<T>(
    val list: List<T> = emptyList(),
    val total: Int = 0,
    val page: Int = 1,
    val hasMore: Boolean = false,
    val memberCount: Int? = null,
) {
    /** A group member page's head count: memberCount, else a positive total. */
    fun resolvedMemberCount(): Long? = (memberCount ?: total.takeIf { it > 0 })?.toLong()
}

/** A row of the message home: a private chat or a group chat. */
@Serializable
data class MessageConversation(
    val id: Long = 0L,
    val type: String = "",
    val targetId: String = "",
    val title: String = "",
    val avatar: String = "",
    val preview: String = "",
    val unread: Int = 0,
    val updatedAt: Long = 0L,
    val isOfficial: Int = 0,
    val isAnchor: Int = 0,
    val isFanGroup: Int = 0,
    val hidden: Int = 0,
)

/** A notice (system, match, live...) with the page it opens. */
@Serializable
data class ImMessageSummary(
    val id: Long = 0L,
    val category: String = "",
    val title: String = "",
    val preview: String = "",
    val unread: Int = 0,
    val updatedAt: Long = 0L,
    val time: String = "",
    val dateText: String = "",
    val target: Target? = null,
    val matchId: String = "",
    val matchTimestamp: Long = 0L,
    val league: String = "",
    val homeTeam: String = "",
    val awayTeam: String = "",
    val homeLogo: String = "",
    val awayLogo: String = "",
    val anchorAvatars: List<String> = emptyList(),
    val anchorTotalCount: Int = 0,
) {
    @Serializable
    data class Target(val type: String = "", val url: String = "")
}

/** A chat group; fan groups belong to an anchor. */
@Serializable
data class ImGroup(
    val id: Long = 0L,
    val name: String = "",
    val type: String = "",
    val icon: String = "",
    val cover: String = "",
    val announcement: String = "",
    val memberCount: Int = 0,
    val joined: Boolean = false,
    val rongGroupId: String = "",
    val anchor: ImGroupMember? = null,
) {
    fun isFanGroup(): Boolean = type.equals("fan", ignoreCase = true) || anchor != null
}

@Serializable
data class ImGroupMember(
    val uid: Long = 0L,
    val nickname: String = "",
    val avatar: String = "",
    val role: String = "member",
)

/** Whether the user may message [toUid] privately, and why not. */
@Serializable
data class ImPrivateAllow(
    val toUid: Long = 0L,
    val allowed: Boolean = false,
    val mode: String = "",
    val reason: String = "",
    val remaining: Int = -1,
)

/** The end-to-end key of a private chat. */
@Serializable
data class PrivateChatCryptoKey(
    val toUid: Long = 0L,
    val peerUid: Long = 0L,
    val enabled: Boolean = false,
    val keyVersion: String = "",
    val key: String = "",
    val expireAt: Long = 0L,
)

/** A private chat history message. */
@Serializable
data class PrivateMessageItem(
    val id: Long = 0L,
    val fromUid: Long = 0L,
    val toUid: Long = 0L,
    val isFromPeer: Boolean = false,
    val isRead: Int = 0,
    val content: String = "",
    val messageType: String = "text",
    val imageUrl: String = "",
    val mediaUrl: String = "",
    val sentTime: Long = 0L,
    val messageUid: String = "",
    val replySender: String = "",
    val replyContent: String = "",
    val replyMediaType: String = "",
    val replyMessageUid: String = "",
    val replyMessageId: Long = 0L,
) {
    val displayImageUrl: String get() = imageUrl.ifBlank { mediaUrl }
}

/** A group chat history message from the server. */
@Serializable
data class GroupHistoryMessage(
    val id: Long = 0L,
    @SerialName("sender_uid") val senderUid: Long = 0L,
    @SerialName("sender_name") val senderName: String = "",
    @SerialName("sender_avatar") val senderAvatar: String = "",
    val content: String = "",
    @SerialName("message_type") val messageType: String = "text",
    @SerialName("media_url") val mediaUrl: String = "",
    @SerialName("thumb_url") val thumbUrl: String = "",
    @SerialName("sent_time") val sentTime: Long = 0L,
    @SerialName("message_uid") val messageUid: String = "",
    @SerialName("reply_sender") val replySender: String = "",
    @SerialName("reply_content") val replyContent: String = "",
    @SerialName("reply_media_type") val replyMediaType: String = "",
    @SerialName("reply_message_uid") val replyMessageUid: String = "",
    @SerialName("reply_message_id") val replyMessageId: Long = 0L,
)

/** Moderation answer for a chat text; [text] is what may be sent. */
@Serializable
data class TextCheckResult(
    val code: Int = 1,
    val ok: Boolean = true,
    val text: String = "",
    val message: String = "",
    val errorMsg: String = "",
    val reason: String = "",
)
