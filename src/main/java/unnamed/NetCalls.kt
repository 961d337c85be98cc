package unnamed

import android.util.Log
import com.drake.net.exception.ConvertException
import com.drake.net.exception.HttpFailureException
import com.drake.net.exception.NetException
import com.drake.net.request.BaseRequest
import com.drake.net.request.BodyRequest
import com.drake.net.request.setKType
import java.io.IOException
import java.lang.reflect.Type
import kotlin.coroutines.CoroutineContext
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KClass
import kotlinx.coroutines.CoroutineScope
import okhttp3.Request
import okhttp3.Response

/** Steps of com.drake.net's Get<T>/Post<T> as compiled into the callers. */
object NetCalls {
    fun newBodyRequest(scope: CoroutineScope) = BodyRequest()

    /** The context's element under [key] becomes the request's group. */
    fun <E : CoroutineContext.Element> bindGroupAndTag(context: CoroutineContext, key: CoroutineContext.Key<E>, request: BaseRequest, tag: Any?) {
        request.setGroup(context[key])
        request.tag(tag)
    }

    /** Builds the request with [type] as the kType the converter reads. */
    fun prepareCall(type: Class<*>, builder: Request.Builder, request: BaseRequest): Request =
        builder.setKType(Reflection.typeOf(type)).build()

    /** Sends [okRequest] on the calling thread; a network failure becomes HttpFailureException. */
    fun executeCall(request: BaseRequest, okRequest: Request): Response = try {
        request.okHttpClient.newCall(okRequest).execute()
    } catch (e: IOException) {
        throw e as? NetException ?: HttpFailureException(okRequest, e.message, e)
    }
}

object ClassMapper {
    fun toKotlinClass(type: Class<*>): KClass<*> = type.kotlin
}

object TypeResolver {
    fun resolveType(type: KClass<*>, forceWrapper: Boolean): Type = if (forceWrapper) type.javaObjectType else type.java
}

/** Logs a converter failure; the caller goes on with a null result. */
object ConvertFailures {
    fun report(response: Response, message: String, cause: Throwable, flags: Int) {
        Log.w("Net", ConvertException(response, message, cause))
    }
}

fun Response.throwConvertException(message: String? = null, cause: Throwable? = null): Nothing =
    throw ConvertException(this, message, cause)
