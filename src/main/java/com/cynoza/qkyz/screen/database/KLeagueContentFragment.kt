/*
 * Shows a row of function tabs for one competition and swaps the child fragment for the chosen tab
 * into flContent. The set of tabs depends on sport and competition id. NBA basketball adds a
 * playoff tab only when fetched playoff matches exist for the season. Some football cups fetch
 * standings, bracket and match data and show their standings and bracket tabs only when that data
 * has content. Other competitions get a fixed list. initData starts the season fetch, and
 * initObserve turns the results into season state and probe requests. refreshFunctionTabs rebuilds
 * the tabs in a posted runnable guarded by a version counter, and a resource flag switches to a
 * mode that only uses the newest season.
 */
package com.cynoza.qkyz.screen.database

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.cynoza.qkyz.R
import com.cynoza.qkyz.binding.KFragmentLeagueContentBinding
import com.cynoza.qkyz.foundation.base.KShyBaseFragment
import com.cynoza.qkyz.foundation.support.click
import com.cynoza.qkyz.presentation.KDatabaseViewModel
import com.dorvetor.qyty.data.SeasonItem
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonPrimitive
import unnamed.ResourceIds

class KLeagueContentFragment : KShyBaseFragment<KDatabaseViewModel, KFragmentLeagueContentBinding>(){

    companion object {
        private const val CHAMPIONS_LEAGUE_COMPETITION_ID = 46
        private const val NBA_COMPETITION_ID = 1
        /**
         * These ids load their tabs with season id 0 (see resolveSeasonIdForTab) and are kept out
         * of the football probe. Id 1 is also NBA_COMPETITION_ID, so only the sport string tells
         * the two apart.
         */
        private val WORLD_CUP_COMPETITION_IDS = setOf(1, 110, 308)
        /**
         * Football ids that get the bracket tab in the fixed list. The ones not in
         * WORLD_CUP_COMPETITION_IDS (46, 7, 23, 132, 362) probe fetched data instead of using the
         * fixed list.
         */
        private val CUP_COMPETITION_IDS = WORLD_CUP_COMPETITION_IDS + setOf(46, 7, 23, 132, 362)
        /**
         * hasKnockoutMatches checks whether a round's stage name contains any of these, ignoring
         * case.
         */
        private val KNOCKOUT_KEYWORDS = listOf(
            "淘汰", "决赛", "半决赛", "1/8", "1/4", "八分之一",
            "四分之一", "十六强", "八强", "quarter", "semi",
            "final", "round of"
        )
        /**
         * hasMainStageMatches checks whether a stage name contains any of these, ignoring case.
         */
        private val MAIN_STAGE_KEYWORDS = listOf(
            "联赛阶段", "小组赛", "小组", "league phase", "group stage"
        )
        /**
         * A stage that matches one of these never counts as knockout. For example, "Third place
         * final" contains "final", but "third" excludes it.
         */
        private val THIRD_PLACE_KEYWORDS = listOf("季军", "三四名", "third", "3rd")

        /**
         * initView reads both arguments. Any sport other than "basketball" takes the football
         * paths.
         */
        fun newInstance(competitionId: Int, sport: String = "football"): KLeagueContentFragment {
            return KLeagueContentFragment().apply {
                arguments = Bundle().apply {
                    putInt("competition_id", competitionId)
                    putString("sport", sport)
                }
            }
        }
    }

    /**
     * When true, only the newest season is used, the season picker is hidden, and no tab shows
     * until a season resolves.
     */
    private var currentSeasonOnly: Boolean = false

