/*
 * Runs any reservation change with the same guards as cancellation, but the caller supplies the
 * remote request and the local update. The key joins mutationKey and the registration number, so
 * "move" and "r9" give "move:r9".
 */
package com.cynoza.qkyz.presentation

import com.dorvetor.tybase.model.AccountIdentity
import java.util.concurrent.CancellationException

class KReservationChange(private val identity: () -> AccountIdentity, private val commit: (AccountIdentity, () -> Any?) -> Boolean, private val ensureUser: suspend () -> Boolean, private val mutations: KReservationMutationTracker = reservationMutations) {
	suspend fun execute(identity: AccountIdentity, mutationKey: String, registrationNo: String, allowSlotOnly: Boolean = false, requestChange: suspend () -> Unit, updateLocal: () -> Any?, callback: (Boolean?) -> Unit) {
		if (identity != this.identity()) return
		if (registrationNo.isNullOrEmpty() || (identity.token.isNullOrEmpty() && !allowSlotOnly)) {
			callback(false)
			return
		}
		val operationKey = "$mutationKey:$registrationNo"
		if (!mutations.begin(identity, operationKey)) return
		var success: Boolean? = null
		try {
			if (!identity.token.isNullOrEmpty()) {
				if (!ensureUser()) throw IllegalStateException("User identity unavailable")
				// Returning here still runs finally, so the claim is released, but the callback is
				// never called.
				if (identity != this.identity()) return
				requestChange()
			}
			success = commit(identity, updateLocal)
		} catch (ex: CancellationException) {
			// Cancellation is rethrown after finish, so no callback runs.
			throw ex
		} catch (_: Exception) {
		} finally { mutations.finish(identity, operationKey) }
		commit(identity) { callback(success) }
	}
}
