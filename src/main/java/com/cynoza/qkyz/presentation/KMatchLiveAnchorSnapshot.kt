/*
 * Filters a shared, time-cached list of live items down to the live anchors of one match and
 * sport, and turns each into a MatchAnchorItem. request normalizes the sport, then fetches the
 * list through requestLiveItems, which holds the mutex so concurrent callers share one load and
 * its timestamp. A failed load, other than cancellation, is cached as an empty list until the TTL
 * expires or force is set.
 */
package com.cynoza.qkyz.presentation

import com.dorvetor.qyty.data.LiveItem
import com.dorvetor.qyty.data.MatchAnchorItem
import java.util.Locale
import java.util.concurrent.CancellationException
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

internal class KMatchLiveAnchorSnapshot(
    private val clock: () -> Long,
    private val load: suspend () -> List<LiveItem>
) {
    /**
     * Loaded at 100_000, a call at 119_999 reuses the list, while a call at 120_000 reloads it.
     */
    private val cacheTtlMs: Long = 20_000L
    private val mutex = Mutex()
    private var loadedAt: Long? = null
    private var liveItems: List<LiveItem> = emptyList()

    suspend fun request(matchId: String, sport: String, force: Boolean = false): List<MatchAnchorItem> {
        // A blank id returns early, without touching the cache or the loader.
        if (matchId.isBlank()) return emptyList()
        val normalizedSport = normalizeSport(sport)
        val allLiveItems = requestLiveItems(force)
        return allLiveItems.asSequence()
            .filter { it.isLive }
            .filter { it.matchId.toString() == matchId }
            // Items without a sport are treated as matching the requested one
            .filter { normalizeSport(it.sport).ifBlank { normalizedSport } == normalizedSport }
            .mapNotNull { it.toMatchAnchorItem() }
            .distinctBy { it.liveId }
            .toList()
    }

    private suspend fun requestLiveItems(force: Boolean): List<LiveItem> = mutex.withLock {
        val now = clock()
        val lastLoadedAt = loadedAt
        // Reuse the cached list while it is still fresh and the clock has not gone backwards
        if (!force && lastLoadedAt != null && now - lastLoadedAt < cacheTtlMs && now >= lastLoadedAt) {
            return@withLock liveItems
        }

        liveItems = try {
            load()
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            emptyList()
        }
        // The clock is read again after load returns, so the TTL counts from the end of the load.
        loadedAt = clock()
        liveItems
    }

    private fun LiveItem.toMatchAnchorItem(): MatchAnchorItem? {
        // Items with a non-positive id are dropped.
        if (id <= 0) return null
        return MatchAnchorItem(
            liveId = id,
            uid = if (anchorUid > 0) anchorUid else uid,
            anchor = anchor.ifBlank { title },
            anchorAvatar = bestAnchorAvatar(),
            title = title,
            cover = resolvedCover(),
            islive = islive,
            viewers = viewers,
            displayFollowersCount = displayFollowersCount
        )
    }

    // Picks the first non-default avatar, then the cover, then the raw anchor avatar
    private fun LiveItem.bestAnchorAvatar(): String {
        val picked = anchorAvatar.trim()
            .takeUnless { it.isDefaultAvatar() }
            .orEmpty()
            .ifBlank {
                avatarImg.trim().takeUnless { it.isDefaultAvatar() }.orEmpty()
            }
            .ifBlank {
                avatar.trim().takeUnless { it.isDefaultAvatar() }.orEmpty()
            }
            .ifBlank { resolvedCover() }

        // If every candidate is default or blank, the trimmed raw anchorAvatar is returned, even
        // if it is a default one.
        return picked.ifBlank { anchorAvatar.trim() }
    }

    private fun String.isDefaultAvatar(): Boolean {
        // A blank string counts as default, so the chain moves on to the next candidate.
        if (isBlank()) return true
        val normalized = lowercase(Locale.ROOT)
        return "default-avatar" in normalized ||
            "default_avatar" in normalized ||
            normalized.startsWith("/api/avatar")
    }

    private fun normalizeSport(sport: String): String = sport.trim().lowercase(Locale.ROOT)
}
