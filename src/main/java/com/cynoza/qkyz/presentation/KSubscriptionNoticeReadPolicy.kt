/*
 * Fetches one page of notice summaries and, only for kind "match" in any letter case on page 1,
 * marks them read and returns them with unread set to 0. A change of owner during either
 * suspending call surfaces as cancellation.
 */
package com.cynoza.qkyz.presentation

import com.dorvetor.qyty.data.ImMessageSummary
import com.dorvetor.qyty.data.PageData
import java.util.concurrent.CancellationException

object KSubscriptionNoticeReadPolicy {
    fun readsOnEntry(kind: String): Boolean = kind.equals("match", ignoreCase = true)

    suspend fun load(
        kind: String,
        pageNum: Int,
        fetchPage: suspend () -> PageData<ImMessageSummary>,
        isCurrentOwner: () -> Boolean,
        markRead: suspend () -> Any?,
    ): PageData<ImMessageSummary> {
        val page = fetchPage()
        if (!isCurrentOwner()) throw CancellationException("Notice owner changed")
        if (!readsOnEntry(kind) || pageNum != 1) return page

        // A failed mark returns the fetched page unchanged with its unread counts; cancellation is
        // rethrown so it still stops the caller.
        try {
            markRead()
        } catch (error: CancellationException) {
            throw error
        } catch (ignored: Exception) {
            return page
        }

        if (!isCurrentOwner()) throw CancellationException("Notice owner changed")
        // Show the first page as already read once the server accepted the mark.
        return page.copy(list = ArrayList(page.list.map { message: ImMessageSummary -> message.copy(unread = 0) }))
    }
}
