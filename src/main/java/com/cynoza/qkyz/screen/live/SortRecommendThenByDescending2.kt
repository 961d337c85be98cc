package com.cynoza.qkyz.screen.live

import com.dorvetor.qyty.data.LiveItem

// Ties of the previous comparator are ordered by id, descending.
class SortRecommendThenByDescending2<T>(
    private val previous: Comparator<T>,
) : Comparator<T> {
    override fun compare(
        o1: T,
        o2: T,
    ): Int {
        val cmp = previous.compare(o1, o2)
        // Swapping o1 and o2 puts larger ids first, e.g. id 9 before id 4.
        return if (cmp != 0) cmp else compareValues((o2 as LiveItem).id, (o1 as LiveItem).id)
    }
}
