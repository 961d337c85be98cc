/*
 * Builds absolute URLs from paths and lists alternative hosts to retry. init stores normalized
 * primary and fallback hosts; allFallbackHosts joins them with the official host, in that order.
 * Both URL functions first map retired hosts onto the official one, then prefix each host to a
 * relative path or swap the host of an absolute one.
 */
package com.cynoza.qkyz.foundation.support

/** 根据当前后台给出的基础地址拼接成完整 URL，并生成备用地址候选列表。 */
object KUrlUtils {

    const val OFFICIAL_HOST = "https://api.main.example"
    @JvmField val retiredHosts = listOf("https://api-hk.legacy.example")

    @Volatile @JvmField var baseHost: String = ""
    @Volatile @JvmField var apiFallbackHosts: List<String> = emptyList()
    @JvmField val imageFallbackHosts = listOf(OFFICIAL_HOST)

    fun init(host: String, fallbackHosts: List<String> = emptyList()) {
        // Trailing slashes go so joins with "/" never double it.
        baseHost = host.trimEnd('/')
        apiFallbackHosts = fallbackHosts
            .map { it.trim().trimEnd('/') }
            .filter { it.startsWith("http://") || it.startsWith("https://") }
            .distinct()
    }

    fun allFallbackHosts(): List<String> {
        val result = mutableListOf<String>()
        if (baseHost.isNotBlank()) result += baseHost
        result += apiFallbackHosts
        result += imageFallbackHosts
        return result.distinct()
    }

    fun rewriteRetiredHost(url: String): String {
        // Needs an exact match or a slash after the host, so a longer host name with the same
        // prefix stays unchanged.
        val matchedHost = retiredHosts.firstOrNull { host ->
            url.equals(host, ignoreCase = true) || url.startsWith("$host/", ignoreCase = true)
        } ?: return url
        return OFFICIAL_HOST + url.substring(matchedHost.length)
    }

    // 若 URL 属于已知主机，则用其余主机替换该主机生成候选地址
    fun buildAbsoluteCandidates(url: String): List<String> {
        val fallbackHosts = allFallbackHosts()
        val sourceHost = fallbackHosts.firstOrNull { url.startsWith("$it/", true) || url.equals(it, true) }
            ?: return listOf(url)
        val path = url.substring(sourceHost.length)
        return buildList {
            add(url)
            fallbackHosts.forEach { host ->
                if (!host.equals(sourceHost, ignoreCase = true)) add(host + path)
            }
        }.distinct()
    }

    fun fullUrl(path: String): String {
        val normalized = rewriteRetiredHost(path.trim())
        if (normalized.isBlank()
            || normalized.startsWith("http://")
            || normalized.startsWith("https://")) {
            return normalized
        }
        // The scheme is added first so a protocol-relative retired host is rewritten too.
        if (normalized.startsWith("//")) return rewriteRetiredHost("https:$normalized")
        return fullUrlCandidates(normalized).firstOrNull() ?: normalized
    }

    fun fullUrlCandidates(url: String): List<String> {
        val normalized = rewriteRetiredHost(url.trim())
        if (normalized.isBlank()) return emptyList()
        if (normalized.startsWith("http://") || normalized.startsWith("https://")) {
            return buildAbsoluteCandidates(normalized)
        }

        val cleanPath = normalized.trimStart('/')
        val hosts = allFallbackHosts()
        if (hosts.isEmpty()) return listOf(normalized)
        return hosts.map { "$it/$cleanPath" }.distinct()
    }
}
