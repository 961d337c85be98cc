/*
 * Orders a set of cached matches for display by status. Each item goes into one bucket according
 * to the code classifyStatus returns. Each bucket is then sorted by match time, and the buckets
 * are joined in a fixed order: live, scheduled, halfTime, ended, postponed.
 */
package com.cynoza.qkyz.presentation

import com.dorvetor.qyty.data.MatchItem
import com.dorvetor.qyty.data.MatchSport

internal fun com.cynoza.qkyz.presentation.KMatchListViewModel.loadAllMatchesRefreshedCache(
    allItems: Map<String, MatchItem>,
    sport: MatchSport
): List<MatchItem> {
    // The map keys are dropped here, so the order depends only on status and matchTimestamp.
    val merged = allItems.values.toList()
    val live = mutableListOf<MatchItem>()
    val scheduled = mutableListOf<MatchItem>()
    val halfTime = mutableListOf<MatchItem>()
    val ended = mutableListOf<MatchItem>()
    val postponed = mutableListOf<MatchItem>()

    // classifyStatus codes 0, 1, 2 and 4 get their own bucket; any other code goes to halfTime
    merged.forEach { item ->
        when (classifyStatus(item, sport)) {
            0 -> live += item
            1 -> scheduled += item
            2 -> ended += item
            4 -> postponed += item
            else -> halfTime += item
        }
    }

    // Buckets with zero or one item are left as they are.
    if (live.size > 1) live.sortWith(compareBy<MatchItem> { it.matchTimestamp })
    if (scheduled.size > 1) scheduled.sortWith(compareBy<MatchItem> { it.matchTimestamp })
    if (halfTime.size > 1) halfTime.sortWith(compareBy<MatchItem> { it.matchTimestamp })
    // Ended matches run newest first, while every other bucket runs oldest first.
    if (ended.size > 1) ended.sortWith(compareByDescending<MatchItem> { it.matchTimestamp })
    if (postponed.size > 1) postponed.sortWith(compareBy<MatchItem> { it.matchTimestamp })

    // Each item lands in exactly one bucket, so the result holds every value of allItems once.
    return live + scheduled + halfTime + ended + postponed
}
