/*
 * Shows either the signed-in user's own profile, when the target id is missing or matches the
 * cached user, or another user's profile loaded through KMineViewModel. initView wires the clicks,
 * tab rows, pager and scroll effects, then starts the fetches, and onResume repeats them. The
 * observers in initObserve store results in the activity's fields (remoteProfile, profileLives,
 * profileSchedules, hasAnchorLiveRecord, profileFollowOverride) and re-render. Rendering reads
 * those fields, with UserCache and the intent extras as fallbacks. An inline tab row and a sticky
 * copy are kept in sync, and the sticky copy appears once the inline row scrolls under the title
 * bar. Whether the schedule section shows depends on channel config, a resource flag and whether
 * the profile is the user's own.
 */
package com.cynoza.qkyz.screen.mine

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.cynoza.qkyz.R
import com.cynoza.qkyz.binding.KActivityUserProfileBinding
import com.cynoza.qkyz.binding.KItemUserProfileTabBinding
import com.cynoza.qkyz.binding.KLayoutAnchorProfileStateBinding
import com.cynoza.qkyz.foundation.base.KShyBaseActivity
import com.cynoza.qkyz.foundation.event.KFlowEvent
import com.cynoza.qkyz.foundation.support.click
import com.cynoza.qkyz.foundation.support.gone
import com.cynoza.qkyz.foundation.support.startPage
import com.cynoza.qkyz.foundation.support.visible
import com.cynoza.qkyz.foundation.support.KStatusBarHelper
import com.cynoza.qkyz.presentation.KMineViewModel
import com.cynoza.qkyz.screen.login.KLoginActivity
import com.cynoza.qkyz.screen.mine.adapter.KProfilePageAdapter
import com.cynoza.qkyz.screen.mine.adapter.KProfileTabPage
import com.cynoza.qkyz.screen.mine.adapter.KProfileTabType
import com.cynoza.qkyz.screen.social.KChatActivity
import com.cynoza.qkyz.support.KProductAvatarProvider
import com.dorvetor.qyty.data.AnchorFollowChangedEvent
import com.dorvetor.qyty.data.AnchorLiveBrief
import com.dorvetor.qyty.data.AnchorProfileData
import com.dorvetor.qyty.data.AnchorProfileLoadState
import com.dorvetor.qyty.data.LiveReservationItem
import com.dorvetor.qyty.data.MessageFeatureStore
import com.dorvetor.qyty.data.TabItem
import com.dorvetor.tybase.cache.UserCache
import java.text.SimpleDateFormat
import java.util.Locale
import unnamed.ChannelConfig
import unnamed.ColorConverter
import unnamed.ResourceIds
import unnamed.needsLogin

class KUserProfileActivity : KShyBaseActivity<KMineViewModel, KActivityUserProfileBinding>() {

