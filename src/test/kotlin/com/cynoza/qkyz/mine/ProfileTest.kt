/*
 * Drives the profile screens under Robolectric against the shared local server. Each test signs a
 * phone number in, opens a screen, clicks its views, and then polls the screen or the server's
 * state until the expected change shows. The server is read in two ways: server.snapshot() gives
 * stored lists such as users, follows and reservations, and api() gives the signed-in user's own
 * HTTP view. Follows are matched as "follower>followed" strings, such as "$me>9001". Each test
 * signs in a different phone number, so its users and follow entries don't overlap with another
 * test's.
 */
package com.cynoza.qkyz.mine

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cynoza.qkyz.R
import com.cynoza.qkyz.presentation.KAppConfigRepository
import com.cynoza.qkyz.screen.mine.KAnchorProfileActivity
import com.cynoza.qkyz.screen.mine.KMyFollowActivity
import com.cynoza.qkyz.screen.mine.KProfileEditActivity
import com.cynoza.qkyz.screen.mine.KUserProfileActivity
import com.cynoza.qkyz.screen.social.KChatRoomActivity
import com.cynoza.qkyz.testing.AppTest
import com.dorvetor.tybase.cache.UserCache
import com.kongzue.dialogx.DialogX
import kotlinx.coroutines.runBlocking
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/** Profile jobs: edit, homepage, anchor profile, follows and fans. */
class ProfileTest : AppTest() {
    /**
     * Runs before every test, so DialogX is set up with this test's app before a screen opens the
     * avatar or nickname dialog.
     */
    @Before fun dialogs() = DialogX.init(app)

    /**
     * A getter, so each use builds and sets up a new plain Activity. The screens' static start
     * helpers use it as the caller.
     */
    private val from get() = Robolectric.buildActivity(Activity::class.java).setup().get()
    private fun texts(v: View) = visibleTexts(v)
    /**
     * The server's stored follow list. The tests look in it for entries such as "$me>9001".
     */
    private fun follows() = server.snapshot()["follows"] as List<*>
    /**
     * Calls the local server as the cached user. With no params it sends a GET. With params it
     * sends a form POST, where each value is turned into text through a string template (9002
     * becomes "9002"). It returns the body text: use closes the response, and body!! throws if the
     * response has no body.
     */
    private fun api(path: String, vararg p: Pair<String, Any>) = OkHttpClient().newCall(Request.Builder().url(server.baseUrl() + path)
        .header("token", UserCache.getInstance().token.orEmpty()).apply { if (p.isNotEmpty()) post(FormBody.Builder().apply { p.forEach { add(it.first, "${it.second}") } }.build()) }
        .build()).execute().use { it.body!!.string() }

