/*
 * Shows one football match. start packs a MatchItem's fields into intent extras, and matchItem
 * rebuilds the item from them on first use. initView draws the header from that item, wires three
 * pages to their tab labels and renders the reservation star. It then seeds the view model and
 * asks it for the detail and the anchors. initObserve redraws the header whenever the parsed
 * detail arrives, and the view model watches the match from onResume until onPause. The two public
 * hooks let content below switch between the full header card and the compact score row.
 */
package com.cynoza.qkyz.screen.event

import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.cynoza.qkyz.presentation.syncReservation
import com.dorvetor.tybase.cache.UserCache
import kotlinx.coroutines.launch
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.cynoza.qkyz.R
import com.cynoza.qkyz.binding.KActivityFootballDetailBinding
import com.cynoza.qkyz.foundation.base.KShyBaseActivity
import com.cynoza.qkyz.foundation.support.KAppearancePreference
import com.cynoza.qkyz.foundation.support.click
import com.cynoza.qkyz.presentation.KFootballDetailViewModel
import com.dorvetor.qyty.data.MatchFollowStore
import com.dorvetor.qyty.data.MatchItem
import com.dorvetor.qyty.data.MatchSport
import com.gyf.immersionbar.ImmersionBar

/** Football match detail: the header (score, status, weather), tabs situation / live anchors / lineup, and the reservation star. */
class KFootballDetailActivity : KShyBaseActivity<KFootballDetailViewModel, KActivityFootballDetailBinding>() {

    companion object {
        /**
         * Every key written here must match a key read in matchItem; a key missing on either side
         * leaves that field at its default of empty string, 0 or false.
         */
        fun start(context: Context, item: MatchItem) {
            val intent = Intent(context, KFootballDetailActivity::class.java).apply {
                putExtra("extra_league", item.league); putExtra("extra_time", item.time); putExtra("extra_status", item.status)
                putExtra("extra_home_team", item.homeTeam); putExtra("extra_away_team", item.awayTeam); putExtra("extra_score", item.score)
                putExtra("extra_match_id", item.matchId); putExtra("extra_match_timestamp", item.matchTimestamp); putExtra("extra_round", item.round)
                putExtra("extra_home_logo", item.homeLogo); putExtra("extra_away_logo", item.awayLogo)
                putExtra("extra_half_score", item.halfTimeScore)
                putExtra("extra_home_team_id", item.homeTeamId)
                putExtra("extra_away_team_id", item.awayTeamId)
                putExtra("extra_has_lineup", item.hasLineup)
                putExtra("extra_competition_id", item.competitionId)
            }
            // Starting an activity from a context that is not an Activity, such as the application
            // context, requires FLAG_ACTIVITY_NEW_TASK.
            if (context !is android.app.Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }

    /**
     * Built once from the extras, and absent extras give empty strings, 0 and false. A launch that
     * carries only a match id therefore yields a blank homeTeam, which initObserve takes as the
     * sign to fill names from the detail.
     */
    val matchItem: MatchItem by lazy {
        MatchItem(
            league = intent.getStringExtra("extra_league").orEmpty(), time = intent.getStringExtra("extra_time").orEmpty(),
            status = intent.getStringExtra("extra_status").orEmpty(), homeTeam = intent.getStringExtra("extra_home_team").orEmpty(),
            awayTeam = intent.getStringExtra("extra_away_team").orEmpty(), score = intent.getStringExtra("extra_score").orEmpty(),
            matchId = intent.getStringExtra("extra_match_id").orEmpty(), matchTimestamp = intent.getLongExtra("extra_match_timestamp", 0L),
            round = intent.getStringExtra("extra_round").orEmpty(), halfTimeScore = intent.getStringExtra("extra_half_score").orEmpty(),
            homeLogo = intent.getStringExtra("extra_home_logo").orEmpty(), awayLogo = intent.getStringExtra("extra_away_logo").orEmpty(),
            homeTeamId = intent.getIntExtra("extra_home_team_id", 0), awayTeamId = intent.getIntExtra("extra_away_team_id", 0),
            competitionId = intent.getIntExtra("extra_competition_id", 0), hasLineup = intent.getBooleanExtra("extra_has_lineup", false)
        )
    }

    /**
     * The order must match the page order in the adapter below: index 0 is situation, 1 is live
     * and 2 is lineup. It is lazy because binding is only usable once the view exists.
     */
    private val tabs by lazy { listOf(binding.tvTabSituation, binding.tvTabLive, binding.tvTabLineup) }

    override fun initView(binding: KActivityFootballDetailBinding) {
        // Runs before any content is drawn, so the status bar is already transparent over the
        // header.
        applyHeaderStatusBar()
        val item = matchItem
        binding.ivBack.click { finish() }
        renderTeams(item.league, item.round, item.homeTeam, item.awayTeam)
        renderScore(item.score, item.status)
        // Each page gets the same launch item, and the adapter recreates fragments from these
        // factories whenever it needs them.
        binding.vpDetailTabs.adapter = object : FragmentStateAdapter(this) {
            override fun getItemCount() = 3
            override fun createFragment(position: Int): Fragment = when (position) {
                0 -> KFootballSituationFragment.newInstance(item)
                1 -> KFootballLiveFragment.newInstance(item)
                else -> KFootballLineupFragment.newInstance(item)
            }
        }
        // A tab click only changes the page. The highlight is set by the page callback below, so a
        // swipe and a click highlight tabs the same way.
        tabs.forEachIndexed { i, tab -> tab.click { binding.vpDetailTabs.currentItem = i } }
        binding.vpDetailTabs.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            // Exactly one tab ends up selected: position 1 marks tvTabLive and clears the other
            // two.
            override fun onPageSelected(position: Int) { tabs.forEachIndexed { i, tab -> tab.isSelected = i == position } }
        })
        renderStar()
        binding.tvReservationStar.click { toggleReservation() }
        // A situation fragment is built from the same item only to produce the initial data, and
        // it is never added to the screen. The seed is set before loadDetail is called.
        viewModel.setInitialData(KFootballSituationFragment.newInstance(item).buildInitialData())
        viewModel.loadDetail(item.matchId, item.matchTimestamp)
        viewModel.fetchMatchAnchors(item.matchId, "football")
    }

