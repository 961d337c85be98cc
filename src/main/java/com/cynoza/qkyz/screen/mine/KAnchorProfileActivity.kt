/*
 * Shows an anchor's profile: a header with name, intro, fan count, avatar, follow button and
 * private-chat icon, above one list that switches between a fan-group tab and a live tab. initView
 * reads the uid from the intent, wires the clicks, builds the tabs and adapter, then asks the view
 * model for the profile and, when live features are allowed, the anchor's lives. The observers in
 * initObserve store the results in profile and lives and redraw. renderTab reads only those two
 * fields, so tab selection, profile arrival and live arrival can happen in any order. A follow
 * change for the same uid, broadcast through KFlowEvent, triggers a refetch of the profile.
 */
package com.cynoza.qkyz.screen.mine

import android.content.Context
import android.os.Bundle
import com.drake.brv.utils.setModels
import com.drake.brv.utils.setup
import com.google.android.material.tabs.TabLayout
import com.gyf.immersionbar.ImmersionBar
import com.cynoza.qkyz.R
import com.cynoza.qkyz.binding.KActivityAnchorProfileBinding
import com.cynoza.qkyz.binding.KItemAnchorProfileGroupBinding
import com.cynoza.qkyz.binding.KItemLiveCardBinding
import com.cynoza.qkyz.foundation.base.KShyBaseActivity
import com.cynoza.qkyz.foundation.event.KFlowEvent
import com.cynoza.qkyz.foundation.support.KUrlUtils
import com.cynoza.qkyz.foundation.support.click
import com.cynoza.qkyz.foundation.support.gone
import com.cynoza.qkyz.foundation.support.loadImg
import com.cynoza.qkyz.foundation.support.showToast
import com.cynoza.qkyz.foundation.support.visible
import com.cynoza.qkyz.foundation.support.visibleOrGone
import com.cynoza.qkyz.presentation.KMineViewModel
import com.cynoza.qkyz.screen.live.KLiveDetailActivity
import com.cynoza.qkyz.screen.social.KChatActivity
import com.cynoza.qkyz.screen.social.KChatRoomActivity
import com.cynoza.qkyz.support.appString
import com.dorvetor.qyty.data.AnchorFanGroupBrief
import com.dorvetor.qyty.data.AnchorFollowChangedEvent
import com.dorvetor.qyty.data.AnchorLiveBrief
import com.dorvetor.qyty.data.AnchorProfileData
import com.dorvetor.qyty.data.MessageFeatureStore
import com.dorvetor.tybase.cache.UserCache
import unnamed.ChannelConfig
import unnamed.ConstraintAnchorNames
import unnamed.UserSessionUtils

/**
 * The profile and lives fields start empty and are filled only by the observers, so every render
 * and click handler must cope with profile being null.
 */
class KAnchorProfileActivity : KShyBaseActivity<KMineViewModel, KActivityAnchorProfileBinding>() {

    companion object {
        const val EXTRA_UID = "extra_uid"

        // Opens the user profile page; only uids that fit in an Int are accepted.
        @JvmStatic
        fun start(context: Context, anchorUid: Long) {
            // Nothing is launched unless ChannelConfig.isOfficialBaseAllowed() is true, and the
            // target is KUserProfileActivity rather than this activity.
            if (ChannelConfig.isOfficialBaseAllowed() && anchorUid > 0L && anchorUid <= Int.MAX_VALUE) {
                KUserProfileActivity.start(context, anchorUid.toInt())
            }
        }
    }

    var anchorUid: Long = 0L
    var profile: AnchorProfileData? = null
    var lives: List<AnchorLiveBrief> = emptyList()
    var currentTab = 0

    override fun initObserve() {
        // The event's uid is widened to Long before the comparison, and events about other anchors
        // are ignored.
        KFlowEvent.observe(this, AnchorFollowChangedEvent::class.java) { event ->
            if (event.anchorUid.toLong() == anchorUid) {
                viewModel.fetchAnchorProfile(anchorUid, false)
            }
        }
        // Null emissions are skipped, so the last profile stays on screen.
        viewModel.anchorProfile.observe(this) { data ->
            if (data == null) return@observe
            profile = data
            renderProfile(data)
        }
        // Only entries with isLive == 1 are kept. When live features are off, the list is always
        // emptied, whatever arrived.
        viewModel.anchorLives.observe(this) { list ->
            lives = if (ChannelConfig.canUseLiveFeatures()) {
                list.orEmpty().filter { it.isLive == 1 }
            } else {
                emptyList()
            }
            // The redraw happens only while the live tab is selected, because tab 0 never reads
            // lives.
            if (currentTab == 1) renderTab(1)
        }
    }

