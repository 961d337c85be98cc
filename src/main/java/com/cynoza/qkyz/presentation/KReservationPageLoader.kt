/*
 * Loads a reservation page for one account through injected callbacks, caches the last committed
 * page with its owner, and lets removeConfirmed filter that cache locally. Each fetch takes a
 * request number and, once pending mutations for the owner settle, a mutation revision. A result
 * that no longer matches either value is dropped, so a newer fetch, a local removal or a mutation
 * is never overwritten by an older response.
 */
package com.cynoza.qkyz.presentation

import com.dorvetor.qyty.data.MyReservationPageData
import com.dorvetor.tybase.model.AccountIdentity
import java.util.concurrent.CancellationException

/** Loads the reservation page for the current account and keeps the last page for local removals. */
class KReservationPageLoader(
    private val identity: () -> AccountIdentity?,
    private val commit: (AccountIdentity, () -> Unit) -> Unit,
    private val ensureUser: suspend () -> Boolean,
    private val remote: suspend () -> MyReservationPageData,
    private val replaceLocal: (MyReservationPageData) -> Unit,
    private val publish: (MyReservationPageData?) -> Unit,
    private val mutations: KReservationMutationTracker = reservationMutations,
) {
    private var lastOwner: AccountIdentity? = null
    private var lastPage: MyReservationPageData? = null
    private var requestRevision = 0L

    suspend fun fetch(owner: AccountIdentity) {
        // Every fetch and every removeConfirmed bumps this counter, so a fetch whose number has
        // moved on was superseded.
        val revision = ++requestRevision
        mutations.awaitIdle(owner)
        // This is read after awaitIdle. If a mutation lands while remote() runs, the revision
        // differs and the page is dropped as possibly stale.
        val mutationRevision = mutations.revision
        if (owner != identity() || revision != requestRevision) return
        try {
            check(!owner.token.isBlank()) { "User identity unavailable" }
            check(ensureUser()) { "User identity unavailable" }
            if (owner != identity()) return
            val page = remote()
            if (revision != requestRevision || mutationRevision != mutations.revision) return
            commit(owner) {
                replaceLocal(page)
                lastOwner = owner
                lastPage = page
                publish(page)
            }
        } catch (error: CancellationException) {
            throw error
        } catch (error: Exception) {
            // A superseded failure publishes nothing. Otherwise it republishes the cached page,
            // but only if it belongs to this owner, so another account's data is not shown.
            if (revision != requestRevision || mutationRevision != mutations.revision) return
            commit(owner) {
                publish(if (lastOwner != owner) null else lastPage)
            }
        }
    }

    fun removeConfirmed(owner: AccountIdentity, sport: String, itemId: String) {
        // The bump makes any fetch still in flight drop its result instead of undoing this
        // removal.
        requestRevision += 1
        if (lastOwner != owner) return
        val page = lastPage
        val updated = page?.let { cached ->
            val filtered = cached.list.filterNot {
                it.sport == sport && it.matchId.toString() == itemId
            }
            // Example: total 10 and a list of 3 with 1 match gives 10 - (3 - 2) = 9. The result is
            // floored at 0.
            val reducedTotal = cached.total - (cached.list.size - filtered.size)
            cached.copy(list = filtered, total = reducedTotal.coerceAtLeast(0))
        }
        lastPage = updated
        publish(updated)
    }
}
