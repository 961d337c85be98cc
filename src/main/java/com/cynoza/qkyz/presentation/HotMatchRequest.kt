/*
 * Fetches a hot-match response from the given URL with an awaited GET.
 */
package com.cynoza.qkyz.presentation

import com.drake.net.Get
import com.dorvetor.qyty.data.HotMatchResponse
import kotlinx.coroutines.coroutineScope

suspend fun requestHotMatch(url: String): HotMatchResponse = coroutineScope {
    Get<HotMatchResponse>(url).await()
}
