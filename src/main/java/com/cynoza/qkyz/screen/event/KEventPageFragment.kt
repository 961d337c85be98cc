/*
 * Hosts a three-page sports pager (hot, football, basketball) under a collapsible header with top
 * tabs, plus a horizontal strip of hero cards. initView builds the header, pager and tabs; paging
 * callbacks and tab clicks then keep the tab highlight, the header state and the pager's swipe
 * permission in step with the visible page. The header collapses by translating the title layout
 * and the content layout by the measured header height, and the status bar is restyled whenever
 * that state changes. Hero cards either open a live room or match, or toggle an anchor follow or
 * match reservation through local stores and the view model.
 */
package com.cynoza.qkyz.screen.event

import android.content.Intent
import android.view.View
import android.view.animation.DecelerateInterpolator
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.core.view.updateLayoutParams
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.drake.brv.BindingAdapter
import com.drake.brv.utils.linear
import com.drake.brv.utils.setup
import com.gyf.immersionbar.ImmersionBar
import com.cynoza.qkyz.R
import com.cynoza.qkyz.binding.KFragmentEventPageBinding
import com.cynoza.qkyz.binding.KItemEventHeroCardBinding
import com.cynoza.qkyz.foundation.base.KShyBaseFragment
import com.cynoza.qkyz.foundation.event.KFlowEvent
import com.cynoza.qkyz.foundation.support.KAppearancePreference
import com.cynoza.qkyz.foundation.support.KStatusBarHelper
import com.cynoza.qkyz.foundation.support.click
import com.cynoza.qkyz.foundation.support.showToast
import com.cynoza.qkyz.foundation.support.visibleOrGone
import com.cynoza.qkyz.presentation.KEventPageViewModel
import com.cynoza.qkyz.screen.database.KDatabaseCenterActivity
import com.cynoza.qkyz.screen.live.KLiveDetailActivity
import com.cynoza.qkyz.screen.login.KRegistrationLoginGate
import com.dorvetor.qyty.data.AnchorFollowChangedEvent
import com.dorvetor.qyty.data.EventHeroCard
import com.dorvetor.qyty.data.LocalAnchorFollowStore
import com.dorvetor.qyty.data.MatchFollowStore
import unnamed.ChannelConfig
import unnamed.ChannelType
import com.cynoza.qkyz.R as CommonR
import unnamed.NotificationHelper
import unnamed.RetentionTracker

//region Event Page Fragment
class KEventPageFragment : KShyBaseFragment<KEventPageViewModel, KFragmentEventPageBinding>() {

    //region Header State
    private val sportsHeaderInterpolator: DecelerateInterpolator = DecelerateInterpolator(1.6f)
    /**
     * True while the header is slid up out of view; read by the offset, pinning and status bar
     * code.
     */
    private var sportsHeaderCollapsed: Boolean = false
    /**
     * Measured pixel height of the title layout; 0 means not measured yet, so callers fall back to
     * the live height or the dp default.
     */
    private var sportsHeaderHeight: Int = 0
    /**
     * Kept so the callback can be unregistered before a new one is registered and when the view is
     * destroyed.
     */
    private var sportsPageChangeCallback: ViewPager2.OnPageChangeCallback? = null
    /**
     * Starts true so the world cup tab shows and is reset by updateTopTabSelected until the view
     * model reports otherwise.
     */
    private var worldCupEntryEnabled: Boolean = true
    //endregion

    //region Lifecycle
    override fun initView(binding: KFragmentEventPageBinding) {
        // The title layout gets status bar padding only when resources say the header owns the
        // status bar area.
        if (resources.getBoolean(R.bool.event_header_handles_status_bar)) {
            activity?.let { host ->
                KStatusBarHelper.applyStatusBarPadding(host, binding.titleLayout)
            }
        }
        // The setup order matters: the pager must exist before the header offset and tab code
        // query its current item.
        setupFixedStatusBarScrim()
        setupPager()
        setupHxtyScheduleStyle()
        setupSportsHeaderOffset()
        // Passes true explicitly, because the default would be isResumed, which is still false
        // during initView.
        applyStatusBarForCurrentState(lightForTransparentHeader = true)
        setupTopTabs()
        observeWorldCupEntry()
        // Hero cards and the notice banner start hidden; renderHeroCards shows the card strip only
        // once there are cards to display.
        binding.rvHeroCards.visibleOrGone(false)
        binding.layoutMatchNoticeBanner.visibleOrGone(false)

        // Page 1 is the football page, page 0 the hot page. The update call follows because the
        // non-smooth jump may not fire onPageSelected when the item is already current.
        val defaultTab = if (resources.getBoolean(R.bool.event_default_football_tab)) 1 else 0
        binding.vpSports.setCurrentItem(defaultTab, false)
        updateTopTabSelected(defaultTab)
    }
    //endregion

