/*
 * Function object that gives a chat message its string key through KChatActivity's messageKey.
 */
package com.cynoza.qkyz.screen.social

import com.dorvetor.qyty.data.SocialChatMessage

private class MergedItemsMessageKey(private val receiver: KChatActivity) : (SocialChatMessage) -> String {
    override fun invoke(message: SocialChatMessage): String = receiver.messageKey(message)
}
