/*
 * Shows a list of MatchItem rows as match cards and opens a basketball or football detail screen
 * when a card is tapped. Items can arrive before the view exists: submitItems always stores them
 * in pendingItems but only pushes them to the adapter when the binding can be read, and initView
 * replays the stored list once the adapter is set up. Each bound card hides the section header,
 * the center status and both badge rows. applyCompactCardIfNeeded shrinks the card only when a
 * boolean resource turns it on.
 */
package com.cynoza.qkyz.screen.database

import android.view.View
import com.drake.brv.BindingAdapter
import com.drake.brv.utils.linear
import com.drake.brv.utils.setup
import com.cynoza.qkyz.R
import com.cynoza.qkyz.binding.KFragmentTeamMatchesBinding
import com.cynoza.qkyz.binding.KItemFootballMatchBinding
import com.cynoza.qkyz.foundation.base.KShyBaseFragment
import com.cynoza.qkyz.foundation.support.click
import com.cynoza.qkyz.foundation.support.gone
import com.cynoza.qkyz.presentation.KDatabaseViewModel
import com.cynoza.qkyz.screen.event.KBasketballDetailActivity
import com.cynoza.qkyz.screen.event.KFootballDetailActivity
import com.dorvetor.qyty.data.MatchItem
import unnamed.AnalyticsTracker

class KTeamMatchesFragment : KShyBaseFragment<KDatabaseViewModel, KFragmentTeamMatchesBinding>() {
    /**
     * Holds the last list passed to submitItems; it starts empty, so the first initView shows the
     * empty message.
     */
    private var pendingItems: List<MatchItem> = emptyList()

    override fun initView(binding: KFragmentTeamMatchesBinding) {
        binding.rvMatches.linear().setup {
            addType<MatchItem>(R.layout.item_football_match)
            onBind {
                val match = getModel<MatchItem>()
                val b = KItemFootballMatchBinding.bind(itemView)
                applyCompactCardIfNeeded(b)
                // Each of these views is set on every bind because recycled item views still carry
                // values from the match they showed before.
                b.layoutMatchCard.setBackgroundResource(R.drawable.bg_team_match_card)
                b.tvSectionHeader.gone()
                b.tvLeague.text = match.league
                b.tvTime.text = match.time
                b.tvCenterStatus.text = ""
                b.tvCenterStatus.gone()
                b.tvHomeTeam.text = match.homeTeam
                b.tvAwayTeam.text = match.awayTeam
                b.layoutHomeBadges.gone()
                b.layoutAwayBadges.gone()
                // Only a score of exactly "-" is replaced with "VS"; any other score text is shown
                // unchanged.
                b.tvScore.text = if (match.score != "-") match.score else "VS"
                itemView.click { openMatchDetail(match) }
            }
        }
        // Replays items that arrived before the view was created; if none arrived, this shows the
        // empty message.
        submitItems(pendingItems)
    }

    fun applyCompactCardIfNeeded(b: KItemFootballMatchBinding) {
        // When the flag is off the card keeps the sizes from its layout and nothing here changes.
        if (!resources.getBoolean(R.bool.team_detail_schedule_compact_enabled)) return
        val hPad = resources.getDimensionPixelSize(R.dimen.team_detail_schedule_compact_padding_horizontal)
        val vPad = resources.getDimensionPixelSize(R.dimen.team_detail_schedule_compact_padding_vertical)
        val minH = resources.getDimensionPixelSize(R.dimen.team_detail_schedule_compact_min_height)
        b.layoutMatchCard.minimumHeight = minH
        // The height is set to minH as well as the minimum, so the card is exactly minH tall
        // whatever its content.
        b.layoutMatchCard.layoutParams = b.layoutMatchCard.layoutParams.apply { height = minH }
        b.layoutMatchCard.setPadding(hPad, vPad, hPad, vPad)
    }

    private fun openMatchDetail(match: MatchItem) {
        // A match with a blank id opens nothing and records no analytics event.
        if (match.matchId.isBlank()) return
        // Any sport value starting with "basketball" in any letter case, such as "BASKETBALL",
        // goes to the basketball screen; every other value is treated as football.
        val sport = if (match.sport.startsWith("basketball", ignoreCase = true)) "basketball" else "football"
        AnalyticsTracker.trackMatchClick("TeamMatchesFragment", "database_team_schedule", sport, match)
        if (sport == "basketball") {
            KBasketballDetailActivity.start(requireContext(), match)
        } else {
            KFootballDetailActivity.start(requireContext(), match)
        }
    }

    /**
     * Turns any exception from reading binding into null, so submitItems can be called before the
     * view exists.
     */
    fun bindingOrNull(): KFragmentTeamMatchesBinding? = runCatching { binding }.getOrNull()

    fun submitItems(items: List<MatchItem>) {
        // The list is stored before the binding check so that the next initView can replay it when
        // the view is not ready yet.
        pendingItems = items
        val b = bindingOrNull() ?: return
        (b.rvMatches.adapter as? BindingAdapter)?.models = items
        // The empty message is visible only when the list is empty and hidden otherwise.
        b.tvMatchesEmpty.visibility = if (items.isEmpty()) View.VISIBLE else View.GONE
    }

    companion object {
        fun newInstance(): KTeamMatchesFragment = KTeamMatchesFragment()
    }
}
