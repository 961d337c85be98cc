/*
 * Shows a group's profile screen. It reads the group id and name from the launching intent, then
 * asks the view model for the group detail, the first page of members and a join. As each observed
 * value arrives, it fills in the header, announcement, member count and a member preview list. The
 * total from memberTotal wins over the detail's memberCount whichever arrives first, using the
 * shared resolvedMemberTotal. Pin and mute switches write straight to GroupPrefStore, while
 * clearing chat and quitting go through a confirm dialog, RongGroupManager and KFlowEvent.
 */
package com.cynoza.qkyz.screen.social

import android.content.Context
import android.content.Intent
import android.widget.ImageView
import android.widget.TextView
import com.drake.brv.utils.setModels
import com.drake.brv.utils.setup
import com.cynoza.qkyz.R
import com.cynoza.qkyz.binding.KActivityGroupInfoBinding
import com.cynoza.qkyz.foundation.base.KShyBaseActivity
import com.cynoza.qkyz.foundation.event.KFlowEvent
import com.cynoza.qkyz.foundation.support.KUrlUtils
import com.cynoza.qkyz.foundation.support.click
import com.cynoza.qkyz.foundation.support.loadImg
import com.cynoza.qkyz.foundation.support.showToast
import com.cynoza.qkyz.presentation.KChatRoomViewModel
import com.cynoza.qkyz.support.appString
import com.dorvetor.qyty.data.GroupChatClearedEvent
import com.dorvetor.qyty.data.GroupPrefStore
import com.dorvetor.qyty.data.GroupQuitEvent
import com.dorvetor.qyty.data.ImGroup
import com.dorvetor.qyty.data.ImGroupMember
import com.dorvetor.tybase.cache.UserCache
import com.dorvetor.tybase.im.RongGroupManager
import io.rong.imlib.model.Conversation
import unnamed.CommonDialogs
import unnamed.isGuest

class KGroupInfoActivity : KShyBaseActivity<KChatRoomViewModel, KActivityGroupInfoBinding>() {

    /**
     * Stays 0 when the intent has no id; quitting, member fetch and join are skipped for ids <= 0.
     */
    var groupId: Long = 0L
    var groupName: String = ""
    var memberCount: Int = 0
    /**
     * Blank until the detail arrives, so clearing chat before then only shows a toast, and
     * quitting skips the local history wipe.
     */
    var rongGroupId: String = ""
    /**
     * Kept untrimmed; the announcement tap handler trims it before checking for blank.
     */
    var currentAnnouncement: String = ""
    /**
     * Read by buildPreviewMembers each time a members list arrives, to decide whether the anchor
     * is inserted.
     */
    var currentDetail: ImGroup? = null
    /**
     * Null until memberTotal emits a non-null value; after that it overrides the detail's count.
     * Example: total 57 arrives, then detail with memberCount 50, and 57 stays on screen.
     */
    var resolvedMemberTotal: Int? = null

    override fun initObserve() {
        viewModel.groupDetail.observe(this) { detail: ImGroup? ->
            if (detail != null) {
                currentDetail = detail
                binding.tvGroupName.text = detail.name
                // A blank icon falls back to the cover image.
                binding.ivGroupAvatar.loadImg(KUrlUtils.fullUrl(detail.icon.ifBlank { detail.cover }), isCircle = true)
                currentAnnouncement = detail.announcement
                binding.tvAnnouncement.text = detail.announcement.ifBlank { getString(R.string.social_group_notice_empty) }
                memberCount = resolvedMemberTotal ?: detail.memberCount
                binding.tvMemberCount.text = getString(R.string.social_member_count_fmt, memberCount)
                rongGroupId = detail.rongGroupId
            }
        }
        // Building happens before take(10), so an anchor inserted at index 0 into 10 fetched
        // members pushes the last one out: the anchor plus nine are shown.
        viewModel.members.observe(this) { members: List<ImGroupMember> ->
            binding.rvMemberPreview.setModels(buildPreviewMembers(members).take(10))
        }
        // Null totals are ignored, so the count from the detail stays in place.
        viewModel.memberTotal.observe(this) { total: Int? ->
            if (total != null) {
                resolvedMemberTotal = total
                memberCount = total
                binding.tvMemberCount.text = getString(R.string.social_member_count_fmt, total)
            }
        }
    }

