/*
 * Sends a content report for one live stream. The report's fields go as parameters to a path built
 * from the current host and the live id, and the caller is then told it succeeded.
 */
package com.cynoza.qkyz.presentation

import com.dorvetor.qyty.api.HostManager
import com.dorvetor.qyty.data.LiveContentReportRequest
import kotlinx.coroutines.CoroutineScope

internal suspend fun CoroutineScope.reportLiveRequest(
    request: LiveContentReportRequest,
    onResult: (Boolean) -> Unit
) {
    postReportLive(
        path = HostManager.currentHost + "/api" + "/live" + "/" + request.liveId + "/report",
        tag = null
    ) {
        param("report_type", request.reportType)
        param("chatroom_id", request.chatroomId)
        param("message_uid", request.messageUid)
        param("message_sent_time", request.messageSentTime)
        param("sender_id", request.senderId)
        param("sender_name", request.senderName)
        param("content_snapshot", request.contentSnapshot)
        param("reason", request.reason)
    }.await()
    // This line runs only if await returns without throwing, so this function never passes false
    // to the callback.
    onResult(true)
}
