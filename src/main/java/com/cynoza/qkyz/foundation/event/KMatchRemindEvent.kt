/*
 * Carries a match reminder's fields, defaulting to empty or zero, with type match_remind unless
 * given; toString prints all five.
 */
package com.cynoza.qkyz.foundation.event

data class KMatchRemindEvent(
    val content: String = "",
    val sport: String = "",
    val matchId: Int = 0,
    val matchTime: Int = 0,
    val type: String = "match_remind"
) {
    override fun toString(): String =
        "MatchRemindEvent(content=$content, sport=$sport, matchId=$matchId, matchTime=$matchTime, type=$type)"
}
