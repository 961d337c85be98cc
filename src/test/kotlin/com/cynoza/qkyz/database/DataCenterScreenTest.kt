/*
 * UI tests that drive the data-center screens through a base test class on a phone-sized screen.
 * Helpers open the center and wait for its league tabs, walk the fragment tree to the resumed
 * league page, open a function tab by label and wait for its page to show a given text, and tap
 * list rows. Tests then check labels, shown values and the intent a tap starts. The search text
 * "*" matches any name in the teams set.
 */
package com.cynoza.qkyz.database

import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.cynoza.qkyz.R
import com.cynoza.qkyz.screen.KWorldCupWebActivity
import com.cynoza.qkyz.screen.database.KBasketballTeamDetailActivity
import com.cynoza.qkyz.screen.database.KDatabaseCenterActivity
import com.cynoza.qkyz.screen.database.KPlayerRankingFragment
import com.cynoza.qkyz.screen.database.KTeamDetailActivity
import com.cynoza.qkyz.screen.database.KTeamRankingFragment
import com.cynoza.qkyz.testing.AppTest
import com.google.android.material.tabs.TabLayout
import kotlinx.serialization.json.Json
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.annotation.Config

/** D01-D10: the data center as a user reaches it, against the local server (on a phone-sized screen). */
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class DataCenterScreenTest : AppTest() {
    /**
     * Set by center() or by a test that starts an activity directly; every view helper reads it.
     */
    private lateinit var act: FragmentActivity

    /**
     * Waits for the league tab layout to hold at least one tab before later lookups run.
     */
    private fun center(): FragmentActivity = start(KDatabaseCenterActivity::class.java).get().also { act = it; waitFor { leagues().tabCount > 0 } }
    private fun leagues() = act.findViewById<TabLayout>(R.id.tabLeague)
    /**
     * Only the resumed league content fragment is taken, so the page on screen is used when
     * several exist.
     */
    private fun league() = fragments().first { it.javaClass.simpleName == "KLeagueContentFragment" && it.isResumed }
    private fun row() = league().requireView().findViewById<LinearLayout>(R.id.tabFunctionRow)
    private fun texts() = visibleTexts(act.window.decorView)
    private val teams = setOf("北港联", "红磨坊", "蓝湾城", "白石", "铁桥", "绿野")
    /**
     * Recurses through child fragment managers, each parent before its children, so nested pages
     * are included.
     */
    private fun fragments(f: List<Fragment> = act.supportFragmentManager.fragments): List<Fragment> =
        f.flatMap { listOf(it) + fragments(it.childFragmentManager.fragments) }

    /** Opens the function tab [label] of the league shown; the page of class [page] once it shows [seen]. */
    private fun tab(label: String, page: String, seen: String): View {
        // Waits up to 8000 ms for a tab with this label; the assert fails the test if none
        // appears.
        assertTrue(waitFor(8000) { (0 until row().childCount).any { (row().getChildAt(it) as TextView).text == label } })
        (0 until row().childCount).map { row().getChildAt(it) as TextView }.first { it.text == label }.performClick()
        var v: View? = null
        // A page counts as found only once find sees the text in it, so a fragment still without
        // its data is passed over.
        waitFor(8000) { v = league().childFragmentManager.fragments.firstOrNull { it.javaClass.simpleName == page }?.view?.takeIf { find(it, seen) != null }; v != null }
        return v!!
    }

    /**
     * Depth first: a shown TextView matches on a team name for "*" and otherwise on containing the
     * text. A group returns the first match among its children.
     */
    private fun find(v: View, text: String): TextView? = (v as? TextView)?.takeIf { it.isShown && (if (text == "*") it.text in teams else it.text.contains(text)) }
        ?: (v as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it), text) } }

    /** Taps the list row showing [text]. */
    private fun tapRow(page: View, text: String) {
        var v: View = find(page, text)!!
        // Climbs from the matched text to the view directly inside the RecyclerView, the row's
        // item view, which takes the click.
        while (v.parent !is androidx.recyclerview.widget.RecyclerView) v = v.parent as View
        v.performClick()
    }

    /**
     * The name extra is left empty, so d08 and d09 see a team name only if the screen loads it
     * itself.
     */
    private fun teamIntent(cls: Class<*>, id: Int, comp: Int) = Intent(app, cls).putExtra(KTeamDetailActivity.EXTRA_TEAM_ID, id)
        .putExtra(KTeamDetailActivity.EXTRA_TEAM_NAME, "").putExtra(KTeamDetailActivity.EXTRA_COMPETITION_ID, comp)

    @Test
    fun d01_sportAndLeagueTabs() {
        center()
        assertEquals("英超", leagues().getTabAt(0)!!.text)
        // Tab 1 of the sport row switches sport; the first league tab must then read "NBA".
        act.findViewById<TabLayout>(R.id.tabSport).getTabAt(1)!!.select()
        assertTrue(waitFor { leagues().getTabAt(0)?.text == "NBA" })
    }

    @Test
    fun d02_leagueFunctionTabs() {
        center()
        // The function row must list exactly these four labels, in this order.
        assertTrue(waitFor { (0 until row().childCount).map { (row().getChildAt(it) as TextView).text } == listOf("积分", "赛程", "球员榜", "球队榜") })
    }

    @Test
    fun d03_standings() {
        center()
        assertTrue(visibleTexts(tab("积分", "KStandingsFragment", "*")).contains("1"))
    }

    /** The NBA side: standings, team ranking, and a team opened from the ranking. */
    @Test
    fun d03_basketballStandingsAndTeamRanking() {
        center()
        act.findViewById<TabLayout>(R.id.tabSport).getTabAt(1)!!.select()
        assertTrue(waitFor { leagues().getTabAt(0)?.text == "NBA" })
        idle(1000)
        assertTrue(visibleTexts(tab("排名", "KStandingsFragment", "飞鹰")).contains("1"))
        // Tapping the team in the team ranking must start the basketball team detail with team id
        // 301.
        find(tab("球队榜", "KTeamRankingFragment", "飞鹰"), "飞鹰")!!.performClick()
        val next = nextStarted()!!
        assertEquals(KBasketballTeamDetailActivity::class.java.name, next.component!!.className)
        assertEquals(301, next.getIntExtra(KTeamDetailActivity.EXTRA_TEAM_ID, 0))
    }

    @Test
    fun d04_knockoutBracket() {
        center()
        // On the third league tab, the knockout page must hold some text containing "2-0".
        leagues().getTabAt(2)!!.select()
        idle(1000)
        assertTrue(find(tab("淘汰赛", "KBracketFragment", "*"), "2-0") != null)
    }

    @Test
    fun d05_scheduleOpensMatch() {
        center()
        // Taps the first row showing a team name; the next activity must be the football match
        // detail.
        tapRow(tab("赛程", "KLeagueScheduleFragment", "*"), "*")
        assertEquals("com.cynoza.qkyz.screen.event.KFootballDetailActivity", nextStarted()!!.component!!.className)
    }

    @Test
    fun d06_playerRanking() {
        center()
        // Reads competition 82's stats straight from the server and takes the first player_name in
        // the JSON. The player ranking must show exactly that name.
        val json = java.net.URL(server.baseUrl() + "/api/data/football/stats?competition_id=82").readText()
        val top = Regex("\"player_name\":\"([^\"]+)").find(json)!!.groupValues[1]
        assertEquals(top, visibleTexts(tab("球员榜", "KPlayerRankingFragment", top)).first { it == top })
    }

    /** D06: rates sent as decimals are ranked and shown as sent. */
    @Test
    fun d06_decimalRatesAreRanked() {
        // Player rates 45.6 and 51.2 must come back sorted high to low and shown as sent. Team
        // rates 0.456 and 0.512 likewise keep their fractional form.
        val json = Json.parseToJsonElement("""{"results":{"players_stats":[{"player_name":"甲","field_goals_pct":45.6},{"player_name":"乙","field_goals_pct":51.2}]}}""")
        val items = KPlayerRankingFragment().buildRankItems(json, "field_goals_pct", "basketball")
        assertEquals(listOf("乙" to "51.2", "甲" to "45.6"), items.map { it.playerName to it.displayValue })
        val teams = Json.parseToJsonElement("""{"results":{"teams_stats":[{"team_name":"甲","field_goals_pct":0.456},{"team_name":"乙","field_goals_pct":0.512}]}}""")
        val rows = KTeamRankingFragment().buildRankItems(teams, "field_goals_pct")
        assertEquals(listOf("乙" to "0.512", "甲" to "0.456"), rows.map { it.teamName to it.value.toString() })
    }

    @Test
    fun d07_teamRankingOpensTeam() {
        center()
        // The tapped name must reach the started intent as its name extra, with a team id in
        // 101..106.
        val name = find(tab("球队榜", "KTeamRankingFragment", "*"), "*")!!.apply { performClick() }.text
        val next = nextStarted()!!
        assertEquals(KTeamDetailActivity::class.java.name, next.component!!.className)
        assertEquals(name, next.getStringExtra(KTeamDetailActivity.EXTRA_TEAM_NAME))
        assertTrue(next.getIntExtra(KTeamDetailActivity.EXTRA_TEAM_ID, 0) in 101..106)
    }

    @Test
    fun d08_footballTeamDetail() {
        // Team 101 in competition 82: the detail must show the name within 8000 ms and have three
        // tabs.
        act = start(KTeamDetailActivity::class.java, teamIntent(KTeamDetailActivity::class.java, 101, 82)).get()
        assertTrue(waitFor(8000) { act.findViewById<TextView>(R.id.tvTeamName).text.contains("北港联") })
        assertEquals(3, act.findViewById<TabLayout>(R.id.tabTeam).tabCount)
    }

    @Test
    fun d09_basketballTeamDetail() {
        val json = java.net.URL(server.baseUrl() + "/api/data/basketball/standings?competition_id=1").readText()
        // The id is the first team_id in the basketball standings; the regex accepts it quoted or
        // bare.
        val id = Regex("\"team_id\":\"?(\\d+)").find(json)!!.groupValues[1].toInt()
        act = start(KBasketballTeamDetailActivity::class.java, teamIntent(KBasketballTeamDetailActivity::class.java, id, 1)).get()
        assertTrue(waitFor(8000) { act.findViewById<TextView>(R.id.tvTeamName).text.isNotBlank() })
        assertEquals(3, act.findViewById<TabLayout>(R.id.tabTeam).tabCount)
    }

    @Test
    fun d10_worldCupPageOpensMatchAndTeam() {
        val web = start(KWorldCupWebActivity::class.java).get()
        // The bridge is called directly with the JSON a page would pass; the started intent must
        // carry match id "5019".
        web.WorldCupBridge().openMatch("{\"homename\":\"北港联\",\"awayname\":\"金沙\",\"matchtime\":\"1796785200\"}")
        var next: Intent? = null
        // The started intent is saved from inside the wait so it can be checked afterwards.
        assertTrue(waitFor(8000) { nextStarted()?.also { next = it } != null })
        assertEquals("5019", next!!.getStringExtra("extra_match_id"))
        // A team given by name alone must resolve to team id 101.
        web.WorldCupBridge().openTeam("{\"teamname\":\"北港联\"}")
        assertTrue(waitFor(8000) { nextStarted()?.also { next = it } != null })
        assertEquals(KTeamDetailActivity::class.java.name, next!!.component!!.className)
        assertEquals(101, next!!.getIntExtra(KTeamDetailActivity.EXTRA_TEAM_ID, 0))
    }
}
