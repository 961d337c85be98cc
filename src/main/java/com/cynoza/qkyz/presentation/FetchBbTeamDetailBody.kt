/*
 * Fetches one basketball team's detail JSON from the current host, stores it unchanged in
 * teamDetailCache under cacheKey and pushes it to teamDetail.
 */
package com.cynoza.qkyz.presentation

import com.dorvetor.qyty.api.HostManager
import kotlinx.coroutines.coroutineScope
import unnamed.NetUtils

internal suspend fun KDatabaseViewModel.fetchBbTeamDetailBody(teamId: Int, cacheKey: String) {
    val path = NetUtils.concat(HostManager.currentHost, "/api", "/data/basketball/team") + "/$teamId"
    val json = coroutineScope { getTeamDetailJson(path).await() }
    KDatabaseViewModel.teamDetailCache.set(cacheKey, json)
    teamDetail.update(json)
}
