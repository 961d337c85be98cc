/*
 * Holds a serializable match snapshot for a multi-watch list and converts it to and from
 * MatchItem. from() rebuilds per-side scores, preferring the item's total scores and falling back
 * to splitting its combined score, while asMatchItem() joins them back with a hyphen. normalize()
 * trims a list to entries this code accepts.
 */
package com.dorvetor.qyty.data

import kotlinx.serialization.Serializable

@Serializable
data class MultiWatchMatch(
    val matchId: String = "",
    val sport: String = "football",
    val league: String = "",
    val time: String = "",
    val status: String = "",
    val homeTeam: String = "",
    val awayTeam: String = "",
    val homeScore: String = "",
    val awayScore: String = "",
    val matchTimestamp: Long = 0,
    val homeLogo: String = "",
    val awayLogo: String = "",
    val homeTeamId: Int = 0,
    val awayTeamId: Int = 0,
    val hasLineup: Boolean = false,
    val competitionId: Int = 0
) {
    /**
     * Pairs sport with id so equal ids in different sports stay distinct, e.g. "basketball:123";
     * normalize deduplicates on it.
     */
    val key: String get() = "$sport:$matchId"

    /**
     * The combined score is built only when both sides are non-blank, e.g. "2" and "1" give "2-1";
     * otherwise it is empty.
     */
    fun asMatchItem(): MatchItem = MatchItem(
        league,
        time,
        status,
        homeTeam,
        awayTeam,
        if (homeScore.isNotBlank() && awayScore.isNotBlank()) "$homeScore-$awayScore" else "",
        "",
        homeTotalScore = homeScore,
        awayTotalScore = awayScore,
        matchId = matchId,
        sport = sport,
        matchTimestamp = matchTimestamp,
        homeLogo = homeLogo,
        awayLogo = awayLogo,
        homeTeamId = homeTeamId,
        awayTeamId = awayTeamId,
        hasLineup = hasLineup,
        competitionId = competitionId
    )

    companion object {
        fun from(item: MatchItem): MultiWatchMatch {
            // Splits on hyphen, colon or full-width colon, so "3：1" gives ["3", "1"]; a blank
            // score yields one empty part, leaving both sides empty.
            val splitScore = item.score.split(Regex("[-:：]"))
            return MultiWatchMatch(
                matchId = item.matchId,
                sport = item.sport.ifBlank { "football" },
                league = item.league,
                time = item.time,
                status = item.status,
                homeTeam = item.homeTeam,
                awayTeam = item.awayTeam,
                homeScore = item.homeTotalScore.ifBlank { splitScore.getOrNull(0)?.trim() ?: "" },
                awayScore = item.awayTotalScore.ifBlank { splitScore.getOrNull(1)?.trim() ?: "" },
                matchTimestamp = item.matchTimestamp,
                homeLogo = item.homeLogo,
                awayLogo = item.awayLogo,
                homeTeamId = item.homeTeamId,
                awayTeamId = item.awayTeamId,
                hasLineup = item.hasLineup,
                competitionId = item.competitionId
            )
        }

        // Keeps football or basketball with ids parsing to a positive Long (non-numeric ids count
        // as 0 and are dropped), keeps the first entry per key, then caps the result at four in
        // list order.
        fun normalize(list: List<MultiWatchMatch>): List<MultiWatchMatch> =
            list
                .filter {
                    (it.sport == "football" || it.sport == "basketball") &&
                        (it.matchId.toLongOrNull() ?: 0L) > 0L
                }
                .distinctBy { it.key }
                .take(4)
    }
}
