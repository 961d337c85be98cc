/*
 * Turns youth mode on or off through YouthModeStore, guarded by a four-digit guardian PIN.
 * renderState reads the stored flag, then sets the labels, hint and button text for the current
 * state and clears both PIN fields. submit validates the PIN. When the mode is on, it disables it
 * only if the store accepts that PIN. When the mode is off, it requires the confirmation to match
 * and then stops the floating window and playback services. After either successful change it
 * calls renderState again.
 */
package com.cynoza.qkyz.screen.mine

import android.content.Intent
import androidx.core.view.isGone
import com.cynoza.qkyz.R
import com.cynoza.qkyz.binding.KActivityYouthModeBinding
import com.cynoza.qkyz.foundation.base.KShyBaseActivity
import com.cynoza.qkyz.foundation.support.click
import com.cynoza.qkyz.foundation.support.showToast
import com.cynoza.qkyz.foundation.vm.KBaseViewModel
import com.cynoza.qkyz.service.KLiveFloatingWindowService
import com.cynoza.qkyz.service.KLivePlaybackService
import com.dorvetor.qyty.data.YouthModeStore

class KYouthModeActivity : KShyBaseActivity<KBaseViewModel, KActivityYouthModeBinding>() {

    override fun initView(binding: KActivityYouthModeBinding) {
        binding.ivBack.click { finish() }
        binding.tvAction.click { submit() }
        renderState()
    }

    fun renderState() {
        val enabled = YouthModeStore.isEnabled()
        binding.tvState.text = if (enabled) getString(R.string.youth_mode_status_on) else getString(R.string.youth_mode_status_off)
        binding.tvStateDesc.text = if (enabled) getString(R.string.youth_mode_status_desc_on) else getString(R.string.youth_mode_status_desc_off)
        // Clearing both fields keeps an entered PIN from carrying over into the next state.
        binding.etGuardianPin.text?.clear()
        binding.etGuardianPinConfirm.text?.clear()
        binding.etGuardianPin.hint = if (enabled) getString(R.string.youth_mode_pin_hint_verify) else getString(R.string.youth_mode_pin_hint_set)
        // When the mode is on, only the existing PIN is checked, so the confirmation field is
        // hidden; submit reads it only in the off branch.
        binding.etGuardianPinConfirm.isGone = enabled
        binding.tvAction.text = if (enabled) getString(R.string.youth_mode_disable) else getString(R.string.youth_mode_enable)
    }

    fun submit() {
        val pin = binding.etGuardianPin.text?.toString().orEmpty()
        // Requires exactly four digits: "123" and "12a4" are rejected, while "0123" passes.
        if (!pin.matches(Regex("\\d{4}"))) {
            showToast(getString(R.string.youth_mode_pin_format_error))
            return
        }
        if (YouthModeStore.isEnabled()) {
            // A rejected PIN leaves the mode on and the fields unchanged, so the user can try
            // again.
            if (!YouthModeStore.disable(pin)) {
                showToast(getString(R.string.youth_mode_pin_error))
                return
            }
            showToast(getString(R.string.youth_mode_disabled_toast))
        } else {
            val confirm = binding.etGuardianPinConfirm.text?.toString().orEmpty()
            if (pin != confirm) {
                showToast(getString(R.string.youth_mode_pin_mismatch))
                return
            }
            // A failed enable returns with no toast and no re-render, so the screen keeps showing
            // the off state.
            if (!YouthModeStore.enable(pin)) return
            stopService(Intent(this, KLiveFloatingWindowService::class.java))
            stopService(Intent(this, KLivePlaybackService::class.java))
            showToast(getString(R.string.youth_mode_enabled_toast))
        }
        // Reached only after a successful switch, so the screen redraws for the new state.
        renderState()
    }
}
