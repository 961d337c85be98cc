/*
 * Defers to the wrapped comparator and, only when it returns 0, orders the two MatchItem values by
 * ascending time; an item of another type fails the cast.
 */
package com.cynoza.qkyz.screen.event

import com.dorvetor.qyty.data.MatchItem

private class KBasketballSceneFragmentMatchTimeDescComparator<T>(
    private val comparator: Comparator<Any?>
) : Comparator<Any?> {
    override fun compare(a: Any?, b: Any?): Int {
        val byStatus = comparator.compare(a, b)
        if (byStatus != 0) return byStatus
        return compareValues((a as MatchItem).time, (b as MatchItem).time)
    }
}
