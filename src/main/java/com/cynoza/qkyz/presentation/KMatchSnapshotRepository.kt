/*
 * Fetches HTTP response bodies and caches paths containing realtime=1 for two seconds, keyed by
 * account identity, host and path. Each cache entry's mutex makes concurrent callers for one key
 * wait for a single fetch and then reuse its body.
 */
package com.cynoza.qkyz.presentation

import android.os.SystemClock
import com.drake.net.Get
import com.dorvetor.qyty.api.HostManager
import com.dorvetor.tybase.cache.UserCache
import com.dorvetor.tybase.model.AccountIdentity
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

internal object KMatchSnapshotRepository {

    /**
     * Holds the last cached body and the elapsedRealtime stamp when it was stored; a null body
     * means nothing is cached yet.
     */
    class Entry {
        val lock = Mutex()
        var body: String? = null
        var loadedAt = 0L
    }

    // Keyed by (account identity, host) and the request path.
    private val entries = ConcurrentHashMap<Pair<Pair<AccountIdentity, String>, String>, Entry>()

    suspend fun request(path: String): String? {
        // Other paths skip the cache and its lock entirely.
        if (!path.contains("realtime=1")) return fetchBody(path)
        val user = UserCache.instance.identitySnapshot()
        val host = HostManager.authenticatedHostOrCurrent
        val key = user to host to path
        val entry = entries.getOrPut(key) { Entry() }
        return entry.lock.withLock {
            val now = SystemClock.elapsedRealtime()
            // Reuse a body loaded less than two seconds ago.
            entry.body?.takeIf { (now - entry.loadedAt) in 0L until 2_000L }?.let { return it }
            val body = fetchBody(path)
            val finalUser = UserCache.instance.identitySnapshot()
            val finalHost = HostManager.authenticatedHostOrCurrent
            // Only cache if the account and host did not change during the request.
            if (user to host == finalUser to finalHost && !body.isNullOrBlank()) {
                entry.body = body
                entry.loadedAt = SystemClock.elapsedRealtime()
            }
            // Past 16 keys, removes every other entry whose lock is free, so entries still in use
            // stay and the map can briefly exceed 16.
            if (entries.size > 16) {
                val iterator = entries.iterator()
                while (iterator.hasNext()) {
                    val candidate = iterator.next()
                    if (candidate.key != key && !candidate.value.lock.isLocked) iterator.remove()
                }
            }
            // A null or blank body is still returned, just not cached.
            body
        }
    }

    private suspend fun fetchBody(path: String): String? {
        return coroutineScope {
            Get<String>(path).await()
        }
    }
}
