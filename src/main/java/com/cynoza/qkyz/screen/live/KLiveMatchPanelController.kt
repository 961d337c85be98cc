/*
 * Holds the match linked to a live room and decides which match tabs can be shown and which
 * fragment each one shows. configure must run first: it stores the match fields, derives the tab
 * flags from them and returns the tab the caller should select. fragmentFor then builds a
 * basketball or football detail fragment from the stored fields. It returns null for tabs that are
 * unavailable or not match-related. The anchor uid is read from the provider each time a fragment
 * is built.
 */
package com.cynoza.qkyz.screen.live

import androidx.fragment.app.Fragment
import com.cynoza.qkyz.screen.event.KBasketballDetailFragment
import com.cynoza.qkyz.screen.event.KFootballDetailContentFragment
import com.dorvetor.qyty.data.MatchItem

class KLiveMatchPanelController(
    private val anchorUidProvider: () -> Int,
) {
    var matchId = 0
        private set
    var matchSport = ""
        private set
    var matchStatusId = 0
        private set
    var matchHomeTeam = ""
        private set
    var matchAwayTeam = ""
        private set

    var hasMatchDataTab = false
        private set
    var hasLineupTab = false
        private set

    fun configure(
        matchId: Int,
        matchSport: String,
        matchStatusId: Int,
        matchHomeTeam: String,
        matchAwayTeam: String,
        tab: KLiveContentTab,
    ): KLiveContentTab {
        this.matchId = matchId
        this.matchSport = matchSport
        this.matchStatusId = matchStatusId
        this.matchHomeTeam = matchHomeTeam
        this.matchAwayTeam = matchAwayTeam
        // Both tabs depend on the same check, so with matchId 0 or a blank sport neither tab is
        // available.
        hasMatchDataTab = hasMatchData()
        hasLineupTab = hasMatchDataTab
        // Falls back instead of leaving an empty tab: a match-content tab with no match data
        // becomes CHAT, and LINEUP with no lineup tab becomes MATCH.
        return when {
            !hasMatchDataTab && KLiveContentTabKt.isMatchContentTab(tab) -> KLiveContentTab.CHAT
            tab == KLiveContentTab.LINEUP && !hasLineupTab -> KLiveContentTab.MATCH
            else -> tab
        }
    }

    fun fragmentFor(tab: KLiveContentTab): Fragment? = when (tab) {
        // MATCH uses the split data layout without opening the lineup, while LINEUP opens the
        // lineup in the non-split layout.
        KLiveContentTab.MATCH -> if (hasMatchDataTab) createMatchFragment(false, true) else null
        KLiveContentTab.LINEUP -> if (hasLineupTab) createMatchFragment(true, false) else null
        else -> null
    }

    private fun createMatchFragment(openLineup: Boolean, liveSplitDataLayout: Boolean = false): Fragment {
        // notifyOpenLineup is set only for football, and only when one of the two flags is true.
        val match = MatchItem(
            "",
            "",
            "",
            matchHomeTeam,
            matchAwayTeam,
            "",
            "",
            matchId = matchId.toString(),
            notifyOpenLineup = (openLineup || liveSplitDataLayout) && matchSport.equals("football", ignoreCase = true),
            sport = matchSport,
        )
        // Any sport other than basketball, compared without regard to case, falls through to the
        // football fragment.
        return if (matchSport.equals("basketball", true)) {
            KBasketballDetailFragment.newInstance(
                match, true, anchorUidProvider(), true, !liveSplitDataLayout, if (openLineup) 1 else 0, 0, liveSplitDataLayout,
            )
        } else {
            KFootballDetailContentFragment.newInstance(
                match, true, anchorUidProvider(), true, !liveSplitDataLayout, if (openLineup) 1 else 0, hostTopInsetDp = FOOTBALL_LIVE_CONTENT_TOP_INSET_DP,
            )
        }
    }

    private fun hasMatchData(): Boolean = matchId > 0 && !matchSport.isBlank()

    private companion object {
        const val FOOTBALL_LIVE_CONTENT_TOP_INSET_DP = 2
    }
}
