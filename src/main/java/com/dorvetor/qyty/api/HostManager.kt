package com.dorvetor.qyty.api

import android.util.Log
import com.cynoza.qkyz.foundation.support.KUrlUtils
import com.dorvetor.tybase.utils.MMKVUtil
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.Request
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors

/**
 * The API base URLs (scheme://host[:port]) the app may talk to, the one in use, and the one the
 * current login token was issued on. A host override (system property [OVERRIDE_PROPERTY] or the
 * stored setting [KEY_OVERRIDE], comma-separated base URLs) replaces the list, e.g. to point the
 * app at a local server.
 */
object HostManager {
    const val OVERRIDE_PROPERTY = "qkyz.api.host"
    const val KEY_OVERRIDE = "api_host_override"
    private const val KEY_HOSTS = "api_hosts"
    private const val KEY_CURRENT = "api_current_host"
    private const val KEY_AUTH = "api_auth_host"
    private const val KEY_USER_TOKEN = "user_token"
    private const val TAG = "HostManager"
    private const val FAILURE_COOLDOWN_MS = 60_000L

    private val defaultHosts = listOf(KUrlUtils.OFFICIAL_HOST)
    private val lastFailure = ConcurrentHashMap<String, Long>()
    private val probing = ConcurrentHashMap.newKeySet<String>()
    private val probeExecutor by lazy { Executors.newSingleThreadExecutor { Thread(it, "host-probe").apply { isDaemon = true } } }

    @Volatile private var hosts: List<String> = defaultHosts
    @Volatile private var current: String = defaultHosts.first()
    @Volatile private var authBinding: Pair<String, String>? = null

    /** Comma-separated override base URLs, or null when none is set. */
    fun overrideHosts(): List<String>? {
        val raw = System.getProperty(OVERRIDE_PROPERTY)?.takeIf { it.isNotBlank() }
            ?: runCatching { MMKVUtil.getString(KEY_OVERRIDE, "") }.getOrDefault("").orEmpty()
        return normalize(raw.split(',')).takeIf { it.isNotEmpty() }
    }

    /** Stores (or clears, with null/blank) the host override setting and applies it. */
    fun setOverride(baseUrls: String?) {
        MMKVUtil.putString(KEY_OVERRIDE, baseUrls.orEmpty())
        init()
    }

    fun init() {
        val override = overrideHosts()
        hosts = override ?: normalize(MMKVUtil.getString(KEY_HOSTS, "").orEmpty().split(',')).ifEmpty { defaultHosts }
        val saved = MMKVUtil.getString(KEY_CURRENT, "").orEmpty()
        current = if (override == null && saved in hosts) saved else hosts.first()
        authBinding = MMKVUtil.getString(KEY_AUTH, "").orEmpty().split('|').takeIf { it.size == 2 && it[1] in hosts }?.let { it[0] to it[1] }
        KUrlUtils.init(current, hosts)
    }

    @get:JvmName("currentHostValue")
    val currentHost: String get() = current
    fun getCurrentHost(): String = current

    val primaryHost: String get() = hosts.first()
    val allHosts: List<String> get() = hosts

    @get:JvmName("authenticatedHostOrCurrentValue")
    val authenticatedHostOrCurrent: String
        get() = MMKVUtil.getString(KEY_USER_TOKEN, "")?.takeIf { it.isNotBlank() }?.let { authenticatedHostForToken(it) } ?: current
    fun getAuthenticatedHostOrCurrent(): String = authenticatedHostOrCurrent

    fun isManagedHost(host: String): Boolean = baseFor(host) != null

    /** The base URL the token was bound to by [markAuthenticatedHost], or null. */
    fun authenticatedHostForToken(token: String): String? =
        authBinding?.takeIf { token.isNotBlank() && it.first == tokenKey(token) }?.second

