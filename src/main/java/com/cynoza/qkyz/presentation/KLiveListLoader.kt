/*
 * Loads live page data for each query, keeps results in a time-limited, size-capped cache, and
 * shares one running fetch among repeated requests for the same query. All state belongs to the
 * current identity and host pair; when either changes, every flight is cancelled and the cache is
 * cleared. Only the latest visible query publishes data. A failed or outdated fetch publishes null
 * only while it still owns that visible query.
 */
package com.cynoza.qkyz.presentation

import com.dorvetor.qyty.data.LivePageData
import com.dorvetor.tybase.model.AccountIdentity
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch

class KLiveListLoader(
    private val scope: CoroutineScope,
    private val identity: () -> AccountIdentity,
    private val host: () -> String,
    private val fetch: suspend (KLiveListQuery, Boolean) -> LivePageData,
    private val publish: (LivePageData?) -> Unit,
    private val now: () -> Long,
    private val capacity: Int = 32,
    private val ttlMs: Long = 20_000L,
) {
    private data class Owner(val identity: AccountIdentity, val host: String)

    private class Flight(var visible: Boolean, var job: Job? = null)

    private data class Entry(val data: LivePageData, val loadedAt: Long)

    private var owner: Owner? = null
    private var visibleQuery: KLiveListQuery? = null

    // Access-ordered, so the first key is the least recently used one.
    private val cache = LinkedHashMap<KLiveListQuery, Entry>(16, 0.75f, true)
    private val flights = LinkedHashMap<KLiveListQuery, Flight>()

    fun request(
        query: KLiveListQuery,
        force: Boolean = false,
        visible: Boolean = true,
    ) {
        // Owner is a data class compared by value, so a change to either the identity or the host
        // resets everything below.
        val currentOwner = Owner(identity(), host())
        if (owner != currentOwner) {
            flights.values.forEach { it.job?.cancel() }
            flights.clear()
            cache.clear()
            visibleQuery = null
            owner = currentOwner
        }

        // The keyword is trimmed so that "news " and "news" share one cache entry and one flight.
        val key = query.copy(keyword = query.keyword.trim())
        if (visible) {
            visibleQuery
                ?.takeIf { it != key && flights[it]?.visible == true }
                ?.let { previous ->
                    flights.remove(previous)?.job?.cancel()
                }
            visibleQuery = key
        }

        val currentTime = now()
        // Drops entries that are expired or stamped in the future.
        cache.entries.removeAll { (_, entry) -> (currentTime - entry.loadedAt) !in 0L..<ttlMs }
        if (force) cache.remove(key)

        if (!force) {
            cache[key]?.let { cached ->
                if (visible) publish(cached.data)
                return
            }
            flights[key]?.let { flight ->
                flight.visible = flight.visible || visible
                return
            }
        }

        // This is reached only on a forced request or when nothing matched, and it replaces any
        // flight already running for the key.
        flights.remove(key)?.job?.cancel()

        val flight = Flight(visible)
        flights[key] = flight
        val job = scope.launch(start = CoroutineStart.LAZY) {
            try {
                val data = fetch(key, force)
                ensureActive()
                // The identity check drops results from a flight that was replaced by a forced
                // request or cleared by an owner change.
                if (isCurrent(currentOwner, key, flight)) {
                    cache[key] = Entry(data, now())
                    while (cache.size > capacity.coerceAtLeast(1)) {
                        // Evicts the least recently used entry first; a capacity below 1 is
                        // treated as 1.
                        cache.remove(cache.keys.first())
                    }
                    if (flight.visible && visibleQuery == key) publish(data)
                } else if (ownsVisibleRequest(currentOwner, key, flight)) {
                    publish(null)
                }
            } catch (error: CancellationException) {
                // Rethrown so that cancellation is never reported to the caller as a failure.
                throw error
            } catch (error: Exception) {
                if (ownsVisibleRequest(currentOwner, key, flight)) publish(null)
            } finally {
                // Removes the entry only if it still holds this flight, since a newer request may
                // have replaced it.
                if (flights[key] === flight) flights.remove(key)
            }
        }
        job.start()
        flight.job = job
    }

    private fun isCurrent(owner: Owner, query: KLiveListQuery, flight: Flight): Boolean {
        return this.owner == owner &&
            identity() == owner.identity &&
            host() == owner.host &&
            flights[query] === flight
    }

    private fun ownsVisibleRequest(owner: Owner, query: KLiveListQuery, flight: Flight): Boolean {
        return this.owner == owner &&
            identity() == owner.identity &&
            flights[query] === flight &&
            flight.visible &&
            visibleQuery == query
    }
}