    //region Actions
    fun setSportsHeaderCollapsed(collapsed: Boolean) {
        // Callers such as the pager callback can reach here after the view is gone, so there is
        // nothing to animate.
        if (view == null) return
        // In the today information architecture the header never collapses; a collapse request
        // only unpins the current scene's header.
        if (resources.getBoolean(R.bool.qkk_today_information_architecture) && collapsed) {
            setCurrentSceneHeaderPinned(false)
            return
        }
        // With no state change the offset is left alone, but the pinning and the status bar are
        // still resynced, since the current page may have changed.
        if (sportsHeaderCollapsed == collapsed) {
            setCurrentSceneHeaderPinned(collapsed)
            applyStatusBarForCurrentState(lightForTransparentHeader = true)
            return
        }
        sportsHeaderCollapsed = collapsed
        applySportsHeaderOffset(animated = true)
    }

    /**
     * Dispatches to whichever child page matches the pager index; a page that was never created is
     * found as null and nothing happens.
     */
    fun scrollCurrentListToTop() {
        val binding = bindingOrNull() ?: return
        when (binding.vpSports.currentItem) {
            0 -> currentHotMatchFragment()?.scrollToTop()
            1 -> currentMatchListFragment()?.scrollCurrentSceneToTop()
            2 -> currentBasketballMatchFragment()?.scrollCurrentSceneToTop()
        }
    }
    //endregion

