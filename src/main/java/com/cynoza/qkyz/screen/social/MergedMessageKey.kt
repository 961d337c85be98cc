/*
 * Delegates to KChatActivity's messageKey so that it can be passed where a message-to-key function
 * is expected.
 */
package com.cynoza.qkyz.screen.social

import com.dorvetor.qyty.data.SocialChatMessage

private class MergedMessageKey(private val receiver: KChatActivity) : (SocialChatMessage) -> String {
    override fun invoke(message: SocialChatMessage): String = receiver.messageKey(message)
}
