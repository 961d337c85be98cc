/*
 * Posts a join request for groupId and reports success through onResult only if owner is still the
 * current account when the request returns.
 */
package com.cynoza.qkyz.presentation

import com.drake.net.Post
import com.dorvetor.qyty.api.HostManager
import com.dorvetor.tybase.cache.UserCache
import com.dorvetor.tybase.model.AccountIdentity
import kotlinx.coroutines.CoroutineScope
import unnamed.UrlUtils

internal suspend fun CoroutineScope.joinGroupCoroutine(
    groupId: Long,
    owner: AccountIdentity,
    onResult: (Boolean) -> Unit
) {
    Post<String>("${UrlUtils.join(HostManager.getAuthenticatedHostOrCurrent(), "/api/social", "/groups")}/$groupId/join").await()
    // onResult is only ever called with true, so an account switch during the request leaves the
    // caller with no callback at all.
    if (UserCache.getInstance().isCurrentIdentity(owner)) {
        onResult(true)
    }
}
