/*
 * Shows a ranked list of players for one competition and season, with a row of category tabs that
 * picks which stat the list is sorted by. initView reads the arguments and builds both lists, and
 * initData asks the view model for stats by sport. Every non-null value of competitionStats, and
 * every tab switch, runs parseAndDisplay, which parses the JSON off the main thread. A result is
 * dropped if the tab or sport changed during parsing. Only players with a positive value are
 * listed, at most 50, ranked from 1.
 */
package com.cynoza.qkyz.screen.database

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.drake.brv.BindingAdapter
import com.drake.brv.utils.linear
import com.drake.brv.utils.setup
import com.cynoza.qkyz.R
import com.cynoza.qkyz.binding.KFragmentPlayerRankingBinding
import com.cynoza.qkyz.binding.KItemPlayerRankBinding
import com.cynoza.qkyz.foundation.base.KShyBaseFragment
import com.cynoza.qkyz.foundation.support.loadImg
import com.cynoza.qkyz.presentation.KDatabaseViewModel
import com.cynoza.qkyz.support.appString
import com.dorvetor.qyty.data.CategoryTab
import com.dorvetor.qyty.data.PlayerRankItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.doubleOrNull
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

/**
 * 球员数据排行 Fragment
 * 进球榜、助攻榜、射门、射正、传球等
 */
class KPlayerRankingFragment : KShyBaseFragment<KDatabaseViewModel, KFragmentPlayerRankingBinding>() {

    companion object {
        /**
         * Only the entry passed true comes first. initView sets each copy's selected flag from
         * currentKey and does not read the flag stored here.
         */
        val FOOTBALL_CATEGORIES = listOf(
            CategoryTab("goals", "射手榜", true),
            CategoryTab("assists", "助攻榜"),
            CategoryTab("shots", "射门"),
            CategoryTab("shots_on_target", "射正"),
            CategoryTab("passes", "传球"),
            CategoryTab("passes_accuracy", "成功传球"),
            CategoryTab("key_passes", "关键传球"),
            CategoryTab("interceptions", "拦截"),
            CategoryTab("blocked_shots", "封堵"),
            CategoryTab("clearances", "解围"),
            CategoryTab("saves", "扑救"),
            CategoryTab("yellow_cards", "黄牌"),
            CategoryTab("red_cards", "红牌"),
            CategoryTab("minutes_played", "出场时间")
        )
        val BASKETBALL_CATEGORIES = listOf(
            CategoryTab("points", "得分", true),
            CategoryTab("rebounds", "篮板"),
            CategoryTab("assists", "助攻"),
            CategoryTab("steals", "抢断"),
            CategoryTab("blocks", "盖帽"),
            CategoryTab("turnovers", "失误"),
            CategoryTab("fouls", "犯规"),
            CategoryTab("minutes_played", "上场时间"),
            CategoryTab("field_goals_pct", "命中率"),
            CategoryTab("three_points_made", "三分命中"),
            CategoryTab("three_points_pct", "三分率"),
            CategoryTab("free_throws_made", "罚球命中"),
            CategoryTab("free_throws_pct", "罚球率")
        )

        /**
         * Missing arguments fall back to season 0 and "football". Any sport string other than
         * "basketball" gets football categories and the football fetch.
         */
        fun newInstance(competitionId: Int, seasonId: Int = 0, sport: String = "football"): KPlayerRankingFragment {
            val fragment = KPlayerRankingFragment()
            val bundle = Bundle()
            bundle.putInt("competition_id", competitionId)
            bundle.putInt("season_id", seasonId)
            bundle.putString("sport", sport)
            fragment.arguments = bundle
            return fragment
        }
    }

    private var competitionId: Int = 0
    private var seasonId: Int = 0
    private var sport: String = "football"
    private var currentKey: String = "goals"
    /**
     * Holds the latest parse, so a new request or an empty state can cancel it before it
     * overwrites the list.
     */
    private var parseJob: Job? = null

    private val categoryItems = mutableListOf<CategoryTab>()

