/*
 * Loads the match lists of one sport and scene from the sport/v5 list endpoint, parses each row
 * into a MatchItem and publishes the list through LiveData. Every load stores the query and bumps
 * version. Async results are dropped unless isCurrentRequest still matches, so a slow older
 * request cannot overwrite a newer one. The ALL scene pages day by day into allItems, while other
 * scenes fetch in one pass. Socket pushes and follow-store revisions trigger silent refreshes that
 * reuse the current query without the loading state.
 */
package com.cynoza.qkyz.presentation

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.cynoza.qkyz.foundation.vm.KBaseViewModel
import com.cynoza.qkyz.realtime.KMatchRealtimeSocketManager
import com.dorvetor.qyty.api.HostManager
import com.dorvetor.qyty.data.HotCompetition
import com.dorvetor.qyty.data.MatchFollowStore
import com.dorvetor.qyty.data.MatchItem
import com.dorvetor.qyty.data.MatchScene
import com.dorvetor.qyty.data.MatchSport
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

/** Match lists of one sport by scene (all, live, schedule, result, follow) and day, with realtime refresh. */
class KMatchListViewModel(private val autoLoad: Boolean = true) : KBaseViewModel() {

    /**
     * Identifies a request; isCurrentRequest compares it by value together with version.
     */
    data class MatchQuery(val sport: MatchSport, val scene: MatchScene, val dateIndex: Int)

    /** Hot competitions by sport; a match is "hot" when its competition is listed. */
    class HotCompetitionFilter(private val competitions: List<HotCompetition>) {
        /**
         * True when some enabled entry of this sport (name compared ignoring case) lists the
         * item's competitionId. An empty competition list matches nothing.
         */
        fun contains(sport: MatchSport, item: MatchItem): Boolean = competitions.any {
            it.enabled && it.sport.equals(sport.name, true) && item.competitionId in it.competitionIds
        }
    }

    val matchList = MutableLiveData<List<MatchItem>>()
    val listLoading = MutableLiveData<Boolean>()
    val listLoadFailed = MutableLiveData<Boolean>()
    val hasMore = MutableLiveData<Boolean>()
    val hotCompetitionFilter = MutableLiveData<HotCompetitionFilter>()

    var currentScene: MatchScene? = null
    /**
     * Followed ids as captured at the start of the last successful current load. It stays null
     * until one succeeds, which keeps the follow collector from refreshing before then.
     */
    var snapshotFollowIds: Set<String>? = null
    private var query: MatchQuery? = null
    /**
     * Only load bumps this. Silent ALL refresh and load-more read it without bumping, so a new
     * load makes their results stale.
     */
    private var version = 0L
    private var loadJob: Job? = null
    private var realtimeJob: Job? = null
    private var realtimeStarted = false
    /**
     * Index of the last ALL-scene day page loaded; it is 0 after a reset.
     */
    private var allPage = 0
    /**
     * ALL-scene matches keyed by matchId in insertion order; a later page with the same id
     * replaces the entry in place.
     */
    private var allItems = linkedMapOf<String, MatchItem>()
    private var search = ""
    private var hotOnly = false
    /**
     * identityHashCode makes the socket registration key differ for each view model instance.
     */
    private val realtimeKey = "match_list_${System.identityHashCode(this)}"

    fun isCurrentRequest(q: MatchQuery, v: Long) = q == query && v == version

    /**
     * Read from MatchFollowStore on every call; empty when no query has been made yet.
     */
    fun currentFollowIds(): Set<String> = query?.let { MatchFollowStore.getFollowedIds(it.sport) }.orEmpty()

    fun snapshotSucceeded(ids: Set<String>) { snapshotFollowIds = ids }

    fun setDisplayFilter(search: String, hotOnly: Boolean) { this.search = search; this.hotOnly = hotOnly }

    /** With the hot filter on, an empty list is confirmed only once the hot competitions are known. */
    fun canConfirmHotFilterEmpty() = !hotOnly || hotCompetitionFilter.value != null

