/*
 * Orders knockout matches by ascending matchTime, earliest first; equal times compare as 0, so a
 * stable sort keeps their input order.
 */
package com.cynoza.qkyz.screen.database

private class FootballSortedMatchesByTimeComparator : Comparator<KBracketFragment.FootballKnockoutMatch> {
    override fun compare(
        left: KBracketFragment.FootballKnockoutMatch,
        right: KBracketFragment.FootballKnockoutMatch
    ): Int = compareValues(left.matchTime, right.matchTime)
}
