/*
 * Data holder pairing a league label with a competition id and sport.
 */
package com.dorvetor.qyty.data

data class HotLeagueItem(
    val label: String = "",
    val competitionId: Int = 0,
    val sport: String = "",
)
