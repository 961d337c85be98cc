/*
 * Shows a league's matches as a list grouped under round or group headers. initView reads the
 * competition, season and sport from the arguments and registers a header row type and a match row
 * type. initData asks the view model for football or basketball matches. initObserve turns the
 * returned JSON array into MatchItem rows, sorts them only for World Cup competitions, and inserts
 * a StickHeader wherever the header text changes. initData and isWorldCupCompetition read the
 * fields set in initView, so they rely on it running first, and tapping a match opens the detail
 * screen for its sport.
 */
package com.cynoza.qkyz.screen.database

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.drake.brv.BindingAdapter
import com.drake.brv.utils.linear
import com.drake.brv.utils.setup
import com.cynoza.qkyz.R
import com.cynoza.qkyz.binding.KFragmentLeagueScheduleBinding
import com.cynoza.qkyz.binding.KItemFootballMatchBinding
import com.cynoza.qkyz.foundation.base.KShyBaseFragment
import com.cynoza.qkyz.foundation.support.click
import com.cynoza.qkyz.foundation.support.gone
import com.cynoza.qkyz.foundation.support.visible
import com.cynoza.qkyz.presentation.KDatabaseViewModel
import com.cynoza.qkyz.screen.event.KBasketballDetailActivity
import com.cynoza.qkyz.screen.event.KFootballDetailActivity
import com.dorvetor.qyty.data.BasketballScoreUtils
import com.dorvetor.qyty.data.MatchItem
import com.dorvetor.tybase.model.StickHeader
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.longOrNull
import unnamed.AnalyticsTracker

/**
 * 联赛赛程 Fragment，紧凑 item 展示联赛的历史比赛 + 赛程。
 */
