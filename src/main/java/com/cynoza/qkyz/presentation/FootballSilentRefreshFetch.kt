/*
 * Fetches a match's live data from the current host, saves the raw body on the IO dispatcher, then
 * parses it and publishes any non-null result to detailParsed.
 */
package com.cynoza.qkyz.presentation

import com.drake.net.Get
import com.dorvetor.qyty.api.HostManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext

internal suspend fun KFootballDetailViewModel.silentRefreshFetch(matchId: String, requireScoreSnapshot: Boolean) = coroutineScope {
    val requestUrl = HostManager.getCurrentHost() + "/sport/v5" + "/football/match/live" + "?id=" + matchId
    val body = Get<String?>(requestUrl).await() ?: ""
    // When a score snapshot is required, a body without a current score, even an empty one, ends
    // the fetch before saving.
    if (requireScoreSnapshot && !hasCurrentScore(body)) {
        return@coroutineScope
    }
    if (body.isBlank()) {
        return@coroutineScope
    }
    withContext(Dispatchers.IO) { silentRefreshSave(matchId, body) }
    val parsed = parsePayloadOnDefault(body)
    if (parsed != null) {
        detailParsed.value = parsed
    }
}
