/*
 * Fetches a team's squad JSON from the current host, parses it into players, stores them in
 * squadCache under cacheKey and pushes them to squad.
 */
package com.cynoza.qkyz.presentation

import com.dorvetor.qyty.api.HostManager
import kotlinx.coroutines.coroutineScope
import unnamed.NetUtils

internal suspend fun KDatabaseViewModel.fetchBbSquadBody(teamId: Int, cacheKey: String) {
    val path = NetUtils.concat(HostManager.currentHost, "/api", "/data/basketball/team") + "/$teamId/squad"
    val json = coroutineScope { getSquadJson(path).await() }
    val players = parseSquadPlayers(json)
    KDatabaseViewModel.squadCache.set(cacheKey, players)
    squad.update(players)
}
