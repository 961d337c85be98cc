/*
 * Hosts the basketball match list: a ViewPager2 with one KBasketballSceneFragment per MatchScene
 * entry, a row of tab TextViews with indicators, a debounced search bar, and a scene header that
 * can be pinned or dragged. Swipes and tab clicks both settle on selectedSceneIndex, which
 * restyles the tabs, centres the chosen tab and tells the parent KEventPageFragment whether its
 * sports pager may swipe. The search query, header pin state and refresh requests are pushed to
 * every attached scene page by scanning childFragmentManager. The selected index and query are
 * restored before super.onViewCreated runs, and callbacks, animator and pending search are
 * released in onDestroyView.
 */
package com.cynoza.qkyz.screen.event

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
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
import kotlin.math.abs
import unnamed.AnalyticsTracker
import unnamed.ResourceIds

class KBasketballMatchFragment :
    KShyBaseFragment<KBaseViewModel, KFragmentMatchListBinding>(),
    KMatchSceneFilterHost {

    /**
     * Page positions, tab indexes and selectedSceneIndex all index into this snapshot of
     * MatchScene.entries.
     */
    private val scenes = MatchScene.entries.toList()
    /**
     * Saved under "selected_scene", and used to build the "f$index" tag that finds the current
     * page.
     */
    private var selectedSceneIndex = 0
    /**
     * Holds the last applied, trimmed query. It is saved under "search_query" and handed to each
     * newly created page.
     */
    private var searchQuery = ""
    private var pageChangeCallback: ViewPager2.OnPageChangeCallback? = null
    /**
     * Kept so that a newer keystroke, the IME search action, the cancel button or view destruction
     * can remove the pending debounced search.
     */
    private var searchRunnable: Runnable? = null
    private val searchHandler = Handler(Looper.getMainLooper())
    /**
     * Raw screen coordinates of the last ACTION_DOWN on the header. They are compared against
     * later moves in setupSceneHeaderDrag.
     */
    private var sceneHeaderDownX = 0f
    private var sceneHeaderDownY = 0f
    /**
     * Once a gesture is classified as vertical, this stays true until ACTION_UP or ACTION_CANCEL.
     */
    private var sceneHeaderDraggingVertical = false
    /**
     * -1 means the base padding has not been captured yet; setSceneHeaderPinned reads it lazily in
     * that case.
     */
    private var sceneHeaderBaseTopPadding = -1
    /**
     * Kept so a new pin change can cancel a padding animation that is still running.
     */
    private var sceneHeaderPaddingAnimator: ValueAnimator? = null

    @android.annotation.SuppressLint("WrongConstant")
    override fun initView(binding: KFragmentMatchListBinding) {
        // The resource flag picks which view carries the pinned inset. That view's unpinned
        // padding is captured here, before any pin animation changes it, so pinning can add the
        // status bar height on top.
        sceneHeaderBaseTopPadding = if (resources.getBoolean(R.bool.event_pinned_header_include_status_bar_in_container)) {
            binding.layoutSceneHeaderContainer.paddingTop
        } else {
            binding.layoutSceneHeader.paddingTop
        }
        binding.vpScenes.isUserInputEnabled = true
        // Switches ViewPager2's inner RecyclerView to paging touch slop.
        binding.vpScenes.setPagingTouchSlop()
        // Keeps up to two pages alive on each side of the current one. Broadcasts through
        // childFragmentManager.fragments therefore reach several scene pages, not just the visible
        // one.
        binding.vpScenes.offscreenPageLimit = SCENE_OFFSCREEN_PAGE_LIMIT
        binding.vpScenes.adapter = object : FragmentStateAdapter(this@KBasketballMatchFragment) {
            override fun getItemCount(): Int = scenes.size

            override fun createFragment(position: Int): Fragment {
                val scene = scenes[position]
                return KBasketballSceneFragment.newInstance(scene).apply {
                    // New pages start with the current query, because applySearchQuery only
                    // reaches pages that are already attached.
                    setSearchQuery(searchQuery)
                }
            }
        }
        pageChangeCallback = object : ViewPager2.OnPageChangeCallback() {

            override fun onPageScrollStateChanged(state: Int) {

                // Swipe permission is recomputed only once the pager settles, so the parent pager
                // is not toggled mid-drag.
                if (state == ViewPager2.SCROLL_STATE_IDLE) {
                    updateParentSportsSwipeState()
                }
            }

            override fun onPageSelected(position: Int) {
               selectedSceneIndex = position
                updateTabStyle(position)
                scrollSceneTabIntoView(position)
                // If FOLLOW were absent, indexOf would return -1 and never match a position.
                if (position == scenes.indexOf(MatchScene.FOLLOW)) {
                    notifyFollowFragmentRefresh()
                }
            }
        }
        // The callback lives in a field so onDestroyView can unregister it.
        binding.vpScenes.registerOnPageChangeCallback(pageChangeCallback!!)
        setupSearch()
        setupSceneHeaderDrag()

        getSceneTabViews().forEachIndexed { index, tab ->

            tab.click {
                // A tab click jumps straight to the page without smooth scroll. It updates the
                // styling and the parent swipe state directly instead of waiting for the
                // scroll-state callback.
                selectedSceneIndex = index
                // For example, MatchScene.FOLLOW is reported as "follow".
                val sceneName = scenes[index].name.lowercase()
                AnalyticsTracker.trackSceneTab(index, "BasketballMatchFragment", "basketball", sceneName)
                binding.vpScenes.setCurrentItem(
                    index,
                    false
                )
                updateTabStyle(index)
                scrollSceneTabIntoView(index)
                updateParentSportsSwipeState()
                if (index == scenes.indexOf(MatchScene.FOLLOW)) {
                    notifyFollowFragmentRefresh()
                }
            }
        }
        // Applies the restored index, or 0, once all listeners are wired.
        binding.vpScenes.setCurrentItem(selectedSceneIndex, false)
        updateTabStyle(selectedSceneIndex)
        updateParentSportsSwipeState()
        updateFollowBadge()
    }

    /**
     * The follow count and swipe state may have changed while this fragment was not resumed.
     */
    override fun onResume() {
        super.onResume()
        updateParentSportsSwipeState()
        updateFollowBadge()
    }

    /**
     * Re-enables the parent's swipe when leaving, so the sports pager is not left locked while
     * this fragment is not in front.
     */
    override fun onPause() {
        (parentFragment as? KEventPageFragment)?.setSportsPagerSwipeEnabled(true)
        super.onPause()
    }

    fun updateParentSportsSwipeState() {
        // The parent may swipe only when the first or last scene is selected, so inner swipes at
        // the edges can hand over to the sports pager.
        val enableSwipe = isSceneAtBoundary()
        (parentFragment as? KEventPageFragment)?.setSportsPagerSwipeEnabled(enableSwipe)
    }
    fun updateFollowBadge() {
        val b = bindingOrNull() ?: return
        val count = MatchFollowStore.followCount(MatchSport.BASKETBALL)
        b.tvFollowBadge.apply {
            if (count > 0) {
                // For example, 150 shows "99+", 7 shows "7", and 0 hides the badge.
                text = if (count > 99) "99+" else count.toString()
                visible()
            } else {
                gone()
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt("selected_scene", selectedSceneIndex)
        outState.putString("search_query", searchQuery)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Restored before super.onViewCreated so that work done during it already sees the saved
        // index and query.
        if (savedInstanceState != null) {
            selectedSceneIndex = savedInstanceState.getInt("selected_scene", 0)
            searchQuery = savedInstanceState.getString("search_query", "")
        }
        super.onViewCreated(view, savedInstanceState)
    }
    fun setupSearch() {
        binding.setupSceneSearch(::showSearchBar)
        binding.apply {

            val b = this
            // The bar and cancel button start visible only when a non-blank query was restored.
            b.layoutSearchBar.visibility = if (searchQuery.isBlank()) View.GONE else View.VISIBLE
            b.tvSearchCancel.visibility = if (searchQuery.isBlank()) View.GONE else View.VISIBLE
            // This runs before the TextWatcher is added, so restoring the text does not start a
            // search.
            b.etSearch.setText(searchQuery)

            b.etSearch.addTextChangedListener(object : TextWatcher {

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                }

                // Each change removes the pending runnable and posts a new one 300 ms later.
                // Typing "abc" quickly therefore yields a single applySearchQuery("abc") 300 ms
                // after the last key.
                override fun afterTextChanged(s: Editable?) {
                    val text = s?.toString() ?: ""
                    // The cancel button is re-shown only while the bar itself is open.
                    if (b.layoutSearchBar.visibility == View.VISIBLE) {
                        b.tvSearchCancel.visible()
                    }
                    searchRunnable?.let { searchHandler.removeCallbacks(it) }
                    val r = Runnable {
                        applySearchQuery(text)
                    }
                    searchRunnable = r
                    searchHandler.postDelayed(r, SEARCH_DEBOUNCE_MS)
                }
            })
            // The IME search action drops the pending search and applies the text at once. Any
            // other action returns false and keeps its default handling.
            b.etSearch.setOnEditorActionListener { _, actionId, _ ->
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    searchRunnable?.let { searchHandler.removeCallbacks(it) }
                    applySearchQuery(b.etSearch.text?.toString() ?: "")
                    true
                } else false
            }
            // setText("") fires afterTextChanged, which posts a delayed search. That runnable is
            // removed right away, and the empty query is applied directly, so no duplicate search
            // follows.
            b.tvSearchCancel.click {
                b.etSearch.setText("")
                searchRunnable?.let { searchHandler.removeCallbacks(it) }
                searchRunnable = null
                b.etSearch.clearFocus()
                b.layoutSearchBar.gone()
                b.tvSearchCancel.gone()
                hideKeyboard()
                applySearchQuery("")
            }
        }
    }

    fun openSearchFromFilter() {
        // Does nothing when the view no longer exists.
        bindingOrNull()?.let { showSearchBar() }
    }
    fun showSearchBar() {
        val b = bindingOrNull() ?: return
        b.layoutSearchBar.visible()
        b.tvSearchCancel.visible()
        b.etSearch.requestFocus()
        // The keyboard request is posted to run after focus is taken. The binding is checked again
        // because the view may be gone by then.
        b.etSearch.post {
            val b2 = bindingOrNull() ?: return@post
            val imm = context?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
            imm?.showSoftInput(b2.etSearch, InputMethodManager.SHOW_IMPLICIT)
        }
    }

    // Returns null when the binding is not available.
    fun bindingOrNull(): KFragmentMatchListBinding? = runCatching { binding }.getOrNull()

    fun hideKeyboard() {
        val b = bindingOrNull() ?: return
        val imm = context?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        imm?.hideSoftInputFromWindow(b.etSearch.windowToken, 0)
    }

    fun applySearchQuery(query: String) {
        // Surrounding whitespace is dropped, so "  lakers " becomes "lakers". Only pages attached
        // now receive it; later pages get it in createFragment.
        searchQuery = query.trim()
        childFragmentManager.fragments.filterIsInstance<KBasketballSceneFragment>().forEach {
            it.setSearchQuery(searchQuery)
        }
    }
    fun notifyFollowFragmentRefresh() {
        // Returns early when FOLLOW is not a scene. Otherwise every attached scene page is asked
        // to refresh, not only the follow page.
        if (scenes.indexOf(MatchScene.FOLLOW) < 0) return
        childFragmentManager.fragments.filterIsInstance<KBasketballSceneFragment>().forEach {
            it.refreshFromParent()
        }
    }
    fun updateTabStyle(selected: Int) {
        // Refreshes the competition filter first, since this method runs on every scene change.
        renderCompetitionFilter()
        val primaryColor = ContextCompat.getColor(requireContext(), ResourceIds.Color2.match_text_primary)
        val secondaryColor = ContextCompat.getColor(requireContext(), ResourceIds.Color2.match_text_secondary)
       getSceneTabViews().forEachIndexed { index, tab ->
            val isSelected = index == selected
            tab.setTextColor(
                if (isSelected) primaryColor else secondaryColor
            )
            tab.background = null
            // Changing the paint does not trigger a redraw on its own, which is why invalidate
            // follows.
            tab.paint.isFakeBoldText = isSelected
            tab.invalidate()
        }

        // INVISIBLE rather than GONE keeps each indicator's layout space, so the tabs do not
        // shift.
        getSceneIndicators().forEachIndexed { index, indicator ->
            indicator.visibility = if (index == selected) View.VISIBLE else View.INVISIBLE
        }
    }
    fun renderCompetitionFilter() {
        val b = bindingOrNull() ?: return
        // The filter shows only when both resource flags allow it and the selected scene is not
        // FOLLOW.
        val enabled = resources.getBoolean(R.bool.event_competition_filter_in_scene_header) &&
            resources.getBoolean(R.bool.event_competition_filter_enabled) &&
            scenes[selectedSceneIndex] != MatchScene.FOLLOW
        b.tvSceneCompetitionFilter.visibility = if (enabled) View.VISIBLE else View.GONE
        // FragmentStateAdapter tags its pages "f" + item id
        val fragment = childFragmentManager.findFragmentByTag("f$selectedSceneIndex") as? KBasketballSceneFragment
        // If that page is not attached yet, the label falls back to the dropdown format filled
        // with the "all" string.
        b.tvSceneCompetitionFilter.text = fragment?.competitionFilterLabel()
            ?: getString(R.string.match_competition_filter_dropdown, getString(R.string.match_live_filter_all))
        // The page is looked up again at click time rather than captured here, because the
        // selection may change after this listener is set. The listener is replaced each time this
        // method runs.
        b.tvSceneCompetitionFilter.click {
            (childFragmentManager.findFragmentByTag("f$selectedSceneIndex") as? KBasketballSceneFragment)
                ?.showCompetitionFilter(b.tvSceneCompetitionFilter)
        }
    }
    override fun updateCompetitionFilter(scene: MatchScene, label: CharSequence) {
        // Updates coming from non-selected scenes are ignored, so background pages cannot
        // overwrite the visible label.
        if (scene != scenes[selectedSceneIndex]) return
        bindingOrNull()?.let { it.tvSceneCompetitionFilter.text = label }
    }
    fun scrollCurrentSceneToTop() {
        // Without a view there is no valid child fragment state to act on.
        if (view == null) return
        val scene = scenes.getOrNull(selectedSceneIndex) ?: return
        childFragmentManager.fragments
            .filterIsInstance<KBasketballSceneFragment>()
            .firstOrNull { it.isScene(scene) }
            ?.scrollToTop()
    }
    override fun onDestroyView() {
        val b = bindingOrNull()
        // The binding may already be null here, in which case only the field is cleared.
        pageChangeCallback?.let {
            b?.vpScenes?.unregisterOnPageChangeCallback(it)
        }
        pageChangeCallback = null
        sceneHeaderPaddingAnimator?.cancel()
        sceneHeaderPaddingAnimator = null
        searchRunnable?.let { searchHandler.removeCallbacks(it) }
        searchRunnable = null
        super.onDestroyView()
    }

    companion object {
        const val SCENE_OFFSCREEN_PAGE_LIMIT = 2
        /**
         * Vertical movement must exceed horizontal movement by 15%. For example, with dx 20, dy
         * must be above 23.
         */
        const val SCENE_HEADER_VERTICAL_RATIO = 1.15f
        const val HEADER_PIN_PADDING_ANIM_MS = 130L
        const val SEARCH_DEBOUNCE_MS = 300L
    }
    fun scrollSceneTabIntoView(position: Int) {
        val tab = getSceneTabViews().getOrNull(position) ?: return
        val b = bindingOrNull() ?: return
        b.hsvSceneTabs.post {
            val binding = bindingOrNull() ?: return@post
            val tabLeft = leftInAncestor(tab, binding.hsvSceneTabs)
            // Centres the tab in the strip. For example, tabLeft 400, width 80 and strip width 360
            // give 400 + 40 - 180 = 260. The result is clamped at 0 for tabs near the start, and
            // the work is posted so widths are measured first.
            val offset = (tabLeft + tab.width / 2) - binding.hsvSceneTabs.width / 2
            binding.hsvSceneTabs.smoothScrollTo(offset.coerceAtLeast(0), 0)
        }
    }

    /**
     * Adds up left offsets along the parent chain until the ancestor is reached. If the ancestor
     * is not in the chain, the sum runs up to the root.
     */
    fun leftInAncestor(view: View, ancestor: View): Int {
        var left = 0
        var current: View? = view
        while (current != null && current !== ancestor) {
            left += current.left
            current = current.parent as? View
        }
        return left
    }

    fun isSceneAtBoundary(): Boolean =
        selectedSceneIndex == 0 || selectedSceneIndex == scenes.lastIndex

    fun setSceneHeaderPinned(pinned: Boolean) {
        val b = bindingOrNull() ?: return
        if (sceneHeaderBaseTopPadding < 0) {
            sceneHeaderBaseTopPadding = if (resources.getBoolean(R.bool.event_pinned_header_include_status_bar_in_container)) {
                b.layoutSceneHeaderContainer.paddingTop
            } else {
                b.layoutSceneHeader.paddingTop
            }
        }
        // For example, a base of 12 with a status bar of 72 gives 84 when pinned and 12 when
        // unpinned. If there is no activity, 0 is added.
        val nextTop = sceneHeaderBaseTopPadding + if (pinned) {
            activity?.let { KStatusBarHelper.getStatusBarHeight(it) } ?: 0
        } else 0
        animateSceneHeaderTopPadding(nextTop)
        // Every attached scene page is told the pin state, not only the visible one.
        childFragmentManager.fragments.filterIsInstance<KBasketballSceneFragment>().forEach {
            it.setParentHeaderPinned(pinned)
        }
    }

    fun animateSceneHeaderTopPadding(targetTop: Int) {
        val b = bindingOrNull() ?: return
        val container = if (resources.getBoolean(R.bool.event_pinned_header_include_status_bar_in_container)) {
            b.layoutSceneHeaderContainer
        } else {
            b.layoutSceneHeader
        }
        // Starting from the current padding lets an interrupted animation continue from wherever
        // it stopped. Equal values skip the animation.
        val startTop = container.paddingTop
        if (startTop == targetTop) return
        sceneHeaderPaddingAnimator?.cancel()
        sceneHeaderPaddingAnimator = ValueAnimator.ofInt(startTop, targetTop).apply {
            duration = HEADER_PIN_PADDING_ANIM_MS
            interpolator = DecelerateInterpolator(1.6f)
            addUpdateListener { animator ->
                val value = animator.animatedValue as Int
                container.setPadding(
                    container.paddingLeft,
                    value,
                    container.paddingRight,
                    container.paddingBottom
                )
            }
            start()
        }
    }

    fun setupSceneHeaderDrag() {
        val touchSlop = ViewConfiguration.get(requireContext()).scaledTouchSlop
        // Returning false lets taps and horizontal tab scrolling reach the views. For example,
        // with slop 16, dx 10 and dy -30, the gesture becomes vertical because 30 > 16 and 30 >
        // 11.5. From then on every move is consumed: upward drags collapse the parent header, and
        // downward drags expand it only when the scene list is already at its top.
        val listener = View.OnTouchListener { _, event ->
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    sceneHeaderDownX = event.rawX
                    sceneHeaderDownY = event.rawY
                    sceneHeaderDraggingVertical = false
                    false
                }
                MotionEvent.ACTION_MOVE -> {
                    val dx = event.rawX - sceneHeaderDownX
                    val dy = event.rawY - sceneHeaderDownY
                    val absDx = abs(dx)
                    val absDy = abs(dy)
                    if (!sceneHeaderDraggingVertical &&
                        absDy > touchSlop &&
                        absDy > absDx * SCENE_HEADER_VERTICAL_RATIO
                    ) {
                        sceneHeaderDraggingVertical = true
                    }
                    if (!sceneHeaderDraggingVertical) {
                        false
                    } else {
                        val parent = parentFragment as? KEventPageFragment
                        when {
                            dy < 0f -> parent?.setSportsHeaderCollapsed(true)
                            !currentSceneCanScrollUp() -> parent?.setSportsHeaderCollapsed(false)
                        }
                        true
                    }
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    val consumed = sceneHeaderDraggingVertical
                    sceneHeaderDraggingVertical = false
                    // Reports whether the finished gesture was a vertical drag that this listener
                    // handled.
                    consumed
                }
                else -> false
            }
        }
        binding.layoutSceneHeaderContainer.setOnTouchListener(listener)
        binding.hsvSceneTabs.setOnTouchListener(listener)
    }

    fun currentSceneCanScrollUp(): Boolean {
        // Returns false when no scene is selected or its page is not attached.
        val currentScene = scenes.getOrNull(selectedSceneIndex) ?: return false
        val currentFragment = childFragmentManager.fragments
            .filterIsInstance<KBasketballSceneFragment>()
            .firstOrNull { it.isScene(currentScene) }
        return currentFragment?.canScrollUp() == true
    }

    /**
     * ViewPager2 hosts its pages in a RecyclerView that is its first child.
     */
    fun ViewPager2.setPagingTouchSlop() {
        (getChildAt(0) as? RecyclerView)?.setScrollingTouchSlop(RecyclerView.TOUCH_SLOP_PAGING)
    }

    /**
     * A tab at index i selects page i, so this order must match MatchScene.entries. The indicator
     * list below must follow the same order.
     */
    fun getSceneTabViews(): List<TextView> = listOf(
        binding.tvHot,
        binding.tvLive,
        binding.tvSchedule,
        binding.tvResult,
        binding.tvFollow,
    )

    fun getSceneIndicators(): List<View> = listOf(
        binding.vHotIndicator,
        binding.vLiveIndicator,
        binding.vScheduleIndicator,
        binding.vResultIndicator,
        binding.vFollowIndicator,
    )
}
