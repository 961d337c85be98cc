/*
 * Asks the social API whether private contact with a given user is allowed and returns the raw,
 * untyped response.
 */
package com.cynoza.qkyz.presentation

import com.drake.net.Get
import com.dorvetor.qyty.api.HostManager
import kotlinx.coroutines.CoroutineScope

internal suspend fun CoroutineScope.fetchPermissionAllowed(toUid: Long): Any? {
    val host = HostManager.authenticatedHostOrCurrent
    val path = host + "/api/social" + "/private/allow"
    return Get<Any?>(path) { param("toUid", toUid) }.await()
}
