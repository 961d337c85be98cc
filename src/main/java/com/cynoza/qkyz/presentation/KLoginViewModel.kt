/*
 * Drives the login screen. It reads a server config JSON to decide captcha settings and whether
 * one-key login is offered, runs one-key, SMS-code and password logins, sends SMS codes, fetches
 * an IM token and triggers a welcome-message sync. Results go out through the observable value
 * fields rather than return values. Each request runs inside the inherited launch, whose error
 * callback posts fallback values, usually through friendlyLoginError. Login, config and SMS URLs
 * use HostManager.currentHost, while the IM token and welcome sync use the authenticated host.
 * Captcha fields are sent only when the supplied validation data passes isValid.
 */
package com.cynoza.qkyz.presentation

import com.drake.net.Get
import com.drake.net.Post
import com.cynoza.qkyz.R
import com.cynoza.qkyz.foundation.vm.KBaseViewModel
import com.cynoza.qkyz.support.appString
import com.dorvetor.qyty.api.HostManager
import com.dorvetor.qyty.data.GeetestConfig
import com.dorvetor.qyty.data.GeetestValidateData
import com.dorvetor.qyty.data.LoginTokenData
import com.dorvetor.qyty.data.ScopedImTokenResult
import com.dorvetor.tybase.cache.UserCache
import com.dorvetor.tybase.model.ImTokenData
import org.json.JSONObject
import unnamed.KeyValuePair
import unnamed.MutableLiveValue
import unnamed.NetUtils
import java.util.Locale
import java.util.UUID

class KLoginViewModel : KBaseViewModel() {
    /**
     * Written by all three login flows; the phone flows can post null here when the server returns
     * a missing or blank token.
     */
    val loginToken = MutableLiveValue<String?>()
    val smsResult = MutableLiveValue<Boolean>()
    val smsErrorMsg = MutableLiveValue<String?>()
    val imToken = MutableLiveValue<ScopedImTokenResult?>()
    val geetestConfig = MutableLiveValue<GeetestConfig>()
    val oneKeyLoginEnabled = MutableLiveValue<Boolean>()
    /**
     * Holds the caller's request id paired with an error message, and is reset to null after a
     * successful one-key login.
     */
    val oneKeyLoginError = MutableLiveValue<KeyValuePair<Int, String>?>()
    val loginErrorMsg = MutableLiveValue<String?>()
    // 传入账号快照与鉴权域名的提供者
    private val imTokenGate = KImTokenRequestGate(
        { UserCache.getInstance().identitySnapshot() },
        { HostManager.getAuthenticatedHostOrCurrent() },
    )

    // 这里把不同格式的服务端配置压回统一模型，调用方不需要再散落判断字段名和布尔值类型。
    private fun parseGeetestConfig(raw: String?): GeetestConfig {
        // Null or blank input yields the default config, the same result as a JSON parse failure
        // caught by getOrDefault.
        if (raw.isNullOrBlank()) return GeetestConfig()
        return runCatching {
            val json = JSONObject(raw)
            // Whichever key is present first wins, even if its value is unusable. An explicit JSON
            // null under login_geetest_enabled becomes false, and geetest_enabled is then never
            // consulted.
            val globalEnabledRaw = when {
                json.has("login_geetest_enabled") -> json.opt("login_geetest_enabled")
                json.has("geetest_enabled") -> json.opt("geetest_enabled")
                else -> null
            }
            // Examples: true, 1, 1.9 (toInt gives 1), "1" and "TRUE" all become true; 0, 2, "yes"
            // and JSONObject.NULL become false.
            val globalEnabled = when (globalEnabledRaw) {
                is Boolean -> globalEnabledRaw
                is Number -> globalEnabledRaw.toInt() == 1
                is String -> globalEnabledRaw == "1" || globalEnabledRaw.equals("true", ignoreCase = true)
                else -> false
            }
            // optString returns an empty string for a missing key, so each ifBlank falls through
            // to a less specific key. If only captcha_id is present, the login and SMS ids both
            // end up equal to it.
            val loginCaptchaId = json.optString("login_geetest_login_captcha_id").ifBlank {
                json.optString("login_geetest_captcha_id")
            }.ifBlank {
                json.optString("geetest_captcha_id")
            }.ifBlank {
                json.optString("captcha_id")
            }
            val loginApiServer = json.optString("login_geetest_login_api_server").ifBlank {
                json.optString("login_geetest_api_server")
            }.ifBlank {
                json.optString("geetest_api_server")
            }.ifBlank {
                json.optString("api_server")
            }
            // Differs from the login chain only in its first, SMS-specific key; the three later
            // fallbacks are shared.
            val smsCaptchaId = json.optString("login_geetest_sms_captcha_id").ifBlank {
                json.optString("login_geetest_captcha_id")
            }.ifBlank {
                json.optString("geetest_captcha_id")
            }.ifBlank {
                json.optString("captcha_id")
            }
            val smsApiServer = json.optString("login_geetest_sms_api_server").ifBlank {
                json.optString("login_geetest_api_server")
            }.ifBlank {
                json.optString("geetest_api_server")
            }.ifBlank {
                json.optString("api_server")
            }
            GeetestConfig(
                enabled = globalEnabled,
                loginCaptchaId = loginCaptchaId,
                loginApiServer = loginApiServer,
                smsCaptchaId = smsCaptchaId,
                smsApiServer = smsApiServer
            )
        }.getOrDefault(GeetestConfig())
    }

