/*
 * Shows a paged list of user relations in one of three modes: followed anchors, all followed
 * users, or fans. Each mode has its own LiveData in KMineViewModel. Observers drop any emission
 * that does not match currentPageType, and the PageRefreshLayout refresh callback picks the fetch
 * call by mode and passes its page index. A follow-button tap puts the user id into
 * pendingUserIds, which disables the row until userFollowActionResult arrives; that result then
 * removes the row, updates it or rebinds it. Anchor-only mode comes from a boolean resource,
 * forces the anchor page and hides the other tabs.
 */
package com.cynoza.qkyz.screen.mine

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.drake.brv.BindingAdapter
import com.drake.brv.PageRefreshLayout
import com.drake.brv.utils.setup
import com.cynoza.qkyz.R
import com.cynoza.qkyz.binding.KActivityMyFollowBinding
import com.cynoza.qkyz.binding.KItemMyFollowBinding
import com.cynoza.qkyz.foundation.base.KShyBaseActivity
import com.cynoza.qkyz.foundation.event.KFlowEvent
import com.cynoza.qkyz.foundation.support.click
import com.cynoza.qkyz.foundation.support.loadImg
import com.cynoza.qkyz.foundation.support.KUrlUtils
import com.cynoza.qkyz.presentation.KMineViewModel
import com.dorvetor.qyty.data.AnchorFollowChangedEvent
import com.dorvetor.qyty.data.LiveItem
import com.dorvetor.qyty.data.UserRelationItem
import com.dorvetor.qyty.data.UserRelationPageData
import unnamed.ChannelConfig

class KMyFollowActivity : KShyBaseActivity<KMineViewModel, KActivityMyFollowBinding>() {

