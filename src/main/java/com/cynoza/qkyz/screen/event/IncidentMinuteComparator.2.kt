package com.cynoza.qkyz.screen.event

import com.dorvetor.qyty.data.IncidentItem

/**
 * Ascending by minute; ties return 0, so a stable sort keeps their order.
 */
private class IncidentMinuteComparator : Comparator<IncidentItem> {
    override fun compare(a: IncidentItem, b: IncidentItem): Int {
        return compareValues(a.minute, b.minute)
    }
}
