/*
 * Requests the seasons of one competition from the current host and publishes the decoded list to
 * the model's seasons holder.
 */
package com.cynoza.qkyz.presentation

import com.drake.net.Get
import com.drake.net.request.UrlRequest
import com.dorvetor.qyty.api.HostManager
import com.dorvetor.qyty.data.SeasonItem
import kotlinx.coroutines.CoroutineScope
import unnamed.LogUtils

suspend fun CoroutineScope.fetchSeasons(model: KDatabaseViewModel, competitionId: Int) {
    val url = LogUtils.concat(HostManager.currentHost, "/api", "/data/football/seasons")
    model.seasons.publish(Get<List<SeasonItem>>(url) { addCompetitionIdParam(competitionId) }.await())
}

/**
 * Unlike the competitions request, the id is always sent, even when it is zero or negative.
 */
private fun UrlRequest.addCompetitionIdParam(competitionId: Int) { param("competition_id", competitionId) }
