/*
 * Groups conversations, notices and discover groups; any field missing from serialized input
 * decodes to an empty list through its default.
 */
package com.dorvetor.qyty.data

import kotlinx.serialization.Serializable

@Serializable
data class MessageHomeData(
    val conversations: List<MessageConversation> = emptyList(),
    val notices: List<ImMessageSummary> = emptyList(),
    val discoverGroups: List<ImGroup> = emptyList()
)
