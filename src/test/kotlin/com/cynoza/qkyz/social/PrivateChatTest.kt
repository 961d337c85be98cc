package com.cynoza.qkyz.social

import android.widget.EditText
import android.widget.TextView
import com.cynoza.qkyz.R
import io.rong.imlib.model.Conversation
import io.rong.imlib.model.Message
import io.rong.message.TextMessage
import io.rong.imlib.RongIMClient
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog

/** M03: a private chat between two users through the IM. */
class PrivateChatTest : SocialTest() {
    @Test
    fun textReachesThePeerAndTheReplyShows() {
        val b = peer("13800000202")
        signIn("13800000201")
        val chat = open("KChatActivity", "extra_to_uid" to b.uid.toLong(), "extra_title" to "B")

        chat.findViewById<TextView>(R.id.etMessage).performClick()
        val sheet = ShadowDialog.getLatestDialog()
        sheet.findViewById<EditText>(R.id.etDialogComment).setText("你好 B")
        sheet.findViewById<TextView>(R.id.tvDialogSend).performClick()
        assertTrue(waitFor { b.inbox.any { b.read(it) == "你好 B" } })

        b.im.sendMessage(Message.obtain(b.inbox.first().senderUserId, Conversation.ConversationType.PRIVATE, TextMessage.obtain("收到")),
            object : RongIMClient.SendMessageCallback {
                override fun onSuccess(message: Message) = Unit
                override fun onError(message: Message, e: RongIMClient.ErrorCode) = Unit
            })
        assertTrue(waitFor { "收到" in listed(chat, R.id.rvChat) })
    }
}