    /** waitFor with the main looper's clock moving on 100 ms a round (refresh animations, paged lists). */
    private fun until(cond: () -> Boolean) = waitFor { ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS); cond() }

    /** The row of list [rv] that shows [text]. */
    private fun row(rv: RecyclerView, text: String): View? =
        (0 until rv.childCount).map(rv::getChildAt).firstOrNull { text in texts(it) }

    /** P02: a preset avatar is uploaded, then a sports nickname picked from the stars and a signature are saved. */
    @Test fun editProfile() {
        val phone = "13800006101"
        login(phone)
        val a = start(KProfileEditActivity::class.java).get()
        // Opens the avatar picker. The latest shown dialog is taken to be that picker.
        a.findViewById<View>(R.id.layoutAvatar).performClick()
        val avatars = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.rvAvatars)
        // The list rows exist only after the main looper runs. Without idle() here, getChildAt(1)
        // could return null.
        idle()
        avatars.getChildAt(1).findViewById<View>(R.id.ivAvatar).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tvConfirm).performClick()
        // The upload is checked through the user's own /api/user JSON, which is polled until it
        // contains a path under /files/avatar-.
        assertTrue(waitFor { "/files/avatar-" in api("/api/user") })
        a.findViewById<View>(R.id.layoutNickname).performClick()
        // This is a lambda, not a value: the nickname dialog may not be shown yet. Each call
        // searches all shown dialogs again and yields null until one of them holds rvNicknames.
        val options = { ShadowDialog.getShownDialogs().firstNotNullOfOrNull { it.findViewById<RecyclerView?>(R.id.rvNicknames) } }
        assertTrue(until { (options()?.childCount ?: 0) > 0 })
        // The first option's first visible text is taken as its nickname. The test then checks
        // that clicking the option writes this same text into etNick.
        val nick = texts(options()!!.getChildAt(0)).first()
        options()!!.getChildAt(0).performClick()
        assertEquals(nick, a.findViewById<EditText>(R.id.etNick).text.toString())
        a.findViewById<EditText>(R.id.etIntro).setText("每场必看")
        a.findViewById<View>(R.id.tvSave).performClick()
        // Reads the stored nickname from the raw snapshot, not from /api/user. The check then sees
        // what the save wrote into the user record.
        @Suppress("UNCHECKED_CAST")
        val name = { (server.snapshot()["users"] as List<Map<String, Any?>>).first { it["phone"] == phone }["nickname"] }
        // Saving must both store the nickname and finish the editor. The test waits for both.
        assertTrue(waitFor { name() == nick && a.isFinishing })
        assertTrue("每场必看" in api("/api/user"))
    }

    /** P03: an anchor's homepage (from the live room's avatar) shows the anchor, follows, and books a scheduled match. */
    @Test fun anchorHomepage() {
        // Only the signed-in user's id is kept. It builds the follow key "$me>9001" and the
        // reservation prefix "$me:".
        val me = login("13800006102").id
        runBlocking { KAppConfigRepository.request(true) } // the splash's config load turns live features on
        // The anchor helper is used only to produce an intent. nextStarted() takes that intent,
        // and KUserProfileActivity is started with it.
        KAnchorProfileActivity.start(from, 9001)
        val a = start(KUserProfileActivity::class.java, nextStarted()).get()
        assertTrue(waitFor { a.findViewById<TextView>(R.id.tvName).text.toString() == "老K说球" })
        // On this homepage tvEditProfile works as the follow button. After the click, the server
        // must hold "$me>9001" and the button must read live_follow_added.
        a.findViewById<View>(R.id.tvEditProfile).performClick()
        assertTrue(waitFor { "$me>9001" in follows() && a.findViewById<TextView>(R.id.tvEditProfile).text == a.getString(R.string.live_follow_added) })
        // A lambda, so each read looks up rvPosts again after the list has loaded.
        val list = { a.findViewById<RecyclerView>(R.id.rvPosts) }
        assertTrue(until { (list()?.childCount ?: 0) > 0 })
        // Tapping the first post's reserve view must store a reservation whose string form starts
        // with "$me:".
        list().getChildAt(0).findViewById<View>(R.id.tvScheduleReserve).performClick()
        assertTrue(waitFor { (server.snapshot()["reservations"] as List<*>).any { "$it".startsWith("$me:") } })
    }

    /** P04: the anchor profile follows the anchor and opens the fan group's chat. */
    @Test fun anchorProfile() {
        val me = login("13800006103").id
        // 9001L rather than 9001, so the extra is stored as a long under EXTRA_UID.
        val a = start(KAnchorProfileActivity::class.java, Intent(app, KAnchorProfileActivity::class.java).putExtra(KAnchorProfileActivity.EXTRA_UID, 9001L)).get()
        assertTrue(waitFor { a.findViewById<TextView>(R.id.tvFanGroupName).text.toString() == "老K说球粉丝团" })
        a.findViewById<View>(R.id.tvFollow).performClick()
        assertTrue(waitFor { "$me>9001" in follows() && a.findViewById<TextView>(R.id.tvFollow).text == "已关注" })
        a.findViewById<View>(R.id.layoutFanGroupEntry).performClick()
        // The fan-group entry must start the chat room with EXTRA_GROUP_ID 1. If the extra is
        // missing, the default 0 is returned and the check fails.
        val chat = nextStarted()!!
        assertEquals(KChatRoomActivity::class.java.name, chat.component?.className)
        assertEquals(1L, chat.getLongExtra(KChatRoomActivity.EXTRA_GROUP_ID, 0))
    }

    /** P03, P04: unfollowing an anchor (here on the anchor profile) turns the button back. */
    @Test fun unfollowAnchor() {
        val me = login("13800006106").id
        // Follows anchor 9002 through the API first (a param is given, so this is a POST). The
        // profile therefore opens already showing 已关注.
        api("/api/anchor/follow", "anchor_uid" to 9002)
        val a = start(KAnchorProfileActivity::class.java, Intent(app, KAnchorProfileActivity::class.java).putExtra(KAnchorProfileActivity.EXTRA_UID, 9002L)).get()
        assertTrue(waitFor { a.findViewById<TextView>(R.id.tvFollow).text == "已关注" })
        a.findViewById<View>(R.id.tvFollow).performClick()
        // Unfollowing must both remove "$me>9002" and turn the button text back to "+ 关注".
        assertTrue(waitFor { "$me>9002" !in follows() && a.findViewById<TextView>(R.id.tvFollow).text == "+ 关注" })
    }

    /** P05: a fan is followed back from the fans tab, then unfollowed from the all-followings tab. */
    @Test fun followBackAndUnfollow() {
        // The fan signs in first only to create its record (id, nickname). The second login makes
        // 13800006105 the cached user.
        val fan = login("13800006104")
        val me = login("13800006105").id
        // The fan's token comes straight from the server. The fan can then follow "me" without
        // touching the app's cached sign-in.
        val fanToken = server.login("13800006104")
        OkHttpClient().newCall(Request.Builder().url(server.baseUrl() + "/api/follow/add").header("token", fanToken)
            .post(FormBody.Builder().add("touid", "$me").build()).build()).execute().close()
        // Opens on the fans tab through the static helper. That intent is then replayed with
        // start().
        KMyFollowActivity.start(from, KMyFollowActivity.PAGE_FANS)
        val a = start(KMyFollowActivity::class.java, nextStarted()).get()
        val list = a.findViewById<RecyclerView>(R.id.rvFollowList)
        // Rows appear only after the list loads and the clock moves, hence until(). A row is found
        // by the fan's nickname among its visible texts.
        assertTrue(until { row(list, fan.nickname!!) != null })
        row(list, fan.nickname!!)!!.findViewById<View>(R.id.tvFollow).performClick()
        // Following back shows up as the reverse entry, "$me>fanId".
        assertTrue(waitFor { "$me>${fan.id}" in follows() })
        // The all-followings tab uses the same rvFollowList, so list and row() still apply.
        a.findViewById<View>(R.id.tabAllFollow).performClick()
        assertTrue(until { row(list, fan.nickname!!) != null })
        row(list, fan.nickname!!)!!.findViewById<View>(R.id.tvFollow).performClick()
        // After the unfollow, both the follow entry and the fan's row must be gone.
        assertTrue(waitFor { "$me>${fan.id}" !in follows() && row(list, fan.nickname!!) == null })
    }
}