    /**
     * Errors go to an empty handler. The filter then stays unset, and canConfirmHotFilterEmpty
     * keeps returning false while hotOnly is on.
     */
    fun loadHotCompetitionFilter() = launch(false, {}) {
        hotCompetitionFilter.publish(HotCompetitionFilter(HotCompetitionLoader().invoke()))
    }

    fun loadMatches(sport: MatchSport, scene: MatchScene, dateIndex: Int) = load(MatchQuery(sport, scene, dateIndex), debounce = false)

    private fun load(q: MatchQuery, debounce: Boolean, silent: Boolean = false) {
        query = q
        currentScene = q.scene
        // Pre-increment, so the first load uses version 1 and anything still running for an older
        // version becomes stale.
        val v = ++version
        // Captured before the request, so the snapshot recorded on success describes the ids this
        // list was loaded with.
        val ids = MatchFollowStore.getFollowedIds(q.sport)
        // A new ALL query restarts paging at day 0 with an empty map.
        if (q.scene == MatchScene.ALL) { allPage = 0; allItems = linkedMapOf() }
        loadJob?.cancel()
        if (!silent) listLoading.publish(true)
        // Failures go to failed with this request's query and version, so a stale failure is
        // ignored there.
        loadJob = launch(false, { e -> failed(q, v, e) }) {
            try {
                if (debounce) kotlinx.coroutines.delay(300L)
                val matches = if (q.scene != MatchScene.ALL) {
                    if (q.sport == MatchSport.BASKETBALL) loadBasketballMatches(q.scene, q.dateIndex) else loadFootballMatches(q.scene, q.dateIndex)
                } else loadAllMatches(q.sport, true, q, v)
                // Throws if a newer load cancelled this job, so a superseded list is never
                // published.
                ensureActive()
                publishWithAnchors(matches, q, v)
                if (isCurrentRequest(q, v)) snapshotSucceeded(ids)
            } finally {
                // Only the current request clears the spinner; otherwise a newer load owns it.
                if (isCurrentRequest(q, v)) listLoading.publish(false)
            }
        }
    }

    private fun failed(q: MatchQuery, v: Long, e: Exception) {
        if (!isCurrentRequest(q, v)) return
        errorMsg.publish(e.message ?: "加载失败")
        // The failed flag is raised only when no list is shown, so an existing list stays visible
        // after a refresh error.
        if (matchList.value.isNullOrEmpty()) listLoadFailed.publish(true)
    }

    fun silentRefresh() {
        val q = query ?: return
        // ALL reloads its loaded pages instead of restarting paging. Other scenes rerun load
        // without the spinner, which still bumps version and cancels any running load.
        if (q.scene == MatchScene.ALL) return silentRefreshAllMatches()
        load(q, debounce = false, silent = true)
    }

    /** Reloads the day pages shown so far. */
    fun silentRefreshAllMatches() {
        val q = query ?: return
        // Version is read, not bumped, so a load started meanwhile makes this refresh stale.
        val v = version
        val pages = allPage
        launch(false, { e -> failed(q, v, e) }) {
            val fresh = linkedMapOf<String, MatchItem>()
            // Days are fetched one after another from 0 through allPage and merged by matchId.
            // With allPage 2, that is three requests.
            for (day in 0..pages) diary(q.sport, day).forEach { fresh[it.matchId] = it }
            ensureActive()
            if (!isCurrentRequest(q, v)) return@launch
            // The map is replaced only for the current request; a stale refresh leaves allItems
            // untouched.
            allItems = fresh
            publishWithAnchors(loadAllMatchesRefreshedCache(fresh, q.sport), q, v)
        }
    }

