package com.dorvetor.qyty.data

/** One knockout round of a bracket. */
data class BracketStage(
    val stageId: Int = 0,
    val name: String = "",
    val ties: List<BracketTie> = emptyList(),
)

/** A knockout pairing of two teams over one or more games. */
data class BracketTie(
    val team1Id: Int = 0,
    val team1Name: String = "",
    val team1Logo: String = "",
    val team2Id: Int = 0,
    val team2Name: String = "",
    val team2Logo: String = "",
    val leg1Score: String = "",
    val leg2Score: String = "",
    val aggScore: String = "",
    val penaltyScore: String = "",
    val winnerId: Int = 0,
    val finished: Boolean = false,
    val matchDate: String = "",
    val games: List<BracketGame> = emptyList(),
)

/** One game of a tie, scores in the tie's team1/team2 order. */
data class BracketGame(
    val sport: String = "",
    val matchId: String = "",
    val matchTimestamp: Long = 0L,
    val matchDate: String = "",
    val league: String = "",
    val team1Score: Int = 0,
    val team2Score: Int = 0,
    val team1Home: Boolean = false,
    val team2Home: Boolean = false,
    val finished: Boolean = false,
    val homeTeamId: Int = 0,
    val awayTeamId: Int = 0,
    val homeTeamName: String = "",
    val awayTeamName: String = "",
    val homeTeamLogo: String = "",
    val awayTeamLogo: String = "",
    val homeTotalScore: String = "",
    val awayTotalScore: String = "",
    val homeQuarterScores: List<String> = emptyList(),
    val awayQuarterScores: List<String> = emptyList(),
    val penaltyScore: String = "",
)

/** Where BracketView laid a tie out: centre x and the card's top and bottom. */
data class TiePos(var cx: Float, var top: Float, var bot: Float, var tie: BracketTie)

/** The winner's id: the declared one, else the side ahead on aggregate in a finished tie; 0 if open. */
fun BracketTie.resolvedWinnerId(): Int {
    if (winnerId > 0) return winnerId
    if (!finished) return 0
    val parts = aggScore.ifBlank { leg1Score }.split("-").mapNotNull { it.trim().toIntOrNull() }
    if (parts.size != 2) return 0
    val pens = penaltyScore.split("-").mapNotNull { it.trim().toIntOrNull() }
    val (a, b) = if (parts[0] == parts[1] && pens.size == 2) pens else parts
    return when {
        a > b -> team1Id
        b > a -> team2Id
        else -> 0
    }
}

fun BracketTie.hasResolvedWinner(): Boolean = resolvedWinnerId() > 0

fun BracketTie.resolvedWinnerName(): String? = when (resolvedWinnerId()) {
    0 -> null
    team1Id -> team1Name
    else -> team2Name
}

fun BracketTie.resolvedWinnerLogo(): String? = when (resolvedWinnerId()) {
    0 -> null
    team1Id -> team1Logo
    else -> team2Logo
}

@JvmName("resolvedWinnerIdOf")
fun resolvedWinnerId(tie: BracketTie): Int = tie.resolvedWinnerId()

@JvmName("resolvedWinnerNameOf")
fun resolvedWinnerName(tie: BracketTie): String = tie.resolvedWinnerName().orEmpty()

@JvmName("resolvedWinnerLogoOf")
fun resolvedWinnerLogo(tie: BracketTie): String = tie.resolvedWinnerLogo().orEmpty()
