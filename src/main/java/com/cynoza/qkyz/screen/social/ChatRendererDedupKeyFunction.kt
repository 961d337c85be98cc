/*
 * Exposes KChatRoomActivity.messageDedupKey as a function, casting the stored receiver on every
 * call.
 */
package com.cynoza.qkyz.screen.social

import com.dorvetor.qyty.data.SocialChatMessage

class ChatRendererDedupKeyFunction(private val receiver: Any?) : (SocialChatMessage) -> String {

    override fun invoke(message: SocialChatMessage): String = (receiver as KChatRoomActivity).messageDedupKey(message)
}
