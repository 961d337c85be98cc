/*
 * Wraps KChatActivity's messageKey as a function object that gives each chat message its string
 * key.
 */
package com.cynoza.qkyz.screen.social

import com.dorvetor.qyty.data.SocialChatMessage

private class CombinedMessageKey(private val receiver: KChatActivity) : (SocialChatMessage) -> String {
    override fun invoke(message: SocialChatMessage): String = receiver.messageKey(message)
}
