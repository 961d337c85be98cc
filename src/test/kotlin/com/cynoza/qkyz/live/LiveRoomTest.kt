/*
 * Tests the live room screen and its playback service, both loaded by class name so the test is
 * skipped through assumeTrue when either class cannot be loaded. openRoom loads the startup
 * config, creates the service and registers its binder with the shadow application, so a bind from
 * the room reaches this same instance. It then builds the room activity with the live id and title
 * extras. followAnchorAndWatchStream taps follow, polls the server snapshot, and reads the
 * service's private media session by reflection to check the stream URI. close tears down whatever
 * was opened after each test.
 */
package com.cynoza.qkyz.live

import android.app.Activity
import android.app.Service
import android.content.ComponentName
import android.content.Intent
import android.widget.TextView
import androidx.media3.session.MediaSessionService
import com.cynoza.qkyz.R
import com.cynoza.qkyz.presentation.KAppConfigRepository
import com.cynoza.qkyz.testing.AppTest
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Assume.assumeTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** L04, L09: the live room, opened with the intent KLiveDetailActivity.start builds (named: it waits on other areas' screens). */
class LiveRoomTest : AppTest() {
    private val title = "英超焦点战：红磨坊 vs 蓝湾城"
    private lateinit var service: MediaSessionService
    /**
     * Stays null until openRoom builds the activity, so close can run after a skipped test.
     */
    private var room: ActivityController<Activity>? = null

    @After fun close() {
        // The safe calls make this a no-op when no room was opened; pause, stop, destroy follows
        // the activity lifecycle order.
        room?.pause()?.stop()?.destroy()
        // The service is assigned only after assumeTrue passes, so it may never be initialised.
        if (::service.isInitialized) service.onDestroy()
        pump(300)
    }

    /**
     * Returns null instead of throwing when a class cannot be loaded, which feeds the assumeTrue
     * below.
     */
    private fun cls(name: String) = runCatching { Class.forName(name) }.getOrNull()

    private fun openRoom(): ActivityController<Activity> {
        val room = cls("com.cynoza.qkyz.screen.live.KLiveDetailActivity")
        val svc = cls("com.cynoza.qkyz.service.KLivePlaybackService")
        assumeTrue(room != null && svc != null)
        // the app's startup config turns live features on
        runBlocking { KAppConfigRepository.request(true) }
        // svc is only a Class<*>, hence the unchecked cast; the created service is cast to
        // MediaSessionService so onBind and onDestroy can be called on it.
        @Suppress("UNCHECKED_CAST")
        service = Robolectric.buildService(svc as Class<Service>).create().get() as MediaSessionService
        // The SERVICE_INTERFACE action makes onBind return the session binder that is registered
        // for the component on the next line.
        val bind = Intent(MediaSessionService.SERVICE_INTERFACE).setClass(app, svc)
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, svc), service.onBind(bind))
        val intent = Intent(app, room).putExtra("extra_live_id", 1001).putExtra("extra_title", title)
        @Suppress("UNCHECKED_CAST")
        val c = Robolectric.buildActivity(room as Class<Activity>, intent).create().start().resume().visible().also { this.room = it }
        // The wait result is not asserted here; the test asserts the title itself right after.
        pump(4000) { c.get().findViewById<TextView>(R.id.tvLiveTitle).text.toString() == title }
        return c
    }

    /** L09 and L04 in one visit (a second room opening in the same run does not load yet). */
    @Test
    fun followAnchorAndWatchStream() {
        val me = login()
        val c = openRoom()
        assertEquals(title, c.get().findViewById<TextView>(R.id.tvLiveTitle).text.toString())
        c.get().findViewById<TextView>(R.id.tvFollow).performClick()
        @Suppress("UNCHECKED_CAST")
        val follows = { server.snapshot()["follows"] as Collection<String> }
        assertTrue(pump(3000) { "${me.id}>9001" in follows() })

        // getDeclaredField looks only at the service's runtime class, and the field is made
        // accessible before it is read; as a lambda it is re-read on each poll, since the session
        // may appear later.
        val session = { service.javaClass.getDeclaredField("mediaSession").apply { isAccessible = true }.get(service) as androidx.media3.session.MediaSession? }
        // orEmpty turns a missing session, player or item into "", so the check below is false
        // instead of throwing.
        val uri = { session()?.player?.currentMediaItem?.localConfiguration?.uri?.toString().orEmpty() }
        pump(3000) { uri().endsWith("/media/live/1001.m3u8") }
        // The URI is the assertion message, so a failure shows the actual value.
        assertTrue(uri(), uri().endsWith("/media/live/1001.m3u8"))
    }
}
