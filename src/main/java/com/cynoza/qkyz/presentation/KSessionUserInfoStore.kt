/*
 * Caches one account's profile for 60 seconds and reloads it through load when the cache is stale,
 * forced or owned by another account. The Mutex allows one request at a time, while stateLock
 * guards the fields against clear and updateLocal. A request captures the revision before
 * awaiting, so a clear or local update during the load keeps the loaded user from replacing newer
 * state. commit decides whether a write for the owner is applied.
 */
package com.cynoza.qkyz.presentation

import com.dorvetor.tybase.model.AccountIdentity
import com.dorvetor.tybase.model.UseInfo
import java.util.concurrent.CancellationException
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/** Thread-safe session profile cache with account ownership checks around every await. */
class KSessionUserInfoStore(
    private val identity: () -> AccountIdentity,
    private val commit: (AccountIdentity, () -> Unit) -> Boolean,
    private val load: suspend () -> UseInfo,
    private val persist: (UseInfo) -> Unit,
    private val now: () -> Long,
    private val onFailure: (Throwable) -> Unit = {},
) {
    private var cachedUser: UseInfo? = null
    private var cachedOwner: AccountIdentity? = null
    private var loadedAt = 0L
    private var revision = 0L
    private val lock = Mutex()
    private val stateLock = Any()

    fun clear() = synchronized(stateLock) {
        revision++
        cachedUser = null
        cachedOwner = null
        loadedAt = 0L
    }

    suspend fun request(forceRefresh: Boolean = false): UseInfo? {
        val owner = identity()
        // A blank token returns null without loading.
        if (owner.token.isBlank()) return null
        return lock.withLock {
            // The account may have changed while this request waited for the mutex.
            if (identity() != owner) return@withLock null
            val requestRevision = synchronized(stateLock) {
                if (
                    !forceRefresh &&
                    cachedOwner == owner &&
                    now() - loadedAt <= 60_000L
                ) {
                    return@withLock cachedUser
                }
                revision
            }
            try {
                val user = load()
                var result: UseInfo? = null
                commit(owner) {
                    synchronized(stateLock) {
                        // A changed revision means the loaded user is discarded. A newer cached
                        // user is still returned if it belongs to this owner.
                        if (revision == requestRevision) {
                            cachedUser = user
                            cachedOwner = owner
                            loadedAt = now()
                            persist(user)
                        }
                        result = if (cachedOwner == owner) cachedUser else null
                    }
                }
                // This stays null if commit did not run the block.
                result
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                onFailure(e)
                // On failure it falls back to the cached user, but only for the same still-current
                // owner.
                if (identity() != owner) null else synchronized(stateLock) {
                    cachedUser?.takeIf { cachedOwner == owner }
                }
            }
        }
    }

    fun updateLocal(user: UseInfo, owner: AccountIdentity): Boolean = commit(owner) {
        synchronized(stateLock) {
            // The bump stops an in-flight request from overwriting this local update.
            revision++
            cachedUser = user
            cachedOwner = owner
            loadedAt = now()
            persist(user)
        }
    }
}
