/*
 * Loads the home page data by running a disk read alongside a network request in one coroutine
 * scope. Each result is published under the owner's identity, and only while the model's revision
 * still equals the one this call started with.
 */
package com.cynoza.qkyz.presentation

import com.dorvetor.tybase.cache.UserCache
import com.dorvetor.tybase.model.AccountIdentity
import java.util.concurrent.CancellationException
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

suspend fun fetchHomeScope(model: KMessagePageViewModel, revision: Long, owner: AccountIdentity): Unit = coroutineScope {
    // The disk copy is only shown while the page is still empty; the network result cancels it.
    val disk = launch {
        val cached = KMessageHomeRepository.loadDisk()
        // The revision check drops results from a call the model no longer tracks. The null check
        // stops the cached copy from overwriting data that is already shown.
        if (cached != null && revision == model.homeRevision && model.homeData.value == null) {
            UserCache.getInstance().withCurrentIdentity(owner) {
                model.homeData.publish(cached)
            }
        }
    }
    try {
        val home = KMessageHomeRepository.request()
        // Once the network answers, the disk load is no longer wanted.
        disk.cancel()
        if (revision == model.homeRevision) {
            UserCache.getInstance().withCurrentIdentity(owner) {
                model.homeData.publish(home)
            }
        }
    } catch (cancellation: CancellationException) {
        // Cancellation is rethrown before the general Exception handler can catch it, so it is
        // never treated as a failed request.
        throw cancellation
    } catch (exception: Exception) {
        // On network failure, the disk load is allowed to finish, so a cached page can still
        // appear before the error propagates.
        disk.join()
        throw exception
    } finally {
        disk.cancel()
    }
}
