/*
 * Requests refreshed media URLs for a batch of private messages with one user. It passes them on
 * only if the same account is still current. The id list is cleaned before sending, and the view
 * model's media gate for this scope is finished whether the request succeeds or throws.
 */
package com.cynoza.qkyz.presentation

import com.drake.net.Get
import com.dorvetor.qyty.api.HostManager
import com.dorvetor.tybase.model.AccountIdentity
import kotlinx.coroutines.CoroutineScope

private suspend fun CoroutineScope.refreshTestMediaUrls(
    viewModel: KChatViewModel,
    owner: AccountIdentity,
    scope: String,
    targetId: Long,
    messageUids: List<String>,
    onResult: (List<String>) -> Unit,
) {
    try {
        Get<List<String>>(
            HostManager.authenticatedHostOrCurrent + "/api/social" + "/private/messages" + "/media-refresh",
        ) {
            param("toUid", targetId)
            // At most 100 distinct, non-blank ids, comma separated
            param(
                "messageUids",
                messageUids
                    .filter { it.isNotBlank() }
                    .distinct()
                    .take(100)
                    .joinToString(","),
            )
        }
            .await()
            .also { urls -> if (viewModel.currentOwner(owner)) onResult(urls) }
    } finally {
        // This runs in finally, so the gate is finished even on failure or cancellation.
        viewModel.testMediaGate.finish(scope)
    }
}
