/*
 * Settings screen for account, appearance, notifications, an optional goal reminder, youth mode,
 * floating playback, account cancellation and logout. Its state comes from UserCache,
 * YouthModeStore and LiveFloatSettingStore. It is rendered at the end of initView and again on
 * every onResume, so changes made on pages opened from here show up on return. Youth mode
 * overrides floating playback: while it is on, the stored flag is forced off, the switch is
 * disabled and the hint explains why. Logout goes from a confirm dialog to viewModel.logout, and
 * then to the logoutResult observer, which clears the session.
 */
package com.cynoza.qkyz.screen.mine

import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import com.cynoza.qkyz.R
import com.cynoza.qkyz.binding.KActivityMineSettingBinding
import com.cynoza.qkyz.binding.KViewGoalReminderSettingBinding
import com.cynoza.qkyz.foundation.base.KShyBaseActivity
import com.cynoza.qkyz.foundation.support.click
import com.cynoza.qkyz.foundation.support.showToast
import com.cynoza.qkyz.foundation.support.startPage
import com.cynoza.qkyz.presentation.KMineViewModel
import com.cynoza.qkyz.screen.event.KMatchSettingActivity
import com.cynoza.qkyz.screen.login.KLoginActivity
import com.cynoza.qkyz.screen.login.KResetPasswordActivity
import com.cynoza.qkyz.support.appString
import com.dorvetor.qyty.data.LiveFloatSettingStore
import com.dorvetor.qyty.data.YouthModeStore
import com.dorvetor.tybase.cache.UserCache
import com.dorvetor.tybase.im.RongChatRoomManager
import unnamed.DialogHelper
import unnamed.isNotLoggedIn
import unnamed.recordEntrySource

class KMineSettingActivity : KShyBaseActivity<KMineViewModel, KActivityMineSettingBinding>() {

    override fun initObserve() {
        // Runs on every emission, whatever its value. It disconnects chat, clears both tokens and
        // the cached user, then closes the screen.
        viewModel.logoutResult.observe(this) {
            RongChatRoomManager.disconnect()
            UserCache.instance.token = ""
            UserCache.instance.imToken = ""
            UserCache.instance.user = null
            appString(R.string.minesettingactivity_code_text_1).showToast()
            finish()
        }
    }

    override fun initView(binding: KActivityMineSettingBinding) {
        binding.ivBack.click { finish() }

        // The picker's callback writes the label again, so a new choice shows at once.
        binding.itemAppearance.setRightText(KAppearancePicker.label(this))
        binding.itemAppearance.click {
            KAppearancePicker.show(this@KMineSettingActivity) {
                binding.itemAppearance.setRightText(KAppearancePicker.label(this@KMineSettingActivity))
            }
        }

        binding.itemAccountPwd.click {
            // Account actions open login instead when no user is logged in.
            if (UserCache.isNotLoggedIn()) KLoginActivity.start(this@KMineSettingActivity) else startPage(KResetPasswordActivity::class.java)
        }

        binding.itemNotificationSetting.click {
            startPage(KNotificationSettingActivity::class.java)
        }

        // This is controlled by a boolean resource. The row is inflated unattached, then added at
        // the notification item's current index in its parent, which pushes the notification item
        // down one slot.
        if (resources.getBoolean(R.bool.mine_goal_reminder_setting_enabled)) {
            // Insert the goal reminder item right above the notification setting item
            val container = binding.itemNotificationSetting.parent as ViewGroup
            val goalReminderBinding = KViewGoalReminderSettingBinding.inflate(layoutInflater, container, false)
            container.addView(goalReminderBinding.root, container.indexOfChild(binding.itemNotificationSetting))
            goalReminderBinding.itemGoalReminder.click {
                recordEntrySource("MineSettingActivity")
                KMatchSettingActivity.start(this@KMineSettingActivity)
            }
        }

        binding.itemYouthMode.click {
            startPage(KYouthModeActivity::class.java)
        }

        binding.itemFloatPlaySetting.click {
            // Tapping the row toggles the switch, which fires its change listener. In youth mode
            // the tap only shows a toast.
            if (YouthModeStore.isEnabled()) {
                getString(R.string.youth_mode_float_disabled).showToast()
            } else {
                binding.swFloatPlay.toggle()
            }
        }

        // If youth mode is on, the change is undone. Setting isChecked to false re-enters this
        // listener, which returns early again. Otherwise the choice is saved and the permission
        // hint is updated.
        binding.swFloatPlay.setOnCheckedChangeListener { _, isChecked ->
            if (YouthModeStore.isEnabled()) {
                binding.swFloatPlay.isChecked = false
                return@setOnCheckedChangeListener
            }
            LiveFloatSettingStore.enableFloatOnExit = isChecked
            renderFloatWindowPermissionHint(isChecked)
        }
        binding.tvFloatPlayHint.click {
            openOverlayPermissionPage()
        }

        binding.itemVersion.rightTextView.text = "V1.2.0"

        binding.itemCancelAccount.click {
            if (UserCache.isNotLoggedIn()) KLoginActivity.start(this@KMineSettingActivity) else startPage(KCancelAccountActivity::class.java)
        }
        binding.tvLogout.click {
            // Logout is requested only if the user confirms. Its result is handled by the observer
            // in initObserve.
            DialogHelper.showConfirmDialog(
                this@KMineSettingActivity,
                appString(R.string.cancelaccountactivity_code_text_3),
                appString(R.string.minesettingactivity_code_text_2),
                { viewModel.logout() }
            )
        }
        // First render. onResume repeats these three calls.
        renderLoginState()
        renderYouthModeState()
        syncFloatSettingState()
    }

