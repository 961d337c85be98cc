/*
 * Keeps four basketball notification switches in step with NotificationSettingStore. initView
 * writes each toggle straight to its store field, and onResume reads the stored values back into
 * the switches. The follow switch gates the rest: while it is off, the content group is dimmed and
 * disabled.
 */
package com.cynoza.qkyz.screen.mine

import com.cynoza.qkyz.binding.KActivityNotificationBasketballBinding
import com.cynoza.qkyz.foundation.base.KShyBaseActivity
import com.cynoza.qkyz.foundation.support.click
import com.cynoza.qkyz.foundation.vm.KBaseViewModel
import com.dorvetor.qyty.data.NotificationSettingStore

class KNotificationBasketballActivity : KShyBaseActivity<KBaseViewModel, KActivityNotificationBasketballBinding>() {

    override fun initView(binding: KActivityNotificationBasketballBinding) {
        binding.ivBack.click { finish() }

        // Besides saving, this reruns the gating, so the rows dim or light up as soon as the
        // follow switch flips.
        binding.swFollowMatch.setOnCheckedChangeListener { _, isChecked ->
            NotificationSettingStore.basketballFollowEnabled = isChecked
            syncRowEnabledState()
        }
        binding.swStart.setOnCheckedChangeListener { _, isChecked ->
            NotificationSettingStore.basketballStartEnabled = isChecked
        }
        binding.swEnd.setOnCheckedChangeListener { _, isChecked ->
            NotificationSettingStore.basketballEndEnabled = isChecked
        }
        binding.swTimeout.setOnCheckedChangeListener { _, isChecked ->
            NotificationSettingStore.basketballTimeoutEnabled = isChecked
        }
    }

    override fun onResume() {
        super.onResume()
        // Setting isChecked fires a listener only when the value changes, so this may write the
        // same value back to the store and rerun the gating.
        binding.swFollowMatch.isChecked = NotificationSettingStore.basketballFollowEnabled
        binding.swStart.isChecked = NotificationSettingStore.basketballStartEnabled
        binding.swEnd.isChecked = NotificationSettingStore.basketballEndEnabled
        binding.swTimeout.isChecked = NotificationSettingStore.basketballTimeoutEnabled
        syncRowEnabledState()
    }

    fun syncRowEnabledState() {
        val enabled = binding.swFollowMatch.isChecked
        // With follow off, the group drops to 45% opacity as a visual cue. The recursive disable
        // below is what stops the rows from taking input.
        binding.layoutContentGroup.alpha = if (enabled) 1.0f else 0.45f
        binding.layoutContentGroup.setEnabledRecursive(enabled)
    }

    /**
     * Walks the view tree depth first and gives every descendant the same enabled state. After
     * each node, it forces the follow switch back on, in case that switch sits inside the group.
     */
    private fun android.view.View.setEnabledRecursive(enabled: Boolean) {
        isEnabled = enabled
        if (this is android.view.ViewGroup) {
            for (i in 0 until childCount) {
                getChildAt(i).setEnabledRecursive(enabled)
            }
        }
        // The follow switch always stays usable so the group can be turned back on.
        binding.swFollowMatch.isEnabled = true
    }
}
