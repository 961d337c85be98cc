/*
 * Builds group chat URLs under the authenticated host and wraps each REST call as a suspend
 * function that awaits the drake net Get or Post. base() reads HostManager on every call, so a
 * host switch applies to the next request. Most calls return the parsed body. quitGroup and
 * recallMessage ignore the body and return true once the request completes. The top-level helpers
 * compose paths and set a member page's total.
 */
package com.cynoza.qkyz.presentation

import com.drake.net.Get
import com.drake.net.Post
import com.dorvetor.qyty.api.HostManager
import com.dorvetor.qyty.data.GroupHistoryMessage
import com.dorvetor.qyty.data.ImGroup
import com.dorvetor.qyty.data.ImGroupMember
import com.dorvetor.qyty.data.PageData
import kotlinx.coroutines.coroutineScope
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import unnamed.MathUtils

typealias KJavaGroupDetailResponse = ImGroup
typealias KJavaGroupMemberModel = ImGroupMember

/** [host] + the path parts, without a doubled or trailing slash. */
internal fun filterEndPath(host: String, vararg parts: String): String =
    parts.fold(host.trimEnd('/')) { acc, p -> acc + "/" + p.trim('/') }

/** The group's message history path. */
internal fun groupHistoryPath(groupId: Long): String = GroupApi.messagesUrl(groupId)

/**
 * Returns the same URL as groupHistoryPath, reachable as an extension on MathUtils.
 */
internal fun MathUtils.groupPath(groupId: Long): String = GroupApi.messagesUrl(groupId)

/** A member page with its head count in total. */
fun PageData<ImGroupMember>.normalizedWithTotal(): PageData<ImGroupMember> =
    copy(total = resolvedMemberCount()?.toInt() ?: list.size)

/** The group chat REST calls (/api/social/groups). */
object GroupApi {
    // Plain holder for a history page; the history call builds it only after the request has
    // returned.
    data class History(val success: Boolean, val list: List<GroupHistoryMessage>)

    @Serializable
    data class MediaItem(
        @SerialName("message_uid") val messageUid: String = "",
        @SerialName("media_url") val mediaUrl: String = "",
    )

    @Serializable
    data class MediaItems(val items: List<MediaItem> = emptyList())

    // Uses the authenticated host when there is one, else the current host; every URL below starts
    // here.
    private fun base() = "${HostManager.getAuthenticatedHostOrCurrent()}/api/social/groups"

    fun membersUrl(groupId: Long) = "${base()}/$groupId/members"

    // groupHistoryPath delegates to this, so both give the same messages URL.
    fun messagesUrl(groupId: Long) = "${base()}/$groupId/messages"

    suspend fun getGroupDetail(groupId: Long): ImGroup = coroutineScope { Get<ImGroup>("${base()}/$groupId").await() }

    suspend fun getGroupMembers(groupId: Long, page: Int, limit: Int): PageData<ImGroupMember>? = coroutineScope {
        Get<PageData<ImGroupMember>>(membersUrl(groupId)) {
            param("page", page)
            param("limit", limit)
        }.await()
    }

    // The limit is clamped before sending. For example, 0 becomes 1 and 500 becomes 100, while
    // page is sent unchanged.
    suspend fun getChatHistory(groupId: Long, page: Int, limit: Int): History = coroutineScope {
        val list = Get<List<GroupHistoryMessage>>("${base()}/$groupId/messages") {
            param("page", page)
            param("limit", limit.coerceIn(1, 100))
        }.await()
        // success is always true here, because the History is created only after await returns.
        History(true, list)
    }

    /** The fresh media URL of each asked message uid (null where the server has none). */
    suspend fun refreshTestMediaUrls(messageIds: List<String>, groupId: Long, token: String): Map<String, String?> = coroutineScope {
        // Server items are keyed by message_uid; if two items share a uid, the later one wins.
        val items = Post<MediaItems>("${base()}/$groupId/messages/media-refresh") {
            param("messages", messageIds.joinToString(","))
            param("token", token)
        }.await().items.associate { it.messageUid to it.mediaUrl }
        // Each asked id maps to the server's URL, or null when no item came back for it. Example:
        // asking ["a","b"] when only "a" returns gives {a=url, b=null}. An item whose media_url
        // was missing maps to "", not null.
        messageIds.associateWith { items[it] }
    }

    /** Mirrors a text sent through the IM into the server's group history; the stored message. */
    suspend fun postMessage(groupId: Long, text: String): GroupHistoryMessage = coroutineScope {
        Post<GroupHistoryMessage>("${base()}/$groupId/messages") { param("content", text) }.await()
    }

    // The response text is discarded; true means the request completed.
    suspend fun quitGroup(groupId: Long): Boolean = coroutineScope {
        Post<String>("${base()}/$groupId/quit").await()
        true
    }

    suspend fun reportGroup(groupId: Long, reason: String): String? = coroutineScope {
        Post<String>("${base()}/$groupId/report") { param("reason", reason) }.await()
    }

    // Sends message_id, message_uid and the receiver argument as sender_uid, then returns true
    // once the post completes.
    suspend fun recallMessage(groupId: Long, messageId: Long, messageUuid: String, receiver: Long): Boolean = coroutineScope {
        Post<String>("${base()}/$groupId/messages/recall") {
            param("message_id", messageId)
            param("message_uid", messageUuid)
            param("sender_uid", receiver)
        }.await()
        true
    }
}
