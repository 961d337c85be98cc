/*
 * Wraps IM token requests so a result is returned only while the account, backend and revision it
 * started under still match; a stale request ends in a CancellationException instead.
 */
package com.cynoza.qkyz.presentation

import com.dorvetor.qyty.data.ScopedImTokenResult
import com.dorvetor.tybase.model.AccountIdentity
import com.dorvetor.tybase.model.ImTokenData
import java.util.concurrent.CancellationException

internal class KImTokenRequestGate(
    private val identity: () -> AccountIdentity,
    private val backend: () -> String
) {
    /**
     * Each begin increments this, so only the newest snapshot passes isCurrent: two begins give
     * revisions 1 and 2, and 1 becomes stale.
     */
    private var revision: Long = 0L

    fun begin(loggedIn: Boolean): ScopedImTokenResult {
        return ScopedImTokenResult(
            owner = identity(),
            backend = backend(),
            loggedIn = loggedIn,
            requestRevision = ++revision
        )
    }

    suspend fun execute(
        requested: ScopedImTokenResult,
        request: suspend () -> ImTokenData?
    ): ScopedImTokenResult {
        if (!isCurrent(requested)) throw CancellationException("IM account changed before dispatch")
        val data = try {
            request()
        } catch (error: CancellationException) {
            throw error
        } catch (e: Exception) {
            null
        }
        if (!isCurrent(requested)) throw CancellationException("IM token request superseded")
        return requested.copy(data = data)
    }

    suspend fun request(
        loggedIn: Boolean,
        request: suspend () -> ImTokenData?
    ): ScopedImTokenResult = execute(begin(loggedIn), request)

    fun isCurrent(result: ScopedImTokenResult): Boolean {
        return result.owner == identity() &&
            result.backend == backend() &&
            result.requestRevision == revision &&
            result.loggedIn == result.owner.token.isNotBlank()
    }
}
