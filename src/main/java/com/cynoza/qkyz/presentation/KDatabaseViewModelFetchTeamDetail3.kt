/*
 * Downloads a team's detail JSON and keeps it unparsed, storing the element in the shared
 * teamDetailCache under cacheKey before posting it to teamDetail.
 */
package com.cynoza.qkyz.presentation

import com.drake.net.Get
import com.dorvetor.qyty.api.HostManager
import kotlinx.coroutines.coroutineScope
import kotlinx.serialization.json.JsonElement

suspend fun KDatabaseViewModel.fetchTeamDetail(teamId: Int, cacheKey: String) {
    val element = coroutineScope {
        Get<JsonElement>("${HostManager.currentHost}/api/data/football/team/$teamId").await()
    }
    KDatabaseViewModel.teamDetailCache.set(cacheKey, element)
    teamDetail.postValue(element)
}
