/*
 * Shows one scene's football match list, with the scene read from the fragment arguments, and
 * keeps it current through view-model loads, polling and pull-to-refresh. Each matchList emission
 * is optionally follow-grouped, then filtered by search and the hot-competition mode, sorted for
 * the ALL scene, diffed for score changes and handed to renderMatchList. renderMatchList either
 * appends a load-more tail or runs DiffUtil off the main thread, and a render version counter
 * discards results that are out of date. Row binding in matchAdapter reads shared state kept here:
 * the score-change and goal id sets, the incident cache filled for followed live matches, and the
 * prefetch set. Polling and blinking start in onResume and stop in onPause, and onDestroyView
 * cancels pending diffs, popups and animators.
 */
package com.cynoza.qkyz.screen.event

import android.animation.ValueAnimator
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.ImageSpan
import android.text.style.RelativeSizeSpan
import android.text.style.StyleSpan
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.drake.brv.BindingAdapter
import com.drake.brv.utils.linear
import com.drake.brv.utils.setup
import com.cynoza.qkyz.R
import com.cynoza.qkyz.binding.KFragmentFootballSceneBinding
import com.cynoza.qkyz.binding.KItemFootballMatchBinding
import com.cynoza.qkyz.binding.KPopupMatchLiveFilterBinding
import com.cynoza.qkyz.foundation.base.KShyBaseFragment
import com.cynoza.qkyz.foundation.event.KFlowEvent
import com.cynoza.qkyz.foundation.support.KDatePickerHelper
import com.cynoza.qkyz.foundation.support.click
import com.cynoza.qkyz.foundation.support.gone
import com.cynoza.qkyz.foundation.support.invisible
import com.cynoza.qkyz.foundation.support.showToast
import com.cynoza.qkyz.foundation.support.visible
import com.cynoza.qkyz.foundation.support.visibleOrGone
import com.cynoza.qkyz.presentation.KMatchListViewModel
import com.cynoza.qkyz.screen.login.KRegistrationLoginGate
import com.dorvetor.qyty.data.EventMarker
import com.dorvetor.qyty.data.GoalEvent
import com.dorvetor.qyty.data.IncidentItem
import com.dorvetor.qyty.data.MatchAlarmScheduler
import com.dorvetor.qyty.data.MatchDisplaySettingStore
import com.dorvetor.qyty.data.MatchFollowStore
import com.dorvetor.qyty.data.MatchItem
import com.dorvetor.qyty.data.MatchScene
import com.dorvetor.qyty.data.MatchSport
import com.dorvetor.qyty.data.expiredNotStartedReason
import unnamed.AnalyticsTracker
import unnamed.ResourceIds
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.concurrent.CancellationException

/**
 * State fields below live as long as the fragment instance, so they survive view recreation, while
 * the binding and the adapter built on it belong to the current view.
 */
class KFootballSceneFragment : KShyBaseFragment<KMatchListViewModel, KFragmentFootballSceneBinding>() {
    /**
     * Assigned in onCreate from the argument ordinal; the adapter getter and most methods read it,
     * so nothing may touch it earlier.
     */
    private lateinit var scene: MatchScene
    /**
     * Day of the list relative to today; SCHEDULE keeps it in 0..30 and RESULT in -30..0, and it
     * is passed straight to loadMatches.
     */
    private var dateOffsetDays = 0
    /**
     * Offset of the first of the seven date cells; cell i shows day weekStartDays + i, so RESULT
     * starts at -6 to make today the last cell.
     */
    private var weekStartDays = 0
    /**
     * Runnable currently posted on rvMatches, kept so stopStatusTicker can remove exactly that
     * callback.
     */
    private var statusTicker: Runnable? = null
    /**
     * Last list received from the view model after follow grouping but before search and hot
     * filtering, so filter changes can re-render without a reload.
     */
    private var latestRenderSource: List<MatchItem> = emptyList()
    private var liveFilterPopup: PopupWindow? = null
    /**
     * Either LIVE_FILTER_ALL or LIVE_FILTER_HOT; HOT keeps only matches accepted by the view
     * model's hotCompetitionFilter.
     */
    private var liveFilterMode = LIVE_FILTER_ALL
    /**
     * Raw search text; applySearchFilter trims it and compares upper-cased.
     */
    private var searchQuery = ""
    /**
     * Negative means the floating filter's base bottom margin has not been read from its layout
     * params yet; the first updateLiveFilterFloatBottom call captures it once.
     */
    private var liveFilterBaseBottomMargin = -1
    private var liveFilterHeaderPinned = false
    /**
     * Last collapse state sent to the parent page; it dedupes dispatches and selects which
     * threshold shouldCollapseParentHeader applies.
     */
    private var headerCollapsedDispatched = false
    private var liveFilterMarginAnimator: ValueAnimator? = null
    /**
     * Score per matchId from the previous emission, the baseline for computeFootballScoreDiffs;
     * clearing it makes the next emission produce no flashes.
     */
    private val previousScoreMap = mutableMapOf<String, Pair<Int, Int>>()
    /**
     * Ids whose score differs from the previous emission; row binding pulses their score and the
     * observer clears the set after 5.5 seconds.
     */
    private val scoreChangedIds = mutableSetOf<String>()
    /**
     * Ids whose home score rose; row binding flashes the home team background and emitGoalEvents
     * flags the goal as a home goal.
     */
    private val homeGoalIds = mutableSetOf<String>()
    private val awayGoalIds = mutableSetOf<String>()
    /**
     * Every flash animator started by flashTeamBackground; entries stay until cancelFlashAnimators
     * cancels and empties the list.
     */
    private val activeFlashAnimators = mutableListOf<ValueAnimator>()
    /**
     * Parsed timeline per matchId for followed live matches, read by bindEventTimeline on each
     * bind.
     */
    internal val incidentCache = mutableMapOf<String, List<IncidentItem>>()
    /**
     * Wall-clock time of the last successful incident fetch per matchId, used against
     * incidentRefreshIntervalMs.
     */
    internal val incidentLastFetchAt = mutableMapOf<String, Long>()
    /**
     * Ids with an incident request in flight; both fetch paths check it so the same match is never
     * requested twice at once.
     */
    internal val incidentFetching = mutableSetOf<String>()
    /**
     * Ids being prefetched right after a follow; while present their follow button shows a
     * placeholder and ignores taps.
     */
    private val followPrefetching = mutableSetOf<String>()
    /** 关注中进行中比赛的事件流刷新间隔 */
    private val incidentRefreshIntervalMs = 45_000L
    /**
     * Incremented on every render and on view destruction; async diffs and posted scroll restores
     * capture it and do nothing if it has moved on.
     */
    internal var listRenderVersion = 0L
    /**
     * Coroutine running the current background diff, cancelled when a newer render starts or the
     * view goes away.
     */
    private var listDiffJob: Job? = null

    /**
     * Reuses the adapter already attached to rvMatches; only when none is attached does it install
     * a linear layout manager and build one, so the first access per view creates it and later
     * accesses are cheap.
     */
    internal val matchAdapter: BindingAdapter
        get() {
            val rvMatches = binding.rvMatches
            val existingAdapter = rvMatches.adapter as? BindingAdapter
            return existingAdapter ?: rvMatches.linear().setup {
                addType<MatchItem>(R.layout.item_football_match)

                // Rows are recycled, so every view whose visibility or text depends on the item is
                // set on both branches here, or it would keep the previous match's state.
                onBind {
                    val item = getModel<MatchItem>()
                    val itemBinding = getBinding<KItemFootballMatchBinding>()

                    // Card styling runs first so the per-item colours and visibilities set below
                    // take effect over it.
                    KMatchCardUi.apply(itemBinding.root, itemBinding.layoutMatchCard)

                    // sectionHeader is non-blank only on the first row of a group, as set by
                    // buildFollowSortedList, so other rows hide the header.
                    if (item.sectionHeader.isNotBlank()) {
                        itemBinding.tvSectionHeader.text = item.sectionHeader
                        itemBinding.tvSectionHeader.visible()
                    } else {
                        itemBinding.tvSectionHeader.gone()
                    }

                    itemBinding.tvLeague.text = item.league
                    itemBinding.tvLeague.setTextColor(leagueColor(item.competitionId))
                    itemBinding.tvTime.text = item.time
                    // A non-blank expired reason replaces the whole status text, and
                    // formatCenterStatus is not consulted at all in that case.
                    val expiredReason = item.expiredNotStartedReason()
                    val statusText = expiredReason.ifBlank {
                        formatCenterStatus(item.status, item.extra)
                    }
                    // A resource flag picks the minute style: with it on, "67'" becomes 67 with a
                    // prime mark; with it off the apostrophe is dropped and "67" is shown.
                    itemBinding.tvCenterStatus.text =
                        if (rvMatches.resources.getBoolean(R.bool.qkk_today_information_architecture)) statusText.replace("'", "\u2032") else statusText.replace("'", "")
                    itemBinding.tvCenterStatus.setTextColor(
                        if (expiredReason.isBlank() && statusText != "\u672a" && statusText != "\u5b8c") {
                            ContextCompat.getColor(requireContext(), R.color.appearance_readable_match_primary)
                        } else {
                            ContextCompat.getColor(requireContext(), ResourceIds.Color2.match_text_secondary)
                        }
                    )

                    // Team names are bold inside formatTeamWithPosition when enabled.
                    itemBinding.tvHomeTeam.text = formatTeamWithPosition(item.homeTeam, item.homePosition)
                    itemBinding.tvAwayTeam.text = formatTeamWithPosition(item.awayTeam, item.awayPosition)

                    // Follow eligibility is judged on the formatted statusText, so for example a
                    // raw minute of 93 reaches isFootballFollowable as "90+".
                    bindFollowAction(itemBinding, item, statusText)

                    // formatHotValue returns blank for a blank input, and both the number and the
                    // fire icon are hidden then.
                    val formattedHotValue = formatHotValue(item.hotValue)
                    itemBinding.tvHotTop.text = formattedHotValue
                    itemBinding.tvHotTop.isVisible = formattedHotValue.isNotBlank()
                    itemBinding.tvHotFire.isVisible = formattedHotValue.isNotBlank()
                    bindLiveMeta(
                        metaLayout = itemBinding.layoutMatchMeta,
                        anchorStripRow = itemBinding.layoutAnchorLiveStrip,
                        anchorStrip = itemBinding.layoutAnchorAvatarStack,
                        watchRow = itemBinding.layoutWatchCount,
                        lowerTextView = itemBinding.tvWatchCount,
                        matchItem = item
                    )
                    itemBinding.tvLineupTag.isVisible = item.hasLineup
                    // Both badge rows are hidden first because bindBadges may hide both badges and
                    // return early; each row is shown again only if one of its badges ended up
                    // visible.
                    itemBinding.layoutHomeBadges.gone()
                    itemBinding.layoutAwayBadges.gone()
                    bindBadges(item.homeTag, itemBinding.tvHomeYellowBadge, itemBinding.tvHomeRedBadge)
                    bindBadges(item.awayTag, itemBinding.tvAwayYellowBadge, itemBinding.tvAwayRedBadge)
                    itemBinding.layoutHomeBadges.visibility =
                        if (itemBinding.tvHomeYellowBadge.isVisible || itemBinding.tvHomeRedBadge.isVisible) View.VISIBLE else View.GONE
                    itemBinding.layoutAwayBadges.visibility =
                        if (itemBinding.tvAwayYellowBadge.isVisible || itemBinding.tvAwayRedBadge.isVisible) View.VISIBLE else View.GONE

                    // Not started / postponed / expired should not show score
                    val shouldHideScore = shouldHideFootballScore(item)

                    if (shouldHideScore) {
                        itemBinding.tvScore.gone()
                        itemBinding.layoutMatchStats.gone()
                    } else {
                        itemBinding.tvScore.visible()
                        itemBinding.tvScore.text = item.score
                        // The half-time label is written whenever the stats row shows, so a match
                        // with only a corner score still gets the half-time prefix with nothing
                        // after it.
                        val hasHalfCorner = item.halfTimeScore.isNotBlank() || item.cornerScore.isNotBlank()
                        if (hasHalfCorner) {
                            itemBinding.layoutMatchStats.visible()
                            itemBinding.tvHalfTime.text = "\u534a${item.halfTimeScore}"
                            if (item.cornerScore.isNotBlank()) {
                                itemBinding.tvCorner.visible()
                                itemBinding.tvCorner.text = "\u89d2${item.cornerScore}"
                            } else {
                                itemBinding.tvCorner.gone()
                            }
                        } else {
                            itemBinding.layoutMatchStats.gone()
                        }
                    }

                    // Runs after the score text is set so the pulse animation acts on the new
                    // score, and it also clears leftover flash backgrounds on recycled rows.
                    applyFootballRealtimeEffects(itemBinding, item, statusText)

                    bindEventTimeline(itemBinding, item)

                    // Redesign styling is applied last so it can override anything bound above; at
                    // most one of the two variants applies, chosen by scene.
                    if (scene == MatchScene.SCHEDULE && KMatchCardUi.isScheduleRedesignEnabled(itemBinding.root)) {
                        KMatchCardUi.applyFootballSchedule(itemBinding)
                    } else if (scene == MatchScene.LIVE && KMatchCardUi.isLiveRedesignEnabled(itemBinding.root)) {
                        KMatchCardUi.applyFootballLive(itemBinding)
                    }
                    // Tap sends one analytics event tagged with the lower-cased scene name and
                    // then opens the detail screen for this item.
                    itemView.click {
                        AnalyticsTracker.track(
                            TAG,
                            "football_${scene.name.lowercase()}",
                            "football",
                            item
                        )
                        KFootballDetailActivity.start(requireContext(), item)
                    }
                }
            }
        }