class KLeagueScheduleFragment :
    KShyBaseFragment<KDatabaseViewModel, KFragmentLeagueScheduleBinding>() {

    /**
     * Stays 0 until initView runs, and a missing "competition_id" argument also gives 0.
     */
    private var competitionId: Int = 0
    private var seasonId: Int = 0
    private var sport: String = "football"

    override fun shouldConfigureStatusBar(): Boolean = false

    companion object {
        /**
         * Only football competitions with one of these ids get the World Cup grouping, so a
         * basketball competition with the same id is handled as an ordinary league.
         */
        private val WORLD_CUP_COMPETITION_IDS = setOf(1, 110, 308)

        /**
         * The defaults are written into the arguments and read back under the same keys in
         * initView.
         */
        fun newInstance(competitionId: Int, seasonId: Int = 0, sport: String = "football") =
            KLeagueScheduleFragment().apply {
                arguments = Bundle().apply {
                    putInt("competition_id", competitionId)
                    putInt("season_id", seasonId)
                    putString("sport", sport)
                }
            }
    }

    private fun isWorldCupCompetition(): Boolean =
        sport == "football" && competitionId in WORLD_CUP_COMPETITION_IDS

    override fun initView(binding: KFragmentLeagueScheduleBinding) {
        competitionId = arguments?.getInt("competition_id", 0) ?: 0
        seasonId = arguments?.getInt("season_id", 0) ?: 0
        sport = arguments?.getString("sport", "football") ?: "football"

        // Basketball matches also use the football match layout.
        binding.rvMatches.linear().setup {
            addType<StickHeader> { R.layout.item_schedule_round_header }
            addType<MatchItem> { R.layout.item_football_match }
            onBind {
                // A model of any other type is bound without touching the view.
                when (val item = getModel<Any?>()) {
                    is StickHeader -> {
                        itemView.findViewById<TextView>(R.id.tvRoundHeader).text = item.header
                    }
                    is MatchItem -> {
                        val b = KItemFootballMatchBinding.bind(itemView)
                        // Sections come from separate StickHeader rows, so the item's own header
                        // and badges are hidden on every bind, which also clears what a recycled
                        // view showed before.
                        b.tvSectionHeader.gone()
                        b.tvLeague.text = item.league
                        b.tvTime.text = item.time
                        b.tvCenterStatus.text = ""
                        b.tvCenterStatus.gone()
                        b.tvHomeTeam.text = item.homeTeam
                        b.tvAwayTeam.text = item.awayTeam
                        b.layoutHomeBadges.gone()
                        b.layoutAwayBadges.gone()
                        // extractScore returns "-" when there is no score, and that case is shown
                        // here as "VS".
                        b.tvScore.text = if (item.score != "-") item.score else "VS"

                        // Setting the listener on each bind replaces the one left by the item
                        // previously bound to this view.
                        itemView.click { openMatchDetail(item) }
                    }
                }
            }
        }
    }

    override fun initObserve() {
        // Any element that is not a JsonArray, including null, clears the list and shows the empty
        // view.
        viewModel.leagueMatches.observe(viewLifecycleOwner) { element ->
            if (element is JsonArray) {
                val isWorldCup = isWorldCupCompetition()
                val rows = mutableListOf<ScheduleDisplayRow>()

                for (el in element) {
                    // An element that is not an object, or whose fields fail to convert, is
                    // skipped, so one bad match drops only its own row.
                    try {
                        val m = el.jsonObject
                        // match_time is in seconds and is scaled to milliseconds for Date, so 0 or
                        // a missing value leaves the time text empty.
                        val matchTime = m["match_time"]?.jsonPrimitive?.longOrNull ?: 0L
                        val timeStr = if (matchTime > 0) {
                            SimpleDateFormat(
                                "MM/dd HH:mm", Locale.getDefault()
                            ).format(Date(matchTime * 1000L))
                        } else ""

                        val score = extractScore(m, sport)
                        val round = m["round"]?.jsonObject
                        val roundNum = round?.get("round_num")?.jsonPrimitive?.intOrNull ?: 0
                        val groupNum = round?.get("group_num")?.jsonPrimitive?.intOrNull ?: 0

                        // A group number of 3 gives 64 + 3 = 67, which is "C组".
                        val groupLabel = if (isWorldCup) worldCupGroupLabel(groupNum) else ""
                        val leagueBase = m["competition_short_name"]?.jsonPrimitive?.contentOrNull
                            ?: m["competition_name"]?.jsonPrimitive?.contentOrNull
                            ?: ""
                        val roundStr = if (roundNum > 0) "第${roundNum}轮" else ""
                        // For a World Cup, the header is the group label, or "淘汰赛" when there is
                        // no group but a round, or else "世界杯". For other leagues, round 5 gives
                        // "name 第5轮", and without a round the header is blank, so no StickHeader
                        // is added for that row.
                        val leagueName = when {
                            isWorldCup -> groupLabel.ifBlank { if (roundNum > 0) "淘汰赛" else "世界杯" }
                            roundNum > 0 -> "$leagueBase 第${roundNum}轮"
                            else -> ""
                        }
                        // For a World Cup, the league slot shows the round or "小组赛". Otherwise it
                        // shows the competition's short name, or its full name when there is no
                        // short name.
                        val time = if (isWorldCup) {
                            if (roundNum > 0) "第${roundNum}轮" else "小组赛"
                        } else leagueBase

                        rows += ScheduleDisplayRow(
                            header = leagueName,
                            match = MatchItem(
                                league = time,
                                time = timeStr,
                                status = "",
                                homeTeam = m["home_team_name"]?.jsonPrimitive?.contentOrNull ?: "",
                                awayTeam = m["away_team_name"]?.jsonPrimitive?.contentOrNull ?: "",
                                score = score,
                                "",
                                matchId = m["id"]?.jsonPrimitive?.contentOrNull ?: "",
                                round = roundStr,
                                matchTimestamp = matchTime,
                                homeLogo = m["home_team_logo"]?.jsonPrimitive?.contentOrNull ?: "",
                                awayLogo = m["away_team_logo"]?.jsonPrimitive?.contentOrNull ?: "",
                                sport = sport,
                                homeTeamId = m["home_team_id"]?.jsonPrimitive?.intOrNull ?: 0,
                                awayTeamId = m["away_team_id"]?.jsonPrimitive?.intOrNull ?: 0
                            ),
                            groupSort = if (groupNum > 0) groupNum else Int.MAX_VALUE,
                            roundSort = if (roundNum > 0) roundNum else Int.MAX_VALUE,
                            timeSort = matchTime
                        )
                    } catch (_: Exception) {
                    }
                }

                // A group or round of 0 was mapped to Int.MAX_VALUE, so it sorts last. Group A
                // round 1 (1, 1) comes before a knockout match (MAX, 4), and ties are settled by
                // match time. Other leagues keep the server's order.
                val ordered = if (isWorldCup) {
                    rows.sortedWith(
                        compareBy<ScheduleDisplayRow> { it.groupSort }
                            .thenBy { it.roundSort }
                            .thenBy { it.timeSort }
                    )
                } else {
                    rows
                }

                val displayItems = mutableListOf<Any>()
                var currentHeader = ""

                for (row in ordered) {
                    // A header is added only when it differs from the previous row's, so a header
                    // repeated later gets a second StickHeader. A blank-header row joins the
                    // current section without resetting it.
                    if (row.header.isNotBlank() && row.header != currentHeader) {
                        currentHeader = row.header
                        displayItems += StickHeader(row.header)
                    }
                    displayItems += row.match
                }

                (binding.rvMatches.adapter as? BindingAdapter)?.models = displayItems
                // The list and the empty text are toggled together, so exactly one of them is
                // visible.
                binding.rvMatches.visibility = if (displayItems.isNotEmpty()) View.VISIBLE else View.GONE
                binding.tvEmpty.visibility = if (displayItems.isNotEmpty()) View.GONE else View.VISIBLE
            } else {
                showEmpty()
            }
        }
    }

    /**
     * The sort keys travel with each match and are read only for World Cup ordering.
     */
    data class ScheduleDisplayRow(
        val header: String = "",
        val match: MatchItem,
        val groupSort: Int = Int.MAX_VALUE,
        val roundSort: Int = Int.MAX_VALUE,
        val timeSort: Long = 0L
    )

    private fun showEmpty() {
        (binding.rvMatches.adapter as? BindingAdapter)?.models = emptyList()
        binding.rvMatches.gone()
        binding.tvEmpty.visible()
    }

    override fun initData() {
        if (sport == "basketball") {
            // Only page 1 is requested, with a limit of 1000 for basketball and 200 for football.
            viewModel.fetchBbLeagueMatches(competitionId, page = 1, limit = 1000, seasonId = seasonId)
        } else {
            viewModel.fetchLeagueMatches(competitionId, page = 1, limit = 200, seasonId = seasonId)
        }
    }

    /**
     * Returns "-" if either score array is missing, or if all entries are zero while status_id is
     * at most 1 and ended is at most 0. Otherwise basketball shows the totals and football shows
     * the first entries, so [2, …] and [1, …] give "2-1".
     */
    fun extractScore(m: JsonObject, sport: String): String {
        val hs = m["home_scores"]?.jsonArray
        val aws = m["away_scores"]?.jsonArray
        if (hs == null || aws == null) return "-"
        val statusId = m["status_id"]?.jsonPrimitive?.intOrNull ?: 0
        val ended = m["ended"]?.jsonPrimitive?.longOrNull ?: 0L
        // intOrNull gives null for a non-integer entry, and null != 0, so such an entry counts as
        // a score.
        val hasScore = hs.any { it.jsonPrimitive.intOrNull != 0 } ||
                aws.any { it.jsonPrimitive.intOrNull != 0 }
        if (!hasScore && statusId <= 1 && ended <= 0L) return "-"

        return if (sport == "basketball") {
            // If period_count is missing, 4 periods are assumed.
            val periodCount = m["period_count"]?.jsonPrimitive?.intOrNull ?: 4
            val homeScore = BasketballScoreUtils.parse(hs, periodCount)
            val awayScore = BasketballScoreUtils.parse(aws, periodCount)
            if (!homeScore.hasScore && !awayScore.hasScore) "-" else "${homeScore.total}-${awayScore.total}"
        } else {
            val h = hs.firstOrNull()?.jsonPrimitive?.intOrNull
            // The away score is read only when the home score parsed, so a missing side gives "-".
            val a = h?.let { aws.firstOrNull()?.jsonPrimitive?.intOrNull }
            if (h != null && a != null) "$h-$a" else "-"
        }
    }

    /**
     * Numbers 1 to 26 map to the letters A to Z (65 to 90). Anything else, including 0, gives an
     * empty label.
     */
    fun worldCupGroupLabel(groupNum: Int): String =
        (64 + groupNum).takeIf { it in 65..90 }?.toChar()?.let { "${it}组" } ?: ""

    fun openMatchDetail(item: MatchItem) {
        // Rows without a match id do nothing when tapped.
        if (item.matchId.isBlank()) return
        // Only a case-insensitive "basketball" opens the basketball screen, and every other value
        // opens the football one.
        val sport = if (item.sport.equals("basketball", ignoreCase = true)) "basketball" else "football"
        AnalyticsTracker.trackEvent("LeagueScheduleFragment", "database_league_schedule", sport, item)
        if (sport == "basketball") {
            KBasketballDetailActivity.start(requireContext(), item)
        } else {
            KFootballDetailActivity.start(requireContext(), item)
        }
    }
}
