/*
 * Declares the wire models of the football and basketball match feeds and the parsed models the
 * detail screens render. The feed classes keep most nested parts as raw JsonArray, JsonObject or
 * JsonElement, and every field has a default, so missing keys decode to null, 0 or an empty
 * string. Their best and effective methods choose between duplicate fields the server may fill.
 * The plain data classes below hold one parse result: FootballDetailParsed wraps DetailLocalData
 * with raw JSON strings for the sub-pages, and BasketballDetailParsed carries scores, stat rows,
 * text live and box scores. Several classes add read-only aliases that return an existing field
 * unchanged.
 */
package com.dorvetor.qyty.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject

/** The live block of a match feed: score and status arrays, text live, stats, incidents. */
@Serializable
data class MatchLiveData(
    val score: JsonArray? = null,
    val tlive: JsonArray? = null,
    val stats: JsonArray? = null,
    val incidents: JsonArray? = null,
    val timer: JsonArray? = null,
    val players: JsonArray? = null,
    @SerialName("match_time") val matchTime: Long = 0L,
)

/** The football match feed (GET /sport/v5/football/match/live). */
@Serializable
data class FootballDetailResponse(
    @SerialName("match_live") val matchLive: MatchLiveData? = null,
    @SerialName("trend_live") val trendLive: JsonObject? = null,
    @SerialName("trend_detail") val trendDetail: JsonObject? = null,
    @SerialName("lineup_detail") val lineupDetail: JsonObject? = null,
    @SerialName("team_stats") val teamStats: JsonElement? = null,
    @SerialName("team_stats_detail") val teamStatsDetail: JsonElement? = null,
    @SerialName("player_stats") val playerStats: JsonElement? = null,
    @SerialName("match_time") val matchTime: Long = 0L,
    @SerialName("home_team_id") val homeTeamId: Int = 0,
    @SerialName("away_team_id") val awayTeamId: Int = 0,
    @SerialName("home_team_logo") val homeTeamLogo: String = "",
    @SerialName("away_team_logo") val awayTeamLogo: String = "",
    @SerialName("home_logo") val homeLogo: String = "",
    @SerialName("away_logo") val awayLogo: String = "",
    @SerialName("home_position") val homePosition: String = "",
    @SerialName("away_position") val awayPosition: String = "",
    @SerialName("home_team_name") val homeTeamName: String = "",
    @SerialName("away_team_name") val awayTeamName: String = "",
    @SerialName("competition_name") val competitionName: String = "",
    val round: JsonObject? = null,
    @SerialName("round_cn") val roundCn: String = "",
    @SerialName("round_name") val roundName: String = "",
    val environment: JsonObject? = null,
    @SerialName("venue_name") val venueName: String = "",
    val venue: String = "",
    @SerialName("stadium_name") val stadiumName: String = "",
    val stadium: String = "",
) {
    // Prefers home_team_logo; a blank value (empty or whitespace only) falls back to home_logo,
    // which may itself be blank.
    fun bestHomeLogo(): String = homeTeamLogo.ifBlank { homeLogo }

    // Uses the same order as bestHomeLogo for the away side.
    fun bestAwayLogo(): String = awayTeamLogo.ifBlank { awayLogo }
}

/** The basketball match feed (GET /sport/v5/basketball/match/live). */
@Serializable
data class BasketballDetailResponse(
    @SerialName("match_live") val matchLive: MatchLiveData? = null,
    val live: MatchLiveData? = null,
    @SerialName("trend_live") val trendLive: JsonObject? = null,
    @SerialName("trend_detail") val trendDetail: JsonObject? = null,
    @SerialName("match_time") val matchTime: Long = 0L,
    @SerialName("home_team_id") val homeTeamId: Int = 0,
    @SerialName("away_team_id") val awayTeamId: Int = 0,
    @SerialName("home_team_logo") val homeTeamLogo: String = "",
    @SerialName("away_team_logo") val awayTeamLogo: String = "",
    @SerialName("home_logo") val homeLogo: String = "",
    @SerialName("away_logo") val awayLogo: String = "",
    @SerialName("home_team") val homeTeam: JsonObject? = null,
    @SerialName("away_team") val awayTeam: JsonObject? = null,
) {
    /**
     * match_live wins whenever it is present, even if all its arrays are null; live is read only
     * when match_live is absent or null.
     */
    fun effectiveLive(): MatchLiveData? = matchLive ?: live

    /**
     * trend_detail is used only when it is present and non-empty, so an empty object {} falls
     * through to trend_live, which may itself be null.
     */
    fun effectiveTrend(): JsonObject? = trendDetail?.takeIf { it.isNotEmpty() } ?: trendLive

    /**
     * A positive home_team_id wins; 0 or a negative value falls back to the "id" read from the
     * home_team object, and to 0 when home_team is null or that lookup yields nothing.
     */
    fun bestHomeTeamId(): Int = homeTeamId.takeIf { it > 0 } ?: homeTeam?.int("id") ?: 0

    /**
     * Mirrors bestHomeTeamId for the away side.
     */
    fun bestAwayTeamId(): Int = awayTeamId.takeIf { it > 0 } ?: awayTeam?.int("id") ?: 0

    /**
     * Uses a three-step fallback: home_team_logo, then home_logo, then the "logo" key of
     * home_team. orEmpty keeps the result non-null, so an absent team object ends in "".
     */
    fun bestHomeLogo(): String = homeTeamLogo.ifBlank { homeLogo }.ifBlank { homeTeam?.str("logo").orEmpty() }

    /**
     * Mirrors bestHomeLogo for the away side, using the same three steps.
     */
    fun bestAwayLogo(): String = awayTeamLogo.ifBlank { awayLogo }.ifBlank { awayTeam?.str("logo").orEmpty() }
}

