/*
 * Builds a UrlRequest for path, lets the caller's block and then NetConfig's interceptor adjust
 * it, gets the response through AnchorType and converts it with the converter bound to that
 * request. The work runs in async with its own SupervisorJob and is wrapped in NetDeferred, so
 * await yields the JsonElement or rethrows the error.
 */
package com.cynoza.qkyz.presentation

import com.drake.net.NetConfig
import com.drake.net.exception.NetException
import com.drake.net.internal.NetDeferred
import com.drake.net.request.Method
import com.drake.net.request.UrlRequest
import com.drake.net.request.converter
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.serialization.json.JsonElement
import unnamed.AnchorType
import unnamed.ClassMapper
import com.drake.net.exception.ConvertException
import unnamed.NetCalls
import unnamed.TypeResolver
import java.util.concurrent.CancellationException

// Sends a GET request on the IO dispatcher and converts the response body to a JsonElement
internal fun CoroutineScope.getSquadJson(
    path: String,
    tag: Any? = null,
    block: (UrlRequest.() -> Unit)? = null
): Deferred<JsonElement> = NetDeferred(async(Dispatchers.IO + SupervisorJob()) {
    val scope = this
    val request = UrlRequest()
    request.setPath(path)
    request.method = Method.GET
    NetCalls.bindGroupAndTag(
        scope.coroutineContext,
        CoroutineExceptionHandler.Key,
        request,
        tag
    )
    // Runs after path and GET are set, so the caller can add query parameters.
    block?.invoke(request)
    // Runs after the block, seeing its changes.
    NetConfig.requestInterceptor?.interceptor(request)
    val response = AnchorType.execute(request, AnchorType.buildRequest(JsonElement::class.java, request.okHttpRequest, request))
    try {
        response.request.converter().onConvert<JsonElement>(
            TypeResolver.resolveType(ClassMapper.toKotlinClass(JsonElement::class.java), false), response
        ) as JsonElement
    } catch (e: CancellationException) {
        // Cancellation and Net's own NetException propagate unchanged.
        throw e
    } catch (e: NetException) {
        throw e
    } catch (e: Throwable) {
        // Any other converter failure is wrapped with the response attached.
        throw ConvertException(response, "An unexpected error occurred in the converter", e)
    }
})
