/*
 * Adapts KChatRoomActivity.toSocialMessage into a function that turns a server history message
 * into a chat message, casting the receiver on every call.
 */
package com.cynoza.qkyz.screen.social

import com.dorvetor.qyty.data.GroupHistoryMessage
import com.dorvetor.qyty.data.SocialChatMessage

class RenderServerHistoryFunctionReference(private val receiver: Any?) : (GroupHistoryMessage) -> SocialChatMessage {

    override fun invoke(message: GroupHistoryMessage): SocialChatMessage = (receiver as KChatRoomActivity).toSocialMessage(message)
}
