package com.cynoza.qkyz.social

import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import com.cynoza.qkyz.R
import com.dorvetor.tybase.cache.UserCache
import io.rong.message.TextMessage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** M05-M09: group chat room, group info, members, discover and my groups. */
class GroupsTest : SocialTest() {
    private fun joined(group: Int) = get("/api/social/groups/$group", UserCache.instance.token).getJSONObject("data").getBoolean("joined")

    @Test
    fun groupTextReachesAnotherMember() {
        val b = peer("13800000402")
        post("/api/social/groups/3/join", b.token)
        signIn("13800000401")
        post("/api/social/groups/3/join", UserCache.instance.token)
        val room = open("KChatRoomActivity", "extra_group_id" to 3L, "extra_rong_group_id" to "group_3", "extra_group_name" to "英超球迷会")
        room.findViewById<EditText>(R.id.etMessage).apply { setText("今晚谁赢") }.onEditorAction(EditorInfo.IME_ACTION_SEND)
        assertTrue(until { b.inbox.any { (it.content as? TextMessage)?.content == "今晚谁赢" } })
        assertTrue(until { "今晚谁赢" in get("/api/social/groups/3/messages", b.token).toString() })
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
        assertEquals(false, "英超球迷会" in texts(mine))
    }
}
