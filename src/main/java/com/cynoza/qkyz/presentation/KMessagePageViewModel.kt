/*
 * Holds the message screen's observable state (home summary, group page, notice page and
 * deleted-conversation event) and fills it from repositories and direct POST requests run through
 * launch. Every operation snapshots the account identity when it starts. It discards its result or
 * callback if that identity is no longer current when the work finishes, so work started for one
 * account does not publish into another's session. The home fetch also keeps a revision counter
 * and one tracked job, so only the latest request may write homeData. Joining a group, clearing
 * notice unread state and deleting a conversation invalidate the home cache, and clearNoticeUnread
 * also triggers the reload itself.
 */
package com.cynoza.qkyz.presentation

import com.drake.net.Post
import com.cynoza.qkyz.foundation.vm.KBaseViewModel
import com.dorvetor.qyty.api.HostManager
import com.dorvetor.qyty.data.MessageHomeData
import com.dorvetor.tybase.cache.UserCache
import com.dorvetor.tybase.model.AccountIdentity
import kotlinx.coroutines.Job
import unnamed.MessageDeleteConversationResult
import unnamed.MutableLiveValue

class KMessagePageViewModel : KBaseViewModel() {
    val homeData = MutableLiveValue<MessageHomeData?>()
    val groupConversationPage = MutableLiveValue<GroupPageData?>()
    val noticePage = MutableLiveValue<NoticePageData?>()
    val conversationDeleteResult = MutableLiveValue<MessageDeleteConversationResult?>()

    /**
     * Identity the current homeData belongs to; compared on each fetchHome to decide whether a
     * running fetch can be reused and whether old data must be cleared first.
     */
    private var homeOwner: AccountIdentity? = null

    // Bumped on every home fetch so results of older fetches are ignored.
    internal var homeRevision = 0L
    /**
     * The in-flight home request, cancelled before a new one starts or when the token is blank.
     */
    private var homeJob: Job? = null

    fun fetchHome(force: Boolean = false) {
        val identity = UserCache.getInstance().identitySnapshot()

        // A blank token means no signed-in account, so the running fetch is cancelled and the
        // revision bumped so any reply already in flight is dropped, then the data is cleared.
        if (identity.token.isBlank()) {

            homeJob?.cancel()
            homeRevision += 1
            homeData.value = null
            return
        }
        // Without force, a call for the same identity while a fetch is still running is a no-op
        // rather than a restart.
        if (!force && identity == homeOwner && homeJob?.isActive == true) {
            return
        }
        // Switching accounts clears the previous account's data before anything else is shown.
        if (homeOwner != identity) {
            homeData.value = null
        }
        homeOwner = identity

        // 检查当前会话的已读状态并更新未读数
        homeData.value?.let { current ->
            val updatedConversations = current.conversations.map { conv ->
                conv.copy(unread = KConversationReadRepository.unread(conv))
            }
            // The existing list is republished with unread counts recomputed locally by
            // KConversationReadRepository, so read changes appear before the network reply
            // arrives.
            homeData.value = current.copy(conversations = updatedConversations)
        }

        // Example: if homeRevision is 4, this fetch takes 5; a later call takes 6, so when this
        // reply returns, 5 no longer matches and it is discarded.
        val revision = homeRevision + 1
        homeRevision = revision
        homeJob?.cancel()
        // A cached copy, when the repository returns one, is shown at once while the fresh request
        // runs.
        KMessageHomeRepository.cached()?.let { homeData.value = it }
        homeJob = launch(
            false,
            error = { error ->
                if (UserCache.getInstance().isCurrentIdentity(identity) && revision == homeRevision && homeData.value == null) {
                    homeData.value = null
                }
            },
        ) {
            val data = KMessageHomeRepository.request()
            // Both checks must pass: the same account is still signed in and no newer home fetch
            // has started since.
            if (!UserCache.getInstance().isCurrentIdentity(identity) || revision != homeRevision) return@launch
            homeData.value = data
        }
    }