    private var competitionId: Int = 0
    private var sport: String = "football"
    private var seasons: List<SeasonItem> = emptyList()
    private var currentSeasonId: Int = 0
    private var currentSeasonYear: String = ""
    /**
     * -1 means no tab is shown, so the first switchFunctionTab call is never skipped by its
     * same-index check.
     */
    private var currentTabIndex: Int = -1
    /**
     * The label is kept instead of the index because indices shift when optional tabs appear or
     * disappear.
     */
    private var selectedFunctionTab: String? = null
    /**
     * Raised for each scheduled tab render and on season failure. A posted render whose captured
     * version no longer matches does nothing.
     */
    private var functionRenderVersion: Int = 0
    /**
     * These four flags are null while a probe is pending and hold the answer once the response
     * arrives. Only true shows a tab.
     */
    private var footballStandingAvailable: Boolean? = null
    private var footballBracketAvailable: Boolean? = null
    private var footballKnockoutMatchesAvailable: Boolean? = null
    private var footballMainStageMatchesAvailable: Boolean? = null
    /**
     * The season id last probed, so repeated season emissions don't trigger the three fetches
     * again.
     */
    private var optionalTabProbeSeasonId: Int? = null
    private var basketballPlayoffAvailable: Boolean = false
    /**
     * False until the NBA season list is processed. Until then, tab clicks, playoff responses and
     * refreshes are ignored.
     */
    private var basketballSeasonsResolved: Boolean = false

