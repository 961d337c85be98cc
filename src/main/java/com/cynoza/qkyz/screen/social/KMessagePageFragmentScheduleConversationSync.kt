/*
 * Waits delayMs, then calls viewModel.fetchHome; cancelling during the wait skips the call.
 */
package com.cynoza.qkyz.screen.social

import kotlinx.coroutines.delay

suspend fun KMessagePageFragment.scheduleConversationSync(delayMs: Long) {
    delay(delayMs)
    viewModel.fetchHome()
}
