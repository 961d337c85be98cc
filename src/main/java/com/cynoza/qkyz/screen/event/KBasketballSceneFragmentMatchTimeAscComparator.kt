/*
 * Applies the wrapped comparator first and falls back to ascending MatchItem time only on a tie;
 * for example, two items with equal priority are then ordered earlier time first.
 */
package com.cynoza.qkyz.screen.event

import com.dorvetor.qyty.data.MatchItem

private class KBasketballSceneFragmentMatchTimeAscComparator<T>(
    private val comparator: Comparator<Any?>
) : Comparator<Any?> {
    override fun compare(a: Any?, b: Any?): Int {
        val byPriority = comparator.compare(a, b)
        if (byPriority != 0) return byPriority
        return compareValues((a as MatchItem).time, (b as MatchItem).time)
    }
}
