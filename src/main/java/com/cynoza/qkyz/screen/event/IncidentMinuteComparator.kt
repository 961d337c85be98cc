/*
 * Sorts incidents by minute with compareValues, so smaller minutes come first.
 */
package com.cynoza.qkyz.screen.event

import com.dorvetor.qyty.data.IncidentItem

class IncidentMinuteComparator : Comparator<IncidentItem> {
    override fun compare(o1: IncidentItem, o2: IncidentItem): Int =
        compareValues(o1.minute, o2.minute)
}
