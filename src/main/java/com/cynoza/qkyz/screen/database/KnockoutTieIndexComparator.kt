/*
 * Orders ties by their stored position in indexedPrev, ascending; a tie missing from the map gets
 * Int.MAX_VALUE and sorts last.
 */
package com.cynoza.qkyz.screen.database

import com.dorvetor.qyty.data.BracketTie

private class KnockoutTieIndexComparator(
    private val indexedPrev: Map<BracketTie, Int>
) : Comparator<BracketTie> {
    override fun compare(left: BracketTie, right: BracketTie): Int {
        val li = indexedPrev[left] ?: Int.MAX_VALUE
        val ri = indexedPrev[right] ?: Int.MAX_VALUE
        return compareValues(li, ri)
    }
}
