/*
 * Shows one basketball match list for a single scene (all, live, follow, schedule or result) and
 * keeps it current while the page is visible. Lists come from the view model's matchList, are
 * narrowed by search text and the hot-competition filter, sorted by match status, diffed against
 * the previous render and bound into card rows. A per-fragment render version invalidates
 * background diffs and posted scroll restores whenever a newer render starts or the view is
 * destroyed. Score changes between renders are tracked by match id so freshly bound rows can pulse
 * totals and flash the scoring side. A self-reposting ticker drives silent refreshes, and the
 * header, filter button and status bar of parent fragments are kept in step with scrolling.
 */
package com.cynoza.qkyz.screen.event

import android.animation.ValueAnimator
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ImageSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.drake.brv.BindingAdapter
import com.drake.brv.utils.linear
import com.drake.brv.utils.setup
import com.cynoza.qkyz.R
import com.cynoza.qkyz.binding.KFragmentBasketballSceneBinding
import com.cynoza.qkyz.binding.KItemBasketballMatchBinding
import com.cynoza.qkyz.binding.KPopupMatchLiveFilterBinding
import com.cynoza.qkyz.foundation.base.KShyBaseFragment
import com.cynoza.qkyz.foundation.support.KDatePickerHelper
import com.cynoza.qkyz.foundation.support.click
import com.cynoza.qkyz.foundation.support.gone
import com.cynoza.qkyz.foundation.support.invisible
import com.cynoza.qkyz.foundation.support.showToast
import com.cynoza.qkyz.foundation.support.visible
import com.cynoza.qkyz.foundation.support.visibleOrGone
import com.cynoza.qkyz.presentation.KMatchListViewModel
import com.cynoza.qkyz.screen.login.KRegistrationLoginGate
import com.dorvetor.qyty.data.MatchAlarmScheduler
import com.dorvetor.qyty.data.MatchDisplaySettingStore
import com.dorvetor.qyty.data.MatchFollowStore
import com.dorvetor.qyty.data.MatchItem
import com.dorvetor.qyty.data.MatchScene
import com.dorvetor.qyty.data.MatchSport
import com.dorvetor.qyty.data.expiredNotStartedReason
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.MatchEventTracker
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.LinkedHashMap
import java.util.LinkedHashSet
import java.util.Locale

/**
 * Holds no list data of its own beyond the last rendered source and a score snapshot; everything
 * else is derived per render from those plus the scene, date offset, search text and filter mode.
 */
class KBasketballSceneFragment : KShyBaseFragment<KMatchListViewModel, KFragmentBasketballSceneBinding>() {
    /** Returns the view binding, or null while it is not available. */
    fun bindingOrNull(): KFragmentBasketballSceneBinding? = try {
        binding
    } catch (e: Throwable) {
        null
    }

    /**
     * Remembers which row was first on screen, by its buildItemKey key, and how many pixels its
     * top sat below the list's top padding, so the same row can be put back in place after the
     * models are swapped.
     */
    data class ScrollAnchor(val key: String, val offset: Int)

    /**
     * Set once in onCreate from the fragment arguments and never changed, so every scene check in
     * this class gives a stable answer for the fragment's lifetime.
     */
    private lateinit var scene: MatchScene
    /**
     * Day offset from today that is sent to loadMatches; kept within 0..30 for the schedule scene
     * and -30..0 for the result scene by every path that sets it.
     */
    private var dateOffsetDays: Int = 0
    /**
     * Offset of the first of the seven date cells; the cell at index i shows day weekStartDays +
     * i.
     */
    private var weekStartDays: Int = 0
    /**
     * Last collapsed state sent to the parent header; used both to skip repeat dispatches and as
     * the current side of the collapse hysteresis.
     */
    private var headerCollapsedDispatched: Boolean = false
    private var liveFilterMode: Int = LIVE_FILTER_ALL
    private var statusTicker: Runnable? = null
    /**
     * Bumped before each render and in onDestroyView; async work captures it and gives up if it
     * has changed by the time it runs.
     */
    internal var listRenderVersion: Long = 0L
    private var listDiffJob: Job? = null
    /**
     * The unfiltered list from the latest matchList emission, kept so a search or filter change
     * can re-render without reloading.
     */
    private var latestRenderSource: List<MatchItem> = emptyList()
    private var searchQuery: String = ""
    private var liveFilterPopup: PopupWindow? = null
    private var liveFilterHeaderPinned: Boolean = false
    private var liveFilterMarginAnimator: ValueAnimator? = null
    /**
     * -1 means not captured yet; the first call of updateLiveFilterFloatBottom stores the layout's
     * own bottom margin here and all later targets are computed from it.
     */
    private var liveFilterBaseBottomMargin: Int = -1

    private val previousScoreMap = LinkedHashMap<String, Pair<Int, Int>>() // first = home, second = away
    /**
     * Ids whose total score differs from the previous render; read while rows are bound and
     * cleared again by the next diff or shortly after.
     */
    private val scoreChangedIds = LinkedHashSet<String>()
    /**
     * Ids where the home total rose; a match lands here or in awayGoalIds, never both, because the
     * home side is checked first.
     */
    private val homeGoalIds = LinkedHashSet<String>()
    private val awayGoalIds = LinkedHashSet<String>()
    /**
     * Resolved lazily on first use, so it needs an attached context at that moment; row binding is
     * the first reader, and leagueColor indexes it by a modulo of its size.
     */
    val leagueColors: IntArray by lazy {
        intArrayOf(
            ContextCompat.getColor(requireContext(), R.color.league_color_0),
            ContextCompat.getColor(requireContext(), R.color.league_color_1),
            ContextCompat.getColor(requireContext(), R.color.league_color_2),
            ContextCompat.getColor(requireContext(), R.color.league_color_3),
            ContextCompat.getColor(requireContext(), R.color.league_color_4),
            ContextCompat.getColor(requireContext(), R.color.league_color_5),
            ContextCompat.getColor(requireContext(), R.color.league_color_6),
            ContextCompat.getColor(requireContext(), R.color.league_color_7),
            ContextCompat.getColor(requireContext(), R.color.league_color_8),
            ContextCompat.getColor(requireContext(), R.color.league_color_9)
        )
    }

