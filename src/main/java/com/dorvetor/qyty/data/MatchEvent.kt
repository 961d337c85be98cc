package com.dorvetor.qyty.data

/** A marker on MatchMomentumView. */
data class MatchEvent(val minute: Int = 0, val type: EventType = EventType.SHOT, val isHome: Boolean = false)