    companion object {
        const val PAGE_ANCHOR_FOLLOWING = "anchor_following"
        const val EXTRA_PAGE_TYPE = "page_type"
        const val LEGACY_PAGE_FOLLOWING = "following"
        /**
         * Alias of the anchor page, so start() with no page type opens the anchor list.
         * LEGACY_PAGE_FOLLOWING is not matched anywhere and reaches the same page through
         * normalizePageType.
         */
        const val PAGE_FOLLOWING = PAGE_ANCHOR_FOLLOWING
        const val PAGE_ALL_FOLLOWING = "all_following"
        const val PAGE_FANS = "fans"

        fun start(context: Context, pageType: String = PAGE_FOLLOWING) {
            val intent = Intent(context, KMyFollowActivity::class.java)
            intent.putExtra(EXTRA_PAGE_TYPE, pageType)
            // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK,
            // because there is no current task to join.
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }

    private lateinit var relationAdapter: BindingAdapter
    private var currentPageType = PAGE_ANCHOR_FOLLOWING
    /**
     * Ids with a follow change in flight. Their buttons render disabled at 0.55 alpha. An id
     * leaves the set when its result arrives or when the page is switched.
     */
    private val pendingUserIds = mutableSetOf<Int>()
    /**
     * Skips the reload on the first onResume, since initView already triggers a refresh through
     * selectPage.
     */
    private var hasResumed = false
    private var anchorOnlyMode = false

    override fun initObserve() {
        // Anchor rows arrive as LiveItem and are converted with toRelationItem before being
        // appended; hasMore tells the refresh layout whether another page can load.
        viewModel.followList.observe(this) { pageData ->
            if (currentPageType != PAGE_ANCHOR_FOLLOWING) return@observe
            if (pageData == null) {
                binding.page.showError()
                return@observe
            }

            binding.page.addData(pageData.list.map { it.toRelationItem() }) {
                pageData.hasMore
            }
        }

        viewModel.userFollowingList.observe(this) { pageData ->
            if (currentPageType != PAGE_ALL_FOLLOWING) return@observe
            showRelationPage(pageData)
        }

        viewModel.userFansList.observe(this) { pageData ->
            if (currentPageType != PAGE_FANS) return@observe
            showRelationPage(pageData)
        }

        // The id is cleared from pending first, so whichever branch runs rebinds the row with its
        // button enabled again.
        viewModel.userFollowActionResult.observe(this) { result ->
            if (result == null) return@observe
            pendingUserIds.remove(result.userId)
            if (result.success) {
                // On the all-following page a confirmed unfollow drops the row. On the fans page
                // the flag is updated, so the button switches between follow-back and mutual.
                if (currentPageType == PAGE_ALL_FOLLOWING && !result.followed) {
                    removeUser(result.userId)
                } else {
                    updateFollowState(result.userId, result.followed)
                }
            } else {
                // A failed request leaves the model unchanged, so only a rebind is needed to
                // re-enable the button.
                notifyUserChanged(result.userId)
            }
            viewModel.consumeUserFollowActionResult()
        }

        KFlowEvent.observe(this, AnchorFollowChangedEvent::class.java) { _ ->
            if (currentPageType == PAGE_FOLLOWING) {
                binding.page.autoRefresh()
            }
        }
    }

    override fun initView(binding: KActivityMyFollowBinding) {
        // Finishing here returns before the adapter is set up, which is why onResume and the list
        // helpers check relationAdapter.isInitialized.
        if (!ChannelConfig.canUseLiveFeatures() && !ChannelConfig.isOfficialBaseAllowed()) {
            finish()
            return
        }

        anchorOnlyMode = resources.getBoolean(R.bool.mine_follow_anchor_only)
        currentPageType = if (anchorOnlyMode) {
            PAGE_ANCHOR_FOLLOWING
        } else {
            normalizePageType(intent.getStringExtra(EXTRA_PAGE_TYPE))
        }
        setStatusBar(binding.titleLayout)
        binding.ivBack.click { finish() }
        if (anchorOnlyMode) {
            binding.tabAllFollow.visibility = View.GONE
            binding.tabFans.visibility = View.GONE
            binding.tvTabAnchorFollow.setText(R.string.activity_my_follow_text_1)
            val params = binding.layoutTabs.layoutParams as? ConstraintLayout.LayoutParams
            if (params != null) {
                // Sets the tab row's end margin to the back button's width.
                params.marginEnd = binding.ivBack.layoutParams.width
                binding.layoutTabs.layoutParams = params
            }
            binding.viewAnchorIndicator.visibility = View.GONE
        }

        relationAdapter = binding.rvFollowList.setup {
            addType<UserRelationItem>(R.layout.item_my_follow)
            onBind {
                val item = getModel<UserRelationItem>()
                val itemBinding = getBinding<KItemMyFollowBinding>()
                itemBinding.ivAvatar.loadImg(KUrlUtils.fullUrl(item.resolvedAvatar), isCircle = true)
                itemBinding.tvAnchorName.text = item.nickname
                // While a request for this id is pending, the button is disabled and dimmed, so
                // repeated taps cannot send duplicate requests.
                itemBinding.tvFollow.isEnabled = item.id !in pendingUserIds
                itemBinding.tvFollow.alpha = if (itemBinding.tvFollow.isEnabled) 1f else 0.55f
                renderFollowButton(itemBinding, item)

                itemBinding.tvFollow.click {
                    // Ids of 0 or below are ignored. The anchor page unfollows and removes the row
                    // at once, without tracking pending state. Other pages compute the direction:
                    // on fans with isFollowedByMe 0, follow is true; on fans with isFollowedByMe
                    // 1, or on all-following, follow is false and the user is unfollowed.
                    if (item.id > 0 && item.id !in pendingUserIds) {
                        if (currentPageType == PAGE_ANCHOR_FOLLOWING) {
                            viewModel.unfollowAnchor(item.id)
                            removeUser(item.id)
                        } else {
                            val follow = currentPageType == PAGE_FANS && item.isFollowedByMe != 1
                            pendingUserIds.add(item.id)
                            // Rebinding the row right away applies the disabled style before the
                            // request finishes.
                            adapter.notifyItemChanged(modelPosition)
                            viewModel.changeUserFollow(item.id, follow)
                        }
                    }
                }

                itemView.click { openUserProfile(item) }
                itemBinding.ivAvatar.click { openUserProfile(item) }
                itemBinding.tvAnchorName.click { openUserProfile(item) }
            }
        }

        binding.tabAnchorFollow.click { selectPage(PAGE_ANCHOR_FOLLOWING) }
        binding.tabAllFollow.click { selectPage(PAGE_ALL_FOLLOWING) }
        binding.tabFans.click { selectPage(PAGE_FANS) }

        // index is the page number supplied by PageRefreshLayout. No branch matches an unknown
        // type, but currentPageType is always normalized.
        binding.page.onRefresh {
            when (currentPageType) {
                PAGE_ANCHOR_FOLLOWING -> viewModel.fetchFollowList(index)
                PAGE_FANS -> viewModel.fetchUserRelationList(isFans = true, pageNo = index)
                PAGE_ALL_FOLLOWING -> viewModel.fetchUserRelationList(isFans = false, pageNo = index)
            }
        }

        // force is needed because currentPageType already holds the target, so the equality check
        // would otherwise skip the first load.
        selectPage(currentPageType, force = true)
    }

    override fun onResume() {
        super.onResume()
        if (hasResumed) {
            if (::relationAdapter.isInitialized) {
                // Clears the stale rows before refetching, so returning from another screen (for
                // example, a profile where the follow state changed) shows fresh data.
                relationAdapter.models = emptyList<UserRelationItem>()
                binding.page.autoRefresh()
            }
        }
        hasResumed = true
    }

    private fun selectPage(pageType: String, force: Boolean = false) {
        // In anchor-only mode every tab request resolves to the anchor page, so the hidden tabs
        // can never switch modes.
        val targetPageType = if (anchorOnlyMode) PAGE_ANCHOR_FOLLOWING else normalizePageType(pageType)
        if (!force && targetPageType == currentPageType) return
        currentPageType = targetPageType
        // Results for ids cleared here still arrive later; removing a missing id is a no-op, and
        // the row lookups just find nothing.
        pendingUserIds.clear()
        if (::relationAdapter.isInitialized) {
            relationAdapter.models = emptyList<UserRelationItem>()
        }
        updateTabStyle()
        binding.page.autoRefresh()
    }

    // Unknown values, including the legacy "following" type, fall back to the anchor page.
    private fun normalizePageType(pageType: String?): String {
        return when (pageType) {
            PAGE_ALL_FOLLOWING -> PAGE_ALL_FOLLOWING
            PAGE_FANS -> PAGE_FANS
            else -> PAGE_ANCHOR_FOLLOWING
        }
    }

    private fun updateTabStyle() {
        val activeColor = ContextCompat.getColor(this, R.color.mine_relation_text_primary)
        val inactiveColor = ContextCompat.getColor(this, R.color.mine_relation_text_muted)
        listOf(
            Triple(binding.tvTabAnchorFollow, binding.viewAnchorIndicator, PAGE_ANCHOR_FOLLOWING),
            Triple(binding.tvTabAllFollow, binding.viewAllIndicator, PAGE_ALL_FOLLOWING),
            Triple(binding.tvTabFans, binding.viewFansIndicator, PAGE_FANS)
        ).forEach { (textView, indicator, pageType) ->
            val selected = currentPageType == pageType
            textView.setTextColor(if (selected) activeColor else inactiveColor)
            textView.typeface = if (selected) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
            // INVISIBLE keeps the unselected indicators' space so the tab layout does not shift,
            // while anchor-only mode removes them entirely.
            indicator.visibility = if (anchorOnlyMode) View.GONE else if (selected) View.VISIBLE else View.INVISIBLE
        }
    }

    private fun showRelationPage(pageData: UserRelationPageData?) {
        if (pageData == null) {
            binding.page.showError()
            return
        }
        binding.page.addData(pageData.list) {
            pageData.hasMore
        }
    }

    private fun renderFollowButton(itemBinding: KItemMyFollowBinding, item: UserRelationItem) {
        // Only the fans page has two button states, decided by isFollowedByMe == 1. The anchor and
        // all-following pages always show the followed style with white text.
        val (textRes, backgroundRes, textColorRes) = when (currentPageType) {
            PAGE_FANS -> if (item.isFollowedByMe == 1) {
                Triple(R.string.mine_relation_mutual, R.drawable.bg_mine_relation_mutual, R.color.mine_relation_mutual)
            } else {
                Triple(R.string.mine_relation_follow_back, R.drawable.bg_mine_relation_follow_back, R.color.mine_relation_primary)
            }

            else -> Triple(R.string.mine_relation_followed, R.drawable.bg_mine_relation_followed, android.R.color.white)
        }
        itemBinding.tvFollow.setText(textRes)
        itemBinding.tvFollow.background = ContextCompat.getDrawable(this, backgroundRes)
        itemBinding.tvFollow.setTextColor(ContextCompat.getColor(this, textColorRes))
    }

    private fun notifyUserChanged(userId: Int) {
        // Finds the adapter position of the user among the UserRelationItem models; -1 means the
        // row is gone, for example after a page switch.
        val index = relationAdapter.models
            ?.mapNotNull { it as? UserRelationItem }
            .orEmpty()
            .indexOfFirst { it.id == userId }
        if (index >= 0) {
            relationAdapter.notifyItemChanged(index)
        }
    }

    private fun updateFollowState(userId: Int, isFollowedByMe: Boolean) {
        if (!::relationAdapter.isInitialized) return
        val currentList = relationAdapter.models?.mapNotNull { it as? UserRelationItem }.orEmpty()
        // Builds a new list with a copied item instead of mutating it, and assigning models makes
        // the adapter rebind. A flag of true is stored as 1, false as 0.
        relationAdapter.models = currentList.map {
            if (it.id == userId) {
                it.copy(isFollowedByMe = if (isFollowedByMe) 1 else 0)
            } else {
                it
            }
        }
    }

    private fun removeUser(userId: Int) {
        if (!::relationAdapter.isInitialized) return
        val currentList = relationAdapter.models?.mapNotNull { it as? UserRelationItem }.orEmpty()
        val nextList = currentList.filterNot { it.id == userId }
        relationAdapter.models = nextList
        // Removing the last row switches the page to its empty state, because no refresh runs
        // after a local removal.
        if (nextList.isEmpty()) {
            binding.page.showEmpty()
        }
    }

    private fun openUserProfile(item: UserRelationItem) {
        if (item.id <= 0) return
        KUserProfileActivity.start(this, item.id, item.nickname, item.resolvedAvatar)
    }

    private fun LiveItem.toRelationItem(): UserRelationItem {
        // Prefers uid when it is positive and otherwise uses anchorUid; for example, uid 0 and
        // anchorUid 42 give id 42.
        val realId = uid.takeIf { it > 0 } ?: anchorUid
        val name = anchor.ifBlank { title }
        // Avatar falls back from anchorAvatar to avatarImg to avatar, taking the first one that is
        // not blank.
        val avatar = anchorAvatar.ifBlank {
            avatarImg.ifBlank { avatar }
        }
        return UserRelationItem(
            id = realId,
            nickname = name,
            avatarImg = avatar,
            isFollowedByMe = 1,
            isLiving = islive,
            fansCount = id
        )
    }
}