    override fun initView(binding: KActivityGroupInfoBinding) {
        setStatusBar(binding.titleLayout)
        groupId = intent.getLongExtra(EXTRA_GROUP_ID, 0L)
        groupName = intent.getStringExtra(EXTRA_GROUP_NAME) ?: ""
        // Placeholder title from the intent; the detail observer later replaces it with
        // detail.name.
        binding.tvGroupName.text = groupName
        binding.tvMyNick.text = UserCache.instance.user?.nickname ?: ""

        binding.ivBack.click { finish() }
        binding.layoutReport.click { showReportDialog() }
        // Passes memberCount as it is at tap time, which is still 0 if no detail or total has
        // arrived.
        binding.layoutMemberHeader.click { KGroupMemberListActivity.start(this@KGroupInfoActivity, groupId, memberCount) }
        binding.tvClearChat.click { confirmClearChat() }
        binding.tvExitGroup.click { confirmExitGroup() }
        binding.layoutAnnouncement.click {
            val notice = currentAnnouncement.trim()
            // A blank or whitespace-only announcement shows a toast instead of opening the dialog.
            if (notice.isBlank()) showToast(appString(R.string.groupinfoactivity_code_text_1))
            else {
                KGroupNoticeDialog.show(this@KGroupInfoActivity, notice) {
                    // The trimmed text is what gets marked read, in the callback handed to the
                    // notice dialog.
                    GroupPrefStore.markNoticeRead(groupId, notice)
                }
            }
        }

        // Initial states are set before the listeners are attached, so restoring them writes
        // nothing and shows no toast.
        binding.switchPin.isChecked = GroupPrefStore.isPinned(groupId)
        binding.switchMute.isChecked = GroupPrefStore.isMuted(groupId)
        binding.switchPin.setOnCheckedChangeListener { _, checked ->
            GroupPrefStore.setPinned(groupId, checked)
            showToast(if (checked) "已置顶" else "已取消置顶")
        }
        binding.switchMute.setOnCheckedChangeListener { _, checked ->
            GroupPrefStore.setMuted(groupId, checked)
        }

        binding.rvMemberPreview.setHasFixedSize(true)
        // Turns off the preview list's own nested scrolling.
        binding.rvMemberPreview.setNestedScrollingEnabled(false)
        binding.rvMemberPreview.setup {
            addType<ImGroupMember>(R.layout.item_group_member_preview)
            onBind {
                val item = getModel<ImGroupMember>()
                itemView.findViewById<ImageView>(R.id.ivAvatar).loadImg(KUrlUtils.fullUrl(item.avatar), isCircle = true)
                val tag = roleTagText(item.role)
                val name = item.nickname
                // Only owner and admin get a tag; for example an admin named Amy shows as
                // Amy（admin label）, while members and bots show the bare nickname.
                itemView.findViewById<TextView>(R.id.tvName).text = if (!tag.isBlank()) {
                    "$name（$tag）"
                } else {
                    name
                }
            }
        }

        // Detail is requested even for id 0, but the member fetch (page 1, size 10) and the join
        // need a positive id, and guests never join.
        viewModel.fetchGroupDetail(groupId)
        if (groupId > 0) viewModel.fetchMembers(groupId, 1, 10)
        if (!UserCache.isGuest() && groupId > 0) {
            viewModel.joinGroup(groupId)
        }
    }

    /** 若成员列表此前加载失败，回到页面时重试 */
    override fun onResume() {
        super.onResume()
        // Also runs on the first showing, right after initView has started the first fetch.
        viewModel.retryMembersIfFailed()
    }

    /** 按角色排序；粉丝群中若没有主播，则把主播放在首位 */
    fun buildPreviewMembers(members: List<ImGroupMember>): List<ImGroupMember> {
        val d = currentDetail
        // sortedBy is stable, so members with the same role keep the server order, and unknown
        // roles (priority 9) go last.
        val sorted = members.sortedBy { rolePriority(it.role) }.toMutableList()
        val anchor = d?.anchor
        // The anchor is only added for fan groups with a positive anchor uid, and only if that uid
        // is not already in the list.
        if (d != null && d.isFanGroup() && anchor != null && anchor.uid > 0) {
            val anchorInList = sorted.any { it.uid == anchor.uid }
            if (!anchorInList) {
                // Inserted at the front with role owner, so it also gets the owner tag in the
                // preview.
                sorted.add(
                    0,
                    ImGroupMember(
                        uid = anchor.uid,
                        nickname = anchor.nickname,
                        avatar = anchor.avatar,
                        role = "owner"
                    )
                )
            }
        }
        return sorted
    }

