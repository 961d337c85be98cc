package com.cynoza.qkyz.events

import android.app.Activity
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.cynoza.qkyz.R
import com.cynoza.qkyz.presentation.KAppConfigRepository
import android.widget.LinearLayout
import com.cynoza.qkyz.screen.event.KBasketballDetailActivity
import com.cynoza.qkyz.screen.event.KBasketballStatsRenderer
import com.dorvetor.qyty.data.BasketballStatRow
import com.cynoza.qkyz.screen.event.KFootballDetailActivity
import com.cynoza.qkyz.testing.AppTest
import com.dorvetor.qyty.data.MatchScene
import com.dorvetor.qyty.data.MatchSport
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.annotation.Config

/** E09, E10 (on a phone-sized screen: on the default one the football detail's header leaves its tab pages no room): the basketball match detail, and anchors covering a match, opened as match cards open them. */
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class BasketballDetailTest : AppTest() {
    private fun shows(v: View, vararg texts: String) = waitFor(8000) { visibleTexts(v).let { s -> texts.all { t -> s.any { it.contains(t) } } } }

    /** Taps the first row of [list] once the server's anchors are in it, and returns the screen it opens. */
    private fun tapFirstAnchor(root: View, list: Int) = root.findViewById<RecyclerView>(list).let { rv ->
        assertTrue(waitFor(8000) { rv.adapter?.itemCount == 1 && rv.findViewHolderForAdapterPosition(0) != null })
        rv.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        nextStarted()!!
    }

    /** E09: a finished game's detail shows the quarter scores, the total and each period's text live; the lineup chip shows the lineup in its place. */
    @Test
    fun basketballDetailShowsQuartersAndTextLive() {
        val m = matches(MatchSport.BASKETBALL, MatchScene.RESULT).first()
        KBasketballDetailActivity.start(Robolectric.setupActivity(Activity::class.java), m)
        val v = start(KBasketballDetailActivity::class.java, nextStarted()).get().window.decorView
        val q1 = "${m.homeQuarterScores[0]}-${m.awayQuarterScores[0]}"
        assertTrue(visibleTexts(v).toString(), shows(v, m.homeQuarterScores[3], m.awayTotalScore, "第一节结束，本节 $q1"))
        v.findViewById<View>(R.id.tvP4).performClick()
        assertTrue(shows(v, "第四节结束"))
        v.findViewById<View>(R.id.tvChipLineup).performClick()
        assertTrue(v.findViewById<View>(R.id.layoutLineupContent).isShown && !v.findViewById<View>(R.id.rvLiveEvents).isShown)
    }

    /** E10: an anchor on a live match opens the live room; an anchor who has not started yet opens the profile. */
    @Test
    fun matchAnchorsOpenLiveRoomOrProfile() {
        runBlocking { KAppConfigRepository.request(true) }
        val live = matches(MatchSport.FOOTBALL, MatchScene.ALL).first { it.matchId == "5004" }
        KFootballDetailActivity.start(app, live)
        val fd = start(KFootballDetailActivity::class.java, nextStarted()).get()
        fd.findViewById<View>(R.id.tvTabLive).performClick()
        idle()
        val room = tapFirstAnchor(fd.window.decorView, R.id.rvLiveAnchorList)
        assertEquals(1001, room.getIntExtra("extra_live_id", 0))

        val soon = matches(MatchSport.BASKETBALL, MatchScene.SCHEDULE).first { it.matchId == "5028" }
        KBasketballDetailActivity.start(fd, soon)
        val bd = start(KBasketballDetailActivity::class.java, nextStarted()).get()
        bd.findViewById<View>(R.id.tvChipAnchor).performClick()
        val profile = tapFirstAnchor(bd.window.decorView, R.id.rvAnchorList)
        assertEquals(9002, profile.getIntExtra("extra_user_id", 0))
    }

    /** E09: a game that has only some stat rows (fouls and three points) draws its tech-stats snapshot with those. */
    @Test
    fun techStatsSnapshotWithSomeRowsMissing() {
        val layout = LinearLayout(app)
        KBasketballStatsRenderer(app).renderSnapshot(layout, listOf(BasketballStatRow("犯规", 3, 4), BasketballStatRow("三分", 5, 6)))
        assertTrue(layout.childCount > 0 && layout.visibility == View.VISIBLE)
    }
}
