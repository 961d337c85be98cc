package com.cynoza.qkyz.presentation

import com.drake.net.Get
import com.drake.net.request.UrlRequest
import com.dorvetor.qyty.data.LiveReservationItem
import kotlinx.coroutines.CoroutineScope

/**
 * GET 请求返回数组，响应可能为 null，此时返回空列表。
 */
internal suspend inline fun CoroutineScope.getLiveReservations(
    url: String,
    tag: Any? = null,
    noinline setup: (UrlRequest.() -> Unit)? = null
): List<LiveReservationItem> =
    this.Get<List<LiveReservationItem>?>(url, tag, setup).await().orEmpty()
