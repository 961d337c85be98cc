/*
 * Re-fetches scene matches for the query's sport, scene and date index, without touching the
 * loading indicator, then publishes them and records a snapshot only while this request is still
 * current.
 */
package com.cynoza.qkyz.presentation

import com.dorvetor.qyty.data.MatchSport
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ensureActive

private class KMatchListViewModelSilentRefresh2(
    val query: KMatchListViewModel.MatchQuery,
    val model: KMatchListViewModel,
    val version: Long,
    val requestedFollowIds: Set<String>
) {
    suspend fun run(scope: CoroutineScope) {
        val freshMatches = if (query.sport == MatchSport.BASKETBALL) {
            model.loadBasketballMatches(query.scene, query.dateIndex)
        } else {
            model.loadFootballMatches(query.scene, query.dateIndex)
        }
        // Cancellation during the fetch ends the run here, before anything is published.
        scope.ensureActive()
        model.publishWithAnchors(freshMatches, query, version)

        if (model.isCurrentRequest(query, version)) {
            model.snapshotSucceeded(requestedFollowIds)
        }
    }
}