/** The football detail header; scores -1 when unknown. */
data class HeaderData(
    val leagueName: String = "",
    val round: String = "",
    val kickoff: String = "",
    val status: String = "",
    val homeTeam: String = "",
    val awayTeam: String = "",
    val homeTeamId: Int = 0,
    val awayTeamId: Int = 0,
    val homeScore: Int = -1,
    val awayScore: Int = -1,
    val homeLogo: String = "",
    val awayLogo: String = "",
    val homeHalfScore: Int = -1,
    val awayHalfScore: Int = -1,
    val homePosition: String = "",
    val awayPosition: String = "",
    val weatherCode: Int = 0,
    val weatherText: String = "",
    val temperature: String = "",
    val wind: String = "",
    val venueName: String = "",
)

/** A key or live event: [team] 1 home / 2 away, [occurTime] in seconds of play. */
data class KeyEventData(
    val team: Int = 0,
    val iconType: String = "",
    val occurTime: Int = 0,
    val content: String = "",
)

/** Team stats; home/away pairs. */
data class StatsData(
    val shotsHome: Int = 0,
    val shotsAway: Int = 0,
    val shotsOnTargetHome: Int = 0,
    val shotsOnTargetAway: Int = 0,
    val shotsOffTargetHome: Int = 0,
    val shotsOffTargetAway: Int = 0,
    val possessionHome: Int = 0,
    val possessionAway: Int = 0,
    val attackHome: Int = 0,
    val attackAway: Int = 0,
    val dangerAttackHome: Int = 0,
    val dangerAttackAway: Int = 0,
    val cornerHome: Int = 0,
    val cornerAway: Int = 0,
    val redHome: Int = 0,
    val redAway: Int = 0,
    val yellowHome: Int = 0,
    val yellowAway: Int = 0,
)

/**
 * A named stat beyond the fixed StatsData fields, holding home and away values for one bar.
 */
data class ExtraStatItem(val name: String = "", val home: Int = 0, val away: Int = 0)

/** What the football detail screens show. */
data class DetailLocalData(
    val header: HeaderData = HeaderData(),
    val keyEvents: List<KeyEventData> = emptyList(),
    val liveEvents: List<KeyEventData> = emptyList(),
    val stats: StatsData = StatsData(),
)

/** One parse of the football feed, with the raw JSON the sub-pages render themselves. */
data class FootballDetailParsed(
    val scope: String = "all",
    val data: DetailLocalData = DetailLocalData(),
    val hasLineup: Boolean = false,
    val lineupRaw: String? = null,
    val trendRaw: String? = null,
    val playerStatsRaw: String? = null,
    val statsItems: List<ExtraStatItem> = emptyList(),
    val incidentsRaw: String? = null,
) {
    // localData, extraStats and matchIncidentsRaw are aliases that return data, statsItems and
    // incidentsRaw unchanged, so either name reads the same value.
    val localData: DetailLocalData get() = data
    val extraStats: List<ExtraStatItem> get() = statsItems
    val matchIncidentsRaw: String? get() = incidentsRaw
}

/** A home/away stat bar of the basketball detail. */
data class BasketballStatRow(val name: String = "", val homeValue: Int = 0, val awayValue: Int = 0)

