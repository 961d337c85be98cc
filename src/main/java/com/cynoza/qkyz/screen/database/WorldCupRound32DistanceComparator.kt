/*
 * Ranks stages by how far their tie count is from 16, nearest first; stages with 15 and 17 ties
 * both score 1 and compare equal.
 */
package com.cynoza.qkyz.screen.database

import com.dorvetor.qyty.data.BracketStage
import kotlin.math.abs

private class WorldCupRound32DistanceComparator : Comparator<BracketStage> {
    override fun compare(left: BracketStage, right: BracketStage): Int {
        val leftDistance = abs(left.ties.size - 16)
        val rightDistance = abs(right.ties.size - 16)
        return compareValues(leftDistance, rightDistance)
    }
}
