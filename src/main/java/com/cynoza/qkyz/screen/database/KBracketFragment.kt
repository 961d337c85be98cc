/*
 * Builds the knockout bracket screen for one football competition from two feeds: a bracket
 * document of stages and ties, and a flat list of league matches. Whenever either feed or the
 * per-match live details arrive, renderBracket reparses everything. League matches become
 * FootballKnockoutMatch records, and stages are built from the bracket document, or from the
 * matches alone when it has none. The stages are split into main knockout and playoff lists, and
 * the round tabs are rebuilt. The selected tab then picks which stages go to the World Cup bracket
 * view or the general bracket view. Old matches still reading 0-0 trigger a one-time live-detail
 * request, and those details repair the score on a later render.
 */
package com.cynoza.qkyz.screen.database

import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import com.google.android.material.tabs.TabLayout
import com.cynoza.qkyz.R
import com.cynoza.qkyz.binding.KFragmentBracketBinding
import com.cynoza.qkyz.foundation.base.KShyBaseFragment
import com.cynoza.qkyz.foundation.support.gone
import com.cynoza.qkyz.foundation.support.visible
import com.cynoza.qkyz.presentation.KDatabaseViewModel
import com.cynoza.qkyz.support.appColor
import com.dorvetor.qyty.data.BracketGame
import com.dorvetor.qyty.data.BracketStage
import com.dorvetor.qyty.data.BracketTie
import com.dorvetor.qyty.data.resolvedWinnerId
import com.dorvetor.qyty.data.resolvedWinnerLogo
import com.dorvetor.qyty.data.resolvedWinnerName
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.longOrNull


/**
 * Parsed state lives in fields between renders. Each observer callback overwrites one input and
 * calls renderBracket, so the three inputs may arrive in any order, and every arrival rebuilds
 * stages and tabs from scratch.
 */
class KBracketFragment : KShyBaseFragment<KDatabaseViewModel, KFragmentBracketBinding>() {

    companion object {
        /**
         * A competition whose id is in this set always gets the World Cup layout. Any other
         * competition gets it only when stage, team or league text passes hasWorldCupText.
         */
        val WORLD_CUP_COMPETITION_IDS = setOf(1, 110, 308)
        /**
         * isPlayoff matches these case-insensitively as substrings of a stage name. A stage that
         * matches any entry gets its own tab instead of joining the main bracket.
         */
        val PLAYOFF_KEYWORDS = listOf("附加", "playoff", "Playoff", "play-off")
        /**
         * isThirdPlaceMatch checks the match stage name against these, case-insensitively. A match
         * that matches is rejected as a bracket match and left out of stages built from matches.
         */
        val THIRD_PLACE_KEYWORDS = listOf("季军", "三四名", "third", "3rd")
        /**
         * These are consulted only for matches whose stage id is not positive (for World Cup,
         * whose round number is not positive either). They decide whether the stage name looks
         * like a knockout round.
         */
        val KNOCKOUT_KEYWORDS = listOf(
            "淘汰", "决赛", "半决赛", "1/8", "1/4", "八分之一", "四分之一", "十六强",
            "八强", "quarter", "semi", "final", "round of"
        )

        /**
         * The ids travel through fragment arguments so they survive recreation, and initView reads
         * them back with 0 as the default. A seasonId of 0 is passed to the view model unchanged.
         */
        fun newInstance(competitionId: Int, seasonId: Int = 0): KBracketFragment {
            return KBracketFragment().apply {
                arguments = Bundle().apply {
                    putInt("competition_id", competitionId)
                    putInt("season_id", seasonId)
                }
            }
        }
    }

    var competitionId = 0
    var seasonId = 0
    /**
     * Index of the selected round tab. Tab 0 is always the main bracket. When a World Cup
     * round-of-32 stage exists, tab 1 shows it. The remaining tabs map to playoffStages in order.
     */
    var currentTab = 0
    /**
     * The raw feeds are kept so any later arrival can rerender from both. Null means not loaded
     * yet; parseBracket then builds stages from matches alone.
     */
    var bracketData: JsonElement? = null
    var leagueMatchesData: JsonElement? = null
    /**
     * isWorldCupCompetition also reads allStages. applyRoundTabStyle runs in initView before any
     * data exists, so at that point only the competition id can select the World Cup look.
     */
    var allStages: List<BracketStage> = emptyList()
    var knockoutStages: List<BracketStage> = emptyList()
    var playoffStages: List<BracketStage> = emptyList()
    /**
     * Live detail JSON keyed by match id. parseFootballKnockoutMatches uses it to repair the
     * scores of stale 0-0 matches.
     */
    var footballLiveDetailData: Map<String, JsonElement> = emptyMap()
    /**
     * Holds ids already sent to fetchFootballLiveDetails, so repeated renders never request the
     * same match twice, even when a request yields nothing.
     */
    val requestedFootballLiveDetailIds = linkedSetOf<String>()

    /**
     * One league match in flattened form; 0 or an empty string stands for any missing field. When
     * scoreRepaired is true, the scores came from the live-detail repair rather than the feed.
     */
    data class FootballKnockoutMatch(
        val matchId: String = "",
        val stageId: Int = 0,
        val matchTime: Long = 0,
        val matchDate: String = "",
        val league: String = "",
        val stageName: String = "",
        val roundNum: Int = 0,
        val groupNum: Int = 0,
        val statusId: Int = 0,
        val ended: Long = 0,
        val relatedId: Long = 0,
        val homeTeamId: Int = 0,
        val awayTeamId: Int = 0,
        val homeTeamName: String = "",
        val awayTeamName: String = "",
        val homeTeamLogo: String = "",
        val awayTeamLogo: String = "",
        val homeScore: Int = 0,
        val awayScore: Int = 0,
        val penaltyHomeScore: Int = 0,
        val penaltyAwayScore: Int = 0,
        val hasPenaltyScore: Boolean = false,
        val scoreRepaired: Boolean = false
    ) {
        // A match counts as finished when its status id is 8 or more, when ended is positive, or
        // when its score was repaired. A repaired match is therefore treated as over even if its
        // status never changed.
        val finished: Boolean get() = statusId >= 8 || ended > 0 || scoreRepaired
    }

    /**
     * Scores taken from the lineup incidents of one live detail. The score fields default to 0, so
     * the has flags are what tell a real 0-0 apart from no data.
     */
    data class FootballScoreRepair(
        val regularHomeScore: Int = 0,
        val regularAwayScore: Int = 0,
        val penaltyHomeScore: Int = 0,
        val penaltyAwayScore: Int = 0,
        val hasRegularScore: Boolean = false,
        val hasPenaltyScore: Boolean = false
    ) {
        val hasAnyScore: Boolean get() = hasRegularScore || hasPenaltyScore
    }

