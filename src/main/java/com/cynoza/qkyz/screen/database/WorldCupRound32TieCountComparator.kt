/*
 * Uses the supplied comparator first and, only when it reports equal, puts the stage with fewer
 * ties first, so 15 ties sort ahead of 17.
 */
package com.cynoza.qkyz.screen.database

import com.dorvetor.qyty.data.BracketStage

private class WorldCupRound32TieCountComparator(
    private val thenBy: Comparator<BracketStage>
) : Comparator<BracketStage> {
    override fun compare(left: BracketStage, right: BracketStage): Int {
        val primaryDiff = thenBy.compare(left, right)
        if (primaryDiff != 0) {
            return primaryDiff
        }
        return compareValues(left.ties.size, right.ties.size)
    }
}
