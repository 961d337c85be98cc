/*
 * Tests the Live tab of the main screen, opened through ProgramStart.mainScreen, against the test
 * server. shown walks the view tree recursively for visible views with an id, one takes the first
 * of them, texts gathers visible texts, and showBanner moves the banner pager until a given title
 * is current. Tests seed state with direct HTTP calls carrying the signed-in token, drive the UI
 * with clicks, fake drags and pager moves, and check the server snapshot, started intents,
 * scheduled alarms and visible texts. Most checks poll with pump, since content loads
 * asynchronously. main is set by open, and multiWatchStripOpensRoom later points it at the opened
 * match screen.
 */
package com.cynoza.qkyz.live

import android.app.Activity
import android.app.AlarmManager
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.cynoza.qkyz.R
import com.cynoza.qkyz.start.ProgramStart
import com.cynoza.qkyz.testing.AppTest
import com.drake.brv.BindingAdapter
import com.dorvetor.qyty.data.LiveReservationItem
import com.dorvetor.tybase.cache.UserCache
import com.google.android.material.bottomnavigation.BottomNavigationView
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** L01–L03, L18: the Live tab of the main screen, reached from the launcher, and the multi-watch bar. */
class LiveTabTest : AppTest() {
    /**
     * Every helper reads this, so open (or an explicit assignment) must run before any of them.
     */
    private lateinit var main: Activity
    private fun texts() = visibleTexts(main.window.decorView)
    private fun open(): Activity = ProgramStart.mainScreen(this).also { main = it }

    /** The shown views with [id] under [root]. */
    private fun shown(root: View, id: Int): List<View> =
        (if (root.id == id && root.isShown) listOf(root) else emptyList()) +
            ((root as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { shown(g.getChildAt(it), id) } }.orEmpty())

    /**
     * Null when no shown view has the id, which is why callers use safe casts.
     */
    private fun one(id: Int) = shown(main.window.decorView, id).firstOrNull()

    /** Swipes the top banner carousel until the banner titled [title] is the current page. */
    private fun showBanner(title: String): View {
        // Lambdas re-look-up the pager and page on each call, because the views may not exist yet
        // or may be rebound after a page change.
        val pager = { one(R.id.vpTopBanner) as ViewPager2? }
        // ViewPager2's first child is its internal RecyclerView; the holder for currentItem is
        // null until that page is laid out.
        val page = { pager()?.let { (it.getChildAt(0) as RecyclerView).findViewHolderForAdapterPosition(it.currentItem)?.itemView } }
        // At most 8 tries, each waiting up to 3000 ms; after a miss the pager moves one page
        // forward, or nothing changes if the pager is not shown yet.
        repeat(8) {
            // This return leaves showBanner itself, not just the repeat lambda, because repeat is
            // inline.
            if (pump(3000) { page()?.findViewById<TextView>(R.id.tvBannerTitle)?.text == title }) return page()!!
            pager()?.let { it.currentItem += 1 }
        }
        // Fails with the visible texts, so the message shows what was on screen.
        error("no banner $title: ${texts()}")
    }

