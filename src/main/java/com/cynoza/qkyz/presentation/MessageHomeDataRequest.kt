/*
 * Runs the same build, intercept, execute and convert sequence for a GET request, typed to
 * MessageHomeData, so callers get either a converted object or an exception.
 */
package com.cynoza.qkyz.presentation

import com.drake.net.NetConfig
import com.drake.net.exception.ConvertException
import com.drake.net.exception.NetException
import com.drake.net.request.Method
import com.drake.net.request.UrlRequest
import com.drake.net.request.converter
import com.dorvetor.qyty.data.MessageHomeData
import java.util.concurrent.CancellationException
import kotlin.reflect.typeOf
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ensureActive
import okhttp3.Response

@Suppress("UnknownNullness")
@OptIn(ExperimentalStdlibApi::class)
internal suspend inline fun CoroutineScope.getMessageHomeData(`url`: String, tag: Any?, noinline block: (UrlRequest.() -> Unit)?): MessageHomeData? {
    ensureActive()
    val request: UrlRequest = UrlRequest()
    request.setPath(`url`)
    request.method = Method.GET
    // The group is the scope's CoroutineExceptionHandler element, or null when the context holds
    // none.
    request.setGroup(coroutineContext[CoroutineExceptionHandler])
    request.tag(tag)
    if (block != null) block(request)
    NetConfig.requestInterceptor?.interceptor(request)
    // execute() blocks the calling thread until the response arrives and does not suspend, so this
    // needs a thread that may block.
    val response: Response = request.okHttpClient.newCall(request.okHttpRequest.build()).execute()
    try {
        return response.request.converter().onConvert(typeOf<MessageHomeData>(), response) as MessageHomeData
    } catch (e: CancellationException) {
        throw e
    } catch (e: NetException) {
        throw e
    } catch (e: Throwable) {
        throw ConvertException(response, "An unexpected error occurred in the converter", e)
    }
}