    /**
     * Constants and regexes shared by binding, parsing and polling; the intervals are in
     * milliseconds and the header thresholds in dp.
     */
    companion object {
        private const val TAG = "FootballSceneFragment"

        /**
         * Only the scene ordinal is stored, and onCreate maps it back through MatchScene.entries,
         * so reordering that enum changes which scene saved arguments restore.
         */
        fun newInstance(scene: MatchScene): KFootballSceneFragment {
            return KFootballSceneFragment().apply {
                arguments = Bundle().apply {
                    putInt(ARG_SCENE, scene.ordinal)
                }
            }
        }

        const val ARG_SCENE = "arg_scene"
        val REGEX_DIGIT = Regex("(\\d+)")

        /**
         * Group 1 is the leading 1 to 3 digits; an optional stoppage part and suffix are allowed
         * but not captured, and find is not anchored, so "45+2'" gives 45 and the first digit run
         * anywhere in the text wins.
         */
        val REGEX_MINUTE = Regex("(\\d{1,3})(?:\\s*\\+\\s*\\d{1,2})?\\s*[''\u5206]?")
        val REGEX_YELLOW = Regex("\u9ec4\\s*(\\d+)")
        val REGEX_RED = Regex("\u7ea2\\s*(\\d+)")

        /**
         * One day in milliseconds, used to turn the gap between two local midnights into a day
         * count.
         */
        const val DAY_MILLIS = 24 * 60 * 60 * 1000L
        // Polling intervals (foreground / background)
        const val POLL_LIVE_FOREGROUND_INTERVAL_MS = 120_000L
        const val POLL_LIVE_BACKGROUND_INTERVAL_MS = 300_000L
        /**
         * Interval used by the status ticker for the ALL scene while in the foreground.
         */
        const val POLL_ALL_INTERVAL_MS = 60_000L
        const val POLL_ALL_BACKGROUND_INTERVAL_MS = 300_000L
        // Live status: minute with optional stoppage time, or plain minute
        val REGEX_LIVE_STATUS = Regex("^\\d{1,3}(\\+\\d{1,2})?$")
        val REGEX_LIVE_STATUS_PLAIN = Regex("^\\d{1,3}$")
        const val LIVE_FILTER_ALL = 0
        const val LIVE_FILTER_HOT = 1
        /**
         * Extra bottom margin given to the floating filter while the parent header is not pinned.
         */
        const val PARENT_HEADER_VISIBLE_OFFSET_DP = 56
        /**
         * Scrolled distance in dp past which a downward scroll collapses the parent header;
         * HEADER_EXPAND_THRESHOLD_DP is the much smaller distance below which an upward scroll
         * expands it again, giving hysteresis.
         */
        const val HEADER_COLLAPSE_THRESHOLD_DP = 44
        const val HEADER_EXPAND_THRESHOLD_DP = 4
        const val LIVE_FILTER_MARGIN_ANIM_MS = 130L
    }

