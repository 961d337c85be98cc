/*
 * Drives the account-cancellation screen by publishing each network outcome through
 * MutableLiveValue fields for observers. fetchGeetestConfig reads the server config into a
 * GeetestConfig. sendCode requests the SMS code and adds captcha fields only when given valid
 * Geetest data. deleteAccount posts that code. Every failure is turned into a default config or a
 * false result rather than thrown.
 */
package com.cynoza.qkyz.presentation

import com.drake.net.Get
import com.drake.net.Post
import com.cynoza.qkyz.foundation.vm.KBaseViewModel
import com.dorvetor.qyty.api.HostManager
import com.dorvetor.qyty.data.GeetestConfig
import com.dorvetor.qyty.data.GeetestValidateData
import org.json.JSONObject
import unnamed.ConstraintAnchorNames
import unnamed.MutableLiveValue
import unnamed.NetUtils

/**
 * 注销账号流程 ViewModel。
 *
 * - [fetchGeetestConfig]：读后端配置获取极验开关/ID
 * - [sendCode]：发送注销验证码，可附带极验校验参数
 * - [deleteAccount]：提交验证码完成注销
 */
class KCancelAccountViewModel : KBaseViewModel() {

    val smsResult = MutableLiveValue<Boolean?>()
    val smsErrorMsg = MutableLiveValue<String?>()
    val deleteResult = MutableLiveValue<Boolean?>()
    val geetestConfig = MutableLiveValue<GeetestConfig?>()

    fun fetchGeetestConfig() {
        // The error branch posts an empty GeetestConfig, so observers still receive a value when
        // the request fails.
        launch(false, error = {
            geetestConfig.postValue(GeetestConfig())
        }) {
            val url = NetUtils.joinPaths(HostManager.getCurrentHost(), "/api", "/config")
            val raw = Get<String>(url).await()
            geetestConfig.postValue(parseGeetestConfig(raw))
        }
    }

    /**
     * Blank input or unparseable JSON yields the default config instead of throwing.
     */
    fun parseGeetestConfig(raw: String?): GeetestConfig {
        if (raw.isNullOrBlank()) return GeetestConfig()
        return runCatching {
            val obj = JSONObject(raw)
            // The generic key is read only when the login key is absent. A login key present with
            // false stops the fallback.
            val enabledRaw = obj.opt("login_geetest_enabled")
                ?: obj.opt("geetest_enabled")
            // For example, 1, "1" and "TRUE" enable the captcha, while 2 or JSON null disable it.
            val enabled = when (enabledRaw) {
                is Boolean -> enabledRaw
                is Number -> enabledRaw.toInt() == 1
                is String -> enabledRaw == "1" || enabledRaw.equals("true", ignoreCase = true)
                else -> false
            }
            // The SMS-specific ID wins; a blank value falls back to the generic login ID.
            val captchaId = obj.optString("login_geetest_sms_captcha_id")
                .ifBlank { obj.optString("login_geetest_captcha_id") }
            val apiServer = obj.optString("login_geetest_sms_api_server")
                .ifBlank { obj.optString("login_geetest_api_server") }
            GeetestConfig(enabled = enabled, captchaId = captchaId, apiServer = apiServer)
        }.getOrElse { GeetestConfig() }
    }

    fun sendCode(geetest: GeetestValidateData? = null) {
        // A null or blank exception message is replaced by the default Chinese retry text.
        launch(false, error = {
            smsErrorMsg.postValue(it.message?.takeIf { t -> t.isNotBlank() } ?: "发送失败，请重试")
            smsResult.postValue(false)
        }) {
            val url = NetUtils.joinPaths(HostManager.getCurrentHost(), "/api", "/sms/sendcode")
            Post<String>(url) {
                // Invalid or null data sends a plain request with no captcha fields.
                if (geetest?.isValid() == true) {
                    param("geetest_captcha_id", geetest.captchaId)
                    param("geetest_lot_number", geetest.lotNumber)
                    param("geetest_pass_token", geetest.passToken)
                    param("geetest_gen_time", geetest.genTime)
                    param("geetest_captcha_output", geetest.captchaOutput)
                }
            }.await()
            // Clears any earlier error before reporting success.
            smsErrorMsg.postValue("")
            smsResult.postValue(true)
        }
    }

    fun deleteAccount(code: String) {
        launch(error = {
            deleteResult.postValue(false)
        }) {
            val url = ConstraintAnchorNames.buildUrl(HostManager.getCurrentHost(), "/api/user/delete")
            Post<String>(url) {
                param("code", code)
            }.await()
            // Success is posted only after await returns without an exception.
            deleteResult.postValue(true)
        }
    }
}
