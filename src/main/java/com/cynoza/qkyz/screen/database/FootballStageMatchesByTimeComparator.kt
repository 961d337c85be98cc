/*
 * Ranks knockout matches by matchTime ascending, so a sort puts the earliest matchTime first.
 */
package com.cynoza.qkyz.screen.database

private class FootballStageMatchesByTimeComparator : Comparator<KBracketFragment.FootballKnockoutMatch> {
    override fun compare(
        left: KBracketFragment.FootballKnockoutMatch,
        right: KBracketFragment.FootballKnockoutMatch
    ): Int = compareValues(left.matchTime, right.matchTime)
}