    private val tabViews = ArrayList<TextView>()
    private var tabLabels = listOf<String>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Read here, before initView, because onCreateView and the save/restore logic depend on
        // it.
        currentSeasonOnly = resources.getBoolean(R.bool.database_current_season_only)
        // In this mode only the selected label is restored. The season is always resolved again
        // from the newest fetched one.
        if (currentSeasonOnly) {
            selectedFunctionTab = savedInstanceState?.getString("selected_function")
            return
        }
        // Arguments are read directly because the competitionId and sport fields are filled later,
        // in initView. Only NBA basketball restores a chosen season.
        if (arguments?.getString("sport") == "basketball" &&
            arguments?.getInt("competition_id") == NBA_COMPETITION_ID &&
            savedInstanceState != null
        ) {
            currentSeasonId = savedInstanceState.getInt("selected_season")
            currentSeasonYear = savedInstanceState.getString("selected_year") ?: ""
            selectedFunctionTab = savedInstanceState.getString("selected_function")
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        if (currentSeasonOnly) {
            outState.putString("selected_function", selectedFunctionTab)
            return
        }
        // Saves the same keys that onCreate restores, and only for NBA basketball.
        if (shouldProbeBasketballPlayoffs()) {
            outState.putInt("selected_season", currentSeasonId)
            outState.putString("selected_year", currentSeasonYear)
            outState.putString("selected_function", selectedFunctionTab)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Child fragments restored by the FragmentManager are removed, so no tab content shows
        // until applyCurrentSeason picks a season and switches a tab.
        if (currentSeasonOnly) {
            val staleFunctionFragments = childFragmentManager.fragments
            if (staleFunctionFragments.isNotEmpty()) {
                childFragmentManager.beginTransaction().apply {
                    staleFunctionFragments.forEach(::remove)
                }.commit()
            }
        }
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun shouldConfigureStatusBar() = false

    override fun initView(binding: KFragmentLeagueContentBinding) {
        competitionId = arguments?.getInt("competition_id", 0) ?: 0
        sport = arguments?.getString("sport", "football") ?: "football"

        // Resets probe state and shows the loading text. The status text is only clickable after a
        // failure (see showSeasonStatus), and clicking it runs the fetch again.
        if (currentSeasonOnly) {
            currentSeasonId = 0
            currentSeasonYear = ""
            currentTabIndex = -1
            optionalTabProbeSeasonId = null
            footballStandingAvailable = null
            footballBracketAvailable = null
            footballKnockoutMatchesAvailable = null
            footballMainStageMatchesAvailable = null
            binding.seasonSelector.visibility = View.GONE
            showSeasonStatus(true)
            binding.tvSeasonStatus.click {
                showSeasonStatus(true)
                initData()
            }
        }

        // NBA waits for both the season list and the playoff probe before showing any tab.
        if (shouldProbeBasketballPlayoffs()) {
            basketballSeasonsResolved = false
            basketballPlayoffAvailable = false
            currentTabIndex = -1
        }

        // For probing cups, both availability flags start as null, so the first list holds only
        // the three common tabs.
        tabLabels = buildTabLabels(competitionId)
        setupFunctionTabs()

        if (!currentSeasonOnly) {
            binding.seasonSelector.click { showSeasonPicker() }
        }

        // Fixed-list and probing football show the first tab at once. NBA and current-season-only
        // mode wait for season data.
        if (!currentSeasonOnly && !shouldProbeBasketballPlayoffs()) {
            switchFunctionTab(0)
        }
    }

    /**
     * Labels are ordered as the standings-type tab, then the optional tab, then schedule, player
     * and team rankings. For example, NBA with playoffs gets five labels, a probing cup with
     * nothing found gets three, and a fixed non-cup league gets four.
     */
    private fun buildTabLabels(competitionId: Int): List<String> {
        if (sport == "basketball") {
            val labels = mutableListOf("排名")
            if (competitionId == NBA_COMPETITION_ID && basketballPlayoffAvailable) {
                labels += "季后赛"
            }
            labels += listOf("赛程", "球员榜", "球队榜")
            return labels
        }

        if (shouldProbeFootballOptionalTabs()) {
            val labels = mutableListOf<String>()
            if (shouldShowFootballStandingTab()) labels += "积分"
            if (shouldShowFootballBracketTab()) labels += "淘汰赛"
            labels += listOf("赛程", "球员榜", "球队榜")
            return labels
        }

        val labels = mutableListOf("积分")
        if (CUP_COMPETITION_IDS.contains(competitionId)) {
            labels += "淘汰赛"
        }
        labels += listOf("赛程", "球员榜", "球队榜")
        return labels
    }

    override fun initObserve() {
        viewModel.seasons.observe(viewLifecycleOwner) { seasonList ->
            val binding = bindingOrNull() ?: return@observe
            if (currentSeasonOnly) {
                applyCurrentSeason(seasonList ?: emptyList())
            } else if (shouldProbeBasketballPlayoffs()) {
                // Keeps only positive ids and sorts newest first by comparing the year strings.
                // For example, "2024-2025" comes before "2023-2024".
                val seasons = (seasonList ?: emptyList())
                    .filter { it.id > 0 }
                    .sortedByDescending { it.year }
                this.seasons = seasons
                // A restored season is kept if it is still listed. Otherwise the newest season is
                // used.
                val initialSeason = seasons.firstOrNull { it.id == currentSeasonId } ?: seasons.firstOrNull()
                currentSeasonId = initialSeason?.id ?: 0
                currentSeasonYear = initialSeason?.year.orEmpty()
                binding.tvSeason.text = currentSeasonYear
                binding.seasonSelector.visibility = if (seasons.isEmpty()) View.GONE else View.VISIBLE
                basketballSeasonsResolved = true
                requestBasketballPlayoffs()
            } else if (!seasonList.isNullOrEmpty()) {
                seasons = seasonList.sortedByDescending { it.year }
                if (currentSeasonYear.isBlank() && seasons.isNotEmpty()) {
                    currentSeasonId = seasons.first().id
                    currentSeasonYear = seasons.first().year
                    binding.tvSeason.text = currentSeasonYear
                }
                // requestFootballOptionalTabs returns at once for competitions that don't probe.
                requestFootballOptionalTabs(currentSeasonId)
            } else {
                // An empty or null list still probes, using season id 0.
                requestFootballOptionalTabs(0)
            }
        }

        // Each probe response sets one flag and asks for a refresh. The refresh returns early when
        // the labels don't change.
        viewModel.standings.observe(viewLifecycleOwner) { data ->
            if (!shouldProbeFootballOptionalTabs()) return@observe
            footballStandingAvailable = hasStandingsRows(data)
            refreshFunctionTabs()
        }

        viewModel.bracket.observe(viewLifecycleOwner) { data ->
            if (!shouldProbeFootballOptionalTabs()) return@observe
            footballBracketAvailable = hasBracketTies(data)
            refreshFunctionTabs()
        }

        // This match data serves the NBA playoff probe and the football stage probes, and the
        // sport decides which one applies.
        viewModel.leagueMatches.observe(viewLifecycleOwner) { data ->
            if (shouldProbeBasketballPlayoffs()) {
                // Responses before the seasons resolve are ignored, because currentSeasonId may
                // still change.
                if (!basketballSeasonsResolved) return@observe
                basketballPlayoffAvailable =
                    KBasketballPlayoffPolicy.basketballPlayoffMatches(data, currentSeasonId).isNotEmpty()
                refreshFunctionTabs()
                return@observe
            }
            if (!shouldProbeFootballOptionalTabs()) return@observe
            footballMainStageMatchesAvailable = hasMainStageMatches(data)
            footballKnockoutMatchesAvailable = hasKnockoutMatches(data)
            refreshFunctionTabs()
        }
    }

    override fun initData() {
        if (sport == "basketball") {
            viewModel.fetchBbSeasons(competitionId)
        } else {
            viewModel.fetchSeasons(competitionId)
        }
    }

    // Returns null once the view binding is no longer available.
    private fun bindingOrNull(): KFragmentLeagueContentBinding? {
        return runCatching { binding }.getOrNull()
    }

    private fun applyCurrentSeason(seasonList: List<SeasonItem>) {
        // Picks the highest year among positive ids and uses the id to break ties. For example,
        // two "2024" entries with ids 10 and 12 give id 12.
        val currentSeason = seasonList
            .filter { it.id > 0 }
            .maxWithOrNull(compareBy<SeasonItem> { it.year }.thenBy { it.id })
        seasons = listOfNotNull(currentSeason)
        currentSeasonId = currentSeason?.id ?: 0
        currentSeasonYear = currentSeason?.year.orEmpty()
        // With no season, the render version is raised to cancel any posted render, all tabs are
        // cleared, and the retry text is shown.
        if (currentSeason == null) {
            functionRenderVersion++
            currentTabIndex = -1
            optionalTabProbeSeasonId = null
            childFragmentManager.beginTransaction().apply {
                childFragmentManager.fragments.forEach(::remove)
            }.commit()
            showSeasonStatus(false)
            return
        }

        binding.tvSeasonStatus.visibility = View.GONE
        binding.flContent.visibility = View.VISIBLE
        if (shouldProbeBasketballPlayoffs()) {
            basketballSeasonsResolved = true
            requestBasketballPlayoffs()
            return
        }
        // The forced refresh renders the tabs even when the labels match the current ones, because
        // no child fragment exists yet in this mode.
        requestFootballOptionalTabs(currentSeasonId)
        refreshFunctionTabs(force = true)
    }

    private fun showSeasonStatus(isLoading: Boolean) {
        binding.flContent.visibility = View.GONE
        binding.tvSeasonStatus.visibility = View.VISIBLE
        // The text is disabled while loading, so clicking it only retries after a failure.
        binding.tvSeasonStatus.isEnabled = !isLoading
        binding.tvSeasonStatus.setText(
            if (isLoading) {
                R.string.database_season_loading
            } else {
                R.string.database_current_season_retry
            }
        )
    }

    private fun showSeasonPicker() {
        if (currentSeasonOnly) return
        val context = requireContext()
        val dialog = BottomSheetDialog(context)
        val container = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(0, dp(12), 0, dp(12))
        }

        val selectedColor = ContextCompat.getColor(context, ResourceIds.Color2.color_4CC0FF)
        val normalColor = ContextCompat.getColor(context, ResourceIds.Color2.mine_title)

        seasons.forEach { season ->
            val isSelected = season.id == currentSeasonId
            val item = TextView(context).apply {
                text = season.year
                textSize = 16f
                gravity = Gravity.CENTER
                setTextColor(if (isSelected) selectedColor else normalColor)
                paint.isFakeBoldText = isSelected
                setPadding(0, dp(14), 0, dp(14))
                layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                // The sheet closes first. Clicking the season that is already selected changes
                // nothing.
                click {
                    dialog.dismiss()
                    if (season.id != currentSeasonId) {
                        currentSeasonId = season.id
                        currentSeasonYear = season.year
                        val attachedBinding = bindingOrNull() ?: return@click
                        attachedBinding.tvSeason.text = currentSeasonYear
                        // NBA and probing cups rebuild their tabs for the new season. Other
                        // competitions re-create the current tab's fragment with the new season
                        // id.
                        if (shouldProbeBasketballPlayoffs()) {
                            requestBasketballPlayoffs()
                        } else if (shouldProbeFootballOptionalTabs()) {
                            requestFootballOptionalTabs(currentSeasonId)
                            refreshFunctionTabs(force = true)
                        } else {
                            // This is deferred to a posted runnable and skipped if the view or
                            // fragment is gone by then.
                            attachedBinding.root.post {
                                if (bindingOrNull() != null && isAdded) {
                                    switchFunctionTab(currentTabIndex, force = true)
                                }
                            }
                        }
                    }
                }
            }
            container.addView(item)
        }

        val scrollView = ScrollView(context).apply {
            addView(container)
        }
        dialog.setContentView(scrollView)

        // The sheet is capped at 45% of the screen height, for example 900px on a 2000px screen.
        val maxHeight = (resources.displayMetrics.heightPixels * 0.45).toInt()
        dialog.behavior.maxHeight = maxHeight
        dialog.show()
    }

    /**
     * Rebuilds the tab views from tabLabels and highlights index 0. The caller's switchFunctionTab
     * then sets the real highlight.
     */
    private fun setupFunctionTabs() {
        val tabRow = binding.tabFunctionRow
        tabRow.removeAllViews()
        tabViews.clear()
        val selectedColor = ContextCompat.getColor(requireContext(), ResourceIds.Color2.color_4CC0FF)
        val normalColor = ContextCompat.getColor(requireContext(), ResourceIds.Color2.mine_title)

        tabLabels.forEachIndexed { index, label ->
            val tv = TextView(requireContext()).apply {
                text = label
                textSize = 14f
                gravity = Gravity.CENTER
                setPadding(dp(12), 0, dp(12), 0)
                setTextColor(if (index == 0) selectedColor else normalColor)
                paint.isFakeBoldText = index == 0
                click {
                    // NBA clicks select by label and go through a forced refresh. Other clicks
                    // switch by the index captured when the tabs were built.
                    if (shouldProbeBasketballPlayoffs()) {
                        if (!basketballSeasonsResolved) return@click
                        selectedFunctionTab = label
                        refreshFunctionTabs(force = true)
                    } else {
                        switchFunctionTab(index)
                    }
                }
            }
            tabRow.addView(
                tv,
                LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.MATCH_PARENT
                )
            )
            tabViews.add(tv)
        }
    }

