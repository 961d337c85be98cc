/*
 * Holds a file-private comparator that puts earlier match timestamps first.
 */
package com.cynoza.qkyz.presentation

import com.dorvetor.qyty.data.MatchItem

private val liveWindowSortedBy2: Comparator<MatchItem> = compareBy<MatchItem> {
    it.matchTimestamp
}
