/*
 * Shows a league's team statistics as a ranking that can be switched by category. initView reads
 * the competition, season and sport arguments, builds the category tabs and sets up both lists.
 * initData asks the view model for football or basketball stats, and initObserve reacts to
 * competitionStats. On each new result or tab change, parseAndDisplay ranks the JSON for
 * currentKey on a background dispatcher and shows the rows or the empty layout. currentKey and
 * parseJob are the shared state that keeps a late parse from overwriting a newer selection.
 */
package com.cynoza.qkyz.screen.database

import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope

import com.drake.brv.BindingAdapter
import com.drake.brv.utils.linear
import com.drake.brv.utils.setup
import com.cynoza.qkyz.R
import com.cynoza.qkyz.binding.KFragmentPlayerRankingBinding
import com.cynoza.qkyz.binding.KItemTeamRankBinding
import com.cynoza.qkyz.foundation.base.KShyBaseFragment
import com.cynoza.qkyz.foundation.support.loadImg
import com.cynoza.qkyz.presentation.KDatabaseViewModel
import com.cynoza.qkyz.support.appString
import com.dorvetor.qyty.data.CategoryTab
import com.dorvetor.qyty.data.TeamRankItem

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.doubleOrNull
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

import unnamed.ResourceIds

import java.util.Locale

/**
 * 球队排行榜Fragment（键值对数据驱动）
 * 通过 competitionId + seasonId 获取联赛球队统计，按分类展示球队排行
 */
class KTeamRankingFragment : KShyBaseFragment<KDatabaseViewModel, KFragmentPlayerRankingBinding>() {

    /**
     * Defaults to 0 when the argument is absent, and is passed both to the stats request and to
     * the team detail screens.
     */
    private var competitionId: Int = 0
    private var seasonId: Int = 0
    /**
     * Only the exact value "basketball" switches the tabs, fetch call and detail screen; any other
     * value is handled as football.
     */
    private var sport: String = "football"

    /**
     * The JSON field the ranking is sorted by. A background parse compares it against the key it
     * captured, to detect a tab change made while it ran.
     */
    private var currentKey = "goals"
    /**
     * Holds per-screen copies of the companion tab lists, so setting selected here does not change
     * the shared companion lists.
     */
    private val categoryItems = ArrayList<CategoryTab>()
    /**
     * The parse currently running, if any. It is cancelled before a new parse starts and when the
     * empty state is shown.
     */
    private var parseJob: Job? = null

