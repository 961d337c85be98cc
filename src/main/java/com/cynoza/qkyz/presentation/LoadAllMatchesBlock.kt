/*
 * Loads one sport's matches through the model and merges them into a map owned by the caller,
 * keyed by matchId.
 */
package com.cynoza.qkyz.presentation

import com.dorvetor.qyty.data.MatchItem
import com.dorvetor.qyty.data.MatchScene
import com.dorvetor.qyty.data.MatchSport
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll

class LoadAllMatchesBlock(
    private val sport: MatchSport,
    private val model: KMatchListViewModel,
    private val allItems: MutableMap<String, MatchItem>
) : suspend (CoroutineScope) -> Unit {
    /**
     * Items are written only after every fetch has finished, so a failed fetch ends the call
     * before the map changes; an item whose matchId is already present replaces the earlier entry.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        // Each entry in this list becomes one async child of the given scope; only offset 0 is
        // requested now.
        listOf(0).map { daysFromToday ->
            scope.async {
                // Basketball uses its own diary fetch, and every other sport falls through to the
                // football fetch.
                if (sport == MatchSport.BASKETBALL) {
                    model.fetchBasketballDiary(MatchScene.ALL, daysFromToday)
                } else {
                    model.fetchFootballDiary(MatchScene.ALL, daysFromToday)
                }
            }
        }.awaitAll().forEach { items ->
            items.forEach { item ->
                allItems[item.matchId] = item
            }
        }
    }
}
