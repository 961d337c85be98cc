/*
 * Walks the app's launch as a user does: it starts the launcher, taps privacy consent, runs the
 * looper until an activity start is recorded, and starts that intent as the main screen, printing
 * the visible texts of each. The companion repeats the same path without checks for other tests
 * that need the main screen.
 */
package com.cynoza.qkyz.start

import android.app.Activity
import android.view.View
import com.cynoza.qkyz.testing.AppTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assume.assumeTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** The start command: launcher → privacy consent → splash → main screen, printing what each screen shows. */
class ProgramStart : AppTest() {
    @Test
    fun start() {
        // The test is skipped, not failed, unless both activity classes load.
        assumeTrue("the start chain is in the build", runCatching { Class.forName(LAUNCHER); Class.forName(MAIN) }.isSuccess)
        val launcher = startNamed(LAUNCHER).get()
        println("== launcher: " + visibleTexts(launcher.window.decorView))
        val agree = launcher.findViewById<View>(id("tvPrivacyAgree"))
        assertTrue("privacy consent shown", agree.isShown)
        agree.performClick()
        // pump moves the looper clock 50 ms a step for up to 8 s of real time.
        pump(8_000) { shadowOf(app).peekNextStartedActivity() != null } // the splash's 3 s start once the config has come
        val next = nextStarted()
        assertEquals(MAIN, next?.component?.className)
        val main = startNamed(MAIN, next).get()
        // A condition that is always false just runs the looper for 3 s of real time so the main
        // screen can load before its texts are printed.
        waitFor(3_000) { false }
        println("== main: " + visibleTexts(main.window.decorView))
    }

    fun id(name: String) = app.resources.getIdentifier(name, "id", app.packageName)

    companion object {
        const val LAUNCHER = "com.cynoza.qkyz.entry.KanQiuHuiActivity"
        const val MAIN = "com.cynoza.qkyz.screen.KMainActivity"

        fun mainScreen(t: AppTest): Activity {
            val launcher = t.startNamed(LAUNCHER).get()
            // The safe call lets this pass when the launcher shows no consent button.
            launcher.findViewById<View>(t.app.resources.getIdentifier("tvPrivacyAgree", "id", t.app.packageName))?.performClick()
            t.pump(8_000) { shadowOf(t.app).peekNextStartedActivity() != null }
            // nextStarted takes the recorded intent off the queue, so a later call sees only newer
            // starts.
            return t.startNamed(MAIN, t.nextStarted()).get()
        }
    }
}
