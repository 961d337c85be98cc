/*
 * Performs a GET for a page of IM message summaries and converts the response to PageData,
 * returning null when the converter fails with an unexpected error. The path is used as given.
 * Query parameters come only from the caller's block and the interceptor.
 */
package com.cynoza.qkyz.presentation

import com.drake.net.NetConfig
import com.drake.net.exception.NetException
import com.drake.net.request.Method
import com.drake.net.request.UrlRequest
import com.drake.net.request.converter
import com.drake.net.request.setKType
import com.dorvetor.qyty.data.ImMessageSummary
import com.dorvetor.qyty.data.PageData
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlin.reflect.javaType
import kotlin.reflect.typeOf
import unnamed.ConvertFailures
import unnamed.NetCalls

@OptIn(ExperimentalStdlibApi::class)
suspend fun CoroutineScope.getImMessageSummaryPage(
    path: String,
    tag: Any?,
    block: (UrlRequest.() -> Unit)?
): PageData<ImMessageSummary>? {
    val request = UrlRequest().apply {
        setPath(path)
        this.method = Method.GET
        NetCalls.bindGroupAndTag(this@getImMessageSummaryPage.coroutineContext, CoroutineExceptionHandler.Key, this, tag)
        // The block runs after the tag binding and before the global interceptor. The interceptor
        // therefore sees the caller's parameters.
        block?.invoke(this)
        NetConfig.requestInterceptor?.interceptor(this)
    }
    val okHttpRequest = request.okHttpRequest
    val response = NetCalls.executeCall(request, okHttpRequest.setKType(typeOf<PageData<ImMessageSummary>>()).build())
    try {
        return response.request.converter().onConvert<PageData<ImMessageSummary>>(
            typeOf<PageData<ImMessageSummary>>().javaType,
            response
        ) as PageData<ImMessageSummary>
    } catch (e: CancellationException) {
        // Cancellation is rethrown here so it is never reported as a converter failure.
        throw e
    } catch (e: NetException) {
        throw e
    } catch (e: Throwable) {
        // After the failure is reported, the caller receives null instead of an exception.
        ConvertFailures.report(response, "An unexpected error occurred in the converter", e, 8)
        return null
    }
}
