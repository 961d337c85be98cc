/*
 * Orders live reservations by match time, earliest first.
 */
package com.cynoza.qkyz.presentation

import com.dorvetor.qyty.data.LiveReservationItem

/** 按比赛时间升序；无效时间（<= 0）排在最后。 */
internal class MatchTimeComparator : Comparator<LiveReservationItem> {
    /**
     * Null or non-positive times become Long.MAX_VALUE, so times 5, 0, 3 sort as 3, 5, 0.
     */
    override fun compare(left: LiveReservationItem, right: LiveReservationItem): Int =
        (left.matchTime.takeIf { (it ?: 0) > 0 } ?: Long.MAX_VALUE)
            .compareTo(right.matchTime.takeIf { (it ?: 0) > 0 } ?: Long.MAX_VALUE)
}
