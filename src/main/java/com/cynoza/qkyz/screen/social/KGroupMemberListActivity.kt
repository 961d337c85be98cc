/*
 * Shows a group's members in a list sorted by role, each with avatar, nickname and a role badge.
 * Callers open it through start with a group id and an optional member count, which initView reads
 * before it sets up the list and asks the view model for page 1 of up to 50 members. initObserve
 * replaces the whole list each time members arrive and rewrites the title whenever a total
 * arrives. Every resume calls retryMembersIfFailed on the same view model.
 */
package com.cynoza.qkyz.screen.social

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.drake.brv.utils.models
import com.drake.brv.utils.setup
import com.cynoza.qkyz.R
import com.cynoza.qkyz.binding.KActivityGroupMemberListBinding
import com.cynoza.qkyz.foundation.base.KShyBaseActivity
import com.cynoza.qkyz.foundation.support.KUrlUtils
import com.cynoza.qkyz.foundation.support.click
import com.cynoza.qkyz.foundation.support.loadImg
import com.cynoza.qkyz.presentation.KChatRoomViewModel
import com.cynoza.qkyz.screen.mine.KAnchorProfileActivity
import com.dorvetor.qyty.data.ImGroupMember

class KGroupMemberListActivity : KShyBaseActivity<KChatRoomViewModel, KActivityGroupMemberListBinding>() {

    /**
     * Stays 0 when the extra is missing, and fetchMembers is still called with that 0.
     */
    private var groupId = 0L
    /**
     * Seeded from the launch extra, then overwritten by any non-null total the view model
     * delivers.
     */
    private var totalCount = 0

    companion object {
        const val EXTRA_GROUP_ID = "extra_group_id"
        const val EXTRA_TOTAL_COUNT = "extra_total_count"

        fun start(context: Context, groupId: Long, totalCount: Int = 0) {
            context.startActivity(Intent(context, KGroupMemberListActivity::class.java).apply {
                putExtra(EXTRA_GROUP_ID, groupId)
                putExtra(EXTRA_TOTAL_COUNT, totalCount)
            })
        }
    }

    // Sort order of members in the list: lower values come first, unknown roles last.
    private fun rolePriority(role: String): Int {
        // Lowercasing makes the match case-insensitive, so "Owner" also ranks 0; because sortedBy
        // is stable, members of equal rank keep the order the view model gave.
        return when (role.lowercase()) {
            "owner" -> 0
            "admin" -> 1
            "member" -> 2
            "bot" -> 3
            else -> 9
        }
    }

    override fun initView(binding: KActivityGroupMemberListBinding) {
        setStatusBar(binding.titleLayout)
        groupId = intent.getLongExtra(EXTRA_GROUP_ID, 0L)
        totalCount = intent.getIntExtra(EXTRA_TOTAL_COUNT, 0)
        binding.ivBack.click { finish() }
        binding.tvTitle.text = getString(R.string.social_group_members)
        // With the default count of 0 the plain title stays until memberTotal supplies a number.
        if (totalCount > 0) {
            binding.tvTitle.text = getString(R.string.social_group_members_title_fmt, totalCount)
        }
        binding.rvMember.setup {
            addType<ImGroupMember> { R.layout.item_group_member_list }
            onBind {
                val m = getModel<ImGroupMember>()
                findView<ImageView>(R.id.ivAvatar).loadImg(KUrlUtils.fullUrl(m.avatar), isCircle = true)
                findView<TextView>(R.id.tvName).text = m.nickname
                val tvBadge = findView<TextView>(R.id.tvRoleBadge)
                val badgeText = roleTagText(m.role)
                // Only owner and admin produce text, so member, bot and unknown roles hide the
                // badge; both branches set visibility because recycled rows keep the previous
                // row's state.
                if (badgeText.isBlank()) {
                    tvBadge.visibility = View.GONE
                } else {
                    tvBadge.visibility = View.VISIBLE
                    tvBadge.text = badgeText
                    // Any row that reaches here and is not the owner is an admin, so it gets the
                    // admin background.
                    tvBadge.setBackgroundResource(
                        if (m.role.equals("owner", ignoreCase = true)) R.drawable.bg_group_role_owner
                        else R.drawable.bg_group_role_admin
                    )
                }
                itemView.click {
                    // Only an owner with a positive uid opens a profile; taps on any other row do
                    // nothing.
                    if (m.role.equals("owner", ignoreCase = true) && m.uid > 0L) {
                        KAnchorProfileActivity.start(this@KGroupMemberListActivity, m.uid)
                    }
                }
            }
        }
        viewModel.fetchMembers(groupId, 1, 50)
    }

    private fun roleTagText(role: String): String = when (role.lowercase()) {
        "owner" -> getString(R.string.social_group_role_owner)
        "admin" -> getString(R.string.live_chat_role_admin)
        else -> ""
    }

    override fun initObserve() {
        viewModel.members.observe(this) { list ->
            binding.rvMember.models = list.sortedBy { rolePriority(it.role) }
        }
        viewModel.memberTotal.observe(this) { total ->
            if (total != null) {
                totalCount = total
                binding.tvTitle.text = getString(R.string.social_group_members_title_fmt, total)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        viewModel.retryMembersIfFailed()
    }
}
