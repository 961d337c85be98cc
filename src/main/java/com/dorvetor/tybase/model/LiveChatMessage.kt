package com.dorvetor.tybase.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** One live chat room message as the chat list shows it (also the chat history's rows). */
@Serializable
data class LiveChatMessage(
    @SerialName("level_label") val levelLabel: String = "",
    val name: String = "",
    val content: String = "",
    @SerialName("sender_id") val senderId: String = "",
    @SerialName("sent_time") val sentTime: Long = 0L,
    val role: ChatRole = ChatRole.USER,
    val level: String = "",
    @SerialName("is_system") val isSystem: Boolean = false,
    @SerialName("is_notice") val isNotice: Boolean = false,
    @SerialName("message_uid") val messageUid: String = "",
)
