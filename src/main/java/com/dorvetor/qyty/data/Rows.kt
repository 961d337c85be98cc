package com.dorvetor.qyty.data

/** A tab of a profile page. */
data class TabItem(val title: String = "", val type: String = "", val showCount: Boolean = false)

/** Hot list rows, one per sport, wrapping the match. */
data class HotFootballItem(val match: MatchItem)

data class HotBasketballItem(val match: MatchItem)

/** The header row of the anchor live list (banner, reservations, categories). */
class AnchorLiveHeaderItem

/** A star player offered by the nickname generator. */
@kotlinx.serialization.Serializable
data class SportsNicknameStar(val name: String = "", val team: String = "", val sport: String = "")
