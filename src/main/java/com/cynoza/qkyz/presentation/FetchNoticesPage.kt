/*
 * Sends a GET to the notices endpoint on HostManager's host, with type, page and limit as
 * parameters, and returns the raw body for the caller to decode.
 */
package com.cynoza.qkyz.presentation

import com.drake.net.Get
import com.dorvetor.qyty.api.HostManager
import kotlinx.coroutines.CoroutineScope
import unnamed.UrlUtils

internal suspend fun CoroutineScope.fetchNoticesPage(
    type: String,
    page: Int,
    limit: Int
): String = Get<String>(
    UrlUtils.join(HostManager.getAuthenticatedHostOrCurrent(), "/api/message", "/notices")
) {
    param("type", type)
    param("page", page)
    param("limit", limit)
}.await()
