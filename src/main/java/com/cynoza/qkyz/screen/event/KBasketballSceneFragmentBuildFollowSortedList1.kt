/*
 * Orders MatchItem values by ascending matchTimestamp; an argument that is not a MatchItem fails
 * the cast.
 */
package com.cynoza.qkyz.screen.event

import com.dorvetor.qyty.data.MatchItem

internal class KBasketballSceneFragmentBuildFollowSortedList1<T> : Comparator<Any?> {
    override fun compare(a: Any?, b: Any?): Int {
        return compareValues(
            (a as MatchItem).matchTimestamp,
            (b as MatchItem).matchTimestamp
        )
    }
}
