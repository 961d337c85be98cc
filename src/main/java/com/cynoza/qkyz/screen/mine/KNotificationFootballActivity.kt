/*
 * Binds seven football notification switches to NotificationSettingStore. Each toggle in initView
 * saves at once, and onResume reloads all seven from the store, so the screen shows the stored
 * state whenever it returns to the foreground. Only the follow switch also reruns
 * syncRowEnabledState. While follow is off, that step dims the content group and disables its
 * rows, leaving follow itself usable.
 */
package com.cynoza.qkyz.screen.mine

import com.cynoza.qkyz.binding.KActivityNotificationFootballBinding
import com.cynoza.qkyz.foundation.base.KShyBaseActivity
import com.cynoza.qkyz.foundation.support.click
import com.cynoza.qkyz.foundation.vm.KBaseViewModel
import com.dorvetor.qyty.data.NotificationSettingStore

class KNotificationFootballActivity : KShyBaseActivity<KBaseViewModel, KActivityNotificationFootballBinding>() {

    override fun initView(binding: KActivityNotificationFootballBinding) {
        binding.ivBack.click { finish() }

        // This is the only listener that touches the layout. The other six switches only persist
        // their value.
        binding.swFollowMatch.setOnCheckedChangeListener { _, isChecked ->
            NotificationSettingStore.footballFollowEnabled = isChecked
            syncRowEnabledState()
        }
        binding.swStart.setOnCheckedChangeListener { _, isChecked ->
            NotificationSettingStore.footballStartEnabled = isChecked
        }
        binding.swEnd.setOnCheckedChangeListener { _, isChecked ->
            NotificationSettingStore.footballEndEnabled = isChecked
        }
        binding.swGoal.setOnCheckedChangeListener { _, isChecked ->
            NotificationSettingStore.footballGoalEnabled = isChecked
        }
        binding.swRed.setOnCheckedChangeListener { _, isChecked ->
            NotificationSettingStore.footballRedEnabled = isChecked
        }
        binding.swYellow.setOnCheckedChangeListener { _, isChecked ->
            NotificationSettingStore.footballYellowEnabled = isChecked
        }
        binding.swCorner.setOnCheckedChangeListener { _, isChecked ->
            NotificationSettingStore.footballCornerEnabled = isChecked
        }
    }

    override fun onResume() {
        super.onResume()
        // Follow is restored first, and the gating runs only after all seven are set. Any listener
        // fired here just writes back the value it was given, because isChecked notifies only on a
        // real change.
        binding.swFollowMatch.isChecked = NotificationSettingStore.footballFollowEnabled
        binding.swStart.isChecked = NotificationSettingStore.footballStartEnabled
        binding.swEnd.isChecked = NotificationSettingStore.footballEndEnabled
        binding.swGoal.isChecked = NotificationSettingStore.footballGoalEnabled
        binding.swRed.isChecked = NotificationSettingStore.footballRedEnabled
        binding.swYellow.isChecked = NotificationSettingStore.footballYellowEnabled
        binding.swCorner.isChecked = NotificationSettingStore.footballCornerEnabled
        syncRowEnabledState()
    }

    private fun syncRowEnabledState() {
        val enabled = binding.swFollowMatch.isChecked
        // For example, follow off gives alpha 0.45 and disables every row, while follow on
        // restores alpha 1.0 and re-enables them.
        binding.layoutContentGroup.alpha = if (enabled) 1.0f else 0.45f
        binding.layoutContentGroup.setEnabledRecursive(enabled)
    }

    /**
     * Recurses through every child of a ViewGroup, so nested rows are switched too, not just the
     * direct children. The qualified this@ reference reaches the activity's binding from inside a
     * View receiver.
     */
    private fun android.view.View.setEnabledRecursive(enabled: Boolean) {
        isEnabled = enabled
        if (this is android.view.ViewGroup) {
            for (i in 0 until childCount) {
                getChildAt(i).setEnabledRecursive(enabled)
            }
        }
        // The follow switch always stays usable so the group can be turned back on.
        this@KNotificationFootballActivity.binding.swFollowMatch.isEnabled = true
    }
}
