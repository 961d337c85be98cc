/*
 * Orders key events by occurTime, largest first, by swapping the operands of compareValues.
 */
package com.cynoza.qkyz.presentation

import com.dorvetor.qyty.data.KeyEventData

internal class KeyEventOccurTimeComparator : Comparator<KeyEventData> {
    override fun compare(a: KeyEventData, b: KeyEventData): Int =
        compareValues(b.occurTime, a.occurTime)
}