    /**
     * Holds at most one page, the schedule tab, and only when live features are allowed. Otherwise
     * the pager and both tab rows have no tabs. It is lazy so getString runs on first use, inside
     * initView, rather than at construction.
     */
    val profileTabs: List<KProfileTabPage> by lazy {
        buildList {
            if (ChannelConfig.canUseLiveFeatures()) {
                add(KProfileTabPage(KProfileTabType.SCHEDULE, TabItem(title = getString(R.string.live_schedule_title))))
            }
        }
    }
    /**
     * Only entries with isLive == 1 are kept here. The list is cleared when the schedule section
     * is hidden or the profile load fails.
     */
    var profileLives: List<AnchorLiveBrief> = emptyList()
    /**
     * Its size appears in the tab label when the tab's showCount is set.
     */
    var profileSchedules: List<LiveReservationItem> = emptyList()
    /**
     * Is 0 when the extra is absent. Zero or a negative value makes isMineProfile return true.
     */
    val targetUserId: Int by lazy {
        intent.getIntExtra(EXTRA_USER_ID, 0)
    }
    /**
     * Set only from an anchorProfile result whose uid matches targetUserId. It is null until
     * loaded and again after a failed load, and the follow button stays hidden while it is null.
     */
    var remoteProfile: AnchorProfileData? = null
    /**
     * True when anchorLives returned any entry, live or not, and it counts toward isAnchorProfile.
     */
    var hasAnchorLiveRecord: Boolean = false
    /**
     * Follow state from an AnchorFollowChangedEvent. When set, it wins over remoteProfile.isFollow
     * in isProfileFollowed.
     */
    var profileFollowOverride: Boolean? = null
    /**
     * Status bar height plus 44dp. It is the threshold for the sticky tab row and part of the
     * pager height sum.
     */
    var titleBarHeight: Int = 0
    /**
     * Assigned in setupTabsAndPager. The schedule observer and renderProfileLoadState use it
     * without an isInitialized check, so they depend on initView having run first.
     */
    lateinit var profilePageAdapter: KProfilePageAdapter
    lateinit var profileStateBinding: KLayoutAnchorProfileStateBinding
    /**
     * Order matters here: the state overlay is inflated before setupTabsAndPager and the render
     * and fetch calls that may show it. The first renderProfileActionButton runs before any
     * profile is known, so on another user's profile it hides both buttons until data arrives.
     */
    override fun initView(binding: KActivityUserProfileBinding) {
        val statusH = KStatusBarHelper.getStatusBarHeight(this)
        titleBarHeight = 44.dp + statusH
        binding.statusBarPlaceholder.layoutParams.height = statusH
        binding.statusBarPlaceholder2.layoutParams.height = statusH
        binding.ivBack.click { finish() }
        binding.tvEditProfile.click { handleProfileAction() }
        binding.ivPrivateChat.click { openPrivateChat() }
        renderProfileActionButton()
        // mutate() gives this view its own drawable state, so changing alpha here and in the
        // scroll listener does not change other users of the same drawable. Alpha starts at 0, a
        // fully transparent bar over the header image.
        binding.layoutTopBar.background.mutate().let { d ->
            d.alpha = 0
            binding.layoutTopBar.background = d
        }
        // White at scroll position 0, then blended toward the title colour as the page scrolls.
        binding.ivBack.setColorFilter(Color.WHITE)
        // Passing true adds the overlay as the last child of root, so it draws above the content.
        // Retry only re-requests the remote profile.
        profileStateBinding = KLayoutAnchorProfileStateBinding.inflate(layoutInflater, binding.root, true).also {
            it.tvRetry.click { fetchRemoteProfile() }
        }
        profileStateBinding.root.gone()
        // Raised above the overlay just added, so the back button stays reachable while loading or
        // failed.
        binding.layoutTopBar.bringToFront()
        setupTabsAndPager(binding)
        setupScrollCollapse(binding)
        renderUserInfo()
        // First round of fetches. onResume calls the same three again.
        fetchRemoteProfile()
        fetchProfileLives()
        fetchProfileSchedules()

        // Let the pager fill the screen below the title bar and the tab row.
        binding.vpContent.post {
            // Skipped when renderScheduleSectionVisibility has hidden the pager. Example: 2000px
            // screen, 60px status bar, density 3 gives titleBarHeight 192 and tabH 144, so the
            // pager is 1664px.
            if (binding.vpContent.visibility != View.VISIBLE) return@post
            val screenH = resources.displayMetrics.heightPixels
            val tabH = 48.dp
            binding.vpContent.layoutParams.height = screenH - titleBarHeight - tabH
            binding.vpContent.requestLayout()
        }
    }

