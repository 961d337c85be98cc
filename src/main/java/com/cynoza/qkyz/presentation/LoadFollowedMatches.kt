/*
 * Loads followed matches for several day offsets concurrently in the given scope. It then merges
 * them into the caller's map, keyed by matchId.
 */
package com.cynoza.qkyz.presentation

import com.dorvetor.qyty.data.MatchItem
import com.dorvetor.qyty.data.MatchSport
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll

internal suspend fun com.cynoza.qkyz.presentation.KMatchListViewModel.loadFollowedMatches(
    coroutineScope: CoroutineScope,
    dayList: List<Int>,
    matchSport: MatchSport,
    mutableMap: MutableMap<String, MatchItem>
) {
    // Every fetch starts before any is awaited. If one fails, awaitAll throws before the map is
    // touched. Results are written in dayList order, so an id found on two days keeps the later
    // offset's item.
    dayList.map { dayValue ->
        coroutineScope.async {
            loadFollowedDiary(matchSport, dayValue)
        }
    }.awaitAll().forEach { itemList ->
        itemList.forEach { itemValue ->
            mutableMap[itemValue.matchId] = itemValue
        }
    }
}