    override fun initObserve() {
        // A null parse or null local data returns early and leaves the header as it was last
        // drawn.
        viewModel.detailParsed.observe(this) { parsed ->
            val h = parsed?.localData?.header ?: return@observe
            // Both scores must be zero or more. Scores of 2 and 1 render "2 - 1", while -1 on
            // either side renders an empty score, which renderScore shows as VS.
            if (h.homeScore >= 0 && h.awayScore >= 0) renderScore("${h.homeScore} - ${h.awayScore}", h.status)
            else renderScore("", h.status)
            // A blank kickoff keeps whatever tvKickoff already shows.
            if (h.kickoff.isNotBlank()) binding.tvKickoff.text = h.kickoff
            // Opened by id alone (a push, notice or link): names, league and round come from the detail.
            if (matchItem.homeTeam.isBlank()) renderTeams(h.leagueName, h.round, h.homeTeam, h.awayTeam)
        }
    }

    /**
     * Fills both the big header and the compact row, so the two always show the same names.
     */
    private fun renderTeams(league: String, round: String, home: String, away: String) {
        binding.tvLeague.text = league
        binding.tvRound.text = round
        binding.tvHomeTeam.text = home
        binding.tvAwayTeam.text = away
        binding.tvCompactHome.text = home
        binding.tvCompactAway.text = away
    }

