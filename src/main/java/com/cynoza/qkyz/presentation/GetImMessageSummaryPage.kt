package com.cynoza.qkyz.presentation

import com.drake.net.NetConfig
import com.drake.net.exception.NetException
import com.drake.net.request.Method
import com.drake.net.request.UrlRequest
import com.drake.net.request.converter
import com.dorvetor.qyty.data.ImMessageSummary
import com.dorvetor.qyty.data.PageData
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import unnamed.gq
import unnamed.js1
import unnamed.o71
import unnamed.qe1
import unnamed.wx0
import unnamed.y90

suspend fun CoroutineScope.getImMessageSummaryPage(
    path: String,
    tag: Any?,
    block: (UrlRequest.() -> Unit)?
): PageData<ImMessageSummary>? {
    val request = y90.c(this).apply {
        setPath(path)
        this.method = Method.GET
        y90.t(this@getImMessageSummaryPage.coroutineContext, CoroutineExceptionHandler.Key, this, tag)
        block?.invoke(this)
        // The interceptor runs after the caller's block, so it sees and can override the caller's
        // parameters.
        NetConfig.requestInterceptor?.interceptor(this)
    }
    val okHttpRequest = request.okHttpRequest
    val response = o71.t(request, o71.r(ImMessageSummary::class.java, PageData::class.java, okHttpRequest, request))
    try {
        return response.request.converter().onConvert<PageData<ImMessageSummary>>(
            qe1.O(wx0.e(PageData::class.java, js1.D(wx0.d(ImMessageSummary::class.java))), false),
            response
        ) as PageData<ImMessageSummary>
    } catch (e: CancellationException) {
        // Rethrown first so cancellation is not swallowed by the Throwable branch.
        throw e
    } catch (e: NetException) {
        throw e
    } catch (e: Throwable) {
        // Converter failures other than cancellation and NetException are reported and return
        // null, so callers must handle a missing page.
        gq.n(response, "An unexpected error occurred in the converter", e, 8)
        return null
    }
}
