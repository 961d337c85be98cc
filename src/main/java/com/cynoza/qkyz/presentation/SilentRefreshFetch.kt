/*
 * Sends a GET request for a path with a tag, applies the caller's block to configure the request,
 * and suspends until the body arrives as a String.
 */
package com.cynoza.qkyz.presentation

import com.drake.net.Get
import com.drake.net.request.UrlRequest
import kotlinx.coroutines.CoroutineScope

/**
 * Net helper for silent background refresh.
 */
suspend fun CoroutineScope.silentRefreshFetch(
    path: String,
    tag: Any?,
    block: UrlRequest.() -> Unit
): String {
    return Get<String>(path, tag) { block() }.await()
}