    /**
     * Uses the same key-precedence and value-normalisation rules as the global captcha flag, and
     * also returns false on blank input or a parse error.
     */
    fun parseOneKeyLoginEnabled(raw: String?): Boolean {
        if (raw.isNullOrBlank()) return false
        return runCatching {
            val json = JSONObject(raw)
            val oneKeyEnabledRaw = when {
                json.has("login_onekey_enabled") -> json.opt("login_onekey_enabled")
                json.has("onekey_login_enabled") -> json.opt("onekey_login_enabled")
                else -> null
            }
            when (oneKeyEnabledRaw) {
                is Boolean -> oneKeyEnabledRaw
                is Number -> oneKeyEnabledRaw.toInt() == 1
                is String -> oneKeyEnabledRaw == "1" || oneKeyEnabledRaw.equals("true", ignoreCase = true)
                else -> false
            }
        }.getOrDefault(false)
    }

    // 网络类或通用失败信息统一替换为兜底文案，其余消息原样返回。
    fun friendlyLoginError(error: Exception, fallback: String): String {
        // A null message becomes empty and is then trimmed, so whitespace-only messages also fall
        // back.
        val message = error.message.orEmpty().trim()
        if (message.isBlank()) return fallback
        // Locale.ROOT keeps the lowercasing independent of the device language, so the English
        // keyword checks below behave the same everywhere.
        val lowerMessage = message.lowercase(Locale.ROOT)
        // The Chinese phrases are matched exactly, and the status-code phrase is matched ignoring
        // case. For example, "Read timed out" or "Connection reset" returns the fallback, while a
        // server message such as "Invalid code" is shown unchanged.
        if (
            message.contains("服务异常") ||
            message.contains("请求失败") ||
            message.contains("Http status code", ignoreCase = true) ||
            lowerMessage.contains("timeout") ||
            lowerMessage.contains("timed out") ||
            lowerMessage.contains("failed to connect") ||
            lowerMessage.contains("unable to resolve host") ||
            lowerMessage.contains("connection") ||
            lowerMessage.contains("socket") ||
            lowerMessage.contains("network")
        ) {
            return fallback
        }
        return message
    }

    // 拉取配置失败就当作未开启。
    fun fetchGeetestConfig() {
        // On failure both fields still receive a value (captcha disabled, one-key off), so
        // observers are not left waiting.
        launch(
            showLoading = false,
            error = {
                geetestConfig.setValue(GeetestConfig())
                oneKeyLoginEnabled.setValue(false)
            },
        ) {
            val configUrl = NetUtils.join(HostManager.currentHost, "/api", "/config")
            // The same raw body feeds both parsers, so one request sets both the captcha config
            // and the one-key flag.
            val raw = Get<String>(configUrl).await()
            geetestConfig.setValue(parseGeetestConfig(raw))
            oneKeyLoginEnabled.setValue(parseOneKeyLoginEnabled(raw))
        }
    }

    /**
     * 获取 IM Token
     */
    fun fetchImToken() {
        // The gate scope and the URL below are captured synchronously at call time, before the
        // coroutine starts, so they reflect the account and host as they are when this is called.
        val scopedResult = imTokenGate.begin(true)
        val getImtokenUrl = NetUtils.join(
            HostManager.getAuthenticatedHostOrCurrent(),
            "/api",
            "/im/gettoken",
        )
        launch(
            showLoading = false,
            error = { },
        ) {
            // Posts whatever the gate returns for this scope. Failures are swallowed, so imToken
            // keeps its previous value.
            imToken.setValue(
                imTokenGate.execute(scopedResult) {
                    Get<ImTokenData>(getImtokenUrl).await()
                }
            )
        }
    }

    /**
     * Delegates to the gate, letting callers check a value taken from imToken against the gate's
     * current state.
     */
    fun isCurrentImToken(result: ScopedImTokenResult): Boolean {
        return imTokenGate.isCurrent(result)
    }

