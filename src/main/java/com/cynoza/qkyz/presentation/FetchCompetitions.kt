/*
 * Requests the football competitions list from the current host, optionally filtered by category,
 * and publishes the decoded list to the model's competitions holder.
 */
package com.cynoza.qkyz.presentation

import com.drake.net.Get
import com.drake.net.request.UrlRequest
import com.dorvetor.qyty.api.HostManager
import com.dorvetor.qyty.data.CompetitionItem
import kotlinx.coroutines.CoroutineScope
import unnamed.LogUtils

suspend fun CoroutineScope.fetchCompetitions(model: KDatabaseViewModel, categoryId: Int?) {
    val url = LogUtils.concat(HostManager.currentHost, "/api", "/data/football/competitions")
    model.competitions.publish(Get<List<CompetitionItem>>(url) { addCategoryIdParam(categoryId) }.await())
}

/**
 * Null, zero and negative ids add no category_id parameter, so the request goes out unfiltered.
 */
private fun UrlRequest.addCategoryIdParam(categoryId: Int?) { if (categoryId != null && categoryId > 0) param("category_id", categoryId) }
