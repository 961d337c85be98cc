/*
 * Checks that the app posts system notifications from a scheduled match-reminder alarm, a private
 * IM message and a site notice sent as a system IM message. It also checks that a push deep link
 * opens a match. Before each test, the app's foreground flag is set to false, notification
 * permission is granted and the post-consent SDK setup runs. After each test, the cached sign-in
 * and the agreed privacy version are cleared. posted() polls until some notification's EXTRA_TEXT
 * contains the given text.
 */
package com.cynoza.qkyz.push

import android.Manifest
import android.app.AlarmManager
import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import android.net.Uri
import com.cynoza.qkyz.bootstrap.KTyApplication
import com.cynoza.qkyz.screen.KMainActivity
import com.cynoza.qkyz.start.ProgramStart
import com.cynoza.qkyz.testing.AppTest
import com.dorvetor.qyty.data.MatchAlarmScheduler
import com.dorvetor.qyty.data.MatchFollowStore
import com.dorvetor.qyty.data.MatchItem
import com.dorvetor.qyty.data.MatchSport
import com.dorvetor.tybase.cache.UserCache
import com.dorvetor.tybase.utils.MMKVUtil
import com.dorvetor.tybase.im.RongChatRoomManager
import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Conversation
import io.rong.imlib.model.Message
import io.rong.message.TextMessage
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.After
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers
import unnamed.PushScopeHolder

/** N01, N03, N04, N08: system notifications from their hosts (alarm receiver, IM listener, a site notice over IM) and a push target. */
class NotificationJobsTest : AppTest() {
    private val nm get() = app.getSystemService(NotificationManager::class.java)
    private fun posted(text: String) = waitFor {
        shadowOf(nm).allNotifications.any { it.extras.getCharSequence(Notification.EXTRA_TEXT)?.contains(text) == true }
    }

    /**
     * Clears the token, the user and the agreed privacy version, so the next test starts signed
     * out and without recorded consent.
     */
    @After fun signOut() {
        UserCache.instance.token = ""
        UserCache.instance.user = null
        MMKVUtil.putString("privacy_agreed_version", "")
    }

    /** The user has agreed to the privacy policy; the app is in the background. */
    @Before fun consented() {
        // Sets the application's static isAppForeground flag to false by reflection.
        ReflectionHelpers.getStaticField<java.util.concurrent.atomic.AtomicBoolean>(KTyApplication::class.java, "isAppForeground").set(false)
        PushScopeHolder.setForegroundState(true)
        // The permission is granted before initPrivacySdkAfterGranted runs.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        (app as KTyApplication).initPrivacySdkAfterGranted()
    }

    @Test fun matchReminderAlarmPostsNotification() {
        // Kickoff is 1200 seconds (20 minutes) from now, in epoch seconds, so the reminder is
        // scheduled in the future.
        val item = MatchItem(league = "英超", homeTeam = "红磨坊", awayTeam = "蓝湾城", matchId = "5004",
            matchTimestamp = System.currentTimeMillis() / 1000 + 1200)
        MatchFollowStore.setReservation(MatchSport.FOOTBALL, item.matchId, true, item)
        MatchAlarmScheduler.scheduleMatchReminder(app, MatchSport.FOOTBALL, item)
        // Robolectric doesn't fire alarms on its own. The test sends the scheduled PendingIntent
        // by hand, and a notification containing "红磨坊 vs 蓝湾城" must then be posted.
        val alarm = shadowOf(app.getSystemService(AlarmManager::class.java)).nextScheduledAlarm
        alarm!!.operation!!.send()
        assertTrue(posted("红磨坊 vs 蓝湾城"))
    }

    /** Signs [phone] in with the app's IM connection; another IM client (user 9999) sends it [content]. */
    private fun sendToSignedIn(phone: String, type: Conversation.ConversationType, content: TextMessage) {
        // The app connects to IM with the token "im_test:<id>", and a second client connects as
        // 9999. Both callbacks ignore the outcome. idle() runs the main looper before the message
        // is sent to the signed-in user's id.
        val me = login(phone)
        RongChatRoomManager.connect("im_test:${me.id}")
        val other = RongIMClient()
        other.connect("im_test:9999", object : RongIMClient.ConnectCallback() {
            override fun onSuccess(userId: String) = Unit
            override fun onError(e: RongIMClient.ConnectionErrorCode) = Unit
        })
        idle()
        other.sendMessage(Message.obtain(me.id.toString(), type, content), object : RongIMClient.SendMessageCallback {
            override fun onSuccess(message: Message) = Unit
            override fun onError(message: Message, e: io.rong.imlib.RongIMClient.ErrorCode) = Unit
        })
    }

    @Test fun privateMessageInBackgroundPostsNotification() {
        sendToSignedIn("13800000071", Conversation.ConversationType.PRIVATE, TextMessage.obtain("今晚一起看球吗"))
        assertTrue(posted("今晚一起看球吗"))
    }

    @Test fun siteNoticeMessageInBackgroundPostsNotificationThatOpensNotices() {
        // The notice is a text message whose extra JSON carries type site_notice and the title
        // 系统通知. The posted notification is then found by that title, and its content intent must
        // start KSystemNoticeActivity.
        val notice = TextMessage.obtain("你预约的比赛即将开始").apply { extra = JSONObject().put("type", "site_notice").put("noticeId", "n1").put("title", "系统通知").put("targetType", "system").toString() }
        sendToSignedIn("13800000079", Conversation.ConversationType.SYSTEM, notice)
        assertTrue(posted("你预约的比赛即将开始"))
        shadowOf(nm).allNotifications.first { it.extras.getCharSequence(Notification.EXTRA_TITLE) == "系统通知" }.contentIntent.send()
        assertEquals("com.cynoza.qkyz.screen.social.KSystemNoticeActivity", nextStarted()?.component?.className)
    }

    @Test fun matchTargetOpensTheMatch() {
        ProgramStart.mainScreen(this)
        // Starts the main screen with a tyzbpush deep link. It must start the football detail
        // screen, with match_id passed on as the string extra extra_match_id.
        start(KMainActivity::class.java, Intent(app, KMainActivity::class.java).setData(Uri.parse("tyzbpush://open?type=match&sport=football&match_id=5004")))
        val opened = nextStarted()
        assertEquals("com.cynoza.qkyz.screen.event.KFootballDetailActivity", opened?.component?.className)
        assertEquals("5004", opened?.getStringExtra("extra_match_id"))
    }
}
