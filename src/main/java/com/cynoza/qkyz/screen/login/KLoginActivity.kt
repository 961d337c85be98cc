/*
 * Drives the login screen: phone plus SMS code or password login, an optional captcha step before
 * sending codes or logging in with a password, and a carrier one-key login that can launch on its
 * own when the page opens. initView wires every view listener and ViewModel observer, and builds
 * KAliyunOneKeyLoginManager with three callbacks: token, fallback and error. One-key state lives
 * in boolean flags plus integer request ids; each delayed callback posted on binding.root compares
 * its captured id with the current one, so later events turn it into a no-op. A persisted launch
 * flag marks a one-key launch in flight, and finding it at startup blocks that session's automatic
 * launch. The success paths end in completeLogin, which resets one-key state, sets RESULT_OK and
 * finishes once.
 */
package com.cynoza.qkyz.screen.login

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.os.SystemClock
import android.text.InputFilter
import android.text.InputType
import android.text.method.DigitsKeyListener
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.util.Log
import android.widget.EditText
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import com.cynoza.qkyz.R
import com.cynoza.qkyz.binding.KActivityLoginBinding
import com.cynoza.qkyz.foundation.base.KShyBaseActivity
import com.cynoza.qkyz.foundation.support.KPhoneNumberUtils
import com.cynoza.qkyz.foundation.support.click
import com.cynoza.qkyz.foundation.support.gone
import com.cynoza.qkyz.foundation.support.showToast
import com.cynoza.qkyz.foundation.support.visible
import com.cynoza.qkyz.presentation.KLoginViewModel
import com.cynoza.qkyz.screen.KLocalWebActivity
import com.cynoza.qkyz.screen.KMainActivity
import com.cynoza.qkyz.support.appString
import com.dorvetor.qyty.data.GeetestConfig
import com.dorvetor.qyty.data.GeetestValidateData
import com.dorvetor.qyty.data.YoudaoAttributionStore
import com.dorvetor.qyty.push.OppoPushManager
import com.dorvetor.tybase.cache.UserCache
import com.dorvetor.tybase.im.RongChatRoomManager
import com.dorvetor.tybase.utils.MMKVUtil
import unnamed.LogUtils
import unnamed.TrackProps
import unnamed.TrackReporter
import unnamed.VivoPushManager
import unnamed.XiaomiPushManager

/**
 * 登录页：验证码 / 密码登录、Geetest 验证与一键登录。
 * 一键登录不可用或失败时回到普通登录。
 */
class KLoginActivity : KShyBaseActivity<KLoginViewModel, KActivityLoginBinding>() {
    /**
     * Running 60-second resend countdown for the SMS button. It is cancelled before each new
     * countdown, when sending fails, and in onDestroy.
     */
    private var smsTimer: CountDownTimer? = null

    /**
     * Captcha settings from the ViewModel. It holds a default GeetestConfig until the observer
     * delivers one, and a null delivery also falls back to that default.
     */
    private var geetestConfig: GeetestConfig = GeetestConfig()

    /**
     * Action to run once the captcha passes. ensureGeetestThen sets it; every launcher result and
     * completeLogin clear it, so one verification runs at most one action.
     */
    private var pendingGeetestAction: (() -> Unit)? = null

    /**
     * Last captcha result. ensureGeetestThen reuses it for the same scene while it is valid, and
     * consumeGeetest clears it when handing it to a request.
     */
    private var latestGeetest: GeetestValidateData? = null

    /**
     * Scene of the captcha currently on screen; it is copied into latestGeetestScene when a result
     * arrives.
     */
    private var pendingGeetestScene: String = "login"

    /**
     * Scene that latestGeetest was obtained for. consumeGeetest returns null when the requested
     * scene differs, so an sms-scene result is not sent with a login-scene request, or the other
     * way round.
     */
    private var latestGeetestScene: String = "login"

    /**
     * False means SMS-code mode and true means password mode. tvModeSwitch toggles it and
     * updateLoginMode applies it.
     */
    private var passwordMode = false

    /**
     * Whether the password is shown in clear text. updateLoginMode forces it back to false
     * whenever password mode is applied.
     */
    private var passwordVisible = false

    /**
     * Set right before sendSmsCode, so that a successful smsResult starts the countdown. It is
     * cleared when sending fails.
     */
    private var pendingSmsCountDown = false

    /**
     * Set once, by completeLogin. Together with isFinishing it makes completeLogin,
     * finishIfAuthenticated and the delayed callbacks return early.
     */
    private var loginCompleted = false

    /**
     * Mirrors setLoginContentVisible: true while the normal form shows, false while the one-key
     * loading layout covers it. onResume and the busy retry refresh the one-key entry only while
     * it is true.
     */
    private var loginContentVisible = true

    /**
     * 当前一键登录是否为自动拉起。
     */
    private var oneKeyAutoInProgress = false

    /**
     * Remote switch AND KAliyunOneKeyLoginManager.isConfigured(). When false, the one-key button
     * is hidden and every start path bails out.
     */
    private var oneKeyLoginEnabled = false

    /**
     * Created in initView, then released and nulled in onDestroy. Every use goes through ?. or an
     * explicit null check.
     */
    private var oneKeyLoginManager: KAliyunOneKeyLoginManager? = null

    /**
     * Set when an automatic launch is attempted, so a second automatic attempt in the same session
     * is skipped. It is reset when start is refused, on fallback to normal login and on
     * completion.
     */
    private var autoOneKeyStarted = false

    /**
     * Generation of the automatic preload. It is incremented by each new preload and by start,
     * fallback, completion and destroy, so a preload result or the 800 ms fallback from an older
     * generation does nothing.
     */
    private var autoOneKeyPreloadRequestId = 0

    /**
     * True when the persisted launch flag was found at startup. It stays true for this Activity
     * instance, blocks both automatic and manual one-key starts, and makes the entry show the
     * failure hint.
     */
    private var oneKeyAutoBlockedByPreviousCrash = false

    /**
     * Generation for the delayed reset that onResume schedules after a return from the auth page.
     * A received token, a new start, fallback, completion and destroy bump it, which cancels that
     * reset.
     */
    private var authReturnResetRequestId = 0

    /**
     * True from an accepted manager.start until a token, fallback, error or completion. onPause
     * uses it to record that the screen was left for the auth page.
     */
    private var oneKeyLaunchInProgress = false

    /**
     * Set in onPause while a launch is in progress. onResume needs both this and
     * oneKeyLaunchInProgress before it treats the resume as a return from the auth page.
     */
    private var oneKeyLaunchPausedLogin = false

    /**
     * Generation for the delayed retry of a manual one-key request while the manager is busy. A
     * later request, a fallback, completion or destroy makes older retries stop.
     */
    private var manualOneKeyPreloadRequestId = 0

    /**
     * Which flow the next login token belongs to: "sms", "password" or "onekey". It feeds tracking
     * and decides whether one-key errors and timeouts still apply.
     */
    private var pendingLoginMethod = "sms"

