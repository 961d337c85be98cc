package com.dorvetor.qyty.data

/** Captcha settings from the config; login and SMS may use their own captcha ids. */
data class GeetestConfig(
    val enabled: Boolean = false,
    val captchaId: String = "",
    val apiServer: String = "",
    val loginCaptchaId: String = "",
    val loginApiServer: String = "",
    val smsCaptchaId: String = "",
    val smsApiServer: String = "",
) {
    /** The captcha id for a scene ("login" or "sms"), else the shared one. */
    fun captchaId(scene: String): String = when (scene) {
        "sms" -> smsCaptchaId
        "login" -> loginCaptchaId
        else -> ""
    }.ifBlank { captchaId.ifBlank { loginCaptchaId } }

    fun apiServer(scene: String): String = when (scene) {
        "sms" -> smsApiServer
        "login" -> loginApiServer
        else -> ""
    }.ifBlank { apiServer.ifBlank { loginApiServer } }
}

/** A passed captcha, sent along with the login or SMS request. */
data class GeetestValidateData(
    val captchaId: String = "",
    val lotNumber: String = "",
    val passToken: String = "",
    val genTime: String = "",
    val captchaOutput: String = "",
) {
    fun isValid(): Boolean = listOf(captchaId, lotNumber, passToken, genTime, captchaOutput).none { it.isBlank() }
}
