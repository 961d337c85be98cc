/*
 * Warms up the one-key login page of the Aliyun phone-number auth SDK ahead of time, and records
 * when a warm-up succeeded so that callers of isWarm can treat it as ready for the next 90
 * seconds. warm runs on the main thread, checks a chain of gates, and then starts
 * accelerateLoginPage with a 1000 ms timeout plus a 1400 ms guard timer. Whichever of the SDK
 * callback, the guard, or an exception comes first ends the attempt through finishWarm. Each
 * attempt carries a number taken from warmSeq. markCold bumps warmSeq, so results from older
 * attempts are dropped.
 */
package com.cynoza.qkyz.screen.login

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.util.Log
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper
import com.mobile.auth.gatewayauth.PreLoginResultListener
import com.mobile.auth.gatewayauth.TokenResultListener
import com.mobile.auth.gatewayauth.manager.FeatureManager

/**
 * 预热阿里云一键登录（accelerateLoginPage），预热成功后在 TTL 内视为可用。
 */
object KAliyunOneKeyLoginPreheater {
    const val TAG = "AliyunOneKeyPreheater"
    const val PRE_LOGIN_TIMEOUT_MS = 1000
    /**
     * The guard fires 400 ms after the SDK's own timeout, so the guard only decides the outcome
     * when the SDK never calls back.
     */
    const val PRE_LOGIN_TIMEOUT_GUARD_MS = PRE_LOGIN_TIMEOUT_MS + 400L
    const val PRE_LOGIN_RETRY_INTERVAL_MS = 1500L
    const val PRE_LOGIN_READY_TTL_MS = 90_000L

    private val mainHandler = Handler(Looper.getMainLooper())

    @Volatile
    private var remoteEnabled: Boolean = false

    @Volatile
    private var authPageActive: Boolean = false

    @Volatile
    private var warmSeq: Int = 0

    @Volatile
    private var preLoginInProgress: Boolean = false

    /**
     * elapsedRealtime deadline for the warm state; 0 means cold.
     */
    @Volatile
    private var preLoginReadyUntilMs: Long = 0L

    /**
     * Only read and written inside warm, after warm has moved onto the main thread.
     */
    private var lastPreLoginAtMs: Long = 0L

    /**
     * If the flag is unchanged, the same actions still run without logging: false cools the state
     * again, and true with a context forces a fresh warm.
     */
    fun setRemoteEnabled(remoteEnabled: Boolean, context: Context? = null) {
        if (this.remoteEnabled == remoteEnabled) {
            this.remoteEnabled = remoteEnabled
            if (!remoteEnabled) {
                markCold()
            } else if (context != null) {
                warm(context.applicationContext, force = true)
            }
            return
        }
        Log.i(TAG, "remote enabled=$remoteEnabled hasContext=${context != null}")
        context?.applicationContext?.let {
            logLocal(it, "I", "remote enabled=$remoteEnabled", null)
        }
        this.remoteEnabled = remoteEnabled
        if (!remoteEnabled) {
            markCold()
        } else if (context != null) {
            warm(context.applicationContext, force = true)
        }
    }

