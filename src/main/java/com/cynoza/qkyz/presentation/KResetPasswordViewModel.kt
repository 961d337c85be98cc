/*
 * Drives a password-reset screen by calling three backend endpoints and publishing each outcome
 * through observable values. fetchGeetestConfig downloads a config JSON, and parseGeetestConfig
 * turns it into a GeetestConfig that tells the screen whether to collect captcha data before
 * calling sendSmsCode. sendSmsCode posts the phone number, plus the captcha fields when they are
 * valid, and setPassword then posts the phone, code and new password. Every request runs through
 * the base class's launch helper.
 */
package com.cynoza.qkyz.presentation

import com.drake.net.Get
import com.drake.net.Post
import com.cynoza.qkyz.foundation.vm.KBaseViewModel
import com.dorvetor.qyty.api.HostManager
import com.dorvetor.qyty.data.GeetestConfig
import com.dorvetor.qyty.data.GeetestValidateData
import org.json.JSONObject
import unnamed.MutableLiveValue
import unnamed.NetUtils

/**
 * 重置密码页 ViewModel
 * - 获取极验配置
 * - 发送短信验证码
 * - 设置新密码
 */
class KResetPasswordViewModel : KBaseViewModel() {

    /** 发送短信结果 */
    val smsResult = MutableLiveValue<Boolean>()
    /** 发送失败原因 */
    val smsErrorMsg = MutableLiveValue<String>()

    /** 设置密码结果 */
    val setPasswordResult = MutableLiveValue<Boolean>()

    /** 极验配置 */
    val geetestConfig = MutableLiveValue<GeetestConfig>()

    /**
     * Blank or unparseable input gives a default GeetestConfig, so a malformed config response
     * never throws out of this method.
     */
    private fun parseGeetestConfig(raw: String?): GeetestConfig {
        if (raw.isNullOrBlank()) return GeetestConfig()
        return runCatching {
            val json = JSONObject(raw)
            // 优先读取登录专用开关，缺失时回退到通用开关
            val enabledValue = json.opt("login_geetest_enabled") ?: json.opt("geetest_enabled")
            // The flag may arrive as a boolean, number or string. For example, true, 1, "1" and
            // "TRUE" all enable it, while 2, "yes" or a missing key disable it.
            val enabled = when {
                enabledValue is Boolean -> enabledValue
                enabledValue is Number -> enabledValue.toInt() == 1
                enabledValue is String -> enabledValue == "1" || enabledValue.equals("true", ignoreCase = true)
                else -> false
            }
            // The SMS-specific captcha id and API server take priority, and a blank value falls
            // back to the general login key.
            val captchaId = json.optString("login_geetest_sms_captcha_id").ifBlank {
                json.optString("login_geetest_captcha_id")
            }
            val apiServer = json.optString("login_geetest_sms_api_server").ifBlank {
                json.optString("login_geetest_api_server")
            }
            GeetestConfig(
                enabled = enabled,
                captchaId = captchaId,
                apiServer = apiServer
            )
        }.getOrElse { GeetestConfig() }
    }

    /** 获取极验配置 */
    fun fetchGeetestConfig() {
        // No loading indicator is shown, and on any failure the config is reset to the default.
        launch(
            showLoading = false,
            error = {
                // 获取配置失败时，默认不启用极验
                geetestConfig.setValue(GeetestConfig())
            }
        ) {
            val data = Get<String>(
                NetUtils.buildUrl(HostManager.currentHost, "/api", "/config")
            ).await()
            val config = parseGeetestConfig(data)
            geetestConfig.setValue(config)
        }
    }

    /**
     * 发送短信验证码
     * @param phone 手机号
     * @param geetest 极验验证数据（可空）
     */
    fun sendSmsCode(phone: String, geetest: GeetestValidateData? = null) {
        launch(
            showLoading = false,
            error = {
                val fallback = it.message?.takeIf { msg -> msg.isNotBlank() } ?: "验证码发送失败，请重试"
                smsErrorMsg.setValue(fallback)
                smsResult.setValue(false)
            }
        ) {
            Post<String>(
                NetUtils.buildUrl(HostManager.currentHost, "/api", "/sms/sendcode")
            ) {
                param("phone", phone)
                // Captcha fields are sent only when the data passes isValid. Otherwise the request
                // carries just the phone number.
                if (geetest != null && geetest.isValid()) {
                    param("geetest_captcha_id", geetest.captchaId)
                    param("geetest_lot_number", geetest.lotNumber)
                    param("geetest_pass_token", geetest.passToken)
                    param("geetest_gen_time", geetest.genTime)
                    param("geetest_captcha_output", geetest.captchaOutput)
                }
            }.await()
            // Clears any earlier error message before signalling success.
            smsErrorMsg.setValue("")
            smsResult.setValue(true)
        }
    }

    /**
     * 设置新密码
     * @param phone 手机号
     * @param code 验证码
     * @param newPassword 新密码
     */
    fun setPassword(phone: String, code: String, newPassword: String) {
        // Uses launch's default options with no error handler here, so a failed request leaves
        // setPasswordResult unchanged.
        launch {
            Post<String>(
                NetUtils.buildUrl(HostManager.currentHost, "/api", "/user/setpassword")
            ) {
                param("phone", phone)
                param("code", code)
                param("password", newPassword)
            }.await()
            setPasswordResult.setValue(true)
        }
    }
}
