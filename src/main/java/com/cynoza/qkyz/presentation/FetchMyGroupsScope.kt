package com.cynoza.qkyz.presentation

import com.drake.net.NetConfig
import com.drake.net.exception.NetException
import com.drake.net.internal.NetDeferred
import com.drake.net.request.Method
import com.drake.net.request.UrlRequest
import com.drake.net.request.converter
import com.dorvetor.qyty.api.HostManager
import com.dorvetor.qyty.data.MessageConversation
import com.dorvetor.qyty.data.PageData
import com.dorvetor.tybase.cache.UserCache
import com.dorvetor.tybase.model.AccountIdentity
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import unnamed.g41
import unnamed.js1
import unnamed.o71
import unnamed.gq
import unnamed.qe1
import unnamed.wx0
import unnamed.y90

suspend fun CoroutineScope.fetchMyGroupsScope(
    owner: AccountIdentity,
    page: Int,
    limit: Int,
    model: KMessagePageViewModel
) {
    val path = g41.f(HostManager.authenticatedHostOrCurrent, "/api/message", "/conversations")
    // The fresh SupervisorJob detaches the request from this scope's job. Its failure reaches the
    // caller only through await, and cancelling the caller does not cancel the request.
    val result = NetDeferred(async(Dispatchers.IO + SupervisorJob()) {
        getMessageConversationPage(path, null) {
            configureGroupsRequest(page, limit, this)
        }
    }).await()
    // The result is stored under the identity that started the fetch.
    UserCache.getInstance().withCurrentIdentity(owner) {
        model.groupConversationPage.h(result)
    }
}

private fun configureGroupsRequest(page: Int, limit: Int, request: UrlRequest) {
    request.param("type", "group")
    request.param("page", page)
    request.param("limit", limit)
    request.param("include_hidden", "true")
}

private suspend fun CoroutineScope.getMessageConversationPage(
    path: String,
    tag: Any?,
    block: (UrlRequest.() -> Unit)?
): PageData<MessageConversation>? {
    val request = y90.c(this).apply {
        setPath(path)
        this.method = Method.GET
        y90.t(this@getMessageConversationPage.coroutineContext, CoroutineExceptionHandler.Key, this, tag)
        block?.invoke(this)
        // The interceptor runs after the caller's block, so it sees and can override the group
        // paging parameters.
        NetConfig.requestInterceptor?.interceptor(this)
    }
    val okHttpRequest = request.okHttpRequest
    val response = o71.t(request, o71.r(MessageConversation::class.java, PageData::class.java, okHttpRequest, request))
    try {
        return response.request.converter().onConvert<PageData<MessageConversation>>(
            qe1.O(wx0.e(PageData::class.java, js1.D(wx0.d(MessageConversation::class.java))), false),
            response
        ) as PageData<MessageConversation>
    } catch (e: CancellationException) {
        // Cancellation and NetException are rethrown before the Throwable catch-all so neither is
        // turned into a null page.
        throw e
    } catch (e: NetException) {
        throw e
    } catch (e: Throwable) {
        // Any other converter failure is reported and yields null.
        gq.n(response, "An unexpected error occurred in the converter", e, 8)
        return null
    }
}