    /**
     * Calls from other threads are re-posted to the main handler, so every check and state change
     * below happens on one thread.
     */
    fun warm(context: Context, force: Boolean = false) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post {
                warm(context.applicationContext, force)
            }
            return
        }
        if (!remoteEnabled) {
            Log.i(TAG, "warm skipped: remote disabled")
            logLocal(context.applicationContext, "I", "warm skipped reason=remoteDisabled", null)
            return
        }
        if (authPageActive) {
            Log.i(TAG, "warm skipped: auth page active")
            logLocal(context.applicationContext, "I", "warm skipped reason=authPageActive", null)
            return
        }
        val appContext = context.applicationContext
        if (!KAliyunOneKeyLoginManager.isConfigured()) {
            Log.w(TAG, "warm skipped: auth secret missing")
            logLocal(appContext, "W", "warm skipped reason=authSecretMissing", null)
            // A failed configuration or availability check also drops any earlier warm state, so
            // isWarm does not report ready while the SDK cannot be used.
            markCold()
            return
        }
        if (!KAliyunOneKeyLoginManager.canUseOneKeyNow(appContext)) {
            Log.w(TAG, "warm skipped: ${KAliyunOneKeyLoginManager.availabilityDebugInfo(appContext)}")
            logLocal(
                appContext,
                "W",
                "warm skipped reason=availability ${KAliyunOneKeyLoginManager.availabilityDebugInfo(appContext)}",
                null
            )
            markCold()
            return
        }
        val now = SystemClock.elapsedRealtime()
        // A forced warm skips both the TTL check and the retry interval, but it never starts a
        // second attempt while one is in progress.
        if (!force && preLoginReadyUntilMs > now) {
            Log.i(TAG, "warm skipped: already warm ttlMs=${preLoginReadyUntilMs - now}")
            logLocal(appContext, "I", "warm skipped reason=alreadyWarm ttlMs=${preLoginReadyUntilMs - now}", null)
            return
        }
        if (preLoginInProgress) {
            Log.i(TAG, "warm skipped: already in progress")
            logLocal(appContext, "I", "warm skipped reason=inProgress", null)
            return
        }
        if (!force) {
            val elapsedSinceLastMs = now - lastPreLoginAtMs
            // Example: last start at 5_000 and now 6_000 gives 1_000 elapsed, so the call is
            // skipped with 500 ms remaining.
            if (elapsedSinceLastMs < PRE_LOGIN_RETRY_INTERVAL_MS) {
                val remainingMs = PRE_LOGIN_RETRY_INTERVAL_MS - elapsedSinceLastMs
                Log.i(TAG, "warm skipped: retry interval remainingMs=$remainingMs")
                logLocal(appContext, "I", "warm skipped reason=retryInterval remainingMs=$remainingMs", null)
                return
            }
        }

        Log.i(TAG, "warm start force=$force ${KAliyunOneKeyLoginManager.availabilityDebugInfo(appContext)}")
        logLocal(
            appContext,
            "I",
            "warm start force=$force ${KAliyunOneKeyLoginManager.availabilityDebugInfo(appContext)}",
            null
        )
        preLoginInProgress = true
        lastPreLoginAtMs = now
        // Captured by the guard and by both callbacks; if markCold or a newer attempt changes
        // warmSeq, their results are discarded as stale.
        val requestSeq = ++warmSeq
        mainHandler.postDelayed({
            if (requestSeq == warmSeq && preLoginInProgress) {
                Log.w(TAG, "warm guard expired seq=$requestSeq")
                logLocal(appContext, "W", "warm guard expired seq=$requestSeq", null)
                finishWarm(requestSeq, success = false)
            }
        }, PRE_LOGIN_TIMEOUT_GUARD_MS)
        runCatching {
            FeatureManager.getInstance().put("enableReduceNetworkAccess", "true")
            val helper = PhoneNumberAuthHelper.getInstance(appContext, tokenListener)
            helper.reporter.setLoggerEnable(false)
            helper.setAuthSDKInfo("YOUR_ALIYUN_AUTH_SDK_INFO")

            // A false or throwing environment check is only logged; the attempt still waits for
            // the preLogin callback or the guard.
            val envOk = runCatching { helper.checkEnvAvailable() as Boolean }.getOrNull()
            when (envOk) {
                false -> {
                    Log.w(TAG, "warm SDK environment check false; continue and wait for preLogin result")
                    logLocal(appContext, "W", "warm SDK environment check false; continue", null)
                }
                null -> {
                    Log.w(TAG, "warm SDK environment check failed; continue and wait for preLogin result")
                    logLocal(appContext, "W", "warm SDK environment check failed; continue", null)
                }
                else -> {
                    logLocal(appContext, "I", "warm SDK environment check passed", null)
                }
            }

            helper.accelerateLoginPage(PRE_LOGIN_TIMEOUT_MS, object : PreLoginResultListener {
                override fun onTokenSuccess(vendor: String?) {
                    Log.i(TAG, "warm success vendor=${vendor.orEmpty()}")
                    logLocal(appContext, "I", "warm success vendor=${vendor.orEmpty()}", null)
                    finishWarm(requestSeq, success = true)
                }

                override fun onTokenFailed(vendor: String?, msg: String?) {
                    Log.w(TAG, "warm failed vendor=${vendor.orEmpty()} msg=${msg.orEmpty()}")
                    logLocal(appContext, "W", "warm failed vendor=${vendor.orEmpty()} msg=${msg.orEmpty()}", null)
                    finishWarm(requestSeq, success = false)
                }
            })
        }.onFailure { throwable ->
            Log.w(TAG, "warm failed", throwable)
            logLocal(appContext, "W", "warm failed exception", throwable)
            finishWarm(requestSeq, success = false)
        }
    }

    /**
     * elapsedRealtime keeps counting through wall-clock changes, so the TTL cannot be shortened or
     * stretched by a clock adjustment.
     */
    fun isWarm(): Boolean {
        return preLoginReadyUntilMs > SystemClock.elapsedRealtime()
    }

    /**
     * While the auth page is active, warm refuses to run. Cooling here also voids any in-flight
     * attempt.
     */
    fun markAuthPageActive() {
        Log.i(TAG, "auth page active")
        authPageActive = true
        markCold()
    }

    /**
     * Closing the page only cools the state; a new warm call is needed to get ready again.
     */
    fun markAuthPageClosed() {
        Log.i(TAG, "auth page closed")
        authPageActive = false
        markCold()
    }

    /**
     * Passed to getInstance without doing anything; warm-up results arrive through the
     * PreLoginResultListener in warm.
     */
    private val tokenListener = object : TokenResultListener {
        override fun onTokenSuccess(token: String?) = Unit
        override fun onTokenFailed(code: String?) = Unit
    }

    fun finishWarm(requestSeq: Int, success: Boolean) {
        if (requestSeq != warmSeq) {
            Log.i(TAG, "warm finished ignored stale seq=$requestSeq current=$warmSeq success=$success")
            return
        }
        finishWarm(success)
    }

    /**
     * Applies a result with no sequence check. Example: success at 10_000 sets the deadline to
     * 100_000.
     */
    fun finishWarm(success: Boolean) {
        preLoginInProgress = false
        preLoginReadyUntilMs = if (success) {
            SystemClock.elapsedRealtime() + PRE_LOGIN_READY_TTL_MS
        } else {
            0L
        }
    }

    /**
     * Incrementing warmSeq makes pending guards and callbacks fail the sequence check in
     * finishWarm.
     */
    fun markCold() {
        warmSeq++
        preLoginInProgress = false
        preLoginReadyUntilMs = 0L
    }

    /**
     * The error text is cut to 160 characters. A line looks like "W preheater warm failed
     * exception error=IOException:…".
     */
    fun logLocal(context: Context, level: String, message: String, error: Throwable? = null) {
        val errorPart = error?.let { throwable ->
            " error=${throwable.javaClass.simpleName}:${throwable.message.orEmpty().take(160)}"
        }.orEmpty()
        KOneKeyLoginLocalLogger.write(context, "$level preheater $message$errorPart")
    }
}
