/*
 * Tests the group screens using SocialTest's helpers. peer() gives a second user with a token, a
 * name and an IM inbox. signIn() sets the cached user, and screens are opened by name with
 * key-value extras. Group membership is set up through the join API before a screen opens. Each
 * test then uses until() to poll the screen, the peer's inbox or the server's stored messages for
 * the result of the action.
 */
package com.cynoza.qkyz.social

import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cynoza.qkyz.R
import com.dorvetor.qyty.data.SocialChatMessage
import com.dorvetor.tybase.cache.UserCache
import com.drake.brv.utils.models
import io.rong.message.TextMessage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** M05-M09: group chat room, group info, members, discover and my groups. */
class GroupsTest : SocialTest() {
    /**
     * Reads data.joined from the group's JSON, as the cached user sees it.
     */
    private fun joined(group: Int) = get("/api/social/groups/$group", UserCache.instance.token).getJSONObject("data").getBoolean("joined")

    @Test
    fun groupTextReachesAnotherMember() {
        val b = peer("13800000402")
        post("/api/social/groups/3/join", b.token)
        signIn("13800000401")
        post("/api/social/groups/3/join", UserCache.instance.token)
        val room = open("KChatRoomActivity", "extra_group_id" to 3L, "extra_rong_group_id" to "group_3", "extra_group_name" to "英超球迷会")
        // The message is sent through the input's IME_ACTION_SEND editor action, not a button.
        room.findViewById<EditText>(R.id.etMessage).apply { setText("今晚谁赢") }.onEditorAction(EditorInfo.IME_ACTION_SEND)
        // Delivery is checked on both paths: the peer's IM inbox must receive the TextMessage, and
        // the server's stored group messages must contain it.
        assertTrue(until { b.inbox.any { (it.content as? TextMessage)?.content == "今晚谁赢" } })
        assertTrue(until { "今晚谁赢" in get("/api/social/groups/3/messages", b.token).toString() })
    }

    /** The room shows the server's history; a sent message, once stored, is recalled from its long-press menu. */
    @Test
    fun sentGroupMessageIsRecalled() {
        signIn("13800000408")
        post("/api/social/groups/4/join", UserCache.instance.token)
        val room = open("KChatRoomActivity", "extra_group_id" to 4L, "extra_rong_group_id" to "group_4", "extra_group_name" to "NBA 夜话")
        assertTrue(until { "交易截止日前大家怎么看" in listed(room, R.id.rvChat) }) // the server's history
        room.findViewById<EditText>(R.id.etMessage).apply { setText("说错了") }.onEditorAction(EditorInfo.IME_ACTION_SEND)
        val rv = room.findViewById<RecyclerView>(R.id.rvChat)
        // Recall is tried only after the sent message's model carries a serverMessageId above 0.
        assertTrue(until { rv.models.orEmpty().any { it is SocialChatMessage && it.content == "说错了" && it.serverMessageId > 0 } })
        val row = { (0 until rv.childCount).map(rv::getChildAt).firstOrNull { "说错了" in visibleTexts(it) } }
        // Scrolls to the last item so the new message's row is laid out. row() searches only the
        // attached children.
        rv.scrollToPosition(rv.adapter!!.itemCount - 1)
        assertTrue(until { row() != null })
        row()!!.findViewById<TextView>(R.id.tvMineContent).performLongClick()
        val popup = shadowOf(app).latestPopupWindow
        // Walks the popup's view tree level by level, stopping when a level has no children. The
        // first ListView found is the long-press menu.
        val list = generateSequence(listOf<View>(popup.contentView)) { l -> l.flatMap { v -> (v as? ViewGroup)?.let { g -> (0 until g.childCount).map(g::getChildAt) } ?: emptyList() }.ifEmpty { null } }
            .flatten().filterIsInstance<ListView>().first()
        // Finds the position of the item whose title is the recall string, then clicks that
        // position.
        list.performItemClick(null, (0 until list.adapter.count).first { (list.adapter.getItem(it) as MenuItem).title == room.getString(R.string.social_chat_action_recall) }, 0)
        // Recall must remove the text both from the server's stored messages and from the chat
        // list.
        assertTrue(until { "说错了" !in get("/api/social/groups/4/messages", UserCache.instance.token).toString() && "说错了" !in listed(room, R.id.rvChat) })
    }

    @Test
    fun groupInfoShowsTheGroup() {
        signIn("13800000403")
        post("/api/social/groups/2/join", UserCache.instance.token)
        val info = open("KGroupInfoActivity", "extra_group_id" to 2L, "extra_group_name" to "阿杰篮球圈")
        assertTrue(until { "每晚直播前在群里发通知" in texts(info) })
    }

    @Test
    fun memberListShowsMembers() {
        val b = peer("13800000405")
        post("/api/social/groups/1/join", b.token)
        signIn("13800000404")
        val members = open("KGroupMemberListActivity", "extra_group_id" to 1L)
        assertTrue(until { b.name in listed(members, R.id.rvMember) })
    }

    @Test
    fun discoverJoinsAGroup() {
        signIn("13800000406")
        val discover = open("KDiscoverGroupActivity")
        assertTrue(until { "老K说球粉丝团" in texts(discover) })
        // find returns a plain View, so it is cast to RecyclerView before the row holding 老K说球粉丝团
        // is picked.
        val row = find<android.view.View>(discover, R.id.rvGroup).let { it as androidx.recyclerview.widget.RecyclerView }
            .let { rv -> (0 until rv.childCount).map(rv::getChildAt).first { "老K说球粉丝团" in visibleTexts(it) } }
        row.findViewById<TextView>(R.id.tvJoin).performClick()
        assertTrue(until { joined(1) })
    }

    @Test
    fun myGroupsListsJoinedGroups() {
        signIn("13800000407")
        post("/api/social/groups/1/join", UserCache.instance.token)
        val mine = open("KMyGroupsActivity")
        assertTrue(until { "老K说球粉丝团" in texts(mine) })
        // The user joined only group 1, so 英超球迷会 must not be listed.
        assertEquals(false, "英超球迷会" in texts(mine))
    }
}
