/*
 * Fetches one page of group conversations over HTTP and publishes it to the view model under the
 * owner's identity. fetchMyGroupsScope builds the URL and runs getMessageConversationPage on the
 * IO dispatcher, with configureGroupsRequest supplying the query parameters, then waits for the
 * result. The helper builds a GET request and lets the caller's block and then the global
 * interceptor adjust it. It then executes the request and converts the body, returning null when
 * conversion fails unexpectedly.
 */
package com.cynoza.qkyz.presentation

import com.drake.net.NetConfig
import com.drake.net.exception.NetException
import com.drake.net.internal.NetDeferred
import com.drake.net.request.Method
import com.drake.net.request.UrlRequest
import com.drake.net.request.converter
import com.drake.net.request.setKType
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
import kotlin.reflect.javaType
import kotlin.reflect.typeOf
import unnamed.ConvertFailures
import unnamed.NetCalls

suspend fun CoroutineScope.fetchMyGroupsScope(
    owner: AccountIdentity,
    page: Int,
    limit: Int,
    model: KMessagePageViewModel
) {
    val path = HostManager.authenticatedHostOrCurrent + "/api/message" + "/conversations"
    // Because of SupervisorJob, the async job's parent is not the caller's job, so a failure does
    // not cancel the caller's scope. The error still comes out of await.
    val result = NetDeferred(async(Dispatchers.IO + SupervisorJob()) {
        getMessageConversationPage(path, null) {
            configureGroupsRequest(page, limit, this)
        }
    }).await()
    // A null page, produced by a converter failure, is published as it is.
    UserCache.getInstance().withCurrentIdentity(owner) {
        model.groupConversationPage.publish(result)
    }
}

private fun configureGroupsRequest(page: Int, limit: Int, request: UrlRequest) {
    request.param("type", "group")
    request.param("page", page)
    request.param("limit", limit)
    // Hidden conversations are always requested for groups.
    request.param("include_hidden", "true")
}

@OptIn(ExperimentalStdlibApi::class)
private suspend fun CoroutineScope.getMessageConversationPage(
    path: String,
    tag: Any?,
    block: (UrlRequest.() -> Unit)?
): PageData<MessageConversation>? {
    val request = UrlRequest().apply {
        setPath(path)
        this.method = Method.GET
        NetCalls.bindGroupAndTag(this@getMessageConversationPage.coroutineContext, CoroutineExceptionHandler.Key, this, tag)
        // The caller's block runs before the global interceptor, so the interceptor sees the final
        // parameters.
        block?.invoke(this)
        NetConfig.requestInterceptor?.interceptor(this)
    }
    val okHttpRequest = request.okHttpRequest
    // The expected result type is recorded on the built request for use during conversion.
    val response = NetCalls.executeCall(request, okHttpRequest.setKType(typeOf<PageData<MessageConversation>>()).build())
    try {
        return response.request.converter().onConvert<PageData<MessageConversation>>(
            typeOf<PageData<MessageConversation>>().javaType,
            response
        ) as PageData<MessageConversation>
    } catch (e: CancellationException) {
        // Cancellation and NetException pass through unchanged. Any other converter error is
        // reported below and turned into a null page.
        throw e
    } catch (e: NetException) {
        throw e
    } catch (e: Throwable) {
        ConvertFailures.report(response, "An unexpected error occurred in the converter", e, 8)
        return null
    }
}