    /** The ALL scene pages by day: each page adds the next day, a week at most. */
    fun loadMoreAllMatches() {
        val q = query ?: return
        val v = version
        launch(false, { e -> failed(q, v, e) }) {
            // allPage is read when the coroutine runs and advanced only after the fetch succeeds
            // for the current request.
            val next = allPage + 1
            val items = diary(q.sport, next)
            if (!isCurrentRequest(q, v)) return@launch
            allPage = next
            // Merged into the existing map, so a match already listed keeps its position and takes
            // the new data.
            items.forEach { allItems[it.matchId] = it }
            publishWithAnchors(loadAllMatchesRefreshedCache(allItems, q.sport), q, v)
        }
    }

    suspend fun loadAllMatches(sport: MatchSport, reset: Boolean, q: MatchQuery, v: Long): List<MatchItem> {
        if (reset) allItems = linkedMapOf()
        // LoadAllMatchesBlock receives allItems, and the returned list is then derived from that
        // same map.
        coroutineScope { LoadAllMatchesBlock(sport, this@KMatchListViewModel, allItems).invoke(this) }
        return loadAllMatchesRefreshedCache(allItems, sport)
    }

    /**
     * Both sports request the ALL scene for the given day.
     */
    private suspend fun diary(sport: MatchSport, day: Int) =
        if (sport == MatchSport.BASKETBALL) fetchBasketballDiary(MatchScene.ALL, day) else fetchFootballDiary(MatchScene.ALL, day)

    suspend fun loadFootballMatches(scene: MatchScene, dateIndex: Int) = sceneMatches(MatchSport.FOOTBALL, scene, dateIndex)

    suspend fun loadBasketballMatches(scene: MatchScene, dateIndex: Int) = sceneMatches(MatchSport.BASKETBALL, scene, dateIndex)

    private suspend fun sceneMatches(sport: MatchSport, scene: MatchScene, dateIndex: Int): List<MatchItem> = coroutineScope {
        when (scene) {
            // LIVE and FOLLOW fill a linked map through their loaders, then sort by start time,
            // oldest first.
            MatchScene.LIVE -> linkedMapOf<String, MatchItem>().also { loadLiveWindowMatches(this, sport, it) }.values.sortedBy { it.matchTimestamp }
            MatchScene.FOLLOW -> linkedMapOf<String, MatchItem>().also { loadFollowedMatches(this, listOf(0), sport, it) }.values.sortedBy { it.matchTimestamp }
            // Results show newest first; every other scene shows oldest first.
            MatchScene.RESULT -> fetchDiary(sport, scene, dateIndex).sortedByDescending { it.matchTimestamp }
            else -> fetchDiary(sport, scene, dateIndex).sortedBy { it.matchTimestamp }
        }
    }

    suspend fun fetchFootballDiary(scene: MatchScene, day: Int) = fetchDiary(MatchSport.FOOTBALL, scene, day)

    suspend fun fetchBasketballDiary(scene: MatchScene, day: Int) = fetchDiary(MatchSport.BASKETBALL, scene, day)

    /** All pages of one scene and day; the follow scene names the locally followed ids. */
    private suspend fun fetchDiary(sport: MatchSport, scene: MatchScene, day: Int): List<MatchItem> {
        val name = sport.name.lowercase()
        // Example: football, RESULT, day 1 gives
        // …/sport/v5/football/match/list?scene=result&day=1&limit=200.
        var url = "${HostManager.currentHost}/sport/v5/$name/match/list?scene=${scene.name.lowercase()}&day=$day&limit=200"
        if (scene == MatchScene.FOLLOW) {
            val ids = MatchFollowStore.getFollowedIds(sport)
            // With no followed ids there is nothing to ask for, so no request is made.
            if (ids.isEmpty()) return emptyList()
            url += "&ids=" + ids.joinToString(",")
        }
        // Only LIVE and FOLLOW ask for realtime data.
        if (scene == MatchScene.LIVE || scene == MatchScene.FOLLOW) url += "&realtime=1"
        // A null root from loadRoot yields an empty list.
        val root = KMatchDiaryPages.loadRoot(url) { requestRaw(it) } ?: return emptyList()
        // Parsing runs on the Default dispatcher, keeping JSON work off the caller's thread.
        return withContext(Dispatchers.Default) {
            if (sport == MatchSport.BASKETBALL) parseBasketballList(root) else parseListResponse(root)
        }
    }

