/*
 * Drives the live room through whole visits under Robolectric. open builds the playback service by
 * hand and registers it as the answer to the room's service binding. It then starts
 * KLiveDetailActivity with the extras the room reads and waits until the title shows and a
 * per-test readiness check holds. Tests act on the room, its dialogs or the services it starts,
 * and check the results on screen and in the local server's snapshot. The room controller and the
 * service are kept in fields so that close can tear down both, whichever test ran.
 */
package com.cynoza.qkyz.live

import android.app.Notification
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.media3.session.MediaSessionService
import androidx.media3.ui.PlayerView
import com.cynoza.qkyz.R
import com.cynoza.qkyz.presentation.KAppConfigRepository
import com.cynoza.qkyz.screen.live.KLiveDetailActivity
import com.cynoza.qkyz.screen.live.KLiveEndReviewDialog
import com.cynoza.qkyz.screen.login.KLoginActivity
import com.cynoza.qkyz.service.KLiveFloatingWindowService
import com.cynoza.qkyz.service.KLivePlaybackService
import com.cynoza.qkyz.testing.AppTest
import com.dorvetor.qyty.api.HostManager
import com.dorvetor.qyty.data.LiveWatchOutbox
import com.dorvetor.tybase.cache.UserCache
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowSettings
import org.robolectric.shadows.ShadowWindowManagerImpl
import java.time.Duration

/** L11, L12, L13, L15, L16: the live room from entering to leaving, opened with the intent KLiveDetailActivity.start builds. */
class LiveRoomSessionTest : AppTest() {
    private val title = "英超焦点战：红磨坊 vs 蓝湾城"
    private lateinit var service: MediaSessionService
    private var room: ActivityController<KLiveDetailActivity>? = null
    /**
     * The player of the service's first media session, the one the room plays through; it can only
     * be read after open has set the service.
     */
    private val player get() = service.sessions.first().player

    /**
     * Pauses, stops and destroys the room in lifecycle order. The service is ended only if open
     * got far enough to create it. The final pump lets pending teardown work run before the next
     * test.
     */
    @After fun close() {
        room?.pause()?.stop()?.destroy()
        if (::service.isInitialized) service.onDestroy()
        pump(300)
    }

