/*
 * Describes one scheduled match that an anchor will cover, decoded with kotlinx.serialization from
 * snake_case keys. Every field has a default, so a missing key decodes to 0, an empty string, an
 * empty list or "football". The sport is kept as raw text, and only isFootball interprets it.
 */
package com.dorvetor.qyty.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** A scheduled match an anchor will cover, with the anchors booked for it. */
@Serializable
data class LiveReservationItem(
    val id: Int = 0,
    @SerialName("live_id") val liveId: Int = 0,
    @SerialName("anchor_uid") val anchorUid: Int = 0,
    @SerialName("live_title") val liveTitle: String = "",
    @SerialName("match_id") val matchId: Int = 0,
    @SerialName("match_time") val matchTime: Long = 0L,
    val sport: String = "football",
    @SerialName("competition_id") val competitionId: Int = 0,
    @SerialName("competition_name") val competitionName: String = "",
    @SerialName("home_team_id") val homeTeamId: Int = 0,
    @SerialName("away_team_id") val awayTeamId: Int = 0,
    @SerialName("home_team_name") val homeTeamName: String = "",
    @SerialName("away_team_name") val awayTeamName: String = "",
    @SerialName("home_team_logo") val homeTeamLogo: String = "",
    @SerialName("away_team_logo") val awayTeamLogo: String = "",
    @SerialName("anchor_count") val anchorCount: Int = 0,
    val anchors: List<LiveReservationAnchor> = emptyList(),
) {
    /**
     * Any value except "basketball" (in any letter case) counts as football, so a blank or unknown
     * sport such as "tennis" reads as football.
     */
    val isFootball: Boolean get() = !sport.equals("basketball", ignoreCase = true)
}
