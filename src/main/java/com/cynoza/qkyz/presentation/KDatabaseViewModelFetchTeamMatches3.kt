/*
 * Downloads one page of a team's matches, optionally filtered by competition, and stores the raw
 * JSON in teamMatchesCache under a TeamMatchesCacheKey before posting it to teamMatches;
 * addMatchParams fills the query inside the request builder.
 */
package com.cynoza.qkyz.presentation

import com.drake.net.Get
import com.drake.net.request.UrlRequest
import com.dorvetor.qyty.api.HostManager
import com.dorvetor.qyty.data.TeamMatchesCacheKey
import kotlinx.coroutines.coroutineScope
import kotlinx.serialization.json.JsonElement

// The competition filter is only sent for a positive id.
private fun UrlRequest.addMatchParams(competitionId: Int?, page: Int, limit: Int) {
    // A null, zero or negative id sends no filter, while competitionId 7 adds competition_id=7
    // beside page and limit.
    if (competitionId != null && competitionId > 0) {
        param("competition_id", competitionId)
    }
    param("page", page)
    param("limit", limit)
}

suspend fun KDatabaseViewModel.fetchTeamMatches(
    teamId: Int,
    cacheKey: TeamMatchesCacheKey,
    competitionId: Int?,
    page: Int,
    limit: Int,
) {
    val element = coroutineScope {
        Get<JsonElement>("${HostManager.currentHost}/api/data/football/team/$teamId/matches") {
            addMatchParams(competitionId, page, limit)
        }.await()
    }
    KDatabaseViewModel.teamMatchesCache.set(cacheKey, element)
    teamMatches.postValue(element)
}
