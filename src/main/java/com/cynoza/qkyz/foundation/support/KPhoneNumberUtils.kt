package com.cynoza.qkyz.foundation.support

import com.google.i18n.phonenumbers.NumberParseException
import com.google.i18n.phonenumbers.PhoneNumberUtil

/**
 * 手机号码格式化工具类（默认地区为中国大陆）
 * 使用 libphonenumber 进行校验和格式化
 */
object KPhoneNumberUtils {

    /**
     * Created on first use, and the same instance is shared by both checks.
     */
    val phoneUtil by lazy { PhoneNumberUtil.getInstance() }

    /**
     * 将手机号码格式化为 E164 格式（如 +8613800138000）
     *
     * @param phone 手机号码（如 13800138000 或 +8613800138000）
     * @param region 地区代码，默认 "CN"
     * @return E164 格式的手机号码，如果是该地区的有效号码则返回格式化后的字符串，否则返回 null
     */
    fun formatE164(phone: String, region: String = "CN"): String? = phone.trim().takeIf { it.isNotEmpty() }?.let { trimmed ->
        try {
            // Rejects numbers that parse but belong to another region. With region "CN",
            // "13800138000" and "+8613800138000" both yield "+8613800138000", while a valid +1
            // number yields null.
            phoneUtil.parse(trimmed, region).takeIf { phoneUtil.isValidNumberForRegion(it, region) }?.let {
                phoneUtil.format(it, PhoneNumberUtil.PhoneNumberFormat.E164)
            }
        } catch (_: NumberParseException) { null }
    }

    /**
     * 验证手机号码是否符合规范
     *
     * @param phone 手机号码（如 13800138000 或 +8613800138000）
     * @param region 地区代码，默认 "CN"
     * @return true 表示是有效的手机号码，false 表示不是有效的手机号码
     */
    fun isValid(phone: String, region: String = "CN"): Boolean = phone.trim().takeIf { it.isNotEmpty() }?.let { trimmed ->
        try {
            // Blank input returns false without parsing, and a NumberParseException also yields
            // false.
            val phoneNumber = phoneUtil.parse(trimmed, region)
            phoneUtil.isValidNumberForRegion(phoneNumber, region)
        } catch (_: NumberParseException) { false }
    } ?: false
}
