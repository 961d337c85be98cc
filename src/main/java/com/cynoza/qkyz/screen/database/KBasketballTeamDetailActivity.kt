/*
 * Shows a basketball team in three pager pages and fills them from KDatabaseViewModel live data.
 * The activity reads the team and competition ids from the intent, starts the fetches and pushes
 * each result into the matching fragment. The overview fragment stores its three inputs and
 * redraws everything from them on each arrival, whatever the order. Each fragment is first looked
 * up in the fragment manager, so after recreation the activity feeds the instances the pager
 * restored.
 */
package com.cynoza.qkyz.screen.database

import android.content.Context
import android.content.Intent
import android.widget.TextView
import androidx.core.view.isVisible
import com.google.android.material.tabs.TabLayoutMediator
import com.gyf.immersionbar.ImmersionBar
import com.cynoza.qkyz.binding.KActivityBasketballTeamDetailBinding
import com.cynoza.qkyz.binding.KFragmentBasketballTeamOverviewBinding
import com.cynoza.qkyz.foundation.base.KShyBaseActivity
import com.cynoza.qkyz.foundation.base.KShyBaseFragment
import com.cynoza.qkyz.foundation.support.click
import com.cynoza.qkyz.foundation.support.loadImg
import com.cynoza.qkyz.presentation.KDatabaseViewModel
import com.dorvetor.qyty.data.MatchItem
import com.dorvetor.qyty.data.TeamStrengthRadarPoint
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull
import unnamed.FragmentAdapter

/** Basketball team detail: overview (conference standing, strength radar), squad and matches. */
class KBasketballTeamDetailActivity : KShyBaseActivity<KDatabaseViewModel, KActivityBasketballTeamDetailBinding>() {
    var teamId = 0
    var competitionId = 0
    var teamName = ""
    val overviewFragment by lazy {
        supportFragmentManager.fragments.filterIsInstance<KBasketballTeamOverviewFragment>().firstOrNull() ?: KBasketballTeamOverviewFragment()
    }
    val squadFragment by lazy {
        supportFragmentManager.fragments.filterIsInstance<KTeamSquadFragment>().firstOrNull() ?: KTeamSquadFragment.newInstance()
    }
    val matchesFragment by lazy {
        supportFragmentManager.fragments.filterIsInstance<KTeamMatchesFragment>().firstOrNull() ?: KTeamMatchesFragment.newInstance()
    }

    override fun initView(binding: KActivityBasketballTeamDetailBinding) {
        // Pushes the header below the status bar.
        binding.headerLayout.setPadding(0, ImmersionBar.getStatusBarHeight(this), 0, 0)
        // Extras use KTeamDetailActivity's keys, as set by start below; a missing id stays 0, and
        // initData then fetches nothing.
        teamId = intent.getIntExtra(KTeamDetailActivity.EXTRA_TEAM_ID, 0)
        competitionId = intent.getIntExtra(KTeamDetailActivity.EXTRA_COMPETITION_ID, 0)
        teamName = intent.getStringExtra(KTeamDetailActivity.EXTRA_TEAM_NAME).orEmpty()
        binding.ivBack.click { finish() }
        binding.tvTeamName.text = teamName.ifBlank { "-" }
        binding.tvTeamEnName.text = ""
        binding.ivTeamLogo.loadImg(intent.getStringExtra(KTeamDetailActivity.EXTRA_TEAM_LOGO).orEmpty())
        val pages = listOf(overviewFragment, squadFragment, matchesFragment)
        binding.vpTeam.adapter = object : FragmentAdapter(this) {
            override fun getItemCount() = pages.size
            override fun createFragment(position: Int) = pages[position]
        }
        // All three pages are kept alive, so pages not yet viewed still exist to receive data.
        binding.vpTeam.offscreenPageLimit = pages.size
        val titles = listOf("概况", "阵容", "赛程")
        TabLayoutMediator(binding.tabTeam, binding.vpTeam) { tab, position -> tab.text = titles[position] }.attach()
    }