    override fun initView(binding: KActivityAnchorProfileBinding) {
        // A missing extra reads as 0 and fails the check below, so the screen toasts and closes
        // before any wiring or fetching.
        anchorUid = intent.getLongExtra(EXTRA_UID, 0L)
        if (anchorUid <= 0L) {
            showToast(appString(R.string.anchorprofileactivity_code_text_1))
            finish()
            return
        }

        binding.ivBack.click { finish() }
        binding.tvFollow.click { toggleFollow() }
        binding.layoutFanGroupEntry.click { openFanGroup() }
        binding.ivPrivateChat.click { openPrivateChat() }
        // Visibility is set before the profile is known. renderProfile later also hides the icon
        // when the profile is the user's own.
        binding.ivPrivateChat.visibleOrGone(isPrivateMessageEntryEnabled())
        setupTabs(binding)
        setupListAdapter(binding)

        viewModel.fetchAnchorProfile(anchorUid)
        if (ChannelConfig.canUseLiveFeatures()) {
            viewModel.fetchAnchorLives(anchorUid)
        }
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        ImmersionBar.with(this)
            .transparentStatusBar()
            .statusBarDarkFont(false)
            .init()
    }

    /**
     * Position 0 is always the group tab. Position 1 exists only when live features are allowed,
     * and renderTab treats any non-zero position as the live tab.
     */
    fun setupTabs(binding: KActivityAnchorProfileBinding) {
        binding.tabLayout.removeAllTabs()
        binding.tabLayout.addTab(binding.tabLayout.newTab().apply { text = "群聊" })
        if (ChannelConfig.canUseLiveFeatures()) {
            binding.tabLayout.addTab(binding.tabLayout.newTab().apply { text = "直播" })
        }
        // The listener is attached after the tabs are added, so selecting the first tab fires no
        // callback. That is why renderTab(0) is called explicitly below; it shows the empty view
        // because no profile has loaded yet.
        binding.tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                currentTab = tab.position
                renderTab(tab.position)
            }

