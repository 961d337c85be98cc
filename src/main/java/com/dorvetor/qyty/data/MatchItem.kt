package com.dorvetor.qyty.data

import kotlinx.serialization.Serializable

/** One match row of the lists, detail headers and reservations; scores and times as shown. */
@Serializable
data class MatchItem(
    val league: String = "",
    val time: String = "",
    val status: String = "",
    val homeTeam: String = "",
    val awayTeam: String = "",
    val score: String = "",
    val extra: String = "",
    val matchId: String = "",
    val competitionId: Int = 0,
    val matchTimestamp: Long = 0L,
    val halfTimeScore: String = "",
    val cornerScore: String = "",
    val round: String = "",
    val homeTag: String = "",
    val awayTag: String = "",
    val homeLogo: String = "",
    val awayLogo: String = "",
    val homeTeamId: Int = 0,
    val awayTeamId: Int = 0,
    val homePosition: String = "",
    val awayPosition: String = "",
    val weatherCode: Int = 0,
    val weatherText: String = "",
    val temperature: String = "",
    val wind: String = "",
    val venueName: String = "",
    val anchorAvatars: List<String> = emptyList(),
    val anchorNames: List<String> = emptyList(),
    val anchorTotalCount: Int = 0,
    val anchorLiveId: Int = 0,
    val watchCount: Int = 0,
    val expiredReason: String = "",
    val hasLineup: Boolean = false,
    val homeTotalScore: String = "",
    val awayTotalScore: String = "",
    val homeQuarterScores: List<String> = emptyList(),
    val awayQuarterScores: List<String> = emptyList(),
    val showVideo: Boolean = false,
    val notifyOpenLineup: Boolean = false,
    val sport: String = "football",
) {
    /** Date header the list puts above this row; set while the list is built. */
    var sectionHeader: String = ""

    /** Heat shown on a card: the live audience, blank when nobody watches. */
    val hotValue: String get() = if (watchCount > 0) watchCount.toString() else ""
}

private const val EXPIRED_NOT_STARTED_SECONDS = 3 * 60 * 60L

/**
 * The stored [MatchItem.expiredReason], or "待定" when a not-started match is more than three hours
 * past its kickoff at [now] (ms); "" otherwise.
 */
fun MatchItem.expiredNotStartedReason(now: Long = System.currentTimeMillis()): String {
    if (expiredReason.isNotBlank()) return expiredReason
    if (matchTimestamp <= 0L || !status.contains("未")) return ""
    return if (now / 1000L - matchTimestamp > EXPIRED_NOT_STARTED_SECONDS) "待定" else ""
}