    override fun initObserve() {
        viewModel.teamDetail.observe(this) { detail ->
            val obj = detail as? JsonObject ?: return@observe
            // name_zh is preferred, then name; a blank result keeps the name from the intent.
            obj.text("name_zh", "name").takeIf { it.isNotBlank() }?.let { binding.tvTeamName.text = it }
            binding.tvTeamEnName.text = obj.text("name_en", "short_name_en")
            obj.text("logo").takeIf { it.isNotBlank() }?.let { binding.ivTeamLogo.loadImg(it) }
            // Blank parts are dropped before joining; conference "East", no venue and coach "X"
            // give "East · X".
            overviewFragment.intro = listOf(obj.text("conference"), obj.text("venue_name", "venue"), obj.text("coach_name"))
                .filter { it.isNotBlank() }.joinToString(" · ")
            overviewFragment.render()
        }
        viewModel.standings.observe(this) {
            overviewFragment.standings = it
            overviewFragment.render()
        }
        viewModel.competitionStats.observe(this) {
            overviewFragment.stats = it
            overviewFragment.render()
        }
        viewModel.squad.observe(this) { squadFragment.submitItems(it.orEmpty()) }
        // Entries that are not objects are skipped, and a non-array result gives an empty list.
        viewModel.teamMatches.observe(this) { data ->
            matchesFragment.submitItems((data as? JsonArray).orEmpty().mapNotNull { (it as? JsonObject)?.toMatchItem() })
        }
    }

    override fun initData() {
        if (teamId <= 0) return
        viewModel.fetchBbTeamDetail(teamId)
        viewModel.fetchBbSquad(teamId)
        viewModel.fetchBbTeamMatches(teamId)
        // Standings and stats need a competition id, so without one the overview shows its empty
        // states.
        if (competitionId > 0) {
            viewModel.fetchBbStandings(competitionId)
            viewModel.fetchBbStats(competitionId)
        }
    }

    private fun JsonObject.toMatchItem(): MatchItem {
        val home = (this["home_score"] as? JsonPrimitive)?.contentOrNull
        val away = (this["away_score"] as? JsonPrimitive)?.contentOrNull
        // match_time is in seconds; a missing or unparsable time gives 0 and an empty time label.
        val time = text("match_time").toLongOrNull() ?: 0L
        // The score shows only when ended is not "0" and both scores exist; ended "1" with 102 and
        // 98 gives "102-98", and a missing ended also counts as not "0".
        return MatchItem(
            league = text("competition_short_name", "competition_name"),
            time = if (time > 0) java.text.SimpleDateFormat("MM-dd HH:mm", java.util.Locale.getDefault()).format(java.util.Date(time * 1000)) else "",
            homeTeam = text("home_team_name"), awayTeam = text("away_team_name"),
            score = if (text("ended") != "0" && home != null && away != null) "$home-$away" else "-",
            matchId = text("id"), homeLogo = text("home_team_logo"), awayLogo = text("away_team_logo"),
            sport = "basketball", matchTimestamp = time,
        )
    }

    companion object {
        /**
         * Also puts EXTRA_SPORT as "basketball"; competitionId 0 means no standings or stats are
         * fetched.
         */
        fun start(context: Context, teamId: Int, teamName: String, teamLogo: String = "", competitionId: Int = 0) {
            context.startActivity(Intent(context, KBasketballTeamDetailActivity::class.java).apply {
                putExtra(KTeamDetailActivity.EXTRA_TEAM_ID, teamId)
                putExtra(KTeamDetailActivity.EXTRA_TEAM_NAME, teamName)
                putExtra(KTeamDetailActivity.EXTRA_TEAM_LOGO, teamLogo)
                putExtra(KTeamDetailActivity.EXTRA_SPORT, "basketball")
                putExtra(KTeamDetailActivity.EXTRA_COMPETITION_ID, competitionId)
            })
        }
    }
}