    override fun initView(binding: KFragmentPlayerRankingBinding) {
        competitionId = arguments?.getInt("competition_id", 0) ?: 0
        seasonId = arguments?.getInt("season_id", 0) ?: 0
        sport = arguments?.getString("sport", "football") ?: "football"

        // 默认显示射手榜/得分，根据运动类型选择分类
        currentKey = if (sport == "basketball") "points" else "goals"
        // The lists are copied because selected is changed in place, and changing it on the
        // companion entries would carry one fragment's selection into every other instance.
        categoryItems.clear()
        val defaultCategories = if (sport == "basketball") BASKETBALL_CATEGORIES else FOOTBALL_CATEGORIES
        categoryItems.addAll(defaultCategories.map { it.copy() })
        categoryItems.forEach { it.selected = it.key == currentKey }

        binding.layoutEmpty.tvContent.setText(R.string.database_player_ranking_empty)

        // 初始化分类标签列表
        binding.rvCategories.linear().setup {
            addType<CategoryTab>(R.layout.item_category_tab)
            onBind {
                val item = getModel<CategoryTab>()
                val tvCategory = itemView.findViewById<TextView>(R.id.tvCategory)
                val vIndicator = itemView.findViewById<View>(R.id.vIndicator)

                tvCategory.text = item.label
                val accentColor = ContextCompat.getColor(requireContext(), R.color.color_4CC0FF)
                val defaultColor = ContextCompat.getColor(requireContext(), R.color.mine_title)
                // A selected tab gets the accent color, bold text, a visible indicator and a white
                // background. Other tabs get the title color, no indicator and a transparent
                // background.
                tvCategory.setTextColor(if (item.selected) accentColor else defaultColor)
                tvCategory.paint.isFakeBoldText = item.selected
                vIndicator.visibility = if (item.selected) View.VISIBLE else View.GONE
                itemView.setBackgroundColor(if (item.selected) Color.WHITE else Color.TRANSPARENT)
            }

            onClick(R.id.tvCategory) {
                val item = getModel<CategoryTab>()
                // Tapping the active tab does nothing, which avoids a needless reparse.
                if (item.key == currentKey) return@onClick
                currentKey = item.key

                // 更新选中状态
                categoryItems.forEach { it.selected = it.key == currentKey }
                (binding.rvCategories.adapter as? BindingAdapter)?.setModels(categoryItems.toList())

                // 更新列标题
                binding.tvHeaderValue.text = appString(R.string.fragment_player_ranking_text_2)

                // 重新渲染
                parseAndDisplay()
            }
        }
        (binding.rvCategories.adapter as? BindingAdapter)?.setModels(categoryItems.toList())

        // 初始化球员列表
        binding.rvPlayers.linear().setup {
            addType<PlayerRankItem>(R.layout.item_player_rank)
            onBind {
                val item = getModel<PlayerRankItem>()
                val itemBinding = getBinding<KItemPlayerRankBinding>()

                itemBinding.tvRank.text = item.rank.toString()
                itemBinding.tvPlayerName.text = item.playerName
                itemBinding.ivPlayerLogo.loadImg(item.playerLogo, isCircle = true)
                itemBinding.ivTeamLogo.loadImg(item.teamLogo)
                itemBinding.tvValue.text = item.displayValue
            }
        }
    }

    /**
     * initView has already set sport from the arguments. Only competitionStats is observed in
     * initObserve.
     */
    override fun initData() {
        if (sport == "basketball") {
            viewModel.fetchBbStats(competitionId, seasonId)
        } else {
            viewModel.fetchCompetitionStats(competitionId, seasonId)
        }
    }

    override fun shouldConfigureStatusBar() = false

    override fun initObserve() {
        viewModel.competitionStats.observe(viewLifecycleOwner) { elem ->
            if (elem == null) {
                showEmpty()
                return@observe
            }
            parseAndDisplay()
        }
    }

    fun parseAndDisplay() {
        val elem = viewModel.competitionStats.value ?: run {
            showEmpty()
            return
        }
        // The key and sport are captured now, so the check after parsing can tell whether the user
        // moved on meanwhile.
        val requestKey = currentKey
        val requestSport = sport
        parseJob?.cancel()
        // The view's lifecycle scope cancels the parse when the view is destroyed.
        parseJob = viewLifecycleOwner.lifecycleScope.launch {
            val items = withContext(Dispatchers.Default) {
                buildRankItems(elem, requestKey, requestSport)
            }
            // 解析期间切换了分类或运动类型则丢弃结果
            if (currentKey != requestKey || sport != requestSport) return@launch
            showItems(items)
        }
    }

    private fun showEmpty() {
        parseJob?.cancel()
        showItems(emptyList())
    }

    /**
     * The player list and the empty layout are shown exclusively of each other: an empty list
     * shows only the empty layout.
     */
    fun showItems(list: List<PlayerRankItem>) {
        (binding.rvPlayers.adapter as? BindingAdapter)?.setModels(list)
        binding.rvPlayers.visibility = if (list.isEmpty()) View.GONE else View.VISIBLE
        binding.layoutEmpty.root.visibility = if (list.isEmpty()) View.VISIBLE else View.GONE
    }

