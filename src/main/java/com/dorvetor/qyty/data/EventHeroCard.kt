/*
 * Holds one hero carousel card as plain data, either a live room or a match. The match fields feed
 * sportEnum and toMatchItem. The resolved* recommendation fields are exposed again under the
 * shorter names requestId, recScene, recRank and algorithmVersion.
 */
package com.dorvetor.qyty.data

/** A card of the event page's hero carousel: a live room or a featured match. */
data class EventHeroCard(
    val id: String = "",
    val kind: String = "",
    val badge: String = "",
    val title: String = "",
    val subtitle: String = "",
    val hot: String = "",
    val actionText: String = "",
    val liveId: Int = 0,
    val liveTitle: String = "",
    val anchorUid: Int = 0,
    val anchorName: String = "",
    val sport: String = "football",
    val matchId: String = "",
    val matchTimestamp: Long = 0L,
    val matchTime: String = "",
    val status: String = "",
    val league: String = "",
    val homeTeam: String = "",
    val awayTeam: String = "",
    val homeLogo: String = "",
    val awayLogo: String = "",
    val resolvedRequestId: String = "",
    val resolvedRecScene: String = "",
    val resolvedRank: Int = 0,
    val resolvedAlgorithmVersion: String = "",
) {
    /**
     * Only an exact, case-sensitive "live" counts; any other kind, blank included, makes this
     * false.
     */
    val isLiveCard: Boolean get() = kind == "live"
    val tag: String get() = badge
    val meta: String get() = hot
    val requestId: String get() = resolvedRequestId
    val recScene: String get() = resolvedRecScene
    val recRank: Int get() = resolvedRank
    val algorithmVersion: String get() = resolvedAlgorithmVersion

    /**
     * Any sport other than "basketball" (case ignored) maps to FOOTBALL, blank or misspelled
     * values included.
     */
    fun sportEnum(): MatchSport =
        if (sport.equals("basketball", ignoreCase = true)) MatchSport.BASKETBALL else MatchSport.FOOTBALL

    /**
     * Only the match fields are copied; score, competitionId and the team ids keep MatchItem's
     * defaults.
     */
    fun toMatchItem(): MatchItem = MatchItem(
        league = league, time = matchTime, status = status, homeTeam = homeTeam, awayTeam = awayTeam,
        matchId = matchId, matchTimestamp = matchTimestamp, homeLogo = homeLogo, awayLogo = awayLogo,
        sport = sport,
    )
}
