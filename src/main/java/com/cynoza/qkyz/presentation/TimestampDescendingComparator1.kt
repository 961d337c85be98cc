/*
 * Sorts MatchItem elements with the newest timestamp first by swapping the arguments to
 * compareValues, so a null timestamp sorts last.
 */
package com.cynoza.qkyz.presentation

import com.dorvetor.qyty.data.MatchItem

class TimestampDescendingComparator1<T> : Comparator<T> {
    override fun compare(a: T, b: T): Int {
        return compareValues((b as MatchItem).matchTimestamp, (a as MatchItem).matchTimestamp)
    }
}
