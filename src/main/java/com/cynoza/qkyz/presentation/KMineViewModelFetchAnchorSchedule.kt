/*
 * Fetches an anchor's match schedule, drops duplicate matches, and stores the rest in
 * anchorSchedule sorted by match time.
 */
package com.cynoza.qkyz.presentation

import com.drake.net.Get
import com.dorvetor.qyty.api.HostManager
import com.dorvetor.qyty.data.LiveReservationItem
import java.util.Locale
import kotlinx.coroutines.CoroutineScope

internal suspend fun KMineViewModel.fetchAnchorSchedule(scope: CoroutineScope, anchorUid: Long, anchorName: String) {
    val path = "${HostManager.getCurrentHost()}/api" + "/live/anchor-schedule"
    val deferred = scope.Get<List<LiveReservationItem>?>(path) {
        // A uid of zero or less is left out, so a non-blank name alone can identify the anchor.
        if (anchorUid > 0L) { param("anchor_uid", anchorUid) }
        if (!anchorName.isBlank()) { param("anchor_name", anchorName.trim()) }
        // match_id is always sent empty, and up to 50 entries are requested.
        param("match_id", "")
        param("limit", 50)
    }
    // A null reply becomes an empty list; keys lowercase the sport, so "Football" and "football"
    // with match id 7 collapse, keeping the first.
    val response = deferred.await()
    // One entry per match: keyed by match id when known, else by competition, teams and match time
    anchorSchedule.setValue((response ?: emptyList())
        .distinctBy { schedule ->
            schedule.sport.lowercase(Locale.ROOT) + if (schedule.matchId > 0) ":" + schedule.matchId else ":" + schedule.competitionName + ":" + schedule.homeTeamName + ":" + schedule.awayTeamName + ":" + schedule.matchTime
        }
        .sortedBy { schedule -> schedule.matchTime })
}
