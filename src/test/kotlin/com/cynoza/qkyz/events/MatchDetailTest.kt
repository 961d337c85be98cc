package com.cynoza.qkyz.events

import android.view.View
import com.cynoza.qkyz.R
import com.cynoza.qkyz.screen.event.KFootballDetailActivity
import com.cynoza.qkyz.screen.event.KMatchNoticeNavigator
import com.cynoza.qkyz.testing.AppTest
import com.dorvetor.qyty.data.MatchFollowStore
import com.dorvetor.qyty.data.MatchScene
import com.dorvetor.qyty.data.MatchSport
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** E06-E08, E12: match details opened the way cards and notices open them, against the local server. */
class MatchDetailTest : AppTest() {
    private fun shows(v: View, vararg texts: String) = waitFor(8000) { visibleTexts(v).let { s -> texts.all { t -> s.any { it.contains(t) } } } }

    /** E07/E08: a finished match's detail shows its score and the goals in the key events. */
    @Test
    fun footballDetailShowsScoreAndKeyEvents() {
        val m = matches(MatchSport.FOOTBALL, MatchScene.RESULT).first { it.score.isNotBlank() && it.score != "0 - 0" }
        KFootballDetailActivity.start(app, m)
        val a = start(KFootballDetailActivity::class.java, nextStarted()).get()
        assertTrue(visibleTexts(a.window.decorView).toString(), shows(a.window.decorView, m.score, "进球！"))
    }

    /** E06: the star on a detail reserves the match for a signed-in user, on the server too. */
    @Test
    fun reservationStarIsStoredOnServer() {
        val user = login()
        val m = matches(MatchSport.FOOTBALL, MatchScene.SCHEDULE).first()
        KFootballDetailActivity.start(app, m)
        val a = start(KFootballDetailActivity::class.java, nextStarted()).get()
        a.findViewById<View>(R.id.tvReservationStar).performClick()
        assertTrue(MatchFollowStore.isReserved(MatchSport.FOOTBALL, m.matchId))
        assertTrue(waitFor(8000) { server.snapshot()["reservations"].toString().let { it.contains(m.matchId) && it.contains("${user.id}") } })
    }

    /** E12: a match notice opens the football detail of its match. */
    @Test
    fun noticeOpensMatchDetail() {
        val m = matches(MatchSport.FOOTBALL, MatchScene.ALL).first()
        assertTrue(KMatchNoticeNavigator.openMatch(app, "football", m.matchId))
        val intent = nextStarted()!!
        assertEquals(KFootballDetailActivity::class.java.name, intent.component?.className)
        val a = start(KFootballDetailActivity::class.java, intent).get()
        assertTrue(shows(a.window.decorView, m.homeTeam, m.awayTeam))
    }
}
