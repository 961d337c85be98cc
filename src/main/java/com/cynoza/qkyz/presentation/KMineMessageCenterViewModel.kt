/*
 * Backs a message center screen by loading notices into an observable list, marking notices read
 * and cancelling match reservations. Cancellation goes through a KReservationCancellation built
 * from lambdas that capture identity, check the user, send the remote cancel and remove the local
 * record. Each public method runs its work inside launch.
 */
package com.cynoza.qkyz.presentation

import com.drake.net.Get
import com.drake.net.Post
import com.dorvetor.qyty.api.HostManager
import com.dorvetor.qyty.data.ImMessageSummary
import com.dorvetor.qyty.data.MatchFollowStore
import com.dorvetor.qyty.data.MatchSport
import com.dorvetor.qyty.data.PageData
import com.dorvetor.tybase.cache.UserCache
import com.cynoza.qkyz.foundation.vm.KBaseViewModel
import kotlinx.coroutines.coroutineScope
import unnamed.MutableLiveValue

class KMineMessageCenterViewModel : KBaseViewModel() {

    val notices = MutableLiveValue<List<ImMessageSummary>>()
    /**
     * commit runs the action with UserCache's current identity set to the given owner; removeLocal
     * maps any sport other than "basketball", such as "tennis", to FOOTBALL.
     */
    private val cancellation = KReservationCancellation(
        identity = { UserCache.instance.identitySnapshot() },
        commit = { owner, action -> UserCache.instance.withCurrentIdentity(owner) { action() } },
        ensureUser = { KUserInfoRepository.request() != null },
        remote = { sport, matchId ->
            coroutineScope {
                Post<String>(HostManager.currentHost + "/api" + "/live/reservation/cancel") {
                    param("sport", sport)
                    param("match_id", matchId)
                }.await()
            }
        },
        removeLocal = { sport, matchId ->
            MatchFollowStore.removeReservation(
                if (sport == "basketball") MatchSport.BASKETBALL else MatchSport.FOOTBALL,
                matchId
            )
        }
    )

    fun cancelReservation(sport: String, matchId: String, onResult: (Boolean) -> Unit = {}) {
        // The identity is captured before launching, so the cancellation is tied to the user at
        // call time.
        val owner = UserCache.instance.identitySnapshot()
        launch(false, {}) {
            // sport and matchId fill doctorId and registrationNo; the callback reports true only
            // for an exact true, so null or false become false.
            cancellation.cancel(
                identity = owner,
                doctorId = sport,
                registrationNo = matchId,
                invalidateDates = true,
                callback = { onResult(it == true) }
            )
        }
    }

    fun fetchNotices(type: String = "all", page: Int = 1, limit: Int = 50) {
        launch(false, { notices.setValue(null) }) {
            // The fetched page's list replaces the whole value.
            notices.setValue(
                Get<PageData<ImMessageSummary>>(HostManager.authenticatedHostOrCurrent + "/api/message" + "/notices") {
                    param("type", type)
                    param("page", page)
                    param("limit", limit)
                }.await().list
            )
        }
    }

    fun markNoticesRead(type: String = "all", ids: String = "", onResult: (Boolean) -> Unit = {}) {
        launch(false, { onResult(false) }) {
            Post<String>(HostManager.authenticatedHostOrCurrent + "/api/message" + "/notices/read") {
                param("type", type)
                // A blank ids string omits the parameter, so only type is sent.
                if (ids.isNotBlank()) {
                    param("ids", ids)
                }
            }.await()
            // Reached only after await returns without throwing.
            onResult(true)
        }
    }
}
