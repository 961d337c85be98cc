/*
 * Payloads a web page hands over to open a World Cup match or team on the native side, decoded
 * from snake_case keys. The match converts into the app's MatchItem, so native screens can show
 * it; the team stays as decoded.
 */
package com.dorvetor.qyty.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** A World Cup match the web page asked to open natively. */
@Serializable
data class WorldCupNativeMatch(
    @SerialName("match_id") val matchId: String = "",
    @SerialName("competition_id") val competitionId: Int = 0,
    @SerialName("competition_name") val competitionName: String = "",
    @SerialName("match_time") val matchTime: Long = 0L,
    @SerialName("status_text") val statusText: String = "",
    @SerialName("home_team_id") val homeTeamId: Int = 0,
    @SerialName("away_team_id") val awayTeamId: Int = 0,
    @SerialName("home_team_name") val homeTeamName: String = "",
    @SerialName("away_team_name") val awayTeamName: String = "",
    @SerialName("home_team_logo") val homeTeamLogo: String = "",
    @SerialName("away_team_logo") val awayTeamLogo: String = "",
    @SerialName("home_score") val homeScore: String = "",
    @SerialName("away_score") val awayScore: String = "",
) {
    /**
     * Fills a default league name when competition_name is blank and always sets sport to
     * football. The score is "home-away" only when both sides are non-blank: "2" and "1" give
     * "2-1", while "2" and "" give an empty score.
     */
    fun toMatchItem(): MatchItem = MatchItem(
        league = competitionName.ifBlank { "世界杯" }, status = statusText, homeTeam = homeTeamName,
        awayTeam = awayTeamName,
        score = if (homeScore.isNotBlank() && awayScore.isNotBlank()) "$homeScore-$awayScore" else "",
        matchId = matchId, competitionId = competitionId, matchTimestamp = matchTime,
        homeLogo = homeTeamLogo, awayLogo = awayTeamLogo, homeTeamId = homeTeamId, awayTeamId = awayTeamId,
        sport = "football",
    )
}

/** A World Cup team the web page asked to open natively. */
@Serializable
data class WorldCupNativeTeam(
    @SerialName("team_id") val teamId: Int = 0,
    @SerialName("team_name") val teamName: String = "",
    @SerialName("team_logo") val teamLogo: String = "",
    val sport: String = "football",
    @SerialName("competition_id") val competitionId: Int = 0,
)
