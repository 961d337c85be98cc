package com.cynoza.qkyz.mine

import android.Manifest
import android.app.Activity
import android.provider.Settings
import android.view.View
import android.widget.EditText
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import com.cynoza.qkyz.R
import com.cynoza.qkyz.events.matches
import com.cynoza.qkyz.screen.event.KBasketballDetailActivity
import com.cynoza.qkyz.screen.event.KFootballDetailActivity
import com.cynoza.qkyz.screen.login.KLoginActivity
import com.cynoza.qkyz.screen.mine.KCancelAccountActivity
import com.cynoza.qkyz.screen.mine.KMineMessageCenterActivity
import com.cynoza.qkyz.screen.mine.KMyReservationActivity
import com.cynoza.qkyz.screen.mine.KNotificationBasketballActivity
import com.cynoza.qkyz.screen.mine.KNotificationFootballActivity
import com.cynoza.qkyz.screen.mine.KNotificationSettingActivity
import com.cynoza.qkyz.screen.mine.KPointsRecordActivity
import com.cynoza.qkyz.testing.AppTest
import com.dorvetor.qyty.data.MatchFollowStore
import com.dorvetor.qyty.data.MatchItem
import com.dorvetor.qyty.data.MatchScene
import com.dorvetor.qyty.data.MatchSport
import com.dorvetor.qyty.data.NotificationSettingStore
import com.dorvetor.tybase.cache.UserCache
import com.kongzue.dialogx.DialogX
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** Mine records and account jobs: reservations, message center, points history, notification settings, cancel account. */
class MineRecordsTest : AppTest() {
    @Before fun dialogs() = DialogX.init(app)

    private val from get() = Robolectric.buildActivity(Activity::class.java).setup().get()
    private fun Activity.texts() = visibleTexts(window.decorView)
    private fun Activity.tap(id: Int) = findViewById<View>(id).performClick()
    private fun post(path: String, vararg p: Pair<String, Any>) = OkHttpClient().newCall(Request.Builder().url(server.baseUrl() + path)
        .header("token", UserCache.instance.token.orEmpty()).post(FormBody.Builder().apply { p.forEach { (k, v) -> add(k, v.toString()) } }.build())
        .build()).execute().use { it.body!!.string() }
    private fun reserved(uid: Int, sport: MatchSport, m: MatchItem) = "$uid:${sport.name.lowercase()}:${m.matchId}" in server.snapshot()["reservations"].toString()

    /** Runs the main looper, letting time pass (animations, delayed refreshes), until [cond] holds. */
    private fun until(cond: () -> Boolean) = waitFor(8000) { idle(50, 1); cond() }

    /** Taps the confirm button of the DialogX confirm dialog shown over [a]. */
    private fun confirm(a: Activity) {
        assertTrue(until { a.window.decorView.findViewById<View>(R.id.tvConfirm)?.isShown == true })
        a.window.decorView.findViewById<View>(R.id.tvConfirm).performClick()
    }

    /** Clicks the list row of [rv] that holds view [id] ([action] = that view itself). */
    private fun tapRow(rv: RecyclerView, id: Int, action: Boolean = false) {
        val v = rv.findViewById<View>(id)
        (if (action) v else rv.findContainingItemView(v)!!).performClick()
    }

    private fun book(phone: String, sport: MatchSport): Pair<Int, MatchItem> {
        val user = login(phone)
        val m = matches(sport, MatchScene.SCHEDULE).first()
        post("/api/live/reservation/book", "sport" to sport.name.lowercase(), "match_id" to m.matchId)
        return user.id to m
    }

    /** P06: my reservations lists the booked match, opens its detail, and cancels it on the server. */
    @Test fun myReservations() {
        val (uid, m) = book("13800006100", MatchSport.FOOTBALL)
        val a = start(KMyReservationActivity::class.java).get()
        assertTrue(until { m.homeTeam in a.texts() })
        val rv = a.findViewById<RecyclerView>(R.id.rvReservationList)
        tapRow(rv, R.id.tvHomeTeam)
        assertEquals(KFootballDetailActivity::class.java.name, nextStarted()?.component?.className)
        tapRow(rv, R.id.tvReservationAction, true)
        confirm(a)
        assertTrue(until { !reserved(uid, MatchSport.FOOTBALL, m) && m.homeTeam !in a.texts() })
    }

