/*
 * Breaks base-comparator ties by updatedAt, largest first; items that are not MessageConversation
 * make the cast throw.
 */
package com.cynoza.qkyz.screen.social

import com.dorvetor.qyty.data.MessageConversation

class KMessagePageFragmentSortConversationsThenByDescending2<T>(
    private val baseComparator: Comparator<T>,
) : Comparator<T> {
    override fun compare(a: T, b: T): Int {
        val previousComparison = baseComparator.compare(a, b)
        if (previousComparison != 0) return previousComparison
        // Arguments are reversed, so a greater updatedAt on b gives a positive result and b sorts
        // first.
        return compareValues(
            (b as MessageConversation).updatedAt,
            (a as MessageConversation).updatedAt,
        )
    }
}