    /** L01: all rooms, then the basketball category by its tab, then a swipe to the followed anchors' rooms. */
    @Test fun browseByCategory() {
        login("13800000071")
        // Follows room 9006 through the server API with the signed-in token before the screen
        // opens; the response body is ignored and closed.
        OkHttpClient().newCall(Request.Builder().url(server.baseUrl() + "/api/live/follow").header("token", UserCache.instance.token)
            .post(FormBody.Builder().add("live_id", "9006").add("follow", "1").build()).build()).execute().close()
        open()
        val foot = "英超焦点战：红磨坊 vs 蓝湾城"; val nba = "NBA：枫林之狼 vs 雪峰巨人"; val talk = "周末球事闲聊"
        // Each assertion's message is the current visible text list, so a timeout shows the
        // screen's state.
        assertTrue(texts().toString(), pump(8000) { texts().containsAll(listOf(foot, nba)) })
        main.findViewById<View>(R.id.tvReserveBasketball).performClick()
        val pager = main.findViewById<ViewPager2>(R.id.vpAnchorLiveCategories)
        // The basketball tab must show only the basketball room, with neither the football nor the
        // talk room.
        assertTrue(texts().toString(), pump(8000) { texts().let { nba in it && foot !in it && talk !in it } })
        // Ten steps of -width/10 drag the pager a full width to the next page; idling 16 ms after
        // each step lets frames run between steps.
        pager.beginFakeDrag()
        repeat(10) { pager.fakeDragBy(-pager.width / 10f); shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16)) }
        pager.endFakeDrag()
        // The next page holds the followed anchor's room only, which the login followed above.
        assertTrue(texts().toString(), pump(8000) { texts().let { talk in it && nba !in it && foot !in it } })
    }

    /** L01: the Followed tab, tapped from all rooms, loads the followed anchor's live room. */
    @Test fun followedTabByTap() {
        login("13800000074")
        OkHttpClient().newCall(Request.Builder().url(server.baseUrl() + "/api/live/follow").header("token", UserCache.instance.token)
            .post(FormBody.Builder().add("live_id", "9006").add("follow", "1").build()).build()).execute().close()
        open()
        val foot = "英超焦点战：红磨坊 vs 蓝湾城"; val talk = "周末球事闲聊"
        assertTrue(texts().toString(), pump(8000) { foot in texts() })
        main.findViewById<View>(R.id.tvReserveFollow).performClick()
        assertTrue(texts().toString(), pump(8000) { texts().let { talk in it && foot !in it } })
    }

    /** L02: a match banner opens the match, a room's banner the live room, operator banners feedback and the app poster share. */
    @Test fun bannerOpensMatchRoomFeedbackShare() {
        login("13800000072")
        // Set before open and cleared at the end of the test.
        System.setProperty("qkyz.debug.actions", "true")
        open()
        showBanner("NBA：枫林之狼 vs 雪峰巨人").performClick()
        // Each banner is checked by the class of the activity intent it starts.
        assertEquals("com.cynoza.qkyz.screen.event.KBasketballDetailActivity", nextStarted()?.component?.className)
        showBanner("周末球事闲聊").performClick()
        val room = nextStarted()
        assertEquals("com.cynoza.qkyz.screen.live.KLiveDetailActivity", room?.component?.className)
        // The room banner must carry live id 1006 in the same extra the room screen reads.
        assertEquals(1006, room?.getIntExtra("extra_live_id", 0))
        showBanner("意见反馈").performClick()
        assertEquals("com.cynoza.qkyz.screen.mine.KFeedbackActivity", nextStarted()?.component?.className)
        showBanner("邀请好友一起看球").performClick()
        // peek waits without taking the intent until a chooser shows up; nextStarted then takes
        // it.
        assertTrue(pump(8000) { shadowOf(app).peekNextStartedActivity()?.action == Intent.ACTION_CHOOSER })
        // The chooser wraps the real share intent in EXTRA_INTENT; its PNG type and stream
        // authority show the poster is shared as a file-provider image.
        val share = nextStarted()!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("image/png", share.type)
        assertEquals("com.cynoza.qkyz.fileprovider", share.getParcelableExtra<android.net.Uri>(Intent.EXTRA_STREAM)?.authority)
        System.clearProperty("qkyz.debug.actions")
    }

    /** L03: reserve a coming match on the reservation strip (stored, reminder set), cancel and reserve it again; it is listed in my reservations. */
    @Test fun reserveFromStripAndOpenMine() {
        val me = login("13800000073")
        open()
        val strip = { one(R.id.rvReservation) as RecyclerView? }
        // Waits until the strip's BindingAdapter has models, since the strip is filled from a
        // network load.
        assertTrue(texts().toString(), pump(8000) { (strip()?.adapter as? BindingAdapter)?.models?.isNotEmpty() == true })
        val models = (strip()!!.adapter as BindingAdapter).models!!
        val index = models.indexOfFirst { (it as LiveReservationItem).homeTeamName == "北港联" }
        // Scrolling to the model's index makes its card get bound, so the card can be found among
        // shown views.
        strip()!!.scrollToPosition(index)
        // The card is the parent of the shown home-team text with that name; the lambda re-finds
        // it after rebinding.
        val card = { shown(main.window.decorView, R.id.tvReservationHomeTeam).firstOrNull { (it as TextView).text == "北港联" }?.parent as View? }
        assertTrue(pump(4000) { card() != null })
        val action = { card()!!.findViewById<TextView>(R.id.tvReservationAction) }
        assertEquals("预约", action().text.toString())
        @Suppress("UNCHECKED_CAST")
        val stored = { "${me.id}:football:5007" in server.snapshot()["reservations"] as Collection<String> }
        action().performClick()
        // Both the stored reservation and the button text must flip before the next step.
        assertTrue(pump(5000) { stored() && action().text.toString() == "已预约" })
        val alarms = shadowOf(app.getSystemService(AlarmManager::class.java)).scheduledAlarms
        // The reminder is recognised by the alarm's PendingIntent, whose saved intent has 5007 as
        // the last path segment of its data.
        assertTrue(alarms.any { shadowOf(it.operation).savedIntent.data?.lastPathSegment == "5007" })
        // The condition is never true, so this just lets 450 ms pass on the looper before the next
        // tap.
        pump(450) { false }
        action().performClick()
        // The second tap cancels: the entry leaves the snapshot and the label returns to its first
        // text.
        assertTrue(pump(5000) { !stored() && action().text.toString() == "预约" })
        pump(450) { false }
        action().performClick()
        assertTrue(pump(5000) { stored() })

        // Switching to the Mine tab exposes the reservations row on the same main screen.
        main.findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = R.id.i_mine
        idle()
        main.findViewById<View>(R.id.itemMyReservation).performClick()
        val mine = nextStarted()!!
        // Starts the screen named by the captured intent, with that intent, so it reads the same
        // extras.
        val screen = start(Class.forName(mine.component!!.className) as Class<Activity>, mine).get()
        assertTrue(visibleTexts(screen.window.decorView).toString(), pump(5000) { visibleTexts(screen.window.decorView).any { "北港联" in it } })
    }

    /** L18: from a match opened on the Live tab, save it in the multi-watch bar, see its score, and jump to its live room. */
    @Test fun multiWatchStripOpensRoom() {
        // No login here; the flow runs signed out.
        open()
        showBanner("NBA：枫林之狼 vs 雪峰巨人").performClick()
        val intent: Intent = nextStarted()!!
        @Suppress("UNCHECKED_CAST")
        main = Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()
        idle()
        one(R.id.tvMultiWatchManage)!!.performClick()
        idle()
        // A lambda, because the latest dialog may change while polling.
        val dialogRoot = { org.robolectric.shadows.ShadowDialog.getLatestDialog()?.window?.decorView }
        assertTrue(visibleTexts(dialogRoot()).toString() + texts(), pump(5000) { visibleTexts(dialogRoot()).any { "群狼" in it } })
        // Clicks the row containing the team text, not the text view itself.
        shown(dialogRoot()!!, R.id.tvChoiceTeams).first { "群狼" in (it as TextView).text }.let { (it.parent as View).performClick() }
        shown(dialogRoot()!!, R.id.tvSaveWatch).first().performClick()
        idle()
        assertEquals("群狼", (one(R.id.tvWatchHome) as TextView?)?.text?.toString())
        // Waits until the saved match's home score has any digit, i.e. a score has been loaded and
        // shown.
        assertTrue(texts().toString(), pump(8000) { one(R.id.tvWatchHomeScore)?.let { (it as TextView).text.any(Char::isDigit) } == true })
        (one(R.id.tvWatchHome)!!.parent as View).performClick()
        assertTrue(pump(5000) { shadowOf(app).peekNextStartedActivity()?.component?.className?.endsWith("KLiveDetailActivity") == true })
        // The multi-watch card must open live room 1003.
        assertEquals(1003, nextStarted()?.getIntExtra("extra_live_id", 0))
    }
}
