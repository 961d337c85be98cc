/*
 * Wraps the phone-number auth SDK for one-key login. preload pre-fetches the carrier number so the
 * auth page can open fast. start opens the page, and the shared tokenListener turns the SDK's
 * result codes into onToken, onFallback or onError. Timestamps on the elapsed-realtime clock track
 * a pre-login in flight and a prefetch that is still fresh. launching guards against opening a
 * second page, and after release every listener result is ignored.
 */
package com.cynoza.qkyz.screen.login

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.telephony.TelephonyManager
import com.cynoza.qkyz.R
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper
import com.mobile.auth.gatewayauth.PreLoginResultListener
import com.mobile.auth.gatewayauth.ResultCode
import com.mobile.auth.gatewayauth.TokenResultListener
import com.mobile.auth.gatewayauth.model.TokenRet

/**
 * Carrier one-key login on the phone-number auth SDK: pre-login, the auth page, its token.
 * [onToken] gets the token for the backend, [onFallback] runs when the user leaves the page,
 * [onError] gets a message when the SDK fails.
 */
class KAliyunOneKeyLoginManager(
    private val activity: Activity,
    private val onToken: (String) -> Unit,
    private val onFallback: () -> Unit,
    private val onError: (String) -> Unit,
) {
    private val main = Handler(Looper.getMainLooper())
    /**
     * Deadline of the pre-login in flight; 0 when none is running.
     */
    private var preparingUntil = 0L
    /**
     * A prefetched number counts as usable until this moment, which is five minutes after a
     * successful pre-login.
     */
    private var preparedUntil = 0L
    private var launching = false
    private var released = false

    private val tokenListener = object : TokenResultListener {
        override fun onTokenSuccess(ret: String) {
            // An unparsable result is ignored, and codes other than the two below change nothing.
            val r = TokenRet.fromJson(ret) ?: return
            if (released) return
            when (r.code) {
                ResultCode.CODE_START_AUTHPAGE_SUCCESS -> launching = true
                ResultCode.CODE_SUCCESS -> {
                    launching = false
                    // This login uses up the prefetch, so the next attempt pre-fetches again.
                    preparedUntil = 0L
                    onToken(r.token)
                }
            }
        }

        override fun onTokenFailed(ret: String) {
            if (released) return
            launching = false
            preparedUntil = 0L
            val r = TokenRet.fromJson(ret)
            // Cancelling the page goes to onFallback; any other failure goes to onError with a
            // fixed message.
            if (r?.code == ResultCode.CODE_ERROR_USER_CANCEL) onFallback()
            else onError(activity.getString(R.string.login_one_key_failed))
        }
    }

    private fun helper(): PhoneNumberAuthHelper =
        PhoneNumberAuthHelper.getInstance(activity.applicationContext, tokenListener).also { it.setAuthSDKInfo(AUTH_SDK_INFO) }

    fun isBusy(): Boolean = launching || SystemClock.elapsedRealtime() < preparingUntil

    /**
     * Time left on a running pre-login, for example 3000 when the preload started 2 s ago; 0 when
     * none is running.
     */
    fun retryDelayMs(): Long = (preparingUntil - SystemClock.elapsedRealtime()).coerceAtLeast(0L)

    fun hasPreparedToken(): Boolean = SystemClock.elapsedRealtime() < preparedUntil || KAliyunOneKeyLoginPreheater.isWarm()

    /** Pre-fetches the carrier number; [done] gets whether the auth page can open at once. */
    fun preload(force: Boolean, done: (Boolean) -> Unit) {
        if (released || !canUseOneKeyNow(activity)) return done(false)
        // Without force, a fresh prefetch or a warm preheater answers true at once, with no SDK
        // call.
        if (!force && hasPreparedToken()) return done(true)
        preparingUntil = SystemClock.elapsedRealtime() + PRE_LOGIN_TIMEOUT_MS
        helper().accelerateLoginPage(PRE_LOGIN_TIMEOUT_MS, object : PreLoginResultListener {
            override fun onTokenSuccess(vendor: String) {
                preparingUntil = 0L
                preparedUntil = SystemClock.elapsedRealtime() + PREPARED_TTL_MS
                done(true)
            }

            override fun onTokenFailed(vendor: String, ret: String) {
                preparingUntil = 0L
                done(false)
            }
        })
    }

    /** Opens the auth page; false when it cannot open now. */
    fun start(manual: Boolean): Boolean {
        if (released || launching || !canUseOneKeyNow(activity)) return false
        launching = true
        KAliyunOneKeyLoginPreheater.markAuthPageActive()
        // Automatic starts get half the token timeout, 3000 ms; manual ones get the full 6000 ms.
        helper().getLoginToken(activity, if (manual) TOKEN_TIMEOUT_MS else TOKEN_TIMEOUT_MS / 2)
        return true
    }

    fun dismissAuthPage() {
        KAliyunOneKeyLoginPreheater.markAuthPageClosed()
        runCatching { helper().quitLoginPage() }
    }

    fun resetAfterHostReturnedFromAuthPage() {
        launching = false
        dismissAuthPage()
    }

    fun release() {
        released = true
        launching = false
        main.removeCallbacksAndMessages(null)
        dismissAuthPage()
        // Detaches the listener from the shared SDK instance so that late results cannot reach
        // this manager.
        runCatching { PhoneNumberAuthHelper.getInstance(activity.applicationContext, null).setAuthListener(null) }
    }

    companion object {
        const val AUTH_SDK_INFO = "YOUR_ALIYUN_AUTH_SDK_INFO"
        private const val PRE_LOGIN_TIMEOUT_MS = 5000
        private const val TOKEN_TIMEOUT_MS = 6000
        private const val PREPARED_TTL_MS = 5 * 60_000L

        fun isConfigured(): Boolean = AUTH_SDK_INFO.isNotBlank()

        private fun simReady(context: Context): Boolean =
            (context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager)?.simState == TelephonyManager.SIM_STATE_READY

        private fun envAvailable(context: Context): Boolean = runCatching {
            // An SDK that throws counts as unavailable.
            PhoneNumberAuthHelper.getInstance(context.applicationContext, null).checkEnvAvailable()
        }.getOrDefault(false)

        fun canUseOneKeyNow(context: Context): Boolean = isConfigured() && simReady(context) && envAvailable(context)

        fun availabilityDebugInfo(context: Context): String =
            "configured=${isConfigured()} sim=${simReady(context)} env=${envAvailable(context)}"
    }
}