    private fun open(id: Int = 1001, name: String = title, ready: (KLiveDetailActivity) -> Boolean = { player.currentMediaItem != null }): KLiveDetailActivity {
        // The app config is requested and awaited before the room starts, so the room reads a
        // loaded config.
        runBlocking { KAppConfigRepository.request(true) }
        val svc = KLivePlaybackService::class.java
        service = Robolectric.buildService(svc).create().get()
        // Registers the service's binder for the media session interface against its component, so
        // a bindService call from the room is answered with this instance.
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, svc), service.onBind(Intent(MediaSessionService.SERVICE_INTERFACE).setClass(app, svc)))
        val intent = Intent(app, KLiveDetailActivity::class.java).putExtra("extra_live_id", id).putExtra("extra_title", name)
        val c = Robolectric.buildActivity(KLiveDetailActivity::class.java, intent).create().start().resume().visible().also { room = it }
        // The default readiness check waits for the player to hold a media item; callers pass
        // other checks, such as an end dialog showing or the player playing.
        assertTrue(pump(6000) { c.get().findViewById<TextView>(R.id.tvLiveTitle).text.toString() == name && ready(c.get()) })
        return c.get()
    }

    /**
     * Reads one table of the server snapshot as a collection of the caller's element type; the
     * cast is unchecked.
     */
    private fun <T> rows(key: String) = @Suppress("UNCHECKED_CAST") (server.snapshot()[key] as Collection<T>)

    /** L11: a live that has ended offers the review; the rating reaches the server, the anchor's next live is reserved, then back to the list. */
    @Test
    fun endedLiveReviewRatesAndReservesNextLive() {
        val me = login()
        val a = open(1009, "NBA：钢城铁人 vs 湖畔飞鹰") { ShadowDialog.getLatestDialog() is KLiveEndReviewDialog }
        val d = ShadowDialog.getLatestDialog()
        val v = { id: Int -> d.findViewById<TextView>(id) }
        v(R.id.tvSummaryGoReview).performClick()
        // Star children are zero-based, so child 4 is the fifth anchor star and child 3 the fourth
        // watch star. The server must store these as anchor_score 5 and watch_score 4.
        d.findViewById<ViewGroup>(R.id.layoutAnchorStars).getChildAt(4).performClick()
        d.findViewById<ViewGroup>(R.id.layoutWatchStars).getChildAt(3).performClick()
        v(R.id.tvSubmit).performClick()
        val feedback = { rows<Map<String, Any?>>("reports").firstOrNull { it["kind"] == "live_feedback" }?.get("params") as Map<*, *>? }
        assertTrue(pump(4000) { feedback() != null && v(R.id.tvSuccessActionText).text.toString() == "感谢你的评价" && v(R.id.tvNextLiveTitle).isShown })
        assertEquals(listOf("1009", "5", "4"), listOf("live_id", "anchor_score", "watch_score").map { feedback()!![it].toString() })
        v(R.id.tvReserveNextLive).performClick()
        // Reservations are stored as "user id:sport:match id" strings, and the button text must
        // change once the reservation is taken.
        assertTrue(pump(4000) { "${me.id}:basketball:5028" in rows<String>("reservations") && v(R.id.tvReserveNextLive).text.toString() == "已预约" })
        v(R.id.tvReturnLive).performClick()
        assertTrue(a.isFinishing)
    }

    /** L12: a guest is asked to log in after two minutes of watching; the prompt leads to the login screen. */
    @Test
    fun guestIsAskedToLogInAfterTwoMinutes() {
        // Clearing the token and the user makes the room open for a guest.
        UserCache.instance.token = ""
        UserCache.instance.user = null
        open()
        val prompt = { ShadowDialog.getShownDialogs().lastOrNull { it.isShowing && it.findViewById<View>(R.id.layoutGuestHdContent) != null } }
        assertTrue(prompt() == null)
        // After 100 seconds of main-looper time the prompt must still be absent, so it does not
        // come early; only the later pump may show it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(100))
        assertTrue(prompt() == null)
        assertTrue(pump(5000, 500) { prompt() != null })
        // the prompt's poster is its login button
        prompt()!!.findViewById<View>(R.id.ivGuestHdPoster).performClick()
        // Every started intent is drained, since the login screen need not be the first or the
        // last one started.
        val started = generateSequence { nextStarted() }.map { it.component?.className }.toList()
        assertTrue(started.toString(), KLoginActivity::class.java.name in started)
    }

    /** L15: the float button hands the stream to the overlay window; a tap on the window returns to the room. */
    @Test
    fun floatingWindowPlaysStreamAndTapReturnsToRoom() {
        login()
        val a = open()
        // Overlay permission is granted in the shadowed settings before the tap.
        ShadowSettings.setCanDrawOverlays(true)
        a.findViewById<View>(R.id.ivFloatWindow).performClick()
        // Started services are drained up to the floating window service's intent, which is then
        // used to build that service.
        val intent = generateSequence { shadowOf(app).nextStartedService }.first { it.component?.className == KLiveFloatingWindowService::class.java.name }
        assertTrue(pump(1000) { a.isFinishing })
        val float = Robolectric.buildService(KLiveFloatingWindowService::class.java, intent).create().startCommand(0, 1).get()
        // The last view added to the service's window manager is the overlay window, whose first
        // child is the PlayerView.
        val window = Shadow.extract<ShadowWindowManagerImpl>(float.getSystemService(Context.WINDOW_SERVICE)).views.last() as ViewGroup
        val video = { (window.getChildAt(0) as PlayerView).player?.currentMediaItem?.localConfiguration?.uri.toString() }
        assertTrue(video(), pump(3000) { video().endsWith("/media/live/1001.m3u8") })
        window.performClick()
        // The last intent started after the tap must reopen the room for live 1001.
        val back = generateSequence { nextStarted() }.last()
        assertEquals(KLiveDetailActivity::class.java.name to 1001, back.component?.className to back.getIntExtra("extra_live_id", 0))
        float.onDestroy()
    }

    /** L13: watch time counted while the stream plays is reported; a report the server can't take waits in the outbox and is sent on retry. */
    @Test
    fun watchReportWaitsInOutboxUntilServerIsReachable() {
        val me = login()
        open { player.isPlaying }
        // Pointing the hosts at another address and re-running init keeps the watch report from
        // reaching the local server.
        System.setProperty(HostManager.OVERRIDE_PROPERTY, "http://127.0.0.1:9")
        HostManager.init()
        // A fresh outbox is read on every check, and only entries for live 1001 with some watched
        // time count.
        val pending = { LiveWatchOutbox().entries().firstOrNull { it.liveId == 1001 && it.watchedMs > 0 } }
        assertTrue(pump(5000, 200) { pending() != null })
        val sid = pending()!!.sessionId
        val sent = { rows<Map<String, Any?>>("watch_reports").firstOrNull { it["session_id"] == sid } }
        assertTrue(sent() == null)
        // Restoring the local server's address lets the retry deliver the waiting report, which is
        // matched by its session id.
        System.setProperty(HostManager.OVERRIDE_PROPERTY, server.baseUrl())
        HostManager.init()
        assertTrue(pump(12000, 200) { sent() != null })
        // The uid goes through a double before the comparison, since the snapshot may hold a JSON
        // number as a floating value.
        assertEquals(me.id, sent()!!["uid"].toString().toDouble().toInt())
        assertTrue(sent()!!["watched_ms"].toString().toDouble() > 0)
    }

    /** L16: the room plays through the media session service; when the user leaves the room, playback goes on under the media notification. */
    @Test
    fun playbackGoesOnInBackgroundUnderMediaNotification() {
        login()
        open { player.isPlaying }
        // The room is paused and stopped but not destroyed; close destroys it later.
        room!!.pause().stop()
        val shown = { shadowOf(service).lastForegroundNotification?.extras?.getCharSequence(Notification.EXTRA_TITLE)?.toString() }
        assertTrue(pump(3000) { shown() == title })
        // Playback must still be running, and no end review dialog may have opened.
        assertTrue(player.isPlaying && ShadowDialog.getLatestDialog() !is KLiveEndReviewDialog)
    }
}
