/*
 * Orders bracket stages by their number of ties, most first, so a stage with 8 ties comes before
 * one with 4.
 */
package com.cynoza.qkyz.screen.database

import com.dorvetor.qyty.data.BracketStage

private class KnockoutStageTieCountDescendingComparator : Comparator<BracketStage> {
    override fun compare(left: BracketStage, right: BracketStage): Int =
        compareValues(right.ties.size, left.ties.size)
}