    //region Pager
    private fun setupPager() {
        // Swiping starts enabled; refreshSportsPagerSwipeEnabled later narrows it per page.
        binding.vpSports.isUserInputEnabled = true
        setPagingTouchSlop(binding.vpSports)
        //region Adapter
        binding.vpSports.offscreenPageLimit = ViewPager2.OFFSCREEN_PAGE_LIMIT_DEFAULT
        // Created with this fragment, so pages are added to childFragmentManager, which is where
        // the current*Fragment lookups search.
        binding.vpSports.adapter = object : FragmentStateAdapter(this) {
            override fun getItemCount(): Int = 3
            override fun createFragment(position: Int): Fragment {
                return when (position) {
                    0 -> KHotMatchFragment()
                    1 -> KMatchListFragment()
                    else -> KBasketballMatchFragment()
                }
            }
        }
        //endregion
        sportsPageChangeCallback?.let(binding.vpSports::unregisterOnPageChangeCallback)
        // Each selection expands the header, moves the tab highlight and recomputes whether
        // swiping may leave the new page.
        val callback = object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                setSportsHeaderCollapsed(false)
                updateTopTabSelected(position)
                refreshSportsPagerSwipeEnabled()
            }
        }
        binding.vpSports.registerOnPageChangeCallback(callback)
        sportsPageChangeCallback = callback
    }

    // ViewPager2 hosts its pages in an inner RecyclerView; use paging slop for horizontal swipes.
    private fun setPagingTouchSlop(pager: ViewPager2) {
        (pager.getChildAt(0) as? RecyclerView)?.setScrollingTouchSlop(RecyclerView.TOUCH_SLOP_PAGING)
    }

    /**
     * Swiping between sports is allowed only when the current page reports its inner scene or
     * league list is at an edge, so inner horizontal paging wins otherwise. A missing page
     * defaults to true, so swiping is never blocked by a page that does not exist yet.
     */
    fun refreshSportsPagerSwipeEnabled() {
        val binding = bindingOrNull() ?: return
        val canSwipe = when (binding.vpSports.currentItem) {
            0 -> currentHotMatchFragment()?.isLeagueAtBoundary() ?: true
            1 -> currentMatchListFragment()?.isSceneAtBoundary() ?: true
            2 -> currentBasketballMatchFragment()?.isSceneAtBoundary() ?: true
            else -> true
        }
        setSportsPagerSwipeEnabled(canSwipe)
    }

    fun setSportsPagerSwipeEnabled(enabled: Boolean) {
        val binding = bindingOrNull() ?: return
        binding.vpSports.isUserInputEnabled = enabled
    }

    /**
     * Forwards the header pin state to the visible page only; the other pages are not touched.
     */
    fun setCurrentSceneHeaderPinned(pinned: Boolean) {
        val binding = bindingOrNull() ?: return
        when (binding.vpSports.currentItem) {
            0 -> currentHotMatchFragment()?.setSceneHeaderPinned(pinned)
            1 -> currentMatchListFragment()?.setSceneHeaderPinned(pinned)
            2 -> currentBasketballMatchFragment()?.setSceneHeaderPinned(pinned)
        }
    }

    /**
     * Applies only to the HXTY channel type: indicators are hidden and the tabs become a segmented
     * control with fixed 60 by 32 dp cells and 15sp text.
     */
    fun setupHxtyScheduleStyle() {
        if (!isHxtyScheduleStyle()) return
        binding.vWorldCupIndicator.visibility = View.GONE
        binding.vHotIndicator.visibility = View.GONE
        binding.vFootballIndicator.visibility = View.GONE
        binding.vBasketballIndicator.visibility = View.GONE
        binding.layoutTopTabs.background = ContextCompat.getDrawable(
            requireContext(),
            R.drawable.bg_event_top_segment_container
        )
        // A 3 dp inset inside the container lets the selected segment background sit inside the
        // container outline.
        binding.layoutTopTabs.setPadding(dp(3), dp(3), dp(3), dp(3))
        binding.layoutTopTabs.layoutParams = binding.layoutTopTabs.layoutParams.apply {
            // marginEnd is cleared only when the params are ConstraintLayout.LayoutParams. Other params are kept as they are.
            if (this is ConstraintLayout.LayoutParams) {
                marginEnd = 0
            }
        }
        listOf(
            binding.layoutWorldCupTab,
            binding.layoutHotTab,
            binding.layoutFootballTab,
            binding.layoutBasketballTab
        ).forEach { tab ->
            tab.setPadding(0, 0, 0, 0)
            tab.updateLayoutParams {
                width = dp(60)
                height = dp(32)
            }
        }
        listOf(
            binding.tvWorldCup,
            binding.tvHot,
            binding.tvFootball,
            binding.tvBasketball
        ).forEach { textView ->
            textView.textSize = 15f
            // Removing font padding keeps the 15sp text vertically centred inside the fixed 32 dp
            // tab height.
            textView.includeFontPadding = false
        }
    }

    /**
     * Returns the first attached instance of this type, or null when the page has not been created
     * or was removed.
     */
    private fun currentMatchListFragment(): KMatchListFragment? {
        return childFragmentManager.fragments
            .filterIsInstance<KMatchListFragment>()
            .firstOrNull()
    }

    private fun currentBasketballMatchFragment(): KBasketballMatchFragment? {
        return childFragmentManager.fragments
            .filterIsInstance<KBasketballMatchFragment>()
            .firstOrNull()
    }

    private fun currentHotMatchFragment(): KHotMatchFragment? {
        return childFragmentManager.fragments
            .filterIsInstance<KHotMatchFragment>()
            .firstOrNull()
    }

    /**
     * Truncates toward zero; on a density of 2.75, dp(56) gives 154 pixels.
     */
    private fun dp(value: Int): Int = (value * resources.displayMetrics.density).toInt()
    //endregion

    //region Header Offset
    fun bindingOrNull(): KFragmentEventPageBinding? = runCatching { binding }.getOrNull()

    /**
     * Reading the height after a post lets layout run first, so titleLayout.height is the measured
     * value; a zero height falls back to 56 dp. The binding is looked up again inside the post
     * because the view may be destroyed before it runs.
     */
    fun setupSportsHeaderOffset() {
        val binding = bindingOrNull() ?: return
        binding.titleLayout.post {
            val postedBinding = bindingOrNull() ?: return@post
            sportsHeaderHeight = postedBinding.titleLayout.height.takeIf { it > 0 }
                ?: dp(DEFAULT_SPORTS_HEADER_HEIGHT_DP)
            applySportsHeaderOffset(animated = false)
        }
    }

    /**
     * Example with a 154 px header: collapsed puts the header at -154 with alpha 0 and the content
     * at 0; expanded puts the header at 0 and the content at 154, so the content sits directly
     * below the header. The stored height is preferred, then the live height, then the dp default.
     */
    fun applySportsHeaderOffset(animated: Boolean) {
        val binding = bindingOrNull() ?: return
        val measuredHeight = sportsHeaderHeight.takeIf { it > 0 } ?: binding.titleLayout.height
            .takeIf { it > 0 }
        val headerHeight = measuredHeight ?: dp(DEFAULT_SPORTS_HEADER_HEIGHT_DP)
        val headerTranslation = if (sportsHeaderCollapsed) -headerHeight.toFloat() else 0f
        val contentTranslation = if (sportsHeaderCollapsed) 0f else headerHeight.toFloat()

        // Running animations are cancelled first so a new target does not compete with a
        // half-finished one, and so direct assignments below are not overwritten.
        binding.titleLayout.animate().cancel()
        binding.layoutSportsContent.animate().cancel()

        if (animated) {
            // Header and content animate with the same duration and interpolator so the content
            // edge follows the header edge; withLayer uses a hardware layer during the animation.
            binding.titleLayout.animate()
                .translationY(headerTranslation)
                .alpha(if (sportsHeaderCollapsed) 0f else 1f)
                .setInterpolator(sportsHeaderInterpolator)
                .setDuration(SPORTS_HEADER_ANIM_DURATION_MS)
                .withLayer()
                .start()
            binding.layoutSportsContent.animate()
                .translationY(contentTranslation)
                .setInterpolator(sportsHeaderInterpolator)
                .setDuration(SPORTS_HEADER_ANIM_DURATION_MS)
                .withLayer()
                .start()
        } else {
            binding.titleLayout.translationY = headerTranslation
            binding.titleLayout.alpha = if (sportsHeaderCollapsed) 0f else 1f
            binding.layoutSportsContent.translationY = contentTranslation
        }

        // Pinning and status bar styling run on both the animated and immediate paths, at the
        // start of the animation rather than its end.
        setCurrentSceneHeaderPinned(sportsHeaderCollapsed)
        applyStatusBarForCurrentState(lightForTransparentHeader = true)
    }

    /**
     * When enabled the scrim is resized to the status bar height and drawn above sibling views; if
     * that height is not positive it stays visible at its layout height.
     */
    fun setupFixedStatusBarScrim() {
        val enabled = resources.getBoolean(R.bool.event_fixed_status_bar_scrim_enabled)
        binding.vEventStatusBarScrim.visibility = if (enabled) View.VISIBLE else View.GONE
        if (!enabled) return
        val statusBarHeight = activity?.let { KStatusBarHelper.getStatusBarHeight(it) } ?: 0
        if (statusBarHeight <= 0) return
        binding.vEventStatusBarScrim.layoutParams = binding.vEventStatusBarScrim.layoutParams.apply {
            height = statusBarHeight
        }
        binding.vEventStatusBarScrim.bringToFront()
    }

    /**
     * The argument works as a gate: with the default, calls made while not resumed do nothing. It
     * also returns early when detached or when the header does not own the status bar.
     */
    fun applyStatusBarForCurrentState(lightForTransparentHeader: Boolean = isResumed) {
        if (!lightForTransparentHeader || !isAdded || !resources.getBoolean(R.bool.event_header_handles_status_bar)) return

        val isDarkTheme = KAppearancePreference.isDark(requireContext())
        // Dark icons are used only in a light theme, and then when the header is collapsed or
        // resources ask for dark icons over the expanded header. For example, light theme and
        // collapsed gives dark icons on a surface colour bar.
        val needDarkIcons = !isDarkTheme && (
            sportsHeaderCollapsed ||
                resources.getBoolean(R.bool.event_expanded_header_dark_status_icons)
            )
        // A collapsed header gets a solid surface colour bar; an expanded header keeps the bar
        // transparent so the header shows through.
        val bar = ImmersionBar.with(this, false)

        if (sportsHeaderCollapsed) {
            bar.statusBarColor(CommonR.color.surface_primary)
        } else {
            bar.transparentStatusBar()
        }

        bar.statusBarDarkFont(needDarkIcons)
        bar.navigationBarDarkIcon(!isDarkTheme)
        bar.init()

        // The window inset controller sets the icon appearance directly, after ImmersionBar has
        // applied its own settings.
        activity?.let { host ->
            val applyIconAppearance = {
                WindowInsetsControllerCompat(host.window, host.window.decorView).isAppearanceLightStatusBars =
                    needDarkIcons
            }
            // Apply now and once more after the decor view has processed pending work.
            applyIconAppearance()
            host.window.decorView.post { applyIconAppearance() }
        }
    }
    //endregion

    //region Hero Cards
    fun observeHeroCards() {
        // A null list is treated as empty, which hides the card strip.
        viewModel.heroCards.observe(viewLifecycleOwner) { cards ->
            renderHeroCards(cards ?: emptyList())
        }
    }

    fun observeWorldCupEntry() {
        // Anything but an explicit true hides the world cup tab.
        viewModel.worldCupEntryEnabled.observe(viewLifecycleOwner) { enabled ->
            applyWorldCupEntryVisibility(enabled == true)
        }
    }

    fun applyWorldCupEntryVisibility(enabled: Boolean) {
        worldCupEntryEnabled = enabled
        // Hiding the tab also clears its indicator, then the tab highlight is redrawn for the
        // current page so the remaining tabs stay consistent.
        binding.layoutWorldCupTab.visibleOrGone(worldCupEntryEnabled)
        if (!worldCupEntryEnabled) {
            binding.vWorldCupIndicator.alpha = 0f
        }
        updateTopTabSelected(binding.vpSports.currentItem)
    }

    fun renderHeroCards(cards: List<EventHeroCard>) {
        val binding = binding
        // Live cards are dropped whenever live features are unavailable; the strip is hidden when
        // nothing is left.
        val visibleCards = if (ChannelConfig.canUseLiveFeatures()) cards else cards.filterNot { it.isLiveCard }
        binding.rvHeroCards.visibleOrGone(visibleCards.isNotEmpty())
        getHeroAdapter().models = visibleCards
    }

    /**
     * The adapter is built on first use and reused later, so model updates and
     * notifyDataSetChanged calls all reach the same instance. It has one item type bound through
     * bindHeroCard.
     */
    fun getHeroAdapter(): BindingAdapter {
        val recyclerView = binding.rvHeroCards
        val currentAdapter = recyclerView.adapter
        if (currentAdapter is BindingAdapter) return currentAdapter
        return recyclerView.linear(RecyclerView.HORIZONTAL).setup {
            addType<EventHeroCard>(R.layout.item_event_hero_card)
            onBind {
                bindHeroCard(getModel(), getBinding())
            }
        }
    }

    /**
     * Runs on every bind, so text, colours and click listeners are reset from the card and the
     * follow store each time the adapter refreshes.
     */
    fun bindHeroCard(card: EventHeroCard, binding: KItemEventHeroCardBinding): Unit = binding.run {
        tvHeroTag.text = card.tag
        tvHeroTitle.text = card.title
        tvHeroSubtitle.text = card.subtitle
        tvHeroMeta.text = card.meta
        tvHeroMeta.visibleOrGone(card.meta.isNotBlank())
        // The action button is shown only for live cards; match cards can still be opened by
        // tapping the root.
        tvHeroAction.visibleOrGone(card.isLiveCard)

        if (card.isLiveCard) {
            // Followed and unfollowed states switch between two backgrounds and between secondary
            // and white text.
            val followed = isHeroActionSelected(card)
            tvHeroAction.text = heroActionText(card, followed)
            tvHeroAction.background = ContextCompat.getDrawable(
                requireContext(),
                if (followed) R.drawable.bg_follow_btn_followed else R.drawable.bg_follow_btn_unfollowed
            )
            tvHeroAction.setTextColor(
                ContextCompat.getColor(
                    requireContext(),
                    if (followed) CommonR.color.match_text_secondary else CommonR.color.white
                )
            )
            tvHeroAction.click {
                toggleHeroAction(card)
            }
        }

        root.click {
            openHeroCard(card)
        }
    }

    /**
     * Live cards read the local anchor follow store by anchor uid; other cards read the match
     * reservation store by sport and match id.
     */
    fun isHeroActionSelected(card: EventHeroCard): Boolean {
        return if (card.isLiveCard) {
            LocalAnchorFollowStore.isFollowed(card.anchorUid)
        } else {
            MatchFollowStore.isReserved(card.sportEnum(), card.matchId)
        }
    }

    /**
     * Branch order matters: live cards take the first two branches, so card.actionText only
     * applies to unreserved match cards, with a fixed label when it is blank.
     */
    fun heroActionText(card: EventHeroCard, selected: Boolean): String {
        return when {
            card.isLiveCard && selected -> "已关注"
            card.isLiveCard -> "关注主播"
            selected -> "已订阅"
            card.actionText.isNotBlank() -> card.actionText
            else -> "订阅提醒"
        }
    }

    /**
     * Live cards need live features and a positive liveId, otherwise a loading toast is shown;
     * blank title and scene values fall back to the card title and a fixed scene. Match cards go
     * through the navigator, and a false result shows a loading toast.
     */
    fun openHeroCard(card: EventHeroCard) {
        if (card.isLiveCard) {
            if (!ChannelConfig.canUseLiveFeatures()) return
            if (card.liveId <= 0) {
                showToast("直播信息加载中")
                return
            }
            KLiveDetailActivity.start(
                requireContext(),
                liveId = card.liveId,
                title = card.liveTitle.ifBlank { card.title },
                recRequestId = card.requestId,
                recScene = card.recScene.ifBlank { "event_hero_live" },
                recRank = card.recRank,
                algorithmVersion = card.algorithmVersion,
                sourcePage = "EventPageFragment",
                sourcePosition = "event_hero_live"
            )
            return
        }
        if (!KMatchNoticeNavigator.openMatch(
                requireContext(),
                sport = card.sport,
                matchId = card.matchId,
                matchTime = card.matchTimestamp
            )
        ) {
            showToast("赛事信息加载中")
        }
    }

    /**
     * For live cards the checks run in order: live features, official base permission, a positive
     * anchor uid, then the login gate, and only then is the follow state flipped. Each flip posts
     * an AnchorFollowChangedEvent and refreshes the adapter so bindHeroCard rereads the store.
     */
    fun toggleHeroAction(card: EventHeroCard) {
        if (card.isLiveCard) {
            if (!ChannelConfig.canUseLiveFeatures()) return
            when {
                !ChannelConfig.isOfficialBaseAllowed() -> return
                card.anchorUid <= 0 -> {
                    showToast("主播信息加载中")
                    return
                }
                !KRegistrationLoginGate.allow(requireContext(), "event_anchor_follow") -> return
                LocalAnchorFollowStore.isFollowed(card.anchorUid) -> {
                    LocalAnchorFollowStore.unfollow(card.anchorUid)
                    KFlowEvent.postNow(AnchorFollowChangedEvent(card.anchorUid, false))
                    getHeroAdapter().notifyDataSetChanged()
                    showToast("已取消关注")
                }
                else -> {
                    LocalAnchorFollowStore.follow(
                        anchorUid = card.anchorUid,
                        anchorName = card.anchorName.ifBlank { card.title },
                        liveId = card.liveId,
                        liveTitle = card.liveTitle.ifBlank { card.title },
                        isTeamAsset = card.liveId > 0
                    )
                    KFlowEvent.postNow(AnchorFollowChangedEvent(card.anchorUid, true))
                    getHeroAdapter().notifyDataSetChanged()
                    showToast("已关注主播")
                }
            }
            return
        }

        // A blank match id is treated as not loaded yet.
        if (card.matchId.isBlank()) {
            showToast("赛事信息加载中")
            return
        }
        val sport = card.sportEnum()
        val match = card.toMatchItem()
        // The target state is the opposite of the current reservation, captured before the
        // asynchronous call so the result toast matches the request.
        val reserve = !MatchFollowStore.isReserved(sport, card.matchId)
        // The callback may run after the view is gone, so it checks isAdded and the view before
        // touching the UI.
        viewModel.syncReservation(reserve, card.sport, match) { success ->
            if (!isAdded || view == null) return@syncReservation
            if (!success) {
                showToast(getString(R.string.reservation_update_failed))
                return@syncReservation
            }
            if (reserve) {
                val context = requireContext()
                // A reminder is reported only when notifications are enabled; the login prompt
                // after reserving runs either way.
                if (NotificationManagerCompat.from(context).areNotificationsEnabled()) {
                    NotificationHelper.onReminderScheduled(context, "reservation")
                }
                KRegistrationLoginGate.promptAfterLocalMatchAction(requireContext(), "event_match_reservation")
            }
            // Refreshing the adapter rebinds every card, so the reserved state shows on all cards
            // for the same match.
            getHeroAdapter().notifyDataSetChanged()
            showToast(if (reserve) "已订阅，开赛前会提醒你" else "已取消订阅")
        }
    }
    //endregion

    //region Tabs
    fun setupTopTabs() {
        // Both the tab container and its text are clickable, so taps on either reach the same
        // handler.
        binding.layoutWorldCupTab.visibleOrGone(true)
        binding.layoutWorldCupTab.click {
            openWorldCupEntry()
        }
        binding.tvWorldCup.click {
            openWorldCupEntry()
        }
        binding.layoutHotTab.click {
            selectHotTab()
        }
        binding.tvHot.click {
            selectHotTab()
        }
        binding.layoutFootballTab.click {
            selectFootballTab()
        }
        binding.tvFootball.click {
            selectFootballTab()
        }
        binding.layoutBasketballTab.click {
            selectBasketballTab()
        }
        binding.tvBasketball.click {
            selectBasketballTab()
        }
        // The setting icon opens the database centre under the today information architecture and
        // the match setting screen otherwise, which is tracked.
        binding.ivMatchSetting.click {
            if (resources.getBoolean(R.bool.qkk_today_information_architecture)) {
                KDatabaseCenterActivity.start(requireContext())
            } else {
                RetentionTracker.trackMatchSettingClick("EventPageFragment")
                KMatchSettingActivity.start(requireContext())
            }
        }
    }

    /**
     * Each tab click tracks the click, expands the header and pages smoothly; onPageSelected then
     * updates the highlight and swipe state.
     */
    fun selectHotTab() {
        RetentionTracker.trackTopTabClick(0, "EventPageFragment", "mixed", "hot")
        setSportsHeaderCollapsed(false)
        binding.vpSports.setCurrentItem(0)
    }

    fun selectFootballTab() {
        RetentionTracker.trackTopTabClick(1, "EventPageFragment", "football", "football")
        setSportsHeaderCollapsed(false)
        binding.vpSports.setCurrentItem(1)
    }

    fun selectBasketballTab() {
        RetentionTracker.trackTopTabClick(2, "EventPageFragment", "basketball", "basketball")
        setSportsHeaderCollapsed(false)
        binding.vpSports.setCurrentItem(2)
    }

    /**
     * The world cup screen is started by class name with a page extra rather than switching the
     * pager, so it never changes the current page.
     */
    fun openWorldCupEntry() {
        RetentionTracker.trackTopTabClick(0, "EventPageFragment", "football", "world_cup")
        startActivity(
            Intent().setClassName(
                requireContext(),
                WORLD_CUP_ACTIVITY_CLASS
            ).putExtra(WORLD_CUP_EXTRA_PAGE, WORLD_CUP_PAGE_INTEGRAL)
        )
    }

    fun isHxtyScheduleStyle(): Boolean {
        return ChannelConfig.clubType == ChannelType.HXTY
    }

    /**
     * The world cup row uses index -1, which the pager index never equals, so that tab is never
     * drawn as selected. INVISIBLE keeps the setting icon's space so the tab row does not shift.
     */
    fun updateHxtyTopTabSelected(selectedIndex: Int) {
        val normalColor = ContextCompat.getColor(requireContext(), CommonR.color.match_text_secondary)
        val selectedColor = ContextCompat.getColor(requireContext(), CommonR.color.match_text_primary)
        listOf(
            Triple(-1, binding.layoutWorldCupTab, binding.tvWorldCup),
            Triple(0, binding.layoutHotTab, binding.tvHot),
            Triple(1, binding.layoutFootballTab, binding.tvFootball),
            Triple(2, binding.layoutBasketballTab, binding.tvBasketball)
        ).forEach { (index, tab, textView) ->
            val selected = selectedIndex == index
            tab.background = if (selected) {
                ContextCompat.getDrawable(requireContext(), R.drawable.bg_event_top_segment_selected)
            } else {
                null
            }
            textView.setTextColor(if (selected) selectedColor else normalColor)
            textView.paint.isFakeBoldText = selected
            textView.invalidate()
        }
        binding.ivMatchSetting.visibility = if (selectedIndex == 1) View.VISIBLE else View.INVISIBLE
    }

    /**
     * In the default style only the three sport tabs are highlighted; the world cup tab is always
     * reset to normal when shown.
     */
    fun updateTopTabSelected(selectedIndex: Int) {
        if (isHxtyScheduleStyle()) {
            updateHxtyTopTabSelected(selectedIndex)
            return
        }
        val normalColor = ContextCompat.getColor(requireContext(), R.color.event_top_tab_normal_text)
        val selectedColor = ContextCompat.getColor(requireContext(), R.color.event_top_tab_selected_text)
        if (worldCupEntryEnabled) {
            binding.tvWorldCup.setTextColor(normalColor)
            binding.vWorldCupIndicator.alpha = 0f
        }
        binding.tvHot.setTextColor(if (selectedIndex == 0) selectedColor else normalColor)
        binding.tvFootball.setTextColor(if (selectedIndex == 1) selectedColor else normalColor)
        binding.tvBasketball.setTextColor(if (selectedIndex == 2) selectedColor else normalColor)
        binding.layoutHotTab.isSelected = selectedIndex == 0
        binding.layoutFootballTab.isSelected = selectedIndex == 1
        binding.layoutBasketballTab.isSelected = selectedIndex == 2
        binding.vHotIndicator.alpha = if (selectedIndex == 0) 1f else 0f
        binding.vFootballIndicator.alpha = if (selectedIndex == 1) 1f else 0f
        binding.vBasketballIndicator.alpha = if (selectedIndex == 2) 1f else 0f
        // The setting icon shows on the football page, or on every page under the today
        // information architecture.
        binding.ivMatchSetting.visibleOrGone(
            resources.getBoolean(R.bool.qkk_today_information_architecture) || selectedIndex == 1
        )
    }
    //endregion

    //region Refresh Hooks
    override fun onResume() {
        // The title background is forced to the surface colour unless resources ask to keep the
        // product background.
        super.onResume()
        //region Header Color
        if (!resources.getBoolean(R.bool.event_header_preserve_product_background)) {
            bindingOrNull()?.titleLayout?.setBackgroundColor(
                ContextCompat.getColor(requireContext(), CommonR.color.surface_primary)
            )
        }
        //endregion
        setupSportsHeaderOffset()
        // Called after the header is measured and with the default argument, which is true now
        // that the fragment is resumed. The world cup visibility is fetched again on every resume
        // and reaches the tabs through the observer.
        applyStatusBarForCurrentState()
        viewModel.fetchWorldCupEntryVisibility()
    }

    /**
     * The callback is unregistered before super so the binding can still be read; the field is
     * cleared so a recreated view registers a fresh callback.
     */
    override fun onDestroyView() {
        sportsPageChangeCallback?.let { callback ->
            bindingOrNull()?.vpSports?.unregisterOnPageChangeCallback(callback)
        }
        sportsPageChangeCallback = null
        super.onDestroyView()
    }
    //endregion

    //region Companion
    companion object {
        /**
         * Shared by both header animations so the header and content move in step.
         */
        const val SPORTS_HEADER_ANIM_DURATION_MS = 160L
        const val WORLD_CUP_ACTIVITY_CLASS = "com.cynoza.qkyz.screen.KWorldCupWebActivity"
        const val WORLD_CUP_EXTRA_PAGE = "extra_page"
        const val WORLD_CUP_PAGE_INTEGRAL = "integral"
        /**
         * Fallback header height in dp, used when the title layout has not been measured.
         */
        const val DEFAULT_SPORTS_HEADER_HEIGHT_DP = 56
    }
    //endregion
}
//endregion
