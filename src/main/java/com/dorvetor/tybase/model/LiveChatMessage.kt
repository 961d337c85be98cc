package com.dorvetor.tybase.model

import kotlinx.serialization.Serializable

/** One live chat room line, from the IM or from the server's chat history. */
@Serializable
data class LiveChatMessage(
    val levelLabel: String = "",
    val name: String = "",
    val content: String = "",
    val role: ChatRole = ChatRole.USER,
    val sentTime: Long = 0L,
    val senderId: String = "",
    val messageUid: String = "",
    val isSystem: Boolean = false,
    val isNotice: Boolean = false,
    val messageType: String = ""
) {
    val level: String get() = levelLabel
}
