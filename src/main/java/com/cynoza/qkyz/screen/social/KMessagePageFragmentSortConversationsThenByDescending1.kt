/*
 * Breaks ties left by a base comparator using the fragment's pinnedAt value, largest first; a
 * nonzero base result always wins.
 */
package com.cynoza.qkyz.screen.social

import com.dorvetor.qyty.data.MessageConversation

class KMessagePageFragmentSortConversationsThenByDescending1<T>(
    private val baseComparator: Comparator<T>,
    private val fragment: KMessagePageFragment,
) : Comparator<T> {
    override fun compare(a: T, b: T): Int {
        val previousComparison = baseComparator.compare(a, b)
        if (previousComparison != 0) return previousComparison
        // Passing b before a reverses the order: if b's pinnedAt is greater, the result is
        // positive and b sorts first, while null values sort last.
        return compareValues(
            fragment.pinnedAt(b as MessageConversation),
            fragment.pinnedAt(a as MessageConversation),
        )
    }
}