    /**
     * 一键登录，失败时连同请求序号一起回传错误。
     */
    fun loginByOneKey(accessToken: String, reqId: Int) {
        // A fresh id with a fixed prefix is generated for every attempt and sent alongside the
        // access token.
        val outId = "onekey-${UUID.randomUUID()}"
        launch(
            showLoading = false,
            error = { error ->
                oneKeyLoginError.setValue(
                    KeyValuePair(
                        reqId,
                        friendlyLoginError(
                            error,
                            appString(R.string.login_one_key_failed),
                        ),
                    )
                )
            },
        ) {
            val loginTokenUrl = NetUtils.join(HostManager.currentHost, "/api", "/login/onekey")
            val responseToken = Post<LoginTokenData>(loginTokenUrl) {
                param("access_token", accessToken)
                param("out_id", outId)
            }.await().token?.takeIf { it.isNotBlank() }
            // The error is cleared before the token is posted. A missing token reports the fixed
            // failure text directly, without friendlyLoginError.
            if (responseToken != null) {
                oneKeyLoginError.setValue(null)
                loginToken.setValue(responseToken)
            } else {
                oneKeyLoginError.setValue(
                    KeyValuePair(
                        reqId,
                        appString(R.string.login_one_key_failed),
                    )
                )
            }
        }
    }

    /**
     * Unlike the one-key and SMS calls, this and the password login keep launch's default
     * showLoading.
     */
    fun loginByPhoneCode(phone: String, code: String, geetest: GeetestValidateData? = null) {
        launch(
            error = { error ->
                loginErrorMsg.setValue(
                    friendlyLoginError(
                        error,
                        appString(R.string.login_phone_failed),
                    )
                )
            },
        ) {
            val loginTokenUrl = NetUtils.join(HostManager.currentHost, "/api", "/login/phonecode")
            val responseToken = Post<LoginTokenData>(loginTokenUrl) {
                param("phone", phone)
                param("code", code)
                // Invalid or absent validation data means the request is sent with no captcha
                // fields at all rather than partial ones.
                geetest?.takeIf { it.isValid() }?.let {
                    param("geetest_captcha_id", it.captchaId)
                    param("geetest_lot_number", it.lotNumber)
                    param("geetest_pass_token", it.passToken)
                    param("geetest_gen_time", it.genTime)
                    param("geetest_captcha_output", it.captchaOutput)
                }
            }.await().token?.takeIf { it.isNotBlank() }
            // A missing token posts null here and leaves loginErrorMsg unchanged, so observers
            // must treat a null token as a failure themselves.
            loginToken.setValue(responseToken)
        }
    }

    fun loginByPhonePass(phone: String, password: String, geetest: GeetestValidateData? = null) {
        launch(
            error = { error ->
                loginErrorMsg.setValue(
                    friendlyLoginError(
                        error,
                        appString(R.string.login_phone_failed),
                    )
                )
            },
        ) {
            val loginTokenUrl = NetUtils.join(HostManager.currentHost, "/api", "/login/phonepass")
            val responseToken = Post<LoginTokenData>(loginTokenUrl) {
                param("phone", phone)
                param("password", password)
                // Same conditional captcha block as the SMS-code login.
                geetest?.takeIf { it.isValid() }?.let {
                    param("geetest_captcha_id", it.captchaId)
                    param("geetest_lot_number", it.lotNumber)
                    param("geetest_pass_token", it.passToken)
                    param("geetest_gen_time", it.genTime)
                    param("geetest_captcha_output", it.captchaOutput)
                }
            }.await().token?.takeIf { it.isNotBlank() }
            loginToken.setValue(responseToken)
        }
    }

    fun sendSmsCode(phone: String, geetest: GeetestValidateData? = null) {
        launch(
            showLoading = false,
            error = { error ->
                smsErrorMsg.setValue(
                    friendlyLoginError(
                        error,
                        appString(R.string.login_sms_send_failed),
                    )
                )
                smsResult.setValue(false)
            },
        ) {
            val sendCodeUrl = NetUtils.join(HostManager.currentHost, "/api", "/sms/sendcode")
            // The response body is ignored. Only an exception from the request counts as a send
            // failure.
            Post<String>(sendCodeUrl) {
                param("phone", phone)
                geetest?.takeIf { it.isValid() }?.let {
                    param("geetest_captcha_id", it.captchaId)
                    param("geetest_lot_number", it.lotNumber)
                    param("geetest_pass_token", it.passToken)
                    param("geetest_gen_time", it.genTime)
                    param("geetest_captcha_output", it.captchaOutput)
                }
            }.await()
            // The previous error text is cleared before success is signalled, so an observer
            // reacting to smsResult does not see a stale message.
            smsErrorMsg.setValue("")
            smsResult.setValue(true)
        }
    }

    /**
     * 通知服务端同步欢迎消息，失败时忽略。
     */
    fun syncWelcomeMessage() {
        launch(
            showLoading = false,
            error = { },
        ) {
            // Unlike the other URLs, the prefix here is "/api/message" rather than "/api".
            val welcomeSyncUrl = NetUtils.join(
                HostManager.getAuthenticatedHostOrCurrent(),
                "/api/message",
                "/welcome/sync",
            )
            // The response is discarded, and errors are dropped by the empty callback above.
            Post<String>(welcomeSyncUrl).await()
        }
    }
}
