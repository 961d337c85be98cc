/*
 * Loads a football match's detail, first from the disk cache and then from the network, and posts
 * each parsed result to detailParsed. parsePayload decodes the JSON and merges it with
 * currentData, the last posted state. It also merges it with cached raw lineup, team stats, player
 * stats and extra stats, so a newer payload with empty sections does not wipe content already
 * shown. The match status is corrected against kickoff time, and a payload whose status ranks
 * behind the local header is treated as stale, so the local score and status are kept.
 * startWatching subscribes to KMatchRealtimeSocketManager so each push triggers silentRefresh, and
 * watchingGeneration makes pushes from an older subscription do nothing. stopWatching, also run
 * from onCleared, cancels requests and unsubscribes.
 */
package com.cynoza.qkyz.presentation

import android.util.Log
import androidx.lifecycle.viewModelScope
import com.cynoza.qkyz.foundation.vm.KBaseViewModel
import com.cynoza.qkyz.realtime.KMatchRealtimeSocketManager
import com.dorvetor.qyty.api.HostManager
import com.dorvetor.qyty.data.DetailLocalData
import com.dorvetor.qyty.data.ExtraStatItem
import com.dorvetor.qyty.data.FootballDetailParsed
import com.dorvetor.qyty.data.FootballDetailRawCache
import com.dorvetor.qyty.data.FootballDetailResponse
import com.dorvetor.qyty.data.HeaderData
import com.dorvetor.qyty.data.KeyEventData
import com.dorvetor.qyty.data.MatchItem
import com.dorvetor.qyty.data.MatchLiveData
import com.dorvetor.qyty.data.StatsData
import com.dorvetor.qyty.data.arr
import com.dorvetor.qyty.data.arrAt
import com.dorvetor.qyty.data.int
import com.dorvetor.qyty.data.intAt
import com.dorvetor.qyty.data.obj
import com.dorvetor.qyty.data.objAt
import com.dorvetor.qyty.data.str
import com.dorvetor.tybase.cache.UserCache
import com.drake.net.Get
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonPrimitive
import unnamed.JsonNetConverter
import unnamed.MutableLiveValue

/**
 * 足球比赛详情 ViewModel
 */
class KFootballDetailViewModel : KBaseViewModel() {

    /**
     * Keyed by match ID and bound to viewModelScope; both loadDetail and silentRefresh go through
     * it, and stopWatching cancels it.
     */
    private val detailRequests = KDetailRequestGate(viewModelScope)
    companion object {
        // A match still reported as not started (status 1) is promoted to live only once at least
        // 60 seconds have passed since kickoff.
        const val FOOTBALL_KICKOFF_LIVE_GRACE_SECONDS = 60L
        // 21600 seconds (6 hours); past this, status 1 is left unchanged by
        // normalizeFootballStatusIdByKickoff.
        const val FOOTBALL_KICKOFF_LIVE_WINDOW_SECONDS = 6 * 60 * 60L
    }
    /**
     * Shared decoder used by deserialize for both the envelope and the FootballDetailResponse
     * body.
     */
    private val json: Json = JsonNetConverter.jsonDecoder
    /**
     * Receives every successful parse: the disk copy first, then the network copy, then each
     * silent refresh.
     */
    val detailParsed = MutableLiveValue<FootballDetailParsed>()
    val anchorList = MutableLiveValue<List<KMatchAnchor>>()

    /**
     * Blank IDs are ignored. The lambda passed to launch before the body sets an empty list, while
     * the body sets the repository result.
     */
    fun fetchMatchAnchors(matchId: String, sportType: String = "football") {
        if (matchId.isBlank()) return
        launch(false, { anchorList.setValue(emptyList()) }) {
            anchorList.setValue(KMatchAnchorRepository.request(matchId, sportType))
        }
    }
    /**
     * Set to true and back to false only around loadDetail runs that ask for page loading (force =
     * true).
     */
    val detailLoading = MutableLiveValue<Boolean>()
    /**
     * Baseline for every merge in parsePayload: it supplies the fallback stats and events, the
     * header checked by isApiDataStale, and the team IDs used by resolveTeamSide. It starts as a
     * default DetailLocalData unless setInitialData is called first, and each successful parse
     * replaces it whole.
     */
    private var currentData = DetailLocalData()

    // ---- 解析缓存 ----
    private var cachedTrendRaw: String? = null
    /**
     * Sticky: updated only from a non-empty lineup, so later payloads without a lineup still
     * report hasLineup and the old raw text.
     */
    private var cachedLineupRaw: String? = null
    /**
     * Updated only when the remote team stats produced usable stats, and used when a payload
     * carries none.
     */
    private var cachedTeamStatsRaw: JsonElement? = null
    /**
     * Last non-empty player stats as raw JSON text; never cleared by an empty payload.
     */
    private var cachedPlayerStatsRaw: String? = null
    /**
     * Last non-empty list of extra stats, reused when a payload yields none.
     */
    private var cachedExtraStats: List<ExtraStatItem> = emptyList()
    /**
     * Kickoff in epoch seconds, used as the last fallback in effectiveKickoffSeconds; 0 means
     * unknown. It is set by loadDetail, refreshCurrentDetail and startWatching.
     */
    private var kickoffTimestamp: Long = 0L
    /**
     * Incremented by every startWatching and stopWatching; each socket callback captures the value
     * at subscribe time and does nothing once it differs.
     */
    internal var watchingGeneration = 0L
    /**
     * Match currently subscribed to, or null; startWatching with the same ID returns at once.
     */
    internal var watchingMatchId: String? = null
    /**
     * Key passed to the socket manager on subscribe, kept so unwatchMatch gets the same key; reset
     * to empty by stopWatching.
     */
    private var watchingSubscriberKey: String = ""
    /**
     * Derived from this instance's identity hash so the fallback key is the same on subscribe and
     * unsubscribe.
     */
    private fun defaultSubscriberKey() = "FootballDetailViewModel_${System.identityHashCode(this)}"

    /**
     * Background refresh with no loading indicator: failures are only logged, and detailLoading is
     * never touched.
     */
    fun silentRefresh(matchId: String, force: Boolean = false) {
        if (matchId.isBlank()) return
        detailRequests.request(matchId, onError = { Log.w("FootballDetailVM", "silentRefresh failed: ${it.message}") }) {
            silentRefreshFetch(matchId, !force)
        }
    }

