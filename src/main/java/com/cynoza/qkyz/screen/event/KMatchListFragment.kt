/*
 * Shows football matches split into scenes, one KFootballSceneFragment per MatchScene entry in a
 * ViewPager2, with a row of tab TextViews and indicators ordered to match scenes by position. Tab
 * clicks and page swipes both funnel into selectedSceneIndex, restyle the tabs, scroll the active
 * tab into view and tell the parent KEventPageFragment whether its own sports pager may swipe. A
 * search bar debounces typed text and pushes the trimmed query to every live scene fragment; newly
 * created pages get it at creation. Vertical drags on the scene header collapse or expand the
 * parent's sports header, and pinning animates the header's top padding by the status bar height.
 */
package com.cynoza.qkyz.screen.event

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.animation.DecelerateInterpolator
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.cynoza.qkyz.R
import com.cynoza.qkyz.binding.KFragmentMatchListBinding
import com.cynoza.qkyz.foundation.base.KShyBaseFragment
import com.cynoza.qkyz.foundation.support.KStatusBarHelper
import com.cynoza.qkyz.foundation.support.click
import com.cynoza.qkyz.foundation.support.gone
import com.cynoza.qkyz.foundation.support.visible
import com.cynoza.qkyz.foundation.vm.KBaseViewModel
import com.dorvetor.qyty.data.MatchFollowStore
import com.dorvetor.qyty.data.MatchScene
import com.dorvetor.qyty.data.MatchSport
import unnamed.ResourceIds
import unnamed.TabTracker
import java.util.Locale
import kotlin.math.abs

/**
 * 赛事列表：五个场景 Tab + ViewPager2（热门 / 直播 / 赛程 / 赛果 / 关注）。
 */
class KMatchListFragment : KShyBaseFragment<KBaseViewModel, KFragmentMatchListBinding>(), KMatchSceneFilterHost {

    /**
     * Page order, tab order and indicator order all rely on this list's position, so tab index i
     * always means scenes[i].
     */
    private val scenes = MatchScene.entries.toList()
    /**
     * Single source of the active page; saved across recreation and read by the filter, drag and
     * boundary logic.
     */
    private var selectedSceneIndex = 0
    /**
     * Kept so onDestroyView can unregister the same instance.
     */
    private var pageChangeCallback: ViewPager2.OnPageChangeCallback? = null
    private var searchQuery = ""
    private val searchHandler = Handler(Looper.getMainLooper())
    /**
     * Pending debounced search; replaced on each text change so only the latest query runs.
     */
    private var searchRunnable: Runnable? = null
    /**
     * Held so a new pin/unpin animation or view destruction can cancel the running one.
     */
    private var sceneHeaderPaddingAnimator: ValueAnimator? = null

    @SuppressLint("WrongConstant")
    override fun initView(binding: KFragmentMatchListBinding) {
        // Captures the unpinned top padding of whichever view the resource flag says will receive
        // the status bar offset; setSceneHeaderPinned adds to this base.
        sceneHeaderBaseTopPadding = if (
            resources.getBoolean(R.bool.event_pinned_header_include_status_bar_in_container)
        ) {
            binding.layoutSceneHeaderContainer.paddingTop
        } else {
            binding.layoutSceneHeader.paddingTop
        }
        binding.vpScenes.isUserInputEnabled = true
        // Raises the drag distance needed before paging starts, so vertical gestures in a scene
        // are less likely to flip pages.
        setPagingTouchSlop(binding.vpScenes)
        // Keeps two pages on each side of the current one alive, so neighbouring scenes keep their
        // state while swiping.
        binding.vpScenes.offscreenPageLimit = SCENE_OFFSCREEN_PAGE_LIMIT
        binding.vpScenes.adapter = object : FragmentStateAdapter(this) {
            override fun getItemCount() = scenes.size

            override fun createFragment(position: Int): Fragment {
                // Seeds the current query so a page created after a search already filters by it.
                return KFootballSceneFragment.newInstance(scenes[position]).apply {
                    setSearchQuery(searchQuery)
                }
            }
        }

        pageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                selectedSceneIndex = position
                updateTabStyle(position)
                scrollSceneTabIntoView(position)
                // Entering the follow scene refreshes it, since follow state can change while
                // another scene is shown.
                if (position == scenes.indexOf(MatchScene.FOLLOW)) {
                    notifyFollowFragmentRefresh()
                }
            }

