// Stand-in for the HTTP library com.drake.net (not served by the registry): the Deferred that
// Get/Post return.
package com.drake.net.internal

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.InternalForInheritanceCoroutinesApi

/** A Deferred whose request is cancelled when the coroutine awaiting it is cancelled. */
@OptIn(InternalForInheritanceCoroutinesApi::class)
class NetDeferred<M>(private val deferred: Deferred<M>) : Deferred<M> by deferred {
    override suspend fun await(): M = try {
        deferred.await()
    } catch (e: CancellationException) {
        deferred.cancel(e)
        throw e
    }
}