    /**
     * A null response becomes an empty string.
     */
    suspend fun requestRaw(url: String): String = KMatchSnapshotRepository.request(url).orEmpty()

    suspend fun requestFootballDetailRaw(matchId: String): String? =
        KMatchSnapshotRepository.request("${HostManager.currentHost}/sport/v5/football/match/live?id=$matchId")

    /**
     * Looks for rows at data.list, or at root.list when there is no data object, then at
     * results.match; otherwise returns an empty array.
     */
    private fun rows(root: JSONObject): JSONArray =
        (root.optJSONObject("data") ?: root).optJSONArray("list") ?: root.optJSONObject("results")?.optJSONArray("match") ?: JSONArray()

    fun parseListResponse(root: JSONObject): List<MatchItem> = rows(root).let { a -> (0 until a.length()).map { row(a.getJSONObject(it), MatchSport.FOOTBALL) } }

    fun parseBasketballList(root: JSONObject): List<MatchItem> = rows(root).let { a -> (0 until a.length()).map { row(a.getJSONObject(it), MatchSport.BASKETBALL) } }

    /** One list row: scores are the first slot of home_scores/away_scores (football) or their sum (basketball). */
    private fun row(o: JSONObject, sport: MatchSport): MatchItem {
        // match_time is in seconds and is multiplied by 1000 for Date; 0 or less leaves time
        // empty.
        val ts = o.optLong("match_time")
        val hs = o.optJSONArray("home_scores"); val aws = o.optJSONArray("away_scores")
        val basketball = sport == MatchSport.BASKETBALL
        // Basketball sums every slot, while football takes slot 0. Example: [20,25,18,22] gives 85
        // for basketball and 20 for football.
        fun total(a: JSONArray?) = if (a == null) 0 else if (basketball) (0 until a.length()).sumOf { a.optInt(it) } else a.optInt(0)
        fun quarters(a: JSONArray?) = if (a == null) emptyList() else (0 until a.length()).map { a.optInt(it).toString() }
        // Falls back to status_text, then to the not-started text, so status is never blank.
        val status = o.optString("status").ifBlank { o.optString("status_text") }.ifBlank { "未开赛" }
        // A match counts as started only when its status lacks 未 and home_scores exists; otherwise
        // every score field stays empty.
        val started = !status.contains("未") && hs != null
        return MatchItem(
            league = o.optString("competition_short_name").ifBlank { o.optString("competition_name") },
            time = if (ts > 0) java.text.SimpleDateFormat("HH:mm", java.util.Locale.getDefault()).format(java.util.Date(ts * 1000)) else "",
            status = status, homeTeam = o.optString("home_team_name"), awayTeam = o.optString("away_team_name"),
            score = if (started) "${total(hs)} - ${total(aws)}" else "",
            matchId = o.optString("id").ifBlank { o.optString("matchId") }, competitionId = o.optInt("competition_id"),
            matchTimestamp = ts, round = o.optString("round_name"),
            homeLogo = o.optString("home_team_logo"), awayLogo = o.optString("away_team_logo"),
            homeTeamId = o.optInt("home_team_id"), awayTeamId = o.optInt("away_team_id"),
            homePosition = o.optString("home_position"), awayPosition = o.optString("away_position"),
            halfTimeScore = if (!basketball && started) "${hs?.optInt(1)}-${aws?.optInt(1)}" else "",
            hasLineup = o.optJSONObject("coverage")?.optInt("lineup") == 1,
            showVideo = o.optJSONObject("coverage")?.optInt("mlive") == 1,
            homeTotalScore = if (basketball && started) total(hs).toString() else "",
            awayTotalScore = if (basketball && started) total(aws).toString() else "",
            homeQuarterScores = if (basketball) quarters(hs) else emptyList(),
            awayQuarterScores = if (basketball) quarters(aws) else emptyList(),
            sport = sport.name.lowercase(), watchCount = o.optInt("watch_count")
        )
    }