    override fun shouldConfigureStatusBar(): Boolean = false

    /**
     * The arguments must be read before applyRoundTabStyle, because its World Cup check depends on
     * competitionId.
     */
    override fun initView(binding: KFragmentBracketBinding) {
        competitionId = arguments?.getInt("competition_id", 0) ?: 0
        seasonId = arguments?.getInt("season_id", 0) ?: 0

        applyRoundTabStyle()

        // For World Cup tabs the selected look is drawn manually rather than by the indicator, so
        // all three callbacks refresh the custom views. Only an actual selection changes
        // currentTab and the stages shown.
        binding.tabRound.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                currentTab = tab.position
                updateWorldCupTabViews()
                showCurrentTab()
            }
            override fun onTabUnselected(tab: TabLayout.Tab) {
                updateWorldCupTabViews()
            }
            override fun onTabReselected(tab: TabLayout.Tab) {
                updateWorldCupTabViews()
            }
        })
    }

    /**
     * Each feed replaces its field and triggers a full render. A null live-detail map becomes
     * empty, so lookups by match id simply miss.
     */
    override fun initObserve() {
        viewModel.bracket.observe(viewLifecycleOwner) { data ->
            bracketData = data
            renderBracket()
        }
        viewModel.leagueMatches.observe(viewLifecycleOwner) { data ->
            leagueMatchesData = data
            renderBracket()
        }
        viewModel.footballLiveDetails.observe(viewLifecycleOwner) { data ->
            footballLiveDetailData = data ?: emptyMap()
            renderBracket()
        }
    }

    override fun initData() {
        // The two fetches complete independently. Whichever arrives first renders alone, and the
        // second render combines both.
        viewModel.fetchBracket(competitionId, seasonId)
        viewModel.fetchLeagueMatches(competitionId, 1, 500, seasonId)
    }

    fun renderBracket() {
        // Matches must be parsed first, because parseBracket attaches them to ties as games and
        // may append stages built from them. Parsing also queues live-detail requests for stale
        // 0-0 matches.
        val footballMatches = parseFootballKnockoutMatches(leagueMatchesData)
        allStages = parseBracket(bracketData, footballMatches)
        // Each stage lands in exactly one list: a name with a playoff keyword sends it to
        // playoffStages, and any other name sends it to knockoutStages. Both lists keep the parse
        // order.
        knockoutStages = allStages.filterNot { isPlayoff(it.name) }
        playoffStages = allStages.filter { isPlayoff(it.name) }

        // Tabs are rebuilt on every render because the number of playoff tabs and the round-of-32
        // tab can change as data arrives.
        setupTabs()
        showCurrentTab()
    }

    private fun setupTabs() {
        // Adding the first tab to an empty TabLayout auto-selects it and fires onTabSelected,
        // which resets currentTab to 0. The old index is saved here so it can be restored once the
        // tabs are rebuilt.
        val previousTab = currentTab
        val hasRound32Tab = hasWorldCupRound32Stage()
        binding.tabRound.removeAllTabs()

        addRoundTab("淘汰赛")
        if (hasRound32Tab) {
            addRoundTab("1/16决赛")
        }
        if (playoffStages.isNotEmpty()) {
            playoffStages.forEach { stage ->
                addRoundTab(stage.name)
            }
        }

        binding.tabRound.visible()
        // The main tab is always added, so the count is at least 1 and the clamp range is never
        // empty. For example, a previous index of 3 with only 2 tabs becomes 1.
        currentTab = previousTab.coerceIn(0, binding.tabRound.tabCount - 1)
        binding.tabRound.getTabAt(currentTab)?.select()
        updateWorldCupTabViews()
    }

    /**
     * World Cup tabs get a TextView custom view so updateWorldCupTabViews can restyle the
     * selection. Other competitions use plain tab text, colored through setTabTextColors.
     */
    fun addRoundTab(label: String) {
        val tab = binding.tabRound.newTab()
        if (isWorldCupCompetition()) {
            tab.setCustomView(createWorldCupTabView(label))
        } else {
            tab.setText(label)
        }
        binding.tabRound.addTab(tab)
    }

    /**
     * Sizes are dp values multiplied by the screen density; for example, 52 dp at density 3 gives
     * 156 pixels. This runs once from initView, so stage text that later marks the competition as
     * World Cup does not restyle the tabs.
     */
    fun applyRoundTabStyle() {
        val density = resources.displayMetrics.density
        val isWorldCup = isWorldCupCompetition()

        val tabHeightDp = if (isWorldCup) 52 else 36
        val layoutParams = binding.tabRound.layoutParams
        layoutParams.height = (tabHeightDp * density).toInt()
        binding.tabRound.layoutParams = layoutParams

        binding.root.setBackgroundColor(
            appColor(if (isWorldCup) R.color.database_header_bg else R.color.database_page_bg)
        )
        binding.tabRound.setBackgroundColor(appColor(R.color.database_header_bg))

        if (isWorldCup) {
            binding.tabRound.setPadding((16 * density).toInt(), (8 * density).toInt(), (16 * density).toInt(), (8 * density).toInt())
            // The indicator and ripple are hidden because the custom view of the selected World
            // Cup tab marks the selection itself, through color and bold type.
            binding.tabRound.setSelectedTabIndicatorColor(Color.TRANSPARENT)
            binding.tabRound.setSelectedTabIndicatorHeight(0)
            binding.tabRound.setTabRippleColor(ColorStateList.valueOf(Color.TRANSPARENT))
            binding.tabRound.setTabTextColors(
                appColor(R.color.database_text_secondary),
                appColor(R.color.color_FFFF4C5F)
            )
        } else {
            binding.tabRound.setPadding(0, 0, 0, 0)
            binding.tabRound.setSelectedTabIndicatorColor(appColor(R.color.database_accent))
            binding.tabRound.setSelectedTabIndicatorHeight((2 * density).toInt())
            binding.tabRound.setTabRippleColor(null)
            binding.tabRound.setTabTextColors(
                appColor(R.color.database_text_secondary),
                appColor(R.color.database_accent)
            )
        }
    }

    /**
     * updateWorldCupTabViews sets isSelected on this view, so the background drawable can react to
     * selection. The fixed 32 dp height matches minHeight.
     */
    fun createWorldCupTabView(label: String): TextView {
        val density = resources.displayMetrics.density
        return TextView(binding.root.context).apply {
            text = label
            gravity = Gravity.CENTER
            includeFontPadding = false
            textSize = 15f
            minWidth = (76 * density).toInt()
            minHeight = (32 * density).toInt()
            setPadding((14 * density).toInt(), 0, (14 * density).toInt(), 0)
            setBackgroundResource(R.drawable.bg_bracket_round_tab)
            setTextColor(appColor(R.color.database_text_secondary))
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                (32 * density).toInt()
            )
        }
    }

    /**
     * True only for World Cup competitions whose knockout stages include one with at least 16
     * ties.
     */
    fun hasWorldCupRound32Stage(): Boolean {
        return worldCupRound32Stage() != null
    }

    /**
     * Selection styling is manual, so the loop visits every tab. The tab at currentTab gets the
     * selected state, the highlight color and bold type; the others are reset. Tabs without a
     * TextView custom view are skipped.
     */
    fun updateWorldCupTabViews() {
        if (!isWorldCupCompetition()) return

        for (index in 0 until binding.tabRound.tabCount) {
            val tab = binding.tabRound.getTabAt(index)
            val label = tab?.customView as? TextView ?: continue
            val selected = index == currentTab
            label.isSelected = selected
            label.setTextColor(
                appColor(if (selected) R.color.color_FFFF4C5F else R.color.database_text_secondary)
            )
            label.typeface = if (selected) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
        }
    }

    /**
     * Tab layout with a round-of-32 stage: main at 0, round of 32 at 1, playoffs from 2. Without
     * one: main at 0, playoffs from 1, and worldCupRoundOf32Tab is -1, so it never matches. For
     * example, with a round of 32 present, currentTab 3 gives playoffIndex 1.
     */
    fun showCurrentTab() {
        val worldCupRoundOf32Tab = if (hasWorldCupRound32Stage()) 1 else -1
        val playoffTabOffset = if (worldCupRoundOf32Tab >= 0) 2 else 1
        val stages = when {
            // The main tab first normalizes the knockout stages, which reorders ties and adds
            // placeholder rounds. For World Cup, it then drops the leading rounds of 16 or more
            // ties.
            currentTab == 0 -> worldCupMainKnockoutStages(normalizeKnockoutStages(knockoutStages))
            currentTab == worldCupRoundOf32Tab -> worldCupRound32Stages()
            else -> {
                val playoffIndex = currentTab - playoffTabOffset
                if (playoffIndex in playoffStages.indices) {
                    listOf(playoffStages[playoffIndex])
                } else {
                    emptyList()
                }
            }
        }

        // An out-of-range playoff index, or a tab with no stages, shows the empty text instead of
        // either bracket view.
        if (stages.isEmpty()) {
            showEmpty()
            return
        }

        binding.tvEmpty.gone()
        binding.svBracket.visible()
        // Any tab at or past the playoff offset is a playoff tab. Playoff tabs always go to the
        // general bracket view, and the view is told it is showing playoff data.
        val hasPlayoffStages = currentTab >= playoffTabOffset
        if (!hasPlayoffStages && isWorldCupCompetition()) {
            binding.bracketView.gone()
            binding.worldCupBracketView.visible()
            // The flag tells the World Cup view whether it is showing the round-of-32 tab.
            binding.worldCupBracketView.setData(stages, currentTab == worldCupRoundOf32Tab)
        } else {
            binding.worldCupBracketView.gone()
            binding.bracketView.visible()
            binding.bracketView.setFootballData(stages, hasPlayoffStages)
        }
    }

    fun showEmpty() {
        binding.tvEmpty.visible()
        binding.svBracket.gone()
    }

    /**
     * Falls back to stages built from matches when the root is not an object or has no stages
     * array. A stage with no ties array is skipped, as is any stage or tie that throws while
     * parsing, so one bad entry does not fail the whole bracket. Missing fields default to 0,
     * empty or false. mergeFootballStages may then append later stages found only in the matches.
     */
    fun parseBracket(
        element: JsonElement?,
        footballMatches: List<FootballKnockoutMatch>
    ): List<BracketStage> {
        val root = element as? JsonObject ?: return buildFootballStagesFromMatches(footballMatches)
        val stages = root["stages"]?.jsonArray ?: return buildFootballStagesFromMatches(footballMatches)

        return stages.mapNotNull { stageEl ->
            try {
                val stageObj = stageEl.jsonObject
                val stageName = stageObj["name"]?.jsonPrimitive?.contentOrNull ?: ""
                val stageId = stageObj["stage_id"]?.jsonPrimitive?.intOrNull ?: 0
                // This return drops only the current stage.
                val tiesArray = stageObj["ties"]?.jsonArray ?: return@mapNotNull null

                val ties = tiesArray.mapNotNull { tieEl ->
                    try {
                        val tieObj = tieEl.jsonObject
                        // Logo keys are tried in order, and the first non-blank value wins. games
                        // holds the league matches between the two teams, or, when none match,
                        // games built from the leg score strings.
                        BracketTie(
                            team1Id = tieObj["team1_id"]?.jsonPrimitive?.intOrNull ?: 0,
                            team1Name = tieObj["team1_name"]?.jsonPrimitive?.contentOrNull ?: "",
                            team1Logo = firstText(tieObj, "team1_logo", "team_1_logo", "home_team_logo", "home_logo"),
                            team2Id = tieObj["team2_id"]?.jsonPrimitive?.intOrNull ?: 0,
                            team2Name = tieObj["team2_name"]?.jsonPrimitive?.contentOrNull ?: "",
                            team2Logo = firstText(tieObj, "team2_logo", "team_2_logo", "away_team_logo", "away_logo"),
                            leg1Score = tieObj["leg1_score"]?.jsonPrimitive?.contentOrNull ?: "",
                            leg2Score = tieObj["leg2_score"]?.jsonPrimitive?.contentOrNull ?: "",
                            aggScore = tieObj["agg_score"]?.jsonPrimitive?.contentOrNull ?: "",
                            winnerId = tieObj["winner_id"]?.jsonPrimitive?.intOrNull ?: 0,
                            finished = tieObj["finished"]?.jsonPrimitive?.booleanOrNull ?: false,
                            matchDate = tieObj["match_date"]?.jsonPrimitive?.contentOrNull ?: "",
                            games = buildFootballTieGames(tieObj, stageId, footballMatches)
                        )
                    } catch (e: Exception) {
                        null
                    }
                }

                BracketStage(stageId = stageId, name = stageName, ties = ties)
            } catch (e: Exception) {
                null
            }
        }.let { mergeFootballStages(it, footballMatches) }
    }

    /**
     * Anything other than a JSON array yields an empty list, and a malformed item is skipped. Only
     * matches that pass shouldUseAsBracketMatch are returned, and those are then checked for stale
     * 0-0 scores that need live details. now is in seconds, the same unit as match_time.
     */
    fun parseFootballKnockoutMatches(element: JsonElement?): List<FootballKnockoutMatch> {
        val array = element as? JsonArray ?: return emptyList()
        val now = System.currentTimeMillis() / 1000
        return array.mapNotNull { item ->
            try {
                val obj = item.jsonObject
                val matchId = obj["id"]?.jsonPrimitive?.contentOrNull ?: ""
                val homeScores = obj["home_scores"]?.jsonArray
                val awayScores = obj["away_scores"]?.jsonArray
                // Only the first entry of each score array is read; a missing or non-integer entry
                // becomes 0.
                val homeScore = footballScoreValue(homeScores)
                val awayScore = footballScoreValue(awayScores)
                val matchTime = obj["match_time"]?.jsonPrimitive?.longOrNull ?: 0L
                val round = obj["round"] as? JsonObject
                // intField also accepts numbers sent as strings, so a stage_id of "12" reads as
                // 12.
                val stageId = round?.let { intField(it, "stage_id") } ?: 0
                val roundNum = round?.let { intField(it, "round_num") } ?: 0
                val groupNum = round?.let { intField(it, "group_num") } ?: 0
                // The first non-blank of these round fields names the stage. If all are blank the
                // name is empty, and later steps treat the stage as unnamed.
                val stageName = firstNonBlank(
                    round?.let { textField(it, "stage_name") },
                    round?.let { textField(it, "name_zh") },
                    round?.let { textField(it, "name") },
                    round?.let { textField(it, "stage") }
                )
                // A missing live detail gives an empty repair whose hasAnyScore is false, so the
                // feed score is kept.
                val scoreRepair = parseFootballScoreRepair(footballLiveDetailData[matchId])
                // A match that ended more than 90 minutes ago but still reads 0-0 takes its score from the live detail.
                val shouldUsePenaltyScores = scoreRepair.hasAnyScore &&
                    homeScore == 0 &&
                    awayScore == 0 &&
                    matchTime > 0 &&
                    matchTime < now - 90 * 60
                // When a repair applies, the regular and penalty scores are each used only if the
                // detail had them. For example, a detail with regular 1-1 and penalties 4-3 gives
                // 1-1, penalty 4-3 and hasPenaltyScore true. A regular-only repair leaves
                // penalties at 0.
                FootballKnockoutMatch(
                    matchId = matchId,
                    stageId = stageId,
                    matchTime = matchTime,
                    matchDate = formatFootballMatchDate(matchTime),
                    league = obj["competition_short_name"]?.jsonPrimitive?.contentOrNull
                        ?: obj["competition_name"]?.jsonPrimitive?.contentOrNull
                        ?: "",
                    stageName = stageName,
                    roundNum = roundNum,
                    groupNum = groupNum,
                    statusId = obj["status_id"]?.jsonPrimitive?.intOrNull ?: 0,
                    ended = obj["ended"]?.jsonPrimitive?.longOrNull ?: 0L,
                    relatedId = obj["related_id"]?.jsonPrimitive?.longOrNull ?: 0L,
                    homeTeamId = obj["home_team_id"]?.jsonPrimitive?.intOrNull ?: 0,
                    awayTeamId = obj["away_team_id"]?.jsonPrimitive?.intOrNull ?: 0,
                    homeTeamName = firstText(obj, "home_team_name", "home_name", "home_team"),
                    awayTeamName = firstText(obj, "away_team_name", "away_name", "away_team"),
                    homeTeamLogo = firstText(obj, "home_team_logo", "home_logo"),
                    awayTeamLogo = firstText(obj, "away_team_logo", "away_logo"),
                    homeScore = if (shouldUsePenaltyScores && scoreRepair.hasRegularScore) scoreRepair.regularHomeScore else homeScore,
                    awayScore = if (shouldUsePenaltyScores && scoreRepair.hasRegularScore) scoreRepair.regularAwayScore else awayScore,
                    penaltyHomeScore = if (shouldUsePenaltyScores && scoreRepair.hasPenaltyScore) scoreRepair.penaltyHomeScore else 0,
                    penaltyAwayScore = if (shouldUsePenaltyScores && scoreRepair.hasPenaltyScore) scoreRepair.penaltyAwayScore else 0,
                    hasPenaltyScore = shouldUsePenaltyScores && scoreRepair.hasPenaltyScore,
                    scoreRepaired = shouldUsePenaltyScores
                ).takeIf { shouldUseAsBracketMatch(it) }
            } catch (_: Exception) {
                null
            }
        }.also { requestFootballLiveDetailRepairs(it) }
    }

    /**
     * The checks run in order and the first decisive one wins. Both team ids must be positive, and
     * third-place matches are rejected. A positive relatedId accepts the match at once. A match
     * with no stage id, round number or stage name is rejected, and so is one with a positive
     * group number. For example, a World Cup match with round 3, stage id 0 and a blank name
     * passes, but the same match elsewhere fails.
     */
    fun shouldUseAsBracketMatch(match: FootballKnockoutMatch): Boolean {
        if (match.homeTeamId <= 0 || match.awayTeamId <= 0) return false
        if (isThirdPlaceMatch(match)) return false
        if (match.relatedId > 0) return true
        if (match.stageId <= 0 && match.roundNum <= 0 && match.stageName.isBlank()) return false
        if (match.groupNum > 0) return false
        if (isWorldCupCompetition()) {
            return match.roundNum > 0 || match.stageId > 0 || hasKnockoutKeyword(match.stageName)
        }
        return match.stageId > 0 || hasKnockoutKeyword(match.stageName)
    }

    /**
     * Matches are grouped by footballStageKey, and matches without a usable key (Int.MAX_VALUE)
     * are dropped. Each group is sorted by kickoff and filtered for World Cup. Groups are then
     * ordered largest first, with equal sizes ordered by earliest kickoff. For example, groups of
     * 2, 8, 1 and 4 matches become stages of 8, 4, 2 and 1, so the last stage is treated as the
     * final.
     */
    fun buildFootballStagesFromMatches(matches: List<FootballKnockoutMatch>): List<BracketStage> {
        val mainMatches = matches.filterNot(::isThirdPlaceMatch)
        val groupedByKey = mainMatches.groupBy(::footballStageKey)
            .filterKeys { it != Int.MAX_VALUE }
        val stagesToShow = filterFootballStageGroups(groupedByKey.values.map { stageMatches ->
            stageMatches.sortedBy { it.matchTime }
        }).sortedWith(
            compareByDescending<List<FootballKnockoutMatch>> { it.size }
                .thenBy { it.firstOrNull()?.matchTime ?: 0L }
        )

        // Passing the index and the last index lets sorting and naming treat the last stage as the
        // final. A stage's id comes from the first match with a positive stage id, otherwise it is
        // 0.
        return stagesToShow.mapIndexedNotNull { index, stageMatches ->
            val sortedMatches = sortFootballStageMatches(stageMatches, index, stagesToShow.size - 1)
            val ties = sortedMatches.map(::toBracketTie)
            if (ties.isEmpty()) return@mapIndexedNotNull null
            BracketStage(
                stageId = stageMatches.firstOrNull { it.stageId > 0 }?.stageId ?: 0,
                name = footballStageName(stageMatches, index, stagesToShow.size - 1),
                ties = ties
            )
        }
    }

    fun filterFootballStageGroups(stages: List<List<FootballKnockoutMatch>>): List<List<FootballKnockoutMatch>> {
        // Non-World-Cup competitions are returned unchanged. So is any list with no single-match
        // group or only one of them.
        if (!isWorldCupCompetition()) return stages

        val singleMatchStages = stages.filter { it.size == 1 }
        if (singleMatchStages.size <= 1) return stages
        // Of several single-match rounds, only the latest one (the final) is kept.
        val finalStage = singleMatchStages.maxByOrNull { it.firstOrNull()?.matchTime ?: 0L } ?: return stages
        return stages.filter { it.size != 1 || it == finalStage }
    }

    /**
     * Only the last stage, and only when it has at most two matches, gets a special order.
     * Non-third-place matches come first, since false sorts before true, and then later kickoffs
     * lead. Every other stage is ordered by kickoff time.
     */
    fun sortFootballStageMatches(
        matches: List<FootballKnockoutMatch>,
        stageIndex: Int,
        finalStageIndex: Int
    ): List<FootballKnockoutMatch> {
        if (stageIndex == finalStageIndex && matches.size <= 2) {
            return matches.sortedWith(Comparator<FootballKnockoutMatch> { first, second ->
                compareValues(isThirdPlaceMatch(first), isThirdPlaceMatch(second))
            }.thenByDescending { it.matchTime })
        }
        return matches.sortedBy { it.matchTime }
    }

    /**
     * A positive stageId is used as the key directly. A recognised stage name gives 10,000 plus
     * its rank, so a quarter-final name gives 10,002. A round number gives 20,000 plus that
     * number. Anything else gets Int.MAX_VALUE, which the caller drops. The offsets keep
     * name-based and round-based keys apart.
     */
    fun footballStageKey(match: FootballKnockoutMatch): Int {
        if (match.stageId > 0) return match.stageId
        inferFootballStageRank(match.stageName).takeIf { it > 0 }?.let { return 10_000 + it }
        if (match.roundNum > 0) return 20_000 + match.roundNum
        return Int.MAX_VALUE
    }

    /**
     * A non-blank stage name from any match in the group wins. Otherwise the final-stage case
     * applies first, and then the match count picks the label.
     */
    fun footballStageName(
        matches: List<FootballKnockoutMatch>,
        stageIndex: Int,
        finalStageIndex: Int
    ): String {
        val name = matches.firstOrNull { !it.stageName.isBlank() }?.stageName.orEmpty()
        if (name.isBlank().not()) return name
        return if (stageIndex == finalStageIndex && matches.size <= 2) {
            "决赛"
        } else {
            inferFootballStageName(matches.size)
        }
    }

    /**
     * Any count other than 1, 2, 4, 8 or 16 gets the generic knockout label.
     */
    fun inferFootballStageName(matchCount: Int): String {
        return when (matchCount) {
            1 -> "决赛"
            2 -> "半决赛"
            4 -> "1/4决赛"
            8 -> "1/8决赛"
            16 -> "1/16决赛"
            else -> "淘汰赛"
        }
    }

    /**
     * Ranks rise from 1 to 4 toward the final, and 0 means unrecognised. Order matters because the
     * more specific Chinese names also contain the final keyword, so they are checked first.
     * English matches are case-insensitive; for example, "Quarter-finals" gives 2, not 4.
     */
    fun inferFootballStageRank(stageName: String): Int {
        return when {
            stageName.contains("1/8") ||
                stageName.contains("八分之一") ||
                stageName.contains("十六强") ||
                stageName.contains("round of 16", true) -> 1
            stageName.contains("1/4") ||
                stageName.contains("四分之一") ||
                stageName.contains("八强") ||
                stageName.contains("quarter", true) -> 2
            stageName.contains("半决赛") || stageName.contains("semi", true) -> 3
            stageName.contains("决赛") || stageName.contains("final", true) -> 4
            else -> 0
        }
    }

    /**
     * The bracket document's stages are kept. Stages built from matches are appended only when
     * their positive stage id is above the document's highest positive id, meaning later rounds
     * the document does not list yet. For example, document ids 101 and 102 with match stages 102
     * and 103 append only 103. If the document has no positive id, nothing is appended.
     */
    fun mergeFootballStages(
        originalStages: List<BracketStage>,
        matches: List<FootballKnockoutMatch>
    ): List<BracketStage> {
        if (matches.isEmpty()) return originalStages
        val footballStages = buildFootballStagesFromMatches(matches)
        if (originalStages.isEmpty()) return footballStages
        if (footballStages.isEmpty()) return originalStages

        val maxSourceStageId = originalStages.mapNotNull { it.stageId.takeIf { id -> id > 0 } }.maxOrNull()
            ?: return originalStages
        val existingStageIds = originalStages.mapNotNull { it.stageId.takeIf { id -> id > 0 } }.toSet()
        val extraStages = footballStages.filter { stage ->
            stage.stageId > 0 &&
                stage.stageId > maxSourceStageId &&
                !existingStageIds.contains(stage.stageId)
        }
        return if (extraStages.isNotEmpty()) originalStages + extraStages else originalStages
    }

    fun buildFootballTieGames(
        tieObj: JsonObject,
        stageId: Int,
        matches: List<FootballKnockoutMatch>
    ): List<BracketGame> {
        // A tie missing either team id gets no games. The tie's own stage_id, when present,
        // overrides the stage's id for matching.
        val team1Id = tieObj["team1_id"]?.jsonPrimitive?.intOrNull ?: 0
        val team2Id = tieObj["team2_id"]?.jsonPrimitive?.intOrNull ?: 0
        if (team1Id <= 0 || team2Id <= 0) return emptyList()
        val tieStageId = tieObj["stage_id"]?.jsonPrimitive?.intOrNull ?: stageId

        // Legs are the matches in the same stage between the two teams, in either home/away order,
        // sorted by kickoff.
        val legs = matches
            .filter { match ->
                match.stageId == tieStageId &&
                    ((match.homeTeamId == team1Id && match.awayTeamId == team2Id) ||
                        (match.homeTeamId == team2Id && match.awayTeamId == team1Id))
            }
            .sortedBy { it.matchTime }
        if (legs.isEmpty()) {
            return buildFallbackFootballTieGames(tieObj, team1Id, team2Id)
        }

        // toBracketGame turns each leg into team1/team2 order; the filter above guarantees both
        // ids take part.
        return legs.mapNotNull { match ->
            toBracketGame(match, team1Id, team2Id)
        }
    }

    /**
     * Builds at most two games from leg1_score and leg2_score; a missing or unparsable string
     * skips that leg. Leg one has team1 at home and leg two swaps home and away, while team1Score
     * and team2Score keep the tie's order. These games are marked finished and carry a leg label
     * instead of a date.
     */
    fun buildFallbackFootballTieGames(tieObj: JsonObject, team1Id: Int, team2Id: Int): List<BracketGame> {
        val team1Name = tieObj["team1_name"]?.jsonPrimitive?.contentOrNull ?: ""
        val team2Name = tieObj["team2_name"]?.jsonPrimitive?.contentOrNull ?: ""
        val team1Logo = firstText(tieObj, "team1_logo", "team_1_logo", "home_team_logo", "home_logo")
        val team2Logo = firstText(tieObj, "team2_logo", "team_2_logo", "away_team_logo", "away_logo")
        val games = mutableListOf<BracketGame>()

        parseScorePair(tieObj["leg1_score"]?.jsonPrimitive?.contentOrNull.orEmpty())?.let { scores ->
            games += BracketGame(
                sport = "football",
                matchDate = "首回合",
                team1Score = scores.first,
                team2Score = scores.second,
                team1Home = true,
                team2Home = false,
                finished = true,
                homeTeamId = team1Id,
                awayTeamId = team2Id,
                homeTeamName = team1Name,
                awayTeamName = team2Name,
                homeTeamLogo = team1Logo,
                awayTeamLogo = team2Logo,
                homeTotalScore = scores.first.toString(),
                awayTotalScore = scores.second.toString()
            )
        }
        // For example, "2-1" here gives team1 2 and team2 1, with team2 at home, so the home total
        // is 1 and the away total is 2.
        parseScorePair(tieObj["leg2_score"]?.jsonPrimitive?.contentOrNull.orEmpty())?.let { scores ->
            games += BracketGame(
                sport = "football",
                matchDate = "次回合",
                team1Score = scores.first,
                team2Score = scores.second,
                team1Home = false,
                team2Home = true,
                finished = true,
                homeTeamId = team2Id,
                awayTeamId = team1Id,
                homeTeamName = team2Name,
                awayTeamName = team1Name,
                homeTeamLogo = team2Logo,
                awayTeamLogo = team1Logo,
                homeTotalScore = scores.second.toString(),
                awayTotalScore = scores.first.toString()
            )
        }
        return games
    }

    /**
     * Turns one match into a single-game tie with home as team1. The score text appears once the
     * match is finished or either side has scored, so an unplayed 0-0 stays blank. Penalties
     * decide the winner when present; otherwise a finished regular score does. A draw without
     * penalties leaves winner 0; for example, 1-1 with penalties 4-3 gives the home team.
     */
    fun toBracketTie(match: FootballKnockoutMatch): BracketTie {
        with(match) {
            val scoreText = if (finished || homeScore > 0 || awayScore > 0) {
                "$homeScore-$awayScore"
            } else {
                ""
            }
            val penaltyScore = if (hasPenaltyScore) "$penaltyHomeScore-$penaltyAwayScore" else ""
            val winnerId = when {
                hasPenaltyScore && penaltyHomeScore > penaltyAwayScore -> homeTeamId
                hasPenaltyScore && penaltyAwayScore > penaltyHomeScore -> awayTeamId
                finished && homeScore > awayScore -> homeTeamId
                finished && awayScore > homeScore -> awayTeamId
                else -> 0
            }
            // The game uses the tie's own orientation, so this call never returns null.
            val legGame = toBracketGame(this, homeTeamId, awayTeamId)
            return BracketTie(
                team1Id = homeTeamId,
                team1Name = homeTeamName,
                team1Logo = homeTeamLogo,
                team2Id = awayTeamId,
                team2Name = awayTeamName,
                team2Logo = awayTeamLogo,
                leg1Score = scoreText,
                penaltyScore = penaltyScore,
                winnerId = winnerId,
                finished = finished,
                matchDate = matchDate,
                games = listOfNotNull(legGame)
            )
        }
    }

    /**
     * Reorients a match so team1Score belongs to team1Id, whichever side that team played on, and
     * returns null if either id is not in the match. For example, if team1Id was away in a 2-0
     * match, team1Score is 0, team2Score is 2 and team1Home is false. The home and away totals
     * keep the match's own orientation.
     */
    fun toBracketGame(match: FootballKnockoutMatch, team1Id: Int, team2Id: Int): BracketGame? {
        with(match) {
            val gameHomeScore = when (team1Id) {
                homeTeamId -> homeScore
                awayTeamId -> awayScore
                else -> return null
            }
            val gameAwayScore = when (team2Id) {
                homeTeamId -> homeScore
                awayTeamId -> awayScore
                else -> return null
            }
            return BracketGame(
                sport = "football",
                matchId = matchId,
                matchTimestamp = matchTime,
                matchDate = matchDate,
                league = league,
                team1Score = gameHomeScore,
                team2Score = gameAwayScore,
                team1Home = team1Id == homeTeamId,
                team2Home = team2Id == homeTeamId,
                finished = finished,
                homeTeamId = homeTeamId,
                awayTeamId = awayTeamId,
                homeTeamName = homeTeamName,
                awayTeamName = awayTeamName,
                homeTeamLogo = homeTeamLogo,
                awayTeamLogo = awayTeamLogo,
                homeTotalScore = homeScore.toString(),
                awayTotalScore = awayScore.toString(),
                penaltyScore = if (hasPenaltyScore) {
                    "$penaltyHomeScore-$penaltyAwayScore"
                } else {
                    ""
                }
            )
        }
    }

    fun footballScoreValue(scores: JsonArray?): Int {
        // Reads only the first element of the array as an integer; a null array, an empty array or
        // a non-integer value gives 0.
        return scores?.firstOrNull()?.jsonPrimitive?.intOrNull ?: 0
    }

    /**
     * match_time is in seconds, hence the multiplication by 1000 for Date. The output uses the
     * device locale and time zone, and a time of 0 or less gives an empty date.
     */
    fun formatFootballMatchDate(matchTime: Long): String {
        if (matchTime <= 0L) return ""
        return SimpleDateFormat("MM/dd HH:mm", Locale.getDefault()).format(Date(matchTime * 1000))
    }

    /**
     * A case-insensitive substring match against any third-place keyword.
     */
    fun isThirdPlaceMatch(match: FootballKnockoutMatch): Boolean {
        return THIRD_PLACE_KEYWORDS.any { match.stageName.contains(it, true) }
    }

    fun isPlayoff(stageName: String): Boolean {
        return PLAYOFF_KEYWORDS.any { stageName.contains(it, true) }
    }

    /**
     * Empty input gives empty output. Otherwise the result keeps every input stage and ends in a
     * stage with at most one tie.
     */
    fun normalizeKnockoutStages(stages: List<BracketStage>): List<BracketStage> {
        if (stages.isEmpty()) return emptyList()

        // Stages are ordered by ascending stageId, and that order is taken as round order. Each
        // stage is followed by the round its winners feed into. Ties are copied into new lists so
        // the originals are not reordered.
        val ordered = stages
            .sortedBy { it.stageId }
            .map { stage -> stage.copy(ties = stage.ties.toList()) }
            .toMutableList()

        // Reorder each round so that ties feeding the same next-round tie sit next to each other.
        for (index in 0 until ordered.lastIndex) {
            val currentTies = ordered[index].ties
            val nextTies = ordered[index + 1].ties
            if (currentTies.isEmpty() || nextTies.isEmpty()) continue

            // Records each tie's original position, used to keep feeders in their original
            // relative order.
            val currentTieIndexes = currentTies.withIndex().associate { it.value to it.index }
            // Next-round ties are ordered by the position of their first feeder. A tie with no
            // feeder gets -1 and sorts first, and sortedBy is stable for equal keys.
            val orderedNextTies = nextTies.sortedBy { nextTie ->
                currentTies.indexOfFirst { currentTie -> isFeeder(currentTie, nextTie) }
            }
            val alignedCurrentTies = mutableListOf<BracketTie>()

            // Feeders are gathered in next-round order, each added once even if it feeds two ties.
            // Current ties that feed nothing are appended afterwards in their original order. For
            // example, with current ties A, B, C, D, where X is fed by A and C and Y by B and D,
            // the result is A, C, B, D.
            orderedNextTies.forEach { nextTie ->
                currentTies.filter { currentTie -> isFeeder(currentTie, nextTie) }
                    .sortedBy { currentTieIndexes[it] }
                    .forEach { feederTie ->
                        if (!alignedCurrentTies.contains(feederTie)) {
                            alignedCurrentTies += feederTie
                        }
                    }
            }

            currentTies.forEach { currentTie ->
                if (!alignedCurrentTies.contains(currentTie)) {
                    alignedCurrentTies += currentTie
                }
            }

            ordered[index] = ordered[index].copy(ties = alignedCurrentTies)
            ordered[index + 1] = ordered[index + 1].copy(ties = orderedNextTies)
        }

        // Add placeholder rounds built from the winners until a single tie remains.
        var lastIndex = ordered.lastIndex
        // Each pass halves the last round by pairing ties 0 and 1, then 2 and 3, and so on.
        // Integer division leaves an odd last tie unpaired; for example, 8 ties produce rounds of
        // 4, 2 and 1. Missing winners get id 0 and the pending label.
        while (ordered[lastIndex].ties.size > 1) {
            val ties = ordered[lastIndex].ties
            val nextCount = ties.size / 2
            val nextName = when (nextCount) {
                1 -> "决赛"
                2 -> "半决赛"
                4 -> "1/4决赛"
                8 -> "1/8决赛"
                else -> "第${nextCount}轮"
            }
            val nextTies = (0 until nextCount).map { index ->
                val first = ties.getOrNull(index * 2)
                val second = ties.getOrNull(index * 2 + 1)
                BracketTie(
                    team1Id = first?.resolvedWinnerId() ?: 0,
                    team1Name = first?.resolvedWinnerName() ?: "待定",
                    team1Logo = first?.resolvedWinnerLogo().orEmpty(),
                    team2Id = second?.resolvedWinnerId() ?: 0,
                    team2Name = second?.resolvedWinnerName() ?: "待定",
                    team2Logo = second?.resolvedWinnerLogo().orEmpty()
                )
            }
            // Generated rounds have stageId 0, which sets them apart from real positive ids.
            ordered.add(BracketStage(stageId = 0, name = nextName, ties = nextTies))
            lastIndex++
        }

        return ordered
    }

    fun worldCupMainKnockoutStages(stages: List<BracketStage>): List<BracketStage> {
        if (!isWorldCupCompetition()) return stages

        // Leading rounds with 16 or more ties are shown on the separate round-of-32 tab.
        val mainStages = mutableListOf<BracketStage>()
        // Once a stage with fewer than 16 ties has been kept, every later stage is kept whatever
        // its size. For example, stages of 16, 8, 4, 2 and 1 ties leave 8, 4, 2 and 1.
        var lastMainStageSeen = false
        stages.forEach { stage ->
            when {
                lastMainStageSeen -> mainStages += stage
                stage.ties.size >= 16 -> Unit
                else -> {
                    mainStages += stage
                    lastMainStageSeen = true
                }
            }
        }
        return mainStages
    }

    /**
     * Picks the smallest knockout stage with at least 16 ties, taking the lower stage id when
     * sizes are equal. It reads knockoutStages, so it reflects the most recent render.
     */
    fun worldCupRound32Stage(): BracketStage? {
        if (!isWorldCupCompetition()) return null

        return knockoutStages
            .filter { it.ties.size >= 16 }
            .minWithOrNull(compareBy<BracketStage> { it.ties.size }.thenBy { it.stageId })
    }

    /**
     * The stage is shown under a fixed label and cut to its first 16 ties, so a 20-tie stage shows
     * only 16.
     */
    fun worldCupRound32Stages(): List<BracketStage> {
        val stage = worldCupRound32Stage() ?: return emptyList()
        return listOf(
            stage.copy(
                name = "1/16决赛",
                ties = stage.ties.take(16)
            )
        )
    }

    /**
     * A source tie feeds a target when the target holds its resolved winner or either of its
     * teams. Target ids of 0 or less are ignored, so a tie made only of placeholders is fed by
     * nothing.
     */
    fun isFeeder(sourceTie: BracketTie, targetTie: BracketTie): Boolean {
        val targetTeamIds = listOf(targetTie.team1Id, targetTie.team2Id)
            .filter { it > 0 }
            .toSet()
        if (targetTeamIds.isEmpty()) return false

        val sourceWinnerId = sourceTie.resolvedWinnerId()
        return (sourceWinnerId > 0 && targetTeamIds.contains(sourceWinnerId)) ||
            targetTeamIds.contains(sourceTie.team1Id) ||
            targetTeamIds.contains(sourceTie.team2Id)
    }

    /**
     * Besides the fixed ids, any stage name, team name or game league containing the World Cup
     * text turns the layout on. Because this reads allStages, the answer can change after a
     * render.
     */
    fun isWorldCupCompetition(): Boolean {
        if (competitionId in WORLD_CUP_COMPETITION_IDS) return true

        return allStages.any { stage ->
            hasWorldCupText(stage.name) ||
                stage.ties.any { tie ->
                    hasWorldCupText(tie.team1Name, tie.team2Name) ||
                        tie.games.any { game -> hasWorldCupText(game.league) }
                }
        }
    }

    fun hasWorldCupText(vararg texts: String): Boolean {
        // Both forms are matched case-insensitively as substrings of any given text.
        return texts.any { it.contains("世界杯", true) || it.contains("world cup", true) }
    }

    fun hasKnockoutKeyword(text: String): Boolean {
        return KNOCKOUT_KEYWORDS.any { text.contains(it, true) }
    }

    /**
     * Walks the incidents of home and away lineup players. For penalty incidents and for all
     * others separately, it keeps the score of the incident with the highest goal total. Because
     * the comparison is >=, a later incident with an equal total replaces an earlier one. For
     * example, incidents at 1-0, 1-1 and a penalty at 3-2 give regular 1-1 and penalty 3-2.
     * Anything not shaped as expected yields an empty repair.
     */
    fun parseFootballScoreRepair(element: JsonElement?): FootballScoreRepair {
        val root = element as? JsonObject ?: return FootballScoreRepair()
        val lineupDetail = root["lineup_detail"] as? JsonObject ?: return FootballScoreRepair()

        var regularHomeScore = 0
        var regularAwayScore = 0
        // Totals start at -1 so that even a 0-0 incident counts as a regular score.
        var regularScoreTotal = -1
        var penaltyHomeScore = 0
        var penaltyAwayScore = 0
        var penaltyScoreTotal = -1

        listOf("home", "away").forEach { side ->
            val players = lineupDetail[side] as? JsonArray ?: return@forEach
            players.forEach { player ->
                val incidents = (player as? JsonObject)?.get("incidents") as? JsonArray ?: return@forEach
                incidents.forEach { incidentElement ->
                    val incident = incidentElement as? JsonObject ?: return@forEach
                    val homeScore = intField(incident, "home_score") ?: return@forEach
                    val awayScore = intField(incident, "away_score") ?: return@forEach
                    val scoreTotal = homeScore + awayScore

                    // Incident types 29 and 30 carry the penalty shoot-out score; the latest score wins.
                    if (intField(incident, "type") == 29 || intField(incident, "type") == 30) {
                        if (scoreTotal >= penaltyScoreTotal) {
                            penaltyScoreTotal = scoreTotal
                            penaltyHomeScore = homeScore
                            penaltyAwayScore = awayScore
                        }
                    } else if (scoreTotal >= regularScoreTotal) {
                        regularScoreTotal = scoreTotal
                        regularHomeScore = homeScore
                        regularAwayScore = awayScore
                    }
                }
            }
        }

        // A penalty score needs a total above 0, while any regular incident, even one at 0-0, sets
        // hasRegularScore.
        return FootballScoreRepair(
            regularHomeScore = regularHomeScore,
            regularAwayScore = regularAwayScore,
            penaltyHomeScore = penaltyHomeScore,
            penaltyAwayScore = penaltyAwayScore,
            hasRegularScore = regularScoreTotal >= 0,
            hasPenaltyScore = penaltyScoreTotal > 0
        )
    }

    /**
     * Requests live details only for matches that have an id and both teams, and that still read
     * 0-0 without penalties. The kickoff must be more than 90 minutes (5,400 seconds) ago, with no
     * detail loaded and no earlier request. Ids are marked as requested before the call, so a
     * match is requested at most once while this fragment instance lives.
     */
    fun requestFootballLiveDetailRepairs(matches: List<FootballKnockoutMatch>) {
        val now = System.currentTimeMillis() / 1000
        val missingMatchIds = matches
            .filter { match ->
                match.matchId.isBlank().not() &&
                    match.homeTeamId > 0 &&
                    match.awayTeamId > 0 &&
                    match.homeScore == 0 &&
                    match.awayScore == 0 &&
                    !match.hasPenaltyScore &&
                    match.matchTime > 0 &&
                    match.matchTime < now - 90 * 60 &&
                    footballLiveDetailData[match.matchId] == null &&
                    !requestedFootballLiveDetailIds.contains(match.matchId)
            }
            .map { it.matchId }

        if (missingMatchIds.isEmpty()) return
        requestedFootballLiveDetailIds.addAll(missingMatchIds)
        viewModel.fetchFootballLiveDetails(missingMatchIds)
    }

    /**
     * Falls back to parsing the string content, so 7 and "7" both give 7, and non-numeric text
     * gives null. The jsonPrimitive accessor throws if the field holds an object or array.
     */
    fun intField(obj: JsonObject, name: String): Int? {
        val value = obj[name]?.jsonPrimitive ?: return null
        return value.intOrNull
            ?: value.contentOrNull?.toIntOrNull()
    }

    /**
     * The content is trimmed, and a missing field or JSON null gives an empty string.
     */
    fun textField(obj: JsonObject, name: String): String {
        return obj[name]?.jsonPrimitive?.contentOrNull?.trim().orEmpty()
    }

    /**
     * Returns the trimmed value of the first key that is non-blank, or an empty string when every
     * key is blank or missing.
     */
    private fun firstText(obj: JsonObject, vararg names: String): String {
        names.forEach { name ->
            val value = textField(obj, name)
            if (value.isBlank().not()) return value
        }
        return ""
    }

    private fun firstNonBlank(vararg values: String?): String {
        // Returns the first value that is neither null nor blank, trimmed, or an empty string if
        // there is none.
        return values.firstOrNull { !it.isNullOrBlank() }?.trim().orEmpty()
    }

    /**
     * Splits on every hyphen and keeps only the pieces that are integers, so exactly two numbers
     * are required. "2-1" gives (2, 1), and "2 - 1" works too because each piece is trimmed. "2"
     * or an empty string gives null.
     */
    fun parseScorePair(score: String): kotlin.Pair<Int, Int>? {
        val parts = score
            .split("-")
            .mapNotNull { it.trim().toIntOrNull() }
        if (parts.size != 2) return null
        return kotlin.Pair(parts[0], parts[1])
    }
}
