/*
 * Hosts a ViewPager2 of live-category pages under a row of four top tabs with a sliding highlight
 * pill. A tab click calls selectTopTab, which moves the pager. The pager's page callback then
 * records currentTab and calls updateReservationTabStyle, which recolors the tabs and sizes and
 * slides the pill to the selected tab. When the swipe-enabled resource is false, only one page
 * exists and each path forces currentTab back to TAB_ALL. Pill placement needs measured views, so
 * styling is retried through a posted runnable, and onDestroyView releases that runnable, the pill
 * animation and the page callback.
 */
package com.cynoza.qkyz.screen.live

import android.view.View
import android.view.animation.DecelerateInterpolator
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.cynoza.qkyz.R
import com.cynoza.qkyz.binding.KFragmentAnchorLiveBinding
import com.cynoza.qkyz.foundation.base.KShyBaseFragment
import com.cynoza.qkyz.foundation.support.KStatusBarHelper
import com.cynoza.qkyz.foundation.support.click
import com.cynoza.qkyz.foundation.support.visibleOrGone
import com.cynoza.qkyz.presentation.KLiveViewModel

class KAnchorLiveFragment : KShyBaseFragment<KLiveViewModel, KFragmentAnchorLiveBinding>() {

    /**
     * The TAB_ constants are also pager positions and indices into the tab list in
     * updateReservationTabStyle, so their order must match the pages and the four tab views.
     */
    companion object {
        const val TAB_ALL = 0
        const val TAB_FOOTBALL = 1
        const val TAB_BASKETBALL = 2
        const val TAB_FOLLOW = 3
        // 顶部 tab 胶囊滑动动画时长。
        const val TAB_PILL_ANIMATION_MS = 220L
    }

    // 顶部 tab 使用 DecelerateInterpolator，让切换开始更干脆、结束时轻微减速。
    private val tabInterpolator = DecelerateInterpolator()
    /**
     * Index of the selected tab; with paging allowed it changes only in onPageSelected, so a tab
     * click updates it only once the pager reports the new page.
     */
    private var currentTab = TAB_ALL
    /**
     * Kept so that a repeated setupCategoryPager call or onDestroyView can unregister the previous
     * callback instead of stacking duplicates.
     */
    private var categoryPageCallback: ViewPager2.OnPageChangeCallback? = null

    private val reservationTabStyleRunnable = Runnable {
        // View 尚未完成首帧布局时可能拿不到 left/width，延迟到下一轮 UI 队列再设置 pill 位置。
        if (bindingOrNull() == null || !isAdded) return@Runnable
        // No animation here, so the pill jumps straight to its place.
        updateReservationTabStyle(animate = false)
    }

    /**
     * Instances are built once and handed to the adapter; with swipe disabled the list holds only
     * the TAB_ALL page, so getItemCount is 1.
     */
    val categoryFragments: List<Fragment> by lazy {
        if (isCategoryPagerSwipeEnabled) {
            listOf(
                KAnchorLiveCategoryFragment.newInstance(TAB_ALL),
                KAnchorLiveCategoryFragment.newInstance(TAB_FOOTBALL),
                KAnchorLiveCategoryFragment.newInstance(TAB_BASKETBALL),
                KAnchorLiveCategoryFragment.newInstance(TAB_FOLLOW)
            )
        } else {
            listOf(KAnchorLiveCategoryFragment.newInstance(TAB_ALL))
        }
    }

    /**
     * Returns null whenever reading binding throws, so code that may run outside the view's
     * lifetime can exit early.
     */
    fun bindingOrNull(): KFragmentAnchorLiveBinding? = runCatching { binding }.getOrNull()

    /**
     * Status bar setup is skipped when the boolean resource says the host handles it.
     */
    override fun shouldConfigureStatusBar(): Boolean {
        // The live page host may own the status bar appearance.
        return !resources.getBoolean(R.bool.live_page_host_owns_status_bar)
    }

