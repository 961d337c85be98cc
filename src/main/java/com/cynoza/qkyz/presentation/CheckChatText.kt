/*
 * Checks chat text through the server's check-text endpoint and passes the result to onResult,
 * which runs only after the request completes.
 */
package com.cynoza.qkyz.presentation

import com.drake.net.Get
import com.dorvetor.qyty.api.HostManager
import com.dorvetor.qyty.data.TextCheckResult
import kotlinx.coroutines.CoroutineScope

suspend fun CoroutineScope.checkChatText(
    text: String,
    onResult: (TextCheckResult) -> Unit
) {
    val checked = Get<TextCheckResult>(HostManager.getAuthenticatedHostOrCurrent() + "/api/social" + "/groups/check-text") {
        // The text is sent as a query parameter.
        param("text", text)
    }.await()
    // Fall back to the submitted text when the server returns none.
    val safeTxt = checked.text.ifBlank { text }
    onResult(checked.copy(text = safeTxt))
}
