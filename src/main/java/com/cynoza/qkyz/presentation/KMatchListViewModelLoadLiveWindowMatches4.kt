/*
 * Loads the live diary for date offsets -1 and 0 in parallel, then copies every match with a
 * non-blank id that passes the current-live check into the shared fallback map, keyed by match id.
 */
package com.cynoza.qkyz.presentation

import com.dorvetor.qyty.data.MatchItem
import com.dorvetor.qyty.data.MatchSport
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll

private class KMatchListViewModelLoadLiveWindowMatches4(
    val sport: MatchSport,
    val model: KMatchListViewModel,
    val fallbackMap: MutableMap<String, MatchItem>
) {
    suspend fun run(scope: CoroutineScope) {
        val candidateOffsets = listOf(-1, 0)
        val windowLists = candidateOffsets.map { dateOffset ->
            scope.async {
                model.loadLiveDiary(sport, dateOffset)
            }
        }.awaitAll()

        for (windowList in windowLists) {
            for (match in windowList) {
                val matchId = match.matchId
                if (matchId.isNotBlank() && model.isCurrentLiveMatch(match, sport)) {
                    // The lists are walked in offset order, so for a duplicate id an offset-0
                    // entry overwrites the offset -1 entry.
                    fallbackMap[matchId] = match
                }
            }
        }
    }
}
