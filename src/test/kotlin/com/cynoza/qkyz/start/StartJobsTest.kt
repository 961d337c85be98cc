/*
 * Checks the start jobs from S02 to S10 by reaching the main screen through the launcher, consent
 * and splash, then watching what appears: the update prompt, the splash image, notification
 * channels, a deep-linked tab, the IM connection, a match reminder from a system message, the goal
 * popup, the redirect after a rejected session and the presence heartbeat. Stored session and
 * consent are cleared after each test. Tests that need a user log in before main(), so the start
 * chain finds a session.
 */
package com.cynoza.qkyz.start

import android.app.NotificationManager
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.widget.ImageView
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import com.cynoza.qkyz.R
import com.cynoza.qkyz.foundation.event.KFlowEvent
import com.cynoza.qkyz.realtime.KSessionPresenceManager
import com.cynoza.qkyz.screen.KMainActivity
import com.cynoza.qkyz.testing.AppTest
import com.dorvetor.qyty.data.GoalEvent
import com.dorvetor.qyty.data.MatchDisplaySettingStore
import com.dorvetor.tybase.cache.UserCache
import com.dorvetor.tybase.utils.MMKVUtil
import com.google.android.material.bottomnavigation.BottomNavigationView
import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Conversation
import io.rong.imlib.model.Message
import io.rong.message.TextMessage
import org.json.JSONObject
import org.robolectric.shadows.ShadowDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.robolectric.annotation.GraphicsMode

/** S02–S10: what the start chain does, reached from the launcher as a user does. */
class StartJobsTest : AppTest() {
    /**
     * Every call goes through the launcher, so consent and the splash run before the main screen
     * exists.
     */
    private fun main() = ProgramStart.mainScreen(this) as KMainActivity

    /** Stored settings outlive a test: leave the app signed out and before consent, as a fresh install is. */
    @After fun signOut() {
        UserCache.instance.token = ""
        UserCache.instance.user = null
        MMKVUtil.putString("privacy_agreed_version", "")
    }


    /** S08: an older install is shown the server's newer version and its message. */
    @Test fun updatePromptShows() {
        // This is set before main(), so the start chain reads a version code of 110 when it checks
        // for updates.
        org.robolectric.Shadows.shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).longVersionCode = 110
        val m = main()
        assertTrue(waitFor { visibleTexts(m.window.decorView).any { "修复已知问题" in it } })
    }

    /** S04: the splash shows the image that the server's config names (a 64 px image the server draws). */
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the image is decoded
    @Test fun splashShowsServedImage() {
        // The splash is read from the launcher's own view after the consent tap; no main screen is
        // started here.
        val launcher = startNamed(ProgramStart.LAUNCHER).get()
        launcher.findViewById<View>(R.id.tvPrivacyAgree).performClick()
        val splash = launcher.findViewById<ImageView>(R.id.ivDefaultSplash)
        assertTrue(waitFor { (splash.drawable as? BitmapDrawable)?.bitmap?.width == 64 })
    }

    @Test fun consentCreatesNotificationChannels() {
        main()
        // The channels exist only after consent, so main() runs first to pass it.
        val ids = app.getSystemService(NotificationManager::class.java).notificationChannels.map { it.id }
        assertTrue(ids.toString(), ids.containsAll(listOf("match_remind_channel_v1", "private_message_channel_heads_up_v3", "site_notice_channel_heads_up_v1")))
    }

    @Test fun declineClosesTheApp() {
        val launcher = startNamed(ProgramStart.LAUNCHER).get()
        launcher.findViewById<View>(R.id.tvPrivacyDisagree).performClick()
        assertTrue(launcher.isFinishing)
    }

    @Test fun deepLinkSelectsTab() {
        main()
        // A second main activity is started with the push scheme URI; only its bottom navigation
        // is checked.
        val m = start(KMainActivity::class.java, Intent(app, KMainActivity::class.java).setData(Uri.parse("tyzbpush://open?type=event"))).get()
        assertEquals(R.id.i_event, m.findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId)
    }

    @Test fun imTokenConnects() {
        // Logging in before main() gives the start chain a session to fetch an IM token with.
        val user = login("13800000061")
        main()
        assertTrue(waitFor { RongIMClient.getInstance().currentUserId == user.id.toString() })
        assertTrue(UserCache.instance.imToken.isNotBlank())
    }

    /** S05: a match-remind system message to the signed-in user shows the reminder, whose OK opens the match. */
    @Test fun matchRemindMessageShowsReminder() {
        val user = login("13800000064")
        main()
        // The user must be connected before the system message is sent, or it has no one to reach.
        assertTrue(waitFor { RongIMClient.getInstance().currentUserId == user.id.toString() })
        // A second in-process client, with a token of its own, stands in as the system sender.
        val system = RongIMClient().apply { connect("im_test:9998", object : RongIMClient.ConnectCallback() {
            override fun onSuccess(userId: String) = Unit
            override fun onError(e: RongIMClient.ConnectionErrorCode) = Unit
        }) }
        idle()
        // The extra carries the type, sport and match id that the reminder and its OK button act
        // on.
        val remind = TextMessage.obtain("红磨坊 vs 蓝湾城 即将开赛").apply { extra = JSONObject().put("type", "match_remind").put("sport", "football").put("matchId", 5004).toString() }
        system.sendMessage(Message.obtain(user.id.toString(), Conversation.ConversationType.SYSTEM, remind), object : RongIMClient.SendMessageCallback {
            override fun onSuccess(message: Message) = Unit
            override fun onError(message: Message, e: RongIMClient.ErrorCode) = Unit
        })
        assertTrue(waitFor { (ShadowDialog.getLatestDialog() as? AlertDialog)?.isShowing == true })
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(visibleTexts(dialog.window!!.decorView).contains("红磨坊 vs 蓝湾城 即将开赛"))
        // This drains every start recorded so far, so the check below sees only the start made by
        // OK.
        while (nextStarted() != null) Unit
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals("com.cynoza.qkyz.screen.event.KFootballDetailActivity", nextStarted()?.component?.className)
    }

    @Test fun goalPopupShows() {
        // Alerts are turned on for all matches, so this match qualifies without being followed.
        MatchDisplaySettingStore.goalAlertAllMatches = true
        val m = main()
        KFlowEvent.postNow(GoalEvent("5004", "红磨坊", "蓝湾城", 1, 0, true, "23'", "英超"))
        val popup = m.findViewById<ViewGroup>(R.id.goalNotificationContainer)
        // The popup must show both team names and the score built from home 1 and away 0.
        assertTrue(waitFor { visibleTexts(popup).containsAll(listOf("红磨坊", "蓝湾城", "1 - 0")) })
    }

    @Test fun rejectedSessionOpensLogin() {
        login("13800000062")
        // After login fills the user, the stored token is swapped for one the server does not
        // know.
        UserCache.instance.token = "expired-token"
        main()
        // The app clears the token once the server rejects it; idle then runs the pending move to
        // login.
        assertTrue(waitFor { UserCache.instance.token.isBlank() })
        idle()
        assertEquals("com.cynoza.qkyz.screen.login.KLoginActivity", nextStarted()?.component?.className)
    }

    @Test fun presenceHeartbeat() {
        // The presence manager is stopped before this login, so the heartbeat checked below must
        // come from this run's start chain.
        KSessionPresenceManager.shutdown()
        login("13800000063")
        main()
        // The timeout is 10 s, longer than the 5 s default, to give the heartbeat time to fire.
        assertTrue(waitFor(10_000) { KSessionPresenceManager.lastHeartbeatToken == UserCache.instance.token })
    }
}
