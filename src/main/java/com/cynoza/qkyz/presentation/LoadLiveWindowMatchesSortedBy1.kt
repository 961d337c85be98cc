/*
 * Defines a file-private comparator ordering matches by ascending timestamp.
 */
package com.cynoza.qkyz.presentation

import com.dorvetor.qyty.data.MatchItem

private val liveWindowSortedBy1: Comparator<MatchItem> = compareBy<MatchItem> {
    it.matchTimestamp
}
