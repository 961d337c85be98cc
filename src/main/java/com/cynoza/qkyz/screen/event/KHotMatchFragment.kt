/*
 * Shows hot football and basketball matches in one of two modes, picked by whether a league label
 * argument is present. In host mode it builds a row of league tabs and a ViewPager2 of child
 * instances of this same class, one per league, each made by newLeaguePage, and it forwards search
 * text to those children. In league-page mode it hides the header, asks the view model for that
 * league, turns the match list into date headers plus football or basketball models for a BRV
 * BindingAdapter, and polls while resumed. The tabs, the pager and the children stay in sync
 * through selectedLeague, selectedLeagueIndex and currentSearchQuery. headerCollapsedDispatched
 * records what the grandparent KEventPageFragment was last told about header collapse.
 */
package com.cynoza.qkyz.screen.event

import android.animation.ValueAnimator
import android.content.res.ColorStateList
import android.graphics.Typeface
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.text.style.StyleSpan
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.view.inputmethod.EditorInfo
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.drake.brv.BindingAdapter
import com.drake.brv.utils.linear
import com.drake.brv.utils.setup
import com.cynoza.qkyz.R
import com.cynoza.qkyz.binding.KFragmentHotMatchBinding
import com.cynoza.qkyz.binding.KItemBasketballMatchBinding
import com.cynoza.qkyz.binding.KItemFootballMatchBinding
import com.cynoza.qkyz.foundation.base.KShyBaseFragment
import com.cynoza.qkyz.foundation.support.click
import com.cynoza.qkyz.foundation.support.gone
import com.cynoza.qkyz.foundation.support.invisible
import com.cynoza.qkyz.foundation.support.visible
import com.cynoza.qkyz.foundation.support.visibleOrGone
import com.cynoza.qkyz.foundation.support.KStatusBarHelper
import com.cynoza.qkyz.presentation.KHotMatchViewModel
import com.dorvetor.qyty.data.HotBasketballItem
import com.dorvetor.qyty.data.HotFootballItem
import com.dorvetor.qyty.data.LeagueTab
import com.dorvetor.qyty.data.MatchDisplaySettingStore
import com.dorvetor.qyty.data.MatchItem
import com.dorvetor.tybase.model.StickHeader
import unnamed.AnalyticsTracker
import unnamed.TrackReporter

class KHotMatchFragment : KShyBaseFragment<KHotMatchViewModel, KFragmentHotMatchBinding>() {

    companion object {
        const val ARG_LEAGUE_LABEL = "league_label"
        const val ARG_SEARCH_QUERY = "search_query"
        const val DEFAULT_HOT_LEAGUE = "世界杯"
        /**
         * Delay in milliseconds between silentRefresh calls made by the status ticker, both before
         * its first run and between later runs.
         */
        const val HOT_MATCH_POLL_INTERVAL_MS = 60_000L
        const val HOT_LEAGUE_OFFSCREEN_PAGE_LIMIT = 2
        /**
         * The collapse threshold and the expand threshold are in dp, and the gap between them
         * gives hysteresis. At density 2 the header collapses past 88 px of scroll and expands
         * again only at 16 px or less.
         */
        const val HEADER_COLLAPSE_THRESHOLD_DP = 44
        const val HEADER_EXPAND_THRESHOLD_DP = 8
        const val HEADER_PIN_PADDING_ANIM_MS = 130L
        /**
         * Matches the first run of digits, and is used to pull a bare rank number out of a
         * position string.
         */
        @JvmField
        val REGEX_DIGIT = Regex("(\\d+)")
        /**
         * Captures the count that follows a fixed marker character and optional whitespace. The
         * marked strings are parsed in bindBadges.
         */
        @JvmField
        val REGEX_YELLOW = Regex("黄\\s*(\\d+)")
        @JvmField
        val REGEX_RED = Regex("红\\s*(\\d+)")
    }

    /**
     * Read lazily from the arguments. A missing or blank value puts the fragment in host mode, and
     * a non-blank one makes it a single league page.
     */
    val leagueLabel by lazy { arguments?.getString(ARG_LEAGUE_LABEL).orEmpty() }
    /**
     * Query given by the host at creation time. initData copies it into currentSearchQuery before
     * the first load.
     */
    val initialSearchQuery by lazy { arguments?.getString(ARG_SEARCH_QUERY).orEmpty() }
    val isLeaguePage: Boolean get() = leagueLabel.isNotBlank()

    /**
     * Label of the selected tab. Tab styling, the pager position and currentLeagueFragment all
     * match on this label rather than on the index.
     */
    private var selectedLeague: String = ""
    /**
     * Used as the fallback whenever selectedLeague is not found in leagueTabs, and also checked by
     * isLeagueAtBoundary.
     */
    private var selectedLeagueIndex = 0
    private var currentSearchQuery: String = ""
    private var leagueTabs: List<LeagueTab> = emptyList()
    /**
     * Labels the current pager adapter was built from. setupLeaguePager compares against them so
     * it only rebuilds the adapter when the list changes.
     */
    private var pagerLeagueLabels: List<String> = emptyList()
    /**
     * Parallel lists indexed by tab position, refilled by setupLeagueTabs, so index i in both
     * refers to the same tab.
     */
    private val leagueTabViews = mutableListOf<TextView>()
    private val leagueIndicatorViews = mutableListOf<View>()
    private var pageChangeCallback: ViewPager2.OnPageChangeCallback? = null

    /**
     * Non-null while a poll is scheduled. startStatusTicker checks it so that a second call does
     * not start a second loop.
     */
    private var statusTicker: Runnable? = null
    /**
     * Main-looper handler used only to debounce search input.
     */
    private val searchHandler = Handler(Looper.getMainLooper())
    private var searchRunnable: Runnable? = null
    /**
     * Last collapse state sent to the grandparent. dispatchParentHeaderCollapse compares against
     * it to skip repeated calls, and shouldCollapseParentHeader reads it to apply hysteresis.
     */
    private var headerCollapsedDispatched = false
    /**
     * The value -1 means the base top padding of the header has not been captured yet.
     * setSceneHeaderPinned captures it on demand in that case.
     */
    private var leagueHeaderBaseTopPadding = -1
    private var leagueHeaderPaddingAnimator: ValueAnimator? = null

