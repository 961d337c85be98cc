/*
 * Drives a password-reset screen where the user enters a phone number, requests an SMS code and
 * submits that code with a new password through the view model. A code request may first need a
 * Geetest captcha, which runs in a separate activity. Its returned data is stored and then handed
 * to the next request. The captcha config is fetched when the view is set up, and a default
 * GeetestConfig is used until the observer replaces it. After a send succeeds, a 60-second
 * countdown disables the get-code button, but only when pendingSmsCountDown was set by a request
 * from this screen.
 */
package com.cynoza.qkyz.screen.login

import android.os.Bundle
import android.os.CountDownTimer
import android.text.InputFilter
import android.text.method.DigitsKeyListener
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.widget.EditText
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.cynoza.qkyz.R
import com.cynoza.qkyz.binding.KActivityResetPasswordBinding
import com.cynoza.qkyz.foundation.base.KShyBaseActivity
import com.cynoza.qkyz.foundation.support.KPhoneNumberUtils
import com.cynoza.qkyz.foundation.support.click
import com.cynoza.qkyz.foundation.support.showToast
import com.cynoza.qkyz.presentation.KResetPasswordViewModel
import com.cynoza.qkyz.support.appString
import com.dorvetor.qyty.data.GeetestConfig
import com.dorvetor.qyty.data.GeetestValidateData
import unnamed.ResourceIds


