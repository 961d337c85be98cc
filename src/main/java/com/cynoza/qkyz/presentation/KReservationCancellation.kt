/*
 * Cancels one reservation for the active account. It checks the inputs, claims the doctor and
 * registration pair in the tracker and calls remote when a token is present. It then removes the
 * local copy and reports the outcome, both through commit.
 */
package com.cynoza.qkyz.presentation

import com.dorvetor.tybase.model.AccountIdentity
import java.util.concurrent.CancellationException

class KReservationCancellation(private val identity: () -> AccountIdentity, private val commit: (AccountIdentity, () -> Any?) -> Boolean, private val ensureUser: suspend () -> Boolean, private val remote: suspend (String, String) -> Unit, private val removeLocal: (String, String) -> Unit, private val mutations: KReservationMutationTracker = reservationMutations) {
	suspend fun cancel(identity: AccountIdentity, doctorId: String, registrationNo: String, invalidateDates: Boolean = false, callback: (Boolean?) -> Unit) {
		if (identity != this.identity()) return
		// An empty token passes only when invalidateDates is set, and then only the local removal
		// runs.
		if (registrationNo.isNullOrEmpty() || (identity.token.isNullOrEmpty() && !invalidateDates)) {
			callback(false)
			return
		}
		val operationKey = "$doctorId:$registrationNo"
		// A second call for the same pair while the first is pending returns without calling the
		// callback.
		if (!mutations.begin(identity, operationKey)) return
		var success: Boolean? = null
		try {
			if (!identity.token.isNullOrEmpty()) {
				if (!ensureUser()) throw IllegalStateException("User identity unavailable")
				// The active account changed while waiting; drop the result silently.
				if (identity != this.identity()) return
				remote(doctorId, registrationNo)
			}
			success = commit(identity) { removeLocal(doctorId, registrationNo) }
		} catch (ex: CancellationException) {
			throw ex
		} catch (_: Exception) {
		} finally { mutations.finish(identity, operationKey) }
		// A failed attempt reports null.
		commit(identity) { callback(success) }
	}
}

val reservationMutations = KReservationMutationTracker()