    override fun initView(binding: KFragmentPlayerRankingBinding) {
        competitionId = arguments?.getInt("competition_id", 0) ?: 0
        seasonId = arguments?.getInt("season_id", 0) ?: 0
        sport = arguments?.getString("sport", "football") ?: "football"
        // Matches the tab flagged true in each companion list.
        currentKey = if (sport == "basketball") "points" else "goals"
        categoryItems.clear()
        val tabs = if (sport == "basketball") BASKETBALL_TEAM_CATEGORIES else FOOTBALL_TEAM_CATEGORIES
        categoryItems.addAll(tabs.map { it.copy() })
        // Selection is derived from currentKey, so exactly one tab is marked regardless of the
        // flags the copies carried.
        categoryItems.forEach { it.selected = it.key == currentKey }

        binding.tvHeaderName.text = appString(R.string.fragment_player_ranking_text_1)
        binding.tvHeaderMiddle.text = appString(R.string.teamrankingfragment_code_text_1)
        binding.tvHeaderValue.text = appString(R.string.fragment_player_ranking_text_2)
        binding.layoutEmpty.tvContent.setText(R.string.database_team_stats_ranking_empty)

        // 分类 Tab 列表
        binding.rvCategories.linear().setup {
            addType<CategoryTab>(R.layout.item_category_tab)
            onBind {
                val item = getModel<CategoryTab>()
                val tvName = itemView.findViewById<TextView>(R.id.tvCategory)
                val vIndicator = itemView.findViewById<android.view.View>(R.id.vIndicator)

                tvName.text = item.label
                tvName.setTextColor(
                    if (item.selected) ContextCompat.getColor(requireContext(), ResourceIds.Color2.color_4CC0FF)
                    else ContextCompat.getColor(requireContext(), ResourceIds.Color2.mine_title)
                )
                tvName.paint.isFakeBoldText = item.selected
                vIndicator.visibility = if (item.selected) android.view.View.VISIBLE else android.view.View.GONE
                itemView.setBackgroundColor(
                    if (item.selected) android.graphics.Color.WHITE
                    else android.graphics.Color.TRANSPARENT
                )
            }
            // Tapping the tab that is already selected does nothing. Otherwise the selection flags
            // move, a fresh list copy is pushed so the adapter rebinds the tab colours, and the
            // ranking is parsed again from the cached result.
            onClick(R.id.tvCategory) {
                val item = getModel<CategoryTab>()
                if (item.key != currentKey) {
                    currentKey = item.key
                    categoryItems.forEach { it.selected = it.key == currentKey }
                    (binding.rvCategories.adapter as? BindingAdapter)?.setModels(categoryItems.toList())
                    parseAndDisplay()
                }
            }
        }.models = categoryItems.toList()

        // 排行列表
        binding.rvPlayers.linear().setup {
            addType<TeamRankItem>(R.layout.item_team_rank)
            onBind {
                val item = getModel<TeamRankItem>()
                val itemBinding = getBinding<KItemTeamRankBinding>()

                itemBinding.tvRank.text = item.rank.toString()
                itemBinding.tvTeamName.text = item.teamName
                itemBinding.ivTeamLogo.loadImg(item.teamLogo)
                itemBinding.tvAvg.text = item.avgValue
                // An integral JSON value prints without decimals, for example 12. A fractional one
                // prints as a double, for example 45.3.
                itemBinding.tvValue.text = item.value.toString()
            }
            // A teamId of 0 means the row had no usable team_id, so no screen opens. Basketball
            // rows open the basketball detail screen and the rest open the football one, with the
            // same extras.
            onClick(R.id.tvTeamName) {
                val item = getModel<TeamRankItem>()
                if (item.teamId > 0) {
                    val intent = if (sport == "basketball") {
                        android.content.Intent(requireContext(), KBasketballTeamDetailActivity::class.java).apply {
                            putExtra("team_id", item.teamId)
                            putExtra("team_name", item.teamName)
                            putExtra("team_logo", item.teamLogo)
                            putExtra("sport", sport)
                            putExtra("competition_id", competitionId)
                        }
                    } else {
                        android.content.Intent(requireContext(), KTeamDetailActivity::class.java).apply {
                            putExtra("team_id", item.teamId)
                            putExtra("team_name", item.teamName)
                            putExtra("team_logo", item.teamLogo)
                            putExtra("sport", sport)
                            putExtra("competition_id", competitionId)
                        }
                    }
                    startActivity(intent)
                }
            }
            // The logo tap repeats the team name tap exactly, so any change to the extras has to
            // be made in both handlers.
            onClick(R.id.ivTeamLogo) {
                val item = getModel<TeamRankItem>()
                if (item.teamId > 0) {
                    val intent = if (sport == "basketball") {
                        android.content.Intent(requireContext(), KBasketballTeamDetailActivity::class.java).apply {
                            putExtra("team_id", item.teamId)
                            putExtra("team_name", item.teamName)
                            putExtra("team_logo", item.teamLogo)
                            putExtra("sport", sport)
                            putExtra("competition_id", competitionId)
                        }
                    } else {
                        android.content.Intent(requireContext(), KTeamDetailActivity::class.java).apply {
                            putExtra("team_id", item.teamId)
                            putExtra("team_name", item.teamName)
                            putExtra("team_logo", item.teamLogo)
                            putExtra("sport", sport)
                            putExtra("competition_id", competitionId)
                        }
                    }
                    startActivity(intent)
                }
            }
        }
    }

    override fun shouldConfigureStatusBar(): Boolean = false

    override fun initData() {
        // Either call's result is read back through competitionStats, which both the observer and
        // parseAndDisplay use.
        if (sport == "basketball") viewModel.fetchBbStats(competitionId, seasonId)
        else viewModel.fetchCompetitionStats(competitionId, seasonId)
    }

    override fun initObserve() {
        // The emitted value is only tested for null, and parseAndDisplay reads
        // competitionStats.value itself.
        viewModel.competitionStats.observe(viewLifecycleOwner) { result ->
            if (result == null) {
                showEmpty()
            } else {
                parseAndDisplay()
            }
        }
    }

    private fun parseAndDisplay() {
        // The key is captured now because currentKey may change before the background work
        // finishes.
        val result = viewModel.competitionStats.value ?: run { showEmpty(); return }
        val key = currentKey
        // Cancelling the previous job stops an older parse from later showing rows for a category
        // that is no longer selected.
        parseJob?.cancel()
        parseJob = viewLifecycleOwner.lifecycleScope.launch {
            val items = withContext(Dispatchers.Default) { buildRankItems(result, key) }
            // This runs on the main thread after the parse. If the tab changed meanwhile, the
            // stale items are dropped and the newer parse shows its own.
            if (currentKey == key) showItems(items)
        }
    }

    private fun showEmpty() {
        // A pending parse is cancelled so it cannot replace the empty state with rows afterwards.
        parseJob?.cancel()
        showItems(emptyList())
    }

    private fun showItems(items: List<TeamRankItem>) {
        (binding.rvPlayers.adapter as? BindingAdapter)?.setModels(items)
        // The list and the empty layout are toggled as opposites, so exactly one of them is
        // visible.
        binding.rvPlayers.isVisible = items.isNotEmpty()
        binding.layoutEmpty.root.isVisible = items.isEmpty()
    }