class KResetPasswordActivity :
    KShyBaseActivity<KResetPasswordViewModel, KActivityResetPasswordBinding>() {

    /**
     * Toggled by the eye icon to switch the new-password field between masked and plain text.
     */
    private var passwordVisible = false
    /**
     * Captcha result from the captcha activity. It is kept even when invalid, but
     * ensureGeetestThen reuses it only if isValid(), and consumeGeetest clears it after one read.
     */
    private var latestGeetest: GeetestValidateData? = null
    /**
     * Work deferred until the captcha finishes. It is cleared on every result, so a cancelled or
     * failed captcha never runs it later.
     */
    private var pendingGeetestAction: (() -> Unit)? = null
    private var geetestConfig: GeetestConfig = GeetestConfig()
    private var smsTimer: CountDownTimer? = null
    /**
     * Set just before sendSmsCode so that a true smsResult starts the countdown; a false result
     * clears it.
     */
    private var pendingSmsCountDown = false

    private val geetestLauncher =
        registerForActivityResult(androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult()) { result ->
            val data = result.data
            // A cancelled captcha or one with no result intent only drops the deferred action;
            // latestGeetest keeps its previous value.
            if (result.resultCode == RESULT_OK && data != null) {
                val validateData =
                    GeetestValidateData(
                        captchaId = data.getStringExtra("extra_geetest_captcha_id").orEmpty(),
                        lotNumber = data.getStringExtra("extra_geetest_lot_number").orEmpty(),
                        passToken = data.getStringExtra("extra_geetest_pass_token").orEmpty(),
                        genTime = data.getStringExtra("extra_geetest_gen_time").orEmpty(),
                        captchaOutput = data.getStringExtra("extra_geetest_captcha_output").orEmpty(),
                    )
                latestGeetest = validateData
                val action = pendingGeetestAction
                // Cleared before running so each captcha completion runs the deferred action at
                // most once.
                pendingGeetestAction = null
                if (validateData.isValid()) {
                    action?.invoke()
                } else {
                    showToast(appString(R.string.loginactivity_code_text_1))
                }
            } else {
                pendingGeetestAction = null
            }
        }

    /**
     * Limits the phone field to the digits 0-9 and at most 11 characters, for both typed and
     * pasted input.
     */
    private fun enforcePhoneDigits(view: EditText) {
        // The key listener limits typed keys. The filter below also strips non-digits from pasted
        // text before the 11-character cap.
        view.keyListener = DigitsKeyListener.getInstance("0123456789")
        view.filters =
            arrayOf(
                InputFilter { source, start, end, _, _, _ ->
                    val filtered = buildString {
                        for (index in start until end) {
                            val char = source[index]
                            if (char in '0'..'9') {
                                append(char)
                            }
                        }
                    }
                    // Returning null keeps the source unchanged. For example, pasting "138-0013"
                    // (8 chars) yields "1380013" (7 chars), so the filtered text replaces it, and
                    // LengthFilter then caps the total at 11.
                    if (filtered.length == end - start) {
                        null
                    } else {
                        filtered
                    }
                },
                InputFilter.LengthFilter(11),
            )
    }

    /**
     * Restores the get-code button to its enabled default look after a failed send, cancelling any
     * running countdown first.
     */
    private fun resetSmsActionState(view: TextView) {
        smsTimer?.cancel()
        view.text = appString(R.string.activity_cancel_account_text_4)
        view.isEnabled = true
        view.alpha = 1f
        view.setTextColor(ContextCompat.getColor(this, ResourceIds.Color2.color_4CC0FF))
    }

    /**
     * Disables and dims the button, then counts down 60 seconds in 1-second ticks. onFinish
     * restores the same state that resetSmsActionState sets.
     */
    private fun startSmsCountDown(view: TextView) {
        smsTimer?.cancel()
        view.isEnabled = false
        view.alpha = 0.8f
        view.setTextColor(ContextCompat.getColor(this, ResourceIds.Color2.appearance_text_color_848484))
        smsTimer =
            
                object : CountDownTimer(60_000, 1000) {
                    override fun onTick(millisUntilFinished: Long) {
                        // Integer division truncates, so 59,400 ms remaining shows "59s".
                        view.text = "${millisUntilFinished / 1000}s"
                    }

                    override fun onFinish() {
                        view.text = appString(R.string.activity_cancel_account_text_4)
                        view.isEnabled = true
                        view.alpha = 1f
                        view.setTextColor(
                            ContextCompat.getColor(this@KResetPasswordActivity, ResourceIds.Color2.color_4CC0FF),
                        )
                    }
                }.start()
    }

    /**
     * Returns null whenever captcha is disabled. Otherwise it hands over the stored result once
     * and clears it, so a later request needs a new captcha.
     */
    fun consumeGeetest(): GeetestValidateData? {
        if (!geetestConfig.enabled) return null
        val validateData = latestGeetest
        latestGeetest = null
        return validateData
    }

    /**
     * Runs the action at once if captcha is disabled or a valid result is already stored.
     * Otherwise it launches the captcha with the "sms" captcha id and API server and defers the
     * action to the result callback.
     */
    fun ensureGeetestThen(action: () -> Unit) {
        if (!geetestConfig.enabled) {
            action.invoke()
            return
        }
        if (latestGeetest?.isValid() == true) {
            action.invoke()
            return
        }
        val captchaId = geetestConfig.captchaId("sms")
        val apiServer = geetestConfig.apiServer("sms")
        // Without a captcha id the captcha cannot be started, so the action is dropped and a toast
        // is shown.
        if (captchaId.isBlank()) {
            showToast(appString(R.string.loginactivity_code_text_6))
            return
        }
        pendingGeetestAction = action
        geetestLauncher.launch(KGeetestCaptchaActivity.intent(this, captchaId, apiServer))
    }

    override fun initView(binding: KActivityResetPasswordBinding) {
        enforcePhoneDigits(binding.etPhone)

        binding.ivBack.click { finish() }
        binding.tvGetCode.click {
            val phone = binding.etPhone.text?.toString()?.trim().orEmpty()
            // The get-code and reset handlers both validate the trimmed input as a "CN" number
            // before doing anything else.
            if (!KPhoneNumberUtils.isValid(phone, "CN")) {
                showToast(appString(R.string.loginactivity_code_text_2))
                return@click
            }
            ensureGeetestThen {
                pendingSmsCountDown = true
                // consumeGeetest runs inside the deferred action, so it reads the result stored by
                // the captcha callback just before the action was invoked.
                viewModel.sendSmsCode(phone = phone, geetest = consumeGeetest())
            }
        }
        viewModel.smsResult.observe(this) {
            if (it) {
                showToast(appString(R.string.loginactivity_code_text_3))
                if (pendingSmsCountDown) {
                    startSmsCountDown(binding.tvGetCode)
                }
            } else {
                pendingSmsCountDown = false
                resetSmsActionState(binding.tvGetCode)
            }
        }
        viewModel.smsErrorMsg.observe(this) {
            if (!it.isNullOrBlank()) {
                showToast(it)
            }
        }
        binding.ivEye.click {
            passwordVisible = !passwordVisible
            binding.etNewPassword.transformationMethod =
                if (passwordVisible) {
                    HideReturnsTransformationMethod.getInstance()
                } else {
                    PasswordTransformationMethod.getInstance()
                }
            binding.ivEye.imageTintList =
                ContextCompat.getColorStateList(
                    this@KResetPasswordActivity,
                    if (passwordVisible) {
                        ResourceIds.Color2.color_4CC0FF
                    } else {
                        ResourceIds.Color2.color_757B8B
                    },
                )
            // Changing the transformation method can move the cursor, so it is put back at the end
            // of the text.
            binding.etNewPassword.setSelection(binding.etNewPassword.text?.length ?: 0)
        }
        binding.btnReset.click {
            val phone = binding.etPhone.text?.toString()?.trim().orEmpty()
            val code = binding.etCode.text?.toString()?.trim().orEmpty()
            // The password is trimmed before the length check, so surrounding spaces do not count
            // toward the 6-character minimum.
            val pwd = binding.etNewPassword.text?.toString()?.trim().orEmpty()
            if (!KPhoneNumberUtils.isValid(phone, "CN")) {
                showToast(appString(R.string.loginactivity_code_text_2))
                return@click
            }
            if (code.isBlank()) {
                showToast(appString(R.string.activity_cancel_account_hint_1))
                return@click
            }
            if (pwd.length < 6) {
                showToast(appString(R.string.resetpasswordactivity_code_text_1))
                return@click
            }
            viewModel.setPassword(phone = phone, code = code, newPassword = pwd)
        }
        viewModel.setPasswordResult.observe(this) { ok ->
            if (ok) {
                // On success, the toast and finish() run one second later on the button's handler;
                // a failed result does nothing here.
                binding.btnReset.postDelayed(
                    {
                        showToast(appString(R.string.resetpasswordactivity_code_text_2))
                        finish()
                    },
                    1000,
                )
            }
        }
        // A null config falls back to a default GeetestConfig instead of keeping the previous one.
        viewModel.geetestConfig.observe(this) { config ->
            geetestConfig = config ?: GeetestConfig()
        }
        viewModel.fetchGeetestConfig()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStatusBar(binding.titleLayout)
    }

    override fun onDestroy() {
        // Cancelling stops ticks and onFinish from touching views after the activity is destroyed.
        smsTimer?.cancel()
        smsTimer = null
        super.onDestroy()
    }
}
