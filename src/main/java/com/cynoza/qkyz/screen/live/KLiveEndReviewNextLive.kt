/*
 * Immutable next-live entry holding ids, sport, title, display time text, raw match time and a
 * reserved flag, all defaulting to empty, zero or false.
 */
package com.cynoza.qkyz.screen.live

data class KLiveEndReviewNextLive(
    val liveId: Int = 0,
    val matchId: Int = 0,
    val sport: String = "",
    val title: String = "",
    val timeText: String = "",
    val matchTime: Long = 0L,
    val reserved: Boolean = false
) {
    override fun toString(): String =
        "LiveEndReviewNextLive(liveId=$liveId, matchId=$matchId, sport=$sport, title=$title, " +
            "timeText=$timeText, matchTime=$matchTime, reserved=$reserved)"
}