    /**
     * Matching ignores case, so Admin and ADMIN both give 1.
     */
    fun rolePriority(role: String): Int = when (role.lowercase()) {
        "owner" -> 0
        "admin" -> 1
        "member" -> 2
        "bot" -> 3
        else -> 9
    }

    fun roleTagText(role: String): String = when (role.lowercase()) {
        "owner" -> getString(R.string.social_group_role_owner)
        "admin" -> getString(R.string.live_chat_role_admin)
        else -> ""
    }

    /**
     * The quit request only runs after the dialog's confirm action and only for a positive
     * groupId.
     */
    fun confirmExitGroup() {
        CommonDialogs.showConfirmDialog(
            this,
            getString(R.string.social_quit_group),
            appString(R.string.groupinfoactivity_code_text_6),
            {
                if (groupId <= 0) {
                    showToast(appString(R.string.groupinfoactivity_code_text_2))
                } else {
                    viewModel.quitGroup(groupId) { success ->
                        runOnUiThread {
                            if (!success) {
                                showToast(appString(R.string.groupinfoactivity_code_text_3))
                                return@runOnUiThread
                            }
                            // Local history is wiped only after the server reports success, and
                            // only when the Rong id is already known.
                            if (!rongGroupId.isBlank()) {
                                RongGroupManager.clearLocalHistory(Conversation.ConversationType.GROUP, rongGroupId)
                            }
                            showToast(appString(R.string.groupinfoactivity_code_text_4))
                            // The quit event is posted before finish, so listeners hear of it
                            // while this screen is still closing.
                            KFlowEvent.postNow(GroupQuitEvent(groupId))
                            finish()
                        }
                    }
                }
            }
        )
    }

    private fun confirmClearChat() {
        CommonDialogs.showConfirmDialog(
            this,
            getString(R.string.social_clear_chat_records),
            appString(R.string.groupinfoactivity_code_text_5),
            {
                // A blank Rong id means the detail has not loaded, so this reuses the same toast
                // as an invalid group id.
                if (rongGroupId.isBlank()) {
                    showToast(appString(R.string.groupinfoactivity_code_text_2))
                } else {
                    RongGroupManager.clearLocalHistory(
                        Conversation.ConversationType.GROUP,
                        rongGroupId
                    ) { success ->
                        runOnUiThread {
                            showToast(if (success) "已清除聊天记录" else "清除失败")
                            if (success) {
                                // The cleared mark and the event happen only on success; a failure
                                // just shows the toast.
                                GroupPrefStore.markCleared(groupId)
                                KFlowEvent.postNow(GroupChatClearedEvent(groupId))
                            }
                        }
                    }
                }
            }
        )
    }

    private fun showReportDialog() {
        // The input starts empty, and the typed reason is passed to reportGroup as entered.
        CommonDialogs.showInputDialog(
            this,
            getString(R.string.social_report_group),
            getString(R.string.social_report_hint),
            ""
        ) { reason ->
            viewModel.reportGroup(groupId, reason) { ok ->
                showToast(if (ok) getString(R.string.social_report_success) else getString(R.string.social_report_fail))
            }
        }
    }

    companion object {
        const val EXTRA_GROUP_ID = "extra_group_id"
        const val EXTRA_GROUP_NAME = "extra_group_name"

        /**
         * groupName defaults to empty, which leaves the title blank until the detail loads.
         */
        fun start(context: Context, groupId: Long, groupName: String = "") {
            val intent = Intent(context, KGroupInfoActivity::class.java)
            intent.putExtra(EXTRA_GROUP_ID, groupId)
            intent.putExtra(EXTRA_GROUP_NAME, groupName)
            context.startActivity(intent)
        }
    }
}
