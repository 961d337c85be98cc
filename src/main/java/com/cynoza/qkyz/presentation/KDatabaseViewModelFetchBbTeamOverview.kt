/*
 * Loads a basketball competition's team overview: the first three seasons in seasonComparator
 * order, stats for the first of them, and standings for each, then caches and publishes the
 * combined payload. Stats and standings are read from shared caches first and fetched only on a
 * miss. A fetched result is cached only when hasResultData accepts it. Every request goes through
 * fetchBbTeamOverviewJson, which turns failures into null.
 */
package com.cynoza.qkyz.presentation

import com.drake.net.Get
import com.drake.net.request.UrlRequest
import com.dorvetor.qyty.api.HostManager
import com.dorvetor.qyty.data.BasketballTeamOverviewData
import com.dorvetor.qyty.data.BasketballTeamSeasonStanding
import com.dorvetor.qyty.data.DataCacheKey
import com.dorvetor.qyty.data.SeasonItem
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.coroutineScope
import kotlinx.serialization.json.JsonElement

private suspend inline fun <reified T : Any> fetchBbTeamOverviewJson(
    path: String,
    noinline configure: UrlRequest.() -> Unit,
): T? = coroutineScope {
    // Any request or parse failure other than cancellation becomes null, so callers treat a
    // failure the same as missing data.
    runCatching {
        // The path is appended after "/api" on whichever host HostManager currently holds, so the
        // host can change between calls.
        val url = (HostManager.currentHost + "/api") + path
        Get<T>(url, null, configure).await()
    }.onFailure { if (it is CancellationException) throw it }.getOrNull()
}

suspend fun KDatabaseViewModel.fetchBbTeamOverviewBody(competitionId: Int, cacheKey: String) {
            // A failed seasons request gives an empty list, which sends standings down the
            // fallback branch below.
            val seasons = fetchBbTeamOverviewJson<List<SeasonItem>>(
                path = "/data/basketball/seasons",
            ) {
                param("competition_id", competitionId)
            }.orEmpty().sortedWith(seasonComparator()).take(3)

            // 当前季 id 取排序后的第一季，无季列时为 0
            val currentSeasonId = seasons.firstOrNull()?.id ?: 0
            // With no seasons, the season part of the key is 0, matching the stats request sent
            // without season_id.
            val recentStatsKey = DataCacheKey("basketball", competitionId, currentSeasonId)
            val recentStats = KDatabaseViewModel.statsCache.get(recentStatsKey)
                ?: fetchBbTeamOverviewJson<JsonElement>(
                    path = "/data/basketball/stats",
                ) {
                    param("competition_id", competitionId)
                    if (currentSeasonId > 0) param("season_id", currentSeasonId)
                }?.also {
                    // Responses that hasResultData rejects are not cached, so the next call
                    // fetches them again.
                    if (hasResultData(it)) KDatabaseViewModel.statsCache.set(recentStatsKey, it)
                }

            val standings = if (seasons.isNotEmpty()) {
                // Seasons are fetched one after another; a season whose standings are neither
                // cached nor fetched is dropped, so three seasons can yield fewer entries.
                seasons.mapNotNull { s ->
                    val key = DataCacheKey("basketball", competitionId, s.id)
                    val raw = KDatabaseViewModel.standingsCache.get(key)
                        ?: fetchBbTeamOverviewJson<JsonElement>(
                            path = "/data/basketball/standings",
                        ) {
                            param("competition_id", competitionId)
                            if (s.id > 0) param("season_id", s.id)
                        }?.also {
                            if (hasResultData(it)) KDatabaseViewModel.standingsCache.set(key, it)
                        }
                    raw?.let { BasketballTeamSeasonStanding(s, it) }
                }
            } else {
                // Without seasons, standings use key season 0 and a request with no season_id,
                // wrapped in a SeasonItem with id 0 and the current basketball season year.
                val key = DataCacheKey("basketball", competitionId, 0)
                val raw = KDatabaseViewModel.standingsCache.get(key)
                    ?: fetchBbTeamOverviewJson<JsonElement>(
                        path = "/data/basketball/standings",
                    ) { param("competition_id", competitionId) }
                        ?.also {
                            if (hasResultData(it)) KDatabaseViewModel.standingsCache.set(key, it)
                        }
                if (raw != null) {
                    listOf(
                        BasketballTeamSeasonStanding(
                            SeasonItem(0, competitionId, currentBasketballSeasonYear()),
                            raw,
                        )
                    )
                } else {
                    emptyList()
                }
            }

            val payload = BasketballTeamOverviewData(
                recentStats,
                standings,
            )
            // The payload is cached under the caller's key even when stats are null or standings
            // are empty.
            KDatabaseViewModel.basketballTeamOverviewCache.set(cacheKey, payload)
            basketballTeamOverview.publish(payload)
}
