/*
 * Fetches a group's media URLs, either refreshing the given messages or reading recent history,
 * and passes them on only if the session token is unchanged.
 */
package com.cynoza.qkyz.presentation

import com.drake.net.Get
import com.drake.net.Post
import com.dorvetor.qyty.data.GroupHistoryMessage
import com.dorvetor.qyty.data.GroupMediaRefreshData
import com.dorvetor.tybase.cache.UserCache
import kotlinx.coroutines.CoroutineScope
import org.json.JSONArray
import unnamed.MathUtils

internal suspend fun KChatRoomViewModel.refreshTestMediaUrls(
    scope: CoroutineScope,
    messageUids: List<String>,
    targetId: Long,
    session: String,
    onResult: (List<String>) -> Unit,
    gateKey: String
) {
    try {
        val mediaUrls: List<String>
        // Blank and duplicate uids are dropped and at most 100 are kept, so ["a","","a"] becomes
        // ["a"].
        val validUids = messageUids.filter { it.isNotBlank() }.distinct().take(100)
        if (validUids.isEmpty()) {
            val messages = scope.Get<List<GroupHistoryMessage>>(MathUtils.groupPath(targetId)) {
                param("limit", 100)
            }.await()
            mediaUrls = messages.map { msg -> msg.mediaUrl }
        } else {
            val refresh = scope.Post<GroupMediaRefreshData>("${MathUtils.groupPath(targetId)}/media-refresh") {
                param("messages", JSONArray(validUids).toString())
            }.await()
            // Each refreshed item adds its media URL and then its thumb URL, so 3 items yield 6
            // entries.
            mediaUrls = refresh.items.flatMap { listOf(it.mediaUrl, it.thumbUrl) }
        }
        // Only deliver results while the requesting session is still the current one
        if (session == UserCache.getInstance().token) {
            onResult(mediaUrls)
        }
    } finally {
        // The gate key is released even when a request throws.
        testMediaGate.finish(gateKey)
    }
}
