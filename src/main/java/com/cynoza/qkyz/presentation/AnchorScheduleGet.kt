/*
 * GETs the given path and decodes the body as a list of live reservation items; tag and block
 * configure the request.
 */
package com.cynoza.qkyz.presentation

import com.drake.net.Get
import com.drake.net.request.UrlRequest
import com.dorvetor.qyty.data.LiveReservationItem
import kotlinx.coroutines.CoroutineScope

suspend fun CoroutineScope.getAnchorSchedule(path: String, tag: Any? = null, block: (UrlRequest.() -> Unit)? = null): List<LiveReservationItem>? {
    val response = Get<List<LiveReservationItem>>(path, tag, block).await()

    return response
}