    /** 0 live, 1 not started, 2 ended, 3 break, 4 postponed/cancelled. */
    fun classifyStatus(item: MatchItem, sport: MatchSport): Int {
        val s = item.status
        return when {
            // Order matters: an ended status wins over the later checks. The exception is
            // basketball 节完, which falls through to the break case, and 90+ counts as ended.
            // Example: basketball 第2节完 returns 3.
            s.contains("完") && !(sport == MatchSport.BASKETBALL && s.contains("节完")) || s == "90+" -> 2
            listOf("推迟", "延期", "取消", "腰斩", "待定", "中断", "异常").any { s.contains(it) } -> 4
            // A blank status counts as not started.
            s.contains("未") || s.isBlank() -> 1
            s == "中场" || s.contains("节完") -> 3
            else -> 0
        }
    }

    /**
     * Live covers both 0 and the break state 3.
     */
    fun isCurrentLiveMatch(item: MatchItem, sport: MatchSport) = classifyStatus(item, sport).let { it == 0 || it == 3 }

    /** Publishes the current request's list; a feed that isn't a screen's (autoLoad off) also feeds goal alerts. */
    fun publishWithAnchors(matches: List<MatchItem>, q: MatchQuery, v: Long) {
        // A stale request publishes nothing; a current one clears the failed flag first.
        if (!isCurrentRequest(q, v)) return
        listLoadFailed.publish(false)
        // More pages exist only in ALL while allPage is below 6, meaning days 0 through 6. Once
        // day 6 loads, hasMore turns false.
        hasMore.publish(q.scene == MatchScene.ALL && allPage < 6)
        matchList.publish(matches)
        // With autoLoad off, the matches, sport, query text and version also go to
        // KMatchGoalEvents.
        if (!autoLoad) KMatchGoalEvents.accept(matches, q.sport, this, q.toString(), v)
    }

    /**
     * Reuses silentRefresh, so ALL refreshes its loaded pages and other scenes reload without the
     * spinner.
     */
    fun scheduleRealtimeRefresh() = silentRefresh()

    fun startRealtimeUpdates() {
        realtimeStarted = true
        resumeRealtimeUpdates()
    }

    /** Socket pushes refresh silently; a change of followed ids in the follow scene reloads it. */
    fun resumeRealtimeUpdates() {
        // Returns when realtime was never started and autoLoad is off. An autoLoad instance starts
        // on its first resume.
        if (!realtimeStarted && !autoLoad) return
        realtimeStarted = true
        // The socket registration is renewed on every resume, and each push launches silentRefresh
        // in viewModelScope.
        KMatchRealtimeSocketManager.startForList(realtimeKey) { viewModelScope.launch { silentRefresh() } }
        // The follow-store collector is launched once and kept while it is active.
        if (realtimeJob?.isActive == true) return
        realtimeJob = viewModelScope.launch {
            // On each store revision, the FOLLOW scene reloads silently when the followed ids
            // differ from the snapshot of the last successful load.
            MatchFollowStore.revision.collect { tick ->
                if (currentScene == MatchScene.FOLLOW && snapshotFollowIds != null && snapshotFollowIds != currentFollowIds()) scheduleRealtimeRefresh()
            }
        }
    }

    /**
     * realtimeStarted stays true, so a later resume restarts both the socket and the collector.
     */
    fun stopRealtimeUpdates() {
        KMatchRealtimeSocketManager.stopForList(realtimeKey)
        realtimeJob?.cancel()
        realtimeJob = null
    }

    /**
     * Unregisters this instance's socket key and cancels the collector before the base class
     * clears.
     */
    override fun onCleared() {
        stopRealtimeUpdates()
        super.onCleared()
    }
}
