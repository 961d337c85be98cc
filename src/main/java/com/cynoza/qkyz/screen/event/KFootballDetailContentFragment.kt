/*
 * Hosts the football detail content inside another screen. newInstance packs the item and the
 * display options into arguments, and the item getter rebuilds a MatchItem from them on every
 * access. initView builds a two-page pager with situation first and lineup second, shows or hides
 * the chip row and opens the requested page. initData seeds the view model and requests the detail
 * and the anchors. Watching the match runs from onResume until onPause.
 */
package com.cynoza.qkyz.screen.event

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.cynoza.qkyz.binding.KFragmentFootballDetailContainerBinding
import com.cynoza.qkyz.foundation.base.KShyBaseFragment
import com.cynoza.qkyz.foundation.support.click
import com.cynoza.qkyz.presentation.KFootballDetailViewModel
import com.dorvetor.qyty.data.MatchItem

/** Football detail content (situation and lineup tabs) embedded in a live room; the tabs share this fragment's view model. */
class KFootballDetailContentFragment : KShyBaseFragment<KFootballDetailViewModel, KFragmentFootballDetailContainerBinding>() {

    companion object {
        fun newInstance(
            item: MatchItem,
            embedded: Boolean,
            anchorUid: Int,
            hideTitleBar: Boolean,
            hideTopChips: Boolean,
            initialChipIndex: Int,
            hostTopInsetDp: Int = 0
        ): KFootballDetailContentFragment = KFootballDetailContentFragment().apply {
            // The lineup flag is added to whatever newArguments builds, so the item getter always
            // finds extra_has_lineup.
            arguments = KFootballDetailBaseFragment.newArguments(
                item, embedded, anchorUid, hideTitleBar, hideTopChips, initialChipIndex, true, hostTopInsetDp
            ).apply { putBoolean("extra_has_lineup", item.hasLineup) }
        }
    }

    /**
     * A getter rather than a stored value: every read parses the arguments again and returns a new
     * MatchItem, which is why initView and initData read it once into a local.
     */
    private val item: MatchItem
        get() = requireArguments().let {
            MatchItem(
                league = it.getString("extra_league").orEmpty(), time = it.getString("extra_time").orEmpty(),
                status = it.getString("extra_status").orEmpty(), homeTeam = it.getString("extra_home_team").orEmpty(),
                awayTeam = it.getString("extra_away_team").orEmpty(), score = it.getString("extra_score").orEmpty(),
                matchId = it.getString("extra_match_id").orEmpty(), matchTimestamp = it.getLong("extra_match_timestamp"),
                homeLogo = it.getString("extra_home_logo").orEmpty(), awayLogo = it.getString("extra_away_logo").orEmpty(),
                homeTeamId = it.getInt("extra_home_team_id"), awayTeamId = it.getInt("extra_away_team_id"),
                hasLineup = it.getBoolean("extra_has_lineup")
            )
        }

    override fun initView(binding: KFragmentFootballDetailContainerBinding) {
        val match = item
        binding.vpDetailContent.adapter = object : FragmentStateAdapter(this) {
            // There are only two pages, and the chips and the initial index below assume page 0 is
            // situation and page 1 is lineup.
            override fun getItemCount() = 2
            override fun createFragment(position: Int): Fragment =
                if (position == 0) KFootballSituationFragment.newInstance(match) else KFootballLineupFragment.newInstance(match)
        }
        binding.layoutTopChips.visibility = if (requireArguments().getBoolean("hide_top_chips")) android.view.View.GONE else android.view.View.VISIBLE
        binding.tvChipSituation.click { binding.vpDetailContent.currentItem = 0 }
        binding.tvChipLineup.click { binding.vpDetailContent.currentItem = 1 }
        // The requested index is clamped to the two pages, so 2 opens lineup and -1 opens
        // situation. Passing false jumps there without the swipe animation.
        binding.vpDetailContent.setCurrentItem(requireArguments().getInt("initial_chip_index").coerceIn(0, 1), false)
    }

    override fun initData() {
        val match = item
        val args = requireArguments()
        // The arguments are copied into a new Bundle so that the throwaway situation fragment,
        // used only to build the seed data, does not hold this fragment's own bundle.
        viewModel.setInitialData(KFootballSituationFragment().apply { arguments = Bundle(args) }.buildInitialData())
        viewModel.loadDetail(match.matchId, match.matchTimestamp)
        viewModel.fetchMatchAnchors(match.matchId, "football")
    }

    override fun onResume() {
        super.onResume()
        // Parses the arguments again through the item getter to get the id and timestamp for
        // watching.
        item.let { viewModel.startWatching(it.matchId, it.matchTimestamp) }
    }

    override fun onPause() {
        viewModel.stopWatching()
        super.onPause()
    }
}
