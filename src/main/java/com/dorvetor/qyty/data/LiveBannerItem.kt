/*
 * Decodes a banner from API JSON with kotlinx.serialization, mapping snake_case keys through
 * @SerialName. It derives the id, title and match row the UI needs. The resolved* fields default
 * to the raw trace fields when the JSON lacks them, because those defaults are computed from the
 * earlier parameters. Banners made from a LiveItem go through fromLiveItem instead.
 */
package com.dorvetor.qyty.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** A top banner: a live room, a match or a custom action card. */
@Serializable
data class LiveBannerItem(
    val id: Int = 0,
    @SerialName("live_id") val liveId: Int = 0,
    val uid: Int = 0,
    @SerialName("anchor_uid") val anchorUid: Int = 0,
    val anchor: String = "",
    val title: String = "",
    val subtitle: String = "",
    val cover: String = "",
    val viewers: Int = 0,
    val sport: String = "",
    @SerialName("class_name") val className: String = "",
    @SerialName("match_id") val matchId: Int = 0,
    @SerialName("match_time") val matchTime: Long = 0L,
    @SerialName("competition_id") val competitionId: Int = 0,
    @SerialName("competition_name") val competitionName: String = "",
    @SerialName("competition_short_name") val competitionShortName: String = "",
    @SerialName("home_team_id") val homeTeamId: Int = 0,
    @SerialName("away_team_id") val awayTeamId: Int = 0,
    @SerialName("home_team_name") val homeTeamName: String = "",
    @SerialName("away_team_name") val awayTeamName: String = "",
    @SerialName("home_team_logo") val homeTeamLogo: String = "",
    @SerialName("away_team_logo") val awayTeamLogo: String = "",
    @SerialName("is_match") val isMatch: Boolean = false,
    @SerialName("is_custom") val isCustom: Boolean = false,
    @SerialName("action_type") val actionType: String = "",
    @SerialName("request_id") val requestId: String = "",
    @SerialName("rec_scene") val recScene: String = "",
    @SerialName("rec_rank") val recRank: Int = 0,
    @SerialName("algorithm_version") val algorithmVersion: String = "",
    val resolvedRequestId: String = requestId,
    val resolvedRecScene: String = recScene,
    val resolvedRank: Int = recRank,
    val resolvedAlgorithmVersion: String = algorithmVersion,
) {
    // Blank counts as not football here, even though toMatchItem treats a blank sport as
    // "football".
    val isFootball: Boolean get() = sport.equals("football", ignoreCase = true)

    // A zero or negative live_id falls back to id, e.g. liveId 0 and id 57 give 57.
    val resolvedLiveId: Int get() = liveId.takeIf { it > 0 } ?: id

    // Only surrounding whitespace is removed; letter case is kept, so comparisons stay
    // case-sensitive.
    val resolvedActionType: String get() = actionType.trim()

    // Falls back from title to subtitle to anchor; if all three are blank the result is "".
    fun displayTitle(): String = title.ifBlank { subtitle }.ifBlank { anchor }

    /** The banner's match as a list row, kickoff shown as [time]. */
    fun toMatchItem(time: String): MatchItem = MatchItem(
        league = competitionShortName.ifBlank { competitionName }, time = time, status = "未开赛",
        homeTeam = homeTeamName, awayTeam = awayTeamName, score = "-",
        matchId = matchId.takeIf { it > 0 }?.toString().orEmpty(), competitionId = competitionId,
        matchTimestamp = matchTime, homeLogo = homeTeamLogo, awayLogo = awayTeamLogo,
        homeTeamId = homeTeamId, awayTeamId = awayTeamId, sport = sport.ifBlank { "football" },
    )

    // Builds banners from room data when a banner must be shown for a plain LiveItem.
    companion object {
        // Takes the item's resolved live id, display title and resolved cover, and copies its
        // league name into competitionShortName. The anchor name is used as the subtitle. Only the
        // resolved trace is passed, so the raw requestId, recScene, recRank and algorithmVersion
        // stay at their blank or zero defaults.
        fun fromLiveItem(item: LiveItem): LiveBannerItem = LiveBannerItem(
            id = item.id, liveId = item.resolvedLiveId, uid = item.uid, anchorUid = item.anchorUid,
            anchor = item.anchor, title = item.displayTitle(), subtitle = item.anchor, cover = item.resolvedCover(),
            viewers = item.viewers, sport = item.sport, className = item.className, matchId = item.matchId,
            matchTime = item.matchTime, competitionId = item.competitionId, competitionName = item.competitionName,
            competitionShortName = item.leagueName, homeTeamId = item.homeTeamId, awayTeamId = item.awayTeamId,
            homeTeamName = item.homeTeamName, awayTeamName = item.awayTeamName, homeTeamLogo = item.homeTeamLogo,
            awayTeamLogo = item.awayTeamLogo, isMatch = item.isMatch, isCustom = item.isCustom,
            actionType = item.actionType, resolvedRequestId = item.resolvedRequestId,
            resolvedRecScene = item.resolvedRecScene, resolvedRank = item.resolvedRank,
            resolvedAlgorithmVersion = item.resolvedAlgorithmVersion,
        )
    }
}