    /**
     * True only for football competitions 46, 7, 23, 132 and 362.
     */
    private fun shouldProbeFootballOptionalTabs(): Boolean {
        return sport != "basketball" &&
            CUP_COMPETITION_IDS.contains(competitionId) &&
            !WORLD_CUP_COMPETITION_IDS.contains(competitionId)
    }

    private fun shouldProbeBasketballPlayoffs(): Boolean {
        return sport == "basketball" && competitionId == NBA_COMPETITION_ID
    }

    private fun requestBasketballPlayoffs() {
        // Clearing the flag hides the playoff label until the new season's response arrives. A
        // selected playoff label then falls back to index 0.
        basketballPlayoffAvailable = false
        refreshFunctionTabs(force = true)
        viewModel.fetchBbPlayoffMatches(competitionId, currentSeasonId)
    }

    private fun requestFootballOptionalTabs(seasonId: Int) {
        // The probe is skipped when the same season was already probed. A season change resets all
        // four flags before the three fetches.
        if (!shouldProbeFootballOptionalTabs() || optionalTabProbeSeasonId == seasonId) return
        optionalTabProbeSeasonId = seasonId
        footballStandingAvailable = null
        footballBracketAvailable = null
        footballKnockoutMatchesAvailable = null
        footballMainStageMatchesAvailable = null
        refreshFunctionTabs()
        viewModel.fetchStandings(competitionId, seasonId)
        viewModel.fetchBracket(competitionId, seasonId)
        viewModel.fetchLeagueMatches(competitionId, 1, 500, seasonId)
    }

