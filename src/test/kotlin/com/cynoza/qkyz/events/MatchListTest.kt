package com.cynoza.qkyz.events

import android.app.Application
import android.os.Looper
import com.cynoza.qkyz.presentation.KMatchListViewModel
import com.cynoza.qkyz.server.LocalServer
import com.dorvetor.qyty.api.HostManager
import com.dorvetor.qyty.data.MatchFollowStore
import com.dorvetor.qyty.data.MatchItem
import com.dorvetor.qyty.data.MatchScene
import com.dorvetor.qyty.data.MatchSport
import com.dorvetor.tybase.utils.MMKVUtil
import com.drake.net.NetConfig
import com.drake.net.okhttp.setConverter
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import unnamed.JsonNetConverter

/** E04/E05/E06: the match lists by scene load from the local server; a followed match shows in the follow scene. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MatchListTest {
    private val server = LocalServer.start(0)

    @Before
    fun setUp() {
        val app = RuntimeEnvironment.getApplication()
        System.setProperty(HostManager.OVERRIDE_PROPERTY, server.baseUrl())
        MMKVUtil.init(app)
        HostManager.init()
        NetConfig.initialize(server.baseUrl(), app) { setConverter(JsonNetConverter()) }
    }

    @After
    fun stop() = server.stop()

    private fun load(vm: KMatchListViewModel, sport: MatchSport, scene: MatchScene): List<MatchItem> {
        vm.matchList.value = null
        vm.loadMatches(sport, scene, 0)
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idle()
            vm.matchList.value?.let { return it }
            Thread.sleep(25)
        }
        error("no list: ${vm.errorMsg.value}")
    }

    @Test
    fun scenesListTodayAndFollowedMatches() {
        val vm = KMatchListViewModel()
        val all = load(vm, MatchSport.FOOTBALL, MatchScene.ALL)
        assertTrue(all.isNotEmpty() && all.all { it.sport == "football" && it.homeTeam.isNotBlank() })
        val results = load(vm, MatchSport.FOOTBALL, MatchScene.RESULT)
        assertTrue(results.all { it.status.contains("完") })
        assertEquals(results.map { it.matchTimestamp }.sortedDescending(), results.map { it.matchTimestamp })
        assertTrue(load(vm, MatchSport.BASKETBALL, MatchScene.ALL).all { it.sport == "basketball" })
        assertTrue(load(vm, MatchSport.FOOTBALL, MatchScene.FOLLOW).isEmpty())
        MatchFollowStore.toggleFollow(MatchSport.FOOTBALL, all.first().matchId, all.first())
        assertEquals(listOf(all.first().matchId), load(vm, MatchSport.FOOTBALL, MatchScene.FOLLOW).map { it.matchId })
    }
}