    override fun onResume() {
        super.onResume()
        renderLoginState()
        renderYouthModeState()
        syncFloatSettingState()
    }

    private fun renderLoginState() {
        // Cancel-account and logout are shown only to a logged-in user.
        val loginVisibility = if (!UserCache.isNotLoggedIn()) View.VISIBLE else View.GONE
        binding.itemCancelAccount.visibility = loginVisibility
        binding.tvLogout.visibility = loginVisibility
    }

    fun renderYouthModeState() {
        // When the resource flag is false, the youth-mode row and its divider are hidden, but its
        // on/off text is still set.
        val visibility = if (resources.getBoolean(R.bool.youth_mode_available)) View.VISIBLE else View.GONE
        binding.itemYouthMode.visibility = visibility
        binding.vYouthModeBottomDivider.visibility = visibility
        binding.itemYouthMode.setRightText(
            getString(
                if (YouthModeStore.isEnabled()) {
                    R.string.youth_mode_setting_state_on
                } else {
                    R.string.youth_mode_setting_state_off
                }
            )
        )
    }

    fun syncFloatSettingState() {
        val youthModeEnabled = YouthModeStore.isEnabled()
        // Clearing the stored flag here keeps floating playback off even after youth mode is
        // turned off later.
        if (youthModeEnabled) {
            LiveFloatSettingStore.enableFloatOnExit = false
        }
        val enabled = !youthModeEnabled && LiveFloatSettingStore.enableFloatOnExit
        // The listener is detached before isChecked is set, so this programmatic change does not
        // write back to the store or re-render the hint. It is reattached below.
        binding.swFloatPlay.setOnCheckedChangeListener(null)
        binding.swFloatPlay.isChecked = enabled
        binding.swFloatPlay.isEnabled = !youthModeEnabled
        // Applies the same rules as the listener set in initView.
        binding.swFloatPlay.setOnCheckedChangeListener { _, isChecked ->
            if (YouthModeStore.isEnabled()) {
                binding.swFloatPlay.isChecked = false
                return@setOnCheckedChangeListener
            }
            LiveFloatSettingStore.enableFloatOnExit = isChecked
            renderFloatWindowPermissionHint(isChecked)
        }
        // The hint follows the computed state, not the raw stored flag.
        renderFloatWindowPermissionHint(enabled)
    }

    private fun canDrawOverlayPermission(): Boolean {
        return Settings.canDrawOverlays(this)
    }

    fun openOverlayPermissionPage() {
        // Failures such as no app handling the intent are swallowed, and nothing is shown to the
        // user. onResume re-syncs the hint on return.
        runCatching {
            startActivity(
                Intent(
                    Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:$packageName")
                )
            )
        }
    }

    fun renderFloatWindowPermissionHint(enabled: Boolean) {
        // In youth mode the hint is always visible with the youth-mode message, whatever the value
        // of enabled.
        if (YouthModeStore.isEnabled()) {
            binding.tvFloatPlayHint.text = getString(R.string.youth_mode_float_disabled)
            binding.tvFloatPlayHint.visibility = View.VISIBLE
            return
        }
        binding.tvFloatPlayHint.setText(R.string.activity_mine_setting_text_3)
        // Otherwise the hint shows only when floating playback is on and overlay permission is
        // missing. For example, enabled true with permission granted hides it, and enabled false
        // always hides it.
        val visible = enabled && !canDrawOverlayPermission()
        binding.tvFloatPlayHint.visibility = if (visible) View.VISIBLE else View.GONE
    }
}
