// Stand-in for the HTTP library com.drake.net (not served by the registry): Get/Post on a
// CoroutineScope, the global NetConfig and cancelling by id, all over OkHttp.
package com.drake.net

import android.content.Context
import com.drake.net.convert.NetConverter
import com.drake.net.exception.ConvertException
import com.drake.net.exception.HttpFailureException
import com.drake.net.exception.NetException
import com.drake.net.interceptor.RequestInterceptor
import com.drake.net.internal.NetDeferred
import com.drake.net.request.BaseRequest
import com.drake.net.request.BodyRequest
import com.drake.net.request.Method
import com.drake.net.request.NetTag
import com.drake.net.request.UrlRequest
import com.drake.net.request.converter
import com.drake.net.request.setKType
import java.io.IOException
import java.lang.reflect.Type
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.reflect.KType
import kotlin.reflect.javaType
import kotlin.reflect.typeOf
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.suspendCancellableCoroutine
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Response

/** GET [path] (absolute, or relative to [NetConfig.host]); the body is converted to [T]. */
inline fun <reified T> CoroutineScope.Get(path: String, tag: Any? = null, noinline block: (UrlRequest.() -> Unit)? = null): Deferred<T> =
    netAsync(UrlRequest(), Method.GET, path, tag, block, typeOf<T>())

/** POST [path] with the form, multipart or JSON body that [block] sets up. */
inline fun <reified T> CoroutineScope.Post(path: String, tag: Any? = null, noinline block: (BodyRequest.() -> Unit)? = null): Deferred<T> =
    netAsync(BodyRequest(), Method.POST, path, tag, block, typeOf<T>())

/**
 * Runs the request on the IO dispatcher, detached from the scope's job so a failure only
 * surfaces through await; it is still cancelled when the scope is cancelled.
 */
@PublishedApi
internal fun <R : BaseRequest, T> CoroutineScope.netAsync(request: R, method: Method, path: String, tag: Any?, block: (R.() -> Unit)?, type: KType): Deferred<T> {
    val group = coroutineContext[CoroutineExceptionHandler]
    val deferred = async(Dispatchers.IO + SupervisorJob()) {
        request.setPath(path)
        request.method = method
        request.setGroup(group)
        request.tag(tag)
        block?.invoke(request)
        NetConfig.requestInterceptor?.interceptor(request)
        request.execute<T>(type)
    }
    coroutineContext[Job]?.invokeOnCompletion { if (it != null) deferred.cancel() }
        ?.let { handle -> deferred.invokeOnCompletion { handle.dispose() } }
    return NetDeferred(deferred)
}

@OptIn(ExperimentalStdlibApi::class)
@Suppress("UNCHECKED_CAST")
@PublishedApi
internal suspend fun <T> BaseRequest.execute(type: KType): T {
    okHttpRequest.setKType(type)
    val call = okHttpClient.newCall(okHttpRequest.build())
    val response = try {
        call.await()
    } catch (e: IOException) {
        if (call.isCanceled()) throw CancellationException("Request cancelled: ${call.request().url}")
        throw e as? NetException ?: HttpFailureException(call.request(), e.message, e)
    }
    return response.use {
        try {
            it.request.converter.onConvert<T>(type.javaType, it) as T
        } catch (e: CancellationException) {
            throw e
        } catch (e: NetException) {
            throw e
        } catch (e: Throwable) {
            throw ConvertException(it, "An unexpected error occurred in the converter", e)
        }
    }
}

private suspend fun Call.await(): Response = suspendCancellableCoroutine { cont ->
    cont.invokeOnCancellation { cancel() }
    enqueue(object : Callback {
        override fun onFailure(call: Call, e: IOException) = cont.resumeWithException(e)
        override fun onResponse(call: Call, response: Response) = cont.resume(response)
    })
}

object Net {
    /** Cancels the running and queued calls whose request id is [id]. */
    fun cancelId(id: Any?): Boolean {
        if (id == null) return false
        val dispatcher = NetConfig.okHttpClient.dispatcher
        val calls = (dispatcher.runningCalls() + dispatcher.queuedCalls()).filter { it.request().tag(NetTag::class.java)?.id == id }
        calls.forEach { it.cancel() }
        return calls.isNotEmpty()
    }
}

object NetConfig {
    /** Base URL that relative request paths resolve against. */
    var host: String = ""
    lateinit var app: Context
    var okHttpClient: OkHttpClient = OkHttpClient()
    var requestInterceptor: RequestInterceptor? = null
    var converter: NetConverter = object : NetConverter {
        @Suppress("UNCHECKED_CAST")
        override fun <R> onConvert(succeed: Type, response: Response): R? =
            if (succeed == String::class.java && response.isSuccessful) response.body?.string() as R
            else throw ConvertException(response, "No converter for $succeed")
    }

    fun initialize(host: String = "", context: Context? = null, config: OkHttpClient.Builder.() -> Unit = {}) {
        this.host = host
        if (context != null) app = context.applicationContext ?: context
        okHttpClient = OkHttpClient.Builder().apply(config).build()
    }
}