    fun fetchMyGroups(page: Int, pageSize: Int = 20) {
        val identity = UserCache.getInstance().identitySnapshot()
        launch(
            false,
            error = { error ->
                if (UserCache.getInstance().isCurrentIdentity(identity)) {
                    groupConversationPage.value = null
                }
            },
        ) {
            // A null result leaves the current page untouched; only a thrown error clears it.
            val data = KMessageGroupRepository.load(identity, page, pageSize) ?: return@launch
            if (!UserCache.getInstance().isCurrentIdentity(identity)) return@launch
            groupConversationPage.value = data
        }
    }

    fun fetchNotices(type: String = "all", page: Int, pageSize: Int = 20) {
        val identity = UserCache.getInstance().identitySnapshot()
        launch(
            false,
            error = { error ->
                if (UserCache.getInstance().isCurrentIdentity(identity)) {
                    noticePage.value = null
                }
            },
        ) {
            // Same rule as group pages: null keeps the current notice page, and an error clears
            // it.
            val data = KMessageNoticeRepository.load(identity, type, page, pageSize) ?: return@launch
            if (!UserCache.getInstance().isCurrentIdentity(identity)) return@launch
            noticePage.value = data
        }
    }

    fun joinGroup(teamId: Long, callback: (Boolean) -> Unit) {
        val identity = UserCache.getInstance().identitySnapshot()
        launch(
            false,
            error = { error ->
                if (UserCache.getInstance().isCurrentIdentity(identity)) {
                    callback(false)
                }
            },
        ) {
            val token = KMessageMembershipRepository.join(identity, teamId)
            if (!UserCache.getInstance().isCurrentIdentity(identity)) return@launch
            // Only a non-null token counts as a successful join, and the callback runs before the
            // home and group caches are invalidated.
            callback(token != null)
            if (token != null) {
                KMessageHomeRepository.invalidate()
                KMessageGroupRepository.invalidate()
            }
        }
    }

    fun markNoticesRead(
        type: String = "all",
        ids: String = "",
        callback: (Boolean) -> Unit = {},
    ) {
        val identity = UserCache.getInstance().identitySnapshot()
        launch(
            false,
            error = { error ->
                if (UserCache.getInstance().isCurrentIdentity(identity)) {
                    callback(false)
                }
            },
        ) {
            // Unlike clearNoticeUnread, this path leaves the home cache and homeData untouched.
            val success = KMessageNoticeReadActionRepository.markRead(identity, type, ids)
            if (!UserCache.getInstance().isCurrentIdentity(identity)) return@launch
            callback(success)
        }
    }

    fun clearNoticeUnread(
        type: String,
        ids: String = "",
    ) {
        val identity = UserCache.getInstance().identitySnapshot()
        launch(
            false,
            error = { error ->

            },
        ) {
            Post<String>(HostManager.getAuthenticatedHostOrCurrent() + "/api/message" + "/notices/read") {
                param("type", type)
                // ids is sent only when non-blank, so the default empty string posts just the
                // type.
                if (!ids.isBlank()) {
                    param("ids", ids)
                }
            }.await()
            if (!UserCache.getInstance().isCurrentIdentity(identity)) return@launch

            // Invalidating and then forcing the refetch makes fetchHome restart even if a home
            // request is already running.
            KMessageHomeRepository.invalidate()
            fetchHome(force = true)
        }
    }

    fun deleteConversation(type: String, targetId: String) {
        val identity = UserCache.getInstance().identitySnapshot()
        // A blank type or targetId makes the call a no-op, with no request sent.
        if (type.isBlank() || targetId.isBlank()) return

        launch(
            false,
            error = { error ->

            },
        ) {
            Post<String>(HostManager.getAuthenticatedHostOrCurrent() + "/api/message" + "/conversations/delete") {
                param("type", type)
                param("targetId", targetId)
            }.await()
            if (!UserCache.getInstance().isCurrentIdentity(identity)) return@launch

            KMessageHomeRepository.invalidate()
            // Published after the home cache is invalidated, carrying the same type and targetId
            // that were posted.
            conversationDeleteResult.value = MessageDeleteConversationResult(type, targetId)
        }
    }

}
