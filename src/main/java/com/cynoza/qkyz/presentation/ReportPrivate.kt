/*
 * Posts a report about a private conversation with one user, sending a reason only when it is
 * non-blank.
 */
package com.cynoza.qkyz.presentation

import com.drake.net.Post
import com.dorvetor.qyty.api.HostManager
import com.dorvetor.tybase.model.AccountIdentity
import kotlinx.coroutines.CoroutineScope

private suspend fun CoroutineScope.reportPrivate(
    viewModel: KChatViewModel,
    toUid: Long,
    owner: AccountIdentity?,
    onResult: (Boolean) -> Unit,
    reason: String,
) {
    val path =
        "${HostManager.authenticatedHostOrCurrent}/api/social" + "/private/$toUid/report"
    Post<String>(path) { if (reason.isNotBlank()) param("reason", reason) }.await()
    // A null owner or a switched account skips the callback, and a failed post throws before
    // reaching it.
    if (owner != null && viewModel.currentOwner(owner)) onResult(true)
}
