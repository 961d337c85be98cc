/*
 * Coroutine body that waits 600 ms and then sends text to the activity's rongGroupId through
 * RongGroupManager, passing onResult along. The send is skipped if currentChat() no longer holds
 * after the wait.
 */
package com.cynoza.qkyz.screen.social

import com.dorvetor.tybase.im.RongGroupManager
import io.rong.imlib.model.Message
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

class RetrySendGroupTextAfterJoin(
    private val activity: KChatRoomActivity,
    val text: String,
    val onResult: Function2<Message?, Int?, Unit>
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        delay(600)
        if (activity.currentChat()) {
            RongGroupManager.sendGroupText(activity.rongGroupId, text, onResult)
        }
    }
}
