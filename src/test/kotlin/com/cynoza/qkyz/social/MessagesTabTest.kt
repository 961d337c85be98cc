/*
 * Tests the messages tab and the notice screens. In each test, a peer sends a private message or
 * follows the signed-in user, or the welcome notice is synced. The test then polls the opened
 * screen's texts until the expected line shows.
 */
package com.cynoza.qkyz.social

import com.cynoza.qkyz.R
import com.dorvetor.qyty.data.MessageFeatureStore
import com.dorvetor.tybase.cache.UserCache
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertTrue
import org.junit.Test

/** M01, M02: the messages tab and the notice categories. */
class MessagesTabTest : SocialTest() {
    @Test
    fun privateMessageFromAnotherUserIsListed() {
        need("KMessagePageFragment")
        val b = peer("13800000302")
        val a = signIn("13800000301")
        post("/api/social/private/send", b.token, "toUid" to a.id, "content" to "周末一起看球")
        MessageFeatureStore.updateTabEnabled(true) // the server's config has the tab on (message_tab_enabled)
        val main = startNamed("com.cynoza.qkyz.screen.KMainActivity").get()
        // Selecting i_message switches the main screen to the messages tab. The private message
        // must then appear among its texts.
        main.findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = R.id.i_message
        assertTrue(until { "周末一起看球" in texts(main) })
    }

    @Test
    fun fansNoticeIsListed() {
        val b = peer("13800000305")
        val a = signIn("13800000304")
        // b follows a, so a's fans notices must get a line containing 关注了你.
        post("/api/follow/add", b.token, "touid" to a.id)
        val notices = open("KSystemNoticeActivity", "notice_type" to "fans")
        assertTrue(until { texts(notices).any { "关注了你" in it } })
    }

    @Test
    fun systemNoticesShow() {
        signIn("13800000303")
        // Syncs the welcome notice for the cached user. The system notices must then show a line
        // starting with 欢迎来到.
        post("/api/message/welcome/sync", UserCache.instance.token)
        val notices = open("KSystemNoticeActivity", "notice_type" to "system")
        assertTrue(until { texts(notices).any { it.startsWith("欢迎来到") } })
    }
}