    /** P07: the message center shows the booking notice and the local reservation; the notice opens the match and is marked read, the row cancels. */
    @Test fun messageCenter() {
        val (uid, m) = book("13800006101", MatchSport.BASKETBALL)
        MatchFollowStore.setReservation(MatchSport.BASKETBALL, m.matchId, true, m)
        // following and then unfollowing the reserved match keeps its reservation listed
        MatchFollowStore.toggleFollow(MatchSport.BASKETBALL, m.matchId, m)
        MatchFollowStore.toggleFollow(MatchSport.BASKETBALL, m.matchId)
        assertTrue(MatchFollowStore.getReservedItems(MatchSport.BASKETBALL).any { it.matchId == m.matchId })
        val a = start(KMineMessageCenterActivity::class.java).get()
        assertTrue(until { "预约成功" in a.texts() && m.homeTeam in a.texts() && a.findViewById<View>(R.id.tvMarkAllRead).isShown })
        val rv = a.findViewById<RecyclerView>(R.id.rvMessages)
        tapRow(rv, R.id.tvNoticeTitle)
        assertEquals(KBasketballDetailActivity::class.java.name, nextStarted()?.component?.className)
        assertTrue(until { !a.findViewById<View>(R.id.tvMarkAllRead).isShown })
        tapRow(rv, R.id.tvReservationAction, true)
        confirm(a)
        assertTrue(until { !reserved(uid, MatchSport.BASKETBALL, m) && m.homeTeam !in a.texts() })
    }

    /** P09: the points history lists today's sign-in with its points. */
    @Test fun pointsHistory() {
        login("13800006120")
        post("/api/points/sign")
        KPointsRecordActivity.start(from)
        val a = start(KPointsRecordActivity::class.java, nextStarted()).get()
        assertTrue(until { a.texts().containsAll(listOf("每日签到（连续1天）", "+5")) })
    }

    /** P13: the notification page opens the system page once allowed; football and basketball switches turned off count on return. */
    @Test fun notificationSettings() {
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        val c = start(KNotificationSettingActivity::class.java)
        val a = c.get()
        assertTrue(a.texts().containsAll(listOf("7/7", "4/4")))
        a.tap(R.id.itemMessageNotification)
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, nextStarted()?.action)
        a.tap(R.id.itemFootballNotify)
        val f = start(KNotificationFootballActivity::class.java, nextStarted()).get()
        f.findViewById<SwitchCompat>(R.id.swGoal).isChecked = false
        a.tap(R.id.itemBasketballNotify)
        start(KNotificationBasketballActivity::class.java, nextStarted()).get().findViewById<SwitchCompat>(R.id.swTimeout).isChecked = false
        assertFalse(NotificationSettingStore.footballGoalEnabled || NotificationSettingStore.basketballTimeoutEnabled)
        c.pause().resume()
        assertTrue(a.texts().containsAll(listOf("6/7", "3/4")))
    }

    /** P15: cancelling the account with the SMS code deletes it on the server, signs out and opens the login. */
    @Test fun cancelAccount() {
        val phone = "13800006130"
        login(phone)
        val a = start(KCancelAccountActivity::class.java).get()
        a.tap(R.id.tvGetCode)
        assertTrue(waitFor { server.lastSmsCode(phone) != null })
        a.findViewById<EditText>(R.id.etCode).setText(server.lastSmsCode(phone))
        a.tap(R.id.tvSubmitCancel)
        confirm(a)
        @Suppress("UNCHECKED_CAST")
        assertTrue(until { (server.snapshot()["users"] as List<Map<String, Any?>>).first { it["phone"] == phone }["deleted"] == true })
        assertTrue(until { a.isFinishing })
        assertEquals(KLoginActivity::class.java.name, nextStarted()?.component?.className)
        assertTrue(UserCache.instance.token.isNullOrBlank())
    }
}
