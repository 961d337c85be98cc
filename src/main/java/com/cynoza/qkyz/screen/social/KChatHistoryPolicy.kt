/*
 * Decides which chat messages are the same one, and merges live messages with backend history into
 * one list sorted by send time in milliseconds. Group chats merge on a single key per message.
 * Private chats first match on identity, uid or server id, and then let a backend row bridge onto
 * one live row with the same content key and a close time. Both merges drop messages sent at or
 * before the clear time.
 */
package com.cynoza.qkyz.screen.social

import com.dorvetor.qyty.data.SocialChatMessage
import kotlin.math.abs

internal object KChatHistoryPolicy {
    /**
     * Uses the uid first, then a positive server id. Only a message with neither falls back to
     * content plus send time, so two such copies match only when their millisecond times are
     * equal.
     */
    fun privateKey(message: SocialChatMessage): String = when {
        !message.messageUid.isNullOrBlank() -> "uid:${message.messageUid}"
        message.serverMessageId > 0L -> "server:${message.serverMessageId}"
        else -> "${privateContentKey(message)}|${millis(message.sentTime)}"
    }

    fun groupKey(message: SocialChatMessage): String {
        // A non-blank uid alone decides the key. Otherwise every listed field must match,
        // including the image identity or raw url.
        message.messageUid?.takeIf { it.isNotBlank() }?.let { return "uid:$it" }
        return "${message.senderUid}|${message.sender}|${millis(message.sentTime)}|" +
            "${message.messageType}|${message.content}|${KTestCosMediaUrls.identity(message.imageUrl) ?: message.imageUrl}"
    }

    // 秒级时间戳换算为毫秒，其余原样返回。
    fun millis(timestamp: Long): Long = if (timestamp in 1L until 1_000_000_000_000L) {
        // For example 1_700_000_000 becomes 1_700_000_000_000, while zero, negatives and values of
        // 10^12 or more pass through unchanged.
        timestamp * 1000L
    } else {
        timestamp
    }

    /**
     * A clear time of zero or less means nothing was cleared, and a message sent exactly at the
     * clear time is dropped.
     */
    fun afterClear(sentTime: Long, clearTime: Long): Boolean =
        clearTime <= 0L || millis(sentTime) > clearTime

    fun sameGroupMessage(
        row: SocialChatMessage,
        history: SocialChatMessage
    ): Boolean {
        // When both uids are present they settle the answer either way. Without them, every field
        // must agree, both times must be positive and the times must be at most 60 seconds apart.
        if (!row.messageUid.isNullOrBlank() && !history.messageUid.isNullOrBlank()) {
            return row.messageUid == history.messageUid
        }

        return row.senderUid == history.senderUid &&
            row.sender == history.sender &&
            row.content == history.content &&
            row.messageType == history.messageType &&
            row.isMine == history.isMine &&
            millis(row.sentTime) > 0L &&
            millis(history.sentTime) > 0L &&
            kotlin.math.abs(millis(row.sentTime) - millis(history.sentTime)) <= 60_000L
    }

    fun mergeGroup(
        live: List<SocialChatMessage>,
        backend: List<SocialChatMessage>,
        clearTime: Long
    ): List<SocialChatMessage> {
        // Live rows are added before backend rows, so a backend row with the same key replaces the
        // live one and takes over its image through withTestCosHistoryImage.
        val merged = LinkedHashMap<String, SocialChatMessage>()
        (live + backend).filter { afterClear(it.sentTime, clearTime) }.forEach { item ->
            val key = groupKey(item)
            val previous = merged[key]
            merged[key] = item.withTestCosHistoryImage(previous)
        }
        return merged.values.sortedBy { millis(it.sentTime) }
    }