    /**
     * Builds the ranking from the JSON and the key alone, and reads no fragment state, so it can
     * run off the main thread. On a parse exception it returns the rows added before the failure.
     */
    fun buildRankItems(
        result: kotlinx.serialization.json.JsonElement,
        key: String
    ): List<TeamRankItem> {
        val items = mutableListOf<TeamRankItem>()
        try {
            // 数据可能包在 "results" 下，也可能直接在根对象上
            val root = result.jsonObject["results"]?.jsonObject ?: result.jsonObject
            // Without a teams_stats field, the result is an empty list and the empty layout is
            // shown.
            val teamsStats = root["teams_stats"] ?: return emptyList()

            // jsonArray throws if teams_stats is not an array. The catch below handles it, so the
            // list comes back empty.
            val teams = teamsStats.jsonArray
            // Goals conceded rank ascending, since fewer is better. Every other key ranks
            // descending. A missing or non-numeric value counts as 0. Both sorts are stable, so
            // tied teams keep their input order but still get distinct ranks from index + 1.
            val sorted = if (key == "goals_against") {
                teams.sortedBy { it.jsonObject[key]?.jsonPrimitive?.doubleOrNull ?: 0.0 }
            } else {
                teams.sortedByDescending { it.jsonObject[key]?.jsonPrimitive?.doubleOrNull ?: 0.0 }
            }

            sorted.forEachIndexed { index, elem ->
                val obj = elem.jsonObject
                // An integer is tried before a double, so 30 stays an Int while 45.3 becomes a
                // Double. A missing or non-numeric value becomes 0.
                val value: Number = obj[key]?.jsonPrimitive?.let { it.intOrNull ?: it.doubleOrNull } ?: 0
                val matches = obj["matches"]?.jsonPrimitive?.intOrNull ?: 0
                // Example: a value of 30 over 12 matches gives 2.5, formatted as "2.5". A missing
                // or zero matches count gives "0.0". The default locale may use a comma as the
                // decimal separator.
                val avg = if (matches > 0) String.format(Locale.getDefault(), "%.1f", value.toDouble() / matches) else "0.0"

                items.add(
                    TeamRankItem(
                        rank = index + 1,
                        teamName = obj["team_name"]?.jsonPrimitive?.contentOrNull ?: "",
                        teamLogo = obj["team_logo"]?.jsonPrimitive?.contentOrNull ?: "",
                        teamId = obj["team_id"]?.jsonPrimitive?.intOrNull ?: 0,
                        avgValue = avg,
                        value = value
                    )
                )
            }
        } catch (e: Exception) {
            // Rows parsed before the failure are kept and returned below.
            e.printStackTrace()
        }
        return items
    }

    companion object {
        /**
         * The first tab is flagged selected, matching the default currentKey "goals". The keys
         * must match the field names inside each teams_stats entry.
         */
        val FOOTBALL_TEAM_CATEGORIES = listOf(
            CategoryTab("goals", "进球", true),
            CategoryTab("goals_against", "失球"),
            CategoryTab("corner_kicks", "角球"),
            CategoryTab("shots", "射门"),
            CategoryTab("shots_on_target", "射正"),
            CategoryTab("key_passes", "关键传球"),
            CategoryTab("interceptions", "拦截"),
            CategoryTab("blocked_shots", "封堵"),
            CategoryTab("clearances", "解围"),
            CategoryTab("fouls", "犯规"),
            CategoryTab("yellow_cards", "黄牌"),
            CategoryTab("red_cards", "红牌"),
        )

        /**
         * The first tab is flagged selected, matching the basketball default key "points".
         * Percentage keys such as field_goals_pct usually hold fractional values and rank
         * descending like the others.
         */
        val BASKETBALL_TEAM_CATEGORIES = listOf(
            CategoryTab("points", "得分", true),
            CategoryTab("rebounds", "篮板"),
            CategoryTab("assists", "助攻"),
            CategoryTab("steals", "抢断"),
            CategoryTab("blocks", "盖帽"),
            CategoryTab("turnovers", "失误"),
            CategoryTab("fouls", "犯规"),
            CategoryTab("field_goals_pct", "命中率"),
            CategoryTab("three_points_pct", "三分率"),
            CategoryTab("free_throws_pct", "罚球率"),
        )

        /**
         * The bundle keys must match those read in initView. A seasonId of 0 is passed through to
         * the fetch unchanged.
         */
        fun newInstance(competitionId: Int, seasonId: Int = 0, sport: String = "football"): KTeamRankingFragment {
            return KTeamRankingFragment().apply {
                arguments = android.os.Bundle().apply {
                    putInt("competition_id", competitionId)
                    putInt("season_id", seasonId)
                    putString("sport", sport)
                }
            }
        }
    }
}