    /**
     * Only replaces the merge baseline; nothing is posted until the next parse.
     */
    fun setInitialData(data: DetailLocalData) {
        currentData = data
    }

    /**
     * force also decides whether the page loading indicator is shown. The error handler resets
     * detailLoading only when force is set, because only then was it set to true.
     */
    fun loadDetail(key: String, kickoff: Long = 0, force: Boolean = false) {
        if (key.isBlank()) return
        detailRequests.request(key, onError = {
            Log.w("FootballDetailVM", "loadDetail failed: ${it.message}")
            if (force) detailLoading.postValue(false)
        }) {
            loadDetail(force, kickoff, key)
        }
    }
    /**
     * The disk copy is posted before the network request, so the screen has data while the request
     * is in flight. A blank network body returns early, leaving the disk copy shown, and finally
     * still clears the loading flag.
     */
    suspend fun CoroutineScope.loadDetail(showPageLoading: Boolean, kickoffTs: Long, matchId: String) {
        if (showPageLoading) {
            detailLoading.postValue(true)
        }
        // Stored before any parse because effectiveKickoffSeconds falls back to it when the
        // payload has no match time.
        kickoffTimestamp = kickoffTs
        try {
            // Show the disk copy first, then refresh from the network
            val diskCached = withContext(Dispatchers.IO) {
                // A failed cache read counts as no cache, so the network fetch still runs.
                try {
                    FootballDetailRawCache.detail(matchId)
                } catch (e: Throwable) {
                    ""
                }
            }
            if (!diskCached.isBlank()) {
                // A payload that fails to parse yields null and posts nothing.
                parsePayloadOnDefault(diskCached)?.let { detailParsed.postValue(it) }
            }
            val url = (HostManager.currentHost + "/sport/v5") + "/football/match/live" + "?id=" + matchId
            // A null or blank response ends the load without touching the disk cache.
            val refreshed = Get<String>(url).await() ?: ""
            if (refreshed.isBlank()) return
            // The raw payload is saved before parsing; a write failure is logged and does not stop
            // the parse below.
            withContext(Dispatchers.IO) {
                runCatching { FootballDetailRawCache.saveDetail(matchId, refreshed) }
                    .onFailure { Log.w("FootballDetailVM", "Detail cache write failed", it) }
            }
            // Both parses update the shared caches and currentData, so the network result merges
            // on top of the disk result rather than replacing it blindly.
            parsePayloadOnDefault(refreshed)?.let { detailParsed.postValue(it) }
        } finally {
            if (showPageLoading) {
                detailLoading.postValue(false)
            }
        }
    }
    /**
     * Unsubscribes from the realtime socket before the ViewModel goes away.
     */
    override fun onCleared() {
        stopWatching()
        super.onCleared()
    }

    /**
     * Records the kickoff and then refreshes with force = true.
     */
    fun refreshCurrentDetail(key: String, kickoff: Long = 0) {
        kickoffTimestamp = kickoff
        silentRefresh(key, force = true)
    }

    /**
     * A repeat call for the same match is ignored, even with a different kickoff or key. The
     * generation is bumped before subscribing, so callbacks captured by an earlier subscription
     * stop triggering refreshes.
     */
    fun startWatching(matchId: String, kickoff: Long = 0, subscriberKey: String = "") {
        if (watchingMatchId == matchId) return
        watchingGeneration++
        watchingMatchId = matchId
        kickoffTimestamp = kickoff
        watchingSubscriberKey = subscriberKey.ifBlank { defaultSubscriberKey() }
        val generation = watchingGeneration
        // Every push for the match launches on viewModelScope and runs a silent refresh, unless
        // the generation has moved on.
        KMatchRealtimeSocketManager.watchMatch(matchId, watchingSubscriberKey) {
            viewModelScope.launch {
                if (generation != watchingGeneration) return@launch
                silentRefresh(matchId)
            }
        }
    }
    /**
     * Bumps the generation first so pushes already queued are dropped, cancels pending detail
     * requests, and unsubscribes with the same key used on subscribe (or the same default).
     * Calling it again with no match watched only bumps the generation and cancels.
     */
    fun stopWatching() {
        watchingGeneration++
        detailRequests.cancel()
        watchingMatchId?.let {
            KMatchRealtimeSocketManager.unwatchMatch(it, watchingSubscriberKey.ifBlank { defaultSubscriberKey() })
        }
        watchingMatchId = null
        watchingSubscriberKey = ""
    }

    /**
     * Takes the account identity snapshot before launching. Both lambdas deliver the callback only
     * through withCurrentIdentity with that snapshot: the body reports isActive, and the other
     * lambda reports false.
     */
    fun syncReservation(isActive: Boolean, matchId: String, item: MatchItem, callback: (Boolean) -> Unit) {
        val accountIdentity = UserCache.getInstance().identitySnapshot()
        launch(false, {
            UserCache.getInstance().withCurrentIdentity(accountIdentity) { callback(false) }
        }) {
            UserCache.getInstance().withCurrentIdentity(accountIdentity) { callback(isActive) }
        }
    }

    /**
     * Reads incidents either from the top level or under a nested "trend" object, and appends to
     * the list passed in.
     */
    fun addIncidentsFromTrend(list: MutableList<KeyEventData>, trend: JsonObject?) {
        val incidents = trend?.arr("incidents") ?: trend?.obj("trend")?.arr("incidents") ?: return
        for (i in 0 until incidents.size) {
            val item = incidents.objAt(i) ?: continue
            val iconType = mapType(item.int("type"))
            // A positive "second" field wins; otherwise the time text is parsed, for example
            // second 0 and time "45+2'" gives 47 * 60 = 2820.
            val second = item.int("second").takeIf { it > 0 } ?: parseTimeToSeconds(item.str("time"))
            // A blank description falls back to a generic label for the icon type, such as "进球"
            // for a goal.
            val content = item.str("data").ifBlank { defaultEventName(iconType) }
            list.add(KeyEventData(item.int("position"), iconType, second, content))
        }
    }

