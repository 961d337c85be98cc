/*
 * Tracks in-flight reservation mutations per account and key, and lets callers suspend until an
 * account has none pending. Each begin or finish bumps revision and publishes it so waiters wake.
 */
package com.cynoza.qkyz.presentation

import com.dorvetor.tybase.model.AccountIdentity
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first

class KReservationMutationTracker {
	private val pending = mutableSetOf<Pair<AccountIdentity, String>>()
	// Emits a new revision on every begin/finish so waiters re-check the pending set.
	private val changes = MutableStateFlow(0L)
	var revision = 0L
		private set
	suspend fun awaitIdle(identity: AccountIdentity) {
		// Returns at once when nothing is pending, since the flow yields its current value first.
		changes.first { !isPending(identity) }
	}
	fun begin(identity: AccountIdentity, key: String): Boolean {
		if (!pending.add(identity to key)) return false
		revision++
		changes.value = revision
		return true
	}
	fun finish(identity: AccountIdentity, key: String) {
		pending.remove(identity to key)
		revision++
		changes.value = revision
	}
	fun isPending(identity: AccountIdentity) = pending.any { it.first == identity }
}
