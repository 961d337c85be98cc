/*
 * Serializable chat message value with defaults for every field, including optional quoted-reply
 * fields and a local send status; computed properties derive reply presence, reply preview text,
 * image display and send state.
 */
package com.dorvetor.qyty.data

import kotlinx.serialization.Serializable

@Serializable
data class SocialChatMessage(
    val sender: String = "",
    val senderUid: Long = 0,
    val avatar: String = "",
    val content: String = "",
    val messageType: String = "text",
    val imageUrl: String = "",
    val sentTime: Long = 0,
    val messageUid: String = "",
    val serverMessageId: Long = 0,
    val replySender: String = "",
    val replyContent: String = "",
    val replyMediaType: String = "",
    val replyMessageUid: String = "",
    val replyMessageId: Long = 0,
    val isMine: Boolean = false,
    val isSystem: Boolean = false,
    val sendStatus: String = SEND_STATUS_SENT,
) {
    /**
     * Any non-blank reply field or a positive replyMessageId marks a reply.
     */
    val hasReply: Boolean
        get() = replySender.isNotBlank() ||
            replyContent.isNotBlank() ||
            replyMediaType.isNotBlank() ||
            replyMessageUid.isNotBlank() ||
            replyMessageId > 0

    val replySummary: String
        get() = replyContent.ifBlank {
            // Blank reply content falls back to a label by media type: " Audio " trims and
            // lowercases to "audio", giving "[语音]".
            when (replyMediaType.trim().lowercase()) {
                "image" -> "[图片]"
                "video" -> "[视频]"
                "voice", "audio" -> "[语音]"
                "file" -> "[文件]"
                else -> "[原消息]"
            }
        }

    /**
     * An image type with a blank imageUrl is not treated as an image.
     */
    val isImage: Boolean
        get() = messageType.equals("image", ignoreCase = true) && imageUrl.isNotBlank()

    val isSendFailed: Boolean
        get() = sendStatus == SEND_STATUS_FAILED

    val isSending: Boolean
        get() = sendStatus == SEND_STATUS_SENDING

    companion object {
        /**
         * Statuses match exactly; any other value reads as neither sending nor failed.
         */
        const val SEND_STATUS_SENDING: String = "sending"
        const val SEND_STATUS_SENT: String = "sent"
        const val SEND_STATUS_FAILED: String = "failed"
    }
}
