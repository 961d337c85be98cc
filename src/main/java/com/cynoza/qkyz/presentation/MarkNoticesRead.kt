/*
 * Tells the server that notices of type are read. If owner is still the signed-in account
 * afterwards, it invalidates KMessageHomeRepository and posts MessageUnreadChangedEvent.
 */
package com.cynoza.qkyz.presentation

import com.drake.net.Post
import com.cynoza.qkyz.foundation.event.KFlowEvent
import com.dorvetor.qyty.api.HostManager
import com.dorvetor.qyty.data.MessageUnreadChangedEvent
import com.dorvetor.tybase.cache.UserCache
import com.dorvetor.tybase.model.AccountIdentity
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import unnamed.UrlUtils

internal suspend fun CoroutineScope.markNoticesRead(
    owner: AccountIdentity,
    type: String
) {
    Post<String>(UrlUtils.join(HostManager.getAuthenticatedHostOrCurrent(), "/api/message", "/notices/read")) {
        param("type", type)
    }.await()
    // The signed-in account may have changed while the request was running
    if (!UserCache.getInstance().isCurrentIdentity(owner)) {
        // Throwing a cancellation instead of returning ends the caller's coroutine as cancelled.
        // The invalidation and event below then never run for an account that is no longer signed
        // in.
        throw CancellationException("Notice owner changed")
    }
    KMessageHomeRepository.invalidate()
    KFlowEvent.postNow(MessageUnreadChangedEvent)
}
