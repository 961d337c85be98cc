/*
 * Compares two MatchItem values by matchTimestamp in ascending order; a non-MatchItem argument
 * fails the cast.
 */
package com.cynoza.qkyz.screen.event

import com.dorvetor.qyty.data.MatchItem

internal class KBasketballSceneFragmentBuildFollowSortedList3<T> : Comparator<Any?> {
    override fun compare(a: Any?, b: Any?): Int {
        return compareValues(
            (a as MatchItem).matchTimestamp,
            (b as MatchItem).matchTimestamp
        )
    }
}
