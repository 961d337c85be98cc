/*
 * Sends match-click and follow-toggle events through TrackReporter.enqueueEvent, both built on the
 * same shared match property map.
 */
package unnamed

import com.dorvetor.qyty.data.MatchItem

/** Match card clicks and follow toggles, queued through [TrackReporter]. */
object MatchEventTracker {
    fun trackMatchClick(page: String, position: String, sport: String, item: MatchItem) =
        TrackReporter.enqueueEvent("match_click", params(page, position, sport, item))

    /**
     * followed is sent as "true" or "false". The added keys come after the shared ones and replace
     * any shared key with the same name.
     */
    fun trackFollowToggle(page: String, position: String, sport: String, item: MatchItem, followed: Boolean, action: String) =
        TrackReporter.enqueueEvent("match_follow", params(page, position, sport, item) + mapOf("followed" to followed.toString(), "action" to action))

    /**
     * League is cut to 120 chars and status to 40; match_id is passed whole.
     */
    private fun params(page: String, position: String, sport: String, item: MatchItem) = mapOf(
        "page" to page, "position" to position, "sport" to sport, "match_id" to item.matchId,
        "league" to item.league.take(120), "status" to item.status.take(40)
    )
}
