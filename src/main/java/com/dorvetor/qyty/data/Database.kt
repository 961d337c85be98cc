package com.dorvetor.qyty.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

/** A ranking category tab: [key] is the stat the server sorts by. */
data class CategoryTab(val key: String = "", val label: String = "", var selected: Boolean = false)

/** A league filter tab of the hot match list. */
data class LeagueTab(val label: String = "", val sort: Int = 0)

/** Cache key of a competition's standings, stats or bracket. */
data class DataCacheKey(val sport: String, val competitionId: Int, val seasonId: Int?)

data class LeagueMatchesCacheKey(val sport: String, val competitionId: Int, val seasonId: Int?, val page: Int, val limit: Int)

data class TeamMatchesCacheKey(val sport: String, val teamId: Int, val seasonId: Int?, val page: Int, val limit: Int)

/** A squad member; position is the feed's position code. */
data class SquadPlayer(
    val id: Long = 0L,
    val teamId: Int = 0,
    val playerId: Int = 0,
    val name: String = "",
    val logo: String = "",
    val nationality: String = "",
    val nationalityLogo: String = "",
    val birthday: String = "",
    val height: Int = 0,
    val weight: Int = 0,
    val position: Int = 0,
    val shirtNumber: Int = 0,
    val preferredFoot: Int = 0,
    val marketValue: String = "",
    val marketValueCurrency: String = "",
    val contractUntil: String = "",
    val updatedAt: Long = 0L,
) {
    val displayName: String get() = name.ifBlank { "球员$playerId" }
}

data class SquadCoachItem(val name: String = "", val logo: String = "")

data class SquadPositionHeader(val position: String = "")

data class SquadSectionTitle(val title: String = "")

/** A trophy of a team: how often and in which seasons. */
data class TeamHonor(
    val title: String = "",
    val count: String = "",
    val years: List<String> = emptyList(),
    val logo: String = "",
)

data class TeamRankItem(
    val rank: Int = 0,
    val teamId: Int = 0,
    val teamName: String = "",
    val teamLogo: String = "",
    val value: Number = 0,
    val avgValue: String = "",
)

data class PlayerRankItem(
    val rank: Int = 0,
    val playerName: String = "",
    val playerLogo: String = "",
    val teamName: String = "",
    val teamLogo: String = "",
    val rawValue: Int = 0,
    val displayValue: String = "",
    val penalty: Int = 0,
)

data class BasketballTeamRef(val id: Int = 0, val name: String = "", val logo: String = "")

/** A recent or upcoming game of a basketball team; start in epoch seconds. */
data class BasketballOverviewMatch(
    val id: Int = 0,
    val status: String = "",
    val statusDesc: String = "",
    val startTimestamp: Long? = null,
    val competition: BasketballTeamRef? = null,
    val teams: List<BasketballTeamRef> = emptyList(),
)

/** The raw standings of one season. */
data class BasketballTeamSeasonStanding(val season: SeasonItem, val standings: JsonElement)

data class BasketballTeamOverviewData(
    val recentMatches: List<BasketballOverviewMatch> = emptyList(),
    val upcomingMatches: List<BasketballOverviewMatch> = emptyList(),
    val standings: List<BasketballTeamSeasonStanding> = emptyList(),
    val recentStats: JsonElement? = null,
) {
    /** The team's raw recent stats with its standings per season. */
    constructor(recentStats: JsonElement?, standings: List<BasketballTeamSeasonStanding>) :
        this(emptyList(), emptyList(), standings, recentStats)
}

/** A hot competition group of the match list (GET /sport/v5/hot/competitions). */
@Serializable
data class HotCompetition(
    val sport: String = "football",
    val label: String = "",
    @SerialName("competition_ids") val competitionIds: List<Int> = emptyList(),
    val enabled: Boolean = true,
    val sort: Int = 0,
)

/** A competition of the data center list. */
@Serializable
data class CompetitionItem(
    val id: Int = 0,
    val name: String = "",
    @SerialName("short_name") val shortName: String = "",
    val logo: String = "",
    @SerialName("category_id") val categoryId: Int = 0,
)
