/*
 * Runs one match-list load: it can wait 300 ms first, then fetches scene matches by sport and date
 * index or all matches for the query, publishes them, and records a snapshot only if this request
 * is still the current one.
 */
package com.cynoza.qkyz.presentation

import com.dorvetor.qyty.data.MatchScene
import com.dorvetor.qyty.data.MatchSport
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive

private class KMatchListViewModelLoadMatches2(
    val debounce: Boolean,
    val scene: MatchScene,
    val model: KMatchListViewModel,
    val sport: MatchSport,
    val query: KMatchListViewModel.MatchQuery,
    val version: Long,
    val dateIndex: Int,
    val requestedFollowIds: Set<String>
) {
    suspend fun run(scope: CoroutineScope) {
        try {
            // If this coroutine is cancelled during the wait, the fetch never starts and only the
            // finally block runs.
            if (debounce) delay(300L)
            val matches = if (scene != MatchScene.ALL) {
                if (sport == MatchSport.BASKETBALL) {
                    model.loadBasketballMatches(scene, dateIndex)
                } else {
                    model.loadFootballMatches(scene, dateIndex)
                }
            } else {
                model.loadAllMatches(sport, true, query, version)
            }
            // Ends the run here if it was cancelled during the fetch, so stale matches are never
            // published.
            scope.ensureActive()

            model.publishWithAnchors(matches, query, version)

            // An older request may still finish publishing, but only the current one records the
            // follow ids.
            if (model.isCurrentRequest(query, version)) {
                model.snapshotSucceeded(requestedFollowIds)
            }
        } finally {
            // Only the latest request may clear the loading indicator.
            if (model.isCurrentRequest(query, version)) {
                model.listLoading.publish(false)
            }
        }
    }
}
