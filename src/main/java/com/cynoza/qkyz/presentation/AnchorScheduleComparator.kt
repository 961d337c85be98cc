/*
 * Sorts live reservations by ascending match time.
 */
package com.cynoza.qkyz.presentation

import com.dorvetor.qyty.data.LiveReservationItem

class AnchorScheduleComparator : Comparator<LiveReservationItem> {
    override fun compare(left: LiveReservationItem, right: LiveReservationItem): Int {
        // Missing or non-positive times become Long.MAX_VALUE and so sort last.
        val l = left.matchTime?.takeIf { it > 0 } ?: Long.MAX_VALUE
        val r = right.matchTime?.takeIf { it > 0 } ?: Long.MAX_VALUE
        return compareValues(l, r)
    }
}
