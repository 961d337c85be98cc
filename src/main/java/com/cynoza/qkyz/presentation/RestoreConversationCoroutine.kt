/*
 * Asks the server to restore the conversation given by type and targetId, and waits for the POST
 * while discarding its body.
 */
package com.cynoza.qkyz.presentation

import com.drake.net.internal.NetDeferred
import com.drake.net.request.BodyRequest
import com.dorvetor.qyty.api.HostManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async

suspend fun CoroutineScope.restoreConversation(
    type: String,
    targetId: String,
) {
    val url = "${HostManager.getAuthenticatedHostOrCurrent()}/api/message/conversations/restore"
    val block: BodyRequest.() -> Unit = {
        param("type", type)
        param("targetId", targetId)
    }
    NetDeferred(
        async(Dispatchers.IO + SupervisorJob()) {
            restoreConversationPostBlock(url, null, block)
        }
    ).await()
}
