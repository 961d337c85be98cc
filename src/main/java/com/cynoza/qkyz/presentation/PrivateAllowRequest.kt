/*
 * Builds and runs a blocking GET whose body is converted to ImPrivateAllow, setting up the request
 * step by step: path, method, group, tag, caller configuration, global interceptor, and then the
 * Kotlin type the converter reads.
 */
package com.cynoza.qkyz.presentation

import com.drake.net.NetConfig
import com.drake.net.exception.ConvertException
import com.drake.net.exception.NetException
import com.drake.net.request.Method
import com.drake.net.request.UrlRequest
import com.drake.net.request.converter
import com.drake.net.request.setKType
import com.dorvetor.qyty.data.ImPrivateAllow
import java.util.concurrent.CancellationException
import kotlin.reflect.javaType
import kotlin.reflect.typeOf
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ensureActive

@OptIn(ExperimentalStdlibApi::class)
private class PrivateAllowRequest(
    private val path: String,
    private val tag: Any?,
    private val block: (UrlRequest.() -> Unit)?
) {
    fun run(scope: CoroutineScope): ImPrivateAllow {
        // Fails fast if the scope is already cancelled, before any request is built.
        scope.ensureActive()
        val request = UrlRequest()
        request.setPath(path)
        request.method = Method.GET
        request.setGroup(scope.coroutineContext[CoroutineExceptionHandler])
        request.setTag(tag)
        // The caller's block runs before the global interceptor, so the interceptor sees the
        // parameters it adds.
        block?.invoke(request)
        NetConfig.requestInterceptor?.interceptor(request)
        request.okHttpRequest.setKType(typeOf<ImPrivateAllow>())
        val response = request.okHttpClient.newCall(request.okHttpRequest.build()).execute()
        // Cancellation and network exceptions pass through unchanged; any other converter failure
        // is wrapped with the response attached.
        try {
            return response.request.converter()
                .onConvert<ImPrivateAllow>(typeOf<ImPrivateAllow>().javaType, response) as ImPrivateAllow
        } catch (e: CancellationException) {
            throw e
        } catch (e: NetException) {
            throw e
        } catch (e: Throwable) {
            throw ConvertException(response, "An unexpected error occurred in the converter", e)
        }
    }
}
