package com.dorvetor.qyty.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** A match the user reserved, as the server keeps it. */
@Serializable
data class MyReservationItem(
    @SerialName("match_id") val matchId: Int = 0,
    val sport: String = "football",
    @SerialName("match_time") val matchTime: Long = 0L,
    @SerialName("competition_id") val competitionId: Int = 0,
    @SerialName("competition_name") val competitionName: String = "",
    @SerialName("home_team_id") val homeTeamId: Int = 0,
    @SerialName("away_team_id") val awayTeamId: Int = 0,
    @SerialName("home_team_name") val homeTeamName: String = "",
    @SerialName("away_team_name") val awayTeamName: String = "",
    @SerialName("home_team_logo") val homeTeamLogo: String = "",
    @SerialName("away_team_logo") val awayTeamLogo: String = "",
    @SerialName("anchor_count") val anchorCount: Int = 0,
    val anchors: List<MyReservationAnchor> = emptyList(),
)
