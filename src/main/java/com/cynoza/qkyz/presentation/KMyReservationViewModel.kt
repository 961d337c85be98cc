/*
 * Backs the user's reservation list screen. It gives each of two helper objects lambdas for taking
 * an identity snapshot, running work under that identity, checking that a user info request
 * returns non-null, calling the server and updating the local match follow store. Both public
 * methods take the identity on the calling thread, then launch a coroutine that works with that
 * snapshot. A confirmed cancel removes the entry from the loaded page and then fetches the list
 * again.
 */
package com.cynoza.qkyz.presentation

import com.drake.net.Get
import com.drake.net.Post
import com.cynoza.qkyz.foundation.vm.KBaseViewModel
import com.dorvetor.qyty.api.HostManager
import com.dorvetor.qyty.data.MatchFollowStore
import com.dorvetor.qyty.data.MatchSport
import com.dorvetor.qyty.data.MyReservationPageData
import com.dorvetor.tybase.cache.UserCache
import kotlinx.coroutines.coroutineScope
import unnamed.MutableLiveValue

class KMyReservationViewModel : KBaseViewModel() {
    val reservationData = MutableLiveValue<MyReservationPageData>()

    /**
     * Page loads GET the reservation list, replace the follow store's reservations with the server
     * list, then publish the page to reservationData.
     */
    private val pages = KReservationPageLoader(
        { UserCache.getInstance().identitySnapshot() },
        { identity, action -> UserCache.getInstance().withCurrentIdentity(identity) { action() } },
        { KUserInfoRepository.request() != null },
        {
            coroutineScope {
                Get<MyReservationPageData>(HostManager.currentHost + "/api" + "/live/reservation/my").await()
            }
        },
        { data -> MatchFollowStore.replaceReservationsFromServer(data.list) },
        { data -> reservationData.setValue(data) }
    )
    /**
     * Cancels POST sport and match_id. Store removal maps only "basketball" to BASKETBALL, so any
     * other sport string, such as "tennis", removes a FOOTBALL entry.
     */
    private val cancellation = KReservationCancellation(
        { UserCache.getInstance().identitySnapshot() },
        { identity, action -> UserCache.getInstance().withCurrentIdentity(identity) { action() } },
        { KUserInfoRepository.request() != null },
        { sport, matchId ->
            coroutineScope {
                Post<String>(HostManager.currentHost + "/api" + "/live/reservation/cancel") {
                    param("sport", sport)
                    param("match_id", matchId)
                }.await()
            }
        },
        { sport, matchId ->
            MatchFollowStore.removeReservation(
                if (sport == "basketball") MatchSport.BASKETBALL else MatchSport.FOOTBALL,
                matchId
            )
        }
    )

    fun cancelReservation(sport: String, matchId: String, onResult: (Boolean) -> Unit = { }) {
        val identity = UserCache.getInstance().identitySnapshot()
        launch(false, {}) {
            // Stays false unless the callback reports exactly true, so null counts as failure. It
            // is read again after cancel returns to decide whether to reload.
            var confirmed = false
            cancellation.cancel(
                identity = identity,
                doctorId = sport,
                registrationNo = matchId,
                callback = { ok ->
                    confirmed = ok == true
                    if (confirmed) {
                        // The loaded page is pruned and the caller notified before the reload
                        // starts.
                        pages.removeConfirmed(identity, sport, matchId)
                    }
                    onResult(confirmed)
                }
            )
            // Reload the list once the server confirmed the cancellation.
            if (confirmed) pages.fetch(identity)
        }
    }

    fun fetchMyReservations() {
        val identity = UserCache.getInstance().identitySnapshot()
        // Identity is captured before launch, so the fetch runs for the user current at call time.
        launch(false, {}) { pages.fetch(identity) }
    }
}
