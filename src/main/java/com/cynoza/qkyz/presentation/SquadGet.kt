/*
 * Performs a GET that parses the response as JSON, passing the tag and setup block to the library
 * call.
 */
package com.cynoza.qkyz.presentation

import com.drake.net.Get
import com.drake.net.request.UrlRequest
import kotlinx.coroutines.coroutineScope
import kotlinx.serialization.json.JsonElement

/**
 * The block must be noinline because it is passed on to Get as a value.
 */
internal suspend inline fun getSquadJson(
    url: String,
    tag: Any? = null,
    noinline block: (UrlRequest.() -> Unit)? = null
): JsonElement {
    return coroutineScope {
        Get<JsonElement>(url, tag, block).await()
    }
}