    override fun initView(binding: KFragmentAnchorLiveBinding) {
        setupCategoryPager()
        setupReservationTabs()
        // When category tabs sit below the reservation area, this row is gone and
        // updateReservationTabStyle returns early on its visibility check.
        binding.layoutReservationTabs.visibleOrGone(
            !resources.getBoolean(R.bool.live_category_tabs_below_reservation)
        )
        updateCategoryStatusSpacer()
        // Removing before posting keeps at most one pending copy of the runnable, which places the
        // pill after the first layout pass.
        binding.layoutReservationTabs.removeCallbacks(reservationTabStyleRunnable)
        binding.layoutReservationTabs.post(reservationTabStyleRunnable)
    }

    fun hasTopBannerVisible(): Boolean = false

    override fun onResume() {
        super.onResume()
        // Recomputed on each resume; the method only writes layout params when the height changed.
        updateCategoryStatusSpacer()
    }

    val isCategoryPagerSwipeEnabled: Boolean
        get() = resources.getBoolean(R.bool.live_category_pager_swipe_enabled)

    private fun setupReservationTabs() {
        // 顶部 tab 只负责切换分类。
        binding.tvReserveAll.click { selectTopTab(TAB_ALL) }
        binding.tvReserveFootball.click { selectTopTab(TAB_FOOTBALL) }
        binding.tvReserveBasketball.click { selectTopTab(TAB_BASKETBALL) }
        binding.tvReserveFollow.click { selectTopTab(TAB_FOLLOW) }
    }

    /**
     * Example: a 72 px status bar plus a 24 px gap gives a 96 px spacer; a total of 0 hides the
     * spacer.
     */
    private fun updateCategoryStatusSpacer() {
        val binding = bindingOrNull() ?: return
        val activity = activity ?: return
        // spacer 高度 = 状态栏高度 + 分类头部间距。
        val capsuleGap = resources.getDimensionPixelSize(R.dimen.live_category_header_gap)
        val spacerHeight = KStatusBarHelper.getStatusBarHeight(activity) + capsuleGap
        val layoutParams = binding.viewCategoryStatusSpacer.layoutParams
        // Assigning layoutParams requests a new layout, so it is only done when the height
        // differs.
        if (layoutParams.height != spacerHeight) {
            layoutParams.height = spacerHeight
            binding.viewCategoryStatusSpacer.layoutParams = layoutParams
        }
        binding.viewCategoryStatusSpacer.visibleOrGone(spacerHeight > 0)
    }

    private fun selectTopTab(targetTab: Int) {
        val binding = bindingOrNull() ?: return
        // Indices outside 0..3 are ignored.
        if (targetTab !in TAB_ALL..TAB_FOLLOW) return
        // 不允许分页时只保留“全部”页面。
        if (!isCategoryPagerSwipeEnabled) {
            currentTab = TAB_ALL
            binding.vpAnchorLiveCategories.setCurrentItem(TAB_ALL, false)
            updateReservationTabStyle(animate = false)
            return
        }
        // 点击当前已选中的 Tab 时 currentItem 不会变化，只刷新样式。
        if (currentTab == targetTab) {
            updateReservationTabStyle(animate = false)
            return
        }
        // Only the pager moves here, with smooth scrolling; currentTab and the pill follow in
        // onPageSelected.
        binding.vpAnchorLiveCategories.setCurrentItem(targetTab, true)
    }