    /**
     * Returns empty unless both a home and an away side can be resolved. Each field in
     * EXTRA_STAT_FIELDS is kept, in that order, only when home plus away is above zero, so a stat
     * that is 0 for both sides is dropped.
     */
    fun buildExtraStats(teamStats: JsonElement?): List<ExtraStatItem> {
        val stats = normalizeTeamStats(teamStats) ?: return emptyList()
        val home = resolveTeamSide(stats, true) ?: return emptyList()
        val away = resolveTeamSide(stats, false) ?: return emptyList()
        return EXTRA_STAT_FIELDS.mapNotNull { (key, label) ->
            val h = home.int(key)
            val a = away.int(key)
            if (h + a > 0) ExtraStatItem(label, h, a) else null
        }
    }

    /**
     * Without matchLive, the local score and status are kept and only kickoff, round, team IDs,
     * logos and positions are refreshed. With matchLive, the score and status are rebuilt from the
     * live score array.
     */
    fun buildHeaderFromRemote(response: FootballDetailResponse, local: HeaderData): HeaderData {
        val liveData = response.matchLive
        if (liveData == null) {
            val kickoffSeconds = effectiveKickoffSeconds(response, null)
            val kickoff = if (kickoffSeconds > 0L) {
                // Match time is in seconds, so it is scaled to milliseconds and formatted in the
                // device's default locale and time zone.
                SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(Date(kickoffSeconds * 1000L))
            } else {
                local.kickoff
            }
            val round = extractRound(response) ?: local.round
            return enrichHeaderWithRemoteMeta(
                response,
                local.copy(
                    round = round,
                    kickoff = kickoff,
                    homeTeamId = if (response.homeTeamId > 0) response.homeTeamId else local.homeTeamId,
                    awayTeamId = if (response.awayTeamId > 0) response.awayTeamId else local.awayTeamId,
                    homeLogo = response.bestHomeLogo().ifBlank { local.homeLogo },
                    awayLogo = response.bestAwayLogo().ifBlank { local.awayLogo },
                    homePosition = response.homePosition.ifBlank { local.homePosition },
                    awayPosition = response.awayPosition.ifBlank { local.awayPosition },
                ),
            )
        }
        // The score array as read here holds the status ID at index 1, the home team array at
        // index 2 and the away team array at index 3. Each team array holds the full score at
        // index 0 and the half-time score at index 1; -1 marks a missing value.
        val score = liveData.score
        val homeArr = score?.arrAt(2)
        val awayArr = score?.arrAt(3)
        val homeHalf = homeArr?.intAt(1) ?: -1
        val awayHalf = awayArr?.intAt(1) ?: -1
        val kickoffSeconds = effectiveKickoffSeconds(response, liveData)
        // The raw status is corrected against the kickoff time before being turned into a label.
        val statusId = normalizeFootballStatusIdByKickoff(score?.intAt(1) ?: 0, kickoffSeconds)
        val homeScore = homeArr?.intAt(0) ?: -1
        val awayScore = awayArr?.intAt(0) ?: -1
        // statusTextToRank later reads these labels back, so changing the wording changes how
        // staleness is judged.
        var status = when (statusId) {
            0 -> "异常"
            1 -> "未开赛"
            2 -> "上半场"
            3 -> "中场"
            4 -> "下半场"
            5, 6 -> "加时"
            7 -> "点球"
            8 -> "完场"
            9 -> "推迟"
            10 -> "中断"
            11 -> "腰斩"
            12 -> "取消"
            13 -> "待定"
            else -> "进行中"
        }
        // 进行中的比赛按开球时间推算当前分钟
        if (statusId in 2..7 && kickoffSeconds > 0L) {
            // Whole minutes since kickoff from the device clock; negative if kickoff is in the
            // future.
            val elapsedMinutes = ((System.currentTimeMillis() / 1000L - kickoffSeconds) / 60L).toInt()
            // Second half and extra time subtract 15 minutes for the break. For example, 70
            // minutes after kickoff with status 4 gives 70 - 15 = 55, shown as "下半场 55'". A first
            // half at 50 minutes is clamped to 45.
            val minute = when (statusId) {
                2 -> elapsedMinutes.coerceIn(1, 45)
                3 -> 45
                4 -> (elapsedMinutes - 15).coerceIn(46, 90)
                5, 6 -> (elapsedMinutes - 15).coerceIn(91, 120)
                7 -> 120
                else -> elapsedMinutes
            }
            status = "$status $minute'"
        }
        val kickoff = if (kickoffSeconds > 0L) {
            SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(Date(kickoffSeconds * 1000L))
        } else {
            local.kickoff
        }
        val round = extractRound(response) ?: local.round
        // Unlike the branch without live data, this builds a new HeaderData.
        // enrichHeaderWithRemoteMeta therefore falls back to this object's weather, temperature,
        // wind and venue values, not to local's.
        return enrichHeaderWithRemoteMeta(
            response,
            HeaderData(
                leagueName = local.leagueName,
                round = round,
                kickoff = kickoff,
                status = status,
                homeTeam = local.homeTeam,
                awayTeam = local.awayTeam,
                homeTeamId = if (response.homeTeamId > 0) response.homeTeamId else local.homeTeamId,
                awayTeamId = if (response.awayTeamId > 0) response.awayTeamId else local.awayTeamId,
                homeScore = homeScore,
                awayScore = awayScore,
                homeLogo = response.bestHomeLogo().ifBlank { local.homeLogo },
                awayLogo = response.bestAwayLogo().ifBlank { local.awayLogo },
                homeHalfScore = if (homeHalf < 0) local.homeHalfScore else homeHalf,
                awayHalfScore = if (awayHalf < 0) local.awayHalfScore else awayHalf,
                homePosition = response.homePosition.ifBlank { local.homePosition },
                awayPosition = response.awayPosition.ifBlank { local.awayPosition },
            ),
        )
    }

