// Stand-in for the HTTP library com.drake.net (not served by the registry): the exceptions a
// request or its converter throws.
package com.drake.net.exception

import java.io.IOException
import okhttp3.Request
import okhttp3.Response

open class NetException(val request: Request, message: String? = null, cause: Throwable? = null) : IOException(message, cause)

/** The request could not be sent or no response arrived. */
class HttpFailureException(request: Request, message: String? = null, cause: Throwable? = null) : NetException(request, message, cause)

/** A response arrived but was refused; [tag] carries the server's code where there is one. */
open class HttpResponseException(val response: Response, message: String? = null, cause: Throwable? = null, val tag: Any? = null) :
    NetException(response.request, message, cause)

class ResponseException(response: Response, message: String? = null, cause: Throwable? = null, tag: Any? = null) :
    HttpResponseException(response, message, cause, tag)

class RequestParamsException(response: Response, message: String? = null, cause: Throwable? = null, tag: Any? = null) :
    HttpResponseException(response, message, cause, tag)

class ServerResponseException(response: Response, message: String? = null, cause: Throwable? = null, tag: Any? = null) :
    HttpResponseException(response, message, cause, tag)

class ConvertException(response: Response, message: String?, cause: Throwable?, tag: Any?) :
    HttpResponseException(response, message, cause, tag) {
    constructor(response: Response, message: String? = null, cause: Throwable? = null) : this(response, message, cause, null)

    /** The form Java callers use, with Kotlin's default-argument mask and marker. */
    constructor(response: Response, message: String?, cause: Throwable?, tag: Any?, mask: Int, marker: Any?) :
        this(response, message, cause, tag)
}
