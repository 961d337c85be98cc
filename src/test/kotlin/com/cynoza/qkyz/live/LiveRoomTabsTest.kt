/*
 * Tests the live room's tabs for a signed-in user. setUp runs the privacy-gated SDK init and logs
 * in. openRoom builds the playback service, registers its binder and opens the room for live 1001,
 * and close tears both down and clears any stored chat block. Other IM users are played by
 * separate RongIMClient instances, each connected with its own token and collecting the messages
 * it receives into a list the test inspects. page switches the content pager by tapping a tab and
 * returns the selected page's item view, while the server snapshot and direct HTTP calls confirm
 * what the room sent.
 */
package com.cynoza.qkyz.live

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.graphics.Rect
import android.net.Uri
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.media3.session.MediaSessionService
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.cynoza.qkyz.R
import com.cynoza.qkyz.bootstrap.KTyApplication
import com.cynoza.qkyz.presentation.KAppConfigRepository
import com.cynoza.qkyz.screen.live.KLiveDetailActivity
import com.cynoza.qkyz.service.KLivePlaybackService
import com.cynoza.qkyz.testing.AppTest
import com.dorvetor.qyty.data.LiveChatBlockStore
import com.dorvetor.tybase.cache.UserCache
import com.dorvetor.tybase.utils.MMKVUtil
import com.dorvetor.tybase.im.ImCrypto
import com.dorvetor.qyty.ui.event.view.FootballLineupBoardView
import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Message
import io.rong.message.ImageMessage
import io.rong.message.TextMessage
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.util.ReflectionHelpers
import java.io.File

/** L05–L08, L10, L14: the live room's tabs, for a signed-in user past the privacy consent. */
class LiveRoomTabsTest : AppTest() {
    private lateinit var service: MediaSessionService
    private var room: ActivityController<KLiveDetailActivity>? = null
    private lateinit var me: com.dorvetor.tybase.model.UseInfo

    @Before fun signedIn() {
        (app as KTyApplication).initPrivacySdkAfterGranted()
        me = login()
    }

    @After fun close() {
        room?.pause()?.stop()?.destroy()
        if (::service.isInitialized) service.onDestroy()
        pump(300)
        MMKVUtil.putString("live_chat_blocked_sender_ids", "") // a stored block outlives the test
    }