    /**
     * Sources in priority order: main text-live entries (main == 1); then incidents, added only
     * while fewer than 8 events were collected; then fallbackTrend and finally trend, each used
     * only if the list is still empty. Duplicates by team, icon, time and content are dropped, and
     * the newest events come first.
     */
    fun buildKeyEventsFromRemote(
        liveData: MatchLiveData?,
        trend: JsonObject?,
        fallbackTrend: JsonObject?,
    ): List<KeyEventData> {
        val list = ArrayList<KeyEventData>()
        val tlive = liveData?.tlive
        if (tlive != null) {
            for (i in 0 until tlive.size) {
                val item = tlive.objAt(i) ?: continue
                // Only entries flagged main == 1 become key events; buildLiveEventsFromRemote
                // takes all of them.
                if (item.int("main") != 1) continue
                val content = item.str("data")
                if (content.isNotBlank()) {
                    list.add(
                        KeyEventData(
                            item.int("position"),
                            mapType(item.int("type")),
                            parseTimeToSeconds(item.str("time")),
                            content,
                        ),
                    )
                }
            }
        }
        val incidents = liveData?.incidents
        // Once the text-live feed yields 8 or more key events, incidents are skipped entirely.
        if (incidents != null && list.size < 8) {
            for (i in 0 until incidents.size) {
                val item = incidents.objAt(i) ?: continue
                val iconType = mapType(item.int("type"))
                val position = item.int("position")
                // Here "time" is read as an integer minute count, not as text like "45+2'".
                val second = item.int("second").takeIf { it > 0 } ?: (item.int("time") * 60)
                val content = item.str("data").ifBlank { defaultEventName(iconType) }
                list.add(KeyEventData(position, iconType, second, content))
            }
        }
        if (list.isEmpty()) addIncidentsFromTrend(list, fallbackTrend)
        if (list.isEmpty()) addIncidentsFromTrend(list, trend)
        return list
            .distinctBy { "${it.team}|${it.iconType}|${it.occurTime}|${it.content}" }
            .sortedByDescending { it.occurTime }
    }

    /**
     * Takes every text-live entry with a non-blank description as a "marker" event, in feed order,
     * with no sorting or de-duplication. The description comes from the first non-blank of data,
     * content, text, event and desc.
     */
    fun buildLiveEventsFromRemote(liveData: MatchLiveData?): List<KeyEventData> {
        val list = ArrayList<KeyEventData>()

        fun appendFromObject(item: JsonObject) {
            val content = firstNonBlank(
                item.str("data"),
                item.str("content"),
                item.str("text"),
                item.str("event"),
                item.str("desc"),
            )
            if (content.isBlank()) return
            list.add(KeyEventData(item.int("position"), "marker", parseTimeToSeconds(item.str("time")), content))
        }

        // 文字直播可能多层嵌套数组，逐层展开
        fun walk(array: JsonArray) {
            // Objects become events, nested arrays are walked recursively, and bare primitives are
            // ignored.
            for (i in 0 until array.size) {
                when (val element = array[i]) {
                    is JsonObject -> appendFromObject(element)
                    is JsonArray -> walk(element)
                    else -> Unit
                }
            }
        }

        liveData?.tlive?.let { walk(it) }
        return list
    }

    /**
     * Returns the first non-empty incidents array as JSON text, in this order: live incidents,
     * trend top level, trend.trend, fallbackTrend top level, fallbackTrend.trend. Returns null
     * when none exist.
     */
    fun buildMatchIncidentsRaw(
        liveData: MatchLiveData?,
        trend: JsonObject?,
        fallbackTrend: JsonObject?,
    ): String? {
        liveData?.incidents?.takeIf { it.isNotEmpty() }?.let { return it.toString() }
        trend?.arr("incidents")?.takeIf { it.isNotEmpty() }?.let { return it.toString() }
        trend?.obj("trend")?.arr("incidents")?.takeIf { it.isNotEmpty() }?.let { return it.toString() }
        fallbackTrend?.arr("incidents")?.takeIf { it.isNotEmpty() }?.let { return it.toString() }
        return fallbackTrend?.obj("trend")?.arr("incidents")?.takeIf { it.isNotEmpty() }?.toString()
    }

    /**
     * Live stats are indexed by type; a repeated type overwrites the earlier entry. Shots, shots
     * on target and possession come from the team-stats side whenever that side exists, and the
     * live types (8, 21, 25) are used only when it is absent. Corners and cards prefer the live
     * types (2, 3, 4). Off-target shots, attacks and dangerous attacks come from live types (22,
     * 23, 24) only. Missing values become 0.
     */
    fun buildStatsFromRemote(liveData: MatchLiveData?, teamStats: JsonElement?): StatsData {
        // match_live 的 stats: type → (home, away)
        val byType = LinkedHashMap<Int, Pair<Int, Int>>()
        val stats = liveData?.stats
        if (stats != null) {
            for (i in 0 until stats.size) {
                val item = stats.objAt(i) ?: continue
                byType[item.int("type")] = item.int("home") to item.int("away")
            }
        }
        val normalized = normalizeTeamStats(teamStats)
        val home = resolveTeamSide(normalized, true)
        val away = resolveTeamSide(normalized, false)
        // For example, with no team-stats side and live type 8 holding 5 and 3, shots are 5 for
        // home and 3 for away.
        val shotsHome = home?.int("shots") ?: byType[8]?.first ?: 0
        val shotsAway = away?.int("shots") ?: byType[8]?.second ?: 0
        val shotsOnTargetHome = home?.int("shots_on_target") ?: byType[21]?.first ?: 0
        val shotsOnTargetAway = away?.int("shots_on_target") ?: byType[21]?.second ?: 0
        val shotsOffTargetHome = byType[22]?.first ?: 0
        val shotsOffTargetAway = byType[22]?.second ?: 0
        val possessionHome = home?.int("ball_possession") ?: byType[25]?.first ?: 0
        val possessionAway = away?.int("ball_possession") ?: byType[25]?.second ?: 0
        val attackHome = byType[23]?.first ?: 0
        val attackAway = byType[23]?.second ?: 0
        val dangerAttackHome = byType[24]?.first ?: 0
        val dangerAttackAway = byType[24]?.second ?: 0
        val cornerHome = byType[2]?.first ?: home?.int("corner_kicks") ?: 0
        val cornerAway = byType[2]?.second ?: away?.int("corner_kicks") ?: 0
        val yellowHome = byType[3]?.first ?: home?.int("yellow_cards") ?: 0
        val yellowAway = byType[3]?.second ?: away?.int("yellow_cards") ?: 0
        val redHome = byType[4]?.first ?: home?.int("red_cards") ?: 0
        val redAway = byType[4]?.second ?: away?.int("red_cards") ?: 0
        return StatsData(
            shotsHome, shotsAway,
            shotsOnTargetHome, shotsOnTargetAway,
            shotsOffTargetHome, shotsOffTargetAway,
            possessionHome, possessionAway,
            attackHome, attackAway,
            dangerAttackHome, dangerAttackAway,
            cornerHome, cornerAway,
            redHome, redAway,
            yellowHome, yellowAway,
        )
    }

