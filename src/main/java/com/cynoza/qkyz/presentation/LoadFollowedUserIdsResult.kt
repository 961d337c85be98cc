/*
 * Fetches one page of the follow list from the current host, passing page and limit as parameters,
 * and returns it as UserRelationPageData.
 */
package com.cynoza.qkyz.presentation

import com.drake.net.request.UrlRequest
import com.dorvetor.qyty.api.HostManager
import com.dorvetor.qyty.data.UserRelationPageData
import kotlinx.coroutines.coroutineScope

suspend fun KMineViewModel.loadFollowedUserIdsResult(page: Int, limit: Int): UserRelationPageData? = coroutineScope {
    val _url = HostManager.currentHost + "/api" + "/follow"
    val _block: UrlRequest.() -> Unit = {
        param("page", page)
        param("limit", limit)
    }
    getUserRelationPage(_url, null, _block)
}