    private fun shouldShowFootballStandingTab(): Boolean {
        return footballStandingAvailable == true
    }

    private fun shouldShowFootballBracketTab(): Boolean {
        // For the newest Champions League season, the bracket response is ignored until main-stage
        // matches are confirmed. For example, with main stage null, bracket true and knockout
        // false, the tab is hidden.
        if (isLatestChampionsLeagueSeason()) {
            if (footballMainStageMatchesAvailable != true) return footballKnockoutMatchesAvailable == true
        }
        return footballBracketAvailable == true || footballKnockoutMatchesAvailable == true
    }

    /**
     * seasons is sorted newest first, so this is true only when the selected season is the first
     * entry.
     */
    private fun isLatestChampionsLeagueSeason(): Boolean {
        return sport == "football" &&
            competitionId == CHAMPIONS_LEAGUE_COMPETITION_ID &&
            seasons.firstOrNull()?.id == currentSeasonId
    }

    private fun refreshFunctionTabs(force: Boolean = false) {
        val attachedBinding = bindingOrNull() ?: return
        // Renders nothing until a season is known or, for NBA, resolved. It also does nothing for
        // an empty or unchanged label list unless forced.
        if ((currentSeasonOnly && currentSeasonId <= 0) ||
            (shouldProbeBasketballPlayoffs() && !basketballSeasonsResolved)
        ) return
        val nextLabels = buildTabLabels(competitionId)
        if (nextLabels.isEmpty() || (nextLabels == tabLabels && !force)) return

        val selectedLabel = selectedFunctionTab
        // When a probing cup is on tab 0 and a new first tab appears, that new tab gets the focus.
        // For example, [schedule, players, teams] becomes [standings, schedule, players, teams],
        // and index 0 (standings) is shown instead of schedule at index 1.
        val preserveSpotlight = shouldProbeFootballOptionalTabs() &&
            currentTabIndex == 0 &&
            tabLabels.firstOrNull() != nextLabels.firstOrNull() &&
            selectedLabel != null &&
            nextLabels.contains(selectedLabel)
        tabLabels = nextLabels
        val version = ++functionRenderVersion
        attachedBinding.root.post {
            // Skip stale renders: the view was replaced or a newer refresh was scheduled.
            if (!isAdded || bindingOrNull() !== attachedBinding || version != functionRenderVersion) return@post
            setupFunctionTabs()
            val targetIndex = if (preserveSpotlight) {
                0
            } else {
                // Uses the selected label's new index first. Otherwise NBA falls back to 0 and
                // others clamp the old index, so -1 becomes 0.
                selectedLabel?.let(tabLabels::indexOf)?.takeIf { it >= 0 }
                    ?: if (shouldProbeBasketballPlayoffs()) 0 else currentTabIndex.coerceIn(0, tabLabels.lastIndex)
            }
            // Reset so the switch below always runs, on top of the force flag.
            currentTabIndex = -1
            switchFunctionTab(targetIndex, force = true)
        }
    }

