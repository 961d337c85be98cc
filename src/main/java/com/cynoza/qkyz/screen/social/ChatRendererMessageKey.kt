/*
 * Adapts KChatActivity's messageKey into a plain function that turns a chat message into its
 * string key.
 */
package com.cynoza.qkyz.screen.social

import com.dorvetor.qyty.data.SocialChatMessage

internal class ChatRendererMessageKey(private val receiver: KChatActivity) : (SocialChatMessage) -> String {
    override fun invoke(message: SocialChatMessage): String = receiver.messageKey(message)
}
