package com.cynoza.qkyz.screen.social

import com.dorvetor.qyty.data.MessageConversation

/** The key one conversation keeps across list refreshes. */
fun MessageConversation.messageConversationIdentity(): String = KMessageConversationDifferKt.messageConversationIdentity(this)
