/*
 * Fetches one page of basketball matches for a competition and season, first checking that the
 * caller's load request is still current.
 */
package com.cynoza.qkyz.presentation

import com.dorvetor.qyty.api.HostManager
import java.util.concurrent.CancellationException
import kotlinx.serialization.json.JsonElement

internal suspend fun KDatabaseViewModel.fetchBbPlayoffMatchesResult(
    request: Long,
    competitionId: Int,
    seasonId: Int,
    page: Int,
    limit: Int
): JsonElement {
    // Stop paging once a newer season load has replaced this one
    if (!isCurrent(leagueMatches, request)) {
        // In coroutines this exception counts as cancellation rather than failure, so the
        // enclosing coroutine ends without an error.
        throw CancellationException("Basketball season changed")
    }
    val url = HostManager.currentHost + "/api" + "/data/basketball/matches"
    // Page and limit are passed on unchecked, so any range limits come from the server.
    val params = mapOf(
        "competition_id" to competitionId,
        "season_id" to seasonId,
        "page" to page,
        "limit" to limit
    )
    return jsonRequest(url, params)
}
