/*
 * Fetches one page of the anchor list from the current host and publishes it to the view model's
 * followList.
 */
package com.cynoza.qkyz.presentation

import com.drake.net.Get
import com.dorvetor.qyty.api.HostManager
import com.dorvetor.qyty.data.FollowPageData
import kotlinx.coroutines.CoroutineScope

internal suspend fun KMineViewModel.fetchFollowList(scope: CoroutineScope, page: Int, limit: Int) {
    val path = "${HostManager.getCurrentHost()}/api" + "/anchor/list"
    // Page and limit go as query parameters; followList is set only after await returns a
    // response.
    scope.Get<FollowPageData>(path) { param("page", page); param("limit", limit) }.await().also { resp -> followList.setValue(resp) }
}
