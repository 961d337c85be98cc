/*
 * Runs one Geetest captcha verification and returns its fields to the caller as the Activity
 * result. It reads the captcha id and an optional server list from the launch intent, builds the
 * SDK config, arms a 15 s load watchdog, and starts verification. The first outcome goes through
 * finishOnce and is final; later callbacks are ignored. That outcome may be success, SDK failure,
 * watchdog timeout, back press, or an init exception. Only a successful verification whose parsed
 * fields pass isValid returns RESULT_OK with the EXTRA_* values.
 */
package com.cynoza.qkyz.screen.login

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import com.geetest.captcha.GTCaptcha4Client
import com.geetest.captcha.GTCaptcha4Config
import com.cynoza.qkyz.R
import com.cynoza.qkyz.binding.KActivityGeetestCaptchaBinding
import com.cynoza.qkyz.foundation.base.KShyBaseActivity
import com.cynoza.qkyz.foundation.support.showToast
import com.cynoza.qkyz.foundation.vm.KBaseViewModel
import com.cynoza.qkyz.support.appString
import com.dorvetor.qyty.data.GeetestValidateData
import org.json.JSONObject

/**
 * 极验验证码 Activity：通过 [intent] 启动，验证成功时以 RESULT_OK 返回 EXTRA_* 结果，否则返回 RESULT_CANCELED。
 */
class KGeetestCaptchaActivity : KShyBaseActivity<KBaseViewModel, KActivityGeetestCaptchaBinding>() {

