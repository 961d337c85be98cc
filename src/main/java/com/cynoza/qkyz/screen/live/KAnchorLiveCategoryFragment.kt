package com.cynoza.qkyz.screen.live

import android.content.ClipData
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Parcelable
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.core.view.updateLayoutParams
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.MarginPageTransformer
import androidx.viewpager2.widget.ViewPager2
import coil3.dispose
import com.drake.brv.BindingAdapter
import com.drake.brv.PageRefreshLayout
import com.drake.brv.utils.setup
import com.cynoza.qkyz.R
import com.cynoza.qkyz.binding.KFragmentAnchorLiveCategoryBinding
import com.cynoza.qkyz.binding.KItemAnchorLiveHeaderBinding
import com.cynoza.qkyz.binding.KItemLiveCardBinding
import com.cynoza.qkyz.binding.KItemLiveReservationBinding
import com.cynoza.qkyz.binding.KItemLiveReservationPageBinding
import com.cynoza.qkyz.binding.KViewLiveSubscriptionEntryBinding
import com.cynoza.qkyz.foundation.base.KShyBaseFragment
import com.cynoza.qkyz.foundation.event.KFlowBean
import com.cynoza.qkyz.foundation.event.KFlowEvent
import com.cynoza.qkyz.foundation.event.KFlowType
import com.cynoza.qkyz.foundation.support.KUrlUtils
import com.cynoza.qkyz.foundation.support.click
import com.cynoza.qkyz.foundation.support.dp
import com.cynoza.qkyz.foundation.support.gone
import com.cynoza.qkyz.foundation.support.loadImg
import com.cynoza.qkyz.foundation.support.showToast
import com.cynoza.qkyz.foundation.support.visible
import com.cynoza.qkyz.foundation.support.visibleOrGone
import com.cynoza.qkyz.presentation.KLiveViewModel
import com.cynoza.qkyz.screen.event.KBasketballDetailActivity
import com.cynoza.qkyz.screen.event.KFootballDetailActivity
import com.cynoza.qkyz.screen.live.adapter.KAnchorLiveBannerAdapter
import com.cynoza.qkyz.screen.login.KLoginActivity
import com.cynoza.qkyz.screen.login.KRegistrationLoginGate
import com.cynoza.qkyz.screen.mine.KFeedbackActivity
import com.cynoza.qkyz.screen.mine.KMyReservationActivity
import com.cynoza.qkyz.support.appString
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.dorvetor.qyty.data.AnchorFollowChangedEvent
import com.dorvetor.qyty.data.AnchorLiveHeaderItem
import com.dorvetor.qyty.data.LiveBannerItem
import com.dorvetor.qyty.data.LiveCardItem
import com.dorvetor.qyty.data.LiveClassItem
import com.dorvetor.qyty.data.LiveItem
import com.dorvetor.qyty.data.LivePageData
import com.dorvetor.qyty.data.LiveReservationAnchor
import com.dorvetor.qyty.data.LiveReservationItem
import com.dorvetor.qyty.data.MatchAlarmScheduler
import com.dorvetor.qyty.data.MatchFollowStore
import com.dorvetor.qyty.data.MatchItem
import com.dorvetor.qyty.data.MatchSport
import com.dorvetor.qyty.data.ReservationMoreCard
import com.dorvetor.qyty.data.WorldCupVisibilityStore
import com.dorvetor.tybase.cache.UserCache
import com.dorvetor.tybase.model.AccountIdentity
import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.WeakHashMap
import kotlin.math.abs
import kotlinx.coroutines.launch
import unnamed.ChannelType
import unnamed.DebugConfig
import unnamed.ExposureAttachListener
import unnamed.ExposurePreDrawListener
import unnamed.TrackReporter
import unnamed.enqueueEventWithDefaults
import unnamed.liveRecommendTrackProps
import unnamed.markNotificationPermissionEnabled
import unnamed.trackExposureIfVisible
import unnamed.trackImpression
import unnamed.trackMatchEntryClick
import unnamed.trackMatchReservation

/**
 * Holds all state for one category page; currentTab starts from ARG_TAB but changes in place when
 * a header tab is chosen, so the same fragment re-fetches and re-renders for the new category
 * instead of being replaced.
 */
class KAnchorLiveCategoryFragment : KShyBaseFragment<KLiveViewModel, KFragmentAnchorLiveCategoryBinding>() {
    /**
     * One header tab's views together with its tab index; the icon may be absent from a layout,
     * while root and label are required, so headerCategoryTab returns null when either is missing.
     */
    data class HeaderCategoryTab(
        val root: View,
        val icon: ImageView?,
        val label: TextView,
        val index: Int,
    )

    /**
     * Groups up to VERTICAL_RESERVATION_PAGE_SIZE reservations into one adapter model when
     * reservations are shown as vertical pages, so each snapped page of rvReservation holds a
     * short column of cards.
     */
    data class LiveReservationPage(val items: List<LiveReservationItem>)

    /**
     * Turns any exception thrown while reading binding into null; observers and posted callbacks
     * check this first and stop quietly instead of touching views that no longer exist.
     */
    private fun bindingOrNull(): KFragmentAnchorLiveCategoryBinding? {
        return runCatching { binding }.getOrNull()
    }

    /**
     * One of TAB_ALL..TAB_FOLLOW; it decides the class id, page size, recommendation scene, follow
     * filtering, empty message and whether the top modules are shown.
     */
    private var currentTab: Int = TAB_ALL

    /**
     * Class id used for TAB_FOOTBALL, taken from index 0 of the class list; it stays 0 until
     * applyClassMapping runs, and selectedClassId then yields 0 for that tab.
     */
    private var firstClassId: Int = 0

    /**
     * Class id used for TAB_BASKETBALL, taken from index 1 of the class list; 0 until the list
     * arrives or when the list has fewer than two entries.
     */
    private var secondClassId: Int = 0

    /**
     * Class id of the most recent list request; shouldApplyLiveList uses it to recompute the
     * expected scene when none was stored.
     */
    private var activeLiveListClassId: Int = 0

    /**
     * Page index of the most recent request; any response for another page number is ignored.
     */
    private var activeLiveListPage: Int = PageRefreshLayout.startIndex

    /**
     * Scene string of the most recent request, compared with the response's scene so pages from a
     * superseded request are not appended.
     */
    private var activeLiveListRecScene: String = ""

    /**
     * Set in bindHeader when the grid binds its header row and cleared in onDestroyView; each
     * header render method returns early while it is null.
     */
    private var headerBinding: KItemAnchorLiveHeaderBinding? = null

    /**
     * Set when a follow-change event arrives and cleared once a first page is applied on the
     * follow tab; while set, onResume reloads the follow tab and tab switches request fresh data
     * rather than cache.
     */
    private var followListDirty: Boolean = false

    /**
     * Account snapshot taken in initView and refreshed in each onResume; a different snapshot on
     * resume means the account changed and the list is reloaded from page one.
     */
    private var liveListSessionIdentity: AccountIdentity? = null

    /**
     * Layout manager state saved before a reload on return; it is restored after the first page
     * arrives so the grid keeps its scroll position, and dropped on a tab switch, a failed load or
     * an account change.
     */
    private var pendingLiveListScrollState: Parcelable? = null

    /**
     * Backing list read by bannerAdapter through its lambda; it is cleared and refilled in place,
     * so the adapter always reads this same list instance.
     */
    private val bannerItems: MutableList<LiveBannerItem> = mutableListOf()

    /**
     * True once the pager has been moved near the middle of its virtual range; reset when the
     * adapter is attached again or the banner count changes so the next render repositions the
     * pager.
     */
    private var bannerLoopPositionReady: Boolean = false

    /**
     * The pager currently holding bannerPageCallback, so a rebound header moves the callback to
     * the new pager instead of registering it a second time.
     */
    private var registeredBannerPager: ViewPager2? = null

    /**
     * Last reservation list after the competition visibility filter; kept so renderReservationList
     * can rebuild the strip when the header is rebound or the tab changes.
     */
    private var latestReservationList: List<LiveReservationItem> = emptyList()

    /**
     * Last empty state of the grid, reapplied by bindHeader; it is reset to false on a tab switch
     * until the new list says otherwise.
     */
    private var isLiveListEmpty: Boolean = false

    /**
     * While true, further tab selections and return-to-page reloads are ignored; it is cleared
     * when the switch finishes or times out.
     */
    private var isCategorySwitchAnimating: Boolean = false

    /**
     * Tells the live list observer to fade content in after the next applied page; cleared by that
     * observer or by finishCategorySwitchAnimation.
     */
    private var pendingCategorySwitchAnimation: Boolean = false

    /**
     * Incremented for every switch, so a timeout posted by an earlier switch sees a newer id and
     * does nothing.
     */
    private var categorySwitchRequestId: Int = 0

    private var categorySwipeStartX: Float = 0f

    private var categorySwipeStartY: Float = 0f

    private var hasInterceptedCategorySwipe: Boolean = false

    private var ignoreCategorySwipe: Boolean = false

    /**
     * Guards the loading animation so starting and stopping it each happen once per switch.
     */
    private var categorySwitchLoadingShown: Boolean = false

    /**
     * One-shot flag read by the onRefresh block: when true the first page is requested without
     * forcing and the banner and reservation reload is skipped; onRefresh resets it on every run.
     */
    private var useCacheForNextLiveRefresh: Boolean = false

    /**
     * Main-thread handler that drives banner auto-advance.
     */
    private val bannerAutoScrollHandler = Handler(Looper.getMainLooper())

    /**
     * Advances the banner one page and reposts itself every BANNER_AUTO_SCROLL_INTERVAL_MS; it
     * stops reposting once the fragment is not resumed, the view is gone or fewer than two banners
     * remain, and only startBannerAutoScroll queues it again.
     */
    private val bannerAutoScrollRunnable = object : Runnable {
        override fun run() {
            val currentHeaderBinding = headerBinding ?: return
            if (currentHeaderBinding.vpTopBanner == null || !isAdded || view == null || !isResumed || bannerItems.size <= 1) {
                return
            }
            val pager = currentHeaderBinding.vpTopBanner
            // The pager index only grows here; recenterBannerPagerIfNeeded pulls it back toward
            // the middle of the range when scrolling goes idle near an end.
            pager.setCurrentItem(pager.currentItem + 1, true)
            bannerAutoScrollHandler.postDelayed(this, BANNER_AUTO_SCROLL_INTERVAL_MS)
        }
    }

    /**
     * message_id values already reported as delivered by this fragment instance, so repeated
     * banner lists report each banner once.
     */
    private val deliveredBannerKeys: MutableSet<String> = mutableSetOf()

    /**
     * Exposure listeners currently attached to each recycled card view, keyed weakly by view, so
     * the next bind of the same view can remove them before adding new ones.
     */
    private val liveCardExposureListeners =
        WeakHashMap<View, Pair<View.OnAttachStateChangeListener, ViewTreeObserver.OnPreDrawListener?>>()

    /**
     * The single header model added to the grid; the span lookup gives it the full row width.
     */
    private val headerItem = AnchorLiveHeaderItem()