    /** 规范化 trend，兼容直接返回 data/count/per 或 trend 包装层。 */
    fun normalizeTrendPayload(root: JsonObject?): JsonObject? {
        // Null or an empty object means there is no trend.
        if (root == null || root.isEmpty()) return null
        // Unwraps a "trend" wrapper if present; otherwise the root itself is read.
        val trend = root.obj("trend") ?: root
        // Incidents may sit inside the wrapper or beside it at the root; the inner copy wins.
        val incidents = trend["incidents"] ?: root["incidents"]
        // Only data, count, per and incidents are copied. If none of them is present, the result
        // is null rather than an empty object.
        return buildJsonObject {
            trend["data"]?.let { put("data", it) }
            trend["count"]?.let { put("count", it) }
            trend["per"]?.let { put("per", it) }
            incidents?.let { put("incidents", it) }
        }.takeIf { it.isNotEmpty() }
    }
    /** 趋势曲线需要至少一个非零走势点。 */
    fun hasUsableTrendData(trend: JsonObject): Boolean {
        // Without a "data" array the trend is unusable, however many incidents it has.
        val data = trend.arr("data") ?: return false
        return data.isNotEmpty() && hasTrendSignal(data)
    }
    /**
     * Searches nested arrays depth-first and returns true at the first primitive that reads as a
     * non-zero integer. Non-numeric primitives count as 0 and objects are skipped. For example,
     * [[0,0],[0,3]] is true and [[0,0]] is false.
     */
    fun hasTrendSignal(array: JsonArray): Boolean {
        array.forEach { element ->
            when (element) {
                is JsonArray -> if (hasTrendSignal(element)) return true
                is JsonPrimitive -> if ((element.intOrNull ?: 0) != 0) return true
                else -> Unit
            }
        }
        return false
    }

    /**
     * 当趋势中的进球事件数超过当前比分总数时，视为过期快照并丢弃。
     */
    fun hasTrendGoalScoreConflict(liveData: MatchLiveData?, trend: JsonObject): Boolean {
        // Counts goal incidents (types 1 and 17). For example, 3 goal incidents against a 1-1 live
        // score (total 2) is a conflict. No goal incidents, or no readable score, means no
        // conflict.
        val incidents = trend.arr("incidents")
        val incidentGoals = countGoalMarkers(incidents)
        if (incidentGoals <= 0) return false
        val currentTotal = liveScoreTotal(liveData) ?: return false
        return incidentGoals > currentTotal
    }

    /**
     * Types 1 and 17 are the same codes mapType turns into "goal"; non-object entries are skipped.
     */
    fun countGoalMarkers(array: JsonArray?): Int {
        if (array == null) return 0
        var count = 0
        for (i in 0 until array.size) {
            val item = array.objAt(i) ?: continue
            val type = item.int("type")
            if (type == 1 || type == 17) count++
        }
        return count
    }

    /**
     * Null when the score or either team array is missing; a negative (missing) full score counts
     * as 0, so -1 and 2 total 2.
     */
    fun liveScoreTotal(liveData: MatchLiveData?): Int? {
        val score = liveData?.score ?: return null
        val homeArr = score.arrAt(2) ?: return null
        val awayArr = score.arrAt(3) ?: return null
        val home = homeArr.intAt(0).takeIf { it >= 0 } ?: 0
        val away = awayArr.intAt(0).takeIf { it >= 0 } ?: 0
        return home + away
    }
    /**
     * The detail trend is tried before the live one, and the first with a non-zero data point
     * wins. If that winner conflicts with the score, the result is null and the other candidate is
     * not tried.
     */
    fun buildTrendPayload(
        liveData: MatchLiveData?,
        trendDetail: JsonObject?,
        trendLive: JsonObject?,
    ): JsonObject? {
        val candidates = listOf(normalizeTrendPayload(trendDetail), normalizeTrendPayload(trendLive))
        val trend = candidates.firstOrNull { it != null && hasUsableTrendData(it) } ?: return null
        if (hasTrendGoalScoreConflict(liveData, trend)) {
            Log.w("FootballDetailVM", "ignore inconsistent trend payload")
            return null
        }
        return trend
    }

    fun defaultEventNameUnused() = Unit
        .let { }

    /**
     * Accepts either a {"data": ...} envelope or the bare body. Malformed input throws;
     * parsePayload and hasCurrentScore catch this.
     */
    fun deserialize(payload: String): FootballDetailResponse {
        val root = json.parseToJsonElement(payload)
        val dataElement = if (root is JsonObject && root.contains("data")) root["data"]!! else root
        return json.decodeFromJsonElement(FootballDetailResponse.serializer(), dataElement)
    }

    /**
     * Precedence: the response's match time, then the live match time, then the stored
     * kickoffTimestamp. 0 means no kickoff is known, and the callers then skip the time-based
     * logic.
     */
    fun effectiveKickoffSeconds(response: FootballDetailResponse, liveData: MatchLiveData?): Long {
        val liveMatchTime = liveData?.matchTime ?: 0L
        if (response.matchTime > 0L) return response.matchTime
        if (liveMatchTime > 0L) return liveMatchTime
        return kickoffTimestamp
    }

