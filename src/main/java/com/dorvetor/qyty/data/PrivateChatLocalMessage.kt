/*
 * Serializable record of one locally kept chat message; defaults let JSON entries missing fields
 * still decode.
 */
package com.dorvetor.qyty.data

import kotlinx.serialization.Serializable

@Serializable
data class PrivateChatLocalMessage(
    val toUid: Long = 0L,
    val sender: String = "",
    val avatar: String = "",
    val content: String = "",
    val messageType: String = "text",
    val imageUrl: String = "",
    val sentTime: Long = 0L,
    val isMine: Boolean = true
)
