/*
 * Holds the group chat screen's state and sends its network requests: the group detail, a page of
 * members and the chat history are published through LiveValues, and one-off actions report
 * through callbacks. Detail, members and history each bump their own version counter and cancel
 * their previous job, so only the newest request of that kind can publish. Every result is also
 * dropped once the cached signed-in identity no longer matches the one captured when the view
 * model was built. Member loading keeps its last normalized request and a failure flag, so
 * retryMembersIfFailed can replay it.
 */
package com.cynoza.qkyz.presentation

import com.drake.net.Get
import com.drake.net.Post
import com.cynoza.qkyz.foundation.vm.KBaseViewModel
import com.cynoza.qkyz.screen.social.KTestCosMediaRefreshGate
import com.dorvetor.qyty.api.HostManager
import com.dorvetor.qyty.data.TextCheckResult
import com.dorvetor.tybase.cache.UserCache
import com.dorvetor.tybase.model.AccountIdentity
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import unnamed.LiveValue
import com.dorvetor.qyty.data.GroupHistoryMessage as Message

/**
 * 群聊页状态与网络请求。加载版本、成员重试、已读、举报/退群/撤回等副作用集中在这里。
 */
class KChatRoomViewModel : KBaseViewModel() {
    /**
     * Stores the already clamped page and limit, so a replay sends exactly what the failed call
     * sent.
     */
    data class MemberRequest(val groupId: Long, val page: Int, val limit: Int)

    val groupDetail = LiveValue<KJavaGroupDetailResponse?>()
    val members = LiveValue<List<KJavaGroupMemberModel>>()
    val memberTotal = LiveValue<Int?>()
    val historyMessages = LiveValue<List<Message>?>()

    /**
     * Captured once at construction; currentOwner compares the live cache against this snapshot,
     * so responses stop publishing after an account switch.
     */
    private val owner: AccountIdentity = UserCache.getInstance().identitySnapshot()
    internal val testMediaGate = KTestCosMediaRefreshGate()
    /**
     * Each fetch takes the next number and keeps it in its closure. A response publishes only if
     * its number still equals the counter.
     */
    internal var detailVersion = 0L
    internal var historyVersion = 0L
    internal var memberVersion = 0L
    /**
     * Group whose history was last requested; together with historyLoaded it decides whether
     * skipIfLoaded may skip.
     */
    private var historyTarget = 0L
    internal var historyLoaded = false
    private var memberFetchJob: Job? = null
    private var detailJob: Job? = null
    private var historyJob: Job? = null
    internal var lastMemberRequest: MemberRequest? = null
    internal var memberFetchFailed = false

    internal fun currentOwner(): Boolean = UserCache.getInstance().isCurrentIdentity(owner)

    fun fetchGroupDetail(groupId: Long) {
        if (!currentOwner() || groupId <= 0L) return
        // Two quick calls get versions 1 and 2. If the first response still arrives, it sees 1 !=
        // 2 and is discarded even when cancel did not stop it.
        val version = detailVersion + 1
        detailVersion = version
        detailJob?.cancel()
        detailJob = launch(false, { error ->
            if (currentOwner() && version == detailVersion) groupDetail.setValue(null)
        }) {
            val detail = GroupApi.getGroupDetail(groupId)
            if (currentOwner() && version == detailVersion) groupDetail.setValue(detail)
        }
    }

    fun fetchMembers(groupId: Long, page: Int = 1, limit: Int = MAX_MEMBER_PAGE_SIZE) {
        if (!currentOwner() || groupId <= 0L) return
        val version = memberVersion + 1
        memberVersion = version
        // For example, page 0 becomes 1, limit 200 becomes 50 and limit -5 becomes 1.
        val request = MemberRequest(groupId, maxOf(1, page), limit.coerceIn(1, MAX_MEMBER_PAGE_SIZE))
        lastMemberRequest = request
        // Cleared before launching, so a retry triggered while this fetch is in flight does
        // nothing.
        memberFetchFailed = false
        memberFetchJob?.cancel()
        memberFetchJob = launch(false, {
            if (currentOwner() && version == memberVersion) memberFetchFailed = true
        }) {
            // A null or non-normalizable response counts as a failed attempt. memberFetchFailed is
            // set when every attempt fails or an exception reaches the error handler.
            repeat(MEMBER_FETCH_ATTEMPTS) { attempt ->
                val result = GroupApi.getGroupMembers(request.groupId, request.page, request.limit)?.normalizedWithTotal()
                // A superseded fetch leaves without touching members or the failure flag, which
                // now belong to the newer request.
                if (!currentOwner() || version != memberVersion) return@launch
                if (result != null) {
                    members.setValue(result.list)
                    memberTotal.setValue(result.total)
                    memberFetchFailed = false
                    return@launch
                }
                // Attempt 0 waits 500 ms and attempt 1 waits 1500 ms. Attempt 2 has no delay
                // entry, so the loop ends and the failure flag is set.
                if (attempt < MEMBER_FETCH_RETRY_DELAYS_MS.size) delay(MEMBER_FETCH_RETRY_DELAYS_MS[attempt])
            }
            if (currentOwner() && version == memberVersion) memberFetchFailed = true
        }
    }

    /**
     * Does nothing unless the latest fetch failed; the replay goes through fetchMembers and so
     * takes a fresh version.
     */
    fun retryMembersIfFailed() {
        if (!memberFetchFailed) return
        lastMemberRequest?.let { fetchMembers(it.groupId, it.page, it.limit) }
    }