    /**
     * League and team names are filled from the response only when the local value is blank. For
     * weather, temperature, wind and venue, non-blank remote values win over local ones.
     */
    fun enrichHeaderWithRemoteMeta(response: FootballDetailResponse, local: HeaderData): HeaderData {
        val environment = response.environment
        val weatherCode = extractWeatherCode(environment, local.weatherCode)
        val weatherText = extractWeatherText(environment).ifBlank { local.weatherText }
        // Checks temperature, temperature_text and temp in that order, then the local value. Blank
        // or literal "null" entries are skipped.
        val temperature = firstNonBlank(
            environment?.str("temperature") ?: "",
            environment?.str("temperature_text") ?: "",
            environment?.str("temp") ?: "",
            local.temperature,
        )
        val wind = firstNonBlank(
            environment?.str("wind") ?: "",
            environment?.str("wind_text") ?: "",
            environment?.str("wind_speed") ?: "",
            local.wind,
        )
        return local.copy(
            leagueName = local.leagueName.ifBlank { response.competitionName },
            homeTeam = local.homeTeam.ifBlank { response.homeTeamName },
            awayTeam = local.awayTeam.ifBlank { response.awayTeamName },
            weatherCode = weatherCode,
            weatherText = weatherText,
            temperature = temperature,
            wind = wind,
            venueName = extractVenueName(response, environment, local.venueName),
        )
    }

    /**
     * A positive round_num gives "第N轮". Otherwise roundCn and then roundName are tried, skipping
     * blank or literal "null" values. A plain number is wrapped ("12" gives "第12轮"), and any other
     * text is returned unchanged.
     */
    fun extractRound(response: FootballDetailResponse): String? {
        response.round?.let { round ->
            val roundNum = round.int("round_num")
            if (roundNum > 0) return "第${roundNum}轮"
        }
        val roundCn = response.roundCn.takeUnless { it.isBlank() || it == "null" }
        if (roundCn != null) {
            if (!roundCn.startsWith("第")) {
                roundCn.toIntOrNull()?.let { return "第${it}轮" }
            }
            return roundCn
        }
        val roundName = response.roundName.takeUnless { it.isBlank() || it == "null" }
        if (roundName != null) {
            if (!roundName.startsWith("第")) {
                roundName.toIntOrNull()?.let { return "第${it}轮" }
            }
            return roundName
        }
        return null
    }

    /**
     * Environment keys are tried first, then the response's own venue fields, then the fallback;
     * the first non-blank value that is not "null" wins.
     */
    fun extractVenueName(response: FootballDetailResponse, environment: JsonObject?, fallback: String): String =
        firstNonBlank(
            environment?.str("venue_name") ?: "",
            environment?.str("venue") ?: "",
            environment?.str("stadium_name") ?: "",
            environment?.str("stadium") ?: "",
            environment?.str("court_name") ?: "",
            environment?.str("ground") ?: "",
            response.venueName,
            response.venue,
            response.stadiumName,
            response.stadium,
            fallback,
        )

    fun extractWeatherCode(environment: JsonObject?, fallback: Int): Int {
        if (environment != null) {
            // Only the first non-blank of weather and weather_code is parsed. If that value is not
            // an integer, weather_code is not tried and the fallback is returned.
            firstNonBlank(environment.str("weather"), environment.str("weather_code")).toIntOrNull()?.let { return it }
        }
        return fallback
    }

    fun extractWeatherText(environment: JsonObject?): String {
        // Returns an empty string rather than null, so callers can use ifBlank to fall back to
        // local text.
        if (environment == null) return ""
        return firstNonBlank(environment.str("weather_text"), environment.str("weather_name"))
    }

    /** 取第一个非空且不是 "null" 的值，都没有时返回空串。 */
    fun firstNonBlank(vararg values: String): String =
        values.firstOrNull { it.isNotBlank() && it != "null" } ?: ""

    /**
     * parsePayload writes this ViewModel's cache fields and currentData from the Default
     * dispatcher.
     */
    suspend fun parsePayloadOnDefault(payload: String): FootballDetailParsed? =
        withContext(Dispatchers.Default) { parsePayload(payload) }

    /**
     * True only when both full scores parse as integers that are 0 or more; any decoding failure
     * gives false.
     */
    internal fun hasCurrentScore(payload: String): Boolean = runCatching {
        val score = deserialize(payload).matchLive?.score
        val homeScore = score?.arrAt(2)?.firstOrNull()?.jsonPrimitive?.intOrNull
        val awayScore = score?.arrAt(3)?.firstOrNull()?.jsonPrimitive?.intOrNull
        homeScore != null && homeScore >= 0 && awayScore != null && awayScore >= 0
    }.getOrDefault(false)

    /**
     * Any extra stat counts as data; otherwise at least one home-plus-away pair must be above
     * zero.
     */
    fun hasStatsData(stats: StatsData, extraStats: List<ExtraStatItem>): Boolean {
        if (extraStats.isNotEmpty()) return true
        return stats.shotsHome + stats.shotsAway > 0 ||
            stats.shotsOnTargetHome + stats.shotsOnTargetAway > 0 ||
            stats.shotsOffTargetHome + stats.shotsOffTargetAway > 0 ||
            stats.possessionHome + stats.possessionAway > 0 ||
            stats.attackHome + stats.attackAway > 0 ||
            stats.dangerAttackHome + stats.dangerAttackAway > 0 ||
            stats.cornerHome + stats.cornerAway > 0 ||
            stats.yellowHome + stats.yellowAway > 0 ||
            stats.redHome + stats.redAway > 0
    }

