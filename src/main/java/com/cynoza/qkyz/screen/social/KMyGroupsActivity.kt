/*
 * Shows a paged list of group conversations and opens a chat room when a row is tapped. initView
 * binds each row and registers a refresh handler that asks the view model for the page at the
 * current index. initObserve takes the pages the view model publishes.
 */
package com.cynoza.qkyz.screen.social

import android.content.Context
import android.content.Intent
import android.widget.ImageView
import android.widget.TextView
import com.cynoza.qkyz.R
import com.cynoza.qkyz.binding.KActivityMyGroupsBinding
import com.cynoza.qkyz.foundation.base.KShyBaseActivity
import com.cynoza.qkyz.foundation.support.KUrlUtils
import com.cynoza.qkyz.foundation.support.click
import com.cynoza.qkyz.foundation.support.loadImg
import com.cynoza.qkyz.foundation.support.visibleOrGone
import com.cynoza.qkyz.presentation.KMessagePageViewModel
import com.dorvetor.qyty.data.MessageConversation
import com.drake.brv.utils.setup

/** The groups the user has joined (hidden conversations included); a row opens the group chat room. */
class KMyGroupsActivity : KShyBaseActivity<KMessagePageViewModel, KActivityMyGroupsBinding>() {
    companion object {
        fun start(context: Context) = context.startActivity(Intent(context, KMyGroupsActivity::class.java))
    }

    override fun initView(binding: KActivityMyGroupsBinding) {
        binding.ivBack.click { finish() }
        binding.rvGroups.setup {
            addType<MessageConversation>(R.layout.item_message_conversation)
            onBind {
                val item = getModel<MessageConversation>()
                itemView.findViewById<ImageView>(R.id.ivAvatar).loadImg(KUrlUtils.fullUrl(item.avatar), R.mipmap.ic_logo, true)
                itemView.findViewById<TextView>(R.id.tvName).text = item.title
                itemView.findViewById<TextView>(R.id.tvPreview).text = item.preview
                itemView.findViewById<TextView>(R.id.tvUnreadDot).apply {
                    text = item.unread.toString()
                    // The badge holds the unread count and is hidden when that count is zero or
                    // less.
                    visibleOrGone(item.unread > 0)
                }
                itemView.click { KChatRoomActivity.start(this@KMyGroupsActivity, item.id, item.targetId, item.title) }
            }
        }
        // autoRefresh starts the first load, so the list fills without any user action.
        binding.page.onRefresh { viewModel.fetchMyGroups(index) }.autoRefresh()
    }

    override fun initObserve() {
        // A null page switches the layout to its error state; otherwise the rows are appended and
        // hasMore tells the layout whether another page exists.
        viewModel.groupConversationPage.observe(this) { page ->
            if (page == null) binding.page.showError() else binding.page.addData(page.list) { page.hasMore }
        }
    }
}
