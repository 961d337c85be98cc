/*
 * Drives the private chat screens as the signed-in user against peers whose own in-process IM
 * clients collect what they receive. The tests send through the comment sheet and check that the
 * peer can read the text, reply from the peer's client, and seed history through the server's
 * private send endpoint. They also toggle mute and read the conversations endpoint, and exercise
 * the local picture store and the preview's touch handling. Each test uses its own phone numbers
 * for the users it makes.
 */
package com.cynoza.qkyz.social

import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.EditText
import com.dorvetor.tybase.cache.UserCache
import android.widget.TextView
import com.cynoza.qkyz.R
import com.cynoza.qkyz.screen.social.KChatImagePreviewDialog
import com.cynoza.qkyz.screen.social.KZoomableImageView
import com.dorvetor.qyty.data.PrivateChatLocalMessage
import com.dorvetor.qyty.data.PrivateChatLocalMessageStore
import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Conversation
import io.rong.imlib.model.Message
import io.rong.message.TextMessage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog

/** M03, M04: a private chat between two users through the IM, and its settings. */
class PrivateChatTest : SocialTest() {
    @Test
    fun textReachesThePeerAndTheReplyShows() {
        val b = peer("13800000202")
        signIn("13800000201")
        // The uid is passed as a Long, so open stores it as a long extra; an Int would go through
        // its Int branch instead.
        val chat = open("KChatActivity", "extra_to_uid" to b.uid.toLong(), "extra_title" to b.name)

        // Tapping the message field opens a sheet dialog, so the input and the send button are
        // looked up in the latest dialog and not in the activity.
        chat.findViewById<TextView>(R.id.etMessage).performClick()
        val sheet = ShadowDialog.getLatestDialog()
        sheet.findViewById<EditText>(R.id.etDialogComment).setText("你好 B")
        sheet.findViewById<TextView>(R.id.tvDialogSend).performClick()
        // until moves the main looper's clock 100 ms a round; read opens sealed messages with the
        // pair's key, so the match holds whether or not the text was sealed.
        assertTrue(until { b.inbox.any { b.read(it) == "你好 B" } })

        // The reply goes to the sender id that b saw on the first message, which is the signed-in
        // user's IM id; both callbacks ignore the outcome, and only the list below is checked.
        b.im.sendMessage(Message.obtain(b.inbox.first().senderUserId, Conversation.ConversationType.PRIVATE, TextMessage.obtain("收到")),
            object : RongIMClient.SendMessageCallback {
                override fun onSuccess(message: Message) = Unit
                override fun onError(message: Message, e: RongIMClient.ErrorCode) = Unit
            })
        // listed joins the toString of each adapter model, so this passes when any model's string
        // form contains the reply.
        assertTrue(until { "收到" in listed(chat, R.id.rvChat) })
    }

    @Test
    fun earlierMessagesShowWhenTheChatOpens() {
        val b = peer("13800000206")
        val a = signIn("13800000205")
        // Sent with b's token before the chat opens, so the text can only reach the list through
        // the history loaded on open, not through live delivery.
        post("/api/social/private/send", b.token, "toUid" to a.id, "content" to "开赛前聊两句")
        val chat = open("KChatActivity", "extra_to_uid" to b.uid.toLong(), "extra_title" to b.name)
        assertTrue(until { "开赛前聊两句" in listed(chat, R.id.rvChat) })
    }

    @Test
    fun settingsMuteThePeer() {
        val b = peer("13800000204")
        val a = signIn("13800000203")
        post("/api/social/private/send", b.token, "toUid" to a.id, "content" to "在吗")
        // The detail screen takes other extra keys than the chat: extra_uid and extra_nickname.
        val detail = open("KChatDetailActivity", "extra_uid" to b.uid.toLong(), "extra_nickname" to b.name)
        assertTrue(b.name in texts(detail))
        // Setting isChecked to a new state calls the switch's change listener, just as a tap
        // would.
        detail.findViewById<CompoundButton>(R.id.switchMute).isChecked = true
        // This matches the raw JSON text for "muted":true with the signed-in token, so a muted
        // flag on any private conversation of this user passes.
        assertTrue(until { get("/api/message/conversations?type=private", UserCache.instance.token).toString().contains("\"muted\":true") })
    }

    /** Sent pictures are kept on the device per peer, the newest 20. */
    @Test
    fun sentPicturesKeepTheNewest() {
        signIn("13800000207")
        (1..21).forEach {
            // There are 21 pictures to the same uid, with sentTime 1 through 21.
            PrivateChatLocalMessageStore.save(PrivateChatLocalMessage(toUid = 9, messageType = "image", imageUrl = "http://p/$it.png", sentTime = it.toLong()))
        }
        // Only sentTime 1 is dropped, and the 20 kept come back oldest first: 2, 3, ..., 21.
        assertEquals((2..21).map { it.toLong() }, PrivateChatLocalMessageStore.list(9).map { it.sentTime })
    }

    /** A picture zoomed with two fingers then panned with the one left moves only as far as that finger. */
    @Test
    fun previewPansFromWherePinchEnded() {
        val b = peer("13800000208")
        signIn("13800000209")
        val chat = open("KChatActivity", "extra_to_uid" to b.uid.toLong(), "extra_title" to b.name)
        KChatImagePreviewDialog.show(chat, "http://127.0.0.1:1/p.png")
        // This is a depth-first search of the dialog's view tree, returning the first zoomable
        // image view found.
        fun zoom(v: View): KZoomableImageView? = v as? KZoomableImageView
            ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { zoom(g.getChildAt(it)) } }
        val image = zoom(ShadowDialog.getLatestDialog().window!!.decorView)!!
        // Width stays 0 until layout has run; the result is ignored, so a view that never lays out
        // fails later, not here.
        until { image.width > 0 }
        // Each x becomes one finger, with pointer ids 0 to n-1, all at y 200; the down and event
        // times are 0.
        fun touch(action: Int, vararg xs: Float) = image.onTouchEvent(MotionEvent.obtain(0, 0, action, xs.size,
            Array(xs.size) { MotionEvent.PointerProperties().apply { id = it; toolType = MotionEvent.TOOL_TYPE_FINGER } },
            Array(xs.size) { MotionEvent.PointerCoords().apply { x = xs[it]; y = 200f } }, 0, 0, 1f, 1f, 0, 0, 0, 0))
        touch(MotionEvent.ACTION_DOWN, 150f)
        // A second finger, pointer index 1 encoded in the action, goes down at 250, 100 px from
        // the first.
        touch(MotionEvent.ACTION_POINTER_DOWN or (1 shl MotionEvent.ACTION_POINTER_INDEX_SHIFT), 150f, 250f)
        // The fingers are now 200 px apart and then 400 px apart, four times the start, so the
        // pinch must raise the scale.
        touch(MotionEvent.ACTION_MOVE, 100f, 300f)
        touch(MotionEvent.ACTION_MOVE, 0f, 400f)
        touch(MotionEvent.ACTION_POINTER_UP or (1 shl MotionEvent.ACTION_POINTER_INDEX_SHIFT), 0f, 400f)
        // Only pointer 0 is left. It was at x 0 when the other finger lifted and now moves to 10,
        // so a pan counted from there is 10 px; counted from its first down at 150 it would be
        // -140.
        touch(MotionEvent.ACTION_MOVE, 10f)
        assertTrue(image.currentScale > 1.05f)
        assertEquals(10f, image.translationX)
    }
}
