/*
 * Sorts by matchTimestamp in ascending order; each element is cast to MatchItem, so other types
 * throw ClassCastException.
 */
package com.cynoza.qkyz.presentation

import com.dorvetor.qyty.data.MatchItem

class TimestampAscendingComparator1<T> : Comparator<T> {
    override fun compare(a: T, b: T): Int {
        // compareValues sorts a null timestamp before any non-null one.
        return compareValues((a as MatchItem).matchTimestamp, (b as MatchItem).matchTimestamp)
    }
}