    companion object {
        const val ARG_SCENE = "arg_scene"
        const val LIVE_FILTER_ALL = 0
        const val LIVE_FILTER_HOT = 1
        const val DAY_MILLIS = 24L * 60L * 60L * 1000L
        const val PARENT_HEADER_VISIBLE_OFFSET_DP = 56
        const val HEADER_COLLAPSE_THRESHOLD_DP = 44
        const val HEADER_EXPAND_THRESHOLD_DP = 4
        const val LIVE_FILTER_MARGIN_ANIM_MS = 130L
        const val POLL_ALL_INTERVAL_MS = 60_000L
        const val POLL_LIVE_INTERVAL_MS = 30_000L

        /**
         * The scene travels as its enum ordinal; onCreate turns it back into a MatchScene.
         */
        fun newInstance(scene: MatchScene): KBasketballSceneFragment = KBasketballSceneFragment().apply {
            arguments = Bundle().apply {
                putInt(ARG_SCENE, scene.ordinal)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing argument bundle or key reads as 0, and an ordinal outside the enum's range
        // falls back to ALL below.
        val sceneIndex = arguments?.getInt(ARG_SCENE, 0) ?: 0
        scene = MatchScene.entries.getOrElse(sceneIndex) { MatchScene.ALL }
        dateOffsetDays = 0
        // The result scene starts its date strip at six days ago so the last cell is today; the
        // schedule scene starts with today in the first cell.
        weekStartDays = if (scene == MatchScene.RESULT) -6 else 0
    }

    override fun initView(binding: KFragmentBasketballSceneBinding) {
        // Called first so the RecyclerView has its BindingAdapter before the scroll listener and
        // any render touch it.
        getMatchAdapter()
        setupHeaderCollapseOnScroll()
        setupLiveFilter()
        // Only the schedule and result scenes have a day picker; the others load without a date
        // choice.
        val showDateFilter = isScene(MatchScene.SCHEDULE) || isScene(MatchScene.RESULT)
        binding.layoutDateFilter.visibility = if (showDateFilter) View.VISIBLE else View.GONE
        if (showDateFilter) {
            setupDateFilter()
            updateWeekDateViews()
        }
        binding.page.onRefresh {
            refreshList()
        }
        // Only the all-matches scene pages; other scenes load one complete list per refresh.
        if (scene == MatchScene.ALL) {
            binding.page.setEnableLoadMore(true)
            binding.page.onLoadMore {
                viewModel.loadMoreAllMatches()
            }
        }
    }

    override fun initData() {
        // Pushes the current search text and hot flag to the view model before the first load so
        // its filter state matches this fragment's.
        viewModel.setDisplayFilter(searchQuery, liveFilterMode == LIVE_FILTER_HOT)
        viewModel.loadHotCompetitionFilter()
        refreshList()
    }

    override fun initObserve() {
        viewModel.matchList.observe(viewLifecycleOwner) { list ->
            val binding = bindingOrNull() ?: return@observe
            // The follow scene keeps only matches currently in the local follow store and regroups
            // them with date and status headers; other scenes render the list as emitted.
            val source = if (scene == MatchScene.FOLLOW) {
                buildFollowSortedList(list.filter { MatchFollowStore.isFollowed(MatchSport.BASKETBALL, it.matchId) })
            } else {
                list
            }
            // Stored before filtering so later search or filter changes can be reapplied to the
            // full source.
            latestRenderSource = source
            val filtered = applyDisplayFilters(source)
            binding.page.finishRefresh()
            // Runs before renderMatchList so the change sets are already filled when the new rows
            // are bound.
            computeBasketballScoreDiffs(filtered)
            renderMatchList(filtered)
            if (filtered.isEmpty()) {
                binding.page.showEmpty()
            } else {
                binding.page.showContent()
            }
            if (scoreChangedIds.isNotEmpty() || homeGoalIds.isNotEmpty() || awayGoalIds.isNotEmpty()) {
                // Keep the score highlight marks long enough for the bound rows to animate.
                binding.rvMatches.postDelayed({
                    scoreChangedIds.clear()
                    homeGoalIds.clear()
                    awayGoalIds.clear()
                }, 1200L)
            }
        }
        viewModel.errorMsg.observe(viewLifecycleOwner) {
            val binding = bindingOrNull() ?: return@observe
            binding.page.finishRefresh()
            binding.page.finishLoadMore(0, false, false)
        }
        viewModel.listLoadFailed.observe(viewLifecycleOwner) { failed ->
            if (failed) {
                bindingOrNull()?.page?.showError()
            }
        }
        viewModel.hotCompetitionFilter.observe(viewLifecycleOwner) {
            if (bindingOrNull() == null) return@observe
            // A new hot-competition set only changes what is shown when the hot filter is active;
            // no toast here because this is a background update.
            if (liveFilterMode == LIVE_FILTER_HOT) {
                renderCurrentFilteredList(showHotEmptyToast = false)
            }
        }
        if (scene == MatchScene.ALL) {
            viewModel.hasMore.observe(viewLifecycleOwner) { hasMore ->
                val binding = bindingOrNull() ?: return@observe
                // The last argument is true unless hasMore is exactly true, so a null value counts
                // the same as no more pages.
                binding.page.finishLoadMore(0, true, hasMore != true)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        updateLiveFilterButton()
        // Rebinding every row picks up follow-state and display-setting changes made while the
        // page was away.
        getMatchAdapter().notifyDataSetChanged()
        // Dropping the score snapshot means scores that moved while paused are not animated on the
        // first render after return.
        previousScoreMap.clear()
        startActiveUpdates()
        reapplyEventStatusBar()
    }

    override fun onPause() {
        stopActiveUpdates()
        stopVisibleBlinkAnimations()
        super.onPause()
    }

    override fun onDestroyView() {
        // Invalidates any diff still running and any posted scroll restore, since both check this
        // counter before touching the view.
        listRenderVersion++
        listDiffJob?.cancel()
        listDiffJob = null
        liveFilterPopup?.dismiss()
        liveFilterPopup = null
        liveFilterMarginAnimator?.cancel()
        liveFilterMarginAnimator = null
        stopActiveUpdates()
        super.onDestroyView()
    }

    fun refreshFromParent() {
        // Only the follow scene reloads on request from the parent, and only while its view
        // exists.
        if (scene == MatchScene.FOLLOW && view != null && isAdded) {
            refreshList()
        }
    }

    fun scrollToTop() {
        val binding = bindingOrNull() ?: return
        binding.rvMatches.stopScroll()
        binding.rvMatches.scrollToPosition(0)
        // Tells the parent header to expand, since the list is back at the top.
        dispatchParentHeaderCollapse(false)
    }

    fun canScrollUp(): Boolean {
        val binding = bindingOrNull() ?: return false
        return binding.rvMatches.canScrollVertically(-1)
    }

    fun setSearchQuery(query: String) {
        val normalized = query.replace(query, query)
        if (searchQuery == normalized) return
        searchQuery = normalized
        if (bindingOrNull() == null || !isAdded) return
        // Clearing the score state keeps rows that reappear after a search change from being
        // flagged as scored.
        previousScoreMap.clear()
        scoreChangedIds.clear()
        homeGoalIds.clear()
        awayGoalIds.clear()
        renderCurrentFilteredList(showHotEmptyToast = false)
    }

    fun setParentHeaderPinned(pinned: Boolean) {
        if (view == null) return
        liveFilterHeaderPinned = pinned
        // An unpinned parent header adds extra bottom margin to the floating filter button; see
        // updateLiveFilterFloatBottom.
        updateLiveFilterFloatBottom(animate = true)
    }

    fun showCompetitionFilter(anchor: View) {
        showLiveFilterPopup(anchor)
    }

    fun applyDisplayFilters(list: List<MatchItem>): List<MatchItem> {
        // Search runs first, then the hot filter, then status sorting; the sort only reorders in
        // the all scene.
        return sortAllSceneMatches(applyLiveFilter(applySearchFilter(list)))
    }

    fun sortAllSceneMatches(list: List<MatchItem>): List<MatchItem> {
        // Other scenes keep their incoming order, and lists with fewer than two items have nothing
        // to sort.
        if (scene != MatchScene.ALL || list.size < 2) return list
        val liveList = mutableListOf<MatchItem>()
        val sectionList = mutableListOf<MatchItem>()
        val liveUnknownList = mutableListOf<MatchItem>()
        val finishedList = mutableListOf<MatchItem>()
        val expiredList = mutableListOf<MatchItem>()
        list.forEach { item ->
            when (classifyMatchStatus(item)) {
                0 -> liveList.add(item)
                1 -> sectionList.add(item)
                2 -> finishedList.add(item)
                4 -> expiredList.add(item)
                else -> liveUnknownList.add(item)
            }
        }
        // Final order is live, not started, category 3, finished newest first, then expired; every
        // bucket but finished is oldest first.
        return liveList.sortedWith(matchTimeAscComparator()) +
            sectionList.sortedWith(matchTimeAscComparator()) +
            liveUnknownList.sortedWith(matchTimeAscComparator()) +
            finishedList.sortedWith(matchTimeDescComparator()) +
            expiredList.sortedWith(matchTimeAscComparator())
    }

    /**
     * Ties on time fall back to matchId so equal-time matches keep a stable order between renders.
     */
    fun matchTimeAscComparator(): Comparator<MatchItem> =
        compareBy<MatchItem> { sortTimestamp(it) }.thenBy { it.matchId }

    fun matchTimeDescComparator(): Comparator<MatchItem> =
        compareByDescending<MatchItem> { sortTimestamp(it) }.thenBy { it.matchId }

    fun buildFollowSortedList(list: List<MatchItem>): List<MatchItem> {
        // Headers are reset first because the same item objects may still carry headers from an
        // earlier pass.
        list.forEach { it.sectionHeader = "" }
        val liveFollows = list.filter { classifyMatchStatus(it) == 0 }
            .sortedBy { it.matchTimestamp }
        val liveSection = list.filter { classifyMatchStatus(it) == 1 }
            .sortedBy { it.matchTimestamp }
        val liveUnknown = list.filter { classifyMatchStatus(it) == 3 }
            .sortedBy { it.matchTimestamp }
        val finished = list.filter { classifyMatchStatus(it) == 2 }
            .sortedBy { it.matchTimestamp }
        val expired = list.filter { classifyMatchStatus(it) == 4 }
            .sortedBy { it.matchTimestamp }
        val result = mutableListOf<MatchItem>()
        result.addAll(liveFollows)
        if (liveSection.isNotEmpty()) {
            // Built from the default locale, so both the date part and the weekday name follow the
            // device settings.
            val fmt = SimpleDateFormat("yyyy/MM/dd EEEE", Locale.getDefault())
            var lastHeader = ""
            liveSection.forEach { item ->
                val dateStr = if (item.matchTimestamp > 0L) fmt.format(Date(item.matchTimestamp * 1000L)) else ""
                if (dateStr.isNotBlank() && dateStr != lastHeader) {
                    item.sectionHeader = dateStr
                    lastHeader = dateStr
                }
                result.add(item)
            }
        }
        if (liveUnknown.isNotEmpty()) {
            // Only the first item of each of these two groups carries the fixed group header, so
            // the label appears once above the group.
            liveUnknown.first().sectionHeader = "已推迟"
            result.addAll(liveUnknown)
        }
        if (finished.isNotEmpty()) {
            finished.first().sectionHeader = "已结束"
            result.addAll(finished)
        }
        result.addAll(expired)
        return result
    }

    /** 0 live, 1 not started, 2 finished or cancelled, 3 postponed or interrupted, 4 expired before start. */
    fun classifyMatchStatus(item: MatchItem): Int {
        // Checks run in a fixed order and the first match wins: an expiry reason beats everything,
        // finished and cancel keywords beat the not-started keyword, and a status matching no
        // keyword at all counts as 0.
        val status = item.status.trim()
        if (item.expiredNotStartedReason().isNotBlank()) return 4
        if (isBasketballFinishedStatus(status) || status.contains("取消") || status.contains("腰斩")) return 2
        if (status.contains("未")) return 1
        if (status.contains("推迟") || status.contains("延期") ||
            status.contains("待定") || status.contains("中断") || status.contains("异常")
        ) return 3
        return 0
    }

    fun sortTimestamp(item: MatchItem): Long {
        // A positive timestamp is used as is; otherwise the "HH:mm" text becomes minutes since
        // midnight, for example "21:30" gives 21*60+30 = 1290, and missing or non-numeric parts
        // count as 0.
        if (item.matchTimestamp > 0L) return item.matchTimestamp
        val timeParts = item.time.split(":")
        val hour = timeParts.getOrNull(0)?.toIntOrNull() ?: 0
        val minute = timeParts.getOrNull(1)?.toIntOrNull() ?: 0
        return hour * 60L + minute
    }

    fun applySearchFilter(list: List<MatchItem>): List<MatchItem> {
        val query = searchQuery.trim()
        if (query.isBlank()) return list
        // Both the query and the three searched fields are upper-cased in the same locale, making
        // the substring match case-insensitive.
        val normalized = query.uppercase(Locale.getDefault())
        return list.filter { item ->
            item.league.uppercase(Locale.getDefault()).contains(normalized) ||
                item.homeTeam.uppercase(Locale.getDefault()).contains(normalized) ||
                item.awayTeam.uppercase(Locale.getDefault()).contains(normalized)
        }
    }

    fun getMatchAdapter(): BindingAdapter {
        val recyclerView = binding.rvMatches
        // Reuses the adapter already on the RecyclerView; setup runs only the first time, so the
        // onBind block below is registered once.
        return recyclerView.adapter as? BindingAdapter
            ?: recyclerView.linear().setup {
                addType<MatchItem>(R.layout.item_basketball_match)
                onBind {
                    val model = getModel<MatchItem>()
                    val itemBinding = getBinding<KItemBasketballMatchBinding>()
                    val cardUi = KMatchCardUi.INSTANCE
                    KMatchCardUi.apply(itemBinding.root, itemBinding.layoutBasketCard)
                    if (!model.sectionHeader.isBlank()) {
                        itemBinding.tvSectionHeader.text = model.sectionHeader
                        itemBinding.tvSectionHeader.visible()
                    } else {
                        itemBinding.tvSectionHeader.gone()
                    }
                    // A row with no competition id gets its color from the league name instead, so
                    // the same league keeps the same color.
                    val leagueColor = leagueColor(model.competitionId, model.league)
                    itemBinding.tvBasketLeague.text = model.league
                    itemBinding.tvBasketLeague.setTextColor(leagueColor)
                    itemBinding.vBasketLeagueBar.backgroundTintList = ColorStateList.valueOf(leagueColor)
                    itemBinding.tvBasketTime.text = model.time
                    // When the match expired before starting, the expiry reason is shown in place
                    // of the raw status text.
                    val expiredReason = model.expiredNotStartedReason()
                    itemBinding.tvBasketStatus.text = if (expiredReason.isBlank()) model.status else expiredReason
                    itemBinding.tvBasketHot.text = model.hotValue
                    itemBinding.tvBasketHomeTeam.text = model.homeTeam
                    itemBinding.tvBasketAwayTeam.text = model.awayTeam
                    itemBinding.tvBasketHomeTag.text = model.homeTag
                    itemBinding.tvBasketAwayTag.text = model.awayTag
                    // Rank tags need both the global display setting and a non-blank tag;
                    // otherwise they are removed from layout.
                    val showTeamRank = MatchDisplaySettingStore.showTeamRank
                    itemBinding.tvBasketHomeTag.visibility =
                        if (showTeamRank && !model.homeTag.isBlank()) View.VISIBLE else View.GONE
                    itemBinding.tvBasketAwayTag.visibility =
                        if (showTeamRank && !model.awayTag.isBlank()) View.VISIBLE else View.GONE
                    itemBinding.bindFollowAction(model)
                    bindLiveMeta(
                        itemBinding.layoutMatchMeta,
                        itemBinding.layoutAnchorLiveStrip,
                        itemBinding.layoutAnchorAvatarStack,
                        itemBinding.layoutWatchCount,
                        itemBinding.tvWatchCount,
                        model
                    )
                    // Rows are recycled, so the hidden branch clears every score view rather than
                    // leaving a previous match's numbers behind.
                    if (shouldHideBasketballScore(model)) {
                        itemBinding.clearBasketballScore()
                    } else {
                        itemBinding.bindQuarterScores(model)
                        itemBinding.tvBasketHomeTotal.visible()
                        itemBinding.tvBasketAwayTotal.visible()
                        itemBinding.tvBasketHomeTotal.text = model.homeTotalScore
                        itemBinding.tvBasketAwayTotal.text = model.awayTotalScore
                        itemBinding.tvBasketExtra.text = model.extra
                        val hasExtra = !model.extra.isBlank()
                        itemBinding.vBasketExtraDivider.visibleOrGone(hasExtra)
                        itemBinding.tvBasketExtra.visibleOrGone(hasExtra)
                    }
                    itemBinding.applyBasketballRealtimeEffects(model)
                    // Scene-specific redesigned layouts are applied after the base bind so they
                    // can override what was just set.
                    if (scene == MatchScene.SCHEDULE && KMatchCardUi.isScheduleRedesignEnabled(itemBinding.root)) {
                        KMatchCardUi.applyBasketballSchedule(itemBinding)
                    } else if (scene == MatchScene.LIVE && KMatchCardUi.isLiveRedesignEnabled(itemBinding.root)) {
                        KMatchCardUi.applyBasketballLive(itemBinding)
                    }
                    // Tracks the click before opening the detail screen for this row's model.
                    itemView.click {
                        val sceneName = scene.name.lowercase(Locale.ROOT)
                        MatchEventTracker.trackMatchClick(
                            "BasketballSceneFragment",
                            "basketball_$sceneName",
                            "basketball",
                            model
                        )
                        KBasketballDetailActivity.start(requireContext(), model)
                    }
                }
            }
    }

    fun setupHeaderCollapseOnScroll() {
        // Every scroll step re-evaluates the parent header state, passing the vertical delta for
        // the direction checks.
        binding.rvMatches.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                updateParentHeaderCollapse(recyclerView, dy)
            }
        })
        // Posted so the first evaluation runs after layout, when the first visible row and its top
        // are known.
        binding.rvMatches.post {
            bindingOrNull()?.let { updateParentHeaderCollapse(it.rvMatches, 0) }
        }
    }

    fun updateParentHeaderCollapse(recyclerView: RecyclerView, dy: Int) {
        dispatchParentHeaderCollapse(shouldCollapseParentHeader(recyclerView, dy))
    }

    fun dispatchParentHeaderCollapse(collapsed: Boolean) {
        // Skips repeat values so the parent only hears about real changes.
        if (headerCollapsedDispatched == collapsed) return
        headerCollapsedDispatched = collapsed
        (parentFragment?.parentFragment as? KEventPageFragment)?.setSportsHeaderCollapsed(collapsed)
    }

    fun shouldCollapseParentHeader(recyclerView: RecyclerView, dy: Int): Boolean {
        // Without a linear layout manager or a visible row the current state is kept.
        val layoutManager = recyclerView.layoutManager as? LinearLayoutManager ?: return headerCollapsedDispatched
        val firstPos = layoutManager.findFirstVisibleItemPosition()
        if (firstPos == RecyclerView.NO_POSITION) return headerCollapsedDispatched
        val firstView = layoutManager.findViewByPosition(firstPos)
        val firstTop = firstView?.top ?: recyclerView.paddingTop
        // Once the first row has scrolled off, the offset is forced just past the collapse
        // threshold; otherwise it is how far the first row's top has moved above the padding.
        val paddingOffset = if (firstPos > 0) {
            dp(HEADER_COLLAPSE_THRESHOLD_DP) + 1
        } else {
            (recyclerView.paddingTop - firstTop).coerceAtLeast(0)
        }
        // Hysteresis: when collapsed it stays collapsed unless scrolling up and expands only when
        // the offset falls to 4dp or less; when expanded it collapses only when scrolling down
        // past 44dp. At density 2 those are 8px and 88px.
        return if (headerCollapsedDispatched) {
            if (dy >= 0) return true
            paddingOffset > dp(HEADER_EXPAND_THRESHOLD_DP)
        } else {
            dy > 0 && paddingOffset > dp(HEADER_COLLAPSE_THRESHOLD_DP)
        }
    }

    fun setupLiveFilter() {
        // With the feature off the floating button is hidden and nothing else is wired.
        if (!resources.getBoolean(R.bool.event_competition_filter_enabled)) {
            binding.tvLiveFilterFloat.visibility = View.GONE
            return
        }
        // The floating button is hidden in the follow scene and when the filter lives in the scene
        // header instead.
        binding.tvLiveFilterFloat.visibleOrGone(
            !isScene(MatchScene.FOLLOW) &&
                !resources.getBoolean(R.bool.event_competition_filter_in_scene_header)
        )
        if (isScene(MatchScene.FOLLOW)) return
        updateLiveFilterFloatBottom(animate = false)
        updateLiveFilterButton()
        binding.tvLiveFilterFloat.click { showLiveFilterPopup() }
    }

    fun updateLiveFilterFloatBottom(animate: Boolean) {
        // In inline mode the button's position is left to the layout.
        if (resources.getBoolean(R.bool.event_competition_filter_inline)) return
        val filterView = binding.tvLiveFilterFloat
        val params = filterView.layoutParams as? ViewGroup.MarginLayoutParams ?: return
        // Captured once, before any change, so repeat calls never stack the header offset on top
        // of itself.
        if (liveFilterBaseBottomMargin < 0) {
            liveFilterBaseBottomMargin = params.bottomMargin
        }
        // An unpinned header adds 56dp; at density 3 that is 168px more bottom margin.
        val headerOffset = if (liveFilterHeaderPinned) 0 else dp(PARENT_HEADER_VISIBLE_OFFSET_DP)
        val targetMargin = liveFilterBaseBottomMargin + headerOffset
        if (params.bottomMargin == targetMargin) return
        // Cancels a running animation so two animators never fight over the same margin.
        liveFilterMarginAnimator?.cancel()
        if (!animate) {
            params.bottomMargin = targetMargin
            filterView.layoutParams = params
            return
        }
        val animator = ValueAnimator.ofInt(params.bottomMargin, targetMargin).apply {
            duration = LIVE_FILTER_MARGIN_ANIM_MS
            interpolator = DecelerateInterpolator(1.6f)
            // Reads the live layout params on each frame rather than the ones captured above.
            addUpdateListener { valueAnimator ->
                val currentParams = filterView.layoutParams as? ViewGroup.MarginLayoutParams
                    ?: return@addUpdateListener
                currentParams.bottomMargin = valueAnimator.animatedValue as Int
                filterView.layoutParams = currentParams
            }
            start()
        }
        liveFilterMarginAnimator = animator
    }

    fun renderCurrentFilteredList(showHotEmptyToast: Boolean) {
        val binding = bindingOrNull() ?: return
        // Keeps the view model's filter state in step with what is rendered here.
        viewModel.setDisplayFilter(searchQuery, liveFilterMode == LIVE_FILTER_HOT)
        val filtered = applyDisplayFilters(latestRenderSource)
        renderMatchList(filtered)
        val refreshWidget = binding.page
        if (filtered.isNotEmpty()) {
            refreshWidget.showContent()
        } else {
            refreshWidget.showEmpty()
            // The toast is only shown when asked for, when there was data before filtering and
            // when the view model confirms the hot set really gives nothing.
            if (showHotEmptyToast && latestRenderSource.isNotEmpty() && viewModel.canConfirmHotFilterEmpty()) {
                getString(R.string.match_live_filter_popular_empty).showToast()
            }
        }
    }

    fun applyLiveFilter(list: List<MatchItem>): List<MatchItem> {
        if (isScene(MatchScene.FOLLOW)) return list
        // The follow scene ignores the mode; in hot mode only matches in the hot competition set
        // remain.
        return when (liveFilterMode) {
            LIVE_FILTER_ALL -> list
            else -> list.filter { isPopularLiveMatch(it) }
        }
    }

    fun isPopularLiveMatch(item: MatchItem): Boolean {
        // If the hot competition set has not loaded yet, the value is null and no match passes.
        return viewModel.hotCompetitionFilter.value?.contains(MatchSport.BASKETBALL, item) == true
    }

    fun showLiveFilterPopup(anchor: View? = null) {
        if (!isAdded || view == null) return
        // Only one popup is kept; an open one is closed before a new one is built.
        liveFilterPopup?.dismiss()
        val popupBinding = KPopupMatchLiveFilterBinding.inflate(LayoutInflater.from(requireContext()))
        bindLiveFilterOption(popupBinding.tvFilterAll, LIVE_FILTER_ALL, liveFilterMode == LIVE_FILTER_ALL)
        bindLiveFilterOption(popupBinding.tvFilterHot, LIVE_FILTER_HOT, liveFilterMode == LIVE_FILTER_HOT)

        // The last constructor argument makes the popup focusable so it can take touches and be
        // closed from outside.
        val popup = PopupWindow(
            popupBinding.root,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            true
        ).apply {
            isOutsideTouchable = true
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            elevation = dp(8).toFloat()
        }
        popupBinding.tvFilterAll.click {
            selectLiveFilter(LIVE_FILTER_ALL)
            popup.dismiss()
        }
        popupBinding.tvFilterHot.click {
            selectLiveFilter(LIVE_FILTER_HOT)
            popup.dismiss()
        }
        popupBinding.ivFilterSearch.click {
            popup.dismiss()
            (parentFragment as? KBasketballMatchFragment)?.openSearchFromFilter()
        }
        liveFilterPopup = popup
        // With an attached anchor the popup drops down from it; otherwise it is placed near the
        // bottom centre of this fragment's root, 92dp up.
        if (anchor != null && anchor.isAttachedToWindow) {
            popup.showAsDropDown(anchor, 0, dp(4), Gravity.END)
        } else {
            popup.showAtLocation(binding.root, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, 0, dp(92))
        }
    }

    fun bindLiveFilterOption(textView: TextView, mode: Int, selected: Boolean) {
        // Clears compound drawables because the hot icon is carried inside the label text as a
        // span.
        textView.setBackgroundResource(if (selected) R.drawable.bg_match_live_filter_option_selected else 0)
        textView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
        textView.compoundDrawablePadding = 0
        textView.text = liveFilterLabel(mode, selected)
        textView.setTextColor(
            ContextCompat.getColor(
                requireContext(),
                if (selected) R.color.white else R.color.appearance_readable_match_primary
            )
        )
    }

    fun selectLiveFilter(mode: Int) {
        // Choosing the current mode does nothing, so no reload or toast repeats.
        if (liveFilterMode == mode) return
        liveFilterMode = mode
        // Switching to hot asks for a fresh hot competition set; the observer re-renders when it
        // arrives.
        if (mode == LIVE_FILTER_HOT) {
            viewModel.loadHotCompetitionFilter()
        }
        updateLiveFilterButton()
        // Score state is reset so rows newly shown or hidden by the filter are not flagged as
        // scored.
        previousScoreMap.clear()
        scoreChangedIds.clear()
        homeGoalIds.clear()
        awayGoalIds.clear()
        renderCurrentFilteredList(showHotEmptyToast = mode == LIVE_FILTER_HOT)
    }

    fun updateLiveFilterButton() {
        binding.tvLiveFilterFloat.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
        binding.tvLiveFilterFloat.compoundDrawablePadding = 0
        binding.tvLiveFilterFloat.text = competitionFilterLabel()
        val parentHolder = parentFragment
        // A parent that hosts the scene filter gets the same label so its header stays in step.
        if (parentHolder is KMatchSceneFilterHost) {
            parentHolder.updateCompetitionFilter(scene, competitionFilterLabel())
        }
    }

    fun competitionFilterLabel(): CharSequence {
        // In scene-header mode the label wraps the mode name in a dropdown format string;
        // otherwise it is the unselected popup label.
        return if (resources.getBoolean(R.bool.event_competition_filter_in_scene_header)) {
            val modeText = if (liveFilterMode == LIVE_FILTER_HOT) {
                getString(R.string.match_live_filter_hot)
            } else {
                getString(R.string.match_live_filter_all)
            }
            getString(R.string.match_competition_filter_dropdown, modeText)
        } else {
            liveFilterLabel(liveFilterMode, selected = false)
        }
    }

    fun liveFilterLabel(mode: Int, selected: Boolean): CharSequence {
        return when (mode) {
            // The hot option uses the white icon when selected, to sit on the selected background.
            LIVE_FILTER_HOT -> inlineIconText(
                if (selected) R.drawable.ic_match_filter_hot_white else R.drawable.ic_match_filter_hot,
                getString(R.string.match_live_filter_hot)
            )
            else -> getString(R.string.match_live_filter_all)
        }
    }

    fun inlineIconText(iconRes: Int, text: String): CharSequence {
        val drawable = ContextCompat.getDrawable(requireContext(), iconRes)?.apply {
            val iconSize = dp(13)
            setBounds(0, 0, iconSize, iconSize)
        } ?: return text
        // The leading space is the slot the ImageSpan covers, range 0 to 1; if the drawable cannot
        // be loaded, plain text is returned.
        return SpannableString(" $text").apply {
            setSpan(ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }

    fun isScene(target: MatchScene): Boolean = scene == target

    fun isPrefixSame(oldList: List<MatchItem>, newList: List<MatchItem>): Boolean {
        // A shorter new list can never extend the old one.
        if (newList.size < oldList.size) return false
        for (index in oldList.indices) {
            val oldItem = oldList[index]
            val newItem = newList[index]
            val sameById = oldItem.matchId.isNotBlank() &&
                newItem.matchId.isNotBlank() &&
                oldItem.matchId == newItem.matchId
            val sameByText = oldItem.league == newItem.league &&
                oldItem.homeTeam == newItem.homeTeam &&
                oldItem.awayTeam == newItem.awayTeam &&
                oldItem.time == newItem.time
            // Rows are matched by id when both have one, otherwise by league, teams and time; for
            // example old id "a" with new id "a" matches even if the league text changed.
            if (!(if (oldItem.matchId.isNotBlank() && newItem.matchId.isNotBlank()) sameById else sameByText)) {
                return false
            }
        }
        return true
    }

    fun renderMatchList(list: List<MatchItem>) {
        // Invalidates any earlier diff or posted restore before this render starts.
        listRenderVersion++
        listDiffJob?.cancel()
        listDiffJob = null
        if (scene != MatchScene.ALL) {
            replaceListWithDiff(list)
            return
        }
        // Only the all scene, which pages, tries the append path.
        val oldList = getMatchAdapter().models?.filterIsInstance<MatchItem>().orEmpty()
        // When the new list is the old list plus items at the end, which is the load-more case,
        // only the tail is inserted and no diff is run.
        if (oldList.isNotEmpty() && list.size > oldList.size && isPrefixSame(oldList, list)) {
            val appended = list.subList(oldList.size, list.size)
            if (appended.isEmpty()) return
            val anchor = captureScrollAnchor(oldList)
            val mergedList = oldList.toMutableList()
            mergedList.addAll(appended)
            replaceAdapterModels(mergedList)
            // Notifying just the inserted range leaves the rows already on screen bound as they
            // are.
            getMatchAdapter().notifyItemRangeInserted(oldList.size, appended.size)
            restoreScrollAnchor(anchor, mergedList)
            return
        }
        replaceListWithDiff(list)
    }

    fun replaceListWithDiff(list: List<MatchItem>) {
        // Items are copied so later in-place changes, such as header rewrites in
        // buildFollowSortedList, cannot alter the snapshots while the diff runs off the main
        // thread.
        val oldList = getMatchAdapter().models?.filterIsInstance<MatchItem>()
            .orEmpty()
            .map { it.copy() }
            .toMutableList()
        val anchor = captureScrollAnchor(oldList)
        // With either side empty there is nothing to match, so the list is swapped outright.
        if (oldList.isEmpty() || list.isEmpty()) {
            replaceAdapterModels(list)
            getMatchAdapter().notifyDataSetChanged()
            restoreScrollAnchor(anchor, list)
            return
        }
        // Captured now; if another render bumps the counter before the diff ends, this result is
        // dropped.
        val version = listRenderVersion
        val newList = list.map { it.copy() }.toMutableList()
        listDiffJob = viewLifecycleOwner.lifecycleScope.launch {
            // DiffUtil runs on a background dispatcher; only the model swap and dispatch happen
            // back on the main thread.
            val diff = withContext(Dispatchers.Default) {
                DiffUtil.calculateDiff(object : DiffUtil.Callback() {
                    override fun getOldListSize(): Int = oldList.size

                    override fun getNewListSize(): Int = newList.size

                    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
                        return buildItemKey(oldList[oldItemPosition]) == buildItemKey(newList[newItemPosition])
                    }

                    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
                        return sameContent(oldList[oldItemPosition], newList[newItemPosition])
                    }
                })
            }
            // A newer render, a destroyed view or a detached fragment all discard this diff.
            if (version != listRenderVersion || bindingOrNull() == null || !isAdded) return@launch
            // Captured again because the user may have scrolled while the diff ran.
            val currentAnchor = captureScrollAnchor(oldList)
            replaceAdapterModels(newList)
            diff.dispatchUpdatesTo(getMatchAdapter())
            restoreScrollAnchor(currentAnchor, newList)
        }
    }

    fun replaceAdapterModels(list: List<MatchItem>) {
        // Hand the adapter its own copy so it never shares the caller's list.
        getMatchAdapter().models = list.toMutableList()
    }

    fun captureScrollAnchor(list: List<MatchItem>): ScrollAnchor? {
        // Needs both a non-empty list and a first visible row that has a view; any miss returns
        // null and no restore happens.
        if (list.isEmpty()) return null
        val binding = bindingOrNull() ?: return null
        val layoutManager = binding.rvMatches.layoutManager as? LinearLayoutManager ?: return null
        val first = layoutManager.findFirstVisibleItemPosition()
        if (first < 0) return null
        val item = list.getOrNull(first) ?: return null
        val view = layoutManager.findViewByPosition(first) ?: return null
        // The offset is measured from the list's top padding so it can be passed straight to
        // scrollToPositionWithOffset.
        return ScrollAnchor(buildItemKey(item), view.top - binding.rvMatches.paddingTop)
    }

    fun restoreScrollAnchor(anchor: ScrollAnchor?, list: List<MatchItem>) {
        if (anchor == null || list.isEmpty()) return
        // Finds the anchored row by key in the new list; if it is gone, the scroll position is
        // left as is.
        val position = list.indexOfFirst { buildItemKey(it) == anchor.key }
        if (position < 0) return
        val binding = bindingOrNull() ?: return
        // The restore is posted until after the adapter update is laid out and is skipped if
        // another render starts first.
        val version = listRenderVersion
        binding.rvMatches.post {
            if (version != listRenderVersion) return@post
            val currentBinding = bindingOrNull() ?: return@post
            val layoutManager = currentBinding.rvMatches.layoutManager as? LinearLayoutManager ?: return@post
            layoutManager.scrollToPositionWithOffset(position, anchor.offset)
        }
    }

    fun buildItemKey(item: MatchItem): String {
        // Matches without an id use league, home, away and time, for example "L|H|A|19:30".
        return item.matchId.takeIf { it.isNotBlank() }
            ?: listOf(item.league, item.homeTeam, item.awayTeam).joinToString(separator = "|") + "|" + item.time
    }

    /**
     * Decides whether DiffUtil rebinds a row whose key stayed the same; only the fields listed
     * here count.
     */
    fun sameContent(oldItem: MatchItem, newItem: MatchItem): Boolean {
        return oldItem.league == newItem.league &&
            oldItem.time == newItem.time &&
            oldItem.status == newItem.status &&
            oldItem.homeTeam == newItem.homeTeam &&
            oldItem.awayTeam == newItem.awayTeam &&
            oldItem.homeTotalScore == newItem.homeTotalScore &&
            oldItem.awayTotalScore == newItem.awayTotalScore &&
            oldItem.extra == newItem.extra &&
            oldItem.homeTag == newItem.homeTag &&
            oldItem.awayTag == newItem.awayTag &&
            oldItem.sectionHeader == newItem.sectionHeader &&
            oldItem.expiredReason == newItem.expiredReason &&
            oldItem.anchorAvatars == newItem.anchorAvatars &&
            oldItem.anchorNames == newItem.anchorNames &&
            oldItem.anchorTotalCount == newItem.anchorTotalCount &&
            oldItem.watchCount == newItem.watchCount
    }

    fun computeBasketballScoreDiffs(list: List<MatchItem>) {
        // The sets always describe only the latest render.
        scoreChangedIds.clear()
        homeGoalIds.clear()
        awayGoalIds.clear()
        val currentScores = LinkedHashMap<String, Pair<Int, Int>>()
        for (item in list) {
            val matchId = item.matchId
            if (matchId.isBlank()) continue
            // Rows without an id or with non-numeric totals are skipped and left out of the new
            // snapshot, so they cannot be flagged next time.
            val homeScore = item.homeTotalScore.toIntOrNull() ?: continue
            val awayScore = item.awayTotalScore.toIntOrNull() ?: continue
            val score = homeScore to awayScore
            currentScores[matchId] = score
            val previous = previousScoreMap[matchId]
            // A match seen for the first time, or with unchanged totals, is not flagged.
            if (previous == null || score == previous) continue
            scoreChangedIds.add(matchId)
            // Example: (80, 78) then (82, 78) flags changed and home; if both totals rose, only
            // home is recorded because of the continue.
            if (score.first > previous.first) {
                homeGoalIds.add(matchId)
                continue
            }
            if (score.second > previous.second) {
                awayGoalIds.add(matchId)
            }
        }
        // The snapshot is replaced, not merged, so matches that left the list are forgotten.
        previousScoreMap.clear()
        previousScoreMap.putAll(currentScores)
    }

    fun KItemBasketballMatchBinding.bindQuarterScores(item: MatchItem) {
        val homeScores = listOf(tvQ1Home, tvQ2Home, tvQ3Home, tvQ4Home)
        val awayScores = listOf(tvQ1Away, tvQ2Away, tvQ3Away, tvQ4Away)
        // The quarter strip is shown when any of the first four quarters has a real value for
        // either team.
        val hasScore = (0..3).any { index ->
            isVisibleScore(item.homeQuarterScores.getOrNull(index)) ||
                isVisibleScore(item.awayQuarterScores.getOrNull(index))
        }
        layoutBasketQuarters.visibleOrGone(hasScore)
        homeScores.forEachIndexed { index, view ->
            bindQuarterScoreCell(view, item.homeQuarterScores.getOrNull(index), hasScore)
        }
        awayScores.forEachIndexed { index, view ->
            bindQuarterScoreCell(view, item.awayQuarterScores.getOrNull(index), hasScore)
        }
    }

    fun bindQuarterScoreCell(view: TextView, score: String?, visible: Boolean) {
        val value = score?.trim().orEmpty()
        view.text = value
        // When the strip is hidden cells are gone; inside a shown strip, empty cells are only
        // invisible so columns stay aligned.
        if (!visible) {
            view.gone()
            return
        }
        if (isVisibleScore(value)) {
            view.visible()
        } else {
            view.invisible()
        }
    }

    fun shouldHideBasketballScore(item: MatchItem): Boolean {
        val status = item.status.trim()
        // Scores are hidden for expired matches and for statuses with the not-started, postponed,
        // interrupted or cancelled keywords.
        return item.expiredNotStartedReason().isNotBlank() ||
            status.contains("未") ||
            status.contains("推迟") ||
            status.contains("延期") ||
            status.contains("待定") ||
            status.contains("中断") ||
            status.contains("异常") ||
            status.contains("取消") ||
            status.contains("腰斩")
    }

    fun isVisibleScore(score: String?): Boolean {
        val value = score?.trim().orEmpty()
        // Blank text and the dash placeholders count as no score.
        return value.isNotEmpty() && value != "-" && value != "--"
    }

    fun KItemBasketballMatchBinding.clearBasketballScore() {
        // Resets every score view because a recycled row may still hold another match's numbers.
        layoutBasketQuarters.gone()
        listOf(
            tvQ1Home, tvQ2Home, tvQ3Home, tvQ4Home,
            tvQ1Away, tvQ2Away, tvQ3Away, tvQ4Away
        ).forEach {
            it.text = ""
            it.gone()
        }
        tvBasketHomeTotal.text = ""
        tvBasketAwayTotal.text = ""
        tvBasketHomeTotal.gone()
        tvBasketAwayTotal.gone()
        tvBasketExtra.text = ""
        vBasketExtraDivider.gone()
        tvBasketExtra.gone()
    }

    fun isBasketballFinishedStatus(status: String): Boolean {
        // Spaces are removed first; the single-character form must match exactly while the longer
        // keywords only need to be contained.
        val normalized = status.replace(" ", "")
        return normalized == "完" ||
            normalized.contains("完场") ||
            normalized.contains("完赛") ||
            normalized.contains("已结束") ||
            normalized.contains("比赛结束") ||
            normalized.contains("全场")
    }

    fun isBasketballFollowable(status: String): Boolean {
        val normalized = status.trim()
        // Since && binds tighter than ||, a status with the not-started keyword is always
        // followable; any other status must avoid every finished or interrupted keyword and
        // contain one of the in-play markers.
        return normalized.contains("未") ||
            !isBasketballFinishedStatus(normalized) &&
            !normalized.contains("取消") &&
            !normalized.contains("推迟") &&
            !normalized.contains("延期") &&
            !normalized.contains("腰斩") &&
            !normalized.contains("中断") &&
            !normalized.contains("待定") &&
            !normalized.contains("异常") &&
            (normalized.contains("第") || normalized.contains("节完") ||
                normalized.contains("加时") || normalized.contains("进行"))
    }

    fun KItemBasketballMatchBinding.bindFollowAction(item: MatchItem) {
        // An expired match can never be newly followed.
        val canFollow = item.expiredNotStartedReason().isBlank() && isBasketballFollowable(item.status)
        val isFollowed = MatchFollowStore.isFollowed(MatchSport.BASKETBALL, item.matchId)
        // An already followed match keeps its star even when it is no longer followable, so it can
        // still be unfollowed.
        tvBasketFollow.visibility = if (!canFollow && !isFollowed) View.GONE else View.VISIBLE
        if (tvBasketFollow.visibility != View.VISIBLE) return

        val followedColor = ContextCompat.getColor(requireContext(), R.color.appearance_readable_match_primary)
        val unfollowedColor = ContextCompat.getColor(requireContext(), R.color.match_text_secondary)
        tvBasketFollow.text = if (isFollowed) "★" else "☆"
        tvBasketFollow.setTextColor(if (isFollowed) followedColor else unfollowedColor)
        tvBasketFollow.paint.isFakeBoldText = !isFollowed
        // The click checks the same condition again before toggling the follow state in the store.
        tvBasketFollow.click {
            if (!canFollow && !isFollowed) return@click
            MatchFollowStore.toggleFollow(MatchSport.BASKETBALL, item.matchId, item)
            val nowFollowed = MatchFollowStore.isFollowed(MatchSport.BASKETBALL, item.matchId)
            MatchEventTracker.trackFollowToggle(
                "BasketballSceneFragment",
                "basketball_${scene.name.lowercase(Locale.ROOT)}",
                "basketball",
                item,
                nowFollowed,
                if (nowFollowed) "follow" else "unfollow"
            )
            // Following sets a reminder and may prompt for login; unfollowing cancels the reminder
            // by match id.
            if (nowFollowed) {
                MatchAlarmScheduler.scheduleMatchReminder(requireContext(), MatchSport.BASKETBALL, item)
                KRegistrationLoginGate.promptAfterLocalMatchAction(requireContext(), "basketball_match_follow")
            } else {
                MatchAlarmScheduler.cancelMatchReminder(requireContext(), MatchSport.BASKETBALL, item.matchId)
            }
            // The follow scene reloads so an unfollowed match leaves the list; other scenes just
            // rebind the star.
            if (isScene(MatchScene.FOLLOW)) {
                refreshList()
            } else {
                getMatchAdapter().notifyDataSetChanged()
            }
            (parentFragment as? KBasketballMatchFragment)?.updateFollowBadge()
        }
    }

    fun bindLiveMeta(
        metaView: View,
        anchorStripView: View,
        avatarStack: LinearLayout,
        watchCountLayout: View,
        watchCountView: TextView,
        item: MatchItem
    ) {
        // Entries are trimmed and blanks dropped before counting.
        val avatars = item.anchorAvatars.map { it.trim() }.filter { it.isNotBlank() }
        val nicknames = item.anchorNames.map { it.trim() }.filter { it.isNotBlank() }
        val anchorEnabled = resources.getBoolean(R.bool.event_match_anchor_strip_enabled)
        // The anchor strip needs the resource flag plus at least one avatar, name or positive
        // total count.
        val hasFollowStarAnchors = anchorEnabled && (avatars.isNotEmpty() || nicknames.isNotEmpty() || item.anchorTotalCount > 0)
        val hasWatchCount = item.watchCount > 0
        // The meta container's visibility follows the watch count alone.
        metaView.visibleOrGone(hasWatchCount)
        anchorStripView.visibleOrGone(hasFollowStarAnchors)
        bindAnchorAvatarStack(avatarStack, avatars, nicknames, item.anchorTotalCount, hasFollowStarAnchors)
        if (hasWatchCount) {
            watchCountView.text = formatWatchCount(item.watchCount)
            watchCountLayout.visible()
            return
        }
        watchCountLayout.gone()
    }

    fun bindAnchorAvatarStack(
        avatarStack: LinearLayout,
        avatars: List<String>,
        nicknames: List<String>,
        totalCount: Int,
        visible: Boolean
    ) {
        KMatchAnchorStripBinder.bind(avatarStack, avatars, nicknames, totalCount, visible)
    }

    fun formatWatchCount(count: Int): String {
        // Negative counts show as 0; below 10,000 the plain number is shown.
        val safeCount = count.coerceAtLeast(0)
        if (safeCount < 10_000) return safeCount.toString()
        // Truncates to tenths of 万: 12,345 gives 12, shown as "1.2万"; 10,000 gives "1万"; 19,999
        // gives "1.9万".
        val wanInTenths = safeCount / 1_000
        val whole = wanInTenths / 10
        val decimal = wanInTenths % 10
        return if (decimal == 0) "${whole}万" else "$whole.${decimal}万"
    }

    fun KItemBasketballMatchBinding.applyBasketballRealtimeEffects(item: MatchItem) {
        val statusText = item.status
        val isLive = statusText.contains("'") || statusText.contains("45+") ||
            statusText.contains("90+") || statusText.contains("+")
        tvBasketLiveDot.visibility = if (isLive) View.VISIBLE else View.GONE
        // Blinking starts or stops together with the dot's visibility.
        tvBasketLiveDot.ensureBlink(isLive)

        val itemId = item.matchId
        if (itemId.isBlank()) return
        // Totals pulse to 1.12x over 140ms and back over 220ms; running animations are cancelled
        // first so rebinds do not stack.
        if (itemId in scoreChangedIds) {
            tvBasketHomeTotal.animate().cancel()
            tvBasketAwayTotal.animate().cancel()
            tvBasketHomeTotal.animate().scaleX(1.12f).scaleY(1.12f).setDuration(140).withEndAction {
                tvBasketHomeTotal.animate().scaleX(1f).scaleY(1f).setDuration(220).start()
            }.start()
            tvBasketAwayTotal.animate().scaleX(1.12f).scaleY(1.12f).setDuration(140).withEndAction {
                tvBasketAwayTotal.animate().scaleX(1f).scaleY(1f).setDuration(220).start()
            }.start()
        }
        when {
            itemId in homeGoalIds -> flashTeamBackground(tvBasketHomeTeam)
            itemId in awayGoalIds -> flashTeamBackground(tvBasketAwayTeam)
            else -> {
                // Recycled rows may still hold a flash color, so non-scoring rows are cleared.
                tvBasketHomeTeam.setBackgroundColor(Color.TRANSPARENT)
                tvBasketAwayTeam.setBackgroundColor(Color.TRANSPARENT)
            }
        }
    }

    fun startActiveUpdates() {
        // Live and follow resume the view model's realtime updates and the ticker, all only ticks,
        // and schedule and result start neither.
        when (scene) {
            MatchScene.LIVE, MatchScene.FOLLOW -> {
                viewModel.resumeRealtimeUpdates()
                startStatusTicker()
            }
            MatchScene.ALL -> startStatusTicker()
            else -> Unit
        }
    }

    fun stopActiveUpdates() {
        // Only live and follow had realtime updates to stop; the ticker is stopped for every
        // scene.
        when (scene) {
            MatchScene.LIVE -> viewModel.stopRealtimeUpdates()
            MatchScene.FOLLOW -> viewModel.stopRealtimeUpdates()
            else -> Unit
        }
        stopStatusTicker()
    }

    fun startStatusTicker() {
        // Stopping first keeps two self-posting runnables from running at once.
        stopStatusTicker()
        statusTicker = object : Runnable {
            override fun run() {
                // Once the view is gone the runnable returns without reposting, which ends the
                // chain.
                val binding = bindingOrNull() ?: return
                if (!isAdded) return
                when (scene) {
                    MatchScene.ALL -> viewModel.silentRefreshAllMatches()
                    MatchScene.LIVE -> viewModel.silentRefresh()
                    MatchScene.FOLLOW -> viewModel.silentRefresh()
                    else -> Unit
                }
                // The runnable reposts itself after each refresh, so polling continues until
                // stopStatusTicker removes it.
                binding.rvMatches.postDelayed(this, statusPollIntervalMs())
            }
        }.also { runnable ->
            bindingOrNull()?.rvMatches?.postDelayed(runnable, statusPollIntervalMs())
        }
    }

    fun statusPollIntervalMs(): Long {
        // 60 seconds for the all scene and 30 seconds for the others.
        return if (scene == MatchScene.ALL) POLL_ALL_INTERVAL_MS else POLL_LIVE_INTERVAL_MS
    }

    fun stopStatusTicker() {
        // Callbacks can only be removed while the binding exists; the reference is dropped either
        // way.
        statusTicker?.let { bindingOrNull()?.rvMatches?.removeCallbacks(it) }
        statusTicker = null
    }

    fun stopVisibleBlinkAnimations() {
        val recyclerView = bindingOrNull()?.rvMatches ?: return
        // Only rows currently attached to the list are reached; detached rows stop through their
        // attach listener.
        for (index in 0 until recyclerView.childCount) {
            val itemView = recyclerView.getChildAt(index) ?: continue
            itemView.findViewById<View>(R.id.tvBasketLiveDot)?.let(::stopBlink)
        }
    }

    fun View.ensureBlink(enabled: Boolean) {
        installBlinkAttachListener()
        // The flag is stored on the view so the attach listener knows whether to restart blinking
        // when the row returns.
        setTag(R.id.tag_match_blink_enabled, enabled)
        val animator = getTag(R.id.tag_match_blink_animator) as? ValueAnimator
        if (!enabled) {
            stopBlink(this)
            return
        }
        // A detached view or one already blinking is left alone.
        if (!isAttachedToWindow || animator?.isRunning == true) return
        stopBlink(this)
        // Alpha swings from 1 to 0 and back every 420ms, forever, until stopBlink cancels it.
        ValueAnimator.ofFloat(1f, 0f).apply {
            duration = 420
            repeatCount = ValueAnimator.INFINITE
            repeatMode = ValueAnimator.REVERSE
            addUpdateListener { alpha = it.animatedValue as Float }
            start()
        }.also { setTag(R.id.tag_match_blink_animator, it) }
    }

    fun View.installBlinkAttachListener() {
        // A tag guard keeps the listener to one per view even though binding runs many times.
        if (getTag(R.id.tag_match_blink_attach_listener) == true) return
        setTag(R.id.tag_match_blink_attach_listener, true)
        addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
                if (v.getTag(R.id.tag_match_blink_enabled) == true) {
                    v.ensureBlink(true)
                }
            }

            // Detaching always stops the animator so it does not keep running for an off-screen
            // row.
            override fun onViewDetachedFromWindow(v: View) {
                stopBlink(v)
            }
        })
    }

    fun stopBlink(view: View) {
        val animator = view.getTag(R.id.tag_match_blink_animator) as? ValueAnimator
        animator?.cancel()
        animator?.removeAllUpdateListeners()
        view.setTag(R.id.tag_match_blink_animator, null)
        // Alpha is restored so a stopped dot is not left half faded.
        view.alpha = 1f
    }

    fun reapplyEventStatusBar() {
        val eventFragment = parentFragment?.parentFragment as? KEventPageFragment ?: return
        // Applied now and once more after the next layout pass of this view.
        eventFragment.applyStatusBarForCurrentState(true)
        bindingOrNull()?.root?.post { eventFragment.applyStatusBarForCurrentState(true) }
    }

    fun flashTeamBackground(view: TextView) {
        // Fades the background from transparent to a translucent tint and back over 800ms.
        ValueAnimator.ofArgb(0x00000000, 0x334CAF50, 0x00000000).apply {
            duration = 800
            addUpdateListener { view.setBackgroundColor(it.animatedValue as Int) }
            start()
        }
    }

    fun setupDateFilter() {
        getWeekDateViews().forEachIndexed { index, view ->
            view.click {
                // The tapped cell's offset is clamped to the scene's allowed range before loading.
                dateOffsetDays = if (isScene(MatchScene.SCHEDULE)) {
                    (weekStartDays + index).coerceIn(0, 30)
                } else {
                    (weekStartDays + index).coerceIn(-30, 0)
                }
                updateWeekDateViews()
                refreshList()
            }
        }
        // The calendar opens a date picker bounded to the same range.
        binding.ivCalendar.click { showDatePickerDialog() }
    }

    fun showDatePickerDialog() {
        // Today at midnight is the base for the picker range and for turning the picked date back
        // into an offset.
        val today = Calendar.getInstance().startOfDay()
        val selectedDate = getDateByOffset(dateOffsetDays)
        val minDate = today.cloneCalendar()
        val maxDate = today.cloneCalendar()
        if (isScene(MatchScene.SCHEDULE)) {
            maxDate.add(Calendar.DATE, 30)
        } else {
            minDate.add(Calendar.DATE, -30)
        }
        KDatePickerHelper.show(
            requireActivity(),
            minDate.time,
            maxDate.time,
            selectedDate.time
        ) { pickedDate ->
            val pickedCalendar = Calendar.getInstance().apply { time = pickedDate }.startOfDay()
            // Both dates are at midnight, so whole-day millisecond differences give the offset.
            val pickedOffset = ((pickedCalendar.timeInMillis - today.timeInMillis) / DAY_MILLIS).toInt()
            if (isScene(MatchScene.SCHEDULE)) {
                dateOffsetDays = pickedOffset.coerceIn(0, 30)
                // The strip starts on the picked day but no later than 24, so all seven cells stay
                // within 0..30; picking day 28 shows days 24 to 30.
                weekStartDays = dateOffsetDays.coerceIn(0, 24)
            } else {
                dateOffsetDays = pickedOffset.coerceIn(-30, 0)
                // The strip ends on the picked day where it can; picking -3 shows -9 to -3, while
                // picking -30 shows -30 to -24 with the choice in the first cell.
                weekStartDays = (dateOffsetDays - 6).coerceIn(-30, -6)
            }
            updateWeekDateViews()
            refreshList()
        }
    }

    fun refreshList() {
        // Every load uses the current scene and day offset; the result comes back through the
        // matchList observer.
        viewModel.loadMatches(MatchSport.BASKETBALL, scene, dateOffsetDays)
    }

    fun updateWeekDateViews() {
        val activeColor = ContextCompat.getColor(requireContext(), R.color.white)
        val normalColor = ContextCompat.getColor(requireContext(), R.color.match_text_primary)
        getWeekDateViews().forEachIndexed { index, dateView ->
            val offset = weekStartDays + index
            // Each cell shows its own offset's date, whether or not it is the selected one.
            dateView.text = formatWeekCell(offset, getDateByOffset(offset))
            val active = offset == dateOffsetDays
            dateView.setTextColor(if (active) activeColor else normalColor)
            dateView.setBackgroundResource(
                if (active) R.drawable.bg_match_tab_selected else R.drawable.bg_match_tab_normal
            )
            // Cells outside the scene's range are made invisible, keeping their space so the strip
            // does not shift.
            if (if (isScene(MatchScene.SCHEDULE)) offset in 0..30 else offset in -30..0) {
                dateView.visible()
            } else {
                dateView.invisible()
            }
        }
    }

    /**
     * Offsets are counted from today's midnight in the device time zone.
     */
    fun getDateByOffset(offset: Int): Calendar = Calendar.getInstance()
        .startOfDay()
        .apply { add(Calendar.DATE, offset) }

    /**
     * Works on a clone so the original calendar is left unchanged.
     */
    fun Calendar.cloneCalendar(): Calendar = (clone() as Calendar).startOfDay()

    /**
     * Changes the receiver in place and returns it, which lets calls be chained.
     */
    fun Calendar.startOfDay(): Calendar = apply {
        set(Calendar.HOUR_OF_DAY, 0)
        set(Calendar.MINUTE, 0)
        set(Calendar.SECOND, 0)
        set(Calendar.MILLISECOND, 0)
    }

    /**
     * The seven cells in display order; index i stands for weekStartDays + i.
     */
    fun getWeekDateViews(): List<TextView> = listOf(
        binding.tvDay0, binding.tvDay1, binding.tvDay2,
        binding.tvDay3, binding.tvDay4, binding.tvDay5, binding.tvDay6
    )

    fun formatWeekCell(offset: Int, calendar: Calendar): String {
        val week = when (calendar.get(Calendar.DAY_OF_WEEK)) {
            Calendar.MONDAY -> "周一"
            Calendar.TUESDAY -> "周二"
            Calendar.WEDNESDAY -> "周三"
            Calendar.THURSDAY -> "周四"
            Calendar.FRIDAY -> "周五"
            Calendar.SATURDAY -> "周六"
            else -> "周日"
        }
        // Today gets a fixed label; other days show month-day and the weekday on two lines.
        return if (offset == 0) {
            "今日\n$week"
        } else {
            SimpleDateFormat("MM-dd", Locale.getDefault()).format(calendar.time) + "\n$week"
        }
    }

    fun leagueColor(raw: Int, league: String): Int {
        // Non-positive ids use the league name's hash; floorMod keeps negative hashes in range, so
        // id 23 gives index 3 of ten colors.
        val colorSeed = if (raw <= 0) league.hashCode() else raw
        return leagueColors[Math.floorMod(colorSeed, leagueColors.size)]
    }

    /**
     * Truncates toward zero; 4dp at density 2.625 is 10.5, giving 10px.
     */
    private fun dp(value: Int): Int = (value * resources.displayMetrics.density).toInt()
}
