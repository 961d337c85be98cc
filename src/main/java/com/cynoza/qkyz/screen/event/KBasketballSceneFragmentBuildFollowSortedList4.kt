/*
 * Gives ascending matchTimestamp order for MatchItem values; casting makes any other argument
 * throw instead of comparing.
 */
package com.cynoza.qkyz.screen.event

import com.dorvetor.qyty.data.MatchItem

internal class KBasketballSceneFragmentBuildFollowSortedList4<T> : Comparator<Any?> {
    override fun compare(a: Any?, b: Any?): Int {
        return compareValues(
            (a as MatchItem).matchTimestamp,
            (b as MatchItem).matchTimestamp
        )
    }
}