            override fun onTabUnselected(tab: TabLayout.Tab) = Unit
            override fun onTabReselected(tab: TabLayout.Tab) = Unit
        })
        renderTab(0)
    }

    fun setupListAdapter(binding: KActivityAnchorProfileBinding) {
        // One RecyclerView serves both tabs. The model's class picks the layout, and onBind sends
        // each item to the matching bind helper.
        binding.rvGroups.setup {
            addType<AnchorFanGroupBrief>(R.layout.item_anchor_profile_group)
            addType<AnchorLiveBrief>(R.layout.item_live_card)
            onBind {
                when (val item = model) {
                    is AnchorFanGroupBrief -> bindGroupItem(getBinding<KItemAnchorProfileGroupBinding>(), item)
                    is AnchorLiveBrief -> bindLiveCardItem(getBinding<KItemLiveCardBinding>(), item)
                }
            }
        }
    }

    fun renderProfile(data: AnchorProfileData) {
        binding.tvName.text = data.nickname.takeIf { !it.isNullOrBlank() } ?: "主播"
        binding.tvIntro.text = data.intro.takeIf { !it.isNullOrBlank() } ?: "他还没有签名"
        // The count is shortened by formatCount, so 1234 fans shows as "1.2k 粉丝".
        binding.tvFans.text = "${formatCount(data.fansCount)} 粉丝"
        if (!data.avatarImg.isNullOrBlank()) {
            binding.ivAvatar.loadImg(KUrlUtils.fullUrl(data.avatarImg), isCircle = true)
        }
        // The flags are Ints where 1 means true. Any other value counts as false.
        applyFollowButton(data.isFollow == 1, data.isSelf == 1)
        binding.ivPrivateChat.visibleOrGone(
            data.isSelf != 1 && isPrivateMessageEntryEnabled()
        )
        val group = data.fanGroup
        // A fan group counts only with a positive id. renderTab and openFanGroup apply the same
        // rule.
        if (group != null && group.id > 0) {
            binding.layoutFanGroupEntry.visible()
            binding.tvFanGroupName.text =
                group.name.takeIf { !it.isNullOrBlank() }
                    ?: ConstraintAnchorNames.nameWithSuffix(data.nickname, "粉丝群")
            binding.tvFanGroupOnline.text = "群成员 ${formatCount(group.memberCount)} 人"
        } else {
            binding.layoutFanGroupEntry.gone()
        }
        // selectedTabPosition is -1 when no tab is selected, which falls back to 0. The redraw is
        // needed because tab 0's content comes from profile.fanGroup.
        renderTab(binding.tabLayout.selectedTabPosition.takeIf { it >= 0 } ?: 0)
    }

    fun applyFollowButton(isFollow: Boolean, isSelf: Boolean) {
        if (isSelf) {
            binding.tvFollow.gone()
            return
        }
        binding.tvFollow.visible()
        binding.tvFollow.text = if (isFollow) "已关注" else "+ 关注"
    }

    /**
     * The group tab always shows at most one item, the profile's own fan group, wrapped in a
     * single-element list.
     */
    fun renderTab(position: Int) {
        if (position == 0) {
            binding.tvSectionTitle.text = appString(R.string.anchorprofileactivity_code_text_4)
            val group = profile?.fanGroup
            if (group == null || group.id <= 0) {
                binding.rvGroups.gone()
                binding.tvEmpty.visible()
                return
            }
            binding.rvGroups.visible()
            binding.tvEmpty.gone()
            binding.rvGroups.setModels(listOf(group))
            return
        }
        binding.tvSectionTitle.text = appString(R.string.anchorprofileactivity_code_text_5)
        if (lives.isEmpty()) {
            binding.rvGroups.gone()
            binding.tvEmpty.visible()
        } else {
            binding.rvGroups.visible()
            binding.tvEmpty.gone()
            binding.rvGroups.setModels(lives)
        }
    }

    /**
     * The guards run in order: no profile loaded, own profile, then guest. The follow state comes
     * from the last fetched profile, so the action flips whatever the server last reported.
     */
    fun toggleFollow() {
        val data = profile ?: return
        if (data.isSelf == 1) return
        if (UserSessionUtils.isGuest(UserCache.Companion)) {
            showToast(appString(R.string.live_guest_login_required))
            return
        }
        if (data.isFollow == 1) {
            viewModel.unfollowAnchorAndRefresh(anchorUid)
        } else {
            viewModel.followAnchorAndRefresh(anchorUid)
        }
    }

    fun openFanGroup() {
        val group = profile?.fanGroup ?: return
        if (group.id <= 0) return
        KChatRoomActivity.start(this, group.id, group.rongGroupId, group.name)
    }

    private fun isPrivateMessageEntryEnabled(): Boolean {
        return MessageFeatureStore.isCoupledEntryEnabled(
            resources.getBoolean(R.bool.social_entries_follow_message_tab)
        )
    }

    fun openPrivateChat() {
        // The guest check comes before the profile check, so a guest sees the login toast even
        // before the profile has loaded.
        if (!isPrivateMessageEntryEnabled()) return
        if (UserSessionUtils.isGuest(UserCache.Companion)) {
            showToast(appString(R.string.live_guest_login_required))
            return
        }
        val data = profile ?: return
        if (data.isSelf == 1) return
        // The same blank-name fallback as the header is used, so the chat title matches the
        // displayed name.
        val title = data.nickname?.takeIf { !it.isNullOrBlank() } ?: "主播"
        KChatActivity.start(
            this,
            anchorUid,
            title,
            data.avatarImg
        )
    }

    fun bindGroupItem(binding: KItemAnchorProfileGroupBinding, item: AnchorFanGroupBrief) {
        // The icon is preferred, and the cover is used when the icon is null or blank.
        val cover = item.icon.orEmpty().ifBlank { item.cover.orEmpty() }
        binding.ivGroupAvatar.loadImg(KUrlUtils.fullUrl(cover), isCircle = true)
        binding.tvGroupName.text = item.name
        binding.tvGroupTag.visibleOrGone(item.isFanGroup)
        binding.root.click {
            KChatRoomActivity.start(this@KAnchorProfileActivity, item.id, item.rongGroupId, item.name)
        }
    }

    fun bindLiveCardItem(binding: KItemLiveCardBinding, item: AnchorLiveBrief) {
        val cover = item.cover.orEmpty()
        if (cover.isNotBlank()) {
            binding.ivCover.loadImg(KUrlUtils.fullUrl(cover))
        } else {
            binding.ivCover.setImageResource(R.mipmap.ic_logo)
        }
        binding.tvTitle.text = item.title.ifBlank { "直播" }

        // The author avatar and name come from the anchor profile, not the live item. Before the
        // profile loads, the logo and "主播" are shown instead.
        val data = profile
        binding.ivAvatar.loadImg(
            KUrlUtils.fullUrl(data?.avatarImg.orEmpty()),
            R.mipmap.ic_logo,
            isCircle = true
        )
        binding.tvAuthor.text = data?.nickname?.takeIf { it.isNotBlank() } ?: "主播"
        // Viewer counts of 10000 and above use the 万 unit with one decimal, for example 12345
        // becomes "1.2万". Smaller counts are shown in full.
        binding.tvHot.text = if (item.viewers >= 10000) {
            String.format("%.1f万", item.viewers / 10000.0)
        } else {
            item.viewers.toString()
        }
        binding.root.click {
            KLiveDetailActivity.start(this@KAnchorProfileActivity, item.id, item.title)
        }
    }

    /**
     * The only abbreviation is k, with one decimal: 999 stays "999", 1000 becomes "1.0k", and
     * 15300 becomes "15.3k".
     */
    fun formatCount(value: Int): String {
        return if (value >= 1000) String.format("%.1fk", value / 1000.0) else value.toString()
    }
}