    /**
     * key comes from buildItemKey and offset is the item's top minus the recycler's top padding,
     * so it is negative when the row is partly scrolled off.
     */
    data class ScrollAnchor(val key: String, val offset: Int)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        /**
         * Missing arguments give ordinal 0.
         */
        val idx = arguments?.getInt(ARG_SCENE, 0) ?: 0
        /**
         * An ordinal outside the enum falls back to ALL instead of throwing.
         */
        scene = MatchScene.entries.getOrElse(idx) { MatchScene.ALL }
        dateOffsetDays = 0
        /**
         * SCHEDULE shows days 0..6 and RESULT shows days -6..0, so today sits at the start or the
         * end of the strip.
         */
        weekStartDays = if (scene == MatchScene.RESULT) -6 else 0
    }

    override fun onResume() {
        super.onResume()
        updateLiveFilterButton()
        startActiveUpdates()
        // Rows read MatchFollowStore and display settings only at bind time, so a full rebind on
        // resume picks up any changes and restarts the live-dot blink stopped in onPause.
        matchAdapter.notifyDataSetChanged()
        reapplyEventStatusBar()
    }

    override fun onPause() {
        // Polling and the infinite blink animators are stopped together so nothing keeps running
        // while the fragment is not visible.
        stopActiveUpdates()
        stopVisibleBlinkAnimations()
        super.onPause()
    }

    override fun onDestroyView() {
        // Bumping the version before cancelling makes any diff result or posted scroll restore
        // that is already queued give up.
        listRenderVersion++
        listDiffJob?.cancel()
        listDiffJob = null
        liveFilterPopup?.dismiss()
        liveFilterPopup = null
        liveFilterMarginAnimator?.cancel()
        liveFilterMarginAnimator = null
        stopActiveUpdates()
        cancelFlashAnimators()
        super.onDestroyView()
    }

    override fun initView(binding: KFragmentFootballSceneBinding) {
        // Reading the property builds the adapter and layout manager before the scroll listener
        // and refresh callbacks that rely on them are installed.
        matchAdapter
        setupHeaderCollapseOnScroll()
        setupLiveFilter()
        val showDateFilter = scene == MatchScene.SCHEDULE || scene == MatchScene.RESULT
        binding.layoutDateFilter.isVisible = showDateFilter
        if (showDateFilter) {
            setupDateFilter()
            updateWeekDateViews()
        }
        // Pull-to-refresh reloads the current scene and day; only ALL also gets load-more, and its
        // end state is driven by the hasMore observer.
        binding.page.onRefresh { refreshList() }
        if (scene == MatchScene.ALL) {
            binding.page.setEnableLoadMore(true)
            binding.page.onLoadMore { viewModel.loadMoreAllMatches() }
        }
    }

    override fun initData() {
        // Pushes the current search and hot mode into the view model before the first load and the
        // hot filter fetch.
        viewModel.setDisplayFilter(searchQuery, liveFilterMode == LIVE_FILTER_HOT)
        viewModel.loadHotCompetitionFilter()
        refreshList()
    }

    override fun initObserve() {
        viewModel.matchList.observe(viewLifecycleOwner) { matchList ->
            val binding = bindingOrNull() ?: return@observe
            // The FOLLOW scene keeps only followed matches and regroups them, which also rewrites
            // their section headers.
            val source = if (scene == MatchScene.FOLLOW) {
                buildFollowSortedList(matchList.filter {
                    MatchFollowStore.isFollowed(MatchSport.FOOTBALL, it.matchId)
                })
            } else {
                matchList
            }
            // Saved before filtering so a later filter or search change can re-render from it.
            latestRenderSource = source
            val filtered = applyDisplayFilters(source)
            binding.page.finishRefresh()
            // Diffs must be ready before rendering, because the rows bound during this render read
            // the changed-id sets.
            computeFootballScoreDiffs(filtered)
            renderMatchList(filtered)
            if (filtered.isEmpty()) binding.page.showEmpty() else binding.page.showContent()
            // The sets are cleared 5.5 seconds later, just after the 5-second team flash, so rows
            // rebound after that show no effects.
            if (scoreChangedIds.isNotEmpty() || homeGoalIds.isNotEmpty() || awayGoalIds.isNotEmpty()) {
                binding.rvMatches.postDelayed({
                    scoreChangedIds.clear()
                    homeGoalIds.clear()
                    awayGoalIds.clear()
                }, 5_500L)
            }
            loadFollowIncidents(filtered)
        }
        // An error ends both refresh and load-more spinners so neither stays stuck.
        viewModel.errorMsg.observe(viewLifecycleOwner) {
            val binding = bindingOrNull() ?: return@observe
            binding.page.finishRefresh()
            binding.page.finishLoadMore(0, false, false)
        }
        viewModel.listLoadFailed.observe(viewLifecycleOwner) { failed ->
            if (failed == true) {
                bindingOrNull()?.page?.showError()
            }
        }
        // A new hot filter only matters in hot mode, where the cached source is re-filtered
        // without a toast.
        viewModel.hotCompetitionFilter.observe(viewLifecycleOwner) {
            if (bindingOrNull() == null) return@observe
            if (liveFilterMode == LIVE_FILTER_HOT) {
                renderCurrentFilteredList(showEmptyToast = false)
            }
        }
        if (scene == MatchScene.ALL) {
            viewModel.hasMore.observe(viewLifecycleOwner) { hasMore ->
                val binding = bindingOrNull() ?: return@observe
                // The last argument is true when hasMore is false or null, so the footer reports
                // no more data unless more was confirmed.
                binding.page.finishLoadMore(0, true, hasMore != true)
            }
        }
    }

    private fun setupHeaderCollapseOnScroll() {
        // Every scroll event is checked, and dispatchParentHeaderCollapse only forwards actual
        // changes.
        binding.rvMatches.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                updateParentHeaderCollapse(recyclerView, dy)
            }
        })
        binding.rvMatches.post {
            val binding = bindingOrNull() ?: return@post
            updateParentHeaderCollapse(binding.rvMatches, 0)
        }
    }

    private fun updateParentHeaderCollapse(recyclerView: RecyclerView, dy: Int) {
        dispatchParentHeaderCollapse(shouldCollapseParentHeader(recyclerView, dy))
    }

    /**
     * Example at density 2, where collapse needs more than 88 px and expansion 8 px or less:
     * scrolling down with the first row's top at -100 px gives offset 100 and collapses; once
     * collapsed it stays so while dy is zero or positive, and scrolling up expands only when the
     * offset falls to 8 px or less.
     */
    private fun shouldCollapseParentHeader(recyclerView: RecyclerView, dy: Int): Boolean {
        // Without a linear layout manager or a visible item the current state is returned, so
        // nothing is dispatched.
        val layoutManager = recyclerView.layoutManager as? LinearLayoutManager ?: return headerCollapsedDispatched
        val firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()
        if (firstVisibleItemPosition == RecyclerView.NO_POSITION) return headerCollapsedDispatched

        val firstVisibleView = layoutManager.findViewByPosition(firstVisibleItemPosition)
        val firstVisibleTop = firstVisibleView?.top ?: recyclerView.paddingTop
        // Past the first row the exact offset cannot be measured, so it is set just above the
        // collapse threshold; the header therefore never expands until row 0 is back in view.
        val oldTopOffset = if (firstVisibleItemPosition > 0) {
            dp(HEADER_COLLAPSE_THRESHOLD_DP) + 1
        } else {
            (recyclerView.paddingTop - firstVisibleTop).coerceAtLeast(0)
        }

        return if (headerCollapsedDispatched) {
            if (dy >= 0) {
                true
            } else {
                oldTopOffset > dp(HEADER_EXPAND_THRESHOLD_DP)
            }
        } else {
            dy > 0 && oldTopOffset > dp(HEADER_COLLAPSE_THRESHOLD_DP)
        }
    }

    private fun dispatchParentHeaderCollapse(collapsed: Boolean) {
        // Repeated calls with the same state are dropped; the state is recorded even when the
        // grandparent is not an event page.
        if (headerCollapsedDispatched == collapsed) return
        headerCollapsedDispatched = collapsed
        (parentFragment?.parentFragment as? KEventPageFragment)?.setSportsHeaderCollapsed(collapsed)
    }

    /**
     * Truncates toward zero, so 4 dp at density 2.75 gives 11 px.
     */
    private fun dp(value: Int): Int = (value * resources.displayMetrics.density).toInt()

    /**
     * Re-filters the cached source without a network load, also syncing the view model's display
     * filter and refreshing incidents for the rows now shown.
     */
    private fun renderCurrentFilteredList(showEmptyToast: Boolean) {
        val binding = bindingOrNull() ?: return
        viewModel.setDisplayFilter(searchQuery, liveFilterMode == LIVE_FILTER_HOT)
        val filtered = applyDisplayFilters(latestRenderSource)
        renderMatchList(filtered)
        if (filtered.isEmpty()) {
            binding.page.showEmpty()
            // The toast appears only when the caller asks for it, the unfiltered source had
            // matches, and the view model confirms the hot filter itself left nothing.
            if (showEmptyToast && latestRenderSource.isNotEmpty() && viewModel.canConfirmHotFilterEmpty()) {
                showToast(getString(R.string.match_live_filter_popular_empty))
            }
        } else {
            binding.page.showContent()
        }
        loadFollowIncidents(filtered)
    }

    private fun startActiveUpdates() {
        // LIVE and FOLLOW rely on the view model's realtime updates and ALL on the local ticker;
        // SCHEDULE and RESULT do not update on their own.
        when (scene) {
            MatchScene.LIVE, MatchScene.FOLLOW -> viewModel.resumeRealtimeUpdates()
            MatchScene.ALL -> startStatusTicker()
            else -> Unit
        }
    }

    private fun stopActiveUpdates() {
        when (scene) {
            MatchScene.LIVE, MatchScene.FOLLOW -> {
                // The ticker is stopped here as well because startStatusTicker is public and may
                // have been started for these scenes.
                stopStatusTicker()
                viewModel.stopRealtimeUpdates()
            }
            MatchScene.ALL -> stopStatusTicker()
            else -> Unit
        }
    }

    private fun setupDateFilter() {
        getWeekDateViews().forEachIndexed { index, tv ->
            tv.click {
                // A cell tap selects weekStartDays + index, clamped to the scene's range; for
                // RESULT with weekStartDays -6, the third cell selects -4.
                dateOffsetDays = (weekStartDays + index).let { offset ->
                    if (scene == MatchScene.SCHEDULE) offset.coerceIn(0, 30) else offset.coerceIn(-30, 0)
                }
                updateWeekDateViews()
                refreshList()
            }
        }

        // 日历图标点击事件，弹出日期选择器
        binding.ivCalendar.click {
            showDatePickerDialog()
        }
    }

    /**
     * The picker allows today through 30 days ahead for SCHEDULE and 30 days back through today
     * otherwise, starting at the selected day.
     */
    private fun showDatePickerDialog() {
        val today = startOfDay(Calendar.getInstance())
        val currentDate = getDateByOffset(dateOffsetDays)
        val minDate = cloneCalendar(today)
        val maxDate = cloneCalendar(today)
        if (scene == MatchScene.SCHEDULE) {
            maxDate.add(Calendar.DAY_OF_MONTH, 30)
        } else {
            minDate.add(Calendar.DAY_OF_MONTH, -30)
        }

        KDatePickerHelper.show(
            requireActivity(),
            minDate.time,
            maxDate.time,
            currentDate.time
        ) { selectedDate: Date ->
            val selectedCalendar = Calendar.getInstance().apply { time = selectedDate }
            val startOfDayCalendar = startOfDay(selectedCalendar)
            // Both calendars are at local midnight, so the millisecond gap divided by one day
            // gives whole days, for example 3 for a pick three days ahead.
            val dayDiff = ((startOfDayCalendar.timeInMillis - today.timeInMillis) / DAY_MILLIS).toInt()

            if (scene == MatchScene.SCHEDULE) {
                dateOffsetDays = dayDiff.coerceIn(0, 30)
                // The strip starts at the picked day but no later than 24 so all seven cells fit
                // in 0..30: picking 28 shows 24..30, picking 5 shows 5..11.
                weekStartDays = dateOffsetDays.coerceIn(0, 24)
            } else {
                dateOffsetDays = dayDiff.coerceIn(-30, 0)
                // The strip ends at the picked day but starts no earlier than -30: picking -10
                // shows -16..-10, picking -28 shows -30..-24 with the pick inside.
                weekStartDays = (dateOffsetDays - 6).coerceIn(-30, -6)
            }
            updateWeekDateViews()
            refreshList()
        }
    }

    /**
     * Cloning keeps today untouched while minDate and maxDate are shifted.
     */
    private fun cloneCalendar(calendar: Calendar): Calendar {
        return startOfDay(calendar.clone() as Calendar)
    }

    private fun getWeekDateViews(): List<TextView> {
        return listOf(
            binding.tvDay0, binding.tvDay1, binding.tvDay2, binding.tvDay3,
            binding.tvDay4, binding.tvDay5, binding.tvDay6
        )
    }

    /**
     * Selection is recomputed from dateOffsetDays on every call; cells outside the allowed range
     * become invisible rather than gone, so the strip keeps its width.
     */
    private fun updateWeekDateViews() {
        val white = ContextCompat.getColor(requireContext(), ResourceIds.Color2.white)
        val black = ContextCompat.getColor(requireContext(), ResourceIds.Color2.match_text_primary)
        getWeekDateViews().forEachIndexed { index, tv ->
            val dateOffset = weekStartDays + index
            tv.text = formatWeekCell(dateOffset, getDateByOffset(dateOffset))
            val selected = dateOffset == dateOffsetDays
            tv.setTextColor(if (selected) white else black)
            tv.setBackgroundResource(
                if (selected) R.drawable.bg_match_tab_selected else R.drawable.bg_match_tab_normal
            )
            if (scene == MatchScene.SCHEDULE) {
                if (dateOffset in 0..30) tv.visible() else tv.invisible()
            } else {
                if (dateOffset in -30..0) tv.visible() else tv.invisible()
            }
        }
    }

    /**
     * Returns two lines, the date then the weekday; offset 0 puts the today label in place of the
     * date, and Sunday is the else branch.
     */
    private fun formatWeekCell(offset: Int, calendar: Calendar): String {
        val weekday = when (calendar.get(Calendar.DAY_OF_WEEK)) {
            Calendar.MONDAY -> "\u5468\u4e00"
            Calendar.TUESDAY -> "\u5468\u4e8c"
            Calendar.WEDNESDAY -> "\u5468\u4e09"
            Calendar.THURSDAY -> "\u5468\u56db"
            Calendar.FRIDAY -> "\u5468\u4e94"
            Calendar.SATURDAY -> "\u5468\u516d"
            else -> "\u5468\u65e5"
        }
        if (offset == 0) return "\u4eca\u65e5\n$weekday"
        val date = SimpleDateFormat("MM-dd", Locale.getDefault()).format(calendar.time)
        return "$date\n$weekday"
    }

    /**
     * Starts from the current local midnight and adds days, letting Calendar handle month and year
     * rollover.
     */
    private fun getDateByOffset(offset: Int): Calendar {
        val calendar = Calendar.getInstance()
        startOfDay(calendar)
        calendar.add(Calendar.DAY_OF_MONTH, offset)
        return calendar
    }

    /**
     * Mutates and returns the same instance, which callers rely on when passing a fresh or cloned
     * calendar.
     */
    private fun startOfDay(calendar: Calendar): Calendar {
        calendar.set(Calendar.HOUR_OF_DAY, 0)
        calendar.set(Calendar.MINUTE, 0)
        calendar.set(Calendar.SECOND, 0)
        calendar.set(Calendar.MILLISECOND, 0)
        return calendar
    }

    private fun refreshList() {
        viewModel.loadMatches(MatchSport.FOOTBALL, scene, dateOffsetDays)
    }

    /**
     * Lets parent fragments find the child that shows a given scene.
     */
    fun isScene(expected: MatchScene): Boolean = scene == expected

    private fun setupLiveFilter() {
        // With the competition filter disabled by resource, the floating button stays hidden and
        // no click or margin handling is installed.
        if (!resources.getBoolean(R.bool.event_competition_filter_enabled)) {
            binding.tvLiveFilterFloat.visibility = View.GONE
            return
        }
        // The floating button shows only outside FOLLOW and only when the filter is not hosted in
        // the scene header; FOLLOW skips the rest of the setup.
        binding.tvLiveFilterFloat.visibleOrGone(
            scene != MatchScene.FOLLOW && !resources.getBoolean(R.bool.event_competition_filter_in_scene_header)
        )
        if (scene == MatchScene.FOLLOW) return
        updateLiveFilterFloatBottom(animate = false)
        updateLiveFilterButton()
        binding.tvLiveFilterFloat.click {
            showLiveFilterPopup()
        }
    }

    /**
     * In header mode the label is a dropdown string built around the mode name; otherwise it is
     * the same label as the popup's unselected option, including the hot icon span.
     */
    fun competitionFilterLabel(): CharSequence {
        return if (resources.getBoolean(R.bool.event_competition_filter_in_scene_header)) {
            val mode = getString(
                if (liveFilterMode == LIVE_FILTER_HOT) R.string.match_live_filter_hot else R.string.match_live_filter_all
            )
            getString(R.string.match_competition_filter_dropdown, mode)
        } else {
            liveFilterLabel(liveFilterMode, selected = false)
        }
    }

    fun showCompetitionFilter(anchor: View) {
        showLiveFilterPopup(anchor)
    }

    fun setParentHeaderPinned(pinned: Boolean) {
        // Calls before the view exists are ignored and the pinned state is not recorded.
        if (view == null) return
        liveFilterHeaderPinned = pinned
        updateLiveFilterFloatBottom(animate = true)
    }

    /**
     * The inline layout variant never moves the button; otherwise the target is the captured base
     * margin plus 56 dp while the header is unpinned, so with a base of 24 px at density 3 it is
     * 192 px unpinned and 24 px pinned.
     */
    private fun updateLiveFilterFloatBottom(animate: Boolean) {
        if (resources.getBoolean(R.bool.event_competition_filter_inline)) return
        val filterView = binding.tvLiveFilterFloat
        val params = filterView.layoutParams as? ViewGroup.MarginLayoutParams ?: return
        if (liveFilterBaseBottomMargin < 0) {
            liveFilterBaseBottomMargin = params.bottomMargin
        }
        val targetBottomMargin = liveFilterBaseBottomMargin +
            if (liveFilterHeaderPinned) 0 else dp(PARENT_HEADER_VISIBLE_OFFSET_DP)
        if (params.bottomMargin == targetBottomMargin) return

        // Any running margin animation is cancelled first, and the new one starts from the current
        // margin, so an interrupted move continues from where it stopped.
        liveFilterMarginAnimator?.cancel()
        if (!animate) {
            params.bottomMargin = targetBottomMargin
            filterView.layoutParams = params
            return
        }
        liveFilterMarginAnimator = ValueAnimator.ofInt(params.bottomMargin, targetBottomMargin).apply {
            duration = LIVE_FILTER_MARGIN_ANIM_MS
            interpolator = DecelerateInterpolator(1.6f)
            // The layout params are read again on each frame instead of reusing the captured ones.
            addUpdateListener { animator ->
                val marginParams = filterView.layoutParams as? ViewGroup.MarginLayoutParams
                    ?: return@addUpdateListener
                marginParams.bottomMargin = animator.animatedValue as Int
                filterView.layoutParams = marginParams
            }
            start()
        }
    }

    /**
     * Any open popup is dismissed first so at most one exists; nothing is shown once the fragment
     * has lost its view.
     */
    private fun showLiveFilterPopup(anchor: View? = null) {
        if (!isAdded || view == null) return
        liveFilterPopup?.dismiss()

        val popupBinding = KPopupMatchLiveFilterBinding.inflate(LayoutInflater.from(requireContext()))
        bindLiveFilterOption(popupBinding.tvFilterAll, LIVE_FILTER_ALL, liveFilterMode == LIVE_FILTER_ALL)
        bindLiveFilterOption(popupBinding.tvFilterHot, LIVE_FILTER_HOT, liveFilterMode == LIVE_FILTER_HOT)

        // The popup takes focus and closes on an outside touch; the transparent background lets
        // that outside-touch dismissal work while the layout draws its own look.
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
        // The search option closes the popup and hands off to the parent list fragment, if the
        // parent is one.
        popupBinding.ivFilterSearch.click {
            popup.dismiss()
            (parentFragment as? KMatchListFragment)?.openSearchFromFilter()
        }

        liveFilterPopup = popup
        // An attached anchor gets a drop-down aligned to its end; without one the popup sits 92 dp
        // above the bottom of this fragment, centred.
        if (anchor != null && anchor.isAttachedToWindow) {
            popup.showAsDropDown(anchor, 0, dp(4), Gravity.END)
        } else {
            popup.showAtLocation(binding.root, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, 0, dp(92))
        }
    }

    private fun bindLiveFilterOption(textView: TextView, mode: Int, selected: Boolean) {
        // Resource id 0 clears the background of the option that is not selected.
        textView.setBackgroundResource(
            if (selected) R.drawable.bg_match_live_filter_option_selected else 0
        )
        // Compound drawables are cleared because the hot icon is drawn through an ImageSpan inside
        // the text.
        textView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
        textView.compoundDrawablePadding = 0
        textView.text = liveFilterLabel(mode, selected)
        textView.setTextColor(
            ContextCompat.getColor(
                requireContext(),
                if (selected) ResourceIds.Color2.white else R.color.appearance_readable_match_primary
            )
        )
    }

    private fun liveFilterLabel(mode: Int, selected: Boolean): CharSequence {
        return when (mode) {
            LIVE_FILTER_HOT -> {
                // The white icon variant is used on the selected option's filled background.
                val iconRes = if (selected) R.drawable.ic_match_filter_hot_white else R.drawable.ic_match_filter_hot
                inlineIconText(iconRes, getString(R.string.match_live_filter_hot))
            }
            else -> getString(R.string.match_live_filter_all)
        }
    }

    /**
     * The leading space is replaced by the icon through the span on index 0 to 1; if the drawable
     * cannot be loaded, the plain text is returned without that space.
     */
    private fun inlineIconText(iconRes: Int, text: String): CharSequence {
        val drawable = ContextCompat.getDrawable(requireContext(), iconRes) ?: return text
        val size = dp(13)
        drawable.setBounds(0, 0, size, size)
        return SpannableString(" $text").apply {
            setSpan(ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }

    private fun selectLiveFilter(mode: Int) {
        // Re-selecting the current mode does nothing, so no reload or toast happens.
        if (liveFilterMode == mode) return
        liveFilterMode = mode
        if (mode == LIVE_FILTER_HOT) viewModel.loadHotCompetitionFilter()
        updateLiveFilterButton()
        // Score baselines are dropped so matches newly shown by the filter change are not compared
        // against old scores and do not flash.
        previousScoreMap.clear()
        scoreChangedIds.clear()
        homeGoalIds.clear()
        awayGoalIds.clear()
        // The empty toast is only offered when switching to hot mode.
        renderCurrentFilteredList(showEmptyToast = mode == LIVE_FILTER_HOT)
    }

    private fun updateLiveFilterButton() {
        binding.tvLiveFilterFloat.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
        binding.tvLiveFilterFloat.compoundDrawablePadding = 0
        // The same label is pushed to the parent host so a header-hosted filter stays in sync with
        // the floating button.
        binding.tvLiveFilterFloat.text = competitionFilterLabel()
        (parentFragment as? KMatchSceneFilterHost)?.updateCompetitionFilter(
            scene,
            competitionFilterLabel()
        )
    }

    fun setSearchQuery(query: String?) {
        // Null is treated as an empty query; the query is stored even without a view, and the next
        // render applies it.
        val normalized = query.orEmpty()
        if (searchQuery == normalized) return
        searchQuery = normalized
        if (bindingOrNull() != null && isAdded) {
            previousScoreMap.clear()
            scoreChangedIds.clear()
            homeGoalIds.clear()
            awayGoalIds.clear()
            renderCurrentFilteredList(showEmptyToast = false)
        }
    }

    fun scrollToTop() {
        val binding = bindingOrNull() ?: return
        binding.rvMatches.stopScroll()
        binding.rvMatches.scrollToPosition(0)
        // The collapse logic keeps its current state for dy 0, so the header is expanded
        // explicitly after jumping to the top.
        dispatchParentHeaderCollapse(collapsed = false)
    }

    fun canScrollUp(): Boolean = bindingOrNull()?.rvMatches?.canScrollVertically(-1) == true

    fun refreshFromParent() {
        // Only the FOLLOW scene reloads on the parent's request, and only while it has a view.
        if (scene == MatchScene.FOLLOW && view != null && isAdded) {
            refreshList()
        }
    }

    private fun applyDisplayFilters(list: List<MatchItem>): List<MatchItem> {
        // Order matters: search and hot filtering run first, then the ALL-scene sort, which
        // returns other scenes' lists unchanged.
        return sortAllSceneMatches(applyLiveFilter(applySearchFilter(list)))
    }

    private fun applyLiveFilter(list: List<MatchItem>): List<MatchItem> {
        // The FOLLOW scene ignores the hot mode.
        if (scene == MatchScene.FOLLOW || liveFilterMode == LIVE_FILTER_ALL) return list
        return list.filter { isPopularLiveMatch(it) }
    }

    /**
     * A case-insensitive substring match on league, home or away team using the default locale; a
     * blank query after trimming keeps every item.
     */
    private fun applySearchFilter(list: List<MatchItem>): List<MatchItem> {
        val query = searchQuery.trim()
        if (query.isBlank()) return list
        val normalizedQuery = query.uppercase(Locale.getDefault())
        return list.filter {
            it.league.uppercase(Locale.getDefault()).contains(normalizedQuery) ||
                it.homeTeam.uppercase(Locale.getDefault()).contains(normalizedQuery) ||
                it.awayTeam.uppercase(Locale.getDefault()).contains(normalizedQuery)
        }
    }

    /**
     * Writes sectionHeader on the items passed in, which are the view model's own objects, so
     * stale headers are reset to blank first. Output order is live, upcoming, postponed, finished,
     * expired, each ascending by matchTimestamp; upcoming gets a header on the first item of each
     * date, and postponed and finished get one header on their first item.
     */
    private fun buildFollowSortedList(allFollowed: List<MatchItem>): List<MatchItem> {
        allFollowed.forEach { it.sectionHeader = "" }

        val live = allFollowed
            .filter { classifyMatchStatus(it) == 0 }
            .sortedBy { it.matchTimestamp }
        val upcoming = allFollowed
            .filter { classifyMatchStatus(it) == 1 }
            .sortedBy { it.matchTimestamp }
        val postponed = allFollowed
            .filter { classifyMatchStatus(it) == 3 }
            .sortedBy { it.matchTimestamp }
        val finished = allFollowed
            .filter { classifyMatchStatus(it) == 2 }
            .sortedBy { it.matchTimestamp }
        val expired = allFollowed
            .filter { classifyMatchStatus(it) == 4 }
            .sortedBy { it.matchTimestamp }

        val result = mutableListOf<MatchItem>()
        result.addAll(live)

        if (upcoming.isNotEmpty()) {
            // matchTimestamp is in seconds, hence the multiplication by 1000; items with no
            // timestamp get no date header and do not reset lastDate.
            val fmt = SimpleDateFormat("yyyy/MM/dd EEEE", Locale.getDefault())
            var lastDate = ""
            upcoming.forEach { item ->
                val dateStr = if (item.matchTimestamp > 0)
                    fmt.format(Date(item.matchTimestamp * 1000)) else ""
                if (dateStr.isNotBlank() && dateStr != lastDate) {
                    item.sectionHeader = dateStr
                    lastDate = dateStr
                }
                result.add(item)
            }
        }

        if (postponed.isNotEmpty()) {
            postponed.first().sectionHeader = "\u5df2\u63a8\u8fdf"
            result.addAll(postponed)
        }

        if (finished.isNotEmpty()) {
            finished.first().sectionHeader = "\u5df2\u7ed3\u675f"
            result.addAll(finished)
        }

        result.addAll(expired)

        return result
    }

    /**
     * Ties on the sort key are broken by matchId so equal times keep a stable order between
     * renders; the descending comparator applies that tie-break too.
     */
    private fun matchTimeAscComparator(): Comparator<MatchItem> {
        return compareBy<MatchItem> { sortTimestamp(it) }.thenBy { it.matchId }
    }

    private fun matchTimeDescComparator(): Comparator<MatchItem> {
        return compareByDescending<MatchItem> { sortTimestamp(it) }.thenBy { it.matchId }
    }

    /**
     * Only the ALL scene is regrouped. Status 3 falls into the noScore bucket, and the order is
     * live, upcoming, noScore, then finished newest first, then expired.
     */
    private fun sortAllSceneMatches(list: List<MatchItem>): List<MatchItem> {
        if (scene != MatchScene.ALL || list.size < 2) return list
        val live = mutableListOf<MatchItem>()
        val upcoming = mutableListOf<MatchItem>()
        val noScore = mutableListOf<MatchItem>()
        val finished = mutableListOf<MatchItem>()
        val expired = mutableListOf<MatchItem>()
        list.forEach {
            when (classifyMatchStatus(it)) {
                0 -> live.add(it)
                1 -> upcoming.add(it)
                2 -> finished.add(it)
                4 -> expired.add(it)
                else -> noScore.add(it)
            }
        }
        return live.sortedWith(matchTimeAscComparator()) +
            upcoming.sortedWith(matchTimeAscComparator()) +
            noScore.sortedWith(matchTimeAscComparator()) +
            finished.sortedWith(matchTimeDescComparator()) +
            expired.sortedWith(matchTimeAscComparator())
    }

    /**
     * Matches without an id fall back to a composite key of league, teams and time, the same
     * fields isPrefixSame and the diff use for identity.
     */
    internal fun buildItemKey(item: MatchItem): String {
        return if (item.matchId.isNotBlank()) item.matchId
        else "${item.league}|${item.homeTeam}|${item.awayTeam}|${item.time}"
    }

    private fun renderMatchList(newList: List<MatchItem>) {
        // Bumping the version and cancelling the pending diff keeps an older diff from landing
        // after this render.
        listRenderVersion++
        listDiffJob?.cancel()
        listDiffJob = null
        // Only the ALL scene uses the load-more path; every other scene always diffs.
        if (scene != MatchScene.ALL) {
            replaceListWithDiff(newList)
            return
        }

        val oldList = matchAdapter.models?.filterIsInstance<MatchItem>().orEmpty()
        // Load-more fast path for the ALL scene. When the old list is an unchanged prefix of the
        // new one, the tail is inserted and changed rows above are rebound, so they keep their
        // positions and no full diff runs. Any other change goes through the diff.
        if (oldList.isNotEmpty() && newList.size > oldList.size && isPrefixSame(oldList, newList)) {
            val appended = newList.drop(oldList.size)
            if (appended.isEmpty()) return
            // The anchor is taken from the old list before the models are replaced, so it refers
            // to what is on screen now.
            val anchor = captureScrollAnchor(oldList)
            val nextList = newList
            replaceAdapterModels(nextList)
            // Rows in the unchanged prefix whose content differs are rebound in place, then the
            // tail is announced as inserted after the old end.
            oldList.indices.filterNot { sameContent(oldList[it], newList[it]) }.forEach { matchAdapter.notifyItemChanged(it) }
            matchAdapter.notifyItemRangeInserted(oldList.size, appended.size)
            restoreScrollAnchor(anchor, nextList)
        } else {
            replaceListWithDiff(newList)
        }
    }

    /**
     * Position by position, the same identity rule as areItemsTheSame: matchId when both have one,
     * otherwise league, teams and time.
     */
    private fun isPrefixSame(oldList: List<MatchItem>, newList: List<MatchItem>): Boolean {
        if (newList.size < oldList.size) return false
        return oldList.indices.all { index ->
            val oldItem = oldList[index]
            val newItem = newList[index]
            if (oldItem.matchId.isNotBlank() && newItem.matchId.isNotBlank()) {
                oldItem.matchId == newItem.matchId
            } else {
                oldItem.league == newItem.league &&
                    oldItem.homeTeam == newItem.homeTeam &&
                    oldItem.awayTeam == newItem.awayTeam &&
                    oldItem.time == newItem.time
            }
        }
    }

    internal fun replaceAdapterModels(list: List<MatchItem>) {
        // Builds a new mutable list container; the MatchItem objects themselves are shared with
        // the caller.
        matchAdapter.models = list.toMutableList()
    }

    /**
     * Records the first visible row's key and its top relative to the padding, for example top 12
     * px with padding 8 px gives offset 4; null when there is nothing to anchor.
     */
    fun captureScrollAnchor(oldList: List<MatchItem>): ScrollAnchor? {
        if (oldList.isEmpty()) return null
        val binding = bindingOrNull() ?: return null
        val layoutManager = binding.rvMatches.layoutManager as? LinearLayoutManager ?: return null
        val firstVisiblePosition = layoutManager.findFirstVisibleItemPosition()
        if (firstVisiblePosition < 0) return null
        val oldAnchorItem = oldList.getOrNull(firstVisiblePosition) ?: return null
        val itemView = layoutManager.findViewByPosition(firstVisiblePosition) ?: return null
        return ScrollAnchor(buildItemKey(oldAnchorItem), itemView.top - binding.rvMatches.paddingTop)
    }

    private fun replaceListWithDiff(newList: List<MatchItem>) {
        // Items are copied so the background diff compares fixed snapshots, even though
        // buildFollowSortedList rewrites headers on the live objects.
        val oldCopy = matchAdapter.models?.filterIsInstance<MatchItem>().orEmpty().map { it.copy() }
        val anchor = captureScrollAnchor(oldCopy)
        // With either side empty there is nothing to diff, so the models are swapped and the whole
        // list refreshed.
        if (oldCopy.isEmpty() || newList.isEmpty()) {
            replaceAdapterModels(newList)
            matchAdapter.notifyDataSetChanged()
            restoreScrollAnchor(anchor, newList)
            return
        }

        val renderVersion = listRenderVersion
        val newCopy = newList.map { it.copy() }
        // The diff runs on the Default dispatcher without move detection, and the job is tied to
        // the view lifecycle so it is cancelled with the view.
        listDiffJob = viewLifecycleOwner.lifecycleScope.launch {
            val result = withContext(Dispatchers.Default) {
                DiffUtil.calculateDiff(object : DiffUtil.Callback() {
                    override fun getOldListSize(): Int = oldCopy.size
                    override fun getNewListSize(): Int = newCopy.size
                    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
                        val oldItem = oldCopy[oldItemPosition]
                        val newItem = newCopy[newItemPosition]
                        return if (oldItem.matchId.isNotBlank() && newItem.matchId.isNotBlank()) {
                            oldItem.matchId == newItem.matchId
                        } else {
                            oldItem.league == newItem.league &&
                                oldItem.homeTeam == newItem.homeTeam &&
                                oldItem.awayTeam == newItem.awayTeam &&
                                oldItem.time == newItem.time
                        }
                    }

                    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
                        return sameContent(oldCopy[oldItemPosition], newCopy[newItemPosition])
                    }
                }, false)
            }
            // A detached fragment or a newer render discards this result.
            if (!isAdded || renderVersion != listRenderVersion) return@launch
            // Models are replaced before dispatching so the adapter's item count matches the
            // positions in the diff result.
            replaceAdapterModels(newCopy)
            result.dispatchUpdatesTo(matchAdapter)
            // The restore is posted after dispatch and then posts again inside
            // restoreScrollAnchor, so the scroll happens after the diff updates have been laid
            // out.
            bindingOrNull()?.rvMatches?.post {
                restoreScrollAnchor(anchor, newCopy)
            }
        }
    }

    /**
     * Scrolls back to the anchored row in the new list, wherever it moved; an anchor whose key is
     * gone, an empty list or a newer render leaves the scroll where it is.
     */
    fun restoreScrollAnchor(anchor: ScrollAnchor?, list: List<MatchItem>) {
        val safeAnchor = anchor ?: return
        if (list.isEmpty()) return
        val targetPosition = list.indexOfFirst { buildItemKey(it) == safeAnchor.key }
        if (targetPosition < 0) return
        val binding = bindingOrNull() ?: return
        val renderVersion = listRenderVersion
        binding.rvMatches.post {
            if (renderVersion != listRenderVersion) return@post
            (bindingOrNull()?.rvMatches?.layoutManager as? LinearLayoutManager)
                ?.scrollToPositionWithOffset(targetPosition, safeAnchor.offset)
        }
    }

    /**
     * Decides whether a row with the same identity needs rebinding. Fields not compared here, such
     * as hotValue, hasLineup or the team positions, do not by themselves cause a rebind through
     * the diff or the load-more path.
     */
    internal fun sameContent(old: MatchItem, new: MatchItem): Boolean {
        return old.league == new.league &&
            old.time == new.time &&
            old.status == new.status &&
            old.homeTeam == new.homeTeam &&
            old.awayTeam == new.awayTeam &&
            old.score == new.score &&
            old.extra == new.extra &&
            old.homeTag == new.homeTag &&
            old.awayTag == new.awayTag &&
            old.halfTimeScore == new.halfTimeScore &&
            old.cornerScore == new.cornerScore &&
            old.sectionHeader == new.sectionHeader &&
            old.expiredReason == new.expiredReason &&
            old.anchorAvatars == new.anchorAvatars &&
            old.anchorNames == new.anchorNames &&
            old.anchorTotalCount == new.anchorTotalCount &&
            old.watchCount == new.watchCount
    }

    private fun bindLiveMeta(
        metaLayout: View,
        anchorStripRow: View,
        anchorStrip: LinearLayout,
        watchRow: View,
        lowerTextView: TextView,
        matchItem: MatchItem
    ) {
        // Avatar and name entries are trimmed and blanks dropped before anything is counted.
        val avatars = matchItem.anchorAvatars.map { it.trim() }.filter { it.isNotBlank() }
        val names = matchItem.anchorNames.map { it.trim() }.filter { it.isNotBlank() }
        val stripEnabled = resources.getBoolean(R.bool.event_match_anchor_strip_enabled)
        // The anchor strip needs the resource flag, and then any avatar, name or a positive total
        // count is enough, even with empty lists.
        val hasAnchors = stripEnabled &&
            (avatars.isNotEmpty() || names.isNotEmpty() || matchItem.anchorTotalCount > 0)
        val hasWatch = matchItem.watchCount > 0
        // The meta container follows the watch count alone, independent of the anchor strip.
        val hasMeta = hasWatch
        metaLayout.visibleOrGone(hasMeta)
        anchorStripRow.visibleOrGone(hasAnchors)
        bindAnchorAvatarStack(anchorStrip, avatars, names, matchItem.anchorTotalCount, hasAnchors)
        if (hasWatch) {
            lowerTextView.text = formatWatchCount(matchItem.watchCount)
            watchRow.visible()
        } else {
            watchRow.gone()
        }
    }

    private fun bindAnchorAvatarStack(
        layout: LinearLayout,
        avatars: List<String>,
        names: List<String>,
        totalCount: Int,
        visible: Boolean
    ) {
        KMatchAnchorStripBinder.bind(layout, avatars, names, totalCount, visible)
    }

    /**
     * Truncates rather than rounds, to one decimal: 12,345 gives thousands 12, so 1 and fraction
     * 2; 20,999 gives 20 and shows no fraction. Below 10,000 the number is shown as is, and zero
     * or less shows 0.
     */
    private fun formatWatchCount(count: Int): String {
        if (count <= 0) return "0"
        if (count < 10_000) return count.toString()
        val tenths = count / 1_000
        val wan = tenths / 10
        val frac = tenths % 10
        return if (frac == 0) "${wan}\u4e07" else "${wan}.${frac}\u4e07"
    }

    /** 0 进行中, 1 未开始, 2 已结束, 3 推迟/取消等, 4 过期未开赛 */
    private fun classifyMatchStatus(item: MatchItem): Int {
        // Apostrophes are stripped before matching. Order matters: an expired reason wins, then
        // the finished marker beats the not-started marker, and any status with none of the
        // markers, an empty one included, counts as live (0).
        val s = item.status.replace("'", "").trim()
        return when {
            item.expiredNotStartedReason().isNotBlank() -> 4
            s.contains("\u5b8c") -> 2
            s.contains("\u672a") -> 1
            s.contains("\u63a8\u8fdf") -> 3
            s.contains("\u53d6\u6d88") -> 3
            s.contains("\u5ef6\u671f") -> 3
            s.contains("\u8170\u65a9") -> 3
            s.contains("\u5f85\u5b9a") -> 3
            s.contains("\u4e2d\u65ad") -> 3
            else -> 0
        }
    }

    /** Match minute from MatchItem.status, falling back to MatchItem.extra. */
    fun extractMatchMinute(status: String, extra: String): Int? {
        // Status wins when it yields a minute; extra is tried only when status has no digit run,
        // for example status text without digits and extra "67" gives 67.
        REGEX_MINUTE.find(status)?.groupValues?.getOrNull(1)?.toIntOrNull()?.let { return it }
        return REGEX_MINUTE.find(extra)?.groupValues?.getOrNull(1)?.toIntOrNull()
    }

    /**
     * True for not started, postponed-like and expired matches, so only live and finished matches
     * show a score.
     */
    fun shouldHideFootballScore(item: MatchItem): Boolean {
        return when (classifyMatchStatus(item)) {
            1, 3, 4 -> true
            else -> false
        }
    }

    fun isFootballFollowable(status: String): Boolean {
        val s = status.replace("'", "").trim()
        // Because && binds tighter than ||, the not-started marker alone makes a match followable;
        // otherwise it must lack the finished marker and show a live-style marker, a "+", or a
        // bare minute or minute-plus-stoppage. An empty status is not followable.
        return s.contains("\u672a") || !s.contains("\u5b8c") && (
            s.contains("\u4e2d\u573a") || s.contains("\u534a\u573a") ||
                s.contains("\u4e0a\u534a") || s.contains("\u4e0b\u534a") ||
                s.contains("\u8fdb\u884c") || s.contains("\u52a0\u65f6") ||
                s.contains("\u70b9\u7403") || s.contains("+") ||
                REGEX_LIVE_STATUS.matches(s) || REGEX_LIVE_STATUS_PLAIN.matches(s)
            )
    }

    /**
     * Resolved once through requireContext on first use and kept for the life of the fragment
     * instance.
     */
    private val leagueColors: IntArray by lazy {
        intArrayOf(
            ContextCompat.getColor(requireContext(), ResourceIds.Color2.league_color_0),
            ContextCompat.getColor(requireContext(), ResourceIds.Color2.league_color_1),
            ContextCompat.getColor(requireContext(), ResourceIds.Color2.league_color_2),
            ContextCompat.getColor(requireContext(), ResourceIds.Color2.league_color_3),
            ContextCompat.getColor(requireContext(), ResourceIds.Color2.league_color_4),
            ContextCompat.getColor(requireContext(), ResourceIds.Color2.league_color_5),
            ContextCompat.getColor(requireContext(), ResourceIds.Color2.league_color_6),
            ContextCompat.getColor(requireContext(), ResourceIds.Color2.league_color_7),
            ContextCompat.getColor(requireContext(), ResourceIds.Color2.league_color_8),
            ContextCompat.getColor(requireContext(), ResourceIds.Color2.league_color_9)
        )
    }

    fun leagueColor(competitionId: Int): Int {
        // Ids of zero or less use the first colour; otherwise the id modulo 10 picks one, so 23
        // uses index 3.
        if (competitionId <= 0) return leagueColors[0]
        return leagueColors[competitionId % leagueColors.size]
    }

    fun formatCenterStatus(status: String, extra: String): String {
        val clean = status.replace("'", "").trim()
        // Checks run in order, the first four on the raw status: the not-started marker, the
        // half-time marker, an exact "90+", then the finished marker. Live-style text goes through
        // the minute logic, and anything else, such as postponed text, is returned unchanged.
        return when {
            status.contains("\u672a") -> "\u672a"
            status.contains("\u4e2d\u573a") -> "\u4e2d\u573a"
            status == "90+" -> "90+"
            status.contains("\u5b8c") -> "\u5b8c"
            clean.contains("\u4e0a\u534a\u573a") || clean.contains("\u4e0b\u534a\u573a") ||
                clean.contains("\u52a0\u65f6") || clean.contains("\u70b9\u7403") ||
                clean.contains("\u8fdb\u884c") || clean.matches(REGEX_LIVE_STATUS) -> {
                // Examples: "67'" cleans to "67" and gives 67; "93" gives "90+"; "45+2" gives 45,
                // since only the leading minute is captured.
                val minute = extractMatchMinute(status, extra)
                when {
                    // With no digits anywhere, a phase label is shown in place of a minute.
                    minute == null -> {
                        when {
                            clean.contains("\u4e0a\u534a\u573a") -> "\u4e0a\u534a"
                            clean.contains("\u4e0b\u534a\u573a") -> "\u4e0b\u534a"
                            clean.contains("\u52a0\u65f6") -> "\u52a0\u65f6"
                            clean.contains("\u70b9\u7403") -> "\u70b9\u7403"
                            clean.contains("\u8fdb\u884c") -> "\u8fdb\u884c"
                            else -> clean
                        }
                    }
                    minute > 90 -> "90+"
                    else -> minute.toString()
                }
            }
            else -> status
        }
    }

    fun formatHotValue(value: String): String {
        if (value.isBlank()) return ""
        // A trailing w multiplies by 10,000 and a trailing k by 1,000, so "1.2w" is 12,000 and
        // shows "9999+", while "3k" shows 3000. Other text keeps only its digits, and if there are
        // none or the number does not parse, the original value is returned as is.
        val clean = value.trim().lowercase(Locale.ROOT)
        val number = when {
            clean.endsWith("w") -> clean.removeSuffix("w").toFloatOrNull()?.times(10_000)?.toInt()
            clean.endsWith("k") -> clean.removeSuffix("k").toFloatOrNull()?.times(1_000)?.toInt()
            else -> clean.filter { it.isDigit() }.toIntOrNull()
        } ?: return value
        return if (number > 9999) "9999+" else number.toString()
    }

    fun formatTeamWithPosition(teamName: String, position: String): CharSequence {
        // With ranks turned off in display settings, only the bold name is returned.
        if (!MatchDisplaySettingStore.showTeamRank) return boldTeamName(teamName)
        // The prefix and suffix characters around the rank are stripped; a blank result, "0" or
        // "-" counts as no rank.
        val raw = position.trim().removePrefix("\u7b2c").removeSuffix("\u540d")
        if (raw.isBlank() || raw == "0" || raw == "-") return boldTeamName(teamName)
        // Only the first digit run is kept when there is one, so the rank shows as "Team [3]" with
        // the bracket part smaller, normal weight and in the secondary colour.
        val numeric = REGEX_DIGIT.find(raw)?.value ?: raw
        val display = if (teamName.isBlank()) "[$numeric]" else "$teamName [$numeric]"
        return SpannableString(display).apply {
            if (teamName.isNotBlank() && resources.getBoolean(R.bool.event_match_team_name_bold)) {
                setSpan(StyleSpan(Typeface.BOLD), 0, teamName.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            val start = display.indexOf('[')
            if (start >= 0) {
                val color = ContextCompat.getColor(requireContext(), ResourceIds.Color2.match_text_secondary)
                setSpan(StyleSpan(Typeface.NORMAL), start, display.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                setSpan(ForegroundColorSpan(color), start, display.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                setSpan(RelativeSizeSpan(0.86f), start, display.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }
    }

    /**
     * Returns the plain String when the bold flag is off, so callers get either a String or a
     * SpannableString.
     */
    fun boldTeamName(teamName: String): CharSequence {
        if (!resources.getBoolean(R.bool.event_match_team_name_bold)) return teamName
        return SpannableString(teamName).apply {
            if (teamName.isNotBlank()) {
                setSpan(StyleSpan(Typeface.BOLD), 0, teamName.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }
    }

    fun bindFollowAction(binding: KItemFootballMatchBinding, item: MatchItem, statusText: String) {
        // The button shows when the match is followable now or is already followed, so a followed
        // match that has finished can still be unfollowed.
        val followable = item.expiredNotStartedReason().isBlank() && isFootballFollowable(statusText)
        val followed = MatchFollowStore.isFollowed(MatchSport.FOOTBALL, item.matchId)
        if (!followable && !followed) {
            binding.tvFollow.gone()
        } else {
            binding.tvFollow.visible()
        }
        if (binding.tvFollow.visibility != View.VISIBLE) return

        val primaryColor = ContextCompat.getColor(requireContext(), R.color.appearance_readable_match_primary)
        val secondaryColor = ContextCompat.getColor(requireContext(), ResourceIds.Color2.match_text_secondary)
        if (followPrefetching.contains(item.matchId)) {
            // 预取中：显示占位并屏蔽点击
            binding.tvFollow.text = "..."
            binding.tvFollow.setTextColor(secondaryColor)
            binding.tvFollow.paint.isFakeBoldText = false
            // An empty click handler replaces the listener from a previous bind, so taps do
            // nothing while the prefetch runs.
            binding.tvFollow.click { }
            return
        }
        binding.tvFollow.text = if (followed) "\u2605" else "\u2606"
        binding.tvFollow.setTextColor(if (followed) primaryColor else secondaryColor)
        // Fake bold is used only on the outline star.
        binding.tvFollow.paint.isFakeBoldText = !followed
        binding.tvFollow.click {
            // Guard values are those captured at bind time; the store is toggled first and then
            // read back to learn the new state.
            if (!(followable || followed)) return@click
            MatchFollowStore.toggleFollow(MatchSport.FOOTBALL, item.matchId, item)
            val isNowFollowed = MatchFollowStore.isFollowed(MatchSport.FOOTBALL, item.matchId)
            AnalyticsTracker.trackFollow(
                TAG,
                "football_${scene.name.lowercase()}",
                "football",
                item,
                isNowFollowed,
                if (isNowFollowed) "follow" else "unfollow"
            )
            // Following schedules a reminder and may show the login prompt; unfollowing cancels
            // the reminder by id.
            if (isNowFollowed) {
                MatchAlarmScheduler.scheduleMatchReminder(requireContext(), MatchSport.FOOTBALL, item)
                KRegistrationLoginGate.promptAfterLocalMatchAction(
                    requireContext(),
                    "football_match_follow"
                )
            } else {
                MatchAlarmScheduler.cancelMatchReminder(requireContext(), MatchSport.FOOTBALL, item.matchId)
            }
            // Incidents are prefetched only when a live match goes from not followed to followed.
            if (!followed && isNowFollowed && classifyMatchStatus(item) == 0) {
                prefetchIncidentForFollowedMatch(item.matchId)
            }
            // FOLLOW must reload because list membership changed; other scenes just rebind so the
            // star updates.
            if (scene == MatchScene.FOLLOW) {
                refreshList()
            } else {
                matchAdapter.notifyDataSetChanged()
            }
            (parentFragment as? KMatchListFragment)?.updateFollowBadge()
        }
    }

    fun applyFootballRealtimeEffects(binding: KItemFootballMatchBinding, item: MatchItem, statusText: String) {
        val matchId = item.matchId
        val cleanStatus = statusText.replace("'", "")
        // The dot blinks for stoppage text ("45+" or "90+"), the two half-time markers or a bare
        // minute; other statuses hide it and stop its animation.
        val shouldBlinkDot = cleanStatus.contains("45+") || statusText.contains("90+") || cleanStatus == "\u4e2d\u573a" ||
            cleanStatus == "\u534a\u573a" || cleanStatus.matches(REGEX_LIVE_STATUS_PLAIN)
        if (shouldBlinkDot) {
            binding.tvLiveDot.visible()
        } else {
            binding.tvLiveDot.gone()
        }
        ensureBlink(binding.tvLiveDot, shouldBlinkDot)
        // The score and goal effects are keyed by matchId, so rows without one get only the live
        // dot.
        if (matchId.isBlank()) return

        // Update body score-change animation (binding.tvScore)
        if (scoreChangedIds.contains(matchId)) {
            // Any running pulse is cancelled first, then the score scales up to 1.12 over 140 ms
            // and back over 220 ms.
            binding.tvScore.animate().cancel()
            binding.tvScore.animate()
                .scaleX(1.12f).scaleY(1.12f).setDuration(140)
                .withEndAction {
                    binding.tvScore.animate().scaleX(1f).scaleY(1f).setDuration(220).start()
                }.start()
        }

        // Update goal-flash background (binding.tvHomeTeam / tvAwayTeam background layer)
        if (homeGoalIds.contains(matchId)) flashTeamBackground(binding.tvHomeTeam)
        else if (awayGoalIds.contains(matchId)) flashTeamBackground(binding.tvAwayTeam)
        else {
            binding.tvHomeTeam.background = null
            binding.tvAwayTeam.background = null
            binding.tvHomeTeam.setPadding(0, 0, 0, 0)
            binding.tvAwayTeam.setPadding(0, 0, 0, 0)
        }
    }

    /**
     * The desired state is stored on a view tag so the attach listener can restore it. A detached
     * view or an already running animator skips the start; otherwise alpha runs 1 to 0 over 420
     * ms, reversing forever.
     */
    private fun ensureBlink(view: View, enabled: Boolean) {
        installBlinkAttachListener(view)
        view.setTag(R.id.tag_match_blink_enabled, enabled)
        val runningAnimator = view.getTag(R.id.tag_match_blink_animator) as? ValueAnimator
        if (!enabled) {
            stopBlink(view)
            return
        }
        if (!view.isAttachedToWindow || runningAnimator != null && runningAnimator.isRunning) return
        stopBlink(view)
        val blinkAnimator = ValueAnimator.ofFloat(1f, 0f).apply {
            duration = 420L
            repeatCount = ValueAnimator.INFINITE
            repeatMode = ValueAnimator.REVERSE
            addUpdateListener { view.alpha = it.animatedValue as Float }
            start()
        }
        view.setTag(R.id.tag_match_blink_animator, blinkAnimator)
    }

    // 视图重新挂载时恢复闪烁，脱离窗口时停止
    private fun installBlinkAttachListener(view: View) {
        // The tag marks that the listener is installed, so rebinding the same view never adds a
        // second one.
        if (view.getTag(R.id.tag_match_blink_attach_listener) == true) return
        view.setTag(R.id.tag_match_blink_attach_listener, true)
        view.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
                if (v.getTag(R.id.tag_match_blink_enabled) == true) {
                    ensureBlink(v, true)
                }
            }

            override fun onViewDetachedFromWindow(v: View) {
                stopBlink(v)
            }
        })
    }

    /**
     * Cancels and detaches the animator from its tag and puts alpha back to 1, so a stopped dot is
     * never left half faded.
     */
    private fun stopBlink(view: View) {
        val blinkAnimator = view.getTag(R.id.tag_match_blink_animator) as? ValueAnimator
        blinkAnimator?.cancel()
        blinkAnimator?.removeAllUpdateListeners()
        view.setTag(R.id.tag_match_blink_animator, null)
        view.alpha = 1f
    }

    /**
     * Only rows attached to rvMatches are reached; the full rebind in onResume restarts them
     * through ensureBlink.
     */
    private fun stopVisibleBlinkAnimations() {
        val rvMatches = bindingOrNull()?.rvMatches ?: return
        for (i in 0 until rvMatches.childCount) {
            val liveDot = rvMatches.getChildAt(i)?.findViewById<View>(R.id.tvLiveDot) ?: continue
            stopBlink(liveDot)
        }
    }

    /**
     * 球队名称背景闪烁：300ms 淡入 -> 4400ms 保持 -> 300ms 淡出；
     * 透明→半透明红色 0x44FF5252→透明。
     */
    private fun flashTeamBackground(view: TextView) {
        // Each call creates a fresh drawable and three animators; the padding keeps the highlight
        // from touching the text, and both are removed at the end.
        val radius = 4f * view.resources.displayMetrics.density
        val drawable = GradientDrawable().apply {
            setCornerRadius(radius) // 4dp
        }
        view.background = drawable
        view.setPadding(
            (3f * view.resources.displayMetrics.density).toInt(),
            (1f * view.resources.displayMetrics.density).toInt(),
            (3f * view.resources.displayMetrics.density).toInt(),
            (1f * view.resources.displayMetrics.density).toInt()
        )
        val colorHighlight = 0x44FF5252
        val colorTransparent = Color.TRANSPARENT
        val animIn = ValueAnimator.ofArgb(colorTransparent, colorHighlight).apply {
            duration = 300L
            addUpdateListener { drawable.setColor(it.animatedValue as Int) }
        }
        val animHold = ValueAnimator.ofArgb(colorHighlight, colorHighlight).apply {
            duration = 4400L
            addUpdateListener { drawable.setColor(it.animatedValue as Int) }
        }
        val animOut = ValueAnimator.ofArgb(colorHighlight, colorTransparent).apply {
            duration = 300L
            addUpdateListener { drawable.setColor(it.animatedValue as Int) }
        }
        // Recorded so cancelFlashAnimators can stop them all when the view is destroyed.
        activeFlashAnimators += listOf(animIn, animHold, animOut)
        animIn.start()
        // The stages are chained with postDelayed: hold starts at 300 ms and fade-out at 4,700 ms,
        // and background and padding are cleared at 5,000 ms; stages are skipped once the fragment
        // has no view.
        view.postDelayed({ if (this.view != null && isAdded) animHold.start() }, 300L)
        view.postDelayed({
            if (this.view != null && isAdded) {
                animOut.start()
                view.postDelayed({ view.background = null; view.setPadding(0, 0, 0, 0) }, 300L)
            }
        }, 4_700L)
    }

    fun cancelFlashAnimators() {
        activeFlashAnimators.forEach { it.cancel() }
        activeFlashAnimators.clear()
    }

    private fun stopStatusTicker() {
        // Removes only the currently posted runnable; a ticker posted on an earlier view's
        // recycler is not reachable here.
        statusTicker?.let { bindingOrNull()?.rvMatches?.removeCallbacks(it) }
        statusTicker = null
    }

    private fun reapplyEventStatusBar() {
        val eventPageHost = parentFragment?.parentFragment as? KEventPageFragment ?: return
        // Applied now and again after the next frame, once the parent layout has settled.
        eventPageHost.applyStatusBarForCurrentState(true)
        bindingOrNull()?.root?.post { eventPageHost.applyStatusBarForCurrentState(true) }
    }

    fun startStatusTicker(forceBackground: Boolean = false) {
        // Any earlier loop is stopped so only one ticker runs; the first refresh happens after one
        // full delay, not immediately.
        stopStatusTicker()
        val task = object : Runnable {
            override fun run() {
                val binding = bindingOrNull()
                // The loop ends silently once the view or the attachment is gone, since it then
                // stops re-posting itself.
                if (binding == null || !isAdded) return
                if (scene == MatchScene.ALL) {
                    viewModel.silentRefreshAllMatches()
                } else if (scene == MatchScene.LIVE) {
                    viewModel.silentRefresh()
                } else if (scene == MatchScene.FOLLOW) {
                    viewModel.silentRefresh()
                }
                // The interval chosen by forceBackground at start stays the same for every later
                // tick.
                binding.rvMatches.postDelayed(this, tickerDelayMs(forceBackground))
            }
        }
        statusTicker = task
        bindingOrNull()?.rvMatches?.postDelayed(task, tickerDelayMs(forceBackground))
    }

    /**
     * ALL polls every 60 seconds, or 300 in background mode; LIVE and FOLLOW every 120 seconds, or
     * 300; any other scene uses 300.
     */
    fun tickerDelayMs(forceBackground: Boolean): Long = when (scene) {
        MatchScene.ALL -> if (forceBackground) POLL_ALL_BACKGROUND_INTERVAL_MS else POLL_ALL_INTERVAL_MS
        MatchScene.LIVE, MatchScene.FOLLOW ->
            if (forceBackground) POLL_LIVE_BACKGROUND_INTERVAL_MS else POLL_LIVE_FOREGROUND_INTERVAL_MS
        else -> POLL_LIVE_BACKGROUND_INTERVAL_MS
    }

    fun bindBadges(tagValue: String, yellowBadge: TextView, redBadge: TextView) {
        // With card display turned off, both badges are hidden regardless of the tag.
        if (!MatchDisplaySettingStore.showCards) {
            yellowBadge.gone()
            redBadge.gone()
            return
        }
        // Counts come from the numbers after each marker, for example a tag with yellow 2 and red
        // 1 shows both badges; a missing or zero count hides its badge, and the text is only set
        // when positive.
        val yellow = REGEX_YELLOW.find(tagValue)?.groupValues?.getOrNull(1)?.toIntOrNull() ?: 0
        val red = REGEX_RED.find(tagValue)?.groupValues?.getOrNull(1)?.toIntOrNull() ?: 0
        if (yellow > 0) {
            yellowBadge.text = yellow.toString()
        }
        yellowBadge.visibility = if (yellow > 0) View.VISIBLE else View.GONE
        if (red > 0) {
            redBadge.text = red.toString()
        }
        redBadge.visibility = if (red > 0) View.VISIBLE else View.GONE
    }

    fun notifyFollowItemChanged(matchId: String) {
        val list = matchAdapter.models?.filterIsInstance<MatchItem>() ?: emptyList()
        // The first row with this id is rebound; when none is found, for example a row filtered
        // out, the whole list is rebound.
        val pos = list.indexOfFirst { it.matchId == matchId }
        if (pos >= 0) {
            matchAdapter.notifyItemChanged(pos)
        } else {
            // 无法定位具体位置时全量刷新兜底
            matchAdapter.notifyDataSetChanged()
        }
    }

    /**
     * The binding property throws outside the view's lifetime, and this turns that into null so
     * callbacks can bail out.
     */
    fun bindingOrNull(): KFragmentFootballSceneBinding? = try {
        binding
    } catch (e: Throwable) {
        null
    }

    private fun sortTimestamp(item: MatchItem): Long {
        // Falls back to minutes since midnight from "HH:mm", so "19:30" gives 1170; missing or
        // non-numeric parts count as 0.
        if (item.matchTimestamp > 0) return item.matchTimestamp
        // Fallback: parse "HH:mm"
        val parts = item.time.split(":")
        val hh = parts.getOrNull(0)?.toIntOrNull() ?: 0
        val mm = parts.getOrNull(1)?.toIntOrNull() ?: 0
        return (hh * 60L + mm)
    }

    private fun isPopularLiveMatch(item: MatchItem): Boolean {
        // While the view model has no hot filter yet nothing passes, so hot mode shows an empty
        // list until the filter observer re-renders.
        val filter = viewModel.hotCompetitionFilter.value ?: return false
        return filter.contains(MatchSport.FOOTBALL, item)
    }

    /**
     * MatchItem.score parser: first two numbers, e.g. "2 - 1" -> (2, 1).
     * Returns null if the score holds fewer than two numbers (e.g. "-").
     */
    fun parseFootballScore(score: String): Pair<Int, Int>? {
        // Only digit runs are read and signs are ignored, so "2 - 1 (1 - 0)" gives (2, 1).
        val digits = REGEX_DIGIT.findAll(score).mapNotNull { it.value.toIntOrNull() }.toList()
        if (digits.size < 2) return null
        return digits[0] to digits[1]
    }

    /**
     * Compute score-change IDs against the previous poll; bind() reads
     * scoreChangedIds / homeGoalIds / awayGoalIds for the flash animations.
     */
    fun computeFootballScoreDiffs(items: List<MatchItem>) {
        // A first sighting only records a baseline and is never a change. If both sides rise, the
        // match counts as a home goal. A drop marks the score as changed without a goal, and ids
        // without a parseable score are left out of the new baseline.
        scoreChangedIds.clear()
        homeGoalIds.clear()
        awayGoalIds.clear()
        val current = LinkedHashMap<String, Pair<Int, Int>>()
        items.forEach { m ->
            val id = m.matchId
            if (id.isBlank()) return@forEach
            val now = parseFootballScore(m.score) ?: return@forEach
            current[id] = now
            val prev = previousScoreMap[id]
            if (prev == null || now == prev) return@forEach
            scoreChangedIds += id
            if (now.first > prev.first) {
                homeGoalIds += id
            } else if (now.second > prev.second) {
                awayGoalIds += id
            }
        }
        previousScoreMap.clear()
        previousScoreMap.putAll(current)
    }

    fun emitGoalEvents(items: List<MatchItem>) {
        // Only LIVE and FOLLOW post goal events, one per listed item whose id is in either goal
        // set.
        if (scene != MatchScene.LIVE && scene != MatchScene.FOLLOW) return
        val changedIds = (homeGoalIds + awayGoalIds)
        if (changedIds.isEmpty()) return
        items.forEach { m ->
            if (m.matchId in changedIds) {
                val (h, a) = parseFootballScore(m.score) ?: return@forEach
                val minute = extractMatchMinute(m.status, m.extra)
                // The minute is shown like "67'", or left empty when none can be extracted; the
                // home flag comes from membership in homeGoalIds.
                val minuteText = minute?.let { "$it'" } ?: ""
                KFlowEvent.postNow(
                    GoalEvent(
                        m.matchId,
                        m.homeTeam,
                        m.awayTeam,
                        h,
                        a,
                        m.matchId in homeGoalIds,
                        minuteText,
                        m.league,
                        true
                    )
                )
            }

        }
    }

    /**
     * Fetch incidents (timeline) for followed ongoing matches, at most once per
     * [incidentRefreshIntervalMs]; bindEventTimeline shows them on the next bind.
     */
    fun loadFollowIncidents(items: List<MatchItem>) {
        // Candidates are live, followed matches with an id. One cached within the last 45 seconds
        // is skipped, as is one already in flight; with fetches at time t, a render at t+30 s
        // skips the match and one at t+50 s refetches it.
        if (scene != MatchScene.FOLLOW && scene != MatchScene.LIVE && scene != MatchScene.ALL) return
        if (!isAdded || view == null) return
        val now = System.currentTimeMillis()
        val ongoing = items.filter { m ->
            classifyMatchStatus(m) == 0 && m.matchId.isNotBlank() &&
                MatchFollowStore.isFollowed(MatchSport.FOOTBALL, m.matchId)
        }.filter { m ->
            val cached = incidentCache.containsKey(m.matchId)
            val due = now - (incidentLastFetchAt[m.matchId] ?: 0L) >= incidentRefreshIntervalMs
            if (cached && !due) return@filter false
            m.matchId !in incidentFetching
        }
        if (ongoing.isEmpty()) return

        // Ids are marked in flight before launching, so a render during the coroutine does not
        // start duplicate requests.
        incidentFetching += ongoing.map { it.matchId }
        viewLifecycleOwner.lifecycleScope.launch {
            try {
            // Matches are requested one after another in a single coroutine; a failure or blank
            // response leaves the fetch time untouched, so the next render retries.
            ongoing.forEach { m ->
                try {
                    val raw = viewModel.requestFootballDetailRaw(m.matchId)
                    if (raw.isNullOrBlank()) return@forEach
                    val incidents = withContext(Dispatchers.Default) { parseIncidents(raw) }
                    // The cache is written and the row rebound only when the parsed list differs
                    // from the cached one.
                    if (m.matchId !in incidentCache || incidentCache[m.matchId] != incidents) {
                        incidentCache[m.matchId] = incidents
                        notifyFollowItemChanged(m.matchId)
                    }
                    incidentLastFetchAt[m.matchId] = System.currentTimeMillis()
                } catch (e: CancellationException) {
                    throw e
                } catch (e: Exception) {
                    // Ignored; the next refresh retries.
                } finally {
                    incidentFetching.remove(m.matchId)
                }
            }
            } catch (e: CancellationException) {
                // IDs not reached before the view went away are released so a later render can
                // fetch them.
                incidentFetching -= ongoing.map { it.matchId }.toSet()
                throw e
            }
        }
    }

    /**
     * Starts a single fetch right after a follow; the row shows the placeholder until finally
     * clears both sets and rebinds it.
     */
    fun prefetchIncidentForFollowedMatch(matchId: String) {
        if (matchId.isBlank() || !isAdded || view == null) return
        if (matchId in incidentFetching || matchId in followPrefetching) return

        followPrefetching += matchId
        notifyFollowItemChanged(matchId)
        viewLifecycleOwner.lifecycleScope.launch {
            incidentFetching.add(matchId)
            try {
                val raw = viewModel.requestFootballDetailRaw(matchId)
                if (!raw.isNullOrBlank()) {
                    val incidents = withContext(Dispatchers.Default) { parseIncidents(raw) }
                    incidentCache[matchId] = incidents
                    incidentLastFetchAt[matchId] = System.currentTimeMillis()
                }
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                Log.w("FollowEvents", "prefetch incidents failed for $matchId: ${e.message}")
            } finally {
                incidentFetching.remove(matchId)
                followPrefetching.remove(matchId)
                if (isAdded && view != null) {
                    notifyFollowItemChanged(matchId)
                }
            }
        }
    }

    fun sanitizeTimelineEventsByScore(
        timeline: List<IncidentItem>,
        scoreText: String
    ): List<IncidentItem> {
        // An unparseable score leaves the timeline unchanged.
        val score = parseFootballScore(scoreText) ?: return timeline
        val maxHome = score.first.coerceAtLeast(0)
        val maxAway = score.second.coerceAtLeast(0)
        var homeCount = 0
        var awayCount = 0

        // Keep at most as many goals per side as the current score shows
        return buildList(timeline.size) {
            timeline.sortedBy { it.minute }.forEach { event ->
                if (event.type != "goal") {
                    add(event)
                    return@forEach
                }
                if (event.isHome) {
                    if (homeCount < maxHome) {
                        add(event)
                        homeCount++
                    }
                } else {
                    if (awayCount < maxAway) {
                        add(event)
                        awayCount++
                    }
                }
            }
        }
    }

    fun bindEventTimeline(binding: KItemFootballMatchBinding, item: MatchItem) {
        // Only show the timeline for followed ongoing matches
        val isOngoing = classifyMatchStatus(item) == 0
        val isFollowed = MatchFollowStore.isFollowed(MatchSport.FOOTBALL, item.matchId)
        // Rows that are not live or not followed always hide the bar, even if incidents are cached
        // for them.
        if (!isOngoing || !isFollowed) {
            binding.progressBar.gone()
            return
        }
        val tl = incidentCache[item.matchId]
        if (tl.isNullOrEmpty()) {
            binding.progressBar.gone()
            return
        }
        // With no extractable minute the bar is drawn at 0 while still showing the markers.
        val currentMinute = extractMatchMinute(item.status, item.extra) ?: 0
        binding.progressBar.visible()
        binding.progressBar.setProgress(
            currentMinute,
            sanitizeTimelineEventsByScore(tl, item.score).map { incident ->
                EventMarker(incident.minute, incident.type, incident.isHome)
            }
        )
    }

    /**
     * Parse incidents (timeline) from the match detail JSON: match_live, trend_detail
     * and trend_live incident arrays, de-duplicated and sorted by minute.
     */
    fun parseIncidents(jsonStr: String): List<IncidentItem> {
        // Invalid JSON throws here; both fetch paths catch it, so a parse failure drops that fetch
        // and the match is retried later.
        val root = JSONObject(jsonStr)
        // The payload may be wrapped in a data object or sit at the root.
        val data = root.optJSONObject("data") ?: root
        val result = mutableListOf<IncidentItem>()
        val seen = LinkedHashSet<String>()

        val liveObj = data.optJSONObject("match_live")
        val timeLineArr = liveObj?.optJSONArray("incidents")
        val trendObj = data.optJSONObject("trend_detail")
        val trendArr = trendObj?.optJSONArray("incidents")
        val liveTrendObj = data.optJSONObject("trend_live")
        val liveTrendArr = liveTrendObj?.optJSONArray("incidents")

        // Arrays are merged in this order, so when entries collide the earlier source wins.
        listOf(timeLineArr, trendArr, liveTrendArr).forEach { arr ->
            parseIncidentArray(arr, result, seen)
        }

        return result.sortedBy { it.minute }
    }

    /**
     * Unknown type codes are skipped, several codes map to the same label, and incidents without a
     * positive minute are dropped.
     */
    fun parseIncidentArray(arr: JSONArray?, result: MutableList<IncidentItem>, seen: MutableSet<String>) {
        if (arr == null) return
        for (i in 0 until arr.length()) {
            val obj = arr.optJSONObject(i) ?: continue
            val type = obj.optInt("type", 0)

            val eventType = when (type) {
                17 -> "goal"
                8 -> "goal"
                1 -> "goal"
                2 -> "corner"
                3 -> "yellow"
                4 -> "red"
                15 -> "red"
                9 -> "sub"
                else -> continue      // skip unknown types
            }

            val minute = parseIncidentMinute(obj)
            if (minute <= 0) continue

            val isHome = parseIncidentHome(obj)
            if (eventType == "goal") {
                // Goals for the same side within 1 minute count as duplicates
                val hasSimilarGoal = result.any { existing ->
                    existing.type == "goal" &&
                        existing.isHome == isHome &&
                        kotlin.math.abs(existing.minute - minute) <= 1
                }
                if (hasSimilarGoal) continue
            }

            // Other events are de-duplicated by label, minute and side, and the shared set carries
            // that across arrays.
            val key = "${eventType}_${minute}_$isHome"
            if (seen.add(key)) {
                result += IncidentItem(minute, eventType, isHome)
            }
        }
    }

    /**
     * A numeric time is used directly (45.0 gives 45); text uses its first digit run, so "45+2"
     * gives 45; otherwise seconds are rounded up to minutes, so 61 gives 2 and 60 gives 1, and
     * nothing usable gives 0.
     */
    fun parseIncidentMinute(obj: JSONObject): Int {
        val numeric = obj.opt("time")
        if (numeric is Number) return numeric.toInt()

        val timeText = obj.optString("time", "").trim()
        if (timeText.isNotBlank()) {
            val digits = REGEX_DIGIT.findAll(timeText).mapNotNull { it.value.toIntOrNull() }.toList()
            if (digits.isNotEmpty()) return digits[0]
        }

        val second = obj.optInt("second", 0)
        if (second > 0) return (second + 59) / 60
        return 0
    }

    /**
     * A position of 1 or 2 decides; otherwise a home value of 0 means away, and any other value,
     * including a missing field, counts as home.
     */
    fun parseIncidentHome(obj: JSONObject): Boolean {
        val position = obj.optInt("position", -1)
        if (position == 1) return true
        if (position == 2) return false

        val home = obj.optInt("home", -1)
        if (home == 1) return true
        return home != 0
    }
}
