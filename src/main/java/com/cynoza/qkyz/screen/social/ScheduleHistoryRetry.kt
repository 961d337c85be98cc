/*
 * Coroutine body that waits retryDelayMs and then calls loadHistoryInternal with fetchCount,
 * unless the activity is finishing or destroyed by then.
 */
package com.cynoza.qkyz.screen.social

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

class ScheduleHistoryRetry(
    val retryDelayMs: Long,
    private val activity: KChatRoomActivity,
    val fetchCount: Int
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        delay(retryDelayMs)
        if (!activity.isFinishing && !activity.isDestroyed) {
            activity.loadHistoryInternal(fetchCount)
        }
    }
}
