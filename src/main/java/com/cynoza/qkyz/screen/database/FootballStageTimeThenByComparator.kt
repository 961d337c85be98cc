/*
 * Compares match lists with the supplied comparator first and, on a tie, by each list's earliest
 * matchTime in ascending order.
 */
package com.cynoza.qkyz.screen.database

private class FootballStageTimeThenByComparator(
    private val thenBy: Comparator<List<KBracketFragment.FootballKnockoutMatch>>
) : Comparator<List<KBracketFragment.FootballKnockoutMatch>> {
    override fun compare(
        left: List<KBracketFragment.FootballKnockoutMatch>,
        right: List<KBracketFragment.FootballKnockoutMatch>
    ): Int {
        val primaryDiff = thenBy.compare(left, right)
        if (primaryDiff != 0) {
            return primaryDiff
        }
        // An empty list has no minimum and falls back to Long.MAX_VALUE, so it sorts after any
        // non-empty list whose earliest time is smaller.
        val leftTime = left.minOfOrNull { it.matchTime } ?: Long.MAX_VALUE
        val rightTime = right.minOfOrNull { it.matchTime } ?: Long.MAX_VALUE
        return compareValues(leftTime, rightTime)
    }
}
