/*
 * Loads a live room's recent chat history and converts each item to a chat message, writing the
 * result to the model only for the latest request.
 */
package com.cynoza.qkyz.presentation

import com.drake.net.Get
import com.dorvetor.qyty.api.HostManager
import com.dorvetor.qyty.data.LiveChatHistoryItem
import kotlinx.coroutines.CoroutineScope

/**
 * 拉聊天室最近聊天记录，limit 限制在 1..50。
 * 仅当 requestKey 仍为最新请求时写入结果。
 */
suspend fun CoroutineScope.fetchLiveChatHistory(
    model: KLiveViewModel,
    requestKey: String,
    liveId: Int,
    roomId: String,
    limit: Int,
) {
    val url = "${HostManager.currentHost}/api" + "/live/chat/history"
    val items = Get<List<LiveChatHistoryItem>>(url) {
        param("live_id", liveId)
        param("chatroom_id", roomId)
        // Out-of-range limits are clamped, so 0 becomes 1 and 80 becomes 50.
        param("limit", limit.coerceIn(1, 50))
    }.await()
    if (model.liveChatHistoryRequestKey == requestKey) {
        model.liveChatHistory.value = items.map { it.toLiveChatMessage() }
    }
}
