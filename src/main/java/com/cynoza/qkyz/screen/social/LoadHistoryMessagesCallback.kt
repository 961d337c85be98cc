/*
 * Receives the conversation lookup for KChatRoomActivity. On the UI thread, and only while
 * currentChat() holds, it records the unread count, positions the list and fetches history.
 */
package com.cynoza.qkyz.screen.social

import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Conversation

class LoadHistoryMessagesCallback(private val activity: KChatRoomActivity) : RongIMClient.ResultCallback<Conversation>() {
    override fun onSuccess(conversation: Conversation?) {
        activity.runOnUiThread {
            if (!activity.currentChat()) return@runOnUiThread
            // The unread count is only taken the first time it becomes known
            if (!activity.unreadKnown) {
                activity.initialUnread = conversation?.unreadMessageCount ?: 0
            }
            // This flag is set on success and on error alike, so a later success cannot overwrite
            // initialUnread.
            activity.unreadKnown = true
            activity.positionAfterHistoryLoaded()
            activity.fetchAndRenderHistory()
        }
    }

    override fun onError(errorCode: RongIMClient.ErrorCode) {
        activity.runOnUiThread {
            if (!activity.currentChat()) return@runOnUiThread
            // No count is taken here, so initialUnread keeps whatever value it already had.
            activity.unreadKnown = true
            activity.positionAfterHistoryLoaded()
            activity.fetchAndRenderHistory()
        }
    }
}
