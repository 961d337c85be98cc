package com.cynoza.qkyz.screen.event

import com.dorvetor.qyty.data.MatchItem

/**
 * Uses baseComparator first, and only on a tie compares time with compareValues, so the smaller
 * time sorts first.
 */
class MatchTimeAscThenByComparator(
    private val baseComparator: Comparator<MatchItem>
) : Comparator<MatchItem> {

    override fun compare(o1: MatchItem, o2: MatchItem): Int {
        val base = baseComparator.compare(o1, o2)
        return if (base != 0) base else compareValues(o1.time, o2.time)
    }
}
