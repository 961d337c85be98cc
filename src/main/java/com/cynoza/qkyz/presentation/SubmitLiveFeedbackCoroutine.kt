/*
 * Submits a live-broadcast feedback form to the current host and then calls a success callback.
 * run first awaits sendSubmitFeedback, which builds the feedback URL and fills the POST body
 * through applyFeedbackParams. The callback runs only after that call returns. If the request
 * throws, the exception leaves run and onSuccess is not called.
 */
package com.cynoza.qkyz.presentation

import com.drake.net.Post
import com.drake.net.request.BodyRequest
import com.dorvetor.qyty.api.HostManager
import com.dorvetor.qyty.data.LiveFeedbackSubmitRequest
import kotlinx.coroutines.CoroutineScope
import unnamed.ActionCallback
import unnamed.LogUtils
import unnamed.StringUtils

class SubmitLiveFeedbackCoroutine(
    private val onSuccess: ActionCallback,
    private val request: LiveFeedbackSubmitRequest
) {
    suspend fun run(scope: CoroutineScope) {
        sendSubmitFeedback(scope = scope)
        // This is reached only when the awaited post finishes without throwing.
        onSuccess.invoke()
    }

    // Posts the feedback form and waits for the server's answer; the response body is not used.
    private suspend fun sendSubmitFeedback(scope: CoroutineScope) {
        val targetUrl = LogUtils.buildUrl(HostManager.getCurrentHost(), "/api", "/live/feedback")
        val reqParams: BodyRequest.() -> Unit = {
            applyFeedbackParams(request = request, bodyRequestRef = this)
        }
        scope.Post<String>(targetUrl, block = reqParams).await()
    }

    private fun applyFeedbackParams(
        request: LiveFeedbackSubmitRequest,
        bodyRequestRef: BodyRequest
    ) {
        bodyRequestRef.param("live_id", request.liveId)
        bodyRequestRef.param("anchor_score", request.anchorScore)
        bodyRequestRef.param("watch_score", request.watchScore)
        // Each reason list is sent as one comma-joined value, so a list of [1, 3] is sent as
        // "1,3".
        bodyRequestRef.param("anchor_reasons", request.anchorReasons.joinToString(","))
        bodyRequestRef.param("watch_reasons", request.watchReasons.joinToString(","))
        bodyRequestRef.param("remark", request.remark)
        // match_id is added only for positive ids, so an id of zero or below leaves the field out
        // of the body.
        if (request.matchId > 0) {
            bodyRequestRef.param("match_id", request.matchId)
        }
        // sport is added only when StringUtils.isEmptyText says it is not empty.
        if (!StringUtils.isEmptyText(request.sport)) {
            bodyRequestRef.param("sport", request.sport)
        }
    }
}
