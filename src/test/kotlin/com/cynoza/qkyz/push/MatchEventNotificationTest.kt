package com.cynoza.qkyz.push

import android.Manifest
import android.app.Activity
import android.app.Notification
import android.app.NotificationManager
import android.view.View
import com.cynoza.qkyz.R
import com.cynoza.qkyz.start.ProgramStart
import com.cynoza.qkyz.testing.AppTest
import com.dorvetor.qyty.data.MatchFollowStore
import com.dorvetor.qyty.data.MatchSport
import com.dorvetor.qyty.data.NotificationSettingStore
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** N02: a goal in a followed live match, seen by the main screen's realtime feed, is notified on the match channel as the notification settings say. */
abstract class MatchEventTestBase : AppTest() {
    fun notified(text: String) = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.any {
        it.channelId == "match_remind_channel_v1" && it.extras.getCharSequence(Notification.EXTRA_TEXT)?.contains(text) == true
    }

    /** The user follows a live match and has the main screen open; its away side scores on the server. */
    fun awayGoalWithMainScreenOpen(matchId: Int): Activity {
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        MatchFollowStore.toggleFollow(MatchSport.FOOTBALL, matchId.toString())
        val main = ProgramStart.mainScreen(this)
        waitFor(3_000) { false }
        idle(2_500) // past the 2 s reuse of the list's last answer (Robolectric's clock stands still otherwise)
        server.goal(matchId, 2)
        return main
    }
}

class MatchEventNotificationTest : MatchEventTestBase() {
    @Test fun followedMatchGoalPostsNotification() {
        awayGoalWithMainScreenOpen(5005)
        assertTrue(waitFor(15_000) { notified("白石 1 - 1 铁桥") })
    }
}

/** N02 with the goal switch off, in its own JVM: the realtime feed and the list's reuse window are process-wide. */
class MatchEventSwitchedOffTest : MatchEventTestBase() {
    @Test fun goalSwitchedOffShowsOnlyTheInAppAlert() {
        NotificationSettingStore.footballGoalEnabled = false
        val main = awayGoalWithMainScreenOpen(5004)
        assertTrue(waitFor(15_000) { visibleTexts(main.findViewById<View>(R.id.goalNotificationContainer)).contains("3 - 3") })
        assertFalse(notified("3 - 3"))
    }
}
