/*
 * Sorts knockout matches so the smallest matchTime comes first; equal times compare as 0.
 */
package com.cynoza.qkyz.screen.database

private class FootballTieGamesByTimeComparator : Comparator<KBracketFragment.FootballKnockoutMatch> {
    override fun compare(
        left: KBracketFragment.FootballKnockoutMatch,
        right: KBracketFragment.FootballKnockoutMatch
    ): Int = compareValues(left.matchTime, right.matchTime)
}
