/*
 * Performs a GET request and converts the response to PointsCenterData using the same build,
 * intercept, execute and convert steps, failing with an exception instead of returning partial
 * data.
 */
package com.cynoza.qkyz.presentation

import com.drake.net.NetConfig
import com.drake.net.exception.ConvertException
import com.drake.net.exception.NetException
import com.drake.net.request.Method
import com.drake.net.request.UrlRequest
import com.drake.net.request.converter
import com.dorvetor.qyty.data.PointsCenterData
import java.util.concurrent.CancellationException
import kotlin.reflect.typeOf
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ensureActive
import okhttp3.Response

@Suppress("UnknownNullness")
@OptIn(ExperimentalStdlibApi::class)
internal suspend inline fun CoroutineScope.getPointsCenterData(`url`: String, tag: Any?, noinline block: (UrlRequest.() -> Unit)?): PointsCenterData? {
    // Checks cancellation once at the start; after this the blocking call below is not interrupted
    // by this check.
    ensureActive()
    val request: UrlRequest = UrlRequest()
    request.setPath(`url`)
    request.method = Method.GET
    // Takes the handler from the current coroutine context, so requests made from one scope share
    // the same group value.
    request.setGroup(coroutineContext[CoroutineExceptionHandler])
    request.tag(tag)
    if (block != null) block(request)
    NetConfig.requestInterceptor?.interceptor(request)
    val response: Response = request.okHttpClient.newCall(request.okHttpRequest.build()).execute()
    try {
        // The converter comes from the request attached to the response, so an interceptor that
        // replaced the converter is honoured here.
        return response.request.converter().onConvert(typeOf<PointsCenterData>(), response) as PointsCenterData
    } catch (e: CancellationException) {
        throw e
    } catch (e: NetException) {
        throw e
    } catch (e: Throwable) {
        throw ConvertException(response, "An unexpected error occurred in the converter", e)
    }
}
