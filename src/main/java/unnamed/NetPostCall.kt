/*
 * Runs one POST call and returns its body converted to a String. The request is built in a fixed
 * order: path, method, group, tag, then the caller's block, then the global interceptor, then the
 * String KType. The call executes synchronously, and the request's own converter turns the
 * response into the result.
 */
package unnamed

import com.drake.net.NetConfig
import com.drake.net.exception.NetException
import com.drake.net.request.BodyRequest
import com.drake.net.request.Method
import com.drake.net.request.converter
import com.drake.net.request.setKType
import java.util.concurrent.CancellationException
import kotlin.reflect.javaType
import kotlin.reflect.typeOf
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope

@OptIn(ExperimentalStdlibApi::class)
suspend fun CoroutineScope.NetPostCall(path: String,tag: Any?,block: (BodyRequest.() -> Unit)?): String? {
            val request = BodyRequest()
            request.setPath(path)
            request.method = Method.POST
            // Requests are grouped under the CoroutineExceptionHandler found in the context, if
            // there is one.
            request.setGroup(coroutineContext[CoroutineExceptionHandler])
            request.setTag(tag)
            block?.invoke(request)
            // The interceptor runs after the block, so it sees the caller's settings.
            NetConfig.requestInterceptor?.interceptor(request)
            // The KType must be set before the build on the next line, because the converter reads
            // it back from response.request.
            request.okHttpRequest.setKType(typeOf<String>())
            val response = request.okHttpClient.newCall(request.okHttpRequest.build()).execute()
            return try {
                response.request.converter.onConvert<String>(typeOf<String>().javaType, response)
            } catch (e: CancellationException) {
                throw e
            } catch (e: NetException) {
                throw e
            } catch (e: Throwable) {
                response.throwConvertException("An unexpected error occurred in the converter", e)
            }
        }
