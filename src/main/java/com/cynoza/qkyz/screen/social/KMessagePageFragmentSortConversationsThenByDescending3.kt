/*
 * Breaks base-comparator ties by unread, greatest first; items must be MessageConversation or the
 * cast throws.
 */
package com.cynoza.qkyz.screen.social

import com.dorvetor.qyty.data.MessageConversation

class KMessagePageFragmentSortConversationsThenByDescending3<T>(
    private val baseComparator: Comparator<T>,
) : Comparator<T> {
    override fun compare(a: T, b: T): Int {
        val previousComparison = baseComparator.compare(a, b)
        if (previousComparison != 0) return previousComparison
        // Comparing b with a, not a with b, flips the natural order, so the greater unread value
        // sorts first.
        return compareValues(
            (b as MessageConversation).unread,
            (a as MessageConversation).unread,
        )
    }
}
