package com.cynoza.qkyz.presentation

import com.drake.net.Get
import com.dorvetor.qyty.data.GroupHistoryMessage
import kotlinx.coroutines.coroutineScope

internal suspend fun KChatRoomViewModel.fetchHistory(
    groupId: Long,
    versionAtStart: Long,
    limit: Int
) = coroutineScope {
    val response = Get<List<GroupHistoryMessage>>(groupHistoryPath(groupId)) {
        // Clamped to 1..100, so 0 sends 1 and 500 sends 100.
        param("limit", limit.coerceIn(1, 100))
    }.await()
    // Drop the result if the owner changed or a newer request was started meanwhile
    if (currentOwner() && versionAtStart == historyVersion) {
        // Set only with an accepted result, so a stale response leaves it unchanged.
        historyLoaded = true
        historyMessages.value = response
    }
}