/** A text-live line of a basketball game. */
data class BasketballLiveEvent(
    val section: String = "",
    val minute: String = "",
    val content: String = "",
    val score: String = "",
    val isHomeSide: Boolean = false,
) {
    /**
     * An alias of isHomeSide.
     */
    val homeEvent: Boolean get() = isHomeSide
}

/** A team's total and its first four quarter scores as shown. */
data class TeamScore(val total: Int = 0, val quarters: List<String> = emptyList())

/** A basketball box-score line; made-attempt pairs read "made-attempt". */
data class BasketballLineupPlayer(
    val number: Int = 0,
    val name: String = "",
    val starter: Boolean = false,
    val minutes: String = "",
    val fgm: Int = 0,
    val fga: Int = 0,
    val threeM: Int = 0,
    val threeA: Int = 0,
    val ftm: Int = 0,
    val fta: Int = 0,
    val pts: String = "",
    val reb: String = "",
    val ast: String = "",
    val stl: Int = 0,
    val blk: Int = 0,
    val tov: Int = 0,
    val offensiveRebounds: Int = 0,
    val defensiveRebounds: Int = 0,
    val fouls: Int = 0,
    val plusMinus: String = "",
    val hasOvertimeMinutes: Boolean = false,
    val logo: String = "",
) {
    /**
     * A player has a box score when the points text or the minutes text is non-blank. This gates
     * the made-attempt strings below, so a player with neither shows blanks instead of zeros.
     */
    val hasBoxScore: Boolean get() = pts.isNotBlank() || minutes.isNotBlank()
    /**
     * Points, rebounds and assists arrive as text. They are trimmed and parsed, and blank or
     * non-numeric text such as "-" becomes 0. For example, " 12" gives 12 and "" gives 0.
     */
    val points: Int get() = pts.trim().toIntOrNull() ?: 0
    val rebounds: Int get() = reb.trim().toIntOrNull() ?: 0
    val assists: Int get() = ast.trim().toIntOrNull() ?: 0
    /**
     * Steals, blocks and turnovers are plain aliases of the integer fields, with no box-score
     * check.
     */
    val steals: Int get() = stl
    val blocks: Int get() = blk
    val turnovers: Int get() = tov
    /**
     * Joins made and attempted as "made-attempt". For example, fgm 5 and fga 11 give "5-11".
     * Without a box score the result is "" rather than "0-0". The three-point and free-throw
     * strings below follow the same rule.
     */
    val fieldGoals: String get() = if (hasBoxScore) "$fgm-$fga" else ""
    val threePoints: String get() = if (hasBoxScore) "$threeM-$threeA" else ""
    val freeThrows: String get() = if (hasBoxScore) "$ftm-$fta" else ""
    /**
     * The player's image comes from the logo field unchanged.
     */
    val photoUrl: String get() = logo
}

/** One parse of the basketball feed. */
data class BasketballDetailParsed(
    val statusText: String = "",
    val homeTotal: Int = 0,
    val awayTotal: Int = 0,
    val homeQuarters: List<String> = emptyList(),
    val awayQuarters: List<String> = emptyList(),
    val homePercent: Int = 50,
    val awayPercent: Int = 50,
    val rows: List<BasketballStatRow> = emptyList(),
    val tliveEvents: List<BasketballLiveEvent> = emptyList(),
    val homePlayers: List<BasketballLineupPlayer> = emptyList(),
    val awayPlayers: List<BasketballLineupPlayer> = emptyList(),
    val homeTeamId: Int = 0,
    val awayTeamId: Int = 0,
    val homeLogo: String = "",
    val awayLogo: String = "",
)

/** A leaders row: best home and away player for one metric. */
data class BasketballLineupCompareRow(
    val homeName: String = "",
    val awayName: String = "",
    val metricName: String = "",
    val homeValue: Int = 0,
    val awayValue: Int = 0,
    val homePhoto: String = "",
    val awayPhoto: String = "",
)

/**
 * The content of the lineup tab: leader comparison rows plus both teams' box-score lists, each
 * empty by default.
 */
data class BasketballLineupData(
    val compareRows: List<BasketballLineupCompareRow> = emptyList(),
    val homePlayers: List<BasketballLineupPlayer> = emptyList(),
    val awayPlayers: List<BasketballLineupPlayer> = emptyList(),
)

/** What the basketball detail page renders below the header. */
data class BasketballDetailData(
    val statRows: List<BasketballStatRow> = emptyList(),
    val liveEvents: List<BasketballLiveEvent> = emptyList(),
    val lineup: BasketballLineupData? = null,
)
