package com.cynoza.qkyz.events

import android.view.View
import com.cynoza.qkyz.R
import com.cynoza.qkyz.screen.KMainActivity
import com.cynoza.qkyz.screen.event.KEventPageFragment
import com.cynoza.qkyz.testing.AppTest
import androidx.recyclerview.widget.RecyclerView
import com.dorvetor.qyty.data.MatchItem
import com.dorvetor.qyty.data.MatchScene
import com.drake.brv.BindingAdapter
import com.dorvetor.qyty.data.MatchSport
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** E01-E05: the Events tab of the main screen, its top tabs and match lists, against the local server. */
class EventHubTest : AppTest() {
    private fun openEvents(): KEventPageFragment {
        val main = start(KMainActivity::class.java).get()
        main.findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = R.id.i_event
        idle()
        return main.supportFragmentManager.fragments.filterIsInstance<KEventPageFragment>().single()
    }

    /** The matches the visible sport page's scene lists hold (the placeholder layout leaves them no height to draw in). */
    private fun listed(hub: KEventPageFragment): List<MatchItem> = hub.childFragmentManager.fragments.filter { it.isResumed }
        .flatMap { it.childFragmentManager.fragments }.mapNotNull { it.view?.findViewById<RecyclerView>(R.id.rvMatches)?.let { rv -> (rv.adapter as? BindingAdapter)?.models } }
        .flatten().filterIsInstance<MatchItem>()

    private fun shows(v: View?, vararg texts: String) = waitFor(8000) { visibleTexts(v).let { s -> texts.all { t -> s.any { it.contains(t) } } } }

    /** E01/E03: the hub opens on the hot matches, with the server's hot leagues as tabs. */
    @Test
    fun hubOpensOnHotMatches() {
        val hub = openEvents()
        assertTrue(visibleTexts(hub.view).toString(), shows(hub.view, "英超", "NBA", "2 - 0"))
    }

    /** E02: the World Cup tab opens the World Cup page. */
    @Test
    fun worldCupTabOpensWorldCupPage() {
        val hub = openEvents()
        hub.requireView().findViewById<View>(R.id.tvWorldCup).performClick()
        assertEquals("com.cynoza.qkyz.screen.KWorldCupWebActivity", nextStarted()?.component?.className)
    }

    /** E04: the Football tab lists today's football matches. */
    @Test
    fun footballTabListsMatches() {
        val first = matches(MatchSport.FOOTBALL, MatchScene.ALL).first()
        val hub = openEvents()
        hub.requireView().findViewById<View>(R.id.tvFootball).performClick()
        idle(1000)
        assertTrue(waitFor(8000) { listed(hub).any { it.matchId == first.matchId } })
    }

    /** E05: the Basketball tab lists today's basketball matches. */
    @Test
    fun basketballTabListsMatches() {
        val first = matches(MatchSport.BASKETBALL, MatchScene.ALL).first()
        val hub = openEvents()
        hub.requireView().findViewById<View>(R.id.tvBasketball).performClick()
        idle(1000)
        assertTrue(waitFor(8000) { listed(hub).any { it.matchId == first.matchId } })
    }
}
