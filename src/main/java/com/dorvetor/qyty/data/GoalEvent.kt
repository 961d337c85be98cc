package com.dorvetor.qyty.data

/**
 * 进球事件数据模型
 */
data class GoalEvent(
    val matchId: String,
    val homeTeam: String,
    val awayTeam: String,
    val homeScore: Int,
    val awayScore: Int,
    val isHomeGoal: Boolean,   // true=主队进球，false=客队进球
    val minute: String,
    val league: String,
    val isFootball: Boolean = true
)
