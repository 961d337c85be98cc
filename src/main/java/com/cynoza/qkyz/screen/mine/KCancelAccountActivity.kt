/*
 * Runs account deletion: the user requests an SMS code, enters it, confirms, and the view model
 * deletes the account. Requesting the code passes through ensureGeetestThen, which either runs the
 * send at once or starts the captcha activity and parks the send in pendingGeetestAction until the
 * result returns. consumeGeetest hands the captcha token to sendCode and clears it, so each send
 * needs a fresh token. The smsResult observer starts or resets the countdown button. A successful
 * delete disconnects chat, clears the cached user and opens login.
 */
package com.cynoza.qkyz.screen.mine

import android.os.Bundle
import android.os.CountDownTimer
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import com.cynoza.qkyz.R
import com.cynoza.qkyz.binding.KActivityCancelAccountBinding
import com.cynoza.qkyz.foundation.base.KShyBaseActivity
import com.cynoza.qkyz.foundation.support.click
import com.cynoza.qkyz.foundation.support.showToast
import com.cynoza.qkyz.presentation.KCancelAccountViewModel
import com.cynoza.qkyz.screen.login.KGeetestCaptchaActivity
import com.cynoza.qkyz.screen.login.KLoginActivity
import com.cynoza.qkyz.support.appString
import com.dorvetor.qyty.data.GeetestConfig
import com.dorvetor.qyty.data.GeetestValidateData
import com.dorvetor.tybase.cache.UserCache
import com.dorvetor.tybase.im.RongChatRoomManager
import unnamed.CommonDialogs
import unnamed.ResourceIds

/**
 * 注销账号页。
 *
 * 逻辑：获取验证码（成功后启动 60s 倒计时） → 输入验证码 → 确认弹窗 → 调用注销接口 → 清除用户态并回到登录页。
 */
class KCancelAccountActivity : KShyBaseActivity<KCancelAccountViewModel, KActivityCancelAccountBinding>() {

    /**
     * There is at most one countdown at a time. It is cancelled before a restart, on send failure
     * and in onDestroy.
     */
    private var smsTimer: CountDownTimer? = null
    /**
     * Holds a default config until the view model delivers one, and a null delivery falls back to
     * the default again.
     */
    private var geetestConfig: GeetestConfig = GeetestConfig()
    /**
     * ensureGeetestThen reuses this while it is valid, and consumeGeetest clears it once a send
     * uses it.
     */
    private var latestGeetest: GeetestValidateData? = null
    /**
     * Set right before sendCode. A successful smsResult starts the countdown only while this is
     * true, and a failure clears it.
     */
    private var pendingSmsCountDown = false
    /**
     * The action waiting for the captcha. Every result, including a cancel, clears it, so it runs
     * at most once.
     */
    private var pendingGeetestAction: (() -> Unit)? = null

