/*
 * Runs the DLNA cast client against a local renderer. The SSDP address property steers discovery
 * to that renderer, and play and stop are then checked through the renderer's own URI and
 * transport state.
 */
package com.cynoza.qkyz.live

import android.app.Application
import com.cynoza.qkyz.screen.live.KLiveCastMedia
import com.cynoza.qkyz.screen.live.KLiveDlnaClient
import com.cynoza.qkyz.server.DlnaRenderer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** L17: the cast client finds the TV, sends it the stream and stops it. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LiveCastDlnaTest {
    private val tv = DlnaRenderer.start("客厅电视")

    /**
     * The property is cleared so that later tests do not inherit the renderer's address.
     */
    @After fun tearDown() { tv.stop(); System.clearProperty("qkyz.dlna.ssdp") }

    @Test
    fun discoverPlayAndStopOnTheTv() {
        System.setProperty("qkyz.dlna.ssdp", tv.ssdpAddress())
        val client = KLiveDlnaClient(RuntimeEnvironment.getApplication())
        val device = client.discover(1500).single()
        assertEquals("客厅电视", device.name)
        // The URL carries two query parameters, and the TV must receive it unchanged.
        val url = "http://127.0.0.1/live/1.m3u8?a=1&b=2"
        assertTrue(client.play(device, KLiveCastMedia(url, "直播间")))
        assertEquals(url, tv.currentUri())
        assertEquals("PLAYING", tv.transportState())
        assertTrue(client.stop(device))
        assertEquals("STOPPED", tv.transportState())
    }
}
