package com.cynoza.qkyz.screen.social

import android.view.View
import com.dorvetor.qyty.data.SocialChatMessage

/** Shows the quoted message of a reply row (mine or the peer's side). */
fun View.bindReplySnapshot(message: SocialChatMessage) = KChatReplyBinderKt.bindReplySnapshot(this, message)
