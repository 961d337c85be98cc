/*
 * Ranks MatchItem values by rising matchTimestamp; an argument of another type, or null, fails the
 * cast.
 */
package com.cynoza.qkyz.screen.event

import com.dorvetor.qyty.data.MatchItem

internal class KBasketballSceneFragmentBuildFollowSortedList5<T> : Comparator<Any?> {
    override fun compare(a: Any?, b: Any?): Int {
        return compareValues(
            (a as MatchItem).matchTimestamp,
            (b as MatchItem).matchTimestamp
        )
    }
}
