/*
 * Fetches one page of the live list. It first awaits the model's World Cup visibility check, then
 * sends a GET tagged with a unique id and the query's paging and filter parameters. The response
 * passes through the model's recommendation trace before it is returned.
 */
package com.cynoza.qkyz.presentation

import com.drake.net.Get
import com.drake.net.Net
import com.dorvetor.qyty.api.HostManager
import com.dorvetor.qyty.data.LivePageData
import java.util.UUID
import kotlinx.coroutines.coroutineScope

class LiveListLoader(
    private val model: KLiveViewModel,
) : suspend (KLiveListQuery, Boolean) -> LivePageData {
    override suspend fun invoke(query: KLiveListQuery, isInitialLoad: Boolean): LivePageData {
        // This is awaited before any network call, and the flag is forwarded unchanged.
        model.ensureWorldCupVisibilityReady(isInitialLoad)
        return coroutineScope {
            // A fresh random id per call lets the finally block cancel only this request.
            val requestId = "live-list-${UUID.randomUUID()}"
            try {
                val response =
                    Get<LivePageData>("${HostManager.currentHost}/api/live") {
                        setId(requestId)
                        param("class", query.classId)
                        param("page", query.page)
                        param("limit", query.limit)
                        // A blank keyword or rec_scene is left out of the query rather than sent
                        // empty.
                        if (!query.keyword.isBlank()) {
                            param("keyword", query.keyword)
                        }
                        if (!query.recScene.isBlank()) {
                            param("rec_scene", query.recScene)
                        }
                    }.await()
                // The traced result, not the raw response, is the method's return value.
                model.withRecommendationTrace(response, query.recScene)
            } finally {
                // The request is cancelled by its id whether it succeeded or failed.
                Net.cancelId(requestId)
            }
        }
    }
}
