// Stand-in for the HTTP library com.drake.net (not served by the registry): the global request
// interceptor and the request/response log interceptor.
package com.drake.net.interceptor

import android.util.Log
import com.drake.net.body.peekBytes
import com.drake.net.request.BaseRequest
import java.io.IOException
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

/** Runs on every Get/Post request after its block, before it is sent. */
interface RequestInterceptor {
    fun interceptor(request: BaseRequest)
}

/** Logs each request and response (up to the byte counts) when [enabled]. */
open class LogRecordInterceptor(
    val enabled: Boolean,
    val requestByteCount: Long = 1024 * 1024,
    val responseByteCount: Long = 4 * 1024 * 1024,
) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        if (enabled) runCatching { getRequestLog(request) }.getOrNull()?.let { Log.d("NetLog", it) }
        val response = chain.proceed(request)
        if (enabled) runCatching { getResponseLog(response) }.getOrNull()?.let { Log.d("NetLog", it) }
        return response
    }

    open fun getRequestLog(request: Request): String? =
        "${request.method} ${request.url}\n" + (request.body?.peekBytes(requestByteCount)?.utf8() ?: "")

    @Throws(IOException::class)
    open fun getResponseLog(response: Response): String? =
        "${response.code} ${response.request.url}\n" + (response.body?.peekBytes(responseByteCount)?.utf8() ?: "")
}
