/*
 * Sends a GET to the given path with an optional tag and request setup, and returns the parsed
 * list of live class items.
 */
package com.cynoza.qkyz.presentation

import com.drake.net.Get
import com.drake.net.request.UrlRequest
import com.dorvetor.qyty.data.LiveClassItem
import kotlinx.coroutines.CoroutineScope

suspend fun CoroutineScope.getLiveClassItems(
    path: String,
    tag: Any?,
    block: (UrlRequest.() -> Unit)?
): List<LiveClassItem> {
    val url = path
    return Get<List<LiveClassItem>>(url, tag) { block?.invoke(this) }.await()
}
