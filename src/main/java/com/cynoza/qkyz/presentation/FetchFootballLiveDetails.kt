/*
 * Fetches live match details one id at a time into the caller's results map, caching each
 * response. It publishes a snapshot only if isCurrent still accepts requestId after the loop.
 */
package com.cynoza.qkyz.presentation

import com.dorvetor.qyty.api.HostManager
import kotlinx.serialization.json.JsonElement
import java.util.concurrent.CancellationException

suspend fun KDatabaseViewModel.fetchFootballLiveDetails(ids: List<String>, requestId: Long, results: MutableMap<String, JsonElement>) {
    for (id in ids) {
        // This is checked before each request so that a superseded run stops early without
        // publishing.
        if (!isCurrent(footballLiveDetails, requestId)) return
        // Ids already in results are not requested again.
        if (results.containsKey(id)) continue
        val raw = try {
            jsonRequest("${HostManager.currentHost}/sport/v5/football/match/live", mapOf("id" to id))
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            // A failed id is skipped; the remaining ids are still fetched.
            continue
        }
        KDatabaseViewModel.footballLiveDetailCache[id] = raw
        results[id] = raw
    }

    if (isCurrent(footballLiveDetails, requestId)) {
        // A copy is published, so later changes to the caller's map do not alter the published
        // value.
        footballLiveDetails.publish(results.toMap())
    }
}
