/*
 * Sends a report for one group, with a reason, to the server and then signals success through
 * onResult.
 */
package com.cynoza.qkyz.presentation

import com.drake.net.internal.NetDeferred
import com.drake.net.request.BodyRequest
import com.dorvetor.qyty.api.HostManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async

suspend fun CoroutineScope.reportGroup(
    groupId: Long,
    reason: String,
    onResult: (Boolean) -> Unit,
) {
    val url = "${HostManager.getAuthenticatedHostOrCurrent()}/api/social/groups/$groupId/report"
    val block: BodyRequest.() -> Unit = { param("reason", reason) }
    NetDeferred(
        async(Dispatchers.IO + SupervisorJob()) {
            reportGroupPostBlock(url, null, block)
        }
    ).await()
    // Reached only if await returns normally; a request or converter error thrown at await skips
    // onResult entirely.
    onResult(true)
}
