/*
 * Issues a GET request whose response is converted to PointLogPageData, following the same order:
 * defaults first, then the caller's block, then the global interceptor, then a blocking call and
 * conversion.
 */
package com.cynoza.qkyz.presentation

import com.drake.net.NetConfig
import com.drake.net.exception.ConvertException
import com.drake.net.exception.NetException
import com.drake.net.request.Method
import com.drake.net.request.UrlRequest
import com.drake.net.request.converter
import com.dorvetor.qyty.data.PointLogPageData
import java.util.concurrent.CancellationException
import kotlin.reflect.typeOf
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ensureActive
import okhttp3.Response

@Suppress("UnknownNullness")
@OptIn(ExperimentalStdlibApi::class)
internal suspend inline fun CoroutineScope.getPointLogPageData(`url`: String, tag: Any?, noinline block: (UrlRequest.() -> Unit)?): PointLogPageData? {
    ensureActive()
    // A new UrlRequest per call, so nothing is shared between concurrent calls.
    val request: UrlRequest = UrlRequest()
    request.setPath(`url`)
    request.method = Method.GET
    request.setGroup(coroutineContext[CoroutineExceptionHandler])
    request.tag(tag)
    if (block != null) block(request)
    // Applied last, so the interceptor sees the page and limit params that the caller's block
    // added.
    NetConfig.requestInterceptor?.interceptor(request)
    val response: Response = request.okHttpClient.newCall(request.okHttpRequest.build()).execute()
    try {
        return response.request.converter().onConvert(typeOf<PointLogPageData>(), response) as PointLogPageData
    } catch (e: CancellationException) {
        throw e
    } catch (e: NetException) {
        throw e
    } catch (e: Throwable) {
        // Wraps everything that is neither cancellation nor NetException, keeping the response and
        // the original cause.
        throw ConvertException(response, "An unexpected error occurred in the converter", e)
    }
}
