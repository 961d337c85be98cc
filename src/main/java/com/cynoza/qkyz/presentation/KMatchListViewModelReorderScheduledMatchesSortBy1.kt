/*
 * Orders elements by ascending matchTimestamp; both arguments are cast, so every element must be a
 * MatchItem.
 */
package com.cynoza.qkyz.presentation

import com.dorvetor.qyty.data.MatchItem

private class KMatchListViewModelReorderScheduledMatchesSortBy1<T> : Comparator<T> {
    override fun compare(a: T, b: T): Int {
        val ai = a as MatchItem
        return compareValues(ai.matchTimestamp, (b as MatchItem).matchTimestamp)
    }
}
