/*
 * Orders ties by the lowest index in prev of a tie that fragment.isFeeder links to them, so each
 * tie lines up with the earliest tie in prev that feeds it.
 */
package com.cynoza.qkyz.screen.database

import com.dorvetor.qyty.data.BracketTie

private class KnockoutTieFeederComparator(
    private val prev: List<BracketTie>,
    private val fragment: KBracketFragment
) : Comparator<BracketTie> {
    override fun compare(left: BracketTie, right: BracketTie): Int {
        // A tie with no feeder in prev gets Int.MAX_VALUE and sorts last; every call scans prev
        // again for both sides.
        val leftIndex = prev.mapIndexedNotNull { index, tie -> if (fragment.isFeeder(tie, left)) index else null }
            .minOrNull()
            ?: Int.MAX_VALUE
        val rightIndex = prev.mapIndexedNotNull { index, tie -> if (fragment.isFeeder(tie, right)) index else null }
            .minOrNull()
            ?: Int.MAX_VALUE
        return compareValues(leftIndex, rightIndex)
    }
}
