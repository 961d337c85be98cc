package com.cynoza.qkyz.presentation

import com.dorvetor.qyty.data.MessageConversation

internal class KConversationReadState<S : Any?>(
    private val identity: () -> S?
) {
    private val acknowledged = mutableMapOf<Pair<String, String>, Long>()
    private var owner: S? = null

    @Synchronized
    fun acknowledge(type: String, targetId: String, beforeMs: Long) {
        checkOwner()
        val normalized = type.lowercase()
        val key = normalized to targetId
        // Keeps the highest watermark, so a late or repeated report never moves it backwards.
        acknowledged[key] = maxOf(acknowledged[key] ?: 0L, beforeMs)
    }

    @Synchronized
    fun unread(conversation: MessageConversation, fallbackUnread: Int = 0, fallbackUpdatedAt: Long = 0L): Int {
        fun remaining(acknowledgedAt: Long, remoteUnread: Int, updatedAt: Long): Int {
            // Timestamps below 1e12 are taken as seconds
            val updatedAtMs = if (updatedAt in 1L until 1_000_000_000_000L) {
                updatedAt * 1000
            } else {
                updatedAt
            }
            // When updatedAt is 0 the last update is unknown, so an acknowledgement cannot clear
            // the count.
            if (updatedAtMs > 0 && acknowledgedAt >= updatedAtMs) return 0
            return if (remoteUnread < 0) 0 else remoteUnread
        }

        checkOwner()
        val type = conversation.type.lowercase()
        // Group keys use the numeric id, so acknowledge must be given the same form for groups.
        val targetId = if (type == "group") conversation.id.toString() else conversation.targetId
        val acknowledgedAt = acknowledged[type to targetId] ?: 0L
        return maxOf(
            remaining(acknowledgedAt, conversation.unread, conversation.updatedAt),
            remaining(acknowledgedAt, fallbackUnread, fallbackUpdatedAt)
        )
    }

    /**
     * Called only from synchronized methods; when the identity changes, all acknowledgements are
     * dropped.
     */
    fun checkOwner() {
        val current = identity()
        if (owner == current) return
        owner = current
        acknowledged.clear()
    }
}
