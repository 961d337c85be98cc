/*
 * Chat settings screen for one private conversation, keyed by the user id passed in the intent. It
 * shows name and avatar, mute and pin switches, report, clear-history and unfollow actions. Mute
 * and pin state is read from and written to GroupPrefStore, and mute is also pushed to the chat
 * view model on open and on each change. The profile fetched through the mine view model replaces
 * the intent's name and avatar where those fields are non-blank. Unfollow is coordinated by the
 * unfollowing flag, which the confirm dialog sets and the followActionResult observer checks and
 * clears.
 */
package com.cynoza.qkyz.screen.social

import android.content.Context
import android.content.Intent

import androidx.lifecycle.ViewModelProvider

import com.cynoza.qkyz.R
import com.cynoza.qkyz.binding.KActivityChatDetailBinding
import com.cynoza.qkyz.foundation.base.KShyBaseActivity
import com.cynoza.qkyz.foundation.event.KFlowEvent
import com.cynoza.qkyz.foundation.support.KUrlUtils
import com.cynoza.qkyz.foundation.support.click
import com.cynoza.qkyz.foundation.support.gone
import com.cynoza.qkyz.foundation.support.loadImg
import com.cynoza.qkyz.foundation.support.showToast
import com.cynoza.qkyz.presentation.KChatViewModel
import com.cynoza.qkyz.presentation.KMineViewModel
import com.cynoza.qkyz.support.appString
import com.dorvetor.qyty.data.AnchorFollowChangedEvent
import com.dorvetor.qyty.data.GroupPrefStore
import com.dorvetor.qyty.data.PrivateChatClearedEvent

import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Conversation

import unnamed.CommonDialogs

class KChatDetailActivity : KShyBaseActivity<KChatViewModel, KActivityChatDetailBinding>() {

    /**
     * Scoped to this activity's ViewModelStore and created on first access, which happens in
     * initObserve.
     */
    private val mineVm by lazy {
        ViewModelProvider(viewModelStore, defaultViewModelProviderFactory, defaultViewModelCreationExtras)[KMineViewModel::class.java]
    }

    private var toUid = 0L
    private var nickname: String = ""
    private var avatar: String = ""
    private var isOfficial = false
    /**
     * True only between sending an unfollow request and receiving its result.
     */
    private var unfollowing = false

    override fun initObserve() {
        // followActionResult can emit for other follow actions, so results are handled only while
        // an unfollow from this screen is pending.
        mineVm.followActionResult.observe(this) { success ->
            if (!unfollowing) return@observe
            unfollowing = false
            // A null result counts as failure, the same as false.
            if (success == true) {
                KFlowEvent.postNow(AnchorFollowChangedEvent(toUid.toInt(), false))
                showToast(appString(R.string.chatdetailactivity_code_text_1))
                // The conversation's settings screen closes once the unfollow succeeds.
                finish()
            } else {
                showToast(appString(R.string.chatdetailactivity_code_text_2))
            }
        }
    }