    private fun hasStandingsRows(data: JsonElement?): Boolean {
        val root = data as? JsonObject ?: return false
        // Tables may sit under "results" or at the top level. Any table with a non-empty "rows"
        // array counts.
        val tables = (root["results"] as? JsonObject ?: root)["tables"] as? JsonArray ?: return false
        return tables.any { table -> ((table as? JsonObject)?.get("rows") as? JsonArray)?.isNotEmpty() == true }
    }

    private fun hasBracketTies(data: JsonElement?): Boolean {
        val root = data as? JsonObject ?: return false
        val stages = root["stages"] as? JsonArray ?: return false
        return stages.any { stage ->
            val ties = (stage as? JsonObject)?.get("ties") as? JsonArray ?: return@any false
            // A tie counts only if it has a positive team id or a non-blank team name, so empty
            // placeholder ties are ignored.
            ties.any { tie ->
                val obj = tie as? JsonObject ?: return@any false
                obj.intField("team1_id") > 0 ||
                    obj.intField("team2_id") > 0 ||
                    obj.textField("team1_name").isNotBlank() ||
                    obj.textField("team2_name").isNotBlank()
            }
        }
    }

    private fun hasMainStageMatches(data: JsonElement?): Boolean {
        val matches = data as? JsonArray ?: return false
        // A match counts if its round has a positive group_num or a main-stage keyword. Matches
        // without a "round" object never count.
        return matches.any { match ->
            val obj = match as? JsonObject ?: return@any false
            val round = obj["round"] as? JsonObject ?: return@any false
            if (round.intField("group_num") > 0) return@any true
            val stage = round.stageNameOf()
            MAIN_STAGE_KEYWORDS.any { keyword -> stage.contains(keyword, ignoreCase = true) }
        }
    }

