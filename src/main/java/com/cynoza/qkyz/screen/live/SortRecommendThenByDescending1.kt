package com.cynoza.qkyz.screen.live

import com.dorvetor.qyty.data.LiveItem

// Ties of the previous comparator are ordered by start time, descending.
class SortRecommendThenByDescending1<T>(
    private val previous: Comparator<T>,
) : Comparator<T> {
    override fun compare(
        o1: T,
        o2: T,
    ): Int {
        val cmp = previous.compare(o1, o2)
        // Swapping o1 and o2 sorts later start times first; non-LiveItem arguments make the cast
        // throw.
        return if (cmp != 0) cmp else compareValues((o2 as LiveItem).startTime, (o1 as LiveItem).startTime)
    }
}