    fun setupCategoryPager() {
        val binding = binding
        val allowCategoryPaging = isCategoryPagerSwipeEnabled
        // View state saving is turned on only when paging is allowed.
        binding.vpAnchorLiveCategories.isSaveEnabled = allowCategoryPaging
        binding.vpAnchorLiveCategories.adapter = object : FragmentStateAdapter(childFragmentManager, viewLifecycleOwner.lifecycle) {
            override fun getItemCount(): Int = categoryFragments.size
            // Reuses the prebuilt instance unless it is already added; a Fragment object cannot be
            // added twice, so a repeat request for that position gets a fresh instance.
            override fun createFragment(position: Int): Fragment =
                categoryFragments[position].takeUnless { it.isAdded }
                    ?: KAnchorLiveCategoryFragment.newInstance(position)
        }
        binding.vpAnchorLiveCategories.offscreenPageLimit = ViewPager2.OFFSCREEN_PAGE_LIMIT_DEFAULT
        binding.vpAnchorLiveCategories.isUserInputEnabled = allowCategoryPaging
        if (!allowCategoryPaging) {
            // The first child of ViewPager2 is its internal RecyclerView; turning off overscroll
            // removes the edge effect on the lone page.
            binding.vpAnchorLiveCategories.getChildAt(0)?.overScrollMode = View.OVER_SCROLL_NEVER
            currentTab = TAB_ALL
            binding.vpAnchorLiveCategories.setCurrentItem(TAB_ALL, false)
        }
        categoryPageCallback?.let(binding.vpAnchorLiveCategories::unregisterOnPageChangeCallback)
        categoryPageCallback = object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                // coerceIn keeps currentTab a valid index into the four tab views.
                currentTab = if (allowCategoryPaging) position.coerceIn(TAB_ALL, TAB_FOLLOW) else TAB_ALL
                updateReservationTabStyle(animate = true)
            }
        }.also(binding.vpAnchorLiveCategories::registerOnPageChangeCallback)
    }

    fun updateReservationTabStyle(animate: Boolean) {
        val binding = bindingOrNull() ?: return
        // 预约 Tab 不可见或尚未布局时不更新样式。
        if (binding.layoutReservationTabs.visibility != View.VISIBLE) return
        // Height 0 means the row is not laid out yet; no retry is posted here, so the post from
        // initView supplies the later attempt.
        if (binding.layoutReservationTabs.height == 0) return
        val tabs = listOf(
            binding.tvReserveAll,
            binding.tvReserveFootball,
            binding.tvReserveBasketball,
            binding.tvReserveFollow
        )
        val selectedTextColor = ContextCompat.getColor(requireContext(), android.R.color.white)
        val normalTextColor = ContextCompat.getColor(requireContext(), R.color.live_category_tab_text_normal)
        tabs.forEachIndexed { index, view ->
            val selected = currentTab == index
            view.setTextColor(if (selected) selectedTextColor else normalTextColor)
            // Selection shows as white, fake-bold text; invalidate forces a redraw after the paint
            // change.
            view.paint.isFakeBoldText = selected
            view.invalidate()
        }
        // currentTab 0 to 3 maps directly onto this list's order.
        val currentView = tabs.getOrNull(currentTab) ?: return
        if (currentView.width == 0) {
            // TextView 还未完成第一次布局时，宽度为 0；避免把胶囊移动到 x=0。
            binding.layoutReservationTabs.removeCallbacks(reservationTabStyleRunnable)
            binding.layoutReservationTabs.post(reservationTabStyleRunnable)
            return
        }

        val layoutParams = binding.viewReserveTabPill.layoutParams
        // Example: a selected tab 120 px wide sets the pill width to 120 px.
        if (layoutParams.width != currentView.width) {
            layoutParams.width = currentView.width
            binding.viewReserveTabPill.layoutParams = layoutParams
        }

        // Example: a tab whose left edge is 140 px gives the pill translationX 140f.
        val targetTranslationX = currentView.left.toFloat()
        // Cancelling first stops an in-flight slide, so a quick second switch starts from where
        // the pill is now.
        binding.viewReserveTabPill.animate().cancel()
        if (animate) {
            binding.viewReserveTabPill.animate()
                .translationX(targetTranslationX)
                .setDuration(TAB_PILL_ANIMATION_MS)
                .setInterpolator(tabInterpolator)
                .start()
        } else {
            binding.viewReserveTabPill.translationX = targetTranslationX
        }
    }

    /**
     * Cleanup runs before super while binding can still be read.
     */
    override fun onDestroyView() {
        bindingOrNull()?.run {
            layoutReservationTabs.removeCallbacks(reservationTabStyleRunnable)
            viewReserveTabPill.animate().cancel()
            categoryPageCallback?.let(vpAnchorLiveCategories::unregisterOnPageChangeCallback)
        }
        // Cleared even when binding was unavailable, so no stale callback is kept.
        categoryPageCallback = null
        super.onDestroyView()
    }
}
