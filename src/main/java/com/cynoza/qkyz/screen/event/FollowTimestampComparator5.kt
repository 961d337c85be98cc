/*
 * Orders MatchItems by calling AnchorType.compareTimestamp with the second item and the first's
 * matchTimestamp.
 */
package com.cynoza.qkyz.screen.event

import com.dorvetor.qyty.data.MatchItem
import unnamed.AnchorType

class FollowTimestampComparator5 : Comparator<Any> {
    override fun compare(p1: Any, p2: Any): Int {
        val ts = (p1 as MatchItem).matchTimestamp
        return AnchorType.compareTimestamp(p2 as MatchItem, ts)
    }
}