    /** 业务本体：保护缓存、API 延迟判断、事件拼装和最终详情模型构造。 */
    fun parsePayload(payload: String): FootballDetailParsed? = runCatching {
        // Any exception in this block makes the whole parse return null, so the callers post
        // nothing.
        val response = deserialize(payload)
        val liveData = response.matchLive
        val trendLive = response.trendLive
        val trendDetail = response.trendDetail
        val lineupRemote = response.lineupDetail
        // Because the lineup cache is sticky, hasLineup stays true after the first non-empty
        // lineup.
        if (lineupRemote != null && lineupRemote.isNotEmpty()) {
            cachedLineupRaw = lineupRemote.toString()
        }

        val normalizedTrend = buildTrendPayload(liveData, trendDetail, trendLive)
        // Unlike lineup and player stats, the trend is not sticky: a payload without a usable
        // trend clears it to null.
        cachedTrendRaw = normalizedTrend?.toString()
        val hasLineup = !cachedLineupRaw.isNullOrBlank()
        // Precedence: non-empty detail team stats, then basic team stats, then the cached raw
        // stats from an earlier payload.
        val remoteTeamStatsRaw = effectiveTeamStats(response.teamStatsDetail, response.teamStats)
        val effectiveTeamStats = remoteTeamStatsRaw ?: cachedTeamStatsRaw
        normalizeRawJson(response.playerStats)?.let { nonEmpty -> cachedPlayerStatsRaw = nonEmpty }

        val liveStats = buildStatsFromRemote(liveData, effectiveTeamStats)
        val liveExtraStats = buildExtraStats(effectiveTeamStats)

        val hasStats = hasStatsData(liveStats, liveExtraStats)
        // If the fresh stats are all zero and there are no extra stats, the previously shown stats
        // are kept.
        val stats = liveStats.takeIf { hasStats } ?: currentData.stats
        val extraStats = liveExtraStats.takeIf { it.isNotEmpty() } ?: cachedExtraStats
        // Only remote stats that produced data replace the cache, so an all-zero payload cannot
        // overwrite good cached stats.
        if (hasStats && remoteTeamStatsRaw != null) {
            cachedTeamStatsRaw = remoteTeamStatsRaw
        }
        // extraStats already falls back to the cache, so this changes the cache only when fresh
        // extra stats were found.
        if (hasStatsData(stats, extraStats)) cachedExtraStats = extraStats

        // API 延迟检测：detail 接口可能返回过时的状态，基于 match_live 状态推导判断
        val liveStatusId = liveData?.score?.intAt(1) ?: 0
        val apiStatusId = normalizeFootballStatusIdByKickoff(liveStatusId, effectiveKickoffSeconds(response, liveData))
        // For example, a local header showing "完场" (rank 7) against an API status of 4 (rank 4) is
        // stale.
        val isApiStale = isApiDataStale(apiStatusId, currentData.header)

        // 提取事件和文字直播（不受 stale 影响）
        val keyEvents = buildKeyEventsFromRemote(liveData, normalizedTrend, null)
        val liveEvents = buildLiveEventsFromRemote(liveData)
        val matchIncidentsRaw = buildMatchIncidentsRaw(liveData, normalizedTrend, null)

        // Stale payloads keep the local score and status but still refresh logos, round,
        // environment data, stats and events.
        val nextState = if (isApiStale) {
            // API 数据过时：比分和状态保持本地值，只更新 logo、轮次和环境信息
            Log.w("FootballDetailVM", "API data stale: apiStatus=$apiStatusId, local=${currentData.header.status}")
            val prevApiHomeLogo = response.bestHomeLogo().ifBlank { currentData.header.homeLogo }
            val prevApiAwayLogo = response.bestAwayLogo().ifBlank { currentData.header.awayLogo }
            val round = extractRound(response) ?: currentData.header.round
            DetailLocalData(
                header = enrichHeaderWithRemoteMeta(response, currentData.header.copy(
                    homeLogo = prevApiHomeLogo, awayLogo = prevApiAwayLogo, round = round
                )),
                stats = stats,
                keyEvents = keyEvents.ifEmpty { currentData.keyEvents },
                liveEvents = liveEvents.ifEmpty { currentData.liveEvents },
            )
        } else {
            // With live data, the header is rebuilt from the score. Without it, only logos, round
            // and environment data change, and the local score and status stay.
            val header = if (liveData != null) {
                buildHeaderFromRemote(response, currentData.header)
            } else {
                enrichHeaderWithRemoteMeta(
                    response,
                    currentData.header.copy(
                        homeLogo = response.bestHomeLogo().ifBlank { currentData.header.homeLogo },
                        awayLogo = response.bestAwayLogo().ifBlank { currentData.header.awayLogo },
                        round = extractRound(response) ?: currentData.header.round,
                    ),
                )
            }
            DetailLocalData(
                header = header,
                stats = stats,
                keyEvents = keyEvents.ifEmpty { currentData.keyEvents },
                liveEvents = liveEvents.ifEmpty { currentData.liveEvents },
            )
        }

        // The next parse merges against, and checks staleness against, this state.
        currentData = nextState
        FootballDetailParsed(
            scope = "all",
            data = nextState,
            hasLineup = hasLineup,
            lineupRaw = cachedLineupRaw,
            trendRaw = cachedTrendRaw,
            playerStatsRaw = cachedPlayerStatsRaw,
            statsItems = extraStats,
            incidentsRaw = matchIncidentsRaw,
        )
    }.getOrNull()

    /** 按开球时间修正 API 状态：开球后仍显示未开赛则推算为进行中，进度超前于实际时间则回退。 */
    fun normalizeFootballStatusIdByKickoff(statusId: Int, kickoffSeconds: Long): Int {
        // With a kickoff known and in the past, a status of 1 becomes live only within the
        // 60-second to 6-hour window. For example, 50 minutes after kickoff it becomes 3, the
        // half-time break. Statuses 2 to 7 that run ahead of the clock are pulled back, so status
        // 4 at 30 minutes becomes 2. Other statuses, and kickoffs in the future, are returned
        // unchanged.
        if (kickoffSeconds > 0L) {
            val elapsedMinutes = ((System.currentTimeMillis() / 1000L - kickoffSeconds) / 60L).toInt()
            if (elapsedMinutes >= 0) {
                if (statusId == 1) {
                    val elapsedSeconds = System.currentTimeMillis() / 1000L - kickoffSeconds
                    if (elapsedSeconds >= FOOTBALL_KICKOFF_LIVE_GRACE_SECONDS &&
                        elapsedSeconds <= FOOTBALL_KICKOFF_LIVE_WINDOW_SECONDS
                    ) {
                        if (elapsedMinutes < 45) return 2
                        if (elapsedMinutes < 60) return 3
                        return 4
                    }
                } else if (statusId in 2..7) {
                    if (elapsedMinutes < 45 && statusId >= 3) return 2
                    if (elapsedMinutes < 60 && statusId >= 4) return 3
                    if (elapsedMinutes < 90 && statusId >= 5) return 4
                }
            }
        }
        return statusId
    }

