/*
 * Fetches the remote app config at most once per minute, keeps it in memory and pushes its
 * switches into the live, chat, login, host and web-policy stores. Callers use request, or
 * requestForStartup with a 4-second limit. A fresh cache hit skips the network; otherwise the
 * Mutex lets only one fetch run at a time. On failure, fallbackConfig reuses the stale cached
 * config with live marked unavailable, or returns null.
 */
package com.cynoza.qkyz.presentation

import android.content.Intent
import android.os.SystemClock
import android.util.Log
import com.drake.net.Get
import com.cynoza.qkyz.bootstrap.KTyApplication
import com.cynoza.qkyz.screen.login.KAliyunOneKeyLoginPreheater
import com.cynoza.qkyz.screen.web.KRestrictedWebPolicyStore
import com.cynoza.qkyz.service.KLiveFloatingWindowService
import com.cynoza.qkyz.service.KLivePlaybackService
import com.dorvetor.qyty.api.HostManager
import com.dorvetor.qyty.data.LiveChatStyleStore
import com.dorvetor.qyty.data.LiveFeatureStore
import com.dorvetor.qyty.data.WorldCupVisibilityStore
import com.dorvetor.tybase.model.AppConfig
import java.util.concurrent.CancellationException
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withTimeoutOrNull
import unnamed.ChannelConfig
import unnamed.NetUtils

/** 拉取并缓存远端 /config，并把其中的开关应用到直播、聊天样式、登录预热、接口域名和网页策略。 */
object KAppConfigRepository {
    const val TAG = "AppConfigRepository"
    /**
     * Cache lifetime: a config loaded at elapsed 100_000 ms counts as fresh through 160_000 ms
     * inclusive.
     */
    const val CACHE_TTL_MS = 60_000L
    private val lock = Mutex()
    private var cachedConfig: AppConfig? = null
    /**
     * Zero means never loaded or invalidated, and isFresh treats zero as stale.
     */
    private var loadedAt = 0L

    suspend fun requestForStartup(): AppConfig? {
        // A timeout yields null, so startup falls back to the cached config, or to null when
        // nothing is cached.
        return withTimeoutOrNull(4_000L) { request() } ?: fallbackConfig()
    }

    suspend fun request(forceRefresh: Boolean = false): AppConfig? {
        if (!forceRefresh) {
            // Lock-free fast path. Side effects are reapplied on every cache hit, not only after a
            // fetch.
            cachedConfig?.takeIf { isFresh() }?.let {
                applySideEffects(it)
                return it
            }
        }
        return lock.withLock {
            // 拿到锁后再检查一次，避免并发请求重复拉取
            if (!forceRefresh) {
                cachedConfig?.takeIf { isFresh() }?.let {
                    applySideEffects(it)
                    return it
                }
            }
            runCatching {
                // coroutineScope supplies the CoroutineScope that Get is called on.
                coroutineScope {
                    val url = NetUtils.joinUrl(HostManager.currentHost, "/api", "/config")
                    Get<AppConfig>(url).await()
                }
            }.onSuccess { config ->
                cachedConfig = config
                loadedAt = SystemClock.elapsedRealtime()
                applySideEffects(config)
            }.onFailure { error ->
                if (error is CancellationException) throw error
                // Forces the next request to refetch while keeping cachedConfig for
                // fallbackConfig.
                loadedAt = 0L
                Log.w(TAG, "request app config failed: ${error.message}")
            }.getOrElse { fallbackConfig() }
        }
    }

    fun applyRemoteLiveUnavailable() {
        val wasOfficialLiveEnabled = ChannelConfig.isOfficialLiveEnabled()
        LiveFeatureStore.markConfigUnavailable()
        if (wasOfficialLiveEnabled && !ChannelConfig.isOfficialLiveEnabled()) stopLiveServices()
    }

    fun clear() {
        cachedConfig = null
        loadedAt = 0L
        applyRemoteLiveUnavailable()
    }

    /**
     * elapsedRealtime is monotonic, so wall-clock changes cannot extend or cut the TTL.
     */
    fun isFresh(): Boolean = loadedAt > 0L && SystemClock.elapsedRealtime() - loadedAt <= CACHE_TTL_MS

    fun fallbackConfig(): AppConfig? {
        cachedConfig?.let {
            // A stale config marks live as unavailable but still reapplies the other switches.
            applySideEffects(it, freshConfig = false)
            return it
        }
        applyRemoteLiveUnavailable()
        return null
    }

    fun applySideEffects(config: AppConfig, freshConfig: Boolean = true) {
        // The flag is read before the store changes, so the live services are stopped only when
        // official live goes from on to off.
        val wasOfficialLiveEnabled = ChannelConfig.isOfficialLiveEnabled()
        if (freshConfig) LiveFeatureStore.apply(config) else LiveFeatureStore.markConfigUnavailable()
        if (wasOfficialLiveEnabled && !ChannelConfig.isOfficialLiveEnabled()) stopLiveServices()
        LiveChatStyleStore.setPrivilegedCardEnabled(config.chatNoticeStyleEnabled == "1")
        WorldCupVisibilityStore.apply(config)
        // Either field set to "1" or to "true" in any case turns one-key login on.
        val easyLoginEnabled = config.loginOneKeyEnabled == "1" ||
            config.onekeyLoginEnabled == "1" ||
            config.loginOneKeyEnabled.equals("true", ignoreCase = true) ||
            config.onekeyLoginEnabled.equals("true", ignoreCase = true)
        KAliyunOneKeyLoginPreheater.setRemoteEnabled(easyLoginEnabled, null)
        // An empty host list leaves the current hosts unchanged.
        if (config.apiHosts.isNotEmpty()) {
            HostManager.updateFromBackend(config.apiHosts)
        }
        KRestrictedWebPolicyStore.updateFrom(config)
    }

    fun stopLiveServices() {
        KTyApplication.inst.stopService(Intent(KTyApplication.inst, KLiveFloatingWindowService::class.java))
        KTyApplication.inst.stopService(Intent(KTyApplication.inst, KLivePlaybackService::class.java))
    }
}