    /**
     * The compact row splits the score on the dash. "2 - 1" gives 2 and 1, and "" shows VS above
     * with blank compact scores. A score with no dash, such as "3", gives 3 for home and nothing
     * for away.
     */
    private fun renderScore(score: String, status: String) {
        binding.tvScore.text = score.ifBlank { "VS" }
        binding.tvStatus.text = status
        binding.tvCompactStatus.text = status
        val parts = score.split("-").map { it.trim() }
        binding.tvCompactHomeScore.text = parts.getOrNull(0).orEmpty()
        binding.tvCompactAwayScore.text = parts.getOrNull(1).orEmpty()
    }

    private fun renderStar() {
        // Reads the stored state on every call rather than caching it, so the star always follows
        // MatchFollowStore.
        val reserved = MatchFollowStore.isReserved(MatchSport.FOOTBALL, matchItem.matchId)
        binding.tvReservationStar.isSelected = reserved
        binding.tvReservationStar.text = getString(if (reserved) R.string.event_reserved else R.string.event_reserve)
    }

    /** Reserves locally (with the pre-match alarm) and on the server; a failed sync is rolled back. */
    private fun toggleReservation() {
        val item = matchItem
        // The new state is the inverse of what is stored now, so repeated taps alternate.
        val next = !MatchFollowStore.isReserved(MatchSport.FOOTBALL, item.matchId)
        // The change is stored and drawn before the server call, so the star changes at once; the
        // callback below can undo it.
        MatchFollowStore.setReservation(MatchSport.FOOTBALL, item.matchId, next, item)
        renderStar()
        // The user identity is captured at tap time and handed to the sync.
        val owner = UserCache.getInstance().identitySnapshot()
        // lifecycleScope cancels the sync if the activity is destroyed first.
        lifecycleScope.launch {
            // On failure the stored state is set back to !next and the star is redrawn; on success
            // nothing more happens.
            viewModel.syncReservation(owner, next, "football", item) { ok ->
                if (!ok) { MatchFollowStore.setReservation(MatchSport.FOOTBALL, item.matchId, !next, item); renderStar() }
            }
        }
    }

    fun applyHeaderStatusBar() {
        // Dark status-bar text needs both the detail_workspace_enabled resource to be true and a
        // light appearance, while the navigation icons depend on the appearance alone.
        ImmersionBar.with(this).transparentStatusBar()
            .statusBarDarkFont(resources.getBoolean(R.bool.detail_workspace_enabled) && !KAppearancePreference.isDark(this))
            .navigationBarDarkIcon(!KAppearancePreference.isDark(this)).init()
    }

    /** Collapses the big header into the compact score row once the content scrolls. */
    fun onDetailContentScrolled(scrollY: Int) {
        // The row turns compact once content scrolls past half the header card height. With a
        // 400px card, scrollY 201 shows the row and 200 hides it.
        val compact = scrollY > binding.layoutHeaderCard.height / 2
        binding.layoutCompactScore.visibility = if (compact) android.view.View.VISIBLE else android.view.View.GONE
    }

    /** A vertical drag on the content: dragging up at the top collapses the header, down at the top expands it; the scroll keeps the event. */
    fun consumeHeaderDrag(deltaY: Float, scrollY: Int): Boolean {
        // Acts only at the very top of the content and only for a non-zero delta. A positive delta
        // hides the header card and shows the compact row, and a negative delta restores the card.
        if (scrollY == 0 && deltaY != 0f) {
            binding.layoutHeaderCard.visibility = if (deltaY > 0) android.view.View.GONE else android.view.View.VISIBLE
            binding.layoutCompactScore.visibility = if (deltaY > 0) android.view.View.VISIBLE else android.view.View.GONE
        }
        return false
    }

    override fun onResume() {
        super.onResume()
        // Watching runs only while the screen is in front, and onPause stops it.
        viewModel.startWatching(matchItem.matchId, matchItem.matchTimestamp)
    }

    override fun onPause() {
        // Stops the watch started in onResume, before the superclass handles the pause.
        viewModel.stopWatching()
        super.onPause()
    }
}
