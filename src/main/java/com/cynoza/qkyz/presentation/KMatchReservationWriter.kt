/*
 * Books or cancels a match reservation for one account. set rejects bad input locally, then gives
 * changes.execute a POST request, a local follow-store and reminder update, and a result callback.
 */
package com.cynoza.qkyz.presentation

import android.util.Log
import com.drake.net.Post
import com.cynoza.qkyz.bootstrap.KTyApplication
import com.dorvetor.qyty.api.HostManager
import com.dorvetor.qyty.data.MatchAlarmScheduler
import com.dorvetor.qyty.data.MatchFollowStore
import com.dorvetor.qyty.data.MatchItem
import com.dorvetor.qyty.data.MatchSport
import com.dorvetor.qyty.data.WorldCupVisibilityStore
import com.dorvetor.tybase.cache.UserCache
import com.dorvetor.tybase.model.AccountIdentity
import kotlinx.coroutines.coroutineScope

object KMatchReservationWriter {
    /**
     * The identity comes from a UserCache snapshot, commit runs an action under a given identity,
     * and ensureUser is true when KUserInfoRepository.request() returns non-null.
     */
    val changes = KReservationChange(
        identity = { UserCache.instance.identitySnapshot() },
        commit = { identity, action -> UserCache.instance.withCurrentIdentity(identity) { action() } },
        ensureUser = { KUserInfoRepository.request() != null },
    )

    suspend fun set(identity: AccountIdentity, booked: Boolean, sportName: String, item: MatchItem, callback: (Boolean) -> Unit) {
        // Any name other than "basketball" maps to FOOTBALL, so "tennis" gives FOOTBALL here but
        // is rejected by the next check.
        val sport = if (sportName == "basketball") MatchSport.BASKETBALL else MatchSport.FOOTBALL
        // Unsupported sport, invalid match id or hidden match: report failure without a request
        if (sportName !in listOf("football", "basketball") || (item.matchId.toLongOrNull() ?: 0L) <= 0L || (booked && WorldCupVisibilityStore.shouldHide(sport, item))) {
            // An id such as "abc" or "0" reaches here as 0. The visibility check only blocks
            // booking, so a hidden match can still be cancelled.
            UserCache.instance.withCurrentIdentity(identity) { callback(false) }
            return
        }
        changes.execute(
            identity,
            sportName,
            item.matchId,
            true,
            suspend {
                coroutineScope<Unit> {
                    val path = if (booked) HostManager.currentHost + "/api" + "/live/reservation/book" else HostManager.currentHost + "/api" + "/live/reservation/cancel"
                    // The match_time parameter is sent only when booking.
                    Post<String>(path) { param("sport", sportName); param("match_id", item.matchId); if (booked) param("match_time", item.matchTimestamp) }.await()
                }
            },
            {
                MatchFollowStore.setReservation(sport, item.matchId, booked, item)
                // Reminder failures are logged and swallowed, so the follow-store change above is
                // kept.
                runCatching { if (booked) MatchAlarmScheduler.scheduleMatchReminder(KTyApplication.inst, sport, item) else MatchAlarmScheduler.cancelMatchReminder(KTyApplication.inst, sport, item.matchId) }
                    .onFailure { Log.w("MatchReservation", "Unable to update local reminder", it) }
            },
            { callback(it == true) },
        )
    }
}
