/*
 * Fetches a match's anchor list from the current host and keeps each result in memory for twenty
 * seconds, keyed by audience (identity snapshot plus host), sport and match id. A call normalizes
 * its inputs and drops cache entries and locks from other audiences. It returns a fresh cached
 * list if one exists, and otherwise takes a per-key mutex so only one fetch per key runs at a
 * time. The audience is rechecked after acquiring the lock and after the network call, so a result
 * loaded for a previous identity or host is discarded rather than returned or stored.
 */
package com.cynoza.qkyz.presentation

import android.os.SystemClock
import android.util.Log
import com.drake.net.Get
import com.dorvetor.qyty.api.HostManager
import com.dorvetor.qyty.data.MatchAnchorItem
import com.dorvetor.tybase.cache.UserCache
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import java.util.Locale
import java.util.concurrent.CancellationException
import java.util.concurrent.ConcurrentHashMap

object KMatchAnchorRepository {

    private const val TAG = "MatchAnchorRepository"
    /**
     * Age is measured with elapsedRealtime, so wall-clock changes do not shorten or extend it.
     */
    private const val CACHE_TTL_MS = 20_000L

    private data class Key(
        val audience: Any,
        val sport: String,
        val matchId: String
    )

    private data class CacheEntry(
        val anchors: List<MatchAnchorItem>,
        val loadedAt: Long
    )

    private val cache = ConcurrentHashMap<Key, CacheEntry>()
    private val locks = ConcurrentHashMap<Key, Mutex>()

    // Cached results are scoped to the current identity and host.
    internal fun audienceKey(): Any {
        return Pair(
            UserCache.getInstance().identitySnapshot(),
            HostManager.getAuthenticatedHostOrCurrent()
        )
    }

    private fun isFresh(entry: CacheEntry): Boolean {
        // An entry loaded at 100000 ms counts as fresh through 120000 ms inclusive.
        return SystemClock.elapsedRealtime() - entry.loadedAt <= CACHE_TTL_MS
    }

    suspend fun request(
        matchId: String,
        sport: String,
        forceRefresh: Boolean = false
    ): List<MatchAnchorItem> {
        val safeMatchId = matchId.trim()
        if (safeMatchId.isBlank()) {
            return emptyList()
        }

        // A blank sport falls back to "football", and " Football " becomes "football", so both
        // share one key.
        val normalizedSport = sport.trim().lowercase(Locale.ROOT)
            .ifBlank { "football" }
        val audienceKey = audienceKey()
        val key = Key(
            audience = audienceKey,
            sport = normalizedSport,
            matchId = safeMatchId
        )

        // Drop entries that belong to a different audience.
        cache.keys.removeIf { it.audience != audienceKey }
        locks.keys.removeIf { it.audience != audienceKey }

        if (!forceRefresh) {
            val cached = cache[key]
            if (cached != null && isFresh(cached)) {
                return cached.anchors
            }
        }

        // Fetches for the same key are serialized, while different matches can still load in
        // parallel.
        val mutex = locks.getOrPut(key) { Mutex() }
        mutex.withLock {
            // The identity or host may have changed while waiting, so an empty list is returned
            // instead of another audience's data.
            if (audienceKey() != audienceKey) {
                return emptyList()
            }

            // Another caller may have filled the cache while we waited for the lock.
            if (!forceRefresh) {
                val cached = cache[key]
                if (cached != null && isFresh(cached)) {
                    return cached.anchors
                }
            }

            val reservationAnchors = runCatching {
                coroutineScope {
                    Get<List<MatchAnchorItem>>(
                        "${HostManager.getCurrentHost()}/api/live/reservation/anchors" +
                            "?match_id=$safeMatchId&sport=$normalizedSport"
                    ).await()
                }
            }.onFailure { throwable ->
                if (throwable is CancellationException) {
                    // Cancellation is rethrown so it is not swallowed into an empty result.
                    throw throwable
                }
                Log.w(
                    TAG,
                    "request match anchors failed: matchId=$safeMatchId, sport=$normalizedSport, msg=${throwable.message}"
                )
            }.getOrDefault(
                emptyList()
            )

            if (audienceKey() != audienceKey) {
                return emptyList()
            }

            // An empty list from a failed fetch is cached too, so it is served until it expires
            // unless forceRefresh is set.
            cache[key] = CacheEntry(
                anchors = reservationAnchors,
                loadedAt = SystemClock.elapsedRealtime()
            )
            return reservationAnchors
        }
    }
}
