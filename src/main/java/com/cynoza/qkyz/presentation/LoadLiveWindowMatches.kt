/*
 * Collects the matches currently in play for a sport into the caller's map, keyed by matchId. Live
 * lists for day offsets -1 and 0 are fetched concurrently, filtered, and then merged.
 */
package com.cynoza.qkyz.presentation

import com.dorvetor.qyty.data.MatchItem
import com.dorvetor.qyty.data.MatchSport
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll

internal suspend fun com.cynoza.qkyz.presentation.KMatchListViewModel.loadLiveWindowMatches(
    coroutineScope: CoroutineScope,
    matchSport: MatchSport,
    mutableMap: MutableMap<String, MatchItem>
) {
    // Offset 0 results are written after offset -1, so offset 0 wins when both return the same id.
    listOf(
        -1,
        0
    ).map { dayValue ->
        coroutineScope.async {
            loadLiveDiary(matchSport, dayValue)
        }
    }.awaitAll().forEach { itemList ->
        itemList
            .filter { itemValue ->
                itemValue.matchId.isNotBlank() &&
                    isCurrentLiveMatch(itemValue, matchSport)
            }
            .forEach { itemValue ->
            mutableMap[itemValue.matchId] = itemValue
        }
    }
}