            override fun onPageScrollStateChanged(state: Int) {
                // Parent swipe is recalculated only once paging settles, not during the drag.
                if (state == ViewPager2.SCROLL_STATE_IDLE) {
                    updateParentSportsSwipeState()
                }
            }
        }
        binding.vpScenes.registerOnPageChangeCallback(pageChangeCallback!!)

        setupSearch()
        setupSceneHeaderDrag()

        // Tab clicks jump without animation and repeat the page-selected work directly rather than
        // waiting for the callback.
        getSceneTabViews().forEachIndexed { index, tv ->
            tv.click {
                selectedSceneIndex = index
                val name = scenes[index].name.lowercase(Locale.ROOT)
                TabTracker.trackTab(index, "MatchListFragment", "football", name)
                binding.vpScenes.setCurrentItem(index, false)
                updateTabStyle(index)
                scrollSceneTabIntoView(index)
                updateParentSportsSwipeState()
                if (index == scenes.indexOf(MatchScene.FOLLOW)) {
                    notifyFollowFragmentRefresh()
                }
            }
        }

        // On first build this is 0; after recreation it is the restored index.
        binding.vpScenes.setCurrentItem(selectedSceneIndex, false)
        updateTabStyle(selectedSceneIndex)
        updateParentSportsSwipeState()

        updateFollowBadge()
    }

    /**
     * Badge and parent swipe state are refreshed on every return, since follow counts or the
     * parent may have changed while paused.
     */
    override fun onResume() {
        super.onResume()
        updateParentSportsSwipeState()
        updateFollowBadge()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt("selected_scene", selectedSceneIndex)
        outState.putString("search_query", searchQuery)
    }

    /**
     * Fields are restored before delegating to super, so the restored index and query are in place
     * before the base class's onViewCreated runs.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        if (savedInstanceState != null) {
            selectedSceneIndex = savedInstanceState.getInt("selected_scene", 0)
            searchQuery = savedInstanceState.getString("search_query").orEmpty()
        }
        super.onViewCreated(view, savedInstanceState)
    }

    fun openSearchFromFilter() {
        if (bindingOrNull() == null) return
        showSearchBar()
    }

    /**
     * True on the first or last page; e.g. index 0 gives true, index 2 of five gives false,
     * letting the parent pager take over at the edges.
     */
    fun isSceneAtBoundary(): Boolean {
        return selectedSceneIndex == 0 || selectedSceneIndex == scenes.lastIndex
    }

    /**
     * Finds the scene fragment by its scene rather than by tag; does nothing when the view or
     * fragment is absent.
     */
    fun scrollCurrentSceneToTop() {
        if (view == null) return
        val scene = scenes.getOrNull(selectedSceneIndex) ?: return
        val sceneFragment = childFragmentManager.fragments
            .filterIsInstance<KFootballSceneFragment>()
            .firstOrNull { it.isScene(scene) }
        sceneFragment?.scrollToTop()
    }

    /**
     * Parent swiping is re-enabled before leaving so the parent pager is not left locked by a
     * middle scene.
     */
    override fun onPause() {
        (parentFragment as? KEventPageFragment)?.setSportsPagerSwipeEnabled(true)
        super.onPause()
    }

    /**
     * Tears down everything that could call back into a destroyed view: pager callback, padding
     * animator and pending search.
     */
    override fun onDestroyView() {
        pageChangeCallback?.let { bindingOrNull()?.vpScenes?.unregisterOnPageChangeCallback(it) }
        pageChangeCallback = null
        sceneHeaderPaddingAnimator?.cancel()
        sceneHeaderPaddingAnimator = null
        searchRunnable?.let(searchHandler::removeCallbacks)
        searchRunnable = null
        super.onDestroyView()
    }

    private fun updateParentSportsSwipeState() {
        val atBoundary = isSceneAtBoundary()
        (parentFragment as? KEventPageFragment)?.setSportsPagerSwipeEnabled(atBoundary)
    }

    /**
     * Badge shows the football follow count capped at "99+": 5 shows "5", 150 shows "99+", 0 hides
     * it.
     */
    fun updateFollowBadge() {
        val binding = bindingOrNull() ?: return
        val count = MatchFollowStore.followCount(MatchSport.FOOTBALL)
        binding.tvFollowBadge.apply {
            if (count > 0) {
                text = if (count > 99) "99+" else count.toString()
                visible()
            } else {
                gone()
            }
        }
    }

    /**
     * Order must match scenes; the click handlers index scenes with these positions.
     */
    private fun getSceneTabViews(): List<TextView> {
        val binding = binding
        return listOf(binding.tvHot, binding.tvLive, binding.tvSchedule, binding.tvResult, binding.tvFollow)
    }

    private fun getSceneIndicators(): List<View> {
        val binding = binding
        return listOf(
            binding.vHotIndicator,
            binding.vLiveIndicator,
            binding.vScheduleIndicator,
            binding.vResultIndicator,
            binding.vFollowIndicator,
        )
    }

    /**
     * Trims before storing, so "  abc " and "abc" filter the same; only fragments already attached
     * are updated here.
     */
    fun applySearchQuery(query: String) {
        searchQuery = query.trim()
        childFragmentManager.fragments
            .filterIsInstance<KFootballSceneFragment>()
            .forEach { it.setSearchQuery(searchQuery) }
    }

    private fun hideKeyboard() {
        val binding = bindingOrNull() ?: return
        val imm = context?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        imm?.hideSoftInputFromWindow(binding.etSearch.windowToken, 0)
    }

    /**
     * Uses selectedSceneIndex inside renderCompetitionFilter, so callers set that field before
     * calling this.
     */
    private fun updateTabStyle(index: Int) {
        renderCompetitionFilter()
        val primary = ContextCompat.getColor(requireContext(), ResourceIds.Color2.match_text_primary)
        val secondary = ContextCompat.getColor(requireContext(), ResourceIds.Color2.match_text_secondary)
        getSceneTabViews().forEachIndexed { i, tv ->
            val selected = i == index
            tv.setTextColor(if (selected) primary else secondary)
            tv.background = null
            // Fake bold thickens the existing typeface without swapping fonts; the paint change
            // alone does not redraw, hence the invalidate.
            tv.paint.isFakeBoldText = selected
            tv.invalidate()
        }
        getSceneIndicators().forEachIndexed { i, indicator ->
            indicator.visibility = if (i == index) View.VISIBLE else View.INVISIBLE
        }
    }

    /**
     * 赛事筛选入口放在场景吸顶头部，是否显示由布尔资源控制；关注场景不显示。
     */
    private fun renderCompetitionFilter() {
        val binding = bindingOrNull() ?: return
        val shouldShow = resources.getBoolean(R.bool.event_competition_filter_in_scene_header)
            && resources.getBoolean(R.bool.event_competition_filter_enabled)
            && scenes[selectedSceneIndex] != MatchScene.FOLLOW
        binding.tvSceneCompetitionFilter.visibility = if (shouldShow) View.VISIBLE else View.GONE

        // ViewPager2's FragmentStateAdapter tags pages "f" plus the item id, which by default is
        // the position; before the page exists the label falls back to the "all" text.
        val sceneFragment = childFragmentManager.findFragmentByTag("f$selectedSceneIndex")
            as? KFootballSceneFragment
        binding.tvSceneCompetitionFilter.text = sceneFragment?.competitionFilterLabel()
            ?: getString(R.string.match_competition_filter_dropdown, getString(R.string.match_live_filter_all))
        // The click re-looks up the fragment at tap time so it targets whichever scene is current
        // then; the listener is reassigned on each render.
        binding.tvSceneCompetitionFilter.click {
            val current = childFragmentManager.findFragmentByTag("f$selectedSceneIndex")
                as? KFootballSceneFragment
            current?.showCompetitionFilter(binding.tvSceneCompetitionFilter)
        }
    }

    /**
     * Posted so the tab and scroll view have been laid out and their widths are real.
     */
    private fun scrollSceneTabIntoView(index: Int) {
        val tab = getSceneTabViews().getOrNull(index) ?: return
        val binding = bindingOrNull() ?: return
        binding.hsvSceneTabs.post {
            val b = bindingOrNull() ?: return@post
            // Example: tab left 300, width 100 gives center 350; a 400-wide scroller targets 150.
            // A center of 120 would give -80, clamped to 0.
            val tabCenter = leftInAncestor(tab, b.hsvSceneTabs) + tab.width / 2
            val target = (tabCenter - b.hsvSceneTabs.width / 2).coerceAtLeast(0)
            b.hsvSceneTabs.smoothScrollTo(target, 0)
        }
    }

    /**
     * Sums each view's left offset up the parent chain; left ignores scroll, so the result is the
     * tab's position inside the scroll content. If ancestor is not in the chain it sums up to the
     * root.
     */
    private fun leftInAncestor(view: View, ancestor: View): Int {
        var x = 0
        var current: View? = view
        while (current != null && current !== ancestor) {
            x += current.left
            current = current.parent as? View
        }
        return x
    }

    private fun setPagingTouchSlop(pager: ViewPager2) {
        // ViewPager2's first child is its internal RecyclerView, which owns the touch slop.
        val recyclerView = pager.getChildAt(0) as? RecyclerView
        recyclerView?.setScrollingTouchSlop(RecyclerView.TOUCH_SLOP_PAGING)
    }

    /**
     * 仅在 ACTION_MOVE 判定为垂直拖动后才消费手势：上滑收起、下拉（当前场景无法继续上滚时）展开运动头部。
     * 容器与 Tab 行共用同一个 OnTouch。
     */
    @SuppressLint("ClickableViewAccessibility")
    private fun setupSceneHeaderDrag() {
        // Minimum travel in pixels before a gesture counts as a drag.
        val slop = ViewConfiguration.get(requireContext()).scaledTouchSlop

        val dragListener = View.OnTouchListener { _, ev ->
            when (ev.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    sceneHeaderDownX = ev.rawX
                    sceneHeaderDownY = ev.rawY
                    sceneHeaderDraggingVertical = false
                    // DOWN is never consumed, so taps and horizontal tab scrolling still reach the
                    // view.
                    false
                }

                MotionEvent.ACTION_MOVE -> {
                    val dx = ev.rawX - sceneHeaderDownX
                    val dy = ev.rawY - sceneHeaderDownY
                    val ax = abs(dx)
                    val ay = abs(dy)
                    // Vertical only once past the slop and clearly steeper than horizontal: with
                    // slop 8, dx 10 and dy 20 qualifies because 20 > 11.5; dy 11 with dx 10 does
                    // not. Once set, it stays set until UP or CANCEL.
                    if (!sceneHeaderDraggingVertical && ay > slop && ay > ax * SCENE_HEADER_VERTICAL_RATIO) {
                        sceneHeaderDraggingVertical = true
                    }
                    if (sceneHeaderDraggingVertical) {
                        val event = parentFragment as? KEventPageFragment
                        when {
                            // Finger moving up collapses; moving down expands only when the
                            // current list is already at its top, otherwise the drag is consumed
                            // with no header change.
                            dy < 0f -> event?.setSportsHeaderCollapsed(true)
                            !currentSceneCanScrollUp() ->
                                event?.setSportsHeaderCollapsed(false)
                        }
                        true
                    } else {
                        false
                    }
                }

                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    // Reports the gesture as consumed only if it turned into a vertical drag, so a
                    // plain tap is not swallowed.
                    val consumed = sceneHeaderDraggingVertical
                    sceneHeaderDraggingVertical = false
                    consumed
                }

                else -> false
            }
        }

        // Container and tab row share one listener and therefore one set of down coordinates and
        // drag state.
        binding.layoutSceneHeaderContainer.setOnTouchListener(dragListener)
        binding.hsvSceneTabs.setOnTouchListener(dragListener)
    }

    private fun currentSceneCanScrollUp(): Boolean {
        val scene = scenes.getOrNull(selectedSceneIndex) ?: return false
        val sceneFragment = childFragmentManager.fragments
            .filterIsInstance<KFootballSceneFragment>()
            .firstOrNull { it.isScene(scene) }
        // False when the fragment is not found, which lets a downward drag expand the header.
        return sceneFragment?.canScrollUp() == true
    }

    private fun setupSearch() {
        // Hands showSearchBar to the binding's search setup as its open action.
        binding.setupSceneSearch(::showSearchBar)

        val binding = binding
        // Bar and cancel button start visible only when a restored query is non-blank.
        binding.layoutSearchBar.visibility =
            if (searchQuery.isNotBlank()) View.VISIBLE else View.GONE
        binding.tvSearchCancel.visibility =
            if (searchQuery.isNotBlank()) View.VISIBLE else View.GONE
        // Set before the watcher is attached, so restoring the text does not schedule a search.
        binding.etSearch.setText(searchQuery)

        binding.etSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                val query = s?.toString().orEmpty()
                // Cancel reappears on typing only while the bar itself is open.
                if (binding.layoutSearchBar.visibility == View.VISIBLE) {
                    binding.tvSearchCancel.visible()
                }
                searchRunnable?.let(searchHandler::removeCallbacks)
                searchRunnable = Runnable { applySearchQuery(query) }
                // Each change cancels the previous pending search, so the query runs 300 ms after
                // the last keystroke.
                searchHandler.postDelayed(searchRunnable!!, SEARCH_DEBOUNCE_MS)
            }
        })

        binding.etSearch.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // The IME search action drops any pending debounce and applies immediately.
                searchRunnable?.let(searchHandler::removeCallbacks)
                applySearchQuery(binding.etSearch.text?.toString().orEmpty())
                true
            } else {
                false
            }
        }

        binding.tvSearchCancel.click {
            // Clearing the text schedules a debounced search through the watcher; it is removed
            // right after and the empty query is applied directly.
            binding.etSearch.setText("")
            searchRunnable?.let(searchHandler::removeCallbacks)
            searchRunnable = null
            binding.etSearch.clearFocus()
            binding.layoutSearchBar.gone()
            binding.tvSearchCancel.gone()
            hideKeyboard()
            applySearchQuery("")
        }
    }

    fun showSearchBar() {
        val binding = bindingOrNull() ?: return
        binding.layoutSearchBar.visible()
        binding.tvSearchCancel.visible()
        binding.etSearch.requestFocus()
        // Posted so focus has settled before asking for the keyboard; the binding is re-checked in
        // case the view was destroyed meanwhile.
        binding.etSearch.post {
            val b = bindingOrNull() ?: return@post
            val imm = context?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
            imm?.showSoftInput(b.etSearch, InputMethodManager.SHOW_IMPLICIT)
        }
    }

    companion object {
        const val SCENE_OFFSCREEN_PAGE_LIMIT = 2
        /**
         * Vertical distance must exceed horizontal by 15% to count as a vertical drag.
         */
        const val SCENE_HEADER_VERTICAL_RATIO = 1.15f
        const val HEADER_PIN_PADDING_ANIM_MS = 130L
        const val SEARCH_DEBOUNCE_MS = 300L
    }

    private var sceneHeaderDownX = 0f
    private var sceneHeaderDownY = 0f
    private var sceneHeaderDraggingVertical = false
    /**
     * -1 means the base padding has not been captured yet.
     */
    private var sceneHeaderBaseTopPadding = -1

    /**
     * Returns null instead of throwing when binding is accessed with no view, letting late
     * callbacks exit quietly.
     */
    private fun bindingOrNull(): KFragmentMatchListBinding? {
        return try {
            binding
        } catch (_: Throwable) {
            null
        }
    }

    private fun notifyFollowFragmentRefresh() {
        // Uses the follow page's tag first; if that page is not found under its tag, every scene
        // fragment is asked to refresh.
        val followIndex = scenes.indexOf(MatchScene.FOLLOW).takeIf { it >= 0 } ?: return
        val followFragment = childFragmentManager.findFragmentByTag("f$followIndex")
        if (followFragment is KFootballSceneFragment) {
            followFragment.refreshFromParent()
            return
        }
        childFragmentManager.fragments
            .filterIsInstance<KFootballSceneFragment>()
            .forEach { it.refreshFromParent() }
    }

    /**
     * Updates from scenes other than the selected one are ignored, so only the visible scene's
     * filter text is shown.
     */
    override fun updateCompetitionFilter(scene: MatchScene, filterText: CharSequence) {
        if (scene != scenes[selectedSceneIndex]) return
        bindingOrNull()?.tvSceneCompetitionFilter?.text = filterText
    }

    fun setSceneHeaderPinned(pinned: Boolean) {
        val binding = bindingOrNull() ?: return
        // Captures the base lazily if initView did not, using the same flag as initView.
        if (sceneHeaderBaseTopPadding < 0) {
            sceneHeaderBaseTopPadding = if (
                resources.getBoolean(R.bool.event_pinned_header_include_status_bar_in_container)
            ) {
                binding.layoutSceneHeaderContainer.paddingTop
            } else {
                binding.layoutSceneHeader.paddingTop
            }
        }
        // Example: base 12 px and a 72 px status bar give 84 when pinned and 12 when unpinned.
        val statusTop = if (pinned) {
            activity?.let { KStatusBarHelper.getStatusBarHeight(it) } ?: 0
        } else {
            0
        }
        animateSceneHeaderTopPadding(sceneHeaderBaseTopPadding + statusTop)
        // Children are told the pin state so they can adjust their own layout.
        childFragmentManager.fragments
            .filterIsInstance<KFootballSceneFragment>()
            .forEach { it.setParentHeaderPinned(pinned) }
    }

    /**
     * Animates from the current padding, so an interrupted animation continues from where it
     * stopped; the target view follows the same flag used for the base.
     */
    private fun animateSceneHeaderTopPadding(targetPadding: Int) {
        val binding = bindingOrNull() ?: return
        val target = if (
            resources.getBoolean(R.bool.event_pinned_header_include_status_bar_in_container)
        ) {
            binding.layoutSceneHeaderContainer
        } else {
            binding.layoutSceneHeader
        }
        val startPadding = target.paddingTop
        // Skips work when already at the target, avoiding a zero-length animation.
        if (startPadding == targetPadding) return
        // Cancels the previous animator so two animations never write padding at once.
        sceneHeaderPaddingAnimator?.cancel()
        sceneHeaderPaddingAnimator = ValueAnimator.ofInt(startPadding, targetPadding).apply {
            duration = HEADER_PIN_PADDING_ANIM_MS
            // Decelerating interpolation makes the padding change fast at first and ease into
            // place.
            interpolator = DecelerateInterpolator(1.6f)
            addUpdateListener { animator ->
                target.setPadding(
                    target.paddingLeft,
                    animator.animatedValue as Int,
                    target.paddingRight,
                    target.paddingBottom,
                )
            }
            start()
        }
    }
}
