/*
 * Ranks lists of knockout matches by size, largest first: a list of 8 sorts ahead of a list of 4.
 */
package com.cynoza.qkyz.screen.database

private class FootballStageSizeDescendingComparator : Comparator<List<KBracketFragment.FootballKnockoutMatch>> {
    override fun compare(
        left: List<KBracketFragment.FootballKnockoutMatch>,
        right: List<KBracketFragment.FootballKnockoutMatch>
    ): Int = compareValues(right.size, left.size)
}
