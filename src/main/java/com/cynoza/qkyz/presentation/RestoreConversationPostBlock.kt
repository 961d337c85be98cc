/*
 * Executes a single POST and hands back the body as a String, or null if conversion throws
 * something unexpected. It builds the request from the calling scope and sets the method and tag,
 * then applies the caller's parameters and the global interceptor before running the call.
 */
package com.cynoza.qkyz.presentation

import com.drake.net.NetConfig
import com.drake.net.exception.NetException
import com.drake.net.request.BodyRequest
import com.drake.net.request.Method
import com.drake.net.request.converter
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import java.util.concurrent.CancellationException
import kotlin.reflect.typeOf
import okhttp3.Response
import unnamed.ConvertFailures
import unnamed.NetCalls

// Builds and executes a POST request and converts the body to a String.
suspend fun CoroutineScope.restoreConversationPostBlock(
    path: String,
    tag: Any?,
    block: (BodyRequest.() -> Unit)?,
): String? {
    val request = NetCalls.newBodyRequest(this)
    request.setPath(path)
    request.method = Method.POST
    NetCalls.bindGroupAndTag(this.coroutineContext, CoroutineExceptionHandler.Key, request, tag)
    // The caller's parameters are added before the interceptor runs, so the interceptor works on
    // the finished request.
    block?.invoke(request)
    NetConfig.requestInterceptor?.interceptor(request)
    val response: Response = NetCalls.executeCall(
        request,
        NetCalls.prepareCall(String::class.java, request.okHttpRequest, request),
    )
    return try {
        response.request.converter.onConvert<String>(typeOf<String>(), response)
    } catch (e: CancellationException) {
        throw e
    } catch (e: NetException) {
        throw e
    } catch (e: Throwable) {
        ConvertFailures.report(response, "An unexpected error occurred in the converter", e, 8)
        null
    }
}