    override fun initView(binding: KActivityChatDetailBinding) {
        setStatusBar(binding.titleLayout)

        // A missing uid extra reads as 0, which the check below rejects.
        toUid = intent.getLongExtra(EXTRA_UID, 0L)
        nickname = intent.getStringExtra(EXTRA_NICKNAME).orEmpty()
        avatar = intent.getStringExtra(EXTRA_AVATAR).orEmpty()
        isOfficial = intent.getBooleanExtra(EXTRA_IS_OFFICIAL, false)

        // Ids of 0 or below close the screen at once, matching the guard in start.
        if (toUid <= 0L) {
            finish()
            return
        }

        binding.ivBack.click { finish() }

        // 填充用户信息
        binding.tvName.text = if (nickname.isBlank()) "用户$toUid" else nickname
        // With a blank avatar nothing is loaded here; the profile fetched below may still supply
        // one.
        if (!avatar.isBlank()) {
            binding.ivAvatar.loadImg(KUrlUtils.fullUrl(avatar), isCircle = true)
        }

        // Stored state is applied before the listeners are attached, so restoring it does not
        // write back to the store or show toasts.
        binding.switchMute.isChecked = GroupPrefStore.isPrivateMuted(toUid)
        binding.switchPin.isChecked = GroupPrefStore.isPrivatePinned(toUid)
        // The view model receives the current mute state on every open, not only when the switch
        // changes.
        viewModel.setPrivateMute(toUid, binding.switchMute.isChecked)

        binding.switchMute.setOnCheckedChangeListener { _, isChecked ->
            GroupPrefStore.setPrivateMuted(toUid, isChecked)
            viewModel.setPrivateMute(toUid, isChecked)
            showToast(if (isChecked) "已开启免打扰" else "已关闭免打扰")
        }

        binding.switchPin.setOnCheckedChangeListener { _, isChecked ->
            GroupPrefStore.setPrivatePinned(toUid, isChecked)
            showToast(if (isChecked) "已置顶" else "已取消置顶")
        }
        binding.layoutReport.click { showReportDialog() }

        binding.tvClearChat.click { confirmClearChat() }

        // Official accounts cannot be unfollowed, so their unfollow entry is hidden.
        if (isOfficial) {
            binding.tvUnfollow.gone()
        } else {
            binding.tvUnfollow.click { confirmUnfollow() }
        }
        // Each emitted profile overrides only the fields that are non-blank, so a partial profile
        // keeps the intent values for the rest.
        mineVm.anchorProfile.observe(this) { profile ->
            if (profile == null) return@observe
            if (!profile.nickname.isBlank()) this.binding.tvName.setText(profile.nickname)
            if (!profile.avatarImg.isBlank()) this.binding.ivAvatar.loadImg(KUrlUtils.fullUrl(profile.avatarImg), isCircle = true)
        }
        // The fetch starts after the observer is attached.
        mineVm.fetchAnchorProfile(toUid)
    }

    private fun showReportDialog() {
        // The entered reason goes to reportPrivate, and its result is toasted inside
        // runOnUiThread, whatever thread the callback runs on.
        CommonDialogs.showInputDialog(
            this,
            getString(R.string.social_report_user),
            getString(R.string.social_report_hint),
            ""
        ) { reason ->
            viewModel.reportPrivate(toUid, reason) { success ->
                runOnUiThread {
                    if (success) showToast(getString(R.string.social_report_success))
                    else showToast(getString(R.string.social_report_fail))
                }
            }
        }
    }

    fun confirmClearChat() {
        CommonDialogs.showConfirmDialog(
            this,
            appString(R.string.cancelaccountactivity_code_text_3),
            appString(R.string.chatdetailactivity_code_text_4),
            {
                // The store is marked cleared first. The Rong messages and conversation are then
                // dropped with null callbacks, so their results are not awaited before the event
                // and toast.
                GroupPrefStore.markPrivateCleared(toUid)
                RongIMClient.getInstance().clearMessages(Conversation.ConversationType.PRIVATE, toUid.toString(), null)
                RongIMClient.getInstance().removeConversation(Conversation.ConversationType.PRIVATE, toUid.toString(), null)
                KFlowEvent.postNow(PrivateChatClearedEvent(toUid))
                showToast(appString(R.string.chatdetailactivity_code_text_3))
            }
        )
    }

    fun confirmUnfollow() {
        CommonDialogs.showConfirmDialog(
            this,
            appString(R.string.cancelaccountactivity_code_text_3),
            appString(R.string.chatdetailactivity_code_text_5),
            {
                // Repeated confirmations are ignored while a request is pending, so only one
                // unfollow is in flight at a time.
                if (unfollowing) return@showConfirmDialog
                unfollowing = true
                mineVm.unfollowAnchor(toUid.toInt())
            }
        )
    }

    companion object {
        const val EXTRA_UID = "extra_uid"
        const val EXTRA_NICKNAME = "extra_nickname"
        const val EXTRA_AVATAR = "extra_avatar"
        const val EXTRA_IS_OFFICIAL = "extra_is_official"

        fun start(
            context: Context,
            uid: Long,
            nickname: String = "",
            avatar: String = "",
            isOfficial: Boolean = false,
        ) {
            // Ids of 0 or below are dropped without starting the activity.
            if (uid <= 0L) return
            val intent = Intent(context, KChatDetailActivity::class.java).apply {
                putExtra(EXTRA_UID, uid)
                putExtra(EXTRA_NICKNAME, nickname)
                putExtra(EXTRA_AVATAR, avatar)
                putExtra(EXTRA_IS_OFFICIAL, isOfficial)
            }
            context.startActivity(intent)
        }
    }
}
