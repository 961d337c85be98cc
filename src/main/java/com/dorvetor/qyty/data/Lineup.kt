package com.dorvetor.qyty.data

/** A player on the pitch board; x and y are fractions of the board. */
data class PlayerNode(
    val name: String = "",
    val number: Int = 0,
    val xPercent: Float = 0f,
    val yPercent: Float = 0f,
    val photoUrl: String = "",
    val rating: String = "",
    val goalCount: Int = 0,
)

/** A row of the lineup list. */
data class LineupPlayerItem(
    val name: String = "",
    val number: Int = 0,
    val position: String = "",
    val photoUrl: String = "",
    val rating: String = "",
    val isStarter: Boolean = false,
    val isCaptain: Boolean = false,
    val events: List<PlayerEventIcon> = emptyList(),
)

/** An icon next to a player: [type] is the glyph, [minute] the minute or a count suffix. */
data class PlayerEventIcon(val type: String = "", val minute: String = "")

/** A goal or card of a list row's timeline. */
data class IncidentItem(val minute: Int = 0, val type: String = "", val isHome: Boolean = false)

/** A marker on MatchProgressBar. */
data class EventMarker(val minute: Int = 0, val type: String = "", val isHome: Boolean = false)

/** One axis of the team strength radar; [percent] in 0..1. */
data class TeamStrengthRadarPoint(val label: String = "", val percent: Float = 0f, val valueText: String = "")

/** A rain drop or snow flake of the weather overlay. */
data class Particle(
    var x: Float,
    var y: Float,
    var speed: Float,
    var size: Float,
    var alpha: Int,
    var phase: Float,
    var drift: Float,
)