    private fun openRoom(): KLiveDetailActivity {
        // The app config is awaited before the service and the room are built.
        runBlocking { KAppConfigRepository.request(true) }
        service = Robolectric.buildService(KLivePlaybackService::class.java).create().get()
        val bind = Intent(MediaSessionService.SERVICE_INTERFACE).setClass(app, KLivePlaybackService::class.java)
        // Registers the service's media session binder for its component, so the room's
        // bindService is answered by this instance.
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, KLivePlaybackService::class.java), service.onBind(bind))
        val intent = Intent(app, KLiveDetailActivity::class.java).putExtra("extra_live_id", 1001)
        val c = Robolectric.buildActivity(KLiveDetailActivity::class.java, intent).create().start().resume().visible().also { room = it }
        assertTrue(pump(6000) { c.get().findViewById<TextView>(R.id.tvLiveTitle).text.toString() == "英超焦点战：红磨坊 vs 蓝湾城" })
        return c.get()
    }

    private fun texts(v: View) = visibleTexts(v).joinToString("\n")

    /** Another client of the IM: a viewer or the anchor, with what it receives. */
    private fun imClient(token: String, inbox: MutableList<Message>) = RongIMClient().apply {
        // Each received message is added to the inbox, and the listener returns false.
        addOnReceiveMessageListener { m, _ -> inbox.add(m); false }
        connect(token, object : RongIMClient.ConnectCallback() {
            override fun onSuccess(userId: String) = Unit
            override fun onError(e: RongIMClient.ConnectionErrorCode) = Unit
        })
    }

    private fun text(m: Message) = (m.content as? TextMessage)

    /**
     * ViewPager2 keeps its pages in an inner RecyclerView, its first child, so the selected page's
     * item view is found through the holder at the current item. The !! fails the test if that
     * page is not bound after the 3 second pump.
     */
    private fun page(a: Activity, id: Int): View = a.findViewById<ViewPager2>(R.id.layoutContentContainer).let { pager ->
        a.findViewById<View>(id).performClick()
        pump(3000)
        (pager.getChildAt(0) as RecyclerView).findViewHolderForAdapterPosition(pager.currentItem)!!.itemView
    }

    /** L05: history, the entry message and a checked comment reach the room; the comment travels sealed. */
    @Test fun chatRoomComment() {
        val inbox = mutableListOf<Message>()
        val viewer = imClient("im_v:9006", inbox)
        pump(300)
        // The viewer joins the room's chat room before the room opens, so it is present to receive
        // the entry message.
        viewer.joinChatRoom("live_1001", 0, object : RongIMClient.OperationCallback() {
            override fun onSuccess() = Unit
            override fun onError(e: RongIMClient.ErrorCode) = Unit
        })
        val a = openRoom()
        val chat = a.findViewById<ViewPager2>(R.id.layoutContentContainer)
        assertTrue(texts(chat), pump(5000) { "这个角球有机会" in texts(chat) })
        assertTrue(inbox.map { text(it)?.content }.toString(), pump(5000) { inbox.any { text(it)?.content == "进入了直播间" && it.senderUserId == "${me.id}" } })
        a.findViewById<View>(R.id.etComment).performClick()
        val d = ShadowDialog.getLatestDialog()
        d.findViewById<EditText>(R.id.etDialogComment).setText("中场控制得漂亮")
        d.findViewById<View>(R.id.tvDialogSend).performClick()
        // The inbox needs at least two messages, the entry message and the comment.
        assertTrue(pump(5000) { "中场控制得漂亮" in texts(chat) && inbox.size >= 2 })
        val sent = text(inbox.last())!!
        // The comment is checked through the last message: its extra must parse to a sealed
        // payload, and its plain content must not be the typed text.
        assertTrue(ImCrypto.isSealed(ImCrypto.json(sent.extra)) && sent.content != "中场控制得漂亮")
    }

    /** L06: after following the anchor, a text and a picked image go to the anchor. */
    @Test fun privateChatWithAnchor() {
        val inbox = mutableListOf<Message>()
        // The anchor's client is connected but not kept; only its inbox is checked.
        imClient("im_a:9001", inbox)
        val a = openRoom()
        a.findViewById<View>(R.id.tvFollow).performClick()
        pump(2000)
        val p = page(a, R.id.tvTabPrivateChat)
        p.findViewById<View>(R.id.ivPrivateChatPickImage).performClick()
        pump(1000)
        val pick = shadowOf(a).nextStartedActivityForResult
        // The image result is a 64-byte temporary .png file returned through the pending activity
        // result.
        val png = File.createTempFile("pick", ".png").apply { writeBytes(ByteArray(64) { it.toByte() }) }
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(png)))
        assertTrue(inbox.toString(), pump(5000) { inbox.any { it.content is ImageMessage } })
        p.findViewById<EditText>(R.id.etPrivateChatMessage).setText("主播今晚讲得真好")
        p.findViewById<View>(R.id.tvPrivateChatSend).performClick()
        // Exactly one text message must reach the anchor, alongside the image sent earlier.
        assertTrue(pump(5000) { inbox.count { it.content is TextMessage } == 1 })
        // The private chat history is read straight from the server with the user's token, to show
        // that the text was stored as well as delivered.
        val history = OkHttpClient().newCall(Request.Builder().url(server.baseUrl() + "/api/social/private/history?toUid=9001")
            .header("token", UserCache.instance.token).build()).execute().body!!.string()
        assertTrue(history, "主播今晚讲得真好" in history)
        assertTrue("主播今晚讲得真好" in texts(p))
    }

    /** L07: the anchor's coming match is listed; reserving it is stored, a second tap cancels it; tapping it opens the match. */
    @Test fun anchorSchedule() {
        val a = openRoom()
        val p = page(a, R.id.tvTabSchedule)
        val rv = p.findViewById<RecyclerView>(R.id.rvSchedule)
        assertTrue(texts(p), pump(4000) { "红磨坊" in texts(p) })
        val row = rv.getChildAt(0)
        row.findViewById<View>(R.id.tvScheduleReserve).performClick()
        @Suppress("UNCHECKED_CAST")
        val stored = { "${me.id}:football:5004" in server.snapshot()["reservations"] as Collection<String> }
        assertTrue(pump(3000) { stored() })
        // The predicate never holds, so this waits the full 450 ms before the second tap, keeping
        // the two taps apart.
        pump(450) { false }
        row.findViewById<View>(R.id.tvScheduleReserve).performClick()
        assertTrue(pump(3000) { !stored() })
        // Tapping the row itself opens the football detail for that match.
        row.performClick()
        assertEquals("com.cynoza.qkyz.screen.event.KFootballDetailActivity", nextStarted()?.component?.className)
    }

    /** L08: the match tab shows the match's events; its lineup page the players on the pitch. */
    @Test fun matchDataAndLineup() {
        val a = openRoom()
        val p = page(a, R.id.tvTabMatch)
        assertTrue(texts(p), pump(4000) { "进球！蓝湾城 史睿，比分 3-2" in texts(p) })
        // Page 1 of the detail pager is the one holding the lineup board.
        p.findViewById<ViewPager2>(R.id.vpDetailContent).currentItem = 1
        pump(3000)
        val board = p.findViewById<FootballLineupBoardView>(R.id.lineupBoardView)
        assertTrue(pump(3000) { board.isShown && board.homeTeam == "红磨坊" && board.homePlayers.any { it.name == "任帆刚" } })
    }

    /** L10: the room is reported with a reason; a chat sender is blocked and their lines leave the list. */
    @Test fun reportRoomAndBlockSender() {
        val a = openRoom()
        a.findViewById<View>(R.id.tvReport).performClick()
        // Item 1 of the first dialog leads to the reasons list. Item 1 of that list becomes the
        // reason the server must record, compared by its text.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1)
        val reasons = ShadowAlertDialog.getLatestAlertDialog()
        shadowOf(reasons).clickOnItem(1)
        @Suppress("UNCHECKED_CAST")
        val reports = { server.snapshot()["reports"] as List<Map<String, Any?>> }
        assertTrue(pump(3000) { reports().any { it["kind"] == "live" && (it["params"] as Map<*, *>)["reason"] == shadowOf(reasons).items[1] } })

        val chat = a.findViewById<ViewPager2>(R.id.layoutContentContainer)
        pump(5000) { "这个角球有机会" in texts(chat) }
        pump(2000) // the join's own lines arrive first: a new line rebinds the rows and drops a press in progress
        val line = find(chat) { it is TextView && it.isShown && "这个角球有机会" in it.text }!!
        val t = SystemClock.uptimeMillis()
        // Only a press is sent, with no release, and the 1500 ms pump lets it become a long press
        // that opens the line's menu.
        line.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5f, 5f, 0))
        pump(1500)
        @Suppress("UNCHECKED_CAST")
        val roots = ReflectionHelpers.getField<List<View>>(Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null), "mViews")
        val menu = roots.mapNotNull { find(it) { v -> v is ListView } as? ListView }.last()
        // Item 1 of that menu must store sender 9006 as blocked and drop that sender's lines from
        // the chat.
        menu.performItemClick(menu.getChildAt(1), 1, 1)
        assertTrue(pump(3000) { LiveChatBlockStore.isBlocked("9006") && "这个角球有机会" !in texts(chat) })
    }

    /** L14: the room's notice shows on the chat tab, not on the others, and closes. */
    @Test fun noticeBar() {
        val a = openRoom()
        val notice = a.findViewById<View>(R.id.layoutNotice)
        // The notice must show with the room's notice text on the chat tab the room opens on.
        assertTrue(pump(3000) { notice.isShown && a.findViewById<TextView>(R.id.tvNotice).text.toString() == "欢迎来到直播间，文明观赛，禁止刷屏" })
        a.findViewById<View>(R.id.tvTabSchedule).performClick()
        pump(500)
        assertTrue(!notice.isShown)
        a.findViewById<View>(R.id.tvTabChat).performClick()
        pump(500)
        assertTrue(notice.isShown)
        a.findViewById<View>(R.id.ivNoticeClose).performClick()
        assertTrue(!notice.isShown)
    }

    /** L05–L07: the room reads from the top down: the video, the tabs with their words, the selected tab's page, the input bar. */
    @Test fun roomLayout() {
        val a = openRoom()
        // Builds a view's rectangle from its position in the window and its size.
        fun box(id: Int) = a.findViewById<View>(id).let { v -> IntArray(2).also { v.getLocationInWindow(it) }.let { Rect(it[0], it[1], it[0] + v.width, it[1] + v.height) } }
        assertEquals(listOf("聊天", "赛况", "私聊", "赛程"), listOf(R.id.tvTabChat, R.id.tvTabMatch, R.id.tvTabPrivateChat, R.id.tvTabSchedule).map { a.findViewById<TextView>(it).text.toString() })
        val (video, tabs, page, input) = listOf(R.id.layoutVideoContainer, R.id.layoutTabBar, R.id.layoutContentContainer, R.id.layoutInputBar).map(::box)
        // The four areas must come in this order from the top with no vertical overlap, and the
        // page must have a height above zero.
        assertTrue("$video $tabs $page $input", video.bottom <= tabs.top && tabs.bottom <= page.top && page.height() > 0 && page.bottom <= input.top)
    }

    /**
     * Searches depth-first from v, checking each view before its children, and returns the first
     * view that matches, or null.
     */
    private fun find(v: View, p: (View) -> Boolean): View? =
        if (p(v)) v else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it), p) } }
}