    /**
     * Stays null if init throws, and is cleared again in onDestroy.
     */
    private var gtClient: GTCaptcha4Client? = null
    /**
     * Set only by finishOnce; every callback checks it so that one result is delivered.
     */
    private var resultHandled = false
    /**
     * A missing extra becomes an empty string, which initView treats as invalid.
     */
    private val captchaId: String by lazy { intent.getStringExtra(EXTRA_CAPTCHA_ID).orEmpty() }
    private val apiServer: String by lazy { intent.getStringExtra(EXTRA_API_SERVER).orEmpty() }
    private val timeoutHandler = Handler(Looper.getMainLooper())
    /**
     * Runs only if the captcha web view has not shown within LOAD_TIMEOUT_MS of the start; it
     * cancels the client and closes with a cancel result.
     */
    private val loadTimeoutRunnable = Runnable {
        if (!resultHandled) {
            showToast(appString(R.string.geetestcaptchaactivity_code_text_6))
            runCatching { gtClient?.cancel() }
            finishWithCancel()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun initView(binding: KActivityGeetestCaptchaBinding) {
        if (captchaId.isBlank()) {
            showToast(appString(R.string.geetestcaptchaactivity_code_text_1))
            finishWithCancel()
            return
        }
        val config = GTCaptcha4Config.Builder()
            .setLanguage("zh")
            .setTimeOut(10_000)
            .setCanceledOnTouchOutside(true)
            .setDebug(false)
            .apply {
                // Example: " a.com ; b.com,," becomes ["a.com", "b.com"]; an empty extra yields no
                // entries, so setApiServers is not called.
                val servers = apiServer.split(',', ';')
                    .map { it.trim() }
                    .filter { it.isNotBlank() }
                    .toTypedArray()
                if (servers.isNotEmpty()) setApiServers(*servers)
            }
            .build()
        // Armed before the client is created so that a stalled load is covered; if init throws,
        // finishWithCancel clears it.
        startLoadWatchdog()
        runCatching {
            gtClient = GTCaptcha4Client.getClient(this)
                .init(captchaId, config)
                .addOnWebViewShowListener(this::onWebViewShow)
                .addOnSuccessListener { status, response -> onVerifySuccess(status, response) }
                .addOnFailureListener { error -> onVerifyFailure(binding, error) }
            gtClient?.verifyWithCaptcha()
        }.onFailure {
            showToast(appString(R.string.geetestcaptchaactivity_code_text_3))
            finishWithCancel()
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        gtClient?.configurationChanged(newConfig)
    }

    /**
     * Back press always ends as a cancel.
     */
    override fun onBack() {
        finishWithCancel()
    }

    /**
     * Removing the pending runnable keeps the timeout from firing after the Activity is gone.
     */
    override fun onDestroy() {
        cancelLoadWatchdog()
        gtClient?.destroy()
        gtClient = null
        super.onDestroy()
    }

    /**
     * Once the page is visible, loading has finished, so the load timeout no longer applies.
     */
    private fun onWebViewShow() {
        cancelLoadWatchdog()
    }

    /**
     * status false means verification did not pass; the user sees a toast and the caller gets a
     * cancel.
     */
    private fun onVerifySuccess(status: Boolean, response: String) {
        if (resultHandled) return
        if (status) {
            parseAndFinish(response)
            return
        }
        showToast(appString(R.string.geetestcaptchaactivity_code_text_2))
        finishWithCancel()
    }

    /**
     * The error string is read as JSON. Code "-14460" closes without a toast, while unparsable
     * errors and other codes show the generic failure toast.
     */
    private fun onVerifyFailure(binding: KActivityGeetestCaptchaBinding, error: String?) {
        if (resultHandled) return
        val code = runCatching { JSONObject(error.orEmpty()).optString("code") }.getOrNull()
        if (code == "-14460") {
            finishWithCancel()
            return
        }
        showToast(appString(R.string.geetestcaptchaactivity_code_text_3))
        finishWithCancel()
    }

    private fun startLoadWatchdog() {
        // Removing the runnable first keeps a restart from leaving two timeouts pending.
        timeoutHandler.removeCallbacks(loadTimeoutRunnable)
        timeoutHandler.postDelayed(loadTimeoutRunnable, LOAD_TIMEOUT_MS)
    }

    private fun cancelLoadWatchdog() {
        timeoutHandler.removeCallbacks(loadTimeoutRunnable)
    }

    private fun parseAndFinish(gtJson: String) {
        if (resultHandled) return
        val json = runCatching { JSONObject(gtJson) }.getOrNull()
        if (json == null) {
            showToast(appString(R.string.geetestcaptchaactivity_code_text_4))
            finishWithCancel()
            return
        }
        // captcha_id falls back to the id this Activity was launched with; the other fields become
        // empty strings when they are absent.
        val data = GeetestValidateData(
            captchaId = json.optString("captcha_id", captchaId),
            lotNumber = json.optString("lot_number"),
            passToken = json.optString("pass_token"),
            genTime = json.optString("gen_time"),
            captchaOutput = json.optString("captcha_output")
        )
        if (data.isValid()) {
            finishWithSuccess(data)
        } else {
            showToast(appString(R.string.geetestcaptchaactivity_code_text_5))
            finishWithCancel()
        }
    }

    private fun finishWithSuccess(data: GeetestValidateData) {
        finishOnce {
            val result = Intent().apply {
                putExtra(EXTRA_CAPTCHA_ID, data.captchaId)
                putExtra(EXTRA_LOT_NUMBER, data.lotNumber)
                putExtra(EXTRA_PASS_TOKEN, data.passToken)
                putExtra(EXTRA_GEN_TIME, data.genTime)
                putExtra(EXTRA_CAPTCHA_OUTPUT, data.captchaOutput)
            }
            setResult(Activity.RESULT_OK, result)
            finish()
        }
    }

    private fun finishWithCancel() {
        finishOnce {
            setResult(Activity.RESULT_CANCELED)
            finish()
        }
    }

    /**
     * The flag is set before action runs, so any call made while finishing is ignored. The
     * watchdog is cancelled on every exit path.
     */
    private fun finishOnce(action: () -> Unit) {
        if (resultHandled) return
        resultHandled = true
        cancelLoadWatchdog()
        action()
    }

    companion object {
        const val EXTRA_API_SERVER = "extra_geetest_api_server"
        const val EXTRA_CAPTCHA_ID = "extra_geetest_captcha_id"
        const val EXTRA_CAPTCHA_OUTPUT = "extra_geetest_captcha_output"
        const val EXTRA_GEN_TIME = "extra_geetest_gen_time"
        const val EXTRA_LOT_NUMBER = "extra_geetest_lot_number"
        const val EXTRA_PASS_TOKEN = "extra_geetest_pass_token"
        const val LOAD_TIMEOUT_MS = 15_000L

        /**
         * apiServer may hold several servers separated by commas or semicolons; the default empty
         * string keeps the SDK's server setting unchanged.
         */
        fun intent(context: Context, captchaId: String, apiServer: String = ""): Intent =
            Intent(context, KGeetestCaptchaActivity::class.java).apply {
                putExtra(EXTRA_CAPTCHA_ID, captchaId)
                putExtra(EXTRA_API_SERVER, apiServer)
            }
    }
}
