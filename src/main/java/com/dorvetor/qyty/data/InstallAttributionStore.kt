package com.dorvetor.qyty.data

import android.content.Intent
import com.dorvetor.tybase.utils.MMKVUtil
import unnamed.AppHeaderInterceptor

/**
 * Install attribution taken from the first launch intent (deep-link query or extras) and kept
 * for the install's lifetime: the first non-blank value of each field wins. It is sent on every
 * request through AppHeaderInterceptor's attribution headers.
 */
object InstallAttributionStore {
    private const val PREFIX = "install_attr_"
    private const val KEY_CHANNEL = "install_channel_v1"
    private val FIELDS = mapOf(
        "source" to listOf("source_channel", "source", "utm_source"),
        "click_id" to listOf("click_id", "clickid", "callback", "qz_gdt"),
        "path" to listOf("attribution_path"),
        "referrer" to listOf("install_referrer", "referrer"),
        "dlr_src" to listOf("dlr_src"),
        "youdao_req_id" to listOf("youdao_req_id", "req_id"),
        "youdao_conv_ext" to listOf("youdao_conv_ext", "conv_ext"),
    )

    fun value(field: String): String = MMKVUtil.getString(PREFIX + field, "").orEmpty()

    /** The channel recorded at the first start, [default] when none was recorded yet. */
    fun ensureInstallChannel(default: String): String =
        MMKVUtil.getString(KEY_CHANNEL, "").orEmpty().ifBlank { default.also { MMKVUtil.putString(KEY_CHANNEL, it) } }

    fun captureFromLaunch(intent: Intent?, channel: String) {
        intent ?: return
        ensureInstallChannel(channel)
        FIELDS.forEach { (field, names) ->
            if (value(field).isNotBlank()) return@forEach
            val found = names.firstNotNullOfOrNull { name ->
                (runCatching { intent.data?.getQueryParameter(name) }.getOrNull() ?: intent.getStringExtra(name))?.trim()?.takeIf { it.isNotEmpty() }
            }
            if (found != null) MMKVUtil.putString(PREFIX + field, found.take(512))
        }
    }

    fun applyToGlobalHeaders() {
        AppHeaderInterceptor.sourceChannel = value("source")
        AppHeaderInterceptor.clickId = value("click_id")
        AppHeaderInterceptor.attributionPath = value("path")
        AppHeaderInterceptor.installReferrer = value("referrer")
        AppHeaderInterceptor.dlrSrc = value("dlr_src")
        AppHeaderInterceptor.youdaoReqId = value("youdao_req_id")
        AppHeaderInterceptor.youdaoConvExt = value("youdao_conv_ext")
    }

    fun isH5Source(channel: String): Boolean = listOf(channel, value("source")).any { isH5(it) }

    fun shouldWaitForHuaweiClickId(channel: String) = channelIs(channel, "huawei") && value("click_id").isBlank()

    fun shouldWaitForVivoAttribution(channel: String) = channelIs(channel, "vivo") && value("referrer").isBlank()

    fun shouldWaitForKuaishouClickId(channel: String) = channelIs(channel, "kuaishou", "ks") && value("click_id").isBlank()

    fun shouldWaitForQutoutiaoClickId(channel: String) = channelIs(channel, "qutoutiao", "aiclk", "qtt") && value("click_id").isBlank()

    fun shouldWaitForYoudaoAttribution(channel: String) = channelIs(channel, "youdao") && value("youdao_req_id").isBlank()

    private fun isH5(s: String) = s.trim().let { it.equals("h5", true) || it.startsWith("h5-", true) || it.startsWith("h5_", true) }

    /** The channel equals one of [names] or starts with it followed by '_' or '-'. */
    private fun channelIs(channel: String, vararg names: String) = channel.trim().let { c ->
        names.any { c.equals(it, true) || c.startsWith("${it}_", true) || c.startsWith("$it-", true) }
    }
}

/** Youdao conversion parameters added to conversion events, when the install came from a Youdao ad. */
object YoudaoAttributionStore {
    fun conversionProps(event: String): Map<String, String> {
        val reqId = InstallAttributionStore.value("youdao_req_id")
        if (reqId.isBlank()) return emptyMap()
        return mapOf("youdao_conv_event" to event, "youdao_req_id" to reqId, "youdao_conv_ext" to InstallAttributionStore.value("youdao_conv_ext"))
    }
}
