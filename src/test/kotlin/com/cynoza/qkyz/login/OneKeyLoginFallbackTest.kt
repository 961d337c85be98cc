/*
 * Checks that one-key login falls back when no carrier network is present, using the plain
 * Application class and a bare activity. The token callback throws if ever called. preload's
 * readiness callback is collected into ready and must deliver exactly one false; then the static
 * check and a manual start both return false, and the manager is not left busy.
 */
package com.cynoza.qkyz.login

import android.app.Activity
import android.app.Application
import com.cynoza.qkyz.screen.login.KAliyunOneKeyLoginManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** A03: with no carrier network the one-key preload is not ready and the auth page does not open, so the form stays. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class OneKeyLoginFallbackTest {
    @Test
    fun withoutCarrierNetworkPreloadFailsAndStartIsRefused() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val ready = mutableListOf<Boolean>()
        val manager = KAliyunOneKeyLoginManager(activity, { error("no token expected") }, {}, {})
        manager.preload(true) { ready += it }
        // Runs posted main-thread work so the preload result arrives before the assertion.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertEquals(listOf(false), ready)
        assertFalse(KAliyunOneKeyLoginManager.canUseOneKeyNow(activity))
        assertFalse(manager.start(manual = true))
        assertFalse(manager.isBusy())
    }
}