    /**
     * True between receiving the carrier token and the backend answering. While it is true,
     * manager errors are ignored, because the backend call decides the outcome.
     */
    private var awaitingOneKeyBackendLogin = false

    /**
     * Counter handed to loginByOneKey with each token. The backend timeout callback acts only when
     * its id still equals this value.
     */
    private var oneKeyBackendLoginRequestId = 0

    /**
     * Id of the backend login whose error is still wanted. Completion and fallback reset it to 0,
     * so errors carrying 0 or an older id are dropped.
     */
    private var activeOneKeyBackendRequestId = 0

    /**
     * Receives the captcha screen result. A non-OK result or missing data clears the pending
     * action and shows a failure toast. With data, the five extras form a GeetestValidateData,
     * with missing extras becoming empty strings, and it is cached under the pending scene. The
     * pending action is detached before it runs, and it runs only when the data passes isValid().
     */
    private val geetestLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (finishIfAuthenticated()) return@registerForActivityResult
        if (result.resultCode == RESULT_OK) {
            val data = result.data
            if (data != null) {
                val validateData = GeetestValidateData(
                    data.getStringExtra("extra_geetest_captcha_id").orEmpty(),
                    data.getStringExtra("extra_geetest_lot_number").orEmpty(),
                    data.getStringExtra("extra_geetest_pass_token").orEmpty(),
                    data.getStringExtra("extra_geetest_gen_time").orEmpty(),
                    data.getStringExtra("extra_geetest_captcha_output").orEmpty()
                )
                latestGeetest = validateData
                latestGeetestScene = pendingGeetestScene
                val action = pendingGeetestAction
                pendingGeetestAction = null
                if (validateData.isValid()) {
                    action?.invoke()
                } else {
                    // The invalid result stays cached, but ensureGeetestThen checks isValid(), so
                    // the next attempt shows a new captcha.
                    showToast(appString(R.string.geetestcaptchaactivity_code_text_5))
                }
                return@registerForActivityResult
            }
        }
        pendingGeetestAction = null
        showToast(appString(R.string.loginactivity_code_text_1))
    }

    /**
     * Setup for the page. It reads and clears the launch flag, picks the starting layout, builds
     * the one-key manager, binds clicks and observers, then asks for the captcha config. Unless
     * the launch flag was found, the loading layout stays up until oneKeyLoginEnabled arrives and
     * refreshOneKeyEntry decides.
     */
    override fun initView(binding: KActivityLoginBinding) {
        // This must run before any new launch writes the flag again. The flag is removed here, so
        // only the session right after an unfinished launch is blocked.
        oneKeyAutoBlockedByPreviousCrash = consumeOneKeyLaunchGuard()
        logOneKey(
            "I",
            "init logPath=${KOneKeyLoginLocalLogger.path(this)} " +
                "blockedByPreviousCrash=$oneKeyAutoBlockedByPreviousCrash ${KAliyunOneKeyLoginManager.availabilityDebugInfo(this)}"
        )
        // 上次一键拉起未正常结束时直接显示普通登录，否则先显示一键登录加载页。
        setLoginContentVisible(oneKeyAutoBlockedByPreviousCrash)
        enforcePhoneDigits(binding.etPhone)
        // Token callback: starts a backend login under a fresh request id, keeps the loading
        // layout up and arms an 8 s timeout. Fallback callback: returns to normal login. Error
        // callback: ignored while a backend login is pending or outside a one-key session;
        // otherwise it returns to normal login, and toasts only for manual launches.
        oneKeyLoginManager = KAliyunOneKeyLoginManager(
            this,
            { token ->
                if (!finishIfAuthenticated()) {
                    // 使待执行的回前台重置失效。
                    authReturnResetRequestId++
                    val backendLoginRequestId = ++oneKeyBackendLoginRequestId
                    activeOneKeyBackendRequestId = backendLoginRequestId
                    awaitingOneKeyBackendLogin = true
                    oneKeyAutoInProgress = false
                    oneKeyLaunchInProgress = false
                    oneKeyLaunchPausedLogin = false
                    // The launch reached a token, so the next session's automatic start should not
                    // be blocked.
                    clearOneKeyLaunchGuard()
                    pendingLoginMethod = "onekey"
                    setLoginContentVisible(false)
                    setOneKeyLoadingText(R.string.login_one_key_loading)
                    logOneKey("I", "sdk token received backendLoginRequestId=$backendLoginRequestId hasToken=${token.isNotBlank()}")
                    viewModel.loginByOneKey(token, backendLoginRequestId)
                    // 后端登录超时后保留加载页并提示用户继续等待。
                    binding.root.postDelayed({
                        // Acts only if no newer token, completion, fallback or destroy has bumped
                        // the counter and the backend has not answered. It does not cancel the
                        // login: it closes the auth page and changes the text while the request
                        // keeps running.
                        if (backendLoginRequestId == oneKeyBackendLoginRequestId &&
                            awaitingOneKeyBackendLogin &&
                            !isFinishing &&
                            !loginCompleted &&
                            pendingLoginMethod == "onekey"
                        ) {
                            Log.w("LoginActivity", "one-key backend login timeout requestId=$backendLoginRequestId")
                            logOneKey("W", "one-key backend login timeout requestId=$backendLoginRequestId")
                            oneKeyLoginManager?.dismissAuthPage()
                            setOneKeyLoadingText(R.string.login_one_key_processing)
                            showToast(appString(R.string.login_one_key_waiting))
                        }
                    }, ONE_KEY_BACKEND_LOGIN_TIMEOUT_MS)
                }
            },
            {
                logOneKey("I", "manager fallback")
                showNormalLoginAfterOneKey()
            },
            { message ->
                if (awaitingOneKeyBackendLogin) {
                    logOneKey("I", "manager error ignored while awaiting backend login: $message")
                } else if (pendingLoginMethod == "onekey" && !loginCompleted) {
                    // 一键失败时回到普通登录；自动拉起时不提示。
                    val hadAuthPageDrawn = oneKeyAutoInProgress
                    logOneKey("W", "manager error message=$message shouldToast=${!hadAuthPageDrawn}")
                    showNormalLoginAfterOneKey()
                    if (!hadAuthPageDrawn) {
                        showToast(message)
                    }
                } else {
                    logOneKey("I", "manager error ignored outside one-key session message=$message")
                }
            }
        )
        binding.ivBack.click { finish() }
        binding.tvUserAgreement.click {
            KLocalWebActivity.start(
                this@KLoginActivity,
                "用户协议",
                "user-agreement.html"
            )
        }
        binding.tvPrivacyPolicy.click {
            KLocalWebActivity.start(
                this@KLoginActivity,
                "隐私政策",
                "privacy-policy.html"
            )
        }

        binding.tvForgot.click {
            startActivity(Intent(this@KLoginActivity, KResetPasswordActivity::class.java))
        }

        // Send-code button. It checks the phone as a CN number, then passes through the sms-scene
        // captcha and sends the code with that result. consumeGeetest clears the result, so it is
        // used only once.
        binding.tvAction.click {
            val phone = binding.etPhone.text?.toString()?.trim().orEmpty()
            if (!KPhoneNumberUtils.isValid(phone, "CN")) {
                showToast(appString(R.string.loginactivity_code_text_2))
                return@click
            }
            ensureGeetestThen({
                // Set inside the action, so the countdown starts only for a send that actually
                // went out.
                pendingSmsCountDown = true
                viewModel.sendSmsCode(phone, consumeGeetest("sms"))
            }, "sms")
        }

        // The countdown starts only on success; a failure restores the button so the user can
        // retry at once.
        viewModel.smsResult.observe(this) { success ->
            if (success) {
                showToast(appString(R.string.loginactivity_code_text_3))
                if (pendingSmsCountDown) {
                    startSmsCountDown(binding.tvAction)
                }
            } else {
                pendingSmsCountDown = false
                resetSmsActionState(binding.tvAction)
            }
        }

        viewModel.smsErrorMsg.observe(this) { message ->
            if (!message.isNullOrBlank()) {
                showToast(message)
            }
        }

        viewModel.loginErrorMsg.observe(this) { message ->
            if (!message.isNullOrBlank()) {
                showToast(message)
            }
        }

        binding.tvModeSwitch.click {
            passwordMode = !passwordMode
            updateLoginMode()
        }

        binding.ivEye.click {
            passwordVisible = !passwordVisible
            updatePasswordVisible()
        }

        // Login button. It checks the agreement box, the phone format and a non-empty second
        // field, in that order. Password login goes through the login-scene captcha; SMS-code
        // login is sent directly, with no captcha.
        binding.btnLogin.click {
            if (!binding.cbAgreement.isChecked) {
                showToast(appString(R.string.loginactivity_code_text_4))
                return@click
            }
            val phone = binding.etPhone.text?.toString()?.trim().orEmpty()
            val secondReg = binding.etSecond.text?.toString()?.trim().orEmpty()
            if (!KPhoneNumberUtils.isValid(phone, "CN")) {
                showToast(appString(R.string.loginactivity_code_text_2))
                return@click
            }
            if (secondReg.isBlank()) {
                showToast(if (passwordMode) "请输入密码" else "请输入验证码")
                return@click
            }
            if (passwordMode) {
                ensureGeetestThen({
                    // Set inside the action, so the method changes only once the request is
                    // actually made.
                    pendingLoginMethod = "password"
                    viewModel.loginByPhonePass(
                        phone,
                        secondReg,
                        consumeGeetest("login")
                    )
                }, "login")
            } else {
                pendingLoginMethod = "sms"
                viewModel.loginByPhoneCode(phone, secondReg)
            }
        }

        binding.btnOneKeyLogin.click {
            startManualOneKeyLogin()
        }

        viewModel.geetestConfig.observe(this) { config ->
            geetestConfig = config ?: GeetestConfig()
        }

        // After storing the effective value, it is published to KAliyunOneKeyLoginPreheater. The
        // entry is then refreshed with autoStartIfEligible = true, which either launches one-key
        // automatically or reveals the normal form.
        viewModel.oneKeyLoginEnabled.observe(this) { enabled ->
            // 远程开关与本地配置同时满足才启用一键登录。
            val effectiveEnabled = enabled == true && KAliyunOneKeyLoginManager.isConfigured()
            oneKeyLoginEnabled = effectiveEnabled
            val availability = KAliyunOneKeyLoginManager.availabilityDebugInfo(this)
            Log.i("LoginActivity", "remote one-key enabled=$enabled effective=$effectiveEnabled $availability")
            logOneKey("I", "remote one-key enabled=$enabled effective=$oneKeyLoginEnabled ${KAliyunOneKeyLoginManager.availabilityDebugInfo(this)}")
            KAliyunOneKeyLoginPreheater.setRemoteEnabled(oneKeyLoginEnabled, null)
            refreshOneKeyEntry(autoStartIfEligible = true)
        }

        // Shared success path for all login methods. It first calls finishIfAuthenticated: if the
        // cache already reports a logged-in user, the page closes silently and the steps below are
        // skipped. Otherwise a non-blank token is cached and tracked, vendor push is initialised
        // and its ids synced, an IM token is requested, and the page completes.
        viewModel.loginToken.observe(this) { token ->
            val finishedImmediately = finishIfAuthenticated()
            if (finishedImmediately) return@observe
            if (!token.isNullOrBlank()) {
                if (pendingLoginMethod == "onekey" && awaitingOneKeyBackendLogin) {
                    awaitingOneKeyBackendLogin = false
                }
                logOneKey("I", "login token success method=$pendingLoginMethod")
                UserCache.getInstance().token = token
                val method = pendingLoginMethod
                TrackReporter.track(
                    "login_success",
                    TrackProps.clickProps("LoginActivity", "login_button", "login_" + TrackProps.normalize(method)) +
                        mapOf("method" to method.take(120))
                )
                // 有道转化：注册候选事件只上报一次。
                if (TrackReporter.initialized.get() && TrackReporter.appContext != null) {
                    if (!MMKVUtil.getBoolean("track_youdao_register_candidate_sent_v1", false)) {
                        TrackReporter.track(
                            "youdao_register_candidate",
                            mapOf(
                                "campaign_id" to "youdao_conversion",
                                "message_id" to "youdao_register_" + TrackReporter.normalizeId(method),
                                "page_name" to "LoginActivity",
                                "position" to "login_success",
                                "ad_type" to "youdao_conversion",
                                "method" to method.take(120),
                                "version_name" to "1.2.0",
                                "version_code" to "120"
                            ) + YoudaoAttributionStore.conversionProps("android_register")
                        )
                        MMKVUtil.putBoolean("track_youdao_register_candidate_sent_v1", true)
                    }
                }
                KMainActivity.skipNotificationPromptOnceAfterLogin()
                viewModel.syncWelcomeMessage()
                // 登录成功后初始化推送并同步推送 token。
                XiaomiPushManager.initPush(this)
                VivoPushManager.init(this)
                OppoPushManager.init(this)
                XiaomiPushManager.syncRegId(this, true)
                VivoPushManager.syncRegId(this, true)
                OppoPushManager.syncRegIdIfNeeded(this, true)
                // completeLogin runs right after the IM token request and finishes the page. If
                // the imToken observer later calls completeLogin, that call returns early because
                // loginCompleted is set.
                viewModel.fetchImToken()
                completeLogin()
            }
        }

        // Backend one-key failures arrive as (requestId, message). Id 0, or any id other than
        // activeOneKeyBackendRequestId, belongs to a finished or replaced attempt and is ignored.
        // A matching id closes the auth page, restores the normal form and toasts the message, or
        // a default text when the message is blank.
        viewModel.oneKeyLoginError.observe(this) { error ->
            if (error == null) return@observe
            val requestId = error.first
            val message = error.second
            if (requestId == 0) return@observe
            if (requestId != activeOneKeyBackendRequestId) {
                logOneKey(
                    "I",
                    "one-key backend error ignored requestId mismatch event=$requestId active=$activeOneKeyBackendRequestId"
                )
                return@observe
            }
            if (pendingLoginMethod == "onekey" && !loginCompleted) {
                Log.w("LoginActivity", "one-key backend login failed: $message")
                logOneKey("W", "one-key backend login failed msg=${message.orEmpty()} requestId=$requestId")
                oneKeyLoginManager?.dismissAuthPage()
                awaitingOneKeyBackendLogin = false
                showNormalLoginAfterOneKey()
                showToast(message.takeUnless { it.isNullOrBlank() } ?: appString(R.string.login_one_key_failed))
            }
        }

        // Stores the IM token and connects chat when the token is present. It then completes login
        // unless LogUtils.isLoggedOut(UserCache) is true; if completeLogin already ran, that call
        // is a no-op.
        viewModel.imToken.observe(this) { resource ->
            // 只处理当前账号请求的 imToken。
            if (resource == null || !viewModel.isCurrentImToken(resource)) return@observe
            val imToken = resource.data?.token?.takeIf { it.isNotBlank() }
            if (imToken != null) {
                UserCache.getInstance().imToken = imToken
                RongChatRoomManager.connect(imToken)
            }
            if (LogUtils.isLoggedOut(UserCache)) return@observe
            completeLogin()
        }

        // The config request and the initial mode layout come last, after every observer is
        // registered.
        viewModel.fetchGeetestConfig()
        updateLoginMode()
    }

    /**
     * If the page has already completed or is finishing after super.onCreate, status bar setup is
     * skipped.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (shouldAbortCreateAfterSuper()) return
        setStatusBar(binding.titleLayout)
    }

    /**
     * Base hook override; it closes the page right away if a user is already logged in.
     */
    override fun onCreateAfterSuper(savedInstanceState: Bundle?) {
        finishIfAuthenticated()
    }

    /**
     * True once login has completed or the Activity is finishing; onCreate uses it to stop before
     * status bar setup.
     */
    override fun shouldAbortCreateAfterSuper(): Boolean {
        return loginCompleted || isFinishing
    }

    /**
     * 登录完成：重置一键登录状态并 finish。幂等：loginCompleted + isFinishing 双护栏避免多重 setResult / finish。
     *
     * @param showSuccessToast 是否提示"登录成功"；已登录直接关闭页面时传 false。
     */
    private fun completeLogin(showSuccessToast: Boolean = true) {
        if (loginCompleted || isFinishing) return
        awaitingOneKeyBackendLogin = false
        activeOneKeyBackendRequestId = 0
        logOneKey("I", "complete login method=$pendingLoginMethod")
        loginCompleted = true
        pendingGeetestAction = null
        oneKeyAutoInProgress = false
        oneKeyLaunchInProgress = false
        oneKeyLaunchPausedLogin = false
        autoOneKeyStarted = false
        // Bumping all four generation counters makes every posted callback (auth-return reset,
        // backend timeout, preload fallback, manual retry) exit early instead of acting on the
        // finishing page.
        authReturnResetRequestId++
        oneKeyBackendLoginRequestId++
        autoOneKeyPreloadRequestId++
        manualOneKeyPreloadRequestId++
        clearOneKeyLaunchGuard()
        oneKeyLoginManager?.dismissAuthPage()
        hideLoading()
        if (showSuccessToast) {
            showToast(appString(R.string.loginactivity_code_text_5))
        }
        // RESULT_OK tells a caller that started this page for a result that the login succeeded.
        setResult(RESULT_OK)
        finish()
    }

    /**
     * 已登录则静默完成登录并返回 true；页面已结束时也返回 true。
     */
    private fun finishIfAuthenticated(): Boolean {
        // The terminal-state check comes first, so a page that is finished or already complete is
        // never completed twice.
        if (loginCompleted || isFinishing || isDestroyed) return true
        // Logged out: returns false, and the caller carries on with its own work.
        if (LogUtils.isLoggedOut(UserCache)) return false
        completeLogin(showSuccessToast = false)
        return true
    }

    /**
     * 写入一键登录本地诊断日志。
     */
    private fun logOneKey(level: String, message: String) {
        // Prefixes the level and source; for example, level "W" with "start skipped" is written as
        // "W activity start skipped".
        KOneKeyLoginLocalLogger.write(this, "$level activity $message")
    }

    /**
     * With SINGLE_TOP, a repeat start reaches an existing top instance here. The intent is stored,
     * and the page closes if a login happened in the meantime.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        finishIfAuthenticated()
    }

    /**
     * The generation counters are bumped before teardown, so callbacks already posted on
     * binding.root exit early. The manager is released and nulled, so later code sees null.
     */
    override fun onDestroy() {
        autoOneKeyPreloadRequestId++
        manualOneKeyPreloadRequestId++
        authReturnResetRequestId++
        oneKeyBackendLoginRequestId++
        smsTimer?.cancel()
        smsTimer = null
        oneKeyLoginManager?.release()
        oneKeyLoginManager = null
        super.onDestroy()
    }

    /**
     * Leaving the page while an accepted launch is running is recorded, so onResume can recognise
     * a return from the auth page.
     */
    override fun onPause() {
        if (oneKeyLaunchInProgress) {
            oneKeyLaunchPausedLogin = true
            logOneKey("I", "pause while one-key launch in progress")
        }
        super.onPause()
    }

    /**
     * Resume order: an existing login closes the page; a return from the auth page schedules a
     * reset after 250 ms; otherwise the one-key entry is refreshed if the form is showing.
     */
    override fun onResume() {
        super.onResume()
        val wasFinished = finishIfAuthenticated()
        if (wasFinished) return
        // 从一键授权页回到前台时，延迟重置一键状态并回到普通登录。
        if (oneKeyLaunchInProgress && oneKeyLaunchPausedLogin) {
            // If the token callback runs within the 250 ms, it bumps authReturnResetRequestId and
            // this reset is skipped.
            val requestId = ++authReturnResetRequestId
            Log.i("LoginActivity", "resume from one-key auth page: schedule reset requestId=$requestId")
            logOneKey("I", "resume from auth page schedule reset requestId=$requestId")
            binding.root.postDelayed({
                if (requestId != authReturnResetRequestId ||
                    isFinishing ||
                    loginCompleted ||
                    !oneKeyLaunchInProgress ||
                    !oneKeyLaunchPausedLogin
                ) {
                    return@postDelayed
                }
                Log.i("LoginActivity", "resume from one-key auth page: reset auth state requestId=$requestId")
                logOneKey("I", "resume from auth page reset auth state requestId=$requestId")
                oneKeyLoginManager?.resetAfterHostReturnedFromAuthPage()
                showNormalLoginAfterOneKey()
            }, ONE_KEY_AUTH_RETURN_RESET_DELAY_MS)
            return
        }
        if (loginContentVisible) {
            refreshOneKeyEntry(autoStartIfEligible = false)
        }
    }

    /**
     * 刷新一键登录入口。
     *
     * @param autoStartIfEligible true 时在条件满足时预热并自动拉起一键登录，否则显示普通登录。
     */
    private fun refreshOneKeyEntry(autoStartIfEligible: Boolean = false) {
        // Shows the one-key button and hint that match the current state. Only when
        // autoStartIfEligible is true does it go on to start the automatic preload or reveal the
        // normal form. On that automatic path, every branch ends with the form visible except a
        // preload that goes on to launch.
        val binding = binding
        if (finishIfAuthenticated()) return
        val availability = KAliyunOneKeyLoginManager.availabilityDebugInfo(this)
        Log.i(
            "LoginActivity",
            "refresh one-key autoStart=$autoStartIfEligible enabled=$oneKeyLoginEnabled blocked=$oneKeyAutoBlockedByPreviousCrash contentVisible=$loginContentVisible $availability"
        )
        logOneKey("I", "refresh autoStart=$autoStartIfEligible enabled=$oneKeyLoginEnabled blocked=$oneKeyAutoBlockedByPreviousCrash contentVisible=$loginContentVisible ${KAliyunOneKeyLoginManager.availabilityDebugInfo(this)}")
        // Disabled: the entry is hidden, and on the automatic path the loading layout set in
        // initView is replaced by the form.
        if (!oneKeyLoginEnabled) {
            Log.i("LoginActivity", "refresh one-key hidden: disabled")
            logOneKey("I", "refresh hidden reason=disabled")
            binding.btnOneKeyLogin.gone()
            binding.tvOneKeyHint.gone()
            if (autoStartIfEligible) {
                setLoginContentVisible(true)
            }
            return
        }
        binding.btnOneKeyLogin.visible()
        binding.btnOneKeyLogin.isEnabled = true
        binding.btnOneKeyLogin.alpha = 1f

        val blocked = oneKeyAutoBlockedByPreviousCrash
        val canUse = KAliyunOneKeyLoginManager.canUseOneKeyNow(this)
        val managerBusy = oneKeyLoginManager?.isBusy() == true
        Log.i("LoginActivity", "refresh one-key state canUse=$canUse managerBusy=$managerBusy")
        logOneKey("I", "refresh state canUse=$canUse managerBusy=$managerBusy")
        // The first matching case wins: a blocked session outranks a busy manager, which outranks
        // availability.
        when {
            blocked -> {
                Log.w("LoginActivity", "refresh one-key blocked by previous launch guard")
                logOneKey("W", "refresh blocked reason=previousLaunchGuard")
                binding.tvOneKeyHint.setText(appString(R.string.login_one_key_failed))
                binding.tvOneKeyHint.visible()
            }
            managerBusy -> {
                Log.i("LoginActivity", "refresh one-key preparing delayMs=${oneKeyLoginManager?.retryDelayMs() ?: 0L}")
                logOneKey("I", "refresh preparing delayMs=${oneKeyLoginManager?.retryDelayMs() ?: 0L}")
                binding.btnOneKeyLogin.isEnabled = false
                binding.btnOneKeyLogin.alpha = 0.55f
                binding.tvOneKeyHint.setText(appString(R.string.login_one_key_preparing))
                binding.tvOneKeyHint.visible()
                // 一键管理器忙时，稍后重新刷新入口。
                val retryDelayMs = oneKeyLoginManager?.retryDelayMs()?.coerceAtLeast(300L) ?: 600L
                binding.root.postDelayed({
                    if (!isFinishing && loginContentVisible) {
                        refreshOneKeyEntry(autoStartIfEligible = false)
                    }
                }, retryDelayMs)
                // A busy manager never launches automatically; the automatic path shows the form
                // and returns.
                if (autoStartIfEligible) setLoginContentVisible(true)
                return
            }
            canUse -> {
                binding.tvOneKeyHint.gone()
                if (!autoStartIfEligible) {
                    Log.i("LoginActivity", "refresh one-key ready on visible login page")
                    logOneKey("I", "refresh ready on visible login page")
                }
            }
            else -> {
                Log.w("LoginActivity", "refresh one-key unavailable: ${KAliyunOneKeyLoginManager.availabilityDebugInfo(this)}")
                logOneKey("W", "refresh unavailable ${KAliyunOneKeyLoginManager.availabilityDebugInfo(this)}")
                binding.tvOneKeyHint.setText(appString(R.string.login_one_key_need_mobile_network))
                binding.tvOneKeyHint.visible()
            }
        }

        // From here on, only the automatic path continues.
        if (!autoStartIfEligible) return
        if (!canUse || blocked) {
            Log.i("LoginActivity", "auto one-key skipped: canUse=$canUse blocked=$blocked")
            logOneKey("I", "auto skipped canUse=$canUse blocked=$blocked")
            setLoginContentVisible(true)
            return
        }
        val manager = oneKeyLoginManager
        if (manager == null) {
            Log.w("LoginActivity", "auto one-key skipped: manager null")
            setLoginContentVisible(true)
            return
        }
        // The preload result and an 800 ms fallback race each other, and both call
        // completeAutoOneKeyPreload with this id. A successful start bumps
        // autoOneKeyPreloadRequestId, so whichever arrives second is ignored.
        val requestId = ++autoOneKeyPreloadRequestId
        val preloadStartedAt = SystemClock.elapsedRealtime()
        Log.i("LoginActivity", "auto one-key preload start requestId=$requestId")
        logOneKey("I", "auto preload start requestId=$requestId")
        manager.preload(true) { ready ->
            Log.i("LoginActivity", "auto one-key preload result requestId=$requestId ready=$ready current=$autoOneKeyPreloadRequestId")
            logOneKey("I", "auto preload result requestId=$requestId ready=$ready current=$autoOneKeyPreloadRequestId")
            if (requestId != autoOneKeyPreloadRequestId) return@preload
            // With the minimum wait at 0, the remaining time is 0 minus the elapsed time; for
            // example, 0 - 150 = -150 is coerced to 0, so the result is posted with no extra
            // delay.
            val minimumVisibleDurationMs =
                ONE_KEY_AUTO_PRELOAD_MIN_WAIT_MS - (SystemClock.elapsedRealtime() - preloadStartedAt)
            binding.root.postDelayed({
                completeAutoOneKeyPreload(requestId = requestId, ready = ready)
            }, minimumVisibleDurationMs.coerceAtLeast(0L))
        }
        // 预热超时后回到普通登录。
        binding.root.postDelayed({
            // The fallback is also skipped once the automatic launch has started.
            if (requestId != autoOneKeyPreloadRequestId || autoOneKeyStarted || isFinishing) return@postDelayed
            Log.w("LoginActivity", "auto one-key preload timeout fallback requestId=$requestId")
            logOneKey("W", "auto preload timeout fallback requestId=$requestId")
            completeAutoOneKeyPreload(requestId = requestId, ready = false)
        }, ONE_KEY_AUTO_PRELOAD_FALLBACK_MS)
    }

    /**
     * Decides how an automatic preload ends. The ready value is only logged. Launching depends on
     * enabled, not already started, and canUseOneKeyNow at this moment; otherwise, unless a launch
     * already began, the normal form is shown.
     */
    private fun completeAutoOneKeyPreload(requestId: Int, ready: Boolean) {
        if (finishIfAuthenticated() || requestId != autoOneKeyPreloadRequestId) return
        if (!isFinishing && oneKeyLoginEnabled && !autoOneKeyStarted &&
            KAliyunOneKeyLoginManager.canUseOneKeyNow(this@KLoginActivity)
        ) {
            startOneKeyLogin(autoInProgress = true, showError = false)
        } else if (!autoOneKeyStarted) {
            Log.i("LoginActivity", "auto one-key preload fallback to normal login")
            logOneKey("I", "auto preload fallback ready=$ready enabled=$oneKeyLoginEnabled")
            setLoginContentVisible(true)
        }
    }

    /**
     * Switches between the form (title, header, form) and the one-key loading layout. Hiding the
     * form also resets the loading text to its default, so setOneKeyLoadingText has to be called
     * after this to change it.
     */
    private fun setLoginContentVisible(visible: Boolean) {
        logOneKey("I", "set login content visible=$visible")
        loginContentVisible = visible
        if (visible) {
            binding.let {
                it.oneKeyLoadingLayout.gone()
                it.titleLayout.visible()
                it.loginHeaderLayout.visible()
                it.loginFormLayout.visible()
            }
        } else {
            binding.tvOneKeyLoading.setText(appString(R.string.login_one_key_loading))
            binding.let {
                it.titleLayout.gone()
                it.loginHeaderLayout.gone()
                it.loginFormLayout.gone()
                it.oneKeyLoadingLayout.visible()
            }
        }
    }

    private fun setOneKeyLoadingText(resId: Int) {
        binding.tvOneKeyLoading.setText(appString(resId))
    }

    /**
     * Disables and dims the one-key button while a launch is pending; it does nothing when one-key
     * is disabled. On false, the hint is hidden only if one-key is usable now, so an
     * unavailability hint stays in place.
     */
    private fun setOneKeyEntryPreparing(preparing: Boolean) {
        if (!oneKeyLoginEnabled) return
        logOneKey("I", "set one-key entry preparing=$preparing")
        binding.let { viewBinding ->
            viewBinding.btnOneKeyLogin.isEnabled = !preparing
            viewBinding.btnOneKeyLogin.alpha = if (preparing) 0.55f else 1f
            if (preparing) {
                viewBinding.tvOneKeyHint.setText(appString(R.string.login_one_key_preparing))
                viewBinding.tvOneKeyHint.visible()
            } else if (KAliyunOneKeyLoginManager.canUseOneKeyNow(this)) {
                viewBinding.tvOneKeyHint.gone()
            }
        }
    }

    /**
     * Cancels the timer and restores the enabled look that the countdown's onFinish also sets.
     */
    private fun resetSmsActionState(textView: TextView) {
        smsTimer?.cancel()
        textView.setText(appString(R.string.activity_cancel_account_text_4))
        textView.isEnabled = true
        textView.alpha = 1f
        textView.setTextColor(ContextCompat.getColor(this, R.color.color_4CC0FF))
    }

    /**
     * Password mode: lock icon, no send button, eye toggle, masked text input. SMS mode: shield
     * icon, send button, numeric input without masking. Text already typed is kept across
     * switches.
     */
    private fun updateLoginMode() {
        if (passwordMode) {
            binding.ivSecondIcon.setImageResource(R.drawable.ic_login_lock)
            binding.etSecond.setHint(appString(R.string.loginactivity_code_text_8))
            binding.tvAction.gone()
            binding.vActionDivider.gone()
            binding.ivEye.visible()
            binding.tvModeSwitch.setText(appString(R.string.loginactivity_code_text_7))
            binding.etSecond.inputType = InputType.TYPE_CLASS_TEXT or
                    InputType.TYPE_TEXT_VARIATION_PASSWORD or
                    InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS
            binding.etSecond.transformationMethod = PasswordTransformationMethod.getInstance()
            // The eye state restarts as hidden to match the fresh PasswordTransformationMethod.
            passwordVisible = false
        } else {
            binding.ivSecondIcon.setImageResource(R.drawable.ic_login_shield)
            binding.etSecond.setHint(appString(R.string.activity_cancel_account_hint_1))
            binding.tvAction.visible()
            binding.vActionDivider.visible()
            binding.ivEye.gone()
            binding.tvModeSwitch.setText(appString(R.string.activity_login_text_2))
            binding.etSecond.inputType = InputType.TYPE_CLASS_NUMBER
            binding.etSecond.transformationMethod = HideReturnsTransformationMethod.getInstance()
        }
        // Puts the cursor at the end of the existing text after the input settings change.
        binding.etSecond.setSelection(binding.etSecond.text?.length ?: 0)
    }

    /**
     * Does nothing outside password mode. Otherwise it swaps the masking and tints the eye with
     * the highlight colour while the password is visible.
     */
    private fun updatePasswordVisible() {
        if (!passwordMode) return
        binding.etSecond.transformationMethod = if (passwordVisible) {
            HideReturnsTransformationMethod.getInstance()
        } else {
            PasswordTransformationMethod.getInstance()
        }
        binding.ivEye.imageTintList = ContextCompat.getColorStateList(
            this,
            if (passwordVisible) R.color.color_4CC0FF else R.color.color_757B8B
        )
        binding.etSecond.setSelection(binding.etSecond.text?.length ?: 0)
    }

    /**
     * Disables the send button and shows the remaining seconds, ticking every 1000 ms over 60 000
     * ms. Seconds use integer division; for example, 59 400 ms shows "59s".
     */
    private fun startSmsCountDown(textView: android.widget.TextView) {
        smsTimer?.cancel()
        textView.isEnabled = false
        textView.alpha = 0.8f
        textView.setTextColor(ContextCompat.getColor(this, R.color.appearance_text_color_848484))
        smsTimer = object : CountDownTimer(60_000L, 1000L) {
            override fun onTick(millisUntilFinished: Long) {
                val sec = millisUntilFinished / 1000
                textView.text = "${sec}s"
            }

            override fun onFinish() {
                textView.setText(appString(R.string.activity_cancel_account_text_4))
                textView.isEnabled = true
                textView.alpha = 1f
                textView.setTextColor(ContextCompat.getColor(this@KLoginActivity, R.color.color_4CC0FF))
            }
        }.start()
    }

    /**
     * Checks in order: automatic already started, configured, usable now, remotely enabled, not
     * blocked, manager present. Each refusal logs and toasts when showError is set. The unusable
     * and blocked refusals always show the form, and the others only for automatic starts. Returns
     * true only when manager.start accepts.
     */
    private fun startOneKeyLogin(autoInProgress: Boolean, showError: Boolean): Boolean {
        if (finishIfAuthenticated()) return false
        val availability = KAliyunOneKeyLoginManager.availabilityDebugInfo(this)
        Log.i(
            "LoginActivity",
            "start one-key auto=$autoInProgress showUnavailable=$showError autoStarted=$autoOneKeyStarted enabled=$oneKeyLoginEnabled blocked=$oneKeyAutoBlockedByPreviousCrash $availability"
        )
        logOneKey("I", "start auto=$autoInProgress showUnavailable=$showError autoStarted=$autoOneKeyStarted enabled=$oneKeyLoginEnabled blocked=$oneKeyAutoBlockedByPreviousCrash ${KAliyunOneKeyLoginManager.availabilityDebugInfo(this)}")
        if (autoInProgress && autoOneKeyStarted) {
            Log.i("LoginActivity", "start one-key skipped: auto already started")
            logOneKey("I", "start skipped reason=autoAlreadyStarted")
            return false
        }
        if (!KAliyunOneKeyLoginManager.isConfigured()) {
            Log.w("LoginActivity", "start one-key skipped: auth secret missing")
            logOneKey("W", "start skipped reason=authSecretMissing")
            if (showError) showToast(appString(R.string.login_one_key_unavailable))
            if (autoInProgress) setLoginContentVisible(true)
            return false
        }
        if (!KAliyunOneKeyLoginManager.canUseOneKeyNow(this)) {
            Log.w("LoginActivity", "start one-key skipped: ${KAliyunOneKeyLoginManager.availabilityDebugInfo(this)}")
            logOneKey("W", "start skipped reason=availability ${KAliyunOneKeyLoginManager.availabilityDebugInfo(this)}")
            if (showError) showToast(appString(R.string.login_one_key_need_mobile_network))
            setLoginContentVisible(true)
            refreshOneKeyEntry(autoStartIfEligible = false)
            return false
        }
        if (!oneKeyLoginEnabled) {
            Log.w("LoginActivity", "start one-key skipped: disabled by remote config")
            logOneKey("W", "start skipped reason=remoteDisabled")
            if (showError) showToast(appString(R.string.login_one_key_unavailable))
            if (autoInProgress) setLoginContentVisible(true)
            return false
        }
        if (oneKeyAutoBlockedByPreviousCrash) {
            Log.w("LoginActivity", "start one-key skipped: previous launch guard")
            logOneKey("W", "start skipped reason=previousLaunchGuard")
            if (showError) showToast(appString(R.string.login_one_key_failed))
            setLoginContentVisible(true)
            refreshOneKeyEntry(autoStartIfEligible = false)
            return false
        }
        val manager = oneKeyLoginManager
        if (manager == null) {
            Log.w("LoginActivity", "start one-key skipped: manager null")
            logOneKey("W", "start skipped reason=managerNull")
            oneKeyAutoInProgress = false
            if (autoInProgress) setLoginContentVisible(true)
            return false
        }
        // Bumping autoOneKeyPreloadRequestId stops a pending preload result or fallback from
        // starting a second launch. Bumping authReturnResetRequestId cancels a reset left over
        // from an earlier launch.
        if (autoInProgress) autoOneKeyStarted = true
        autoOneKeyPreloadRequestId++
        oneKeyAutoInProgress = autoInProgress
        oneKeyLaunchInProgress = false
        oneKeyLaunchPausedLogin = false
        authReturnResetRequestId++
        pendingLoginMethod = "onekey"
        if (!autoInProgress) setOneKeyEntryPreparing(true)
        // The flag is written before start, so it stays set if the process ends during the launch.
        // The token, refusal, fallback and completion paths clear it.
        markOneKeyLaunchStarted()
        val started = manager.start(!autoInProgress)
        Log.i("LoginActivity", "start one-key accepted=$started auto=$autoInProgress")
        logOneKey("I", "start accepted=$started auto=$autoInProgress")
        if (!started) {
            logOneKey("W", "start not accepted auto=$autoInProgress")
            clearOneKeyLaunchGuard()
            oneKeyAutoInProgress = false
            oneKeyLaunchPausedLogin = false
            if (autoInProgress) {
                autoOneKeyStarted = false
                setLoginContentVisible(true)
            } else {
                setOneKeyEntryPreparing(false)
            }
            return false
        }
        // Set only after acceptance, so a pause before this point is not taken as leaving for the
        // auth page.
        oneKeyLaunchInProgress = true
        return true
    }

    /**
     * Button handler. It runs the same checks as startOneKeyLogin, but always toasts and refreshes
     * the entry on refusal. When the manager is busy, it shows the preparing state and calls
     * itself again after retryDelayMs, at least 300 ms; each retry repeats all checks.
     */
    private fun startManualOneKeyLogin() {
        if (finishIfAuthenticated()) return
        val availability = KAliyunOneKeyLoginManager.availabilityDebugInfo(this)
        Log.i(
            "LoginActivity",
            "manual one-key requested enabled=$oneKeyLoginEnabled blocked=$oneKeyAutoBlockedByPreviousCrash $availability"
        )
        logOneKey("I", "manual requested enabled=$oneKeyLoginEnabled blocked=$oneKeyAutoBlockedByPreviousCrash ${KAliyunOneKeyLoginManager.availabilityDebugInfo(this)}")
        if (!KAliyunOneKeyLoginManager.isConfigured()) {
            Log.w("LoginActivity", "manual one-key skipped: auth secret missing")
            logOneKey("W", "manual skipped reason=authSecretMissing")
            showToast(appString(R.string.login_one_key_unavailable))
            refreshOneKeyEntry(autoStartIfEligible = false)
            return
        }
        if (!KAliyunOneKeyLoginManager.canUseOneKeyNow(this)) {
            Log.w("LoginActivity", "manual one-key skipped: ${KAliyunOneKeyLoginManager.availabilityDebugInfo(this)}")
            logOneKey("W", "manual skipped reason=availability ${KAliyunOneKeyLoginManager.availabilityDebugInfo(this)}")
            showToast(appString(R.string.login_one_key_need_mobile_network))
            setLoginContentVisible(true)
            refreshOneKeyEntry(autoStartIfEligible = false)
            return
        }
        if (!oneKeyLoginEnabled) {
            Log.w("LoginActivity", "manual one-key skipped: disabled by remote config")
            logOneKey("W", "manual skipped reason=remoteDisabled")
            showToast(appString(R.string.login_one_key_unavailable))
            refreshOneKeyEntry(autoStartIfEligible = false)
            return
        }
        if (oneKeyAutoBlockedByPreviousCrash) {
            Log.w("LoginActivity", "manual one-key skipped: previous launch guard")
            logOneKey("W", "manual skipped reason=previousLaunchGuard")
            showToast(appString(R.string.login_one_key_failed))
            setLoginContentVisible(true)
            refreshOneKeyEntry(autoStartIfEligible = false)
            return
        }
        val manager = oneKeyLoginManager
        if (manager == null) {
            Log.w("LoginActivity", "manual one-key skipped: manager null")
            logOneKey("W", "manual skipped reason=managerNull")
            showToast(appString(R.string.login_one_key_failed))
            refreshOneKeyEntry(autoStartIfEligible = false)
            return
        }
        setOneKeyEntryPreparing(true)
        if (manager.isBusy()) {
            // A newer tap or retry replaces this one through the id.
            val requestId = ++manualOneKeyPreloadRequestId
            val delayMs = manager.retryDelayMs().coerceAtLeast(300L)
            Log.i("LoginActivity", "manual one-key delayed: manager busy requestId=$requestId delayMs=$delayMs")
            logOneKey("I", "manual delayed reason=managerBusy requestId=$requestId delayMs=$delayMs")
            binding.root.postDelayed({
                if (requestId != manualOneKeyPreloadRequestId || isFinishing) return@postDelayed
                startManualOneKeyLogin()
            }, delayMs)
            return
        }
        Log.i("LoginActivity", "manual one-key direct launch prepared=${manager.hasPreparedToken()}")
        logOneKey("I", "manual direct launch prepared=${manager.hasPreparedToken()}")
        startOneKeyLogin(autoInProgress = false, showError = true)
    }

    /**
     * Sets a digits-only key listener and also filters, so pasted text is cleaned too.
     */
    private fun enforcePhoneDigits(editText: android.widget.EditText) {
        editText.keyListener = DigitsKeyListener.getInstance("0123456789")
        // Filters run in order: first non-digits are dropped, then the 11-character cap. For
        // example, pasting "138 0013" gives "1380013".
        editText.filters = arrayOf(
            InputFilter { source, start, end, _, _, _ ->
                val filtered = buildString {
                    for (i in start until end) {
                        val c = source[i]
                        if (c in '0'..'9') append(c)
                    }
                }
                // Returning null keeps the source unchanged when nothing was dropped.
                if (filtered.length == end - start) null else filtered
            },
            InputFilter.LengthFilter(11)
        )
    }

    /**
     * Geetest 开启时先完成对应场景的验证再执行 [action]；未开启时直接执行 [action]。
     */
    private fun ensureGeetestThen(action: () -> Unit, scene: String) {
        // If the cached result is valid for the same scene, the action runs without a new captcha.
        // A blank captcha id for the scene stops with a toast and leaves nothing pending.
        if (!geetestConfig.enabled) {
            action.invoke()
            return
        }
        val cached = latestGeetest
        if (cached?.isValid() == true && latestGeetestScene == scene) {
            action.invoke()
            return
        }

        val captchaId = geetestConfig.captchaId(scene)
        val apiServer = geetestConfig.apiServer(scene)
        if (captchaId.isBlank()) {
            showToast(appString(R.string.loginactivity_code_text_6))
            return
        }
        pendingGeetestAction = action
        pendingGeetestScene = scene
        geetestLauncher.launch(
            KGeetestCaptchaActivity.intent(
                this,
                captchaId,
                apiServer
            )
        )
    }

    /**
     * Hands the cached result to exactly one request and clears it. It returns null when the
     * captcha is off or the cache belongs to another scene, and in that case the cache is kept.
     */
    private fun consumeGeetest(scene: String): GeetestValidateData? {
        if (!geetestConfig.enabled) return null
        if (latestGeetestScene != scene) return null
        return latestGeetest.also { latestGeetest = null }
    }

    /**
     * Reads and removes the launch flag, and returns whether it was set; initView stores the
     * result in oneKeyAutoBlockedByPreviousCrash.
     */
    private fun consumeOneKeyLaunchGuard(): Boolean {
        val prefs = getSharedPreferences(ONE_KEY_PREFS, MODE_PRIVATE)
        val hadLaunchingFlag = prefs.getBoolean(KEY_ONE_KEY_LAUNCHING, false)
        if (hadLaunchingFlag) {
            prefs.edit().remove(KEY_ONE_KEY_LAUNCHING).apply()
        }
        return hadLaunchingFlag
    }

    private fun markOneKeyLaunchStarted() {
        getSharedPreferences(ONE_KEY_PREFS, MODE_PRIVATE)
            .edit()
            .putBoolean(KEY_ONE_KEY_LAUNCHING, true)
            .apply()
    }

    private fun clearOneKeyLaunchGuard() {
        getSharedPreferences(ONE_KEY_PREFS, MODE_PRIVATE)
            .edit()
            .remove(KEY_ONE_KEY_LAUNCHING)
            .apply()
    }

    /**
     * Common return to the form after one-key fails or falls back, or the user comes back from the
     * auth page. It clears the one-key flags, bumps every generation counter so pending callbacks
     * exit, and clears the launch flag. It then shows the form and refreshes the entry without an
     * automatic start.
     */
    private fun showNormalLoginAfterOneKey() {
        if (finishIfAuthenticated()) return
        awaitingOneKeyBackendLogin = false
        activeOneKeyBackendRequestId = 0
        logOneKey("I", "show normal login after one-key autoInProgress=$oneKeyAutoInProgress launchInProgress=$oneKeyLaunchInProgress")
        oneKeyAutoInProgress = false
        oneKeyLaunchInProgress = false
        oneKeyLaunchPausedLogin = false
        autoOneKeyStarted = false
        authReturnResetRequestId++
        oneKeyBackendLoginRequestId++
        autoOneKeyPreloadRequestId++
        manualOneKeyPreloadRequestId++
        clearOneKeyLaunchGuard()
        setLoginContentVisible(true)
        setOneKeyEntryPreparing(false)
        refreshOneKeyEntry(autoStartIfEligible = false)
    }

    companion object {
        private const val TAG = "LoginActivity"

        /**
         * 一键授权页拉起标记所在的偏好文件；拉起前写入，结束后清除，
         * 下次进入时仍存在则阻止本轮自动拉起。
         */
        private const val ONE_KEY_PREFS = "login_one_key"

        /**
         * Boolean key in ONE_KEY_PREFS. markOneKeyLaunchStarted writes it; clearOneKeyLaunchGuard
         * and consumeOneKeyLaunchGuard remove it.
         */
        private const val KEY_ONE_KEY_LAUNCHING = "auth_page_launching"

        /**
         * 从一键授权页回到前台后，延迟重置一键状态的时间。
         */
        private const val ONE_KEY_AUTH_RETURN_RESET_DELAY_MS = 250L

        /**
         * 自动拉起时收到预热结果后的最短等待时间。
         */
        private const val ONE_KEY_AUTO_PRELOAD_MIN_WAIT_MS = 0L

        /**
         * 自动拉起的预热等待上限，超时回到普通登录。
         */
        private const val ONE_KEY_AUTO_PRELOAD_FALLBACK_MS = 800L

        /**
         * 一键登录后端登录的等待时间，超时后提示用户继续等待。
         */
        private const val ONE_KEY_BACKEND_LOGIN_TIMEOUT_MS = 8_000L

        /**
         * Opens the login page only when LogUtils.isLoggedOut(UserCache) returns true. SINGLE_TOP
         * routes a repeat start to onNewIntent of an instance already on top. NEW_TASK is added
         * for non-Activity contexts, because Android requires it when starting an Activity from
         * them.
         */
        fun start(context: Context) {
            if (!LogUtils.isLoggedOut(UserCache)) return
            context.startActivity(
                Intent(context, KLoginActivity::class.java).apply {
                    addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                    if (context !is Activity) addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
            )
        }
    }
}