    /**
     * Resolved lazily because requireContext needs an attached fragment. leagueColor maps each
     * league onto one of these ten entries.
     */
    private val leagueColors: IntArray by lazy {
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

    /**
     * Turns any exception from reading binding into null. Observers and posted callbacks use it to
     * bail out quietly once the view is gone.
     */
    fun bindingOrNull(): KFragmentHotMatchBinding? = runCatching { binding }.getOrNull()

    /**
     * Builds a fresh child page, used by the pager adapter. Only the label and the query travel,
     * through the arguments, and no state of this instance is shared.
     */
    fun newLeaguePage(label: String, searchQuery: String): KHotMatchFragment {
        return KHotMatchFragment().apply {
            arguments = Bundle().apply {
                putString(ARG_LEAGUE_LABEL, label)
                putString(ARG_SEARCH_QUERY, searchQuery)
            }
        }
    }

    /**
     * Uses competitionId when it is positive and the label's hash otherwise. floorMod keeps the
     * index within 0..9 even for a negative hash. For example, id 23 gives color 3, and a hash of
     * -7 gives floorMod(-7, 10) = 3. The football binder passes only the id.
     */
    private fun leagueColor(competitionId: Int, label: String = ""): Int {
        val seed = competitionId.takeIf { it > 0 } ?: label.hashCode()
        return leagueColors[Math.floorMod(seed, leagueColors.size)]
    }

    /**
     * Converts dp to pixels and truncates toward zero. For example, 44 dp at density 2.75 gives
     * 121 px.
     */
    private fun dp(value: Int): Int = (value * resources.displayMetrics.density).toInt()

    /**
     * Checks the raw status against the markers in order, and the first hit wins. An exact "90+"
     * stays as it is. Anything else loses its apostrophes and surrounding whitespace, so "67'"
     * becomes "67".
     */
    fun formatFootballCenterStatus(status: String): String {
        val normalized = status.replace("'", "").trim()
        return when {
            status.contains("未") -> "未"
            status.contains("中场") -> "中场"
            status == "90+" -> "90+"
            status.contains("完") -> "完"
            else -> normalized
        }
    }

    /**
     * Returns just the name, bolded according to the resource flag, when ranks are turned off or
     * the position is empty.
     */
    private fun formatTeamWithPosition(name: String, position: String): CharSequence {
        if (!MatchDisplaySettingStore.showTeamRank) {
            return boldTeamName(name)
        }
        // Strips one leading and one trailing marker character around the rank number.
        var positionText = position.trim()
            .removePrefix("第")
            .removeSuffix("名")
        // The values blank, "0" and "-" all mean there is no rank to show.
        if (positionText.isBlank() || positionText == "0" || positionText == "-") {
            return boldTeamName(name)
        }
        // Keeps only the first digit run when one exists. A value such as "5A" becomes "5", while
        // text with no digits is kept unchanged.
        REGEX_DIGIT.find(positionText)?.let { positionText = it.value }

        // With name "Foo" and rank "5" this yields "Foo [5]". A blank name yields only "[5]".
        val displayName = if (name.isBlank()) "[$positionText]" else "$name [$positionText]"
        return SpannableString(displayName).apply {
            if (name.isNotBlank() && resources.getBoolean(R.bool.event_match_team_name_bold)) {
                setSpan(StyleSpan(Typeface.BOLD), 0, name.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            // The bracketed rank from '[' to the end is given normal weight, the secondary color
            // and 0.86 times the size, so it reads as a small suffix after the bold name.
            val start = displayName.indexOf('[')
            if (start >= 0) {
                val color = ContextCompat.getColor(requireContext(), R.color.match_text_secondary)
                setSpan(StyleSpan(Typeface.NORMAL), start, displayName.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                setSpan(ForegroundColorSpan(color), start, displayName.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                setSpan(RelativeSizeSpan(0.86f), start, displayName.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }
    }

    /**
     * Returns a plain String when the bold resource flag is off. A blank name gets no span.
     */
    private fun boldTeamName(name: String): CharSequence {
        if (!resources.getBoolean(R.bool.event_match_team_name_bold)) {
            return name
        }
        return SpannableString(name).apply {
            if (name.isNotBlank()) {
                setSpan(StyleSpan(Typeface.BOLD), 0, name.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }
    }

    /**
     * Hides both badges outright when the showCards setting is off, without parsing the tag
     * string.
     */
    private fun bindBadges(statusHtml: String, yellowView: TextView, redView: TextView) {
        if (!MatchDisplaySettingStore.showCards) {
            yellowView.gone()
            redView.gone()
            return
        }
        // A missing marker, a missing group or a digit run too long for Int all fall back to 0,
        // which hides the badge.
        val yellow = REGEX_YELLOW.find(statusHtml)?.groupValues?.getOrNull(1)?.toIntOrNull() ?: 0
        val red = REGEX_RED.find(statusHtml)?.groupValues?.getOrNull(1)?.toIntOrNull() ?: 0

        if (yellow > 0) {
            yellowView.text = yellow.toString()
            yellowView.visibility = View.VISIBLE
        } else {
            yellowView.visibility = View.GONE
        }

        if (red > 0) {
            redView.text = red.toString()
            redView.visibility = View.VISIBLE
        } else {
            redView.visibility = View.GONE
        }
    }

    /**
     * Negative values are clamped to 0, and values under 10,000 are shown as plain digits. Larger
     * values are counted in thousands and shown with one decimal, truncated rather than rounded,
     * plus a suffix character. For example, 12,345 gives 12, then "1.2"; 99,999 gives "9.9"; and
     * 30,000 gives "3.0", trimmed to "3".
     */
    private fun formatWatchCount(value: Int): String {
        val raw = value.coerceAtLeast(0)
        if (raw < 10_000) {
            return raw.toString()
        }
        val text = (raw / 1_000).let { "${it / 10}.${it % 10}" }
            .removeSuffix(".0")
        return "${text}万"
    }

    private fun bindLiveMeta(
        layoutMatchMeta: View,
        layoutAnchorLiveStrip: View,
        layoutAnchorAvatarStack: LinearLayout,
        layoutWatchCount: View,
        tvWatchCount: TextView,
        item: MatchItem
    ) {
        // Anchor entries are trimmed and blank ones dropped before they count toward hasAnchor or
        // reach the strip binder.
        val anchorAvatars = item.anchorAvatars.map { it.trim() }.filter { it.isNotBlank() }
        val anchorNames = item.anchorNames.map { it.trim() }.filter { it.isNotBlank() }
        val anchorStripEnabled = resources.getBoolean(R.bool.event_match_anchor_strip_enabled)
        // The strip appears only when the resource flag allows it and there is at least one
        // avatar, one name or a positive total count.
        val hasAnchor = anchorStripEnabled && (anchorAvatars.isNotEmpty() || anchorNames.isNotEmpty() || item.anchorTotalCount > 0)
        val hasWatch = item.watchCount > 0
        // The outer meta row follows only the watch count, while the anchor strip has its own
        // visibility.
        layoutMatchMeta.visibleOrGone(hasWatch)
        layoutAnchorLiveStrip.visibleOrGone(hasAnchor)
        // Called even when hasAnchor is false, with the flag passed along, so a recycled row's
        // strip is always rebound.
        bindAnchorAvatarStack(layoutAnchorAvatarStack, anchorAvatars, anchorNames, item.anchorTotalCount, hasAnchor)
        if (hasWatch) {
            tvWatchCount.text = formatWatchCount(item.watchCount)
            layoutWatchCount.visible()
        } else {
            layoutWatchCount.gone()
        }
    }

    private fun bindAnchorAvatarStack(
        container: LinearLayout,
        avatars: List<String>,
        anchorNames: List<String>,
        totalCount: Int,
        hasAnchor: Boolean
    ) {
        KMatchAnchorStripBinder.bind(container, avatars, anchorNames, totalCount, hasAnchor)
    }

    /**
     * Treats null, blank, "-" and "--" as no score.
     */
    private fun isVisibleScore(value: String?): Boolean {
        return value?.trim().orEmpty().let { it.isNotEmpty() && it != "-" && it != "--" }
    }

    /**
     * The text is always set so a recycled cell never shows stale data. The cell is GONE when the
     * whole quarter row is hidden, and INVISIBLE for a missing quarter, which keeps the column
     * width so the other cells stay aligned.
     */
    private fun bindQuarterScoreCell(cell: TextView, value: String?, hasQuarterScore: Boolean) {
        val text = value.orEmpty().trim()
        cell.text = text
        if (!hasQuarterScore) {
            cell.gone()
            return
        }
        if (isVisibleScore(text)) cell.visible() else cell.invisible()
    }

    /**
     * Shows the quarter row if any of the four quarters on either side holds a real score. Lists
     * shorter than four yield null through getOrNull, and those cells render as invisible.
     */
    private fun bindQuarterScores(binding: KItemBasketballMatchBinding, item: MatchItem) {
        val homeCells = listOf(binding.tvQ1Home, binding.tvQ2Home, binding.tvQ3Home, binding.tvQ4Home)
        val awayCells = listOf(binding.tvQ1Away, binding.tvQ2Away, binding.tvQ3Away, binding.tvQ4Away)
        val shouldShow = (0 until 4).any { quarterIndex ->
            isVisibleScore(item.homeQuarterScores.getOrNull(quarterIndex))
                || isVisibleScore(item.awayQuarterScores.getOrNull(quarterIndex))
        }
        binding.layoutBasketQuarters.visibleOrGone(shouldShow)
        homeCells.forEachIndexed { quarterIndex, cell ->
            bindQuarterScoreCell(cell, item.homeQuarterScores.getOrNull(quarterIndex), shouldShow)
        }
        awayCells.forEachIndexed { quarterIndex, cell ->
            bindQuarterScoreCell(cell, item.awayQuarterScores.getOrNull(quarterIndex), shouldShow)
        }
    }

    /**
     * In league-page mode the header and the pager host are hidden and the refresh layout is
     * shown. Reading hotAdapter here creates the list adapter before any data arrives.
     * Pull-to-refresh loads earlier days and load-more loads later days.
     */
    override fun initView(binding: KFragmentHotMatchBinding) {
        if (isLeaguePage) {
            binding.layoutLeagueHeaderContainer.gone()
            binding.layoutHotLeaguePagerHost.gone()
            binding.page.visible()
            hotAdapter
            setupHeaderCollapseOnScroll()
            binding.page.onRefresh { viewModel.loadEarlierDays() }
            binding.page.setEnableLoadMore(true)
            binding.page.onLoadMore { viewModel.loadLaterDays() }
            return
        }
        // Captures the base padding from whichever view the resource flag picks, the same choice
        // animateLeagueHeaderTopPadding makes, so that pinning adds to the right view's padding.
        leagueHeaderBaseTopPadding = if (
            resources.getBoolean(R.bool.event_pinned_header_include_status_bar_in_container)
        ) {
            binding.layoutLeagueHeaderContainer.paddingTop
        } else {
            binding.layoutLeagueHeader.paddingTop
        }
        binding.layoutLeagueHeaderContainer.visible()
        binding.layoutHotLeaguePagerHost.visible()
        binding.page.gone()
        // Host mode enables swiping between league pages and raises the touch slop so that small
        // horizontal moves do not start a page change.
        binding.vpHotLeagues.isUserInputEnabled = true
        binding.vpHotLeagues.setPagingTouchSlop()
        setupSearch()
    }

    override fun initObserve() {
        if (isLeaguePage) {
            viewModel.leagueTabs.observe(viewLifecycleOwner) { tabs ->
                setupLeagueTabs(tabs)
            }
            // Each match with a non-blank section header is preceded by a StickHeader. For
            // example, [A with header "X", B with header ""] becomes [header X, A, B]. Only the
            // exact sport string "basketball" gets the basketball layout, and everything else is
            // treated as football.
            viewModel.matchList.observe(viewLifecycleOwner) { matches ->
                val b = bindingOrNull() ?: return@observe
                val models = mutableListOf<Any>()
                matches.forEach { match ->
                    if (match.sectionHeader.isNotBlank()) models += StickHeader(match.sectionHeader)
                    if (match.sport == "basketball") {
                        models += HotBasketballItem(match)
                    } else {
                        models += HotFootballItem(match)
                    }
                }
                hotAdapter.models = models
                // Both spinners are stopped on every list update. The extra arguments of
                // finishLoadMore mirror the other calls here, where this call passes true for the
                // last one.
                b.page.finishRefresh()
                b.page.finishLoadMore(0, true, true)
                if (models.isEmpty()) b.page.showEmpty() else b.page.showContent()
            }
            // A false value stops the pull-to-refresh spinner at once, because there are no
            // earlier days to wait for.
            viewModel.canLoadEarlier.observe(viewLifecycleOwner) { canLoadEarlier ->
                val b = bindingOrNull() ?: return@observe
                if (!canLoadEarlier) b.page.finishRefresh()
            }
            viewModel.canLoadLater.observe(viewLifecycleOwner) { canLoadLater ->
                val b = bindingOrNull() ?: return@observe
                // A null or false canLoadLater passes true as the last argument, the opposite of
                // the allowed state.
                b.page.finishLoadMore(0, true, canLoadLater != true)
            }
            // On an error both spinners stop, with false passed for both of the later arguments of
            // finishLoadMore.
            viewModel.errorMsg.observe(viewLifecycleOwner) {
                val b = bindingOrNull() ?: return@observe
                b.page.finishRefresh()
                b.page.finishLoadMore(0, false, false)
            }
        } else {
            // In host mode each new tab list rebuilds the tab row first, then the pager, so
            // leagueTabs is already current when pager callbacks read it.
            viewModel.leagueTabs.observe(viewLifecycleOwner) { tabs ->
                setupLeagueTabs(tabs)
                setupLeaguePager(tabs)
            }
        }
    }

    override fun initData() {
        if (isLeaguePage) {
            // The league page starts from the query the host had when it created this page.
            currentSearchQuery = initialSearchQuery
            viewModel.loadLeague(leagueLabel, currentSearchQuery)
        } else {
            viewModel.initialLoad()
        }
    }

    /**
     * Reaches the RecyclerView that ViewPager2 holds as its first child and switches it to the
     * paging touch slop. If that child is not a RecyclerView, nothing happens.
     */
    private fun ViewPager2.setPagingTouchSlop() {
        (getChildAt(0) as? RecyclerView)?.setScrollingTouchSlop(RecyclerView.TOUCH_SLOP_PAGING)
    }

    private fun setupSearch() {
        // Each edit cancels the pending search and posts a new one 300 ms later, so only a pause
        // in typing triggers applySearchQuery.
        binding.etSearch.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun afterTextChanged(s: Editable?) {
                val query = s?.toString().orEmpty()
                if (query.isNotBlank()) binding.tvSearchCancel.visible() else binding.tvSearchCancel.gone()
                searchRunnable?.let { searchHandler.removeCallbacks(it) }
                searchRunnable = Runnable { applySearchQuery(query) }
                searchHandler.postDelayed(searchRunnable!!, 300)
            }
        })

        // The keyboard's search action skips the debounce and applies the current text at once.
        binding.etSearch.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                searchRunnable?.let { searchHandler.removeCallbacks(it) }
                applySearchQuery(binding.etSearch.text.toString())
                true
            } else {
                false
            }
        }

        // setText("") fires afterTextChanged, which posts an empty-query runnable. That runnable
        // is removed next, and the empty query is then applied directly, exactly once.
        binding.tvSearchCancel.click {
            binding.etSearch.setText("")
            binding.etSearch.clearFocus()
            searchRunnable?.let { searchHandler.removeCallbacks(it) }
            searchRunnable = null
            applySearchQuery("")
        }
    }

    /**
     * Rebuilds the whole tab row from scratch and clears both parallel view lists, so their
     * indices match the new tabs.
     */
    fun setupLeagueTabs(tabs: List<LeagueTab>) {
        leagueTabs = tabs
        binding.layoutLeagueTabs.removeAllViews()
        leagueTabViews.clear()
        leagueIndicatorViews.clear()

        // Because && binds tighter than ||, this keeps the current selection when the list is
        // empty or when a non-blank selectedLeague is still present. Otherwise it picks the
        // DEFAULT_HOT_LEAGUE label, or index 0 if that label is absent. The else branch only runs
        // with a non-empty list, so tabs[selectedLeagueIndex] is in range.
        if (tabs.isEmpty() || tabs.any { it.label == selectedLeague } && selectedLeague.isNotBlank()) {
            selectedLeagueIndex = tabs.indexOfFirst { it.label == selectedLeague }.takeIf { it >= 0 } ?: 0
        } else {
            selectedLeagueIndex = tabs.indexOfFirst { it.label == DEFAULT_HOT_LEAGUE }.takeIf { it >= 0 } ?: 0
            selectedLeague = tabs[selectedLeagueIndex].label
        }

        // Each tab is a vertical container 30 dp tall with 6 dp between tabs. Its text takes the
        // leftover height through weight 1, above a 22 by 2 dp indicator.
        tabs.forEachIndexed { index, tab ->
            val item = LinearLayout(requireContext()).apply {
                orientation = LinearLayout.VERTICAL
                gravity = Gravity.CENTER
                setPadding(dp(4), 0, dp(4), 0)
                layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    dp(30)
                ).apply {
                    if (index > 0) marginStart = dp(6)
                }
            }
            val tabText = TextView(requireContext()).apply {
                text = tab.label
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
                includeFontPadding = false
                gravity = Gravity.CENTER
                layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 0, 1f)
            }
            val indicator = View(requireContext()).apply {
                setBackgroundResource(R.drawable.bg_match_indicator)
                layoutParams = LinearLayout.LayoutParams(dp(22), dp(2))
            }
            item.addView(tabText)
            item.addView(indicator)
            // On a tap the analytics event is logged, the label is trimmed to 80 characters, and
            // selection and styling are updated. Only host mode moves the pager, and only when the
            // tapped tab is not already the current page. The pager's onPageSelected then resends
            // the search.
            item.click {
                val label = tab.label
                AnalyticsTracker.trackEvent(
                    "match_league_filter_click",
                    mapOf(
                        "campaign_id" to "match_interaction",
                        "message_id" to "league_filter_" + TrackReporter.toTrackId(label),
                        "page_name" to "HotMatchFragment",
                        "position" to "hot_match_league_tab",
                        "ad_type" to "match_interaction",
                        "league" to label.take(80),
                        "tab_index" to index.toString()
                    )
                )
                selectedLeague = tab.label
                selectedLeagueIndex = index
                updateLeagueTabStyle()
                if (!isLeaguePage && binding.vpHotLeagues.currentItem != index) {
                    binding.vpHotLeagues.setCurrentItem(index, true)
                }
            }
            binding.layoutLeagueTabs.addView(item)
            leagueTabViews.add(tabText)
            leagueIndicatorViews.add(indicator)
        }
        // Styling runs after every view is added, because it walks leagueTabViews and
        // leagueIndicatorViews by index.
        updateLeagueTabStyle()
        updateParentSportsSwipeState()
    }

    /**
     * Skipped on league pages and for an empty tab list. The adapter is rebuilt only when there is
     * none yet or the labels changed, so repeated identical tab lists keep the existing child
     * pages.
     */
    fun setupLeaguePager(tabs: List<LeagueTab>) {
        if (isLeaguePage || tabs.isEmpty()) return
        val labels = tabs.map { it.label }
        if (binding.vpHotLeagues.adapter == null || pagerLeagueLabels != labels) {
            // The old callback is unregistered before a new one is registered, so each page change
            // is handled once.
            pageChangeCallback?.let { binding.vpHotLeagues.unregisterOnPageChangeCallback(it) }
            pagerLeagueLabels = labels
            binding.vpHotLeagues.adapter = object : FragmentStateAdapter(this@KHotMatchFragment) {
                override fun getItemCount(): Int = tabs.size
                // Reads currentSearchQuery when the page is created, so pages made later start
                // with the latest query.
                override fun createFragment(position: Int): Fragment =
                    newLeaguePage(tabs[position].label, currentSearchQuery)
            }
            // With five tabs this keeps min(2, 4) = 2 pages on each side, and with two tabs it
            // keeps min(2, 1) = 1. A single tab uses the ViewPager2 default.
            binding.vpHotLeagues.offscreenPageLimit = if (tabs.size > 1) {
                minOf(HOT_LEAGUE_OFFSCREEN_PAGE_LIMIT, tabs.size - 1)
            } else {
                ViewPager2.OFFSCREEN_PAGE_LIMIT_DEFAULT
            }
            pageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
                // The swipe permission is recomputed only once a swipe settles, and not in the
                // middle of a drag.
                override fun onPageScrollStateChanged(state: Int) {
                    if (state == ViewPager2.SCROLL_STATE_IDLE) updateParentSportsSwipeState()
                }

                // Swipes update the selection the same way taps do, then push the current query to
                // every child page, including those created before the query changed.
                override fun onPageSelected(position: Int) {
                    val tab = leagueTabs.getOrNull(position) ?: return
                    selectedLeagueIndex = position
                    selectedLeague = tab.label
                    updateLeagueTabStyle()
                    notifyLeaguePagesSearch(currentSearchQuery)
                }
            }.also { binding.vpHotLeagues.registerOnPageChangeCallback(it) }
        }
        // Restores the selection by label after any rebuild, falling back to the first page, and
        // jumps there without animation.
        selectedLeagueIndex = labels.indexOf(selectedLeague).takeIf { it >= 0 } ?: 0
        binding.vpHotLeagues.setCurrentItem(selectedLeagueIndex, false)
    }

    /**
     * The outer sports pager may swipe only when the selected league is the first or the last one,
     * so inner swipes are not stolen mid-list.
     */
    private fun updateParentSportsSwipeState() {
        val isPinned = isLeagueAtBoundary()
        (parentFragment as? KEventPageFragment)?.setSportsPagerSwipeEnabled(isPinned)
    }

    /**
     * A tab is styled as selected when its text equals selectedLeague. Fake bold changes only the
     * paint, so invalidate is called to redraw the text. The indicator is INVISIBLE rather than
     * GONE, so tab heights do not change.
     */
    fun updateLeagueTabStyle() {
        val selectedColor = ContextCompat.getColor(requireContext(), R.color.match_text_primary)
        val normalColor = ContextCompat.getColor(requireContext(), R.color.match_text_secondary)
        leagueTabViews.forEachIndexed { index, textView ->
            val selected = textView.text.toString() == selectedLeague
            textView.setTextColor(if (selected) selectedColor else normalColor)
            textView.paint.isFakeBoldText = selected
            textView.invalidate()
            leagueIndicatorViews.getOrNull(index)?.visibility = if (selected) View.VISIBLE else View.INVISIBLE
        }
        scrollSelectedLeagueIntoView()
        updateParentSportsSwipeState()
    }

    /**
     * Posted so that widths are measured first. The tab is centered in the scroll view, clamped at
     * 0. For example, a tab left edge of 300 with width 60 in a 360-wide view gives 300 + 30 - 180
     * = 150.
     */
    fun scrollSelectedLeagueIntoView() {
        val selectedIndex = currentLeagueIndex()
        val selectedTab = leagueTabViews.getOrNull(selectedIndex) ?: return
        val binding = bindingOrNull() ?: return
        binding.hsvLeagueTabs.post {
            val binding = bindingOrNull() ?: return@post
            val left = leftInAncestor(selectedTab, binding.hsvLeagueTabs)
            val target = left + selectedTab.width / 2 - binding.hsvLeagueTabs.width / 2
            binding.hsvLeagueTabs.smoothScrollTo(target.coerceAtLeast(0), 0)
        }
    }

    /**
     * Adds up the left offsets of each view up the parent chain, stopping at the ancestor itself.
     * If the ancestor is not in the chain, the walk goes on to the root.
     */
    private fun leftInAncestor(view: View?, ancestor: View): Int {
        var left = 0
        var current: View? = view
        while (current != null && current !== ancestor) {
            left += current.left
            current = current.parent as? View
        }
        return left
    }

    /**
     * Realtime updates start before the ticker and stop after it, so polling never outlives the
     * realtime session.
     */
    private fun startActiveUpdates() {
        viewModel.startRealtimeUpdates()
        startStatusTicker()
    }

    private fun stopActiveUpdates() {
        stopStatusTicker()
        viewModel.stopRealtimeUpdates()
    }

    /**
     * Does nothing when a poll is already scheduled or there is no view. The first refresh comes
     * after one interval, and each run then re-posts itself on rvMatches. It stops once the
     * binding is gone or the fragment is detached.
     */
    private fun startStatusTicker() {
        if (statusTicker != null) return
        val b = bindingOrNull() ?: return
        statusTicker = object : Runnable {
            override fun run() {
                val b = bindingOrNull() ?: return
                if (!isAdded) return
                viewModel.silentRefresh()
                b.rvMatches.postDelayed(this, HOT_MATCH_POLL_INTERVAL_MS)
            }
        }.also { b.rvMatches.postDelayed(it, HOT_MATCH_POLL_INTERVAL_MS) }
    }

    private fun stopStatusTicker() {
        // Callbacks are removed from rvMatches because the runnable was posted there. Clearing
        // statusTicker lets a later start post a new one.
        statusTicker?.let { bindingOrNull()?.rvMatches?.removeCallbacks(it) }
        statusTicker = null
    }

    /**
     * A league page restarts polling, rebinds every row so that values read during binding, such
     * as the MatchDisplaySettingStore flags, are read again, and refreshes quietly.
     */
    override fun onResume() {
        super.onResume()
        updateParentSportsSwipeState()
        if (isLeaguePage) {
            startActiveUpdates()
            hotAdapter.notifyDataSetChanged()
            viewModel.silentRefresh()
        }
    }

    /**
     * A host that is leaving hands swiping back to the outer sports pager, whatever league is
     * selected.
     */
    override fun onPause() {
        if (isLeaguePage) stopActiveUpdates()
        else (parentFragment as? KEventPageFragment)?.setSportsPagerSwipeEnabled(true)
        super.onPause()
    }

    /**
     * Cancels everything that could call back into a destroyed view: the pager callback, the
     * padding animation, polling and pending searches.
     */
    override fun onDestroyView() {
        pageChangeCallback?.let { bindingOrNull()?.vpHotLeagues?.unregisterOnPageChangeCallback(it) }
        pageChangeCallback = null
        leagueHeaderPaddingAnimator?.cancel()
        leagueHeaderPaddingAnimator = null
        stopActiveUpdates()
        searchRunnable?.let { searchHandler.removeCallbacks(it) }
        searchRunnable = null
        super.onDestroyView()
    }

    /**
     * A league page jumps to the first row and asks the grandparent to expand its header. A host
     * passes the request to the selected child page, if one has been created.
     */
    fun scrollToTop() {
        val binding = bindingOrNull() ?: return
        if (isLeaguePage) {
            binding.rvMatches.stopScroll()
            binding.rvMatches.scrollToPosition(0)
            dispatchParentHeaderCollapse(false)
        } else {
            currentLeagueFragment()?.scrollToTop()
        }
    }

    /**
     * Only the host animates. When pinned, the status bar height is added on top of the base
     * padding, for example 8 + 72 = 80 px, and when unpinned the padding goes back to the base
     * value.
     */
    fun setSceneHeaderPinned(pinned: Boolean) {
        val binding = bindingOrNull() ?: return
        if (isLeaguePage) return
        // Captures the base padding if initView has not already done so, using the same
        // flag-driven choice of view.
        if (leagueHeaderBaseTopPadding < 0) {
            leagueHeaderBaseTopPadding = if (
                resources.getBoolean(R.bool.event_pinned_header_include_status_bar_in_container)
            ) {
                binding.layoutLeagueHeaderContainer.paddingTop
            } else {
                binding.layoutLeagueHeader.paddingTop
            }
        }
        val statusBarHeight = if (pinned) {
            activity?.let(KStatusBarHelper::getStatusBarHeight) ?: 0
        } else {
            0
        }
        animateLeagueHeaderTopPadding(leagueHeaderBaseTopPadding + statusBarHeight)
    }

    /**
     * Always true on a league page or with no tabs. With three tabs, indices 0 and 2 return true
     * and 1 returns false, while a single tab is always at the boundary.
     */
    fun isLeagueAtBoundary(): Boolean {
        if (isLeaguePage || leagueTabs.isEmpty()) return true
        return selectedLeagueIndex <= 0 || selectedLeagueIndex >= leagueTabs.lastIndex
    }

    /**
     * A league page filters its own list through the view model, while a host only passes the
     * trimmed query on to its children.
     */
    private fun applySearchQuery(query: String) {
        currentSearchQuery = query.trim()
        if (isLeaguePage) {
            viewModel.setSearch(currentSearchQuery)
            return
        }
        notifyLeaguePagesSearch(currentSearchQuery)
    }

    /**
     * Reaches every child page the pager has created, not only the visible one.
     */
    fun notifyLeaguePagesSearch(query: String) {
        childFragmentManager.fragments
            .filterIsInstance<KHotMatchFragment>()
            .forEach { it.applySearchFromParent(query) }
    }

    /**
     * An unchanged trimmed query is ignored. A page without a view only stores the query and does
     * not call the view model.
     */
    fun applySearchFromParent(query: String) {
        val normalized = query.trim()
        if (currentSearchQuery == normalized) return
        currentSearchQuery = normalized
        if (isLeaguePage && view != null) viewModel.setSearch(currentSearchQuery)
    }

    /**
     * Each scroll re-evaluates the collapse state. A posted check with dy 0 runs once the first
     * layout exists.
     */
    private fun setupHeaderCollapseOnScroll() {
        val b = bindingOrNull() ?: return
        b.rvMatches.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                dispatchParentHeaderCollapse(shouldCollapseParentHeader(recyclerView, dy))
            }
        })
        b.rvMatches.post {
            val b = bindingOrNull() ?: return@post
            dispatchParentHeaderCollapse(shouldCollapseParentHeader(b.rvMatches, dy = 0))
        }
    }

    // Collapses after scrolling down past the collapse threshold; once collapsed, stays so
    // until scrolling up brings the list back within the expand threshold.
    private fun shouldCollapseParentHeader(recyclerView: RecyclerView, dy: Int): Boolean {
        // When no linear layout manager or no visible item exists, the last dispatched state is
        // kept.
        val layoutManager = recyclerView.layoutManager as? LinearLayoutManager
            ?: return headerCollapsedDispatched
        val firstVisiblePosition = layoutManager.findFirstVisibleItemPosition()
        if (firstVisiblePosition == RecyclerView.NO_POSITION) {
            return headerCollapsedDispatched
        }

        val firstView = layoutManager.findViewByPosition(firstVisiblePosition)
        // Once the first row has scrolled off, the offset is treated as just past the collapse
        // threshold. Otherwise it is the distance the first row's top has moved above the top
        // padding, clamped at 0.
        val currentScroll = if (firstVisiblePosition > 0) {
            dp(HEADER_COLLAPSE_THRESHOLD_DP) + 1
        } else {
            (recyclerView.paddingTop - (firstView?.top ?: recyclerView.paddingTop)).coerceAtLeast(0)
        }

        // A collapsed header stays collapsed while the list is still or moving down, and on an
        // upward scroll it expands only at or below the expand threshold. A header that is not
        // collapsed collapses only on a downward scroll past the collapse threshold, so the
        // initial check with dy 0 never collapses it.
        return when {
            headerCollapsedDispatched && dy >= 0 -> true
            headerCollapsedDispatched -> currentScroll > dp(HEADER_EXPAND_THRESHOLD_DP)
            dy > 0 -> currentScroll > dp(HEADER_COLLAPSE_THRESHOLD_DP)
            else -> false
        }
    }

    /**
     * The grandparent is notified only on a change. A league page's parent is the host, because
     * the pager adapter was built with the host, so the KEventPageFragment sits one level above
     * that.
     */
    private fun dispatchParentHeaderCollapse(collapsed: Boolean) {
        if (headerCollapsedDispatched == collapsed) return
        headerCollapsedDispatched = collapsed
        (parentFragment?.parentFragment as? KEventPageFragment)?.setSportsHeaderCollapsed(collapsed)
    }

    /**
     * Animates from the current padding, which may be mid-animation, to the target. An animator
     * that is still running is cancelled first so that only one writes the padding, and nothing
     * happens when the padding is already at the target.
     */
    fun animateLeagueHeaderTopPadding(target: Int) {
        val binding = bindingOrNull() ?: return
        val headerContainer = if (
            resources.getBoolean(R.bool.event_pinned_header_include_status_bar_in_container)
        ) {
            binding.layoutLeagueHeaderContainer
        } else {
            binding.layoutLeagueHeader
        }
        val current = headerContainer.paddingTop
        if (current == target) return
        leagueHeaderPaddingAnimator?.cancel()
        leagueHeaderPaddingAnimator = ValueAnimator.ofInt(current, target).apply {
            duration = HEADER_PIN_PADDING_ANIM_MS
            interpolator = DecelerateInterpolator(1.6f)
            addUpdateListener { animator ->
                headerContainer.setPadding(
                    headerContainer.paddingLeft,
                    animator.animatedValue as Int,
                    headerContainer.paddingRight,
                    headerContainer.paddingBottom
                )
            }
            start()
        }
    }

    /**
     * Finds the created child whose label matches the selection, and returns null if the pager has
     * not created that page yet.
     */
    fun currentLeagueFragment(): KHotMatchFragment? =
        childFragmentManager.fragments
            .filterIsInstance<KHotMatchFragment>()
            .firstOrNull { it.isLeaguePage && it.leagueLabel == selectedLeague }

    /**
     * Prefers the label position in the current tab list and falls back to the stored index when
     * the label is missing.
     */
    fun currentLeagueIndex(): Int =
        leagueTabs.indexOfFirst { it.label == selectedLeague }.takeIf { it >= 0 } ?: selectedLeagueIndex

    /**
     * On first access this sets a linear layout manager and registers a date header type plus one
     * layout per sport. Later reads return the same adapter already on rvMatches.
     */
    val hotAdapter: BindingAdapter
        get() {
            val rvMatches = binding.rvMatches
            return rvMatches.adapter as? BindingAdapter ?: rvMatches.linear().setup {
                addType<StickHeader>(R.layout.item_hot_date_header)
                addType<HotFootballItem>(R.layout.item_football_match)
                addType<HotBasketballItem>(R.layout.item_basketball_match)
                // Dispatches on the model type so that each row binds through the matching binder
                // with its generated view binding.
                onBind {
                    when (val model = getModel<Any>()) {
                        is StickHeader -> {
                            itemView.findViewById<TextView>(R.id.tvDateHeader).text = model.header
                        }
                        is HotFootballItem -> {
                            bindFootballItem(getBinding<KItemFootballMatchBinding>(), model.match)
                        }
                        is HotBasketballItem -> {
                            bindBasketballItem(getBinding<KItemBasketballMatchBinding>(), model.match)
                        }
                    }
                }
            }
        }

    /**
     * Every view on the card is set on each bind, because rows are recycled and a stale value
     * would otherwise carry over. The league color here comes from the id alone.
     */
    fun bindFootballItem(binding: KItemFootballMatchBinding, item: MatchItem) {
        KMatchCardUi.apply(binding.root, binding.layoutMatchCard)
        binding.tvSectionHeader.gone()
        binding.tvLeague.text = item.league
        binding.tvLeague.setTextColor(leagueColor(item.competitionId))
        binding.tvTime.text = item.time

        val centerStatus = formatFootballCenterStatus(item.status)
        binding.tvCenterStatus.text = centerStatus.replace("'", "")
        // The two center states "未" and "完" use the secondary color, and every other status uses
        // the primary color.
        binding.tvCenterStatus.setTextColor(
            if (centerStatus == "未" || centerStatus == "完") {
                ContextCompat.getColor(requireContext(), R.color.match_text_secondary)
            } else {
                ContextCompat.getColor(requireContext(), R.color.match_primary)
            }
        )

        binding.tvHomeTeam.text = formatTeamWithPosition(item.homeTeam, item.homePosition)
        binding.tvAwayTeam.text = formatTeamWithPosition(item.awayTeam, item.awayPosition)

        binding.tvFollow.gone()
        binding.tvHotTop.gone()
        binding.tvHotFire.gone()
        binding.tvLineupTag.visibility = if (item.hasLineup) View.VISIBLE else View.GONE
        bindLiveMeta(
            binding.layoutMatchMeta,
            binding.layoutAnchorLiveStrip,
            binding.layoutAnchorAvatarStack,
            binding.layoutWatchCount,
            binding.tvWatchCount,
            item
        )
        binding.tvLiveDot.gone()

        // Both badge rows are hidden first, and each row is shown again only if at least one of
        // its two badges became visible.
        binding.layoutHomeBadges.gone()
        binding.layoutAwayBadges.gone()
        bindBadges(item.homeTag, binding.tvHomeYellowBadge, binding.tvHomeRedBadge)
        bindBadges(item.awayTag, binding.tvAwayYellowBadge, binding.tvAwayRedBadge)
        binding.layoutHomeBadges.visibility = if (
            binding.tvHomeYellowBadge.visibility == View.VISIBLE ||
            binding.tvHomeRedBadge.visibility == View.VISIBLE
        ) View.VISIBLE else View.GONE
        binding.layoutAwayBadges.visibility = if (
            binding.tvAwayYellowBadge.visibility == View.VISIBLE ||
            binding.tvAwayRedBadge.visibility == View.VISIBLE
        ) View.VISIBLE else View.GONE

        // The score and statistics are hidden when the status carries the "未" marker. Otherwise
        // the half-time line appears when either the half-time or the corner value is non-blank,
        // and the corner part hides on its own when blank.
        if (centerStatus != "未" && !item.status.contains("未")) {
            binding.tvScore.visible()
            binding.tvScore.text = item.score

            val hasStats = item.halfTimeScore.isNotBlank() || item.cornerScore.isNotBlank()
            if (hasStats) {
                binding.layoutMatchStats.visible()
                binding.tvHalfTime.text = "半" + item.halfTimeScore
                binding.tvCorner.visibility = if (item.cornerScore.isNotBlank()) View.VISIBLE else View.GONE
                if (item.cornerScore.isNotBlank()) binding.tvCorner.text = "角" + item.cornerScore
            } else {
                binding.layoutMatchStats.gone()
            }
        } else {
            binding.tvScore.gone()
            binding.layoutMatchStats.gone()
        }

        binding.progressBar.gone()

        // The click listener is set again on every bind so that it captures this row's current
        // item.
        binding.root.click {
            TrackReporter.reportMatchClick("HotMatchFragment", "hot_football", "football", item)
            KFootballDetailActivity.start(requireContext(), item)
        }
    }

    fun bindBasketballItem(binding: KItemBasketballMatchBinding, item: MatchItem) {
        KMatchCardUi.apply(binding.root, binding.layoutBasketCard)
        binding.tvSectionHeader.gone()

        // The basketball card passes the league label too, so a league without a positive id still
        // gets a stable color from its label hash.
        val leagueColor = leagueColor(item.competitionId, item.league)
        binding.tvBasketLeague.text = item.league
        binding.tvBasketLeague.setTextColor(leagueColor)
        binding.vBasketLeagueBar.backgroundTintList = ColorStateList.valueOf(leagueColor)
        binding.tvBasketTime.text = item.time
        binding.tvBasketStatus.text = item.status
        binding.tvBasketHot.text = item.hotValue
        bindLiveMeta(
            binding.layoutMatchMeta,
            binding.layoutAnchorLiveStrip,
            binding.layoutAnchorAvatarStack,
            binding.layoutWatchCount,
            binding.tvWatchCount,
            item
        )

        binding.tvBasketHomeTeam.text = item.homeTeam
        binding.tvBasketAwayTeam.text = item.awayTeam
        // Each tag is shown only when its text is non-blank.
        binding.tvBasketHomeTag.visibility = if (item.homeTag.isNotBlank()) View.VISIBLE else View.GONE
        binding.tvBasketAwayTag.visibility = if (item.awayTag.isNotBlank()) View.VISIBLE else View.GONE
        binding.tvBasketHomeTag.text = item.homeTag
        binding.tvBasketAwayTag.text = item.awayTag
        binding.tvBasketFollow.gone()
        binding.tvBasketLiveDot.gone()

        bindQuarterScores(binding, item)

        binding.tvBasketHomeTotal.text = item.homeTotalScore
        binding.tvBasketAwayTotal.text = item.awayTotalScore

        binding.tvBasketExtra.text = item.extra
        // The extra text and its divider share one visibility, so the divider never appears alone.
        val hasExtra = item.extra.isNotBlank()
        binding.vBasketExtraDivider.visibleOrGone(hasExtra)
        binding.tvBasketExtra.visibleOrGone(hasExtra)

        binding.root.click {
            TrackReporter.reportMatchClick("HotMatchFragment", "hot_basketball", "basketball", item)
            KBasketballDetailActivity.start(requireContext(), item)
        }
    }
}