/** The overview page: the team's conference rank, its strength against the league's best, and a short intro. */
class KBasketballTeamOverviewFragment : KShyBaseFragment<KDatabaseViewModel, KFragmentBasketballTeamOverviewBinding>() {
    var intro = ""
    var standings: JsonElement? = null
    var stats: JsonElement? = null
    /**
     * 0 when the host is not KBasketballTeamDetailActivity.
     */
    private val teamId get() = (activity as? KBasketballTeamDetailActivity)?.teamId ?: 0

    override fun shouldConfigureStatusBar() = false

    /**
     * Drawing here shows any data the activity stored before the view existed.
     */
    override fun initView(binding: KFragmentBasketballTeamOverviewBinding) = render()

    fun render() {
        // Before the view exists, accessing binding fails and the call does nothing; the stored
        // fields are drawn later through initView.
        val b = runCatching { binding }.getOrNull() ?: return
        b.tvBasketballIntro.text = intro
        b.layoutBasketballIntro.isVisible = intro.isNotBlank()
        b.layoutHonors.isVisible = false
        // Rank rows are rebuilt from scratch on each render, so repeated calls do not stack them.
        b.layoutBasketballRankRows.removeAllViews()
        val tables = ((standings as? JsonObject)?.get("results") as? JsonObject)?.get("tables") as? JsonArray
        // Adds one line for each table that contains this team; tables without it add nothing.
        tables.orEmpty().filterIsInstance<JsonObject>().forEach { table ->
            val row = (table["rows"] as? JsonArray).orEmpty().filterIsInstance<JsonObject>().firstOrNull { it.text("team_id") == teamId.toString() }
                ?: return@forEach
            b.layoutBasketballRankRows.addView(TextView(requireContext()).apply {
                text = "${table.text("name")} 第${row.text("position", "rank")}名  ${row.text("won")}胜${row.text("lost", "loss")}负  胜率${row.text("win_rate")}"
                setPadding(0, 12, 0, 12)
            })
        }
        b.tvBasketballRankEmpty.isVisible = b.layoutBasketballRankRows.childCount == 0
        val teams = (((stats as? JsonObject)?.get("results") as? JsonObject)?.get("teams_stats") as? JsonArray).orEmpty().filterIsInstance<JsonObject>()
        val mine = teams.firstOrNull { it.text("team_id") == teamId.toString() }
        val keys = listOf("points" to "得分", "rebounds" to "篮板", "assists" to "助攻", "steals" to "抢断", "blocks" to "盖帽")
        // mine is taken from teams, so teams is non-empty whenever maxOf runs.
        val points = if (mine == null) emptyList() else keys.map { (key, label) ->
            val max = teams.maxOf { it.text(key).toFloatOrNull() ?: 0f }
            val value = mine.text(key).toFloatOrNull() ?: 0f
            // When every team has 0 for a stat, the share is 0 instead of a division by zero.
            TeamStrengthRadarPoint(label, if (max > 0f) value / max else 0f, mine.text(key))
        }
        b.radarBasketballStrength.setData(points)
        b.tvBasketballStrengthEmpty.isVisible = points.isEmpty()
        // The score is the mean share times 100 with no decimals; shares 0.9, 0.8, 1.0, 0.7 and
        // 0.6 give "80".
        b.tvBasketballStrengthScore.text = if (points.isEmpty()) "" else "%.0f".format(points.map { it.percent }.average() * 100)
    }
}

/**
 * Returns the first key whose value is a non-null primitive with non-blank trimmed text, or an
 * empty string if none has one; both classes in this file use it.
 */
private fun JsonObject.text(vararg keys: String): String =
    keys.firstNotNullOfOrNull { (this[it] as? JsonPrimitive)?.contentOrNull?.trim()?.takeIf { v -> v.isNotEmpty() } }.orEmpty()
