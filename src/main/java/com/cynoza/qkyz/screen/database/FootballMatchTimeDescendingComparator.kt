/*
 * Orders knockout matches by the supplied comparator first and, only when it reports a tie, puts
 * the later matchTime first, because the arguments to compareValues are swapped.
 */
package com.cynoza.qkyz.screen.database

private class FootballMatchTimeDescendingComparator(
    private val thenByDescending: Comparator<KBracketFragment.FootballKnockoutMatch>
) : Comparator<KBracketFragment.FootballKnockoutMatch> {
    override fun compare(
        left: KBracketFragment.FootballKnockoutMatch,
        right: KBracketFragment.FootballKnockoutMatch
    ): Int {
        val primaryDiff = thenByDescending.compare(left, right)
        if (primaryDiff != 0) {
            return primaryDiff
        }
        return compareValues(right.matchTime, left.matchTime)
    }
}
