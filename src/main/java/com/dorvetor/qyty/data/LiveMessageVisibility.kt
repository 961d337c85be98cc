/*
 * Decides which message-center items stay visible to a user who has not purchased any anchor,
 * hiding live-room notices and anchor or fan-group conversations. homeVisible applies the
 * per-notice and per-conversation checks to a copy of the home data, and a true purchase flag
 * skips all filtering.
 */
package com.dorvetor.qyty.data

object LiveMessageVisibility {
    fun isLiveTarget(type: String, url: String): Boolean {
        val normalizedType = type.trim().lowercase()
        val normalizedUrl = url.trim()
        // Type matching ignores case and surrounding spaces, so " Live_Room " counts as a live
        // target.
        return normalizedType in setOf("live", "live_room", "live_detail", "anchor_live", "live_started") ||
            normalizedUrl.startsWith("app://live", ignoreCase = true)
    }

    fun noticeVisible(summary: ImMessageSummary, hasPurchasedAnyAnchor: Boolean): Boolean {
        if (hasPurchasedAnyAnchor) return true
        // A notice without a target is always kept.
        val target = summary.target ?: return true
        return !isLiveTarget(target.type, target.url)
    }

    fun conversationVisible(conversation: MessageConversation, hasPurchasedAnyAnchor: Boolean): Boolean {
        if (hasPurchasedAnyAnchor) return true
        if (conversation.isFanGroup == 1 || conversation.isAnchor == 1) return false
        // At this point isAnchor is not 1, so a "private" conversation passes only when isAnchor
        // is exactly 0 (for example, 2 is hidden), while any other type passes.
        return !conversation.type.equals("private", ignoreCase = true) || conversation.isAnchor == 0
    }

    fun homeVisible(data: MessageHomeData, hasPurchasedAnyAnchor: Boolean): MessageHomeData {
        if (hasPurchasedAnyAnchor) return data
        return data.copy(
            conversations = data.conversations.filter { conversationVisible(it, hasPurchasedAnyAnchor) },
            notices = data.notices.filter { noticeVisible(it, hasPurchasedAnyAnchor) }
        )
    }
}
