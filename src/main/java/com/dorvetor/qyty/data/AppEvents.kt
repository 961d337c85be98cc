package com.dorvetor.qyty.data

/** Bus events (posted on KFlowEvent). */
data class AnchorFollowChangedEvent(val anchorUid: Int, val followed: Boolean)

data class PrivateChatClearedEvent(val toUid: Long)

data class GroupQuitEvent(val groupId: Long)

data class GroupChatClearedEvent(val groupId: Long)

data class GroupConversationRevivedEvent(val groupId: Long)

/** Unread counts changed somewhere; observers reload their badges. */
object MessageUnreadChangedEvent