    private val notificationPermissionLauncher = registerForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted ->
        if (isGranted) {
            val context = requireContext()
            if (NotificationManagerCompat.from(context).areNotificationsEnabled()) {
                markNotificationPermissionEnabled(context, "reservation")
            }
        }
    }

    /**
     * Four gradient color pairs for cards without a cover image; bindLiveCard picks a pair by
     * position modulo the list size, so position 5 uses the second pair and position 8 the first.
     */
    private val coverColors = listOf(
        intArrayOf(-4274216, -8155224),
        intArrayOf(-408872, -5739110),
        intArrayOf(-13948365, -10202567),
        intArrayOf(-6964007, -10584158),
    )

    /**
     * The adapter receives functions rather than data: the list lambda, index mapping, click
     * handler, view tag builder and tracking callbacks, so it always reads bannerItems and uses
     * this fragment's tracking keys.
     */
    private val bannerAdapter = KAnchorLiveBannerAdapter(
        { bannerItems },
        ::bannerRealIndex,
        ::handleBannerClick,
        ::liveBannerViewTag,
        ::liveBannerTrackProps,
        ::trackBannerDelivery,
    )

    /**
     * Keeps the banner background, indicator dots and impression tracking in step with the
     * selected page, and pauses auto-scroll while the user drags.
     */
    private val bannerPageCallback = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            // position is a virtual pager index far from zero; bannerRealIndex maps it back into
            // bannerItems.
            val realIndex = bannerRealIndex(position)
            renderTopBannerBackground(realIndex)
            renderBannerIndicators(realIndex)
            trackCurrentBannerImpression(position)
            (parentFragment as? KLivePageFragment)?.applyStatusBarForCurrentMode()
        }

        override fun onPageScrollStateChanged(state: Int) {
            when (state) {
                // Removing the pending step during a drag keeps an automatic advance from fighting
                // the user's gesture.
                ViewPager2.SCROLL_STATE_DRAGGING -> stopBannerAutoScroll()
                ViewPager2.SCROLL_STATE_IDLE -> {
                    // Recentring first means the restarted timer continues from a position well
                    // away from either end of the range.
                    recenterBannerPagerIfNeeded()
                    startBannerAutoScroll()
                }
            }
        }
    }

    override fun initView(binding: KFragmentAnchorLiveCategoryBinding) {
        // The argument is clamped into TAB_ALL..TAB_FOLLOW, so 7 becomes TAB_FOLLOW and -1 becomes
        // TAB_ALL, and a missing bundle falls back to TAB_ALL.
        currentTab = arguments
            ?.getInt(ARG_TAB, TAB_ALL)
            ?.coerceIn(TAB_ALL, TAB_FOLLOW)
            ?: TAB_ALL
        // Baseline identity for the account check in onResume, recorded before any list loads.
        liveListSessionIdentity = UserCache.instance.identitySnapshot()
        setupLiveRecycler()
    }

    override fun initData() {
        // The class list is requested on every tab because the football and basketball tabs cannot
        // list until their class ids arrive.
        viewModel.fetchLiveClassList()
        // Banners and reservations are requested only when the top modules are shown for this tab.
        if (shouldShowTopModules()) {
            viewModel.fetchLiveBannerList(6)
            viewModel.fetchReservationList("all", 8)
        }
    }

    override fun initObserve() {
        KFlowEvent.observe(
            viewLifecycleOwner,
            AnchorFollowChangedEvent::class.java,
        ) {
            // Any follow change marks the follow list stale; it is reloaded on the next resume
            // while the follow tab is current, and a later tab switch skips the cache.
            followListDirty = true
        }
        viewModel.liveClassList.observe(viewLifecycleOwner) { data ->
            if (data.isNullOrEmpty()) return@observe
            // A null or empty class list is ignored, so previously mapped ids stay in place.
            applyClassMapping(data)
        }
        viewModel.reservationList.observe(viewLifecycleOwner) { data ->
            latestReservationList = data.orEmpty()
                .filter { !WorldCupVisibilityStore.shouldHide(it.sport, it.competitionId, it.competitionName) }
            renderReservationList()
        }
        viewModel.liveBannerList.observe(viewLifecycleOwner) { data ->
            val nextBannerItems = data
                .orEmpty()
                .filterNot { item -> !DebugConfig.enableActions && item.isCustom && item.resolvedActionType == CUSTOM_ACTION_SHARE }
            // An equal list returns early so repeated emissions do not disturb the pager position,
            // the dots or the auto-scroll timing.
            if (bannerItems == nextBannerItems) {
                return@observe
            }
            // Captured before the list is replaced so the pager can return to the same real banner
            // afterwards.
            val previousRealIndex = currentBannerRealIndex()
            val sizeChanged = bannerItems.size != nextBannerItems.size
            bannerItems.clear()
            bannerItems.addAll(nextBannerItems)
            // Only a count change invalidates the virtual position, because the mapping from pager
            // index to banner depends on the size: index 10 is banner 1 of 3 but banner 2 of 4.
            if (sizeChanged) {
                bannerLoopPositionReady = false
            }
            // Every banner goes through delivery tracking, which itself skips message ids already
            // reported.
            bannerItems.forEach(::trackBannerDelivery)
            bannerAdapter.notifyDataSetChanged()
            renderBannerState(previousRealIndex)
        }
        viewModel.liveList.observe(viewLifecycleOwner) { data ->
            val currentBinding = bindingOrNull() ?: return@observe
            // A null value is handled as a failed load: the saved scroll state and any pending
            // switch are dropped and the page shows its error state.
            if (data == null) {
                pendingLiveListScrollState = null
                finishCategorySwitchAnimation()
                currentBinding.page.showError()
                return@observe
            }
            // Responses for another page index or another scene are discarded without touching the
            // grid.
            if (!shouldApplyLiveList(data)) return@observe
            val list = when (currentTab) {
                // The follow tab sorts by rankScore and then keeps only followed anchors; other
                // tabs keep the server order.
                TAB_FOLLOW -> sortRecommendList(data.list).filter { it.isFollow }
                else -> data.list
            }
            // Duplicates within this response are removed before mapping, keeping the first
            // occurrence.
            val distinctList = distinctByLiveIdentity(list)
            // A response without a scene falls back to the scene this fragment would request, so
            // cards still carry a scene for tracking.
            val recommendScene = data.resolvedRecScene.ifBlank { requestRecScene() }
            val algorithmVersion = data.resolvedAlgorithmVersion
            val cardList = distinctList.mapIndexed { index, item ->
                item.toCardItem(
                    data.resolvedRequestId,
                    recommendScene,
                    item.resolvedRank.takeIf { it > 0 } ?: (index + 1),
                    algorithmVersion,
                )
            }
            // Any page at or below startIndex counts as the first page: it skips the cross-page
            // duplicate filter, restores scroll state and clears the follow flag.
            val isFirstPage = data.page <= PageRefreshLayout.startIndex
            // Later pages drop cards whose identity is already in the grid.
            val renderCardList = filterLiveCardModelsForRender(cardList, isFirstPage)
            // isEmpty always answers false so the refresh layout does not use its own empty state;
            // emptiness is shown by the header's empty block, and hasMore decides whether loading
            // more stays enabled.
            currentBinding.page.addData(renderCardList, isEmpty = { false }) { data.hasMore }
            if (isFirstPage) {
                // Restored after the data is added so the layout manager has items to position
                // against.
                pendingLiveListScrollState?.let { state ->
                    currentBinding.rvLive.layoutManager?.onRestoreInstanceState(state)
                }
                pendingLiveListScrollState = null
                // A first page applied on the follow tab means the follow list is current again.
                if (currentTab == TAB_FOLLOW) {
                    followListDirty = false
                }
            }
            // Empty means no live cards remain in the adapter across all loaded pages, not just
            // that this response was empty.
            renderLiveListEmptyState(currentBinding.rvLive.safeBrvModels().none { it is LiveCardItem })
            if (pendingCategorySwitchAnimation) {
                pendingCategorySwitchAnimation = false
                // The fade waits for a post so the new cards are laid out and can be picked up as
                // animation targets.
                currentBinding.rvLive.post {
                    if (bindingOrNull() == null) return@post
                    animateCategoryTargetsFadeIn(categoryAnimationTargets(includeHeaderModules = false))
                }
            }
        }
    }

    override fun shouldConfigureStatusBar(): Boolean {
        // When the host page owns the status bar, this fragment leaves it alone.
        return !resources.getBoolean(R.bool.live_page_host_owns_status_bar)
    }

    override fun onResume() {
        super.onResume()
        // Auto-scroll restarts here and stops in onPause, so banners only advance while the page
        // is resumed.
        startBannerAutoScroll()
        val currentIdentity = UserCache.instance.identitySnapshot()
        // A null earlier snapshot never counts as an account change.
        val identityChanged = liveListSessionIdentity != null && liveListSessionIdentity != currentIdentity
        liveListSessionIdentity = currentIdentity
        if (identityChanged || (followListDirty && currentTab == TAB_FOLLOW)) {
            // After an account change the old scroll position is discarded; for a stale follow
            // list it is saved so the reloaded list can be put back in place.
            pendingLiveListScrollState = if (identityChanged) {
                null
            } else {
                bindingOrNull()?.rvLive?.layoutManager?.onSaveInstanceState()
            }
            refreshLiveListAfterReturn()
        }
        // A tapped tab's page, reached by a smooth scroll across pages, is attached, detached and attached again, and the
        // detach drops the refresh layout's pending auto refresh: a page still without its first list starts it when selected.
        if (viewModel.liveList.value == null && currentTab != TAB_FOOTBALL && currentTab != TAB_BASKETBALL) bindingOrNull()?.page?.autoRefresh()
        // Rebinding every reservation card re-reads its reserved state from MatchFollowStore.
        headerBinding?.let {
            getReservationAdapter().notifyDataSetChanged()
        }
    }

    override fun onPause() {
        // The pending step is removed before pausing so no advance runs while the page is not
        // resumed.
        stopBannerAutoScroll()
        super.onPause()
    }

    override fun onDestroyView() {
        // Tears down everything tied to the view before the base class releases it: timer, loading
        // animation, view fades, pager callback and exposure listeners.
        stopBannerAutoScroll()
        hideCategorySwitchLoading()
        // Reset while headerBinding is still set, because categoryAnimationTargets reads the
        // header's views.
        resetCategoryAnimationTargets(categoryAnimationTargets(includeHeaderModules = true))
        isCategorySwitchAnimating = false
        registeredBannerPager?.unregisterOnPageChangeCallback(bannerPageCallback)
        registeredBannerPager = null
        liveCardExposureListeners.clear()
        // Later callbacks find no header and return early.
        headerBinding = null
        pendingLiveListScrollState = null
        super.onDestroyView()
    }

    /**
     * Configures the grid and its refresh layout; returns autoRefresh's result for list tabs, or
     * Unit for the sport tabs, which wait for their class ids instead.
     */
    private fun setupLiveRecycler(): Any? {
        val currentBinding = binding
        currentBinding.rvLive.setHasFixedSize(true)
        currentBinding.rvLive.setItemViewCacheSize(LIVE_LIST_VIEW_CACHE_SIZE)
        // With no item animator, page replacements and the switch fade are not combined with
        // change animations.
        currentBinding.rvLive.itemAnimator = null
        val spanCount = if (resources.getBoolean(R.bool.live_list_single_column)) 1 else 2
        currentBinding.rvLive.layoutManager = GridLayoutManager(requireContext(), spanCount).also { layoutManager ->
            layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                // The header row spans every column and each card takes one, so with two columns
                // cards sit in pairs below the header.
                override fun getSpanSize(position: Int): Int {
                    val adapter = currentBinding.rvLive.adapter as? BindingAdapter
                    return if (adapter?.isHeader(position) == true) spanCount else 1
                }
            }
        }
        // Adding the header also creates the grid adapter through getLiveAdapter before any page
        // is loaded.
        getLiveAdapter().addHeader(headerItem)

        // Runs for every page the refresh layout requests, with index holding that page number.
        val refreshLayout = currentBinding.page.onRefresh {
            // A first page counts as forced unless the one-shot cache flag was set; the flag is
            // cleared straight away so it applies to one refresh only.
            val isFirstPage = index == PageRefreshLayout.startIndex && !useCacheForNextLiveRefresh
            useCacheForNextLiveRefresh = false
            if (isFirstPage && shouldShowTopModules()) {
                // Banners and reservations are reloaded only with a forced first page on a tab
                // that shows top modules.
                viewModel.fetchLiveBannerList(6, true)
                viewModel.fetchReservationList("all", 8, true)
            }
            fetchCurrentLiveList(
                classId = selectedClassId(),
                page = index,
                pageSize = if (currentTab == TAB_FOLLOW) FOLLOW_PAGE_SIZE else PAGE_SIZE,
                forceRefresh = isFirstPage,
            )
        }
        // List tabs start loading at once and may use cache; sport tabs have no class id yet, so
        // they request the class list and applyClassMapping starts their first load.
        if (currentTab != TAB_FOOTBALL && currentTab != TAB_BASKETBALL) {
            useCacheForNextLiveRefresh = true
            return refreshLayout.autoRefresh()
        }
        viewModel.fetchLiveClassList()
        return Unit
    }

    /**
     * Returns the existing grid adapter or sets it up on the first call; onBind routes header and
     * card models, and binding the header is what sets headerBinding.
     */
    private fun getLiveAdapter(): BindingAdapter = binding.rvLive.run {
        adapter as? BindingAdapter ?: setup {
            addType<AnchorLiveHeaderItem>(R.layout.item_anchor_live_header)
            addType<LiveCardItem>(R.layout.item_live_card)
            onBind {
                when (val model = getModel<Any>()) {
                    is AnchorLiveHeaderItem -> bindHeader(getBinding())
                    is LiveCardItem -> bindLiveCard(model, getBinding(), itemView, modelPosition)
                }
            }
        }
    }

    private fun getReservationAdapter(): BindingAdapter {
        // Requires a bound header: this throws when headerBinding is null, so every caller either
        // runs after bindHeader or checks headerBinding first.
        val binding = checkNotNull(headerBinding)
        return binding.rvReservation.run {
            adapter as? BindingAdapter ?: setup {
                addType<LiveReservationPage>(R.layout.item_live_reservation_page)
                addType<LiveReservationItem>(R.layout.item_live_reservation)
                addType<ReservationMoreCard>(R.layout.item_live_reservation_more)
                onBind {
                    when (val model = getModel<Any>()) {
                        is LiveReservationPage -> bindReservationPage(model, getBinding())
                        is LiveReservationItem -> bindReservationCard(model, getBinding())
                        is ReservationMoreCard -> itemView.click {
                            // The trailing card posts a MainTab event carrying i_event for the
                            // host to act on.
                            KFlowEvent.postNow(KFlowBean(KFlowType.MainTab, R.id.i_event))
                        }
                    }
                }
            }
        }
    }

    /**
     * Called on every header bind; the adapter and the page callback are only replaced when they
     * differ, so repeated binds neither restart the banner nor register the callback twice.
     */
    private fun setupBanner(binding: KItemAnchorLiveHeaderBinding) {
        if (binding.vpTopBanner.adapter !== bannerAdapter) {
            binding.vpTopBanner.adapter = bannerAdapter
            // A newly attached adapter needs the virtual position set again on the next render.
            bannerLoopPositionReady = false
        }
        // Side padding with clipping turned off lets the neighbouring banners show at both edges
        // of the current one.
        binding.vpTopBanner.offscreenPageLimit = 1
        binding.vpTopBanner.clipToPadding = false
        binding.vpTopBanner.clipChildren = false
        val sidePadding = resources.getDimensionPixelSize(R.dimen.live_banner_side_padding)
        if (binding.vpTopBanner.paddingStart != sidePadding || binding.vpTopBanner.paddingEnd != sidePadding) {
            binding.vpTopBanner.setPadding(sidePadding, 0, sidePadding, 0)
        }
        (binding.vpTopBanner.getChildAt(0) as? RecyclerView)?.apply {
            clipToPadding = false
            clipChildren = false
            overScrollMode = View.OVER_SCROLL_NEVER
        }
        // Adds an 8 dp gap between banner pages.
        binding.vpTopBanner.setPageTransformer(MarginPageTransformer(8.dp))
        if (registeredBannerPager !== binding.vpTopBanner) {
            registeredBannerPager?.unregisterOnPageChangeCallback(bannerPageCallback)
            registeredBannerPager = binding.vpTopBanner
            binding.vpTopBanner.registerOnPageChangeCallback(bannerPageCallback)
        }
    }

    /**
     * Shows the alternate tab row only when the layout resource asks for it, wires every tab found
     * in the header to selectTopTab, then paints the current selection.
     */
    private fun setupHeaderCategoryTabs(binding: KItemAnchorLiveHeaderBinding) {
        binding.root.findViewById<View>(R.id.layoutLiveCategoryTabsBelowReservation)?.visibleOrGone(
            resources.getBoolean(R.bool.live_category_tabs_below_reservation),
        )
        val categoryTabs = headerCategoryTabs(binding)
        if (categoryTabs.isEmpty()) return
        categoryTabs.forEach { categoryTab ->
            categoryTab.root.click { selectTopTab(categoryTab.index) }
        }
        updateHeaderCategoryTabStyle(binding)
    }

    private fun installCategorySwipeSwitch() {
        if (!resources.getBoolean(R.bool.live_category_pager_swipe_enabled)) {
            return
        }
        binding.rvLive.addOnItemTouchListener(object : RecyclerView.SimpleOnItemTouchListener() {
            override fun onInterceptTouchEvent(rv: RecyclerView, event: MotionEvent): Boolean {
                when (event.actionMasked) {
                    MotionEvent.ACTION_DOWN -> {
                        categorySwipeStartX = event.rawX
                        categorySwipeStartY = event.rawY
                        ignoreCategorySwipe = isInsideHorizontalHeaderChild(event.rawX, event.rawY)
                        hasInterceptedCategorySwipe = false
                    }

                    MotionEvent.ACTION_MOVE -> {
                        if (shouldInterceptCategorySwipe(event.rawX - categorySwipeStartX, event.rawY - categorySwipeStartY)) {
                            hasInterceptedCategorySwipe = true
                            rv.parent?.requestDisallowInterceptTouchEvent(true)
                            return true
                        }
                    }

                    MotionEvent.ACTION_UP -> {
                        if (!ignoreCategorySwipe && hasInterceptedCategorySwipe) {
                            handleCategorySwipe(event.rawX - categorySwipeStartX, event.rawY - categorySwipeStartY)
                        }
                        resetCategorySwipeTouchState()
                    }

                    MotionEvent.ACTION_CANCEL -> resetCategorySwipeTouchState()
                }
                return false
            }

            override fun onTouchEvent(rv: RecyclerView, event: MotionEvent) {
                when (event.actionMasked) {
                    MotionEvent.ACTION_UP -> {
                        if (!ignoreCategorySwipe && hasInterceptedCategorySwipe) {
                            handleCategorySwipe(event.rawX - categorySwipeStartX, event.rawY - categorySwipeStartY)
                        }
                        resetCategorySwipeTouchState()
                    }

                    MotionEvent.ACTION_CANCEL -> resetCategorySwipeTouchState()
                }
            }
        })
    }

    private fun shouldInterceptCategorySwipe(deltaX: Float, deltaY: Float): Boolean {
        if (!resources.getBoolean(R.bool.live_category_pager_swipe_enabled)) {
            return false
        }
        if (ignoreCategorySwipe || isCategorySwitchAnimating) {
            return false
        }
        return isCategorySwipeGesture(deltaX, deltaY, CATEGORY_SWIPE_CANCEL_CLICK_THRESHOLD_DP.dp.toFloat())
    }

    private fun handleCategorySwipe(deltaX: Float, deltaY: Float) {
        if (!resources.getBoolean(R.bool.live_category_pager_swipe_enabled) || isCategorySwitchAnimating) {
            return
        }
        if (!isCategorySwipeGesture(deltaX, deltaY, CATEGORY_SWIPE_SWITCH_THRESHOLD_DP.dp.toFloat())) {
            return
        }
        val targetTab = if (deltaX < 0f) currentTab + 1 else currentTab - 1
        if (targetTab in TAB_ALL..TAB_FOLLOW) {
            selectTopTab(targetTab)
        }
    }

    private fun isCategorySwipeGesture(deltaX: Float, deltaY: Float, thresholdPx: Float): Boolean {
        return abs(deltaX) >= thresholdPx && abs(deltaX) > abs(deltaY) * 1.15f
    }

    private fun isInsideHorizontalHeaderChild(x: Float, y: Float): Boolean {
        val currentBinding = headerBinding ?: return false
        return isPointInsideView(currentBinding.vpTopBanner, x, y) ||
            isPointInsideView(currentBinding.rvReservation, x, y)
    }

    private fun isPointInsideView(child: View, x: Float, y: Float): Boolean {
        if (child.visibility != View.VISIBLE) {
            return false
        }
        val location = IntArray(2)
        child.getLocationOnScreen(location)
        val left = location[0]
        val top = location[1]
        return x in left.toFloat()..(left + child.width).toFloat() &&
            y in top.toFloat()..(top + child.height).toFloat()
    }

    private fun resetCategorySwipeTouchState() {
        ignoreCategorySwipe = false
        hasInterceptedCategorySwipe = false
    }

    private fun setupReservationList(binding: KItemAnchorLiveHeaderBinding): BindingAdapter {
        binding.rvReservation.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
        binding.rvReservation.overScrollMode = View.OVER_SCROLL_NEVER
        binding.rvReservation.isNestedScrollingEnabled = false
        binding.rvReservation.setItemViewCacheSize(RESERVATION_VIEW_CACHE_SIZE)
        binding.rvReservation.itemAnimator = null
        if (resources.getBoolean(R.bool.live_reservation_vertical) && binding.rvReservation.onFlingListener == null) {
            PagerSnapHelper().attachToRecyclerView(binding.rvReservation)
        }
        return getReservationAdapter()
    }

    private fun setupReservationTabs() = Unit

    /**
     * Ignores invalid indices, the current tab and any request while a switch is still running, so
     * rapid taps cause at most one switch at a time.
     */
    private fun selectTopTab(position: Int) {
        if (position !in TAB_ALL..TAB_FOLLOW || currentTab == position) {
            return
        }
        if (isCategorySwitchAnimating) return
        animateCategorySwitch(position)
    }

    /**
     * Starts a switch: loading shown, targets reset, the tab applied with refresh = false so the
     * first page is fetched directly, and a timeout that ends the switch if no list arrives within
     * CATEGORY_SWITCH_WAIT_TIMEOUT_MS.
     */
    private fun animateCategorySwitch(targetTab: Int) {
        isCategorySwitchAnimating = true
        pendingCategorySwitchAnimation = true
        // The id captured here lets the timeout tell whether a newer switch has started since.
        val requestId = ++categorySwitchRequestId
        showCategorySwitchLoading()
        resetCategoryAnimationTargets(categoryAnimationTargets(includeHeaderModules = true))
        applyTopTabSelection(position = targetTab, refresh = false)
        bindingOrNull()?.rvLive?.postDelayed({
            if (bindingOrNull() == null || requestId != categorySwitchRequestId) return@postDelayed
            finishCategorySwitchAnimation()
        }, CATEGORY_SWITCH_WAIT_TIMEOUT_MS)
    }

    /**
     * Fades each target from 0.82 to full alpha over CATEGORY_SWITCH_FADE_DURATION_MS, then ends
     * the switch shortly after the fade should be complete.
     */
    private fun animateCategoryTargetsFadeIn(targets: List<View>) {
        if (targets.isEmpty()) {
            // With nothing to animate the switch ends at once.
            finishCategorySwitchAnimation(clearPending = false)
            return
        }
        targets.forEach { target ->
            target.animate().cancel()
            target.translationX = 0f
            target.alpha = 0.82f
            target.animate()
                .alpha(1f)
                .setDuration(CATEGORY_SWITCH_FADE_DURATION_MS)
                .withEndAction {
                    target.translationX = 0f
                    target.alpha = 1f
                }
                .start()
        }
        // A timer ends the switch rather than the end actions, which do not run if a fade is
        // cancelled; with the current constants it fires 160 + 40 = 200 ms after the fade starts.
        bindingOrNull()?.rvLive?.postDelayed({
            if (bindingOrNull() == null) return@postDelayed
            resetCategoryAnimationTargets(categoryAnimationTargets(includeHeaderModules = true))
            finishCategorySwitchAnimation(clearPending = false)
        }, CATEGORY_SWITCH_FADE_DURATION_MS + 40L)
    }

    /**
     * Shared end point for a timeout, a failed load and a finished fade; clearPending false keeps
     * any pending fade request for the next list.
     */
    private fun finishCategorySwitchAnimation(clearPending: Boolean = true) {
        if (clearPending) {
            pendingCategorySwitchAnimation = false
        }
        resetCategoryAnimationTargets(categoryAnimationTargets(includeHeaderModules = true))
        isCategorySwitchAnimating = false
        hideCategorySwitchLoading()
    }

    private fun showCategorySwitchLoading() {
        // Returns before setting the flag when the view is gone, so the matching hide then does
        // nothing.
        if (categorySwitchLoadingShown) return
        val currentBinding = bindingOrNull() ?: return
        categorySwitchLoadingShown = true
        currentBinding.lottieCategoryLoading.visible()
        currentBinding.lottieCategoryLoading.setAnimation("loading.json")
        currentBinding.lottieCategoryLoading.playAnimation()
    }

    private fun hideCategorySwitchLoading() {
        if (!categorySwitchLoadingShown) return
        // The flag is cleared before the view is checked, so a later show can start even if the
        // view was gone here.
        categorySwitchLoadingShown = false
        val currentBinding = bindingOrNull() ?: return
        currentBinding.lottieCategoryLoading.cancelAnimation()
        currentBinding.lottieCategoryLoading.gone()
    }

    /**
     * Collects the views to fade: the header's empty block, its banner and reservation sections
     * unless they persist across categories, and every attached card. Without includeHeaderModules
     * only visible header views are taken; cards are always taken.
     */
    private fun categoryAnimationTargets(includeHeaderModules: Boolean = false): List<View> {
        val currentBinding = bindingOrNull() ?: return emptyList()
        val targets = mutableListOf<View>()
        headerBinding?.let { header ->
            val headerViews = mutableListOf<View>(header.layoutLiveListEmpty)
            // Persistent top modules show the same content on every tab and stay still during a
            // switch.
            if (!shouldPersistTopModules()) {
                headerViews += header.layoutReservationModule
                headerViews += header.layoutTopBanner
                headerViews += header.layoutBannerIndicators
            }
            headerViews
                .filter { includeHeaderModules || it.visibility == View.VISIBLE }
                .forEach { targets += it }
        }
        val adapter = currentBinding.rvLive.adapter as? BindingAdapter
        for (index in 0 until currentBinding.rvLive.childCount) {
            val child = currentBinding.rvLive.getChildAt(index)
            val position = currentBinding.rvLive.getChildAdapterPosition(child)
            // Children being removed have no adapter position and are skipped.
            if (position == RecyclerView.NO_POSITION) continue
            // The header row itself is not faded, only the sub-views chosen above.
            if (adapter?.isHeader(position) == true) continue
            targets += child
        }
        return targets.distinct()
    }

    /**
     * Cancels running fades and restores full opacity and zero offset; used before a switch, after
     * it, on destroy and whenever a card view is rebound.
     */
    private fun resetCategoryAnimationTargets(targets: List<View>) {
        targets.forEach { target ->
            target.animate().cancel()
            target.translationX = 0f
            target.alpha = 1f
        }
    }

    private fun applyTopTabSelection(position: Int, refresh: Boolean = true) {
        // currentTab must change first because every render and fetch below reads it.
        currentTab = position
        // The empty state is cleared until the new tab's data arrives.
        isLiveListEmpty = false
        updateReservationTabStyle()
        // Non-persistent top modules are re-rendered so they hide or show for the new tab.
        if (!shouldPersistTopModules()) {
            renderReservationList()
            renderBannerState()
        }
        renderLiveListEmptyState()
        // A saved scroll position belongs to the old tab and is dropped.
        pendingLiveListScrollState = null
        // A stale follow list forces fresh data; otherwise the switch may be served from cache.
        refreshCurrentTabFromStart(cache = !followListDirty, refresh = refresh)
    }

    /**
     * Resets paging to the first page, then either runs the refresh layout's refresh, only when
     * asked and the layout is idle, or fetches the first page directly.
     */
    private fun refreshCurrentTabFromStart(cache: Boolean, refresh: Boolean = true) {
        val currentBinding = bindingOrNull() ?: return
        currentBinding.page.setNoMoreData(false)
        currentBinding.page.index = PageRefreshLayout.startIndex
        if (refresh && currentBinding.page.state == RefreshState.None) {
            // The cache choice reaches onRefresh through the one-shot flag.
            useCacheForNextLiveRefresh = cache
            currentBinding.page.refresh()
        } else {
            // The direct fetch bypasses onRefresh, so the flag is cleared here to keep it from
            // affecting a later pull.
            useCacheForNextLiveRefresh = false
            fetchCurrentLiveList(
                page = PageRefreshLayout.startIndex,
                pageSize = if (currentTab == TAB_FOLLOW) FOLLOW_PAGE_SIZE else PAGE_SIZE,
                forceRefresh = !cache,
            )
        }
    }

    private fun refreshLiveListAfterReturn() {
        // Skipped while the view is gone or the fragment is detached.
        if (view == null || !isAdded) {
            return
        }
        // A running switch already fetches fresh data, so a second reload is not started.
        if (isCategorySwitchAnimating) {
            return
        }
        // A sport tab without its class id cannot list yet; it re-requests the class list, whose
        // observer then loads the tab.
        if ((currentTab == TAB_FOOTBALL || currentTab == TAB_BASKETBALL) && selectedClassId() <= 0) {
            viewModel.fetchLiveClassList(true)
            return
        }
        refreshCurrentTabFromStart(cache = false)
    }

    private fun updateReservationTabStyle() {
        // Only restyles the header tabs, and only once the header exists.
        val currentBinding = headerBinding ?: return
        updateHeaderCategoryTabStyle(currentBinding)
    }

    private fun headerCategoryTabs(binding: KItemAnchorLiveHeaderBinding): List<HeaderCategoryTab> {
        val headerRoot = binding.root
        // Tabs missing from the current layout are dropped, so a layout without a tab row yields
        // an empty list.
        return listOfNotNull(
            headerCategoryTab(headerRoot, R.id.tvQkkLiveTabAll, R.id.ivQkkLiveTabAll, R.id.tvQkkLiveTabAllLabel, TAB_ALL),
            headerCategoryTab(headerRoot, R.id.tvQkkLiveTabFootball, R.id.ivQkkLiveTabFootball, R.id.tvQkkLiveTabFootballLabel, TAB_FOOTBALL),
            headerCategoryTab(headerRoot, R.id.tvQkkLiveTabBasketball, R.id.ivQkkLiveTabBasketball, R.id.tvQkkLiveTabBasketballLabel, TAB_BASKETBALL),
            headerCategoryTab(headerRoot, R.id.tvQkkLiveTabFollow, R.id.ivQkkLiveTabFollow, R.id.tvQkkLiveTabFollowLabel, TAB_FOLLOW),
        )
    }

    private fun headerCategoryTab(
        headerRoot: LinearLayout,
        rootId: Int,
        iconId: Int,
        labelId: Int,
        index: Int,
    ): HeaderCategoryTab? {
        // The icon lookup may fail; a missing root or label drops the whole tab.
        val root = headerRoot.findViewById<View>(rootId) ?: return null
        val icon = headerRoot.findViewById<ImageView>(iconId)
        val label = headerRoot.findViewById<TextView>(labelId) ?: return null
        return HeaderCategoryTab(root = root, icon = icon, label = label, index = index)
    }

    /**
     * The selected tab gets the selected pill; in the below-reservation style unselected tabs are
     * transparent and only the selected label is bold, otherwise every label is bold on the normal
     * pill.
     */
    private fun updateHeaderCategoryTabStyle(binding: KItemAnchorLiveHeaderBinding) {
        val categoryTabs = headerCategoryTabs(binding)
        if (categoryTabs.isEmpty()) return
        val selectedColor = ContextCompat.getColor(requireContext(), R.color.live_category_tab_text_selected)
        val normalColor = ContextCompat.getColor(requireContext(), R.color.live_category_tab_text_normal)
        val useTvLikeTabs = resources.getBoolean(R.bool.live_category_tabs_below_reservation)
        categoryTabs.forEach { categoryTab ->
            val isSelected = currentTab == categoryTab.index
            categoryTab.root.setBackgroundResource(
                when {
                    isSelected -> R.drawable.bg_live_reserve_tab_selected
                    useTvLikeTabs -> android.R.color.transparent
                    else -> R.drawable.bg_qkk_live_filter_tab_normal
                },
            )
            val textColor = if (isSelected) selectedColor else normalColor
            categoryTab.label.setTextColor(textColor)
            categoryTab.label.paint.isFakeBoldText = if (useTvLikeTabs) isSelected else true
            // Icons are tinted with their label's color unless the resource keeps their own
            // colors.
            categoryTab.icon?.imageTintList = if (resources.getBoolean(R.bool.live_category_tab_keep_icon_colors)) {
                null
            } else {
                ColorStateList.valueOf(textColor)
            }
            categoryTab.label.invalidate()
        }
    }

    /**
     * Records what is being requested before calling the view model, so shouldApplyLiveList can
     * match the response; the scene goes out as matchKeyword and forceRefresh as silentCache.
     */
    private fun fetchCurrentLiveList(
        classId: Int = selectedClassId(),
        page: Int = PageRefreshLayout.startIndex,
        pageSize: Int = PAGE_SIZE,
        forceRefresh: Boolean = false,
    ) {
        val recommendScene = requestRecScene(classId)
        activeLiveListClassId = classId
        activeLiveListPage = page
        activeLiveListRecScene = recommendScene
        viewModel.fetchLiveList(
            type = classId,
            page = page,
            pageSize = pageSize,
            matchKeyword = recommendScene,
            silentCache = forceRefresh,
        )
    }

    /**
     * Accepts only the active page number. With an expected scene a blank response scene is also
     * accepted; with none, as on the follow tab, only a blank one is. Expecting live_class_5, a
     * page tagged live_home is dropped.
     */
    private fun shouldApplyLiveList(data: LivePageData): Boolean {
        if (data.page != activeLiveListPage) {
            return false
        }
        // A blank stored scene is recomputed from the stored class id, which stays blank on the
        // follow tab.
        val expectedScene = activeLiveListRecScene.ifBlank { requestRecScene(activeLiveListClassId) }
        val responseScene = data.resolvedRecScene
        return if (expectedScene.isBlank()) {
            responseScene.isBlank()
        } else {
            responseScene.isBlank() || responseScene == expectedScene
        }
    }

    /**
     * Zero for the all and follow tabs and for a sport tab whose class id has not arrived;
     * requestRecScene then yields live_home, or a blank scene on the follow tab.
     */
    private fun selectedClassId(): Int = when (currentTab) {
        TAB_FOOTBALL -> firstClassId
        TAB_BASKETBALL -> secondClassId
        else -> 0
    }

    /**
     * Runs whenever the grid binds its header row; stores the binding, sets up banner,
     * reservations and tabs, and re-renders them from cached banner, reservation and empty-state
     * data.
     */
    private fun bindHeader(headerBinding: KItemAnchorLiveHeaderBinding) {
        // Read from the pager that was showing before headerBinding is replaced, so the banner
        // keeps its place across a rebind.
        val previousRealIndex = currentBannerRealIndex()
        this@KAnchorLiveCategoryFragment.headerBinding = headerBinding
        setupBanner(headerBinding)
        setupReservationList(headerBinding)
        setupHeaderCategoryTabs(headerBinding)
        // The subscription entry sends visitors to login and signed-in users to their reservation
        // list.
        if (resources.getBoolean(R.bool.live_subscription_hub_enabled)) {
            KViewLiveSubscriptionEntryBinding.bind(headerBinding.root).tvLiveMySubscriptions.click {
                if (isLoggedIn()) {
                    startActivity(Intent(requireContext(), KMyReservationActivity::class.java))
                } else {
                    KLoginActivity.start(requireContext())
                }
            }
        }
        renderBannerState(previousRealIndex)
        renderReservationList()
        renderLiveListEmptyState()
    }

    private fun hasTopBannerVisible(): Boolean = false

    private fun refreshHeaderTopInset() = Unit

    private fun updateCategoryStatusSpacer() = Unit

    private fun isLoggedIn(): Boolean {
        return !UserCache.instance.isVisitor()
    }

    /**
     * Builds reservation models from the cached filtered list, as pages of three in vertical mode
     * or one model per card otherwise, then sizes and shows the module.
     */
    private fun renderReservationList() {
        val currentBinding = headerBinding ?: return
        val visibleReservations = latestReservationList
        val showReservation = resources.getBoolean(R.bool.live_show_reservation_module) &&
            shouldShowTopModules()
        val showSubscriptionEntry = resources.getBoolean(R.bool.live_subscription_hub_enabled)
        // The strip needs both the module to be enabled for this tab and at least one reservation.
        val shouldShowReservation = showReservation && visibleReservations.isNotEmpty()
        val reservationModels = mutableListOf<Any>()
        if (shouldShowReservation) {
            if (resources.getBoolean(R.bool.live_reservation_vertical)) {
                reservationModels.addAll(visibleReservations
                    .chunked(VERTICAL_RESERVATION_PAGE_SIZE)
                    .map { LiveReservationPage(it) })
            } else {
                reservationModels.addAll(visibleReservations)
            }
        }
        getReservationAdapter().models = reservationModels
        // Vertical mode shrinks the strip to the rows on one page: with list height H and two
        // reservations it becomes H / 3 * 2, and with three or more it stays H / 3 * 3. With
        // nothing to show the height is 0.
        val reservationHeight = if (shouldShowReservation) {
            val itemHeight = resources.getDimensionPixelSize(R.dimen.live_reservation_list_height)
            if (resources.getBoolean(R.bool.live_reservation_vertical)) {
                val rowCount = visibleReservations
                    .size
                    .coerceAtMost(VERTICAL_RESERVATION_PAGE_SIZE)
                itemHeight / VERTICAL_RESERVATION_PAGE_SIZE * rowCount
            } else {
                itemHeight
            }
        } else {
            0
        }
        // The touch host and the list share the height so the whole area collapses together.
        currentBinding.layoutReservationTouchHost.updateLayoutParams<ViewGroup.LayoutParams> {
            height = reservationHeight
        }
        currentBinding.rvReservation.updateLayoutParams<ViewGroup.LayoutParams> {
            height = reservationHeight
        }
        // With the subscription hub on, the module stays visible with an empty hint instead of the
        // list when there are no reservations.
        currentBinding.layoutReservationModule.visibleOrGone(shouldShowReservation || (showReservation && showSubscriptionEntry))
        currentBinding.rvReservation.visibleOrGone(shouldShowReservation)
        currentBinding.tvReservationEmpty.visibleOrGone(
            showReservation && showSubscriptionEntry && !shouldShowReservation,
        )
    }

    /**
     * Fills one reservation card and wires its reserve toggle; used both for horizontal cards and
     * for cards inside a vertical page.
     */
    private fun bindReservationCard(item: LiveReservationItem, itemBinding: KItemLiveReservationBinding) {
        // Blank names get fixed fallback labels, the league label depending on the sport.
        val leagueName = item.competitionName.ifBlank { if (item.isFootball) "足球赛事" else "篮球赛事" }
        val homeName = item.homeTeamName.ifBlank { "主队" }
        val awayName = item.awayTeamName.ifBlank { "客队" }
        val kickoffClock = formatKickoffClock(item.matchTime).ifBlank { "--" }
        val matchItem = toMatchItem(item)
        val sport = if (item.isFootball) MatchSport.FOOTBALL else MatchSport.BASKETBALL
        // Hidden competitions still render, but their reserve button does nothing.
        val shouldHide = WorldCupVisibilityStore.shouldHide(sport, matchItem)
        // The initial button state comes from the local store, not from the item.
        val initialReserved = MatchFollowStore.isReserved(sport, matchItem.matchId)
        itemBinding.tvReservationLeague.text = leagueName
        applyReservationLeagueStyle(leagueName, item.isFootball, itemBinding)
        // Vertical mode fills the same views in another arrangement: the day view holds the match
        // title, the time view the league, the home-team view the date and kickoff, and the
        // away-team view is hidden.
        if (resources.getBoolean(R.bool.live_reservation_vertical)) {
            itemBinding.tvReservationDay.text = formatReservationMatchTitle(homeName, awayName)
            itemBinding.tvReservationTime.text = leagueName
            itemBinding.tvReservationHomeTeam.text = "${formatReservationDay(item.matchTime)} $kickoffClock"
            itemBinding.tvReservationAwayTeam.gone()
        } else {
            itemBinding.tvReservationHomeTeam.text = homeName
            itemBinding.tvReservationAwayTeam.text = awayName
            itemBinding.tvReservationDay.text = formatReservationDay(item.matchTime)
            itemBinding.tvReservationTime.text = kickoffClock
        }
        itemBinding.ivReservationHomeLogo.loadImg(KUrlUtils.fullUrl(item.homeTeamLogo), R.mipmap.ic_team_bg)
        itemBinding.ivReservationAwayLogo.loadImg(KUrlUtils.fullUrl(item.awayTeamLogo), R.mipmap.ic_team_bg)
        // Identifies the current binding so late callbacks skip recycled views.
        val reservationTag = Any()
        itemBinding.tvReservationAction.tag = reservationTag
        bindReservationCardApplyState(itemBinding, initialReserved)

        itemBinding.root.click { openMatchDetail(item) }
        itemBinding.tvReservationAction.click {
            if (shouldHide) {
                return@click
            }
            // The target state is read from the store at tap time, so each tap toggles against the
            // latest stored value rather than the value at bind time.
            val newReserved = !MatchFollowStore.isReserved(sport, matchItem.matchId)
            // Store, reminder and tracking change only after the server call reports success; a
            // failure only shows a toast.
            viewModel.syncReservation(newReserved, item.sport, matchItem) { ok ->
                if (!isAdded || view == null) return@syncReservation
                if (ok) {
                    MatchFollowStore.setReservation(sport, matchItem.matchId, newReserved, matchItem)
                    // A reminder is scheduled when reserving and cancelled when unreserving.
                    if (newReserved) MatchAlarmScheduler.scheduleMatchReminder(requireContext(), sport, matchItem) else MatchAlarmScheduler.cancelMatchReminder(requireContext(), sport, matchItem.matchId)
                    trackMatchReservation(
                        PAGE_NAME,
                        "live_reservation",
                        if (item.isFootball) "football" else "basketball",
                        matchItem,
                        newReserved,
                        if (newReserved) "reserve" else "cancel_reservation",
                    )
                    if (newReserved) {
                        KRegistrationLoginGate.promptAfterLocalMatchAction(
                            requireContext(),
                            "live_category_reservation",
                        )
                        val context = requireContext()
                        // After a successful reservation the permission is recorded only if
                        // notifications are already enabled.
                        if (NotificationManagerCompat.from(context).areNotificationsEnabled()) {
                            markNotificationPermissionEnabled(context, "reservation")
                        }
                    }
                    // Store and reminders change either way; only the on-screen button waits for
                    // this check.
                    if (itemBinding.tvReservationAction.tag === reservationTag) {
                        bindReservationCardApplyState(itemBinding, newReserved)
                    }
                    showToast(
                        getString(
                            if (newReserved) R.string.anchorlivefragment_reservation_success_hint else R.string.myreservationactivity_code_text_1,
                        ),
                    )
                } else {
                    showToast(getString(R.string.reservation_update_failed))
                }
            }
        }
    }

    /**
     * Sets text, pill and text color for the reserved or unreserved state; alpha is reset to 1 on
     * every call.
     */
    private fun bindReservationCardApplyState(itemBinding: KItemLiveReservationBinding, reserved: Boolean) {
        itemBinding.tvReservationAction.text = (if (reserved) appString(R.string.item_my_reservation_text_1) else appString(R.string.item_live_reservation_text_1))
        itemBinding.tvReservationAction.setBackgroundResource(
            if (reserved) R.drawable.bg_live_reservation_status_pill_reserved else R.drawable.bg_live_reservation_status_pill,
        )
        itemBinding.tvReservationAction.setTextColor(
            ContextCompat.getColor(
                requireContext(),
                if (reserved) R.color.live_reservation_status_reserved_text else android.R.color.white,
            ),
        )
        itemBinding.tvReservationAction.alpha = 1f
    }

    private fun bindReservationPage(page: LiveReservationPage, itemBinding: KItemLiveReservationPageBinding) {
        // Page cards are rebuilt from scratch on each bind, not recycled, and each item is bound
        // into its own new card.
        itemBinding.layoutReservationPage.removeAllViews()
        val inflater = LayoutInflater.from(itemBinding.layoutReservationPage.context)
        page.items.forEach { item ->
            val cardBinding = KItemLiveReservationBinding.inflate(
                inflater,
                itemBinding.layoutReservationPage,
                false,
            )
            itemBinding.layoutReservationPage.addView(cardBinding.root)
            bindReservationCard(item, cardBinding)
        }
    }

    private fun applyReservationLeagueStyle(
        leagueName: String,
        isFootball: Boolean,
        itemBinding: KItemLiveReservationBinding,
    ) {
        // With dynamic styling off only the header tint is cleared; the league text color stays as
        // the layout sets it.
        if (!resources.getBoolean(R.bool.live_reservation_dynamic_league_style)) {
            itemBinding.viewReservationHeader.backgroundTintList = null
            return
        }
        val leagueColor = ContextCompat.getColor(
            requireContext(),
            reservationLeagueColorRes(leagueName, isFootball),
        )
        itemBinding.tvReservationLeague.setTextColor(leagueColor)
        itemBinding.viewReservationHeader.backgroundTintList = ColorStateList.valueOf(leagueColor)
    }

    /**
     * Matches the basketball league and two football leagues by a local name or an upper-cased
     * Latin name; any other football league gets orange and any other basketball league reuses the
     * NBA color. "Premier League" upper-cases to contain PREMIER and gets the premier color.
     */
    private fun reservationLeagueColorRes(leagueName: String, isFootball: Boolean): Int {
        val normalized = leagueName.uppercase(Locale.ROOT)
        return when {
            normalized.contains("NBA") -> R.color.qkk_live_league_nba
            leagueName.contains("西甲") || normalized.contains("LALIGA") || normalized.contains("LA LIGA") -> {
                R.color.qkk_live_league_laliga
            }

            leagueName.contains("英超") || normalized.contains("PREMIER") -> {
                R.color.qkk_live_league_premier
            }

            isFootball -> R.color.qkk_live_orange
            else -> R.color.qkk_live_league_nba
        }
    }

    private fun formatReservationMatchTitle(homeName: String, awayName: String): SpannableString {
        // The first VS is styled; in "A  VS  B" it starts at index 3 and the span covers 3 to 5,
        // colored orange and shrunk to about 0.857 of the text size.
        val text = "$homeName  VS  $awayName"
        val vsIndex = text.indexOf("VS")
        val styledText = SpannableString(text)
        if (vsIndex >= 0) {
            val vsEndIndex = vsIndex + 2
            styledText.setSpan(
                ForegroundColorSpan(ContextCompat.getColor(requireContext(), R.color.qkk_live_orange)),
                vsIndex,
                vsEndIndex,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE,
            )
            styledText.setSpan(
                RelativeSizeSpan(0.85714287f),
                vsIndex,
                vsEndIndex,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE,
            )
        }
        return styledText
    }

    private fun formatKickoff(timestamp: Long): String = if (timestamp <= 0L) {
        ""
    } else {
        // Timestamps are in seconds, hence the * 1000; zero or negative input gives an empty
        // string.
        SimpleDateFormat("MM-dd HH:mm", Locale.getDefault()).format(Date(timestamp * 1000L))
    }

    private fun formatKickoffClock(timestamp: Long): String = if (timestamp <= 0L) {
        ""
    } else {
        // Same seconds-based conversion, formatting only hour and minute.
        SimpleDateFormat("HH:mm", Locale.getDefault()).format(Date(timestamp * 1000L))
    }

    private fun formatReservationDay(timestamp: Long): String {
        // Returns a fixed label for today or tomorrow in the device time zone and month-day
        // otherwise; a non-positive timestamp gives --.
        if (timestamp <= 0L) return "--"
        val date = Calendar.getInstance().apply { timeInMillis = timestamp * 1000L }
        val today = Calendar.getInstance()
        // Adding a day of year rolls over month and year ends, so 31 December becomes 1 January of
        // the next year.
        val tomorrow = Calendar.getInstance().apply { add(Calendar.DAY_OF_YEAR, 1) }
        return when {
            date.isSameDay(today) -> "今天"
            date.isSameDay(tomorrow) -> "明天"
            else -> SimpleDateFormat("MM-dd", Locale.getDefault()).format(date.time)
        }
    }

    private fun Calendar.isSameDay(other: Calendar): Boolean {
        // Compares year and day of year, each in its calendar's own time zone.
        return get(Calendar.YEAR) == other.get(Calendar.YEAR) &&
            get(Calendar.DAY_OF_YEAR) == other.get(Calendar.DAY_OF_YEAR)
    }

    /**
     * Converts a reservation into the shared match model used by the store, reminders, tracking
     * and detail screens; status, score and extra are fixed strings.
     */
    private fun toMatchItem(item: LiveReservationItem): MatchItem {
        return MatchItem(
            league = item.competitionName,
            time = formatKickoff(item.matchTime),
            status = "未开赛",
            homeTeam = item.homeTeamName,
            awayTeam = item.awayTeamName,
            score = "-",
            extra = "",
            matchId = item.matchId.toString(),
            matchTimestamp = item.matchTime,
            competitionId = item.competitionId,
            sport = item.sport,
            homeLogo = item.homeTeamLogo,
            awayLogo = item.awayTeamLogo,
            homeTeamId = item.homeTeamId,
            awayTeamId = item.awayTeamId,
            anchorAvatars = item.anchors.mapNotNull { it.anchorAvatar.takeIf(String::isNotBlank) }.distinct(),
            anchorNames = item.anchors.mapNotNull { it.anchorName.takeIf(String::isNotBlank) }.distinct(),
            anchorTotalCount = item.anchorCount.takeIf { it > 0 } ?: item.anchors.map(LiveReservationAnchor::liveId).toSet().size,
        )
    }

    private fun handleBannerClick(item: LiveBannerItem, position: Int) {
        // Rank falls back to position + 1 when the item has none, so position 0 gives rank 1.
        val recommendRank = item.resolvedRank.takeIf { it > 0 } ?: (position + 1)
        // Match banners open the sport's detail screen, custom banners run their action, and all
        // others open the live room with their recommendation fields.
        if (item.isMatch) {
            openBannerMatchDetail(item)
        } else if (item.isCustom) {
            handleCustomBannerAction(item)
        } else {
            KLiveDetailActivity.start(
                context = requireContext(),
                liveId = item.resolvedLiveId,
                title = item.title,
                recRequestId = item.resolvedRequestId,
                recScene = item.resolvedRecScene.ifBlank { "live_banner" },
                recRank = recommendRank,
                algorithmVersion = item.resolvedAlgorithmVersion,
                sourcePage = PAGE_NAME,
                sourcePosition = "anchor_live_top_banner",
            )
        }
    }

    private fun handleCustomBannerAction(item: LiveBannerItem) {
        // Unknown action types do nothing; share runs only when debug actions are enabled.
        when (item.resolvedActionType) {
            CUSTOM_ACTION_FEEDBACK -> {
                openFeedbackFromBanner()
            }

            CUSTOM_ACTION_SHARE -> {
                if (DebugConfig.enableActions) {
                    shareCustomBanner(item)
                }
            }

            else -> Unit
        }
    }

    private fun openBannerMatchDetail(item: LiveBannerItem) {
        // The kickoff text uses the same seconds-based format as reservation matches.
        val match = item.toMatchItem(formatKickoff(item.matchTime))
        trackMatchEntryClick(
            PAGE_NAME,
            "live_banner",
            if (item.isFootball) "football" else "basketball",
            match,
        )
        if (item.isFootball) {
            KFootballDetailActivity.start(requireContext(), match)
        } else {
            KBasketballDetailActivity.start(requireContext(), match)
        }
    }

    private fun openFeedbackFromBanner() {
        // Visitors are sent to login instead of feedback.
        if (UserCache.instance.isVisitor()) {
            KLoginActivity.start(requireContext())
        } else {
            startActivity(Intent(requireContext(), KFeedbackActivity::class.java))
        }
    }

    private fun openMatchDetail(item: LiveReservationItem) {
        // Tracks the entry click before opening the football or basketball detail screen.
        val match = toMatchItem(item)
        trackMatchEntryClick(
            PAGE_NAME,
            "live_reservation",
            if (item.isFootball) "football" else "basketball",
            match,
        )
        if (item.isFootball) {
            KFootballDetailActivity.start(requireContext(), match)
        } else {
            KBasketballDetailActivity.start(requireContext(), match)
        }
    }

    private fun shareCustomBanner(item: LiveBannerItem) {
        // Context is taken before launching, while the fragment is attached; results are dropped
        // if the fragment is no longer added by the time they arrive.
        val context = requireContext()
        showToast(getString(R.string.live_banner_share_generating_poster))
        // Runs in the view lifecycle scope, so the work is cancelled if the view is destroyed
        // first.
        viewLifecycleOwner.lifecycleScope.launch {
            runCatching {
                // The channel falls back from package channel to channel to a fixed default when
                // blank; a null url becomes an empty string and the poster is still created.
                val downloadUrl = viewModel.fetchShareDownloadUrlOrNull(
                    ChannelType.packageChannel.ifBlank { ChannelType.channel.ifBlank { "official" } },
                    "1.2.0",
                    120,
                    "com.cynoza.qkyz",
                ).orEmpty()
                // Any exception from the url request or poster creation ends in the failure toast.
                KLiveBannerPosterShareHelper.createPosterFile(context, item, downloadUrl)
            }.onSuccess { posterFile ->
                if (isAdded) {
                    shareCustomBannerPosterFile(posterFile)
                }
            }.onFailure {
                if (isAdded) {
                    showToast(getString(R.string.live_banner_share_failed))
                }
            }
        }
    }

    private fun shareCustomBannerPosterFile(posterFile: File) {
        val context = requireContext()
        // The poster is shared through the app's FileProvider authority, and the read grant flag
        // lets the receiving app open it.
        val posterUri = FileProvider.getUriForFile(
            context,
            "${context.packageName}.fileprovider",
            posterFile,
        )
        val shareIntent = Intent(Intent.ACTION_SEND).apply {
            type = "image/png"
            putExtra(Intent.EXTRA_STREAM, posterUri)
            // Putting the uri in the clip data as well lets the read grant travel through the
            // chooser to the chosen app.
            clipData = ClipData.newUri(context.contentResolver, posterFile.name, posterUri)
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        // A missing share target or any other start failure shows the failure toast.
        runCatching {
            startActivity(
                Intent.createChooser(
                    shareIntent,
                    getString(R.string.live_banner_share_poster_chooser_title),
                ),
            )
        }.onFailure {
            showToast(getString(R.string.live_banner_share_failed))
        }
    }

    private fun renderBannerState(previousRealIndex: Int = currentBannerRealIndex()) {
        val currentBinding = headerBinding ?: return
        // The banner block shows only with items on a tab that shows top modules.
        val hasBanner = bannerItems.isNotEmpty() && shouldShowTopModules()
        currentBinding.layoutTopBanner.visibleOrGone(hasBanner)
        if (hasBanner) {
            // Swiping is enabled only with more than one banner.
            currentBinding.vpTopBanner.isUserInputEnabled = bannerItems.size > 1
            // Keeps the previous real banner across list changes and rebinds.
            ensureBannerLoopPosition(currentBinding, previousRealIndex)
            val realIndex = currentBannerRealIndex()
            renderTopBannerBackground(realIndex)
            renderBannerIndicators(realIndex)
            startBannerAutoScroll()
            // Posted so the page views exist before the impression lookup searches for a tag.
            currentBinding.vpTopBanner.post { trackCurrentBannerImpression(currentBinding.vpTopBanner.currentItem) }
        } else {
            currentBinding.vpTopBanner.isUserInputEnabled = false
            currentBinding.layoutBannerIndicators.gone()
            renderTopBannerBackground(-1)
            stopBannerAutoScroll()
        }
        (parentFragment as? KLivePageFragment)?.applyStatusBarForCurrentMode()
    }

    private fun renderLiveListEmptyState(empty: Boolean = isLiveListEmpty) {
        // Stored even without a header, so bindHeader can apply it later; the follow tab uses its
        // own empty message.
        isLiveListEmpty = empty
        val currentBinding = headerBinding ?: return
        currentBinding.layoutLiveListEmpty.visibleOrGone(empty)
        currentBinding.tvLiveListEmpty.text = if (currentTab == TAB_FOLLOW) {
            appString(R.string.live_list_empty_follow)
        } else {
            appString(R.string.live_list_empty)
        }
    }

    private fun renderTopBannerBackground(@Suppress("UNUSED_PARAMETER") realIndex: Int) {
        // Clears any background image and scrim and fills the banner block with the header
        // background color.
        val currentBinding = headerBinding ?: return
        currentBinding.ivTopBannerBg.setImageDrawable(null)
        currentBinding.ivTopBannerBg.background = null
        currentBinding.ivTopBannerBg.gone()
        currentBinding.viewTopBannerBgScrim.gone()
        currentBinding.layoutTopBanner.setBackgroundColor(
            ContextCompat.getColor(requireContext(), R.color.live_page_header_bg),
        )
    }

    private fun renderBannerIndicators(realIndex: Int) {
        val currentBinding = headerBinding ?: return
        // The dots are rebuilt on every page change: one 6 dp dot per banner, 4 dp apart, with the
        // dot at realIndex active; one banner or none hides the row.
        currentBinding.layoutBannerIndicators.removeAllViews()
        if (bannerItems.size <= 1) {
            currentBinding.layoutBannerIndicators.gone()
            return
        }
        currentBinding.layoutBannerIndicators.visible()
        val density = currentBinding.root.resources.displayMetrics.density
        bannerItems.forEachIndexed { index, _ ->
            val indicator = ImageView(requireContext())
            val size = (6 * density).toInt()
            val params = LinearLayout.LayoutParams(size, size)
            if (index > 0) {
                params.marginStart = (4 * density).toInt()
            }
            indicator.layoutParams = params
            indicator.setImageResource(
                if (index == realIndex) {
                    R.drawable.bg_live_banner_dot_active
                } else {
                    R.drawable.bg_live_banner_dot_inactive
                },
            )
            currentBinding.layoutBannerIndicators.addView(indicator)
        }
    }

    private fun trackCurrentBannerImpression(position: Int = headerBinding?.vpTopBanner?.currentItem ?: 0) {
        // Finds the page by the tag liveBannerViewTag builds, the same function handed to the
        // adapter, and reports an impression; nothing is reported if no attached view carries that
        // tag.
        val item = bannerItems.getOrNull(bannerRealIndex(position)) ?: return
        val targetTag = liveBannerViewTag(item)
        headerBinding?.vpTopBanner?.findViewWithTag<View>(targetTag)?.let { target ->
            target.trackImpression(liveBannerTrackProps(item))
        }
    }

    private fun trackBannerDelivery(item: LiveBannerItem) {
        val props = liveBannerTrackProps(item)
        val messageId = props["message_id"].orEmpty()
        // Blank ids are never reported, and add returns false for an id already seen, so each
        // banner is reported once per fragment instance.
        if (messageId.isBlank() || !deliveredBannerKeys.add(messageId)) {
            return
        }
        TrackReporter.enqueueEventWithDefaults("ad_delivery_client", props)
    }

    /**
     * message_id, campaign_id and ad_type depend on banner kind, and live_id and match_id are
     * blank where they do not apply. A custom banner with id 0 and rank 3 gets custom_banner_3;
     * titles are cut to 80 characters.
     */
    private fun liveBannerTrackProps(item: LiveBannerItem): Map<String, String> {
        val match = item.isMatch
        val custom = item.isCustom
        return mapOf(
            "message_id" to when {
                match -> "match_banner_${item.sport}_${item.matchId}"
                custom -> "custom_banner_${item.id.takeIf { it > 0 } ?: item.resolvedRank}"
                else -> "live_banner_${item.resolvedLiveId}"
            },
            "campaign_id" to when {
                match -> "match_recommend_banner"
                custom -> "custom_recommend_banner"
                else -> "live_recommend_banner"
            },
            "page_name" to PAGE_NAME,
            "position" to "anchor_live_top_banner",
            "ad_type" to when {
                match -> "operation_match_banner"
                custom -> "operation_custom_banner"
                else -> "operation_live_banner"
            },
            "live_id" to if (match || custom) "" else item.resolvedLiveId.toString(),
            "match_id" to if (match) item.matchId.toString() else "",
            "sport" to item.sport,
            "request_id" to item.resolvedRequestId,
            "rec_scene" to item.resolvedRecScene.ifBlank { "live_banner" },
            "rank" to item.resolvedRank.toString(),
            "algorithm_version" to item.resolvedAlgorithmVersion,
            "title" to item.displayTitle().take(80),
        )
    }

    /**
     * Same key scheme as message_id with a track_ prefix, so a banner's view tag and its tracking
     * id stay matched.
     */
    private fun liveBannerViewTag(item: LiveBannerItem): String = when {
        item.isMatch -> "track_match_banner_${item.sport}_${item.matchId}"
        item.isCustom -> "track_custom_banner_${item.id.takeIf { it > 0 } ?: item.resolvedRank}"
        else -> "track_live_banner_${item.resolvedLiveId}"
    }

    private fun startBannerAutoScroll() {
        // A pending step is always cleared first, so at most one step is queued; a new one is
        // scheduled only with a header, two or more banners and an attached view.
        bannerAutoScrollHandler.removeCallbacks(bannerAutoScrollRunnable)
        if (headerBinding?.vpTopBanner == null || bannerItems.size <= 1 || view == null || !isAdded) {
            return
        }
        bannerAutoScrollHandler.postDelayed(bannerAutoScrollRunnable, BANNER_AUTO_SCROLL_INTERVAL_MS)
    }

    private fun stopBannerAutoScroll() {
        bannerAutoScrollHandler.removeCallbacks(bannerAutoScrollRunnable)
    }

    private fun applyClassMapping(data: List<LiveClassItem>) {
        // Football comes from list index 0 and basketball from index 1; a shorter list leaves the
        // missing id at 0.
        val football = data.getOrNull(TAB_FOOTBALL - 1)
        val basketball = data.getOrNull(TAB_BASKETBALL - 1)
        firstClassId = football?.id ?: 0
        secondClassId = basketball?.id ?: 0
        // A sport tab reloads from page one as soon as its id is known, allowing cache.
        if (currentTab == TAB_FOOTBALL || currentTab == TAB_BASKETBALL) {
            refreshCurrentTabFromStart(cache = true)
        }
        // Prefetch runs on every tab except the all tab.
        if (currentTab != TAB_ALL) {
            prefetchCategoryLiveLists()
        }
    }

    private fun prefetchCategoryLiveLists() {
        // Warms the first page for each known sport class with the scene requestRecScene would use
        // for it, so class 12 is prefetched with live_class_12.
        listOf(firstClassId, secondClassId)
            .filter { it > 0 }
            .forEach { classId ->
                viewModel.prefetchLiveList(
                    type = classId,
                    page = 1,
                    pageSize = PAGE_SIZE,
                    matchKeyword = "live_class_$classId",
                )
            }
    }

    private fun requestRecScene(classId: Int = selectedClassId()): String {
        // The follow tab always sends a blank scene, whatever class id is passed.
        if (currentTab == TAB_FOLLOW) {
            return ""
        }
        // A positive id gives live_class_<id>, otherwise live_home; class 0 on the all tab gives
        // live_home.
        return if (classId > 0) "live_class_$classId" else "live_home"
    }

    private fun RecyclerView.safeBrvModels(): List<Any> {
        // A missing adapter, null model list or null entries become an empty list or are dropped.
        val brvAdapter = adapter as? BindingAdapter ?: return emptyList()
        return brvAdapter.models?.filterNotNull() ?: emptyList()
    }

    /**
     * Binds one card and rebuilds its exposure and click handling each time the view is reused.
     */
    private fun bindLiveCard(
        item: LiveCardItem,
        binding: KItemLiveCardBinding,
        rootView: View,
        position: Int,
    ) {
        // Reused views are reset so a card is never left part-way through a switch fade.
        resetCategoryAnimationTargets(listOf(rootView))
        binding.tvTitle.text = item.displayTitle()
        binding.tvAuthor.text = item.author
        binding.tvHot.text = item.hot
        binding.ivAvatar.loadImg(KUrlUtils.fullUrl(item.avatar), R.mipmap.ic_logo, true)
        // With the subscription hub on, covers always load with a placeholder; otherwise a blank
        // cover gets a gradient chosen by position.
        if (resources.getBoolean(R.bool.live_subscription_hub_enabled)) {
            binding.ivCover.loadImg(
                KUrlUtils.fullUrl(item.cover),
                R.drawable.live_card_cover_placeholder,
                fitCenter = false,
            )
        } else if (item.cover.isNotBlank()) {
            binding.ivCover.loadImg(KUrlUtils.fullUrl(item.cover))
        } else {
            // Disposing cancels any image request from an earlier bind so it cannot replace the
            // gradient.
            binding.ivCover.dispose()
            binding.ivCover.setImageDrawable(null)
            val colors = coverColors[position.coerceAtLeast(0) % coverColors.size]
            binding.ivCover.background = GradientDrawable(
                GradientDrawable.Orientation.BL_TR,
                colors,
            ).apply {
                cornerRadius = 14f * binding.root.resources.displayMetrics.density
            }
        }
        // A rank of zero or below falls back to position + 1, and the copy carries it into
        // tracking.
        val resolvedRank = item.recRank.takeIf { it > 0 } ?: (position + 1)
        val resolvedItem = item.copy(recRank = resolvedRank)
        // Scene falls back to the request scene and then to live_list, which is what the follow
        // tab ends up with.
        val recommendScene = item.recScene.ifBlank { requestRecScene().ifBlank { "live_list" } }
        // Scene live_home with rank 3 gives live_home_rank_3, which also becomes the source
        // position passed to the detail screen.
        val campaignId = "${recommendScene}_rank_$resolvedRank"
        val trackProps = liveRecommendTrackProps(
            PAGE_NAME,
            recommendScene,
            campaignId,
            resolvedItem,
        )
        val onExposure: () -> Unit = {
            TrackReporter.enqueueEventWithDefaults("live_room_exposure", trackProps)
        }
        // Report exposure once the card is attached and at least half visible.
        liveCardExposureListeners.remove(rootView)?.let { (oldAttachListener, oldPreDrawListener) ->
            rootView.removeOnAttachStateChangeListener(oldAttachListener)
            oldPreDrawListener?.let { rootView.viewTreeObserver.removeOnPreDrawListener(it) }
        }
        // Detached views wait for attach; attached views report at once when already half visible,
        // otherwise a pre-draw listener is left to check and is removed if the view detaches.
        if (!rootView.isAttachedToWindow) {
            val attachListener = ExposureAttachListener(0.5f, onExposure)
            rootView.addOnAttachStateChangeListener(attachListener)
            // Stored so the next bind of this view removes it.
            liveCardExposureListeners[rootView] = attachListener to null
        } else if (!rootView.trackExposureIfVisible(0.5f, onExposure)) {
            val preDrawListener = ExposurePreDrawListener(rootView, 0.5f, onExposure)
            rootView.viewTreeObserver.addOnPreDrawListener(preDrawListener)
            val detachListener = object : View.OnAttachStateChangeListener {
                override fun onViewAttachedToWindow(v: View) = Unit

                override fun onViewDetachedFromWindow(v: View) {
                    v.viewTreeObserver.removeOnPreDrawListener(preDrawListener)
                }
            }
            rootView.addOnAttachStateChangeListener(detachListener)
            liveCardExposureListeners[rootView] = detachListener to preDrawListener
        }
        // Each click reports the card with the same properties used for exposure before opening
        // the live room.
        rootView.click {
            TrackReporter.trackLiveRoomClick(trackProps)
            KLiveDetailActivity.start(
                context = requireContext(),
                liveId = item.id,
                title = item.title,
                recRequestId = item.requestId,
                recScene = recommendScene,
                recRank = resolvedRank,
                algorithmVersion = item.algorithmVersion,
                sourcePage = PAGE_NAME,
                sourcePosition = campaignId,
            )
        }
    }

    private fun distinctByLiveIdentity(data: List<LiveItem>): List<LiveItem> {
        // Keeps the first item for each identity key and preserves order; lists of one or none are
        // returned as they are.
        if (data.size <= 1) return data
        val seen = mutableSetOf<String>()
        return data.filter { item -> seen.add(liveIdentityKey(item)) }
    }

    private fun sortRecommendList(data: List<LiveItem>): List<LiveItem> {
        // Descending by rankScore, with ties broken by viewers and then by follower count.
        return data.sortedWith(
            compareByDescending<LiveItem> { rankScore(it) }
                .thenByDescending { it.viewers }
                .thenByDescending { it.displayFollowersCount },
        )
    }

    /**
     * Adds scaled weights: a followed live NBA room with 2,000 viewers and 300 followers scores
     * 10,000,000,000 + 1,200,000,000 + 2,000,000 + 3,000 + 500,000 = 11,202,503,000.
     */
    private fun rankScore(item: LiveItem): Long {
        val liveWeight = if (item.isLive) 10_000_000_000L else 0L
        val leagueWeight = leaguePriority(item) * 10_000_000L
        val viewersWeight = item.viewers.coerceAtLeast(0) * 1_000L
        val followersWeight = item.displayFollowersCount.coerceAtLeast(0L) * 10L
        val followWeight = if (item.isFollow) 500_000L else 0L
        return liveWeight + leagueWeight + viewersWeight + followersWeight + followWeight
    }

    private fun leaguePriority(item: LiveItem): Int {
        // Searches competition, league and title together after lower-casing, returning the first
        // match in the fixed order, so text containing both nba and cba gets 120.
        val text = "${item.competitionName} ${item.leagueName} ${item.title}".lowercase(Locale.ROOT)
        return when {
            "nba" in text -> 120
            "cba" in text -> 110
            "英超" in text -> 100
            "欧冠" in text -> 95
            "西甲" in text -> 90
            "意甲" in text -> 85
            "德甲" in text -> 80
            else -> 0
        }
    }

    private fun liveIdentityKey(item: LiveItem): String {
        // Uses the strongest identity available: room id, then chat room, then anchor uid, then
        // title with start time; items with none of these fall back to their hash code.
        return when {
            item.id > 0 -> "id:${item.id}"
            !item.chatroomId.isNullOrBlank() -> "room:${item.chatroomId}"
            item.uid > 0 -> "uid:${item.uid}"
            !item.title.isNullOrBlank() -> "title:${item.title}:${item.startTime}"
            else -> "empty:${item.hashCode()}"
        }
    }

    private fun liveIdentityKey(item: LiveCardItem): String {
        // Same order as the LiveItem key, but the title key carries no start time, so cards
        // without ids match by title alone.
        return when {
            item.id > 0 -> "id:${item.id}"
            item.chatroomId.isNotBlank() -> "room:${item.chatroomId}"
            item.anchorUid > 0 -> "uid:${item.anchorUid}"
            item.title.isNotBlank() -> "title:${item.title}"
            else -> "empty:${item.hashCode()}"
        }
    }

    private fun shouldShowTopModules(): Boolean {
        // True on the all tab, or on every tab when modules persist.
        return currentTab == TAB_ALL || shouldPersistTopModules()
    }

    /**
     * Vertical reservations always imply persistent top modules.
     */
    private fun shouldPersistTopModules(): Boolean = resources.getBoolean(R.bool.live_reservation_vertical) ||
        resources.getBoolean(R.bool.live_top_modules_persist_across_categories)

    private fun filterLiveCardModelsForRender(
        cardList: List<LiveCardItem>,
        isFirstPage: Boolean,
    ): List<LiveCardItem> {
        // First pages and empty lists pass through unchanged; later pages drop cards whose
        // identity is already in the grid, so a room already shown is not added again.
        if (isFirstPage || cardList.isEmpty()) {
            return cardList
        }
        val currentBinding = bindingOrNull() ?: return cardList
        val existingKeys = currentBinding.rvLive
            .safeBrvModels()
            .filterIsInstance<LiveCardItem>()
            .map { liveIdentityKey(it) }
            .toSet()
        if (existingKeys.isEmpty()) {
            return cardList
        }
        return cardList.filterNot { liveIdentityKey(it) in existingKeys }
    }

    private fun ensureBannerLoopPosition(binding: KItemAnchorLiveHeaderBinding, previousRealIndex: Int) {
        // With one banner or none the pager sits at index 0 and the ready flag stays false.
        if (bannerItems.size <= 1) {
            bannerLoopPositionReady = false
            if (binding.vpTopBanner.currentItem != 0) {
                binding.vpTopBanner.setCurrentItem(0, false)
            }
            return
        }
        // An already placed position, ready and at least one full cycle from zero, is kept;
        // otherwise the pager jumps near the middle of the range at previousRealIndex.
        if (bannerLoopPositionReady && binding.vpTopBanner.currentItem >= bannerItems.size) {
            return
        }
        binding.vpTopBanner.setCurrentItem(bannerLoopStartPosition(previousRealIndex), false)
        bannerLoopPositionReady = true
    }

    /**
     * Jumps back near the centre, without animation and on the same real banner, when the index is
     * within four cycles of either end; with 3 banners an index of 12 or below triggers it.
     */
    private fun recenterBannerPagerIfNeeded() {
        val currentBinding = headerBinding ?: return
        if (bannerItems.size <= 1) return
        val current = currentBinding.vpTopBanner.currentItem
        val edgeThreshold = bannerItems.size * 4
        if (current > edgeThreshold && current < Int.MAX_VALUE - edgeThreshold) return
        currentBinding.vpTopBanner.setCurrentItem(bannerLoopStartPosition(bannerRealIndex(current)), false)
    }

    private fun currentBannerRealIndex(): Int = bannerRealIndex(headerBinding?.vpTopBanner?.currentItem ?: 0)

    // Starts near the middle of the int range so the banner can loop in both directions.
    private fun bannerLoopStartPosition(realIndex: Int): Int {
        return if (bannerItems.size <= 1) {
            realIndex.coerceIn(0, (bannerItems.size - 1).coerceAtLeast(0))
        } else {
            // The centre is rounded down to a multiple of the size so it maps to real index 0:
            // with 4 banners, 1,073,741,823 minus its remainder 3 gives 1,073,741,820, and real
            // index 2 starts at 1,073,741,822.
            val center = (Int.MAX_VALUE / 2) - ((Int.MAX_VALUE / 2) % bannerItems.size)
            center + realIndex.coerceIn(0, bannerItems.size - 1)
        }
    }

    private fun bannerRealIndex(position: Int): Int {
        val size = bannerItems.size
        if (size <= 0) return 0
        // Non-negative modulo, so -1 with 4 banners gives 3; with no banners every index maps to
        // 0.
        return ((position % size) + size) % size
    }

    companion object {
        /**
         * Bundle key for the starting tab, read once in initView.
         */
        const val ARG_TAB = "arg_tab"

        const val TAB_ALL = 0

        const val TAB_FOOTBALL = 1

        const val TAB_BASKETBALL = 2

        const val TAB_FOLLOW = 3

        /**
         * Page size for the all and sport tabs.
         */
        const val PAGE_SIZE = 10

        /**
         * Page size for the follow tab, whose pages are filtered to followed anchors after
         * loading.
         */
        const val FOLLOW_PAGE_SIZE = 50

        const val LIVE_LIST_VIEW_CACHE_SIZE = 8

        const val RESERVATION_VIEW_CACHE_SIZE = 4

        const val VERTICAL_RESERVATION_PAGE_SIZE = 3

        /**
         * Delay between automatic banner advances.
         */
        const val BANNER_AUTO_SCROLL_INTERVAL_MS = 3_500L

        const val CUSTOM_ACTION_FEEDBACK = "feedback"

        const val CUSTOM_ACTION_SHARE = "share"

        /**
         * Reported as the page name in tracking and as the source page for detail screens.
         */
        const val PAGE_NAME = "AnchorLiveFragment"

        const val CATEGORY_SWITCH_FADE_DURATION_MS = 160L

        const val CATEGORY_SWITCH_WAIT_TIMEOUT_MS = 2500L

        const val CATEGORY_SWIPE_SWITCH_THRESHOLD_DP = 72

        const val CATEGORY_SWIPE_CANCEL_CLICK_THRESHOLD_DP = 18

        const val TOP_CATEGORY_HEADER_GAP_DP = 8

        /**
         * Clamps the tab before storing it, and initView clamps it again on read.
         */
        fun newInstance(tab: Int): KAnchorLiveCategoryFragment = KAnchorLiveCategoryFragment().apply {
            arguments = Bundle().apply {
                putInt(ARG_TAB, tab.coerceIn(TAB_ALL, TAB_FOLLOW))
            }
        }
    }
}
