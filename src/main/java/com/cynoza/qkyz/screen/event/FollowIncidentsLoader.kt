/*
 * Fetches raw detail for each live match in turn, parses it into incidents on the Default
 * dispatcher, and stores the result and a fetch time in the fragment's caches. It then redraws
 * only the adapter rows whose match was in this batch. It removes each id from the fragment's
 * incidentFetching set whether the fetch succeeded, failed or was cancelled.
 */
package com.cynoza.qkyz.screen.event

import android.util.Log
import com.dorvetor.qyty.data.MatchItem
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class FollowIncidentsLoader(
    private val liveMatches: List<MatchItem>,
    private val fragment: KFootballSceneFragment
) {
    suspend fun load() {
        // Snapshot of the batch ids, used both to pick rows to redraw and to clear the in-flight
        // set at the end.
        val ids = liveMatches.map { it.matchId }.toSet()
        try {
            liveMatches.forEach { match ->
                try {
                    val raw = fragment.viewModel.requestFootballDetailRaw(match.matchId)
                    // A null or blank response leaves any earlier cache entry and timestamp
                    // untouched.
                    if (!raw.isNullOrBlank()) {
                        val items = withContext(Dispatchers.Default) {
                            fragment.parseIncidents(raw)
                        }
                        fragment.incidentCache[match.matchId] = items
                        fragment.incidentLastFetchAt[match.matchId] = System.currentTimeMillis()
                    }
                } catch (e: CancellationException) {
                    // Rethrown so coroutine cancellation stops the loop instead of being logged as
                    // a per-match failure.
                    throw e
                } catch (e: Exception) {
                    Log.w("FollowEvents", "load incidents failed for ${match.matchId}: ${e.message}")
                } finally {
                    fragment.incidentFetching.remove(match.matchId)
                }
            }
            // A detached fragment or one without a view skips the redraw, but the cache writes
            // above still stand.
            if (!fragment.isAdded || fragment.view == null) return
            val currentItems = fragment.matchAdapter.models ?: emptyList()
            currentItems.forEachIndexed { index, it ->
                val match = it as? MatchItem ?: return@forEachIndexed
                if (ids.contains(match.matchId)) {
                    fragment.matchAdapter.notifyItemChanged(index)
                }
            }
        } finally {
            // Also clears ids of matches the loop never reached, for example after cancellation
            // mid-batch.
            fragment.incidentFetching.removeAll(ids)
        }
    }
}
