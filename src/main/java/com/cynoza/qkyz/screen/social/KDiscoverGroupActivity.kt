/*
 * Shows a paged list of chat groups filtered by category tabs, and lets the user join a group and
 * enter its chat room. Selecting a tab stores its key in currentCategory and refreshes page. The
 * refresh calls viewModel.fetchGroups with that key and the page index, and the groupPage observer
 * feeds each result back into page. Joining goes through viewModel.joinGroup, whose result is
 * handled on the UI thread before KChatRoomActivity is opened.
 */
package com.cynoza.qkyz.screen.social

import android.content.Context
import android.content.Intent
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.drake.brv.utils.setup
import com.cynoza.qkyz.R
import com.cynoza.qkyz.binding.KActivityDiscoverGroupBinding
import com.cynoza.qkyz.foundation.base.KShyBaseActivity
import com.cynoza.qkyz.foundation.support.KUrlUtils
import com.cynoza.qkyz.foundation.support.click
import com.cynoza.qkyz.foundation.support.loadImg
import com.cynoza.qkyz.foundation.support.showToast
import com.cynoza.qkyz.presentation.KDiscoverGroupViewModel
import com.dorvetor.qyty.data.ImGroup
import unnamed.ResourceIds
import unnamed.SportNicknameStarsResult

class KDiscoverGroupActivity : KShyBaseActivity<KDiscoverGroupViewModel, KActivityDiscoverGroupBinding>() {

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, KDiscoverGroupActivity::class.java))
        }
    }

    /**
     * Key sent to fetchGroups. It starts as "all" because the first autoRefresh runs before any
     * tab listener has fired.
     */
    private var currentCategory = "all"
    /**
     * Each pair holds the server key first and the tab label second. List order must match tab
     * positions, because selection looks categories up by tab index.
     */
    private val categories = listOf(
        SportNicknameStarsResult("all", "全部"),
        SportNicknameStarsResult("football", "足球"),
        SportNicknameStarsResult("basketball", "篮球"),
        SportNicknameStarsResult("mix", "综合"),
        SportNicknameStarsResult("other", "其他"),
    )

    /**
     * Opens the chat at once when the group is already joined. Otherwise it shows a joining toast,
     * asks the view model to join, and opens the chat only if the join succeeds, or shows a
     * failure toast if it fails.
     */
    fun enterGroupAfterJoin(group: ImGroup) {
        if (group.joined) {
            KChatRoomActivity.start(this, group.id, group.rongGroupId, group.name)
            return
        }
        showToast(getString(R.string.social_joining))
        viewModel.joinGroup(group.id) { joinSuccess ->
            runOnUiThread {
                if (joinSuccess) {
                    KChatRoomActivity.start(this@KDiscoverGroupActivity, group.id, group.rongGroupId, group.name)
                } else {
                    showToast(getString(R.string.social_join_fail))
                }
            }
        }
    }

    override fun initView(binding: KActivityDiscoverGroupBinding): Unit = binding.run {
        setStatusBar(titleLayout)
        ivBack.click { finish() }

        // The tabs are rebuilt before the listener is attached, so adding them triggers no
        // selection callback and their indices line up with categories.
        tabCategory.removeAllTabs()
        categories.forEach { cat ->
            tabCategory.addTab(tabCategory.newTab().setText(cat.second))
        }
        tabCategory.addOnTabSelectedListener(object : com.google.android.material.tabs.TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: com.google.android.material.tabs.TabLayout.Tab) {
                // For example, position 2 gives "basketball". An index with no category falls back
                // to "all".
                currentCategory = categories.getOrNull(tab.position)?.first ?: "all"
                // Starts the onRefresh block set up below, which fetches again with the new
                // category.
                page.autoRefresh()
            }
            override fun onTabUnselected(tab: com.google.android.material.tabs.TabLayout.Tab) {}
            override fun onTabReselected(tab: com.google.android.material.tabs.TabLayout.Tab) {}
        })

        rvGroup.setup {
            addType<ImGroup>(R.layout.item_discover_group)
            onBind {
                val item = getModel<ImGroup>()
                // Uses the cover when it is not blank and falls back to the icon otherwise, loaded
                // as a circle.
                findView<ImageView>(R.id.ivCover).loadImg(KUrlUtils.fullUrl(item.cover.ifBlank { item.icon }), isCircle = true)
                findView<TextView>(R.id.tvName).text = item.name
                // Shows the announcement, or the formatted member count when the announcement is
                // blank.
                findView<TextView>(R.id.tvMembers).text =
                    item.announcement.ifBlank { getString(R.string.social_member_count_fmt, item.memberCount) }
                val tvJoin = findView<TextView>(R.id.tvJoin)
                // Joined groups get the muted label and background. Others get the active colour
                // and the join background.
                if (item.joined) {
                    tvJoin.text = getString(R.string.social_joined)
                    tvJoin.setTextColor(ContextCompat.getColor(this@KDiscoverGroupActivity, ResourceIds.Color2.text_tertiary))
                    tvJoin.setBackgroundResource(R.drawable.bg_message_search)
                } else {
                    tvJoin.text = getString(R.string.social_join_chat)
                    tvJoin.setTextColor(ContextCompat.getColor(this@KDiscoverGroupActivity, ResourceIds.Color2.live_tab_active))
                    tvJoin.setBackgroundResource(R.drawable.bg_message_join)
                }
                // Opens the chat directly for a joined group and otherwise starts the join flow,
                // which shows progress and failure toasts.
                findView<TextView>(R.id.tvJoin).click { if (item.joined) KChatRoomActivity.start(
                    this@KDiscoverGroupActivity,
                    item.id,
                    item.rongGroupId,
                    item.name
                ) else enterGroupAfterJoin(item) }
                // A tap anywhere on the row uses enterGroupAfterJoin, which handles both joined
                // and unjoined groups.
                itemView.click { enterGroupAfterJoin(item) }
            }
        }
        // index is the page number held by page. autoRefresh starts the first load with
        // currentCategory.
        page.onRefresh { viewModel.fetchGroups(currentCategory, index) }.autoRefresh()
    }

    override fun initObserve() {
        // A null result switches page to its error state. Otherwise the list is handed to addData,
        // and hasMore tells page whether more pages can load.
        viewModel.groupPage.observe(this) { data ->
            if (data == null) binding.page.showError() else binding.page.addData(data.list) { data.hasMore }
        }
    }
}
