package com.dorvetor.qyty.data

/** The tie's winner: the server's winnerId, else the better aggregate (or single-leg) score, then penalties, once finished. */
fun BracketTie.resolvedWinnerId(): Int {
    if (winnerId > 0) return winnerId
    if (!finished) return 0
    val (a, b) = scorePair(aggScore.ifBlank { leg1Score }) ?: return 0
    val (pa, pb) = scorePair(aggPenalizedScore) ?: (0 to 0)
    return when {
        a > b || (a == b && pa > pb) -> team1Id
        b > a || (a == b && pb > pa) -> team2Id
        else -> 0
    }
}

fun BracketTie.hasResolvedWinner(): Boolean = resolvedWinnerId() > 0

fun BracketTie.resolvedWinnerName(): String = when (resolvedWinnerId()) {
    0 -> "待定"
    team1Id -> team1Name
    team2Id -> team2Name
    else -> "待定"
}

fun BracketTie.resolvedWinnerLogo(): String = when (resolvedWinnerId()) {
    0 -> ""
    team1Id -> team1Logo
    team2Id -> team2Logo
    else -> ""
}

@JvmName("winnerIdOf") fun resolvedWinnerId(tie: BracketTie): Int = tie.resolvedWinnerId()

@JvmName("winnerNameOf") fun resolvedWinnerName(tie: BracketTie): String = tie.resolvedWinnerName()

@JvmName("winnerLogoOf") fun resolvedWinnerLogo(tie: BracketTie): String = tie.resolvedWinnerLogo()

private fun scorePair(text: String): Pair<Int, Int>? {
    val parts = text.split('-', ':').map { it.trim().toIntOrNull() }
    return if (parts.size == 2 && parts[0] != null && parts[1] != null) parts[0]!! to parts[1]!! else null
}
