/*
 * Fetches private message history with one user and writes it to the view model's historyMessages.
 * The request leaves messages unread, and the version captured at construction lets a stale
 * response be dropped.
 */
package com.cynoza.qkyz.presentation

import com.drake.net.Get
import com.dorvetor.qyty.api.HostManager
import com.dorvetor.qyty.data.PrivateMessageItem
import com.dorvetor.tybase.cache.UserCache
import com.dorvetor.tybase.model.AccountIdentity
import kotlinx.coroutines.CoroutineScope

private class FetchHistoryAction(
    private val owner: AccountIdentity,
    private val version: Long,
    private val model: KChatViewModel,
    private val toUid: Long,
    private val limit: Int
) {
    suspend fun invoke(scope: CoroutineScope) {
        // Skips the network call entirely if the account has switched since this action was
        // created.
        if (!UserCache.instance.isCurrentIdentity(owner)) {
            return
        }
        val path = HostManager.getAuthenticatedHostOrCurrent() + "/api/social" + "/private/messages"
        val items = scope.Get<List<PrivateMessageItem>>(path) {
            param("toUid", toUid)
            param("limit", limit)
            param("markRead", false)
        }.await()
        // Drop the result if a newer history request has started meanwhile
        if (version == model.historyVersion) {
            UserCache.instance.withCurrentIdentity(owner) {
                model.historyMessages.value = items
            }
        }
    }
}