    /**
     * The launcher is registered as a property initializer because the Activity Result API
     * requires registration before the activity is started.
     */
    private val geetestLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { activityResult ->
        if (activityResult.resultCode != RESULT_OK || activityResult.data == null) {
            // A cancelled or empty result drops the waiting action and leaves latestGeetest as it
            // was.
            pendingGeetestAction = null
            return@registerForActivityResult
        }
        val data = activityResult.data
        // Missing extras become empty strings instead of nulls.
        val latest = GeetestValidateData(
            data?.getStringExtra("extra_geetest_captcha_id").orEmpty(),
            data?.getStringExtra("extra_geetest_lot_number").orEmpty(),
            data?.getStringExtra("extra_geetest_pass_token").orEmpty(),
            data?.getStringExtra("extra_geetest_gen_time").orEmpty(),
            data?.getStringExtra("extra_geetest_captcha_output").orEmpty()
        )
        // An invalid result is still stored, but ensureGeetestThen will not reuse it because
        // isValid fails, so the next click opens the captcha again.
        latestGeetest = latest
        val action = pendingGeetestAction
        // The action is cleared before it runs, so it can never run twice.
        pendingGeetestAction = null
        if (latest.isValid()) {
            action?.invoke()
        } else {
            showToast(appString(R.string.loginactivity_code_text_1))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStatusBar(binding.titleLayout)
    }

    override fun initView(binding: KActivityCancelAccountBinding) {
        // 进入页面时展示当前账号的手机号，用户能确认验证码发到哪个手机
        val phone = UserCache.instance.user?.phone.orEmpty()
        // When no phone is cached, the layout's default hint stays.
        if (!phone.isBlank()) {
            binding.tvPhoneHint.text = "验证码将发送到手机：$phone"
        }

        binding.ivBack.click { finish() }

        // 点击获取验证码
        binding.tvGetCode.click {
            ensureGeetestThen {
                pendingSmsCountDown = true
                // When captcha is disabled this sends null. Otherwise it sends the latest token
                // and clears it.
                viewModel.sendCode(consumeGeetest())
            }
        }

        // 点击提交注销：二次确认后调用注销接口
        binding.tvSubmitCancel.click {
            val smsCode = binding.etCode.text?.toString()?.trim().orEmpty()
            // A blank code stops here, before the confirm dialog opens.
            if (smsCode.isBlank()) {
                showToast(appString(R.string.activity_cancel_account_hint_1))
                return@click
            }
            CommonDialogs.showConfirmDialog(
                this@KCancelAccountActivity,
                appString(R.string.cancelaccountactivity_code_text_3),
                appString(R.string.cancelaccountactivity_code_text_4),
                {
                // The account is deleted only after the user confirms, using the trimmed code.
                viewModel.deleteAccount(smsCode)
            })
        }

        viewModel.smsResult.observe(this) { ok ->
            if (ok == true) {
                showToast(appString(R.string.loginactivity_code_text_3))
                if (pendingSmsCountDown) {
                    startSmsCountDown(binding.tvGetCode)
                }
            } else {
                pendingSmsCountDown = false
                resetSmsActionState(binding.tvGetCode)
            }
        }
        viewModel.smsErrorMsg.observe(this) { msg ->
            if (!msg.isNullOrBlank()) {
                showToast(msg)
            }
        }
        viewModel.deleteResult.observe(this) { ok ->
            if (ok == true) {
                // 断开融云并清除本地用户态，然后回到登录页
                RongChatRoomManager.disconnect()
                // The chat connection is closed before the tokens and user are cleared, then the
                // login screen opens.
                UserCache.instance.token = ""
                UserCache.instance.imToken = ""
                UserCache.instance.user = null
                showToast(appString(R.string.cancelaccountactivity_code_text_1))
                KLoginActivity.start(this)
                // The screen finishes so that Back cannot return to the deleted account.
                finish()
            }
        }
        viewModel.geetestConfig.observe(this) { config ->
            geetestConfig = config ?: GeetestConfig()
        }
        // Clicks made before this config arrives use the default GeetestConfig.
        viewModel.fetchGeetestConfig()
    }

    /**
     * Runs the action at once when captcha is off or a valid token is cached. Otherwise it starts
     * the captcha activity and keeps the action for the result callback.
     */
    private fun ensureGeetestThen(action: () -> Unit) {
        if (!geetestConfig.enabled) {
            action()
            return
        }
        val validate = latestGeetest
        if (validate != null && validate.isValid()) {
            action()
            return
        }
        val captchaId = geetestConfig.captchaId("sms")
        val apiServer = geetestConfig.apiServer("sms")
        // With no captcha id for the sms scene, a toast shows and the action is dropped.
        if (captchaId.isBlank()) {
            showToast(appString(R.string.loginactivity_code_text_6))
            return
        }
        pendingGeetestAction = action
        geetestLauncher.launch(KGeetestCaptchaActivity.intent(this, captchaId, apiServer))
    }

    private fun consumeGeetest(): GeetestValidateData? {
        if (!geetestConfig.enabled) return null
        val validate = latestGeetest
        latestGeetest = null
        return validate
    }

    /** 启动 60s 短信倒计时，倒计时结束恢复可点击的「获取验证码」按钮 */
    private fun startSmsCountDown(view: TextView) {
        smsTimer?.cancel()
        view.isEnabled = false
        view.setTextColor(ContextCompat.getColor(this, ResourceIds.Color2.appearance_text_color_848484))
        // The timer runs 60 seconds and ticks every second. Each tick shows whole seconds left,
        // for example 45_800 ms shows as "45s".
        smsTimer = object : CountDownTimer(60_000, 1_000) {
            override fun onTick(millisUntilFinished: Long) {
                view.text = "${millisUntilFinished / 1_000}s"
            }

            // Restores the original label, the enabled state and the active colour, the same as
            // resetSmsActionState.
            override fun onFinish() {
                view.text = appString(R.string.activity_cancel_account_text_4)
                view.isEnabled = true
                view.setTextColor(ContextCompat.getColor(this@KCancelAccountActivity, ResourceIds.Color2.color_4CC0FF))
            }
        }.start()
    }

    /**
     * Called when a send fails. It cancels any running countdown so the button becomes usable at
     * once.
     */
    private fun resetSmsActionState(view: TextView) {
        smsTimer?.cancel()
        view.text = appString(R.string.activity_cancel_account_text_4)
        view.isEnabled = true
        view.setTextColor(ContextCompat.getColor(this, ResourceIds.Color2.color_4CC0FF))
    }

    override fun onDestroy() {
        // Cancelling stops ticks from updating the view after the activity is gone.
        smsTimer?.cancel()
        smsTimer = null
        super.onDestroy()
    }
}
