// Stand-in for the HTTP library com.drake.net (not served by the registry): the response
// converter interface.
package com.drake.net.convert

import com.drake.net.request.setKType
import java.lang.reflect.Type
import kotlin.reflect.KType
import kotlin.reflect.javaType
import okhttp3.Response

interface NetConverter {
    /** Converts [response] to [succeed]; a null result is passed on as is. */
    fun <R> onConvert(succeed: Type, response: Response): R?

    /** Converts to [type], which is also set as the request's kType for the converter to read. */
    @OptIn(ExperimentalStdlibApi::class)
    @Suppress("UNCHECKED_CAST")
    fun <R> onConvert(type: KType, response: Response): R =
        onConvert<R>(type.javaType, response.newBuilder().request(response.request.newBuilder().setKType(type).build()).build()) as R
}
