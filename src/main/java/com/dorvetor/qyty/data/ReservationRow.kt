/*
 * Pairs a sport and match item with a numeric sort time, a date key and time text.
 */
package com.dorvetor.qyty.data

data class ReservationRow(
    val sport: MatchSport = MatchSport.FOOTBALL,
    val item: MatchItem = MatchItem("", "", "", "", "", "", ""),
    val sortTime: Long = 0L,
    val dateKey: String = "",
    val timeText: String = ""
)