    private fun hasKnockoutMatches(data: JsonElement?): Boolean {
        val matches = data as? JsonArray ?: return false
        return matches.any { match ->
            val obj = match as? JsonObject ?: return@any false
            val round = obj["round"] as? JsonObject
            // Group matches never count as knockout. A missing round gives an empty stage name,
            // which matches no keyword.
            if ((round?.intField("group_num") ?: 0) > 0) return@any false
            val stage = round.stageNameOf()
            val isThirdPlace = THIRD_PLACE_KEYWORDS.any { keyword -> stage.contains(keyword, ignoreCase = true) }
            !isThirdPlace && KNOCKOUT_KEYWORDS.any { keyword -> stage.contains(keyword, ignoreCase = true) }
        }
    }

    private fun createFragmentForTab(label: String): Fragment {
        val seasonId = resolveSeasonIdForTab(label)
        // The playoff label reuses KStandingsFragment with an extra flag that is true for
        // basketball. Unknown labels also open standings.
        return when (label) {
            "赛程" -> KLeagueScheduleFragment.newInstance(competitionId, seasonId, sport)
            "积分" -> KStandingsFragment.newInstance(competitionId, seasonId, sport)
            "季后赛" -> KStandingsFragment.newInstance(
                competitionId,
                seasonId,
                sport,
                sport == "basketball"
            )
            "球员榜" -> KPlayerRankingFragment.newInstance(competitionId, seasonId, sport)
            "球队榜" -> KTeamRankingFragment.newInstance(competitionId, seasonId, sport)
            "淘汰赛" -> KBracketFragment.newInstance(competitionId, seasonId)
            else -> KStandingsFragment.newInstance(competitionId, seasonId, sport)
        }
    }

    // World cup style competitions load their tabs without a season filter.
    private fun resolveSeasonIdForTab(label: String): Int {
        // Current-season-only mode always uses the resolved season, including for ids in
        // WORLD_CUP_COMPETITION_IDS.
        if (currentSeasonOnly) return currentSeasonId
        if (sport == "football" &&
            WORLD_CUP_COMPETITION_IDS.contains(competitionId) &&
            tabLabels.contains(label)
        ) return 0
        return currentSeasonId
    }

    private fun switchFunctionTab(index: Int, force: Boolean = false) {
        // The caller must pass an index within tabLabels. The label is stored so later tab
        // rebuilds can find it again.
        if (currentSeasonOnly && currentSeasonId <= 0) return
        if (!force && index == currentTabIndex) return
        currentTabIndex = index
        selectedFunctionTab = tabLabels[index]

        val selectedColor = ContextCompat.getColor(requireContext(), ResourceIds.Color2.color_4CC0FF)
        val normalColor = ContextCompat.getColor(requireContext(), ResourceIds.Color2.mine_title)
        // Every tab view is restyled, because the previous highlight could be at any position.
        tabViews.forEachIndexed { i, tv ->
            tv.setTextColor(if (i == index) selectedColor else normalColor)
            tv.paint.isFakeBoldText = i == index
            tv.invalidate()
        }

        val fragment = createFragmentForTab(tabLabels[index])
        // replace removes whatever child fragment is in flContent. The commit runs asynchronously.
        childFragmentManager.beginTransaction()
            .replace(R.id.flContent, fragment)
            .commit()
    }

    /**
     * The result is truncated. For example, 12 at density 2.75 gives 33.
     */
    private fun dp(value: Int): Int = (value * resources.displayMetrics.density).toInt()

    private fun JsonObject.intField(name: String): Int {
        val primitive = this[name]?.jsonPrimitive ?: return 0
        // Accepts JSON numbers or numeric strings, so "7" gives 7. A missing, null or non-numeric
        // value gives 0.
        return primitive.intOrNull ?: primitive.contentOrNull?.toIntOrNull() ?: 0
    }

    private fun JsonObject.textField(name: String): String {
        // Trimmed text. A missing or JSON null value gives an empty string.
        return this[name]?.jsonPrimitive?.contentOrNull?.trim().orEmpty()
    }

    /**
     * The receiver may be null, and then the result is empty. Otherwise the first non-blank field
     * wins, in the order listed.
     */
    private fun JsonObject?.stageNameOf(): String {
        return firstNonBlank(
            this?.textField("stage_name"),
            this?.textField("round_name"),
            this?.textField("name_zh"),
            this?.textField("name"),
            this?.textField("stage")
        )
    }

    private fun firstNonBlank(vararg values: String?): String {
        return values.firstOrNull { !it.isNullOrBlank() }.orEmpty()
    }
}
