/*
 * Orders reservation cache map entries by ascending loadedAt of their values. Keys are ignored,
 * and compareValues sorts null first.
 */
package com.cynoza.qkyz.presentation

object ReservationListCacheComparator : Comparator<Map.Entry<*, KLiveViewModel.ReservationListCacheEntry>> {
    override fun compare(
        left: Map.Entry<*, KLiveViewModel.ReservationListCacheEntry>,
        right: Map.Entry<*, KLiveViewModel.ReservationListCacheEntry>,
    ): Int = compareValues(left.value.loadedAt, right.value.loadedAt)
}