    fun mergePrivate(
        live: List<SocialChatMessage>,
        backend: List<SocialChatMessage>,
        clearTime: Long,
        identity: (SocialChatMessage) -> String
    ): List<SocialChatMessage> {
        val merged = ArrayList<SocialChatMessage>()
        val indexByKey = HashMap<String, Int>()
        val indexesByContent = HashMap<String, MutableList<Int>>()
        val backendClaimed = HashSet<Int>()

        // An exact key hit replaces that row. A backend row with no hit may instead replace one
        // unclaimed row with the same content key that canBridgePrivate accepts. Anything else is
        // appended.
        fun append(item: SocialChatMessage, canMerge: Boolean) {
            if (!afterClear(item.sentTime, clearTime)) return
            val contentKey = privateContentKey(item)
            val exactIndex = indexByKey[identity(item)]
                ?: item.messageUid?.takeIf { it.isNotBlank() }?.let { indexByKey["uid:$it"] }
                ?: item.serverMessageId.takeIf { it > 0L }?.let { indexByKey["server:$it"] }
            val bridgedIndex = if (exactIndex == null && canMerge) {
                // singleOrNull gives nothing when two or more rows qualify, so an ambiguous
                // backend row is appended instead of being put on one of them.
                indexesByContent[contentKey].orEmpty().filter { index ->
                    index !in backendClaimed && canBridgePrivate(merged[index], item)
                }.singleOrNull()
            } else {
                null
            }
            val matchedIndex = exactIndex ?: bridgedIndex
            val nextItem = matchedIndex?.let { index -> item.withTestCosHistoryImage(merged[index]) } ?: item
            val final = matchedIndex?.let {
                // The merged row keeps the uid and positive server id from either side, preferring
                // the incoming ones.
                nextItem.copy(
                    messageUid = item.messageUid?.ifBlank { null } ?: merged[it].messageUid,
                    serverMessageId = item.serverMessageId.takeIf { id -> id > 0L } ?: merged[it].serverMessageId
                )
            } ?: nextItem
            val index = matchedIndex ?: merged.size
            if (matchedIndex == null) {
                merged += final
                indexesByContent.getOrPut(contentKey) { ArrayList() } += index
            } else {
                merged[index] = final
                // A bridged row is claimed so that no later backend row can bridge onto it, though
                // exact matches can still replace it.
                if (bridgedIndex != null) backendClaimed += index
            }
            // Each key of the final row is indexed, so copies that carry only one of the ids still
            // find this row.
            indexByKey[identity(final)] = index
            final.messageUid?.takeIf { it.isNotBlank() }?.let { indexByKey["uid:$it"] = index }
            final.serverMessageId.takeIf { it > 0L }?.let { indexByKey["server:$it"] = index }
        }

        live.forEach { append(it, canMerge = false) }
        backend.forEach { append(it, canMerge = true) }
        return merged.sortedBy { millis(it.sentTime) }
    }

    fun canBridgePrivate(
        row: SocialChatMessage,
        history: SocialChatMessage
    ): Boolean {
        // Different uids or different positive server ids prove two messages are distinct. Rows
        // that are still sending or have failed never bridge.
        if (!row.messageUid.isNullOrBlank() && !history.messageUid.isNullOrBlank() &&
            row.messageUid != history.messageUid
        ) return false
        if (row.serverMessageId > 0L && history.serverMessageId > 0L &&
            row.serverMessageId != history.serverMessageId
        ) return false
        if (row.isSending || row.isSendFailed || history.isSending || history.isSendFailed) return false

        val difference = abs(millis(row.sentTime) - millis(history.sentTime))
        if (row.messageUid.isNullOrBlank() && history.messageUid.isNullOrBlank() &&
            row.serverMessageId == 0L && history.serverMessageId == 0L
        ) {
            // 两条消息都没有 uid 和服务端 id 时，只有时间完全相同才视为同一条。
            return difference == 0L
        }

        // When either side has an id, times up to 5 seconds apart bridge. For example,
        // 1_700_000_000 seconds and 1_700_000_003_000 ms differ by 3_000, so they match.
        return millis(row.sentTime) > 0L &&
            millis(history.sentTime) > 0L &&
            difference <= 5_000L
    }

    /**
     * Images are keyed by the image identity, or by the raw url when that is null, so their text
     * content is ignored.
     */
    fun privateContentKey(message: SocialChatMessage): String = listOf(
        message.isMine,
        message.messageType,
        if (message.isImage) {
            KTestCosMediaUrls.identity(message.imageUrl) ?: message.imageUrl
        } else {
            message.content
        }
    ).joinToString("|")
}
