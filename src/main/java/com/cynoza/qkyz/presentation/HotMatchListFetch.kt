/*
 * Fetches the hot-match list for a date range by sending a GET through the caller's coroutine
 * scope and awaiting the parsed response.
 */
package com.cynoza.qkyz.presentation

import com.drake.net.Get
import com.dorvetor.qyty.api.HostManager
import com.dorvetor.qyty.data.HotMatchResponse
import kotlinx.coroutines.CoroutineScope

class HotMatchListFetch(
    private val dateFromStr: String,
    private val dateToStr: String
) {
    suspend fun fetch(scope: CoroutineScope): HotMatchResponse? {
        // The host is read on every call, so a host switch affects later fetches.
        val url = "${HostManager.currentHost}/sport/v5/hot/match/list" +
            "?date_from=" + dateFromStr +
            "&date_to=" + dateToStr
        return scope.Get<HotMatchResponse>(url).await()
    }
}
