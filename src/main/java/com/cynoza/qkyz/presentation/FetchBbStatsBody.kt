/*
 * Fetches basketball stats for competitionId, adding season_id only when seasonId is positive,
 * then caches and publishes the JSON only while isCurrent still accepts request for
 * competitionStats.
 */
package com.cynoza.qkyz.presentation

import com.dorvetor.qyty.api.HostManager
import com.dorvetor.qyty.data.DataCacheKey
import kotlinx.coroutines.coroutineScope
import unnamed.NetUtils

internal suspend fun KDatabaseViewModel.fetchBbStatsBody(request: Long, key: DataCacheKey, competitionId: Int, seasonId: Int) {
    val path = NetUtils.concat(HostManager.currentHost, "/api", "/data/basketball/stats")
    val json = coroutineScope { getStatsJson(path) { param("competition_id", competitionId); if (seasonId > 0) param("season_id", seasonId) }.await() }
    if (!isCurrent(competitionStats, request)) return
    // Only JSON passing hasResultData is cached, though it is still published.
    if (hasResultData(json)) KDatabaseViewModel.statsCache.set(key, json)
    if (!isCurrent(competitionStats, request)) return
    competitionStats.update(json)
}
