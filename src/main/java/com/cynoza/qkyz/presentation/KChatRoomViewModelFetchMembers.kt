/*
 * Loads one page of group members over GET with up to three attempts, and publishes the list and
 * total to view model state only while the response still matches the latest request.
 */
package com.cynoza.qkyz.presentation

import com.drake.net.Get
import com.dorvetor.qyty.data.ImGroupMember
import com.dorvetor.qyty.data.PageData
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import com.cynoza.qkyz.presentation.GroupApi

private suspend fun KChatRoomViewModel.fetchMembersWithRetry(
    scope: CoroutineScope,
    request: KChatRoomViewModel.MemberRequest,
    requestVersion: Long,
) {
    var last: Exception? = null
    // 最多尝试 3 次，前两次失败后按配置的间隔等待重试
    repeat(3) { attempt ->
        try {
            val data = scope.Get<PageData<ImGroupMember>>(GroupApi.membersUrl(request.groupId)) {
                param("page", request.page)
                param("limit", request.limit)
            }.await()
            if (!currentOwner()) return
            // A newer version or request makes this response stale, so it is dropped without
            // retrying.
            if (requestVersion != memberVersion || lastMemberRequest != request) return
            members.value = data.list
            data.resolvedMemberCount()?.let { memberTotal.value = it.toInt() }
            memberFetchFailed = false
            return
        } catch (e: CancellationException) {
            // Rethrown so that cancellation ends the loop instead of counting as a failed attempt.
            throw e
        } catch (e: Exception) {
            last = e
        }
        if (attempt < 2) {
            delay(KChatRoomViewModel.MEMBER_FETCH_RETRY_DELAYS_MS[attempt])
        }
    }
    // Reached only after three failed attempts, and rethrows the last error.
    throw last ?: IllegalStateException("群成员加载失败")
}