    fun fetchHistory(groupId: Long, limit: Int = 100, skipIfLoaded: Boolean = false) {
        if (!currentOwner() || groupId <= 0L) return
        if (skipIfLoaded && historyTarget == groupId && historyLoaded) return
        val version = historyVersion + 1
        historyVersion = version
        // Switching groups clears the flag, so skipIfLoaded never trusts history loaded for
        // another group.
        if (historyTarget != groupId) historyLoaded = false
        historyTarget = groupId
        historyJob?.cancel()
        historyJob = launch(false, { error ->
            if (currentOwner() && version == historyVersion) historyMessages.setValue(null)
        }) {
            val result = GroupApi.getChatHistory(groupId, 1, limit)
            // A missing or unsuccessful result leaves historyMessages and historyLoaded as they
            // were; only an exception clears the messages.
            if (!currentOwner() || version != historyVersion || result == null || result.success != true) return@launch
            historyLoaded = true
            historyMessages.setValue(result.list)
        }
    }

    fun refreshTestMediaUrls(
        groupId: Long,
        expiredAuthorKeys: List<String>,
        messageIds: List<String>,
        callback: Function1<Map<String, String?>?, Unit>,
    ) {
        val token = UserCache.getInstance().token
        // No owner check here; the gate key pairs the session token with the group, so
        // deduplication is per session and group.
        if (groupId <= 0L || token.isBlank()) return
        val requestKey = "${token}|$groupId"
        if (!testMediaGate.start(requestKey, expiredAuthorKeys)) return
        launch(false, { testMediaGate.fail(requestKey) }) {
            val urls = GroupApi.refreshTestMediaUrls(messageIds, groupId, token)
            // The gate receives only non-blank URLs, but the callback gets the full map, blank
            // entries included. If nothing resolved, the gate is failed.
            val resolved = urls.filterValues { value -> !value.isNullOrBlank() }
            if (resolved.isNotEmpty() && testMediaGate.finish(requestKey, resolved)) {
                callback.invoke(urls)
            } else {
                testMediaGate.fail(requestKey)
            }
        }
    }

    fun markConversationRead(groupId: Long, messageId: Long) {
        if (currentOwner() && groupId > 0L) {
            KConversationReadRepository.markRead("group", groupId.toString(), messageId)
        }
    }

    fun joinGroup(groupId: Long, callback: (Boolean) -> Unit = {}) {
        if (!currentOwner()) return
        launch(false, { if (currentOwner()) callback.invoke(false) }) {
            if (!currentOwner()) return@launch
            // The response body is ignored; success means only that no exception was thrown.
            Post<String>("${HostManager.getAuthenticatedHostOrCurrent()}/api/social/groups/$groupId/join").await()
            if (currentOwner()) callback.invoke(true)
        }
    }

    fun restoreConversation(targetId: String, chatType: String) {
        if (targetId.isNotBlank() && chatType.isNotBlank()) {
            // The empty error handler swallows failures, and the restore result is discarded.
            launch(false, { }) {
                KConversationBridgeStore.restoreConversation(targetId, chatType) { _ -> }
            }
        }
    }

    fun quitGroup(groupId: Long, callback: (Boolean) -> Unit = {}) {
        // Quit, report and recall have no owner check, so their callbacks fire regardless of an
        // account switch.
        launch(false, { callback.invoke(false) }) {
            callback.invoke(GroupApi.quitGroup(groupId))
        }
    }

    fun reportGroup(
        groupId: Long,
        reason: String,
        callback: (Boolean) -> Unit,
    ) {
        launch(false, { callback.invoke(false) }) {
            // Any non-null response counts as a successful report.
            callback.invoke(GroupApi.reportGroup(groupId, reason) != null)
        }
    }

    fun recallGroupMessage(
        groupId: Long,
        messageId: Long,
        messageUuid: String,
        receiver: Long,
        callback: (Boolean, String) -> Unit,
    ) {
        launch(false, { e -> callback.invoke(false, e.message ?: "撤回失败") }) {
            callback.invoke(GroupApi.recallMessage(groupId, messageId, messageUuid, receiver), "")
        }
    }

    fun checkText(text: String, callback: (TextCheckResult) -> Unit) {
        if (!currentOwner()) return
        // Blank text is returned at once without a request, and the callback runs synchronously.
        if (text.isBlank()) return callback.invoke(TextCheckResult(text = text))
        launch(false, {
            // A request failure is reported as code 0 with a retry message rather than passed on
            // as an exception.
            if (currentOwner()) callback.invoke(TextCheckResult(code = 0, message = "内容审核失败，请稍后重试"))
        }) {
            val result = Get<TextCheckResult>("${HostManager.getAuthenticatedHostOrCurrent()}/api/social/groups/check-text") {
                param("text", text)
            }.await()
            // 审核结果未返回文本时沿用原文
            if (currentOwner()) callback.invoke(result.copy(text = if (result.text.isBlank()) text else result.text))
        }
    }

    internal companion object {
        /**
         * Three attempts need two delays, one between each pair, which matches the size of
         * MEMBER_FETCH_RETRY_DELAYS_MS.
         */
        const val MEMBER_FETCH_ATTEMPTS = 3
        const val MAX_MEMBER_PAGE_SIZE = 50
        val MEMBER_FETCH_RETRY_DELAYS_MS = longArrayOf(500L, 1_500L)
    }
}
