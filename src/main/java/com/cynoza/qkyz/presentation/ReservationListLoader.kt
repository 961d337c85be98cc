/*
 * Fetches reservations for a sport and stores them as the raw list and in the companion-level
 * cache under the key. It then calls pruneReservationListCache and emitReservationListFromRaw.
 */
package com.cynoza.qkyz.presentation

import android.os.SystemClock
import com.drake.net.Get
import com.dorvetor.qyty.api.HostManager
import com.dorvetor.qyty.data.LiveReservationItem
import kotlinx.coroutines.CoroutineScope

internal suspend fun KLiveViewModel.loadReservationList(
    scope: CoroutineScope,
    key: String,
    sport: String,
    limit: Int
) {
    try {
        val list = scope.Get<List<LiveReservationItem>?>(
            (HostManager.getCurrentHost() + "/api") + "/live/reservation/list"
        ) {
            param("sport", sport)
            param("limit", limit)
        }.await()
        // A null response is kept as an empty list, so the key and time below still mark the fetch
        // as done.
        reservationRawList = list ?: emptyList()
        reservationListKey = key
        reservationListLoadedAt = SystemClock.elapsedRealtime()
        KLiveViewModel.reservationListCache[key] = KLiveViewModel.ReservationListCacheEntry(
            reservationRawList,
            reservationListLoadedAt
        )
        pruneReservationListCache()
        emitReservationListFromRaw()
    } finally {
        // Reset in finally so an exception cannot leave the loading flag set.
        reservationListLoading = false
    }
}
