package com.cynoza.qkyz.events

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView
import com.cynoza.qkyz.R
import com.cynoza.qkyz.screen.KMainActivity
import com.cynoza.qkyz.screen.event.KFootballDetailActivity
import com.cynoza.qkyz.start.ProgramStart
import com.cynoza.qkyz.testing.AppTest
import com.dorvetor.qyty.data.MatchFollowStore
import com.dorvetor.qyty.data.MatchScene
import com.dorvetor.qyty.data.MatchSport
import com.dorvetor.qyty.ui.event.view.MatchMomentumView
import java.net.URL
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog
import org.robolectric.util.ReflectionHelpers

/** E06-E08, E12: match details opened the way cards and notices open them, against the local server. */
class MatchDetailTest : AppTest() {
    private fun shows(v: View, vararg texts: String) = pump(8000) { visibleTexts(v).let { s -> texts.all { t -> s.any { it.contains(t) } } } }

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

    /** E08: a finished match's Situation tab draws the momentum from the trend, and its deep-stats dialog shows the server's numbers. */
    @Test
    fun situationShowsMomentumAndDeepStats() {
        val m = matches(MatchSport.FOOTBALL, MatchScene.RESULT).first { it.score.isNotBlank() }
        KFootballDetailActivity.start(app, m)
        val a = start(KFootballDetailActivity::class.java, nextStarted()).get()
        val momentum = a.findViewById<MatchMomentumView>(R.id.momentumView)
        assertTrue(pump(8000) { momentum.isShown && ReflectionHelpers.getField<List<*>>(momentum, "homePoints").isNotEmpty() })
        a.findViewById<View>(R.id.tvDeepStats).performClick()
        idle()
        val home = JSONObject(URL("${server.baseUrl()}/sport/v5/football/match/live?id=${m.matchId}").readText())
            .let { it.optJSONObject("data") ?: it }.getJSONObject("team_stats").getJSONObject("home")
        val dialog = ShadowDialog.getLatestDialog()
        fun text(id: Int) = dialog.findViewById<TextView>(id).takeIf { it.isShown }?.text.toString()
        assertEquals(m.homeTeam, text(R.id.tvDeepHomeTeam))
        assertEquals("${home.getInt("ball_possession")}%", text(R.id.tvDeepPossessionHome))
        assertEquals(home.getInt("corner_kicks").toString(), text(R.id.tvDeepCornerHome))
        assertEquals(home.getInt("shots_on_target").toString(), text(R.id.tvDeepOnTargetHome))
    }

    /** E12, E07: a tyzbpush match link (id alone) opens the football detail, whose header takes the names and round from the server. */
    @Test
    fun matchLinkOpensDetailWithTeamNames() {
        val m = matches(MatchSport.FOOTBALL, MatchScene.RESULT).first()
        ProgramStart.mainScreen(this)
        start(KMainActivity::class.java, Intent(app, KMainActivity::class.java).setData(Uri.parse("tyzbpush://open?type=match&match_id=${m.matchId}")))
        val intent = nextStarted()!!
        assertEquals(KFootballDetailActivity::class.java.name, intent.component?.className)
        val a = start(KFootballDetailActivity::class.java, intent).get()
        val names = { listOf(R.id.tvHomeTeam, R.id.tvAwayTeam, R.id.tvRound).map { a.findViewById<TextView>(it).text.toString() } }
        assertTrue(names().toString(), pump(8000) { names() == listOf(m.homeTeam, m.awayTeam, m.round) })
    }
}
