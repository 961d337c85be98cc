/*
 * Builds a GET request for a URL, lets the caller's block and then the global interceptor adjust
 * it, runs it with a blocking OkHttp call and turns the response into a JsonElement through the
 * request's converter.
 */
package com.cynoza.qkyz.presentation

import com.drake.net.NetConfig
import com.drake.net.exception.ConvertException
import com.drake.net.exception.NetException
import com.drake.net.request.Method
import com.drake.net.request.UrlRequest
import com.drake.net.request.converter
import java.util.concurrent.CancellationException
import kotlin.reflect.typeOf
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ensureActive
import kotlinx.serialization.json.JsonElement
import okhttp3.Response

@Suppress("UnknownNullness")
@OptIn(ExperimentalStdlibApi::class)
internal suspend inline fun CoroutineScope.getJsonElement(`url`: String, tag: Any?, noinline block: (UrlRequest.() -> Unit)?): JsonElement? {
    // Throws CancellationException before any network work if the scope is already cancelled.
    ensureActive()
    val request: UrlRequest = UrlRequest()
    request.setPath(`url`)
    request.method = Method.GET
    request.setGroup(coroutineContext[CoroutineExceptionHandler])
    request.tag(tag)
    // Runs after the defaults, so the caller can add params or override them, and the interceptor
    // below sees the result.
    if (block != null) block(request)
    NetConfig.requestInterceptor?.interceptor(request)
    val response: Response = request.okHttpClient.newCall(request.okHttpRequest.build()).execute()
    try {
        return response.request.converter().onConvert(typeOf<kotlinx.serialization.json.JsonElement>(), response) as kotlinx.serialization.json.JsonElement
    } catch (e: CancellationException) {
        throw e
    } catch (e: NetException) {
        throw e
    } catch (e: Throwable) {
        // Other failures, such as a null result failing the non-null cast, are wrapped together
        // with the response.
        throw ConvertException(response, "An unexpected error occurred in the converter", e)
    }
}
