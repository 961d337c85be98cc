/*
 * Tests KDatabaseViewModel's fetches against a LocalServer. Each test points HostManager and the
 * Net library at that server and clears the view model's caches. It then calls a fetch, waits for
 * the matching LiveData and checks the JSON or list it holds. Later fetches use ids read from
 * earlier results, so the tests hard-code few ids.
 */
package com.cynoza.qkyz.database

import android.app.Application
import android.os.Looper
import androidx.lifecycle.MutableLiveData
import com.cynoza.qkyz.presentation.KDatabaseViewModel
import com.cynoza.qkyz.server.LocalServer
import com.dorvetor.qyty.api.HostManager
import com.dorvetor.qyty.data.HotLeagueItem
import com.dorvetor.tybase.utils.MMKVUtil
import com.drake.net.NetConfig
import com.drake.net.okhttp.setConverter
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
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

/** The data center's view model against the local server: what each data-center page is fed. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DatabaseDataTest {
    /**
     * JUnit creates a new instance for each test, so every test gets its own server and view
     * model.
     */
    private val server = LocalServer.start(0)
    private val vm = KDatabaseViewModel()

    @Before
    fun setUp() {
        val app = RuntimeEnvironment.getApplication()
        MMKVUtil.init(app)
        // The override property followed by HostManager.init sends requests to the local server.
        // NetConfig gets the same base URL and the JSON converter.
        System.setProperty(HostManager.OVERRIDE_PROPERTY, server.baseUrl())
        HostManager.init()
        NetConfig.initialize(server.baseUrl(), app) { setConverter(JsonNetConverter()) }
        // Caches are cleared only after the network has been pointed at this server.
        KDatabaseViewModel.clearCaches()
    }

    @After
    fun stop() {
        // The property is cleared before the server stops, so a later test does not pick up this
        // server's URL.
        System.clearProperty(HostManager.OVERRIDE_PROPERTY)
        server.stop()
    }

    /**
     * Polls for up to 10 seconds, running pending main-looper tasks and sleeping 20 ms until the
     * value is set. After the deadline, value!! throws if it is still null.
     */
    private fun <T> MutableLiveData<T>.await(): T {
        val end = System.currentTimeMillis() + 10_000
        while (value == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        return value!!
    }

    private fun hotFootball(): HotLeagueItem {
        vm.fetchHotLeagues()
        // Takes the first hot league whose sport is football; its competitionId feeds the other
        // fetches.
        return vm.hotLeagues.await().first { it.sport == "football" }
    }

    @Test
    fun d01_hotLeaguesAndD02_seasonsOfALeague() {
        val league = hotFootball()
        vm.fetchSeasons(league.competitionId)
        val seasons = vm.seasons.await()!!
        // Every season returned must belong to the league that was asked for.
        assertTrue(seasons.isNotEmpty() && seasons.all { it.competitionId == league.competitionId })
    }

    @Test
    fun d03_standingsTableOfTheLeague() {
        vm.fetchStandings(hotFootball().competitionId)
        // Walks results.tables[0].rows; the first row's position must be "1".
        val rows = (vm.standings.await() as JsonObject)["results"]!!.jsonObject["tables"]!!.jsonArray[0].jsonObject["rows"]!!.jsonArray
        assertTrue(rows.isNotEmpty())
        assertEquals("1", rows[0].jsonObject["position"]!!.jsonPrimitive.content)
    }

    @Test
    fun d06_d07_rankingsAndD08_theTeamsSquad() {
        vm.fetchCompetitionStats(hotFootball().competitionId)
        val teams = (vm.competitionStats.await() as JsonObject)["results"]!!.jsonObject["teams_stats"]!!.jsonArray
        // The first team in the stats gives the id for the squad and team-matches fetches.
        val teamId = teams[0].jsonObject["team_id"]!!.jsonPrimitive.content.toInt()
        vm.fetchSquad(teamId)
        assertTrue(vm.squad.await().all { it.teamId == teamId })
        vm.fetchTeamMatches(teamId)
        assertTrue((vm.teamMatches.await() as JsonArray).isNotEmpty())
    }

    @Test
    fun d04_bracketOfACupAndD09_basketballTeam() {
        vm.fetchCompetitions()
        val comps = (vm.competitions.await() as JsonArray).map { it.jsonObject }
        // Picks the first football competition whose type is "2"; its bracket must have stages.
        val cup = comps.first { it["type"]!!.jsonPrimitive.content == "2" && it["sport"]!!.jsonPrimitive.content == "football" }
        vm.fetchBracket(cup["id"]!!.jsonPrimitive.content.toInt())
        assertTrue((vm.bracket.await() as JsonObject)["stages"]!!.jsonArray.isNotEmpty())
        val nba = comps.first { it["sport"]!!.jsonPrimitive.content == "basketball" }
        vm.fetchBbStandings(nba["id"]!!.jsonPrimitive.content.toInt())
        // Basketball standings land in the same vm.standings and are read the same way as
        // football's.
        val tables = (vm.standings.await() as JsonObject)["results"]!!.jsonObject["tables"]!!.jsonArray
        val teamId = tables[0].jsonObject["rows"]!!.jsonArray[0].jsonObject["team_id"]!!.jsonPrimitive.content.toInt()
        vm.fetchBbSquad(teamId)
        assertTrue(vm.squad.await().isNotEmpty())
    }
}
