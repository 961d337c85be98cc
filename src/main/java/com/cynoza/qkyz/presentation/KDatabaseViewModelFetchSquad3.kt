/*
 * Downloads a team's squad JSON, parses it into players, then caches and posts that list.
 */
package com.cynoza.qkyz.presentation

import com.drake.net.Get
import com.dorvetor.qyty.api.HostManager
import kotlinx.coroutines.coroutineScope
import kotlinx.serialization.json.JsonElement

suspend fun KDatabaseViewModel.fetchSquad(teamId: Int, cacheKey: String) {
    val element = coroutineScope {
        Get<JsonElement>("${HostManager.currentHost}/api/data/football/team/$teamId/squad").await()
    }
    val list = parseSquadPlayers(element)
    // A throwing request or parse never reaches here, so the cache and squad keep their old
    // values.
    KDatabaseViewModel.squadCache.set(cacheKey, list)
    squad.postValue(list)
}
