package com.cynoza.qkyz.presentation

import com.drake.net.Get
import com.drake.net.Post
import com.cynoza.qkyz.foundation.event.KFlowEvent
import com.dorvetor.qyty.api.HostManager
import com.dorvetor.qyty.data.ImMessageSummary
import com.dorvetor.qyty.data.MessageConversation
import com.dorvetor.qyty.data.MessageUnreadChangedEvent
import com.dorvetor.qyty.data.PageData
import com.dorvetor.tybase.cache.UserCache
import com.dorvetor.tybase.model.AccountIdentity
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.coroutineScope

typealias GroupPageData = PageData<MessageConversation>
typealias NoticePageData = PageData<ImMessageSummary>
typealias KMessageDto = com.dorvetor.qyty.data.PrivateMessageItem

private fun messageApi(path: String) = HostManager.getAuthenticatedHostOrCurrent() + "/api/message" + path

private fun checkOwner(identity: AccountIdentity) {
    if (!UserCache.getInstance().isCurrentIdentity(identity)) throw CancellationException("Message owner changed")
}

/** The user's group conversations, page by page (hidden ones included), cached until invalidated. */
object KMessageGroupRepository {
    private val pages = HashMap<Pair<AccountIdentity, Int>, GroupPageData>()

    suspend fun load(identity: AccountIdentity, page: Int, size: Int): GroupPageData? {
        synchronized(pages) { pages[identity to page] }?.let { return it }
        val data = coroutineScope {
            Get<GroupPageData>(messageApi("/conversations")) {
                param("type", "group")
                param("page", page)
                param("limit", size)
                param("include_hidden", "true")
            }.await()
        }
        checkOwner(identity)
        synchronized(pages) { pages[identity to page] = data }
        return data
    }

    fun invalidate() = synchronized(pages) { pages.clear() }
}

/** A page of notices of one category; the first page of a category read on entry is marked read. */
object KMessageNoticeRepository {
    suspend fun load(identity: AccountIdentity, type: String, page: Int, size: Int): NoticePageData? =
        KSubscriptionNoticeReadPolicy.load(
            type,
            page,
            {
                coroutineScope {
                    Get<NoticePageData>(messageApi("/notices")) {
                        param("type", type)
                        param("page", page)
                        param("limit", size)
                    }.await()
                }
            },
            { UserCache.getInstance().isCurrentIdentity(identity) },
            { KMessageNoticeReadActionRepository.markRead(identity, type, "") },
        )
}

object KMessageMembershipRepository {
    /** Joins the group; the server's answer, or null when the owner changed meanwhile. */
    suspend fun join(identity: AccountIdentity, teamId: Long): String? {
        val answer = coroutineScope {
            Post<String>(HostManager.getAuthenticatedHostOrCurrent() + "/api/social/groups/$teamId/join").await()
        }
        return answer.takeIf { UserCache.getInstance().isCurrentIdentity(identity) }
    }
}

object KMessageNoticeReadActionRepository {
    /** Marks the notices (all of the type when ids is blank) read and announces the unread change. */
    suspend fun markRead(identity: AccountIdentity, type: String, ids: String): Boolean {
        coroutineScope {
            Post<String>(messageApi("/notices/read")) {
                param("type", type)
                if (ids.isNotBlank()) param("ids", ids)
            }.await()
        }
        checkOwner(identity)
        KMessageHomeRepository.invalidate()
        KFlowEvent.postNow(MessageUnreadChangedEvent)
        return true
    }
}

/** Restores a hidden conversation on the server so it shows again in the message list. */
object KConversationBridgeStore {
    suspend fun restoreConversation(targetId: String, chatType: String, callback: (Boolean) -> Unit) {
        val ok = runCatching {
            coroutineScope {
                Post<String>(messageApi("/conversations/restore")) {
                    param("type", chatType)
                    param("targetId", targetId)
                }.await()
            }
        }.onFailure { if (it is CancellationException) throw it }.isSuccess
        if (ok) KMessageHomeRepository.invalidate()
        callback(ok)
    }
}

/**
 * One snapshot per owner (identity + ownerKey): [cached] gives it while the owner is unchanged,
 * [request] fetches a fresh one and keeps it if the owner is still current.
 */
class KSessionSnapshotStore<T>(
    private val identity: () -> AccountIdentity,
    private val scope: (AccountIdentity, () -> Unit) -> Boolean,
    private val offline: suspend () -> T,
    private val ownerKey: () -> String,
) {
    private var snapshot: Triple<AccountIdentity, String, T>? = null

    @Synchronized
    fun cached(): T? = snapshot?.takeIf { it.first == identity() && it.second == ownerKey() }?.third

    @Synchronized
    fun invalidate() {
        snapshot = null
    }

    suspend fun request(): T {
        val owner = identity()
        val key = ownerKey()
        val fresh = offline()
        scope(owner) { synchronized(this) { snapshot = Triple(owner, key, fresh) } }
        return fresh
    }
}