    /**
     * The array chosen depends on sport and key. Basketball reads players_stats, or players if
     * that is absent. Football goals and assists read shooters, and every other football key reads
     * players_stats. If there is no array, the result is empty.
     */
    fun buildRankItems(elem: JsonElement, key: String, sport: String): List<PlayerRankItem> {
        val items = mutableListOf<PlayerRankItem>()
        try {
            val root = elem.jsonObject
            // Stats may sit under a results object or directly at the root.
            val results = root["results"]?.jsonObject ?: root

            // 根据不同类型获取数据数组
            val playersArray = when {
                sport == "basketball" -> {
                    results["players_stats"]?.jsonArray ?: results["players"]?.jsonArray
                }
                key == "goals" || key == "assists" -> {
                    results["shooters"]?.jsonArray
                }
                else -> {
                    results["players_stats"]?.jsonArray
                }
            } ?: return emptyList()

            // 按指定字段降序排序，取前50名
            val sortedArray = playersArray
                .sortedByDescending { it.jsonObject[key]?.jsonPrimitive?.doubleOrNull ?: 0.0 }

            var rank = 0
            sortedArray.forEach { p ->
                val obj = p.jsonObject
                val number = obj[key]?.jsonPrimitive?.doubleOrNull ?: 0.0
                val value = number.toInt()
                // Zero, negative and missing values are skipped before rank is increased, so ranks
                // stay consecutive. In the example above, 12 and 7 get ranks 1 and 2.
                if (number <= 0) return@forEach

                rank++
                if (rank > 50) return items // 只取前50名

                val penalty = obj["penalty"]?.jsonPrimitive?.intOrNull ?: 0
                // For goals and assists, a positive penalty is shown in brackets: 12.0 with
                // penalty 3 becomes "12 (3)". For other keys the raw JSON text is kept, so a value
                // of 45.6 shows as "45.6", while rawValue holds the truncated 45.
                val displayValue = if (key == "goals" || key == "assists") {
                    if (penalty > 0) "$value ($penalty)" else value.toString()
                } else {
                    obj[key]?.jsonPrimitive?.contentOrNull ?: value.toString()
                }

                val player = obj["player"]?.jsonObject
                val team = obj["team"]?.jsonObject

                // The name is taken from flat fields first, then from the nested player object. If
                // all of them are blank, a placeholder built from the rank is used, such as "球员3".
                val playerName = firstNotBlank(
                    obj["player_name"]?.jsonPrimitive?.contentOrNull,
                    obj["name_zh"]?.jsonPrimitive?.contentOrNull,
                    obj["name_en"]?.jsonPrimitive?.contentOrNull,
                    obj["name"]?.jsonPrimitive?.contentOrNull,
                    player?.get("name_zh")?.jsonPrimitive?.contentOrNull,
                    player?.get("name_en")?.jsonPrimitive?.contentOrNull,
                    player?.get("name")?.jsonPrimitive?.contentOrNull
                ).ifBlank { "球员$rank" }

                // The logo can stay an empty string when no candidate field is filled. loadImg
                // receives it as it is.
                val playerLogo = firstNotBlank(
                    obj["player_logo"]?.jsonPrimitive?.contentOrNull,
                    obj["player_avatar"]?.jsonPrimitive?.contentOrNull,
                    obj["player_image"]?.jsonPrimitive?.contentOrNull,
                    obj["logo"]?.jsonPrimitive?.contentOrNull,
                    player?.get("logo")?.jsonPrimitive?.contentOrNull,
                    player?.get("image")?.jsonPrimitive?.contentOrNull,
                    player?.get("avatar")?.jsonPrimitive?.contentOrNull
                )

                val teamName = firstNotBlank(
                    obj["team_name"]?.jsonPrimitive?.contentOrNull,
                    team?.get("name_zh")?.jsonPrimitive?.contentOrNull,
                    team?.get("name_en")?.jsonPrimitive?.contentOrNull,
                    team?.get("name")?.jsonPrimitive?.contentOrNull
                )

                val teamLogo = firstNotBlank(
                    obj["team_logo"]?.jsonPrimitive?.contentOrNull,
                    team?.get("logo")?.jsonPrimitive?.contentOrNull
                )

                // rawValue is truncated toward zero by toInt.
                items.add(PlayerRankItem(
                    rank = rank,
                    playerName = playerName,
                    playerLogo = playerLogo,
                    teamName = teamName,
                    teamLogo = teamLogo,
                    rawValue = value,
                    penalty = penalty,
                    displayValue = displayValue
                ))
            }
        } catch (e: Exception) {
            // A non-object entry or a field of the wrong JSON type throws here. The items added
            // before the failure are still returned, and a failure during sorting gives an empty
            // list.
            e.printStackTrace()
        }
        return items
    }

    fun firstNotBlank(vararg values: String?): String {
        // Returns the first value that is neither null nor blank. If there is none, it returns an
        // empty string, which callers use as the "missing" marker.
        return values.firstOrNull { !it.isNullOrBlank() } ?: ""
    }
}
