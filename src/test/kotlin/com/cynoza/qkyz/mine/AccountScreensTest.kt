/*
 * Tests the Mine tab of KMainActivity and the settings screen with users signed in through the
 * test server. Tests that need a particular screen class pass its name to assumeBuilt first.
 * Checks compare what the screens show or do with the server snapshot, the UserCache token and a
 * direct HTTP call, and they poll with waitFor because loads and logout run asynchronously. Logout
 * is confirmed through an AlertDialog on the settings screen but through a tvConfirm view in the
 * window on the Mine tab.
 */
package com.cynoza.qkyz.mine

import android.view.View
import android.widget.TextView
import com.cynoza.qkyz.R
import com.cynoza.qkyz.screen.KMainActivity
import com.cynoza.qkyz.screen.mine.KSignInCenterActivity
import com.cynoza.qkyz.testing.AppTest
import com.dorvetor.tybase.cache.UserCache
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.kongzue.dialogx.DialogX
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test

/** The Mine tab and the account screens reached from it. */
class AccountScreensTest : AppTest() {
    /**
     * DialogX is initialised with the application before each test.
     */
    @Before fun dialogs() = DialogX.init(app)

    /** P01: the Mine tab shows the signed-in user's card. */
    @Test fun mineTabShowsProfileCard() {
        assumeBuilt("com.cynoza.qkyz.screen.mine.KMinePageFragment")
        login("13800006010")
        val a = start(KMainActivity::class.java).get()
        // Selecting the item switches the main screen to the Mine tab.
        a.findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = R.id.i_mine
        // The expected nickname is read from the server's user record for the same phone on each
        // poll.
        @Suppress("UNCHECKED_CAST")
        val name = { (server.snapshot()["users"] as List<Map<String, Any?>>).first { it["phone"] == "13800006010" }["nickname"] }
        assertTrue(waitFor { a.findViewById<TextView>(R.id.tvName)?.text?.toString() == name() })
    }

    /** P12: logging out from the settings asks first, then ends the session on the server and locally. */
    @Test fun settingsLogout() {
        login("13800006011")
        // Kept so the server can be queried with the old token after logout clears it locally.
        val token = UserCache.getInstance().token
        assumeBuilt(SETTINGS)
        val a = startNamed(SETTINGS).get()
        // Logout first shows an AlertDialog; its positive button confirms.
        a.findViewById<View>(R.id.tvLogout).performClick()
        (org.robolectric.shadows.ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        assertTrue(waitFor { a.isFinishing && UserCache.getInstance().token.isNullOrBlank() })
        // Queries the user endpoint with the old token; the body must have no "id" field, meaning
        // the server no longer returns a user for it.
        val code = okhttp3.OkHttpClient().newCall(okhttp3.Request.Builder().url(server.baseUrl() + "/api/user")
            .header("token", token.orEmpty()).build()).execute().use { it.body!!.string() }
        assertTrue(code, !code.contains("\"id\""))
    }

    /** P01: on the Mine tab, signed in, the rows lead to the sign-in centre, the message center and log out. */
    @Test fun mineTabRowsLead() {
        assumeBuilt("com.cynoza.qkyz.screen.mine.KMinePageFragment")
        login("13800006012")
        val a = start(KMainActivity::class.java).get()
        val nav = a.findViewById<BottomNavigationView>(R.id.bottom_navigation)
        nav.selectedItemId = R.id.i_mine
        idle()
        a.findViewById<View>(R.id.itemSignInCenter).performClick()
        assertEquals(KSignInCenterActivity::class.java.name, nextStarted()?.component?.className)
        a.findViewById<View>(R.id.itemMessageCenter).performClick()
        // This row switches the bottom navigation to the message tab instead of starting an
        // activity.
        assertTrue(waitFor { nav.selectedItemId == R.id.i_message })
        nav.selectedItemId = R.id.i_mine
        idle()
        a.findViewById<View>(R.id.tvLogout).performClick()
        // Here the confirm view is looked up in the window's decor view, not in an AlertDialog.
        assertTrue(waitFor { a.window.decorView.findViewById<View>(R.id.tvConfirm)?.isShown == true })
        a.window.decorView.findViewById<View>(R.id.tvConfirm).performClick()
        // After logout the token is empty and the logout row is no longer shown.
        assertTrue(waitFor { UserCache.getInstance().token.isNullOrBlank() && a.findViewById<View>(R.id.tvLogout)?.isShown == false })
    }
}