    fun markAuthenticatedHost(host: String, token: String) {
        val base = baseFor(host) ?: return
        if (token.isBlank()) return
        authBinding = tokenKey(token) to base
        MMKVUtil.putString(KEY_AUTH, "${tokenKey(token)}|$base")
    }

    fun clearAuthenticatedHost() {
        authBinding = null
        MMKVUtil.putString(KEY_AUTH, "")
    }

    fun markSuccess(host: String) {
        val base = baseFor(host) ?: return
        lastFailure.remove(base)
    }

    /** Counts a failure against the host; when it is the host in use, the next healthy one takes over. */
    fun markFailure(host: String) {
        val base = baseFor(host) ?: return
        lastFailure[base] = System.currentTimeMillis()
        if (base == current) nextCandidate(base)?.let { use(it, "failure") }
    }

    fun recordRequestFailure(request: Request, reason: String, code: Int = 0) {
        Log.w(TAG, "request failure: ${request.method} ${request.url.host}${request.url.encodedPath} reason=$reason code=$code")
    }

    /** Chooses the next host to use after [host] failed, or null when no other host exists. */
    fun switchToNextHostAndGet(host: String): String? {
        val base = baseFor(host) ?: host.trimEnd('/')
        val next = nextCandidate(base) ?: return null
        use(next, "switch")
        return next
    }

    /** Probes the next host in the background and moves to it when it answers. */
    fun prepareNextHostAsync(host: String, reason: String) {
        val base = baseFor(host) ?: return
        val next = nextCandidate(base) ?: return
        if (!probing.add(next)) return
        probeExecutor.execute {
            try {
                if (reachable(next) && current == base) use(next, reason)
            } finally {
                probing.remove(next)
            }
        }
    }

    /** Moves back to the primary host on app open unless it failed within the cooldown. */
    fun preferPrimaryOnAppOpen(reason: String) {
        val primary = hosts.first()
        if (current == primary) return
        val failedAt = lastFailure[primary] ?: 0L
        if (System.currentTimeMillis() - failedAt >= FAILURE_COOLDOWN_MS) use(primary, reason)
    }

    /** Takes the host list from the app config; ignored while an override is set. */
    fun updateFromBackend(list: List<String>) {
        if (overrideHosts() != null) return
        val fresh = normalize(list).ifEmpty { return }
        hosts = fresh
        MMKVUtil.putString(KEY_HOSTS, fresh.joinToString(","))
        if (current !in fresh) use(fresh.first(), "backend") else KUrlUtils.init(current, hosts)
    }

    private fun use(base: String, reason: String) {
        if (current != base) Log.w(TAG, "host $current -> $base ($reason)")
        current = base
        MMKVUtil.putString(KEY_CURRENT, base)
        KUrlUtils.init(base, hosts)
    }

    private fun nextCandidate(failed: String): String? {
        val others = hosts.filter { it != failed }
        if (others.isEmpty()) return null
        val start = (hosts.indexOf(failed) + 1).coerceAtLeast(0)
        val ordered = (hosts.drop(start) + hosts.take(start)).filter { it != failed }
        return ordered.minByOrNull { lastFailure[it] ?: 0L }
    }

    private fun baseFor(host: String): String? {
        val name = host.toHttpUrlOrNull()?.host ?: host.trim().lowercase()
        return hosts.firstOrNull { it.toHttpUrlOrNull()?.host.equals(name, ignoreCase = true) }
    }

    private fun normalize(list: List<String>): List<String> =
        list.map { it.trim().trimEnd('/') }.filter { it.toHttpUrlOrNull() != null }.distinct()

    private fun tokenKey(token: String): String = Integer.toHexString(token.hashCode())

    private fun reachable(base: String): Boolean = runCatching {
        (URL(base).openConnection() as HttpURLConnection).run {
            connectTimeout = 3000; readTimeout = 3000
            try { responseCode > 0 } finally { disconnect() }
        }
    }.getOrDefault(false)
}