    fun setupTabsAndPager(binding: KActivityUserProfileBinding) {
        // The adapter's callback forwards each reservation toggle to the view model with the
        // reserved flag and the item.
        profilePageAdapter = KProfilePageAdapter(profileTabs) { item, reserved ->
            viewModel.syncScheduleReservation(reserved, item)
        }
        binding.vpContent.adapter = profilePageAdapter
        binding.vpContent.offscreenPageLimit = 1
        // The inline row gets its tabs from the pager pages. The sticky row is filled by hand with
        // matching custom views and is not attached to the pager.
        TabLayoutMediator(binding.tabLayout, binding.vpContent) { tab, position ->
            tab.customView = createTabView(position)
        }.attach()
        for (i in profileTabs.indices) {
            binding.stickyTabLayout.addTab(binding.stickyTabLayout.newTab().apply {
                customView = createTabView(i)
            })
        }
        // Mirrors the inline selection onto the sticky row. The position check stops the two
        // listeners from re-selecting each other without end.
        binding.tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                if (binding.stickyTabLayout.selectedTabPosition != tab.position) {
                    binding.stickyTabLayout.getTabAt(tab.position)?.select()
                }
                updateTabColors(tab.position)
            }
            override fun onTabUnselected(tab: TabLayout.Tab) {}
            override fun onTabReselected(tab: TabLayout.Tab) {}
        })
        // A sticky tap moves the pager, the mediator then selects the inline tab, and the first
        // listener runs again. The equality guards end that cycle.
        binding.stickyTabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                if (binding.vpContent.currentItem != tab.position) {
                    binding.vpContent.setCurrentItem(tab.position, true)
                }
                updateStickyTabColors(tab.position)
            }
            override fun onTabUnselected(tab: TabLayout.Tab) {}
            override fun onTabReselected(tab: TabLayout.Tab) {}
        })
        // Sets the initial colours. With no tabs both loops do nothing.
        updateTabColors(0)
        updateStickyTabColors(0)
    }

    fun tabTitle(position: Int): String = profileTabs[position].item.title

    /**
     * Example: title "Schedule" with showCount and 3 loaded schedules gives "Schedule(3)".
     */
    fun tabLabel(position: Int): String {
        val tab = profileTabs[position]
        return if (tab.item.showCount) "${tabTitle(position)}(${profileSchedules.size})" else tabTitle(position)
    }

    fun createTabView(position: Int): View {
        val view = KItemUserProfileTabBinding.inflate(layoutInflater)
        view.tvTabTitle.text = tabLabel(position)
        return view.root
    }

    /**
     * The selected tab gets the highlight colour and a visible indicator. The others use INVISIBLE
     * rather than GONE, so every tab keeps its indicator's space.
     */
    fun updateTabColors(selectedPosition: Int) {
        val selectedColor = ContextCompat.getColor(this, R.color.mine_profile_meta_number)
        val normalColor = ContextCompat.getColor(this, ResourceIds.Color2.text_secondary)
        for (i in 0 until binding.tabLayout.tabCount) {
            val isSelected = i == selectedPosition
            val tabBinding = tabBinding(binding.tabLayout, i)
            if (tabBinding != null) {
                tabBinding.tvTabTitle.setTextColor(if (isSelected) selectedColor else normalColor)
                tabBinding.viewTabIndicator.visibility = if (isSelected) View.VISIBLE else View.INVISIBLE
            }
        }
    }

    /**
     * Same rule as updateTabColors, applied to the sticky row, which the mediator does not manage.
     */
    fun updateStickyTabColors(selectedPosition: Int) {
        val selectedColor = ContextCompat.getColor(this, R.color.mine_profile_meta_number)
        val normalColor = ContextCompat.getColor(this, ResourceIds.Color2.text_secondary)
        for (i in 0 until binding.stickyTabLayout.tabCount) {
            val isSelected = i == selectedPosition
            val tabBinding = tabBinding(binding.stickyTabLayout, i)
            if (tabBinding != null) {
                tabBinding.tvTabTitle.setTextColor(if (isSelected) selectedColor else normalColor)
                tabBinding.viewTabIndicator.visibility = if (isSelected) View.VISIBLE else View.INVISIBLE
            }
        }
    }

    /**
     * Returns null when the tab or its custom view is missing, or when bind throws because the
     * view is not the tab item layout. Callers then skip that tab.
     */
    fun tabBinding(tabLayout: TabLayout, position: Int): com.cynoza.qkyz.binding.KItemUserProfileTabBinding? {
        val customView = tabLayout.getTabAt(position)?.customView ?: return null
        return try {
            com.cynoza.qkyz.binding.KItemUserProfileTabBinding.bind(customView)
        } catch (_: Throwable) {
            null
        }
    }

    /**
     * Rewrites labels in place after the schedule count changes, then reapplies colours.
     * selectedTabPosition is -1 when nothing is selected, which is coerced to 0.
     */
    fun updateTabLabels() {
        for (i in 0 until binding.tabLayout.tabCount) {
            tabBinding(binding.tabLayout, i)?.tvTabTitle?.text = tabLabel(i)
        }
        for (i in 0 until binding.stickyTabLayout.tabCount) {
            tabBinding(binding.stickyTabLayout, i)?.tvTabTitle?.text = tabLabel(i)
        }
        val selected = binding.tabLayout.selectedTabPosition.coerceAtLeast(0)
        updateTabColors(selected)
        updateStickyTabColors(selected)
    }

    /**
     * Read fresh on every access from the resource flag and MessageFeatureStore, so it is not
     * cached.
     */
    private val isPrivateMessageEntryEnabled: Boolean
        get() = MessageFeatureStore.isCoupledEntryEnabled(
            resources.getBoolean(R.bool.social_entries_follow_message_tab)
        )

    private fun openPrivateChat() {
        val user = remoteProfile ?: return
        // Chat needs a loaded profile, the entry enabled, an anchor profile, not the user's own,
        // and a positive id. Login is checked last.
        if (!isPrivateMessageEntryEnabled || !isAnchorProfile() || user.isSelf == 1 || targetUserId <= 0) return
        if (UserCache.needsLogin()) {
            KLoginActivity.start(this)
            return
        }
        KChatActivity.start(this, targetUserId.toLong(), currentProfileName(), currentProfileAvatar())
    }

    /**
     * The own profile uses the cached user. Other profiles fall back from the remote nickname to
     * the intent extra, then to the default string.
     */
    fun currentProfileName(): String {
        return if (isMineProfile()) {
            UserCache.getInstance().user?.nickname.orEmpty().ifBlank { getString(R.string.mine_profile_default_name) }
        } else {
            remoteProfile?.nickname.orEmpty().ifBlank { intent.getStringExtra(EXTRA_USER_NAME).orEmpty() }
                .ifBlank { getString(R.string.mine_profile_default_name) }
        }
    }

    /**
     * Has no default string, so the result can be empty.
     */
    fun currentProfileAvatar(): String {
        return if (isMineProfile()) {
            UserCache.getInstance().user?.avatarImg.orEmpty()
        } else {
            remoteProfile?.avatarImg.orEmpty().ifBlank { intent.getStringExtra(EXTRA_USER_AVATAR).orEmpty() }
        }
    }

    fun handleProfileAction() {
        if (isMineProfile()) {
            startPage(KProfileEditActivity::class.java)
        } else {
            toggleProfileFollow()
        }
    }

    /**
     * The own profile shows an edit button. Other profiles show a follow button only after
     * remoteProfile has loaded and is not self, and the chat icon only for anchors with the entry
     * enabled.
     */
    fun renderProfileActionButton() {
        if (isMineProfile()) {
            binding.tvEditProfile.visible()
            binding.ivPrivateChat.gone()
            binding.tvEditProfile.text = getString(R.string.mine_profile_edit_profile)
            binding.tvEditProfile.setTextColor(ContextCompat.getColor(this, ResourceIds.Color2.mine_title))
            binding.tvEditProfile.setBackgroundResource(R.drawable.bg_follow_btn_followed)
            return
        }

        // The self check repeats on remoteProfile because a positive target id can still be the
        // signed-in user when the cache lacks an id.
        val shouldShowFollowButton = targetUserId > 0 && remoteProfile != null && remoteProfile?.isSelf != 1
        if (shouldShowFollowButton) {
            val followed = isProfileFollowed()
            binding.tvEditProfile.visible()
            binding.tvEditProfile.text = getString(if (followed) R.string.live_follow_added else R.string.live_follow_add)
            binding.tvEditProfile.setTextColor(
                ContextCompat.getColor(
                    this,
                    if (followed) ResourceIds.Color2.match_text_secondary else ResourceIds.Color2.white,
                )
            )
            binding.tvEditProfile.setBackgroundResource(
                if (followed) R.drawable.bg_follow_btn_followed else R.drawable.bg_follow_btn_unfollowed,
            )
            if (isAnchorProfile() && isPrivateMessageEntryEnabled) {
                binding.ivPrivateChat.visible()
            } else {
                binding.ivPrivateChat.gone()
            }
        } else {
            binding.tvEditProfile.gone()
            binding.ivPrivateChat.gone()
        }
    }

    /**
     * Example with transitionH 150dp: at 75dp of scroll the fraction is 0.5, giving background
     * alpha 127 and title alpha 0. At 150dp or beyond the fraction is 1, giving alpha 255 and a
     * fully shown title. coerceAtLeast(1) prevents division by zero.
     */
    fun setupScrollCollapse(binding: KActivityUserProfileBinding) {
        val titleTextColor = ContextCompat.getColor(this, ResourceIds.Color2.mine_title)
        val transitionH = 150.dp
        binding.nestedScroll.setOnScrollChangeListener { _, _, scrollY, _, _ ->
            val fraction = (scrollY.toFloat() / transitionH.coerceAtLeast(1)).coerceIn(0f, 1f)
            binding.layoutTopBar.background.alpha = (fraction * 255).toInt()
            binding.tvCollapsedTitle.alpha = ((fraction - 0.5f) / 0.5f).coerceIn(0f, 1f)
            binding.ivBack.setColorFilter(ColorConverter.blend(fraction, Color.WHITE, titleTextColor))
            // The inline row's top minus the scroll offset gives its current position. The sticky
            // copy shows once that reaches titleBarHeight, and only while both the row and the
            // scroll view are visible.
            val tabTop = binding.tabLayout.top - scrollY
            val shouldStick = binding.tabLayout.isVisible &&
                    binding.nestedScroll.isVisible &&
                    tabTop <= titleBarHeight
            binding.layoutStickyTab.isVisible = shouldStick
        }
    }

    override fun onResume() {
        super.onResume()
        // Only the own profile reloads account data. Other profiles rely on fetchRemoteProfile
        // below.
        if (isMineProfile()) {
            viewModel.fetchUserInfo(false)
        }
        renderUserInfo()
        fetchRemoteProfile()
        fetchProfileLives()
        fetchProfileSchedules()
    }

    override fun initObserve() {
        // Ignored on the own profile. For this target it stores the override and also patches a
        // copy of remoteProfile, so both sources agree.
        KFlowEvent.observe(this, AnchorFollowChangedEvent::class.java) { event ->
            if (!isMineProfile() && event.anchorUid == targetUserId) {
                profileFollowOverride = event.followed
                remoteProfile = remoteProfile?.copy(isFollow = if (event.followed) 1 else 0)
                renderProfileActionButton()
            }
        }

        // The emitted value is not used; rendering re-reads UserCache.
        viewModel.userInfo.observe(this) { userInfo ->
            if (isMineProfile()) {
                renderUserInfo()
                fetchProfileLives()
                fetchProfileSchedules()
            }
        }

        // hasAnchorLiveRecord uses the unfiltered list, while profileLives keeps only live
        // entries. The button is re-rendered because isAnchorProfile may have changed.
        viewModel.anchorLives.observe(this) { lives ->
            val allLives = lives.orEmpty()
            hasAnchorLiveRecord = allLives.isNotEmpty()
            profileLives = allLives.filter { it.isLive == 1 }
            renderProfileActionButton()
        }
        // Results are dropped when the section should be hidden. This observer then refreshes the
        // adapter and the count in the tab labels.
        viewModel.anchorSchedule.observe(this) { schedules ->
            profileSchedules = if (shouldShowScheduleSection()) schedules.orEmpty() else emptyList()
            renderScheduleSectionVisibility()
            profilePageAdapter.updateSchedules(profileSchedules)
            updateTabLabels()
        }
        // The uid check ignores responses for other users. Schedules are fetched again because
        // shouldShowScheduleSection reads remoteProfile.isSelf.
        viewModel.anchorProfile.observe(this) { profile ->
            if (!isMineProfile() && profile?.uid == targetUserId.toLong()) {
                remoteProfile = profile
                renderUserInfo()
                fetchProfileSchedules()
            }
        }
        viewModel.anchorProfileLoadState.observe(this) { state ->
            if (!isMineProfile() && state.uid == targetUserId.toLong()) {
                renderProfileLoadState(state)
            }
        }
    }

    /**
     * The overlay covers loading, failed, and not-yet-loaded states. The content is made
     * INVISIBLE, not GONE, so it keeps its layout. On success the scroll and top bar are reset to
     * their unscrolled look.
     */
    fun renderProfileLoadState(state: AnchorProfileLoadState) {
        val unavailable = if (state.loading || state.failed || remoteProfile == null) {
            true
        } else {
            false
        }
        profileStateBinding.root.isVisible = unavailable
        binding.nestedScroll.isInvisible = unavailable
        if (unavailable) {
            binding.layoutStickyTab.gone()
            binding.tvCollapsedTitle.text = ""
            binding.ivBack.setColorFilter(ContextCompat.getColor(this, ResourceIds.Color2.mine_title))
            // Loading takes priority. Otherwise the unavailable flag selects its message, and
            // every other case shows the failure text. Retry is hidden only while loading.
            profileStateBinding.tvProfileState.setText(
                when {
                    state.loading -> R.string.anchor_profile_loading
                    state.unavailable -> R.string.anchor_profile_unavailable
                    else -> R.string.anchor_profile_failed
                }
            )
            profileStateBinding.tvRetry.isVisible = !state.loading
        } else {
            binding.nestedScroll.scrollTo(0, 0)
            binding.layoutTopBar.background.alpha = 0
            binding.ivBack.setColorFilter(Color.WHITE)
        }
        // Runs after the overlay decision, so the cleared fields affect later renders. A failed
        // state has already shown the overlay.
        if (state.failed) {
            remoteProfile = null
            profileLives = emptyList()
            profileSchedules = emptyList()
            hasAnchorLiveRecord = false
            profilePageAdapter.updateSchedules(emptyList())
        }
    }

    fun renderScheduleSectionVisibility() {
        // When profile_show_own_schedule is true, this method leaves the tabs and pager visibility
        // unchanged.
        if (!resources.getBoolean(R.bool.profile_show_own_schedule)) {
            val visibility = if (shouldShowScheduleSection()) View.VISIBLE else View.GONE
            binding.tabLayout.visibility = visibility
            binding.stickyTabLayout.visibility = visibility
            binding.vpContent.visibility = visibility
            if (visibility == View.GONE) {
                binding.layoutStickyTab.gone()
            }
        }
    }

    fun shouldShowScheduleSection(): Boolean {
        // The third argument is true for the own profile, by id or by the server's isSelf flag.
        return KProfileScheduleVisibilityKt.shouldShowProfileSchedule(
            ChannelConfig.canUseLiveFeatures(),
            resources.getBoolean(R.bool.profile_show_own_schedule),
            isMineProfile() || remoteProfile?.isSelf == 1
        )
    }

    fun isMineProfile(): Boolean {
        val currentUserId = UserCache.getInstance().user?.id ?: 0
        // A missing cached user gives id 0, which never matches a positive target, so that profile
        // counts as another user's.
        return targetUserId <= 0 || (currentUserId > 0 && targetUserId == currentUserId)
    }

    fun isAnchorProfile(): Boolean {
        // Any one of the three signals is enough, including a past live record with no anchor
        // flag.
        return remoteProfile?.isAnchor == 1 || remoteProfile?.fanGroup != null || hasAnchorLiveRecord
    }

    fun fetchRemoteProfile() {
        // The own profile is refreshed through fetchUserInfo in onResume instead.
        if (!isMineProfile() && targetUserId > 0) {
            viewModel.fetchAnchorProfile(targetUserId.toLong(), false)
        }
    }

    fun fetchProfileLives() {
        if (!shouldShowScheduleSection()) {
            profileLives = emptyList()
            hasAnchorLiveRecord = false
            return
        }
        // A target id of 0 falls back to the signed-in user's id. If both are missing, nothing is
        // requested.
        val actualTargetId = if (targetUserId > 0) {
            targetUserId
        } else {
            UserCache.getInstance().user?.id ?: 0
        }
        if (actualTargetId <= 0) {
            profileLives = emptyList()
            return
        }
        viewModel.fetchAnchorLives(actualTargetId.toLong())
    }

    fun fetchProfileSchedules() {
        if (!shouldShowScheduleSection()) {
            profileSchedules = emptyList()
            // Also called from initView, hence the isInitialized guard before touching the adapter
            // and labels.
            if (::profilePageAdapter.isInitialized) {
                profilePageAdapter.updateSchedules(profileSchedules)
                updateTabLabels()
            }
            return
        }
        val actualTargetId = if (targetUserId > 0) {
            targetUserId
        } else {
            UserCache.getInstance().user?.id ?: 0
        }
        if (actualTargetId <= 0) {
            profileSchedules = emptyList()
            if (::profilePageAdapter.isInitialized) {
                profilePageAdapter.updateSchedules(profileSchedules)
                updateTabLabels()
            }
            return
        }
        // The current display name is sent along with the id.
        viewModel.fetchAnchorSchedule(actualTargetId.toLong(), currentProfileName())
    }

    fun isProfileFollowed(): Boolean {
        profileFollowOverride?.let { return it }
        return remoteProfile?.isFollow == 1
    }

    fun toggleProfileFollow() {
        val anchorUid = targetUserId.toLong()
        // Refuses non-positive ids and the user's own profile. Login is checked before any
        // request.
        if (anchorUid <= 0 || remoteProfile?.isSelf == 1) return
        if (UserCache.needsLogin()) {
            KLoginActivity.start(this)
            return
        }

        // The direction follows the current state, including an event override. The new state
        // comes back through the follow event or the profile observer.
        if (isProfileFollowed()) {
            viewModel.unfollowAnchorAndRefresh(anchorUid)
        } else {
            viewModel.followAnchorAndRefresh(anchorUid)
        }
    }

    fun renderUserInfo() {
        // Runs first for both branches, because the section's visibility depends on whose profile
        // this is.
        renderScheduleSectionVisibility()
        binding.tvMeta.visible()
        if (!isMineProfile()) {
            renderOtherUserInfo()
            return
        }

        renderProfileActionButton()
        val user = UserCache.getInstance().user
        val userName = user?.nickname.orEmpty().ifBlank { getString(R.string.mine_profile_default_name) }
        binding.tvName.text = userName
        binding.tvCollapsedTitle.text = userName
        val desc = user?.intro.orEmpty().ifBlank { getString(R.string.mine_profile_default_desc) }
        binding.tvDesc.text = desc
        // Missing or non-positive levels display as 1.
        binding.tvLevel.setLevel((user?.level ?: 1).coerceAtLeast(1))
        binding.tvMeta.text = buildMetaText(
            followCount = user?.followsCount ?: 0,
            fansCount = user?.fansCount ?: 0,
            joinDays = calculateJoinDays(user?.createTime)
        )
        KProductAvatarProvider.loadUserAvatar(
            binding.ivAvatar,
            url = user?.avatarImg.orEmpty(),
            userId = user?.id ?: 0,
            name = user?.nickname.orEmpty().ifBlank { user?.phone.orEmpty() }
        )
        binding.ivHeaderBg.setImageResource(R.mipmap.ic_profile_top)
    }

    fun renderOtherUserInfo() {
        val profile = remoteProfile
        val userName = profile?.nickname.orEmpty()
            .ifBlank { intent.getStringExtra(EXTRA_USER_NAME).orEmpty() }
            .ifBlank { getString(R.string.mine_profile_default_name) }
        // The remote value is preferred, then the extras. The default description is applied only
        // when displayed.
        val desc = profile?.intro.orEmpty()
            .ifBlank { intent.getStringExtra(EXTRA_USER_DESC).orEmpty() }
        val avatarUrl = profile?.avatarImg.orEmpty()
            .ifBlank { intent.getStringExtra(EXTRA_USER_AVATAR).orEmpty() }

        binding.tvName.text = userName
        binding.tvCollapsedTitle.text = userName
        binding.tvDesc.text = desc.ifBlank { getString(R.string.mine_profile_default_desc) }
        binding.tvLevel.setLevel((profile?.level ?: 1).coerceAtLeast(1))
        binding.tvMeta.visible()
        binding.tvMeta.text = buildMetaText(
            followCount = profile?.followsCount ?: 0,
            fansCount = profile?.fansCount ?: 0,
            joinDays = calculateJoinDays(profile?.createTime)
        )
        KProductAvatarProvider.loadUserAvatar(
            binding.ivAvatar,
            url = avatarUrl,
            userId = profile?.uid?.toInt() ?: 0,
            name = userName,
        )
        binding.ivHeaderBg.setImageResource(R.mipmap.ic_profile_top)
        renderProfileActionButton()
    }

    // Days since registration, counting the first day; at least 1.
    fun calculateJoinDays(createTime: String?): Long {
        val createTimeMillis = parseCreateTimeMillis(createTime)
        if (createTimeMillis != null) {
            // Future times clamp to 0. Example: created 36 hours ago gives 129_600_000 /
            // 86_400_000 = 1, plus 1 = 2 days.
            val diff = (System.currentTimeMillis() - createTimeMillis).coerceAtLeast(0)
            return (diff / 86_400_000L + 1L).coerceAtLeast(1L)
        }
        // Unparseable or missing times also report 1.
        return 1
    }

    // Accepts an epoch timestamp (seconds or milliseconds) or one of the date formats below.
    fun parseCreateTimeMillis(createTime: String?): Long? {
        val value = createTime?.trim().orEmpty()
        if (value.isBlank()) {
            return null
        }
        // Numbers above 1_000_000_000_000 are taken as milliseconds, all others as seconds. For
        // example 1_234_567_890 becomes 1_234_567_890_000.
        value.toLongOrNull()?.let { number ->
            return if (number > 1_000_000_000_000L) number else number * 1000L
        }
        // Patterns are tried longest first, so a full timestamp is not cut down to its date by the
        // date-only pattern. Non-lenient parsing rejects out-of-range fields, and runCatching
        // turns any parse error into a try with the next pattern.
        for (pattern in listOf("yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd")) {
            val text = value.take(pattern.length)
            val millis = runCatching {
                SimpleDateFormat(pattern, Locale.CHINA).apply { isLenient = false }.parse(text)?.time
            }.getOrNull()
            if (millis != null) {
                return millis
            }
        }
        return null
    }

    fun buildMetaText(
        followCount: Int,
        fansCount: Int,
        joinDays: Long
    ): SpannableString {
        // Every digit run in the formatted text gets the number colour, including any digits in
        // the template itself. Only the first '|' gets the divider colour.
        val text = getString(R.string.mine_profile_meta_inline_format, followCount, fansCount, joinDays)
        val spannable = SpannableString(text)
        val numberColor = ContextCompat.getColor(this, R.color.mine_profile_meta_number)
        val dividerColor = ContextCompat.getColor(this, ResourceIds.Color2.bg_divider)

        Regex("\\d+").findAll(text).forEach { match ->
            spannable.setSpan(
                ForegroundColorSpan(numberColor),
                match.range.first,
                match.range.last + 1,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE,
            )
        }
        val dividerIndex = text.indexOf('|')
        if (dividerIndex >= 0) {
            spannable.setSpan(
                ForegroundColorSpan(dividerColor),
                dividerIndex,
                dividerIndex + 1,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE,
            )
        }
        return spannable
    }

    /**
     * Rounds to the nearest pixel. Example: 44 at density 2.75 is 121.0, plus 0.5, truncated to
     * 121.
     */
    private val Int.dp: Int get() = (this * resources.displayMetrics.density + 0.5f).toInt()

    companion object {
        const val EXTRA_USER_ID = "extra_user_id"
        const val EXTRA_USER_NAME = "extra_user_name"
        const val EXTRA_USER_AVATAR = "extra_user_avatar"
        const val EXTRA_USER_DESC = "extra_user_desc"

        fun start(
            context: Context,
            userId: Int = 0,
            userName: String = "",
            avatarUrl: String = "",
            desc: String = ""
        ) {
            // Returns without opening anything unless at least one of the two channel checks
            // passes.
            if (!ChannelConfig.isOfficialBaseAllowed() && !ChannelConfig.canUseLiveFeatures()) return
            context.startActivity(
                Intent(context, KUserProfileActivity::class.java).apply {
                    putExtra(EXTRA_USER_ID, userId)
                    putExtra(EXTRA_USER_NAME, userName)
                    putExtra(EXTRA_USER_AVATAR, avatarUrl)
                    putExtra(EXTRA_USER_DESC, desc)
                    // Android requires NEW_TASK when starting an activity from a non-Activity
                    // context. The default userId 0 opens the signed-in user's own profile.
                    if (context !is Activity) {
                        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    }
                }
            )
        }
    }
}