    /** 时间文本（如 "45+2'"）→ 秒数 */
    fun parseTimeToSeconds(time: String): Int {
        // Apostrophes are stripped and the parts added as minutes: "45+2'" gives 47 * 60 = 2820.
        // Unparseable parts count as 0, so "abc" gives 0. The result is always a whole number of
        // minutes in seconds.
        if (time.isBlank()) return 0
        val normalized = time.replace("'", "").trim()
        if (normalized.contains("+")) {
            val parts = normalized.split("+")
            val base = parts.getOrNull(0)?.toIntOrNull() ?: 0
            val extra = parts.getOrNull(1)?.toIntOrNull() ?: 0
            return (base + extra) * 60
        }
        return (normalized.toIntOrNull() ?: 0) * 60
    }

    /**
     * Never stale while the local header has no score on either side. Otherwise stale when the
     * local rank is strictly higher. Because unknown API statuses rank 0, a status such as 9
     * counts as stale against any local status that has a rank.
     */
    fun isApiDataStale(apiStatusId: Int, local: HeaderData): Boolean {
        if (local.homeScore < 0 && local.awayScore < 0) return false
        val apiRank = statusIdToRank(apiStatusId)
        val localRank = statusTextToRank(local.status)
        return localRank > apiRank
    }

    /** API statusId → 排名（数值越大越接近完赛） */
    fun statusIdToRank(statusId: Int): Int = when (statusId) {
        1 -> 1  // 未开赛
        2 -> 2  // 上半场 / 进行中
        3 -> 3  // 中场
        4 -> 4  // 下半场
        5, 6 -> 5  // 加时
        7 -> 6  // 点球大战
        8 -> 7  // 完场
        else -> 0
    }

    /** 本地状态文本 → 排名 */
    fun statusTextToRank(status: String): Int = when {
        // Checks run in order, so "完场" matches first. The labels from buildHeaderFromRemote,
        // including a minute suffix such as "下半场 55'", still match their keywords.
        status.contains("完") -> 7
        status.contains("点球") -> 6
        status.contains("加时") -> 5
        status.contains("下半") -> 4
        status.contains("中场") -> 3
        status.contains("上半") || status.contains("进行") -> 2
        status.contains("未") -> 1
        else -> {
            // "45+2'" 这类格式
            val min = Regex("\\d+").find(status)?.value?.toIntOrNull()
            when {
                min != null && min > 90 -> 5  // 加时
                min != null && min > 45 -> 4  // 下半
                min != null && min > 0 -> 2   // 上半
                else -> 0
            }
        }
    }

    /**
     * A bare array is wrapped under "stats" so resolveTeamSide can search it; primitives give
     * null.
     */
    fun normalizeTeamStats(element: JsonElement?): JsonObject? = when (element) {
        null, JsonNull -> null
        is JsonObject -> element
        is JsonArray -> buildJsonObject { put("stats", element) }
        else -> null
    }

    /** 详情统计为空时回退到基础统计。 */
    fun effectiveTeamStats(
        detailStats: JsonElement?,
        fallbackStats: JsonElement?,
    ): JsonElement? = if (normalizeRawJson(detailStats) != null) detailStats else fallbackStats

    /** 原样保存字段值：有些 stats 返回 array，有些 content 返回 object 或 string。 */
    fun normalizeRawJson(element: JsonElement?): String? = when (element) {
        // Empty arrays and objects count as absent. Primitives, including strings, are kept as
        // their JSON text.
        null, JsonNull -> null
        is JsonArray -> if (element.isEmpty()) null else element.toString()
        is JsonObject -> if (element.isEmpty()) null else element.toString()
        else -> element.toString()
    }

    /** 兼容 home/away 直接对象、stats[team_id]、list/data[team_id] 三种结构。 */
    fun resolveTeamSide(stats: JsonObject?, home: Boolean): JsonObject? {
        // Precedence: direct home or away objects, then the stats, list or data entry whose
        // team_id matches the header's team ID, then position 0 for home and 1 for away. For
        // example, with [{team_id 7},{team_id 9}] and home ID 9, home resolves to the second
        // entry.
        if (stats == null) return null
        stats.obj(if (home) "home" else "away")?.let { return it }
        val list = stats.arr("stats") ?: stats.arr("list") ?: stats.arr("data")
        val teamId = if (home) currentData.header.homeTeamId else currentData.header.awayTeamId
        if (teamId > 0 && list != null) {
            for (i in 0 until list.size) {
                val item = list.objAt(i)
                if (item != null && item.int("team_id") == teamId) return item
            }
        }
        return list?.objAt(if (home) 0 else 1)
    }
    /** 接口事件类型 → 统一事件图标类型，未知类型归为 marker。 */
    fun mapType(type: Int): String = when (type) {
        // Codes not listed here fall back to "marker". Goal codes must stay in step with
        // countGoalMarkers.
        1, 17 -> "goal"
        2 -> "corner"
        3, 15 -> "yellow_card"
        4 -> "red_card"
        9 -> "substitution"
        else -> "marker"
    }
    /** 默认事件名仅用于原始接口没填 data 的兜底展示。 */
    fun defaultEventName(type: String): String = when (type) {
        "goal" -> "进球"
        "yellow_card" -> "黄牌"
        "red_card" -> "红牌"
        "substitution" -> "换人"
        "corner" -> "角球"
        else -> "事件"
    }
    /**
     * Pairs of a stat key and its display label; buildExtraStats keeps this order and reads each
     * key as an integer from both sides.
     */
    private val EXTRA_STAT_FIELDS = listOf(
        "fouls" to "犯规",
        "passes" to "传球",
        "passes_accuracy" to "传球成功率",
        "crosses" to "传中",
        "crosses_accuracy" to "传中成功率",
        "clearances" to "解围",
        "long_balls" to "长传",
        "long_balls_accuracy" to "长传成功率",
        "tackles" to "抢断",
        "offsides" to "越位",
        "key_passes" to "关键传球",
        "dribble" to "过人",
        "interceptions" to "拦截",
        "hit_woodwork" to "击中门框",
        "blocked_shots" to "封堵射门",
        "fastbreaks" to "快攻",
        "was_fouled" to "被犯规",
    )
}
