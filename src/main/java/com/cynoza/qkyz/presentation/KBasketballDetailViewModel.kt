/*
 * Loads a basketball match detail over HTTP, decodes it whether or not it is wrapped in a `data`
 * envelope, and turns it into one `BasketballDetailParsed` that it publishes through
 * `detailParsed`. The parsed result holds status text, quarter scores, stat rows, trend
 * percentages, live text events and lineups. A full load can also fill empty lineups from the team
 * squad endpoint, while a score-only load skips that and drops responses without scores.
 * `startWatching` subscribes to realtime pushes; each push triggers a silent reload, guarded by a
 * generation counter and the watched match id. `stopWatching`, which `onCleared` also calls,
 * invalidates pending pushes, cancels in-flight detail requests and unsubscribes.
 */
package com.cynoza.qkyz.presentation

import android.util.Log
import com.drake.net.Get
import com.cynoza.qkyz.foundation.vm.KBaseViewModel
import com.cynoza.qkyz.realtime.KMatchRealtimeSocketManager
import com.dorvetor.qyty.api.HostManager
import com.dorvetor.qyty.data.BasketballDetailParsed
import com.dorvetor.qyty.data.BasketballDetailResponse
import com.dorvetor.qyty.data.BasketballLineupPlayer
import com.dorvetor.qyty.data.MatchAnchorItem
import com.dorvetor.qyty.data.BasketballLiveEvent
import com.dorvetor.qyty.data.BasketballStatRow
import com.dorvetor.qyty.data.MatchItem
import com.dorvetor.qyty.data.MatchLiveData
import com.dorvetor.qyty.data.TeamScore
import com.dorvetor.qyty.data.arr
import com.dorvetor.qyty.data.arrAt
import com.dorvetor.qyty.data.doubleAt
import com.dorvetor.qyty.data.double
import com.dorvetor.qyty.data.int
import com.dorvetor.qyty.data.intAt
import com.dorvetor.qyty.data.objAt
import com.dorvetor.qyty.data.str
import com.dorvetor.qyty.data.strAt
import com.dorvetor.tybase.cache.UserCache
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import unnamed.JsonNetConverter as MatchJsonBridge
import unnamed.MutableLiveValue
import kotlin.math.abs
import kotlin.math.roundToInt

/**
 * 篮球详情（/basketball/match/live）。
 *
 * 拉取并解析 [BasketballDetailResponse]（比分、技术统计、文字直播、阵容），
 * 同时管理比赛实时推送的订阅。
 */
class KBasketballDetailViewModel: KBaseViewModel() {
    /**
     * Shared decoder used by both `deserialize` overloads, so the envelope and plain payloads are
     * decoded with the same settings.
     */
    private val json: Json = MatchJsonBridge.jsonDecoder

    /**
     * Incremented by both `startWatching` and `stopWatching`. Each push callback captures the
     * value from its own subscription and refreshes only if the counter has not moved since.
     */
    private var watchingGeneration: Long = 0L

    /**
     * Only written by the private `loadDetail`, and only after a successful parse. A failed or
     * rejected reload leaves the last shown detail in place.
     */
    val detailParsed = MutableLiveValue<BasketballDetailParsed?>()
    val anchorList = MutableLiveValue<List<MatchAnchorItem>> ()

    /**
     * Non-null exactly while a subscription is active. `startWatching` ignores a repeat call for
     * the same id, and `stopWatching` uses it to know what to unsubscribe.
     */
    private var watchingMatchId: String? = null

    /**
     * Every detail load is keyed by match id through this gate. `stopWatching` cancels it, so
     * loads still in flight when watching stops do not publish.
     */
    private val detailRequests = KDetailRequestGate(viewModelScope)

    /**
     * 实时订阅使用的 subscriber key；为空时使用 [defaultSubscriberKey]。
     */
    private var watchingSubscriberKey: String = ""

    /**
     * 取 local subscriberKey 的兜底名 —— 业务未传 key 时用它，避免跨实例撞键。
     */
    private fun defaultSubscriberKey(): String =
        "BasketballDetailViewModel_${System.identityHashCode(this)}"


    /**
     * Tears down the realtime subscription and pending loads before the base class clears, so no
     * push callback reaches a cleared model.
     */
    override fun onCleared() {
        stopWatching()
        super.onCleared()
    }

    /**
     * 拉取比赛主播列表；失败时置为空列表。
     */
    fun fetchMatchAnchors(matchId: String, sport: String = "basketball") {
        // A blank id makes no request and leaves `anchorList` untouched. Any failure from the
        // repository call replaces the list with an empty one.
        if (matchId.isBlank()) return
        launch(showLoading = false, error = { anchorList.value = emptyList() }) {
            anchorList.value = KMatchAnchorRepository.request(matchId, sport)
        }
    }

    /**
     * 解析 API 载荷 JsonElement -> [BasketballDetailResponse]。
     *
     * 服务器对篮球详情可能返 `{"data": {...}}` 包一层信封，
     * 也可能直接返内层对象；这里两种都兼容。
     */
    private fun deserialize(json: String): BasketballDetailResponse =
        deserialize(this.json.parseToJsonElement(json))

    private fun deserialize(element: JsonElement): BasketballDetailResponse {
        // Example: `{"data":{...}}` decodes the inner object, while `{"live":...}` without a
        // `data` key decodes as is. Any object that has a `data` key is unwrapped.
        val target: JsonElement = if (element is JsonObject && element.containsKey("data")) {
            element["data"]!!
        } else {
            element
        }
        return this.json.decodeFromJsonElement(BasketballDetailResponse.serializer(), target)
    }

    /**
     * 详情缺少任一队阵容时，按 home_team_id / away_team_id 拉取球队名单补齐（先主队后客队，依次请求）。
     * 两队都拿不到名单时原样返回 parsed。
     */
    private suspend fun enrichWithTeamSquad(parsed: BasketballDetailParsed): BasketballDetailParsed {
        // When both sides already have players, no network call is made.
        if (parsed.homePlayers.isNotEmpty() && parsed.awayPlayers.isNotEmpty()) return parsed
        // The home squad request runs and finishes before the away one starts, because both are
        // plain sequential suspend calls.
        val homePlayers = if (parsed.homePlayers.isNotEmpty()) parsed.homePlayers else fetchSquadPlayers(parsed.homeTeamId)
        val awayPlayers = if (parsed.awayPlayers.isNotEmpty()) parsed.awayPlayers else fetchSquadPlayers(parsed.awayTeamId)
        // If only one side could be fetched, the copy still goes out with the other side left
        // empty.
        if (homePlayers.isEmpty() && awayPlayers.isEmpty()) return parsed
        return parsed.copy(homePlayers = homePlayers, awayPlayers = awayPlayers)
    }

    /**
     * 拉一支队的 squad 名单（/api/data/basketball/team/{teamId}/squad）；任一步失败回 emptyList。
     * 结果按号码升序，无号码的排在最后。
     */
    private suspend fun fetchSquadPlayers(teamId: Int): List<BasketballLineupPlayer> {
        // Ids of zero or below are treated as unknown and never requested.
        if (teamId <= 0) return emptyList()
        // A `CancellationException` is rethrown so a cancelled load stops here. Every other
        // failure, including a non-array body, yields an empty list.
        return runCatching {
            val data = coroutineScope {
                val url = "${HostManager.currentHost}/api/data/basketball/team/$teamId/squad"
                Get<JsonElement>(url).await()
            }
            val squadArr = data as? JsonArray ?: return@runCatching emptyList<BasketballLineupPlayer>()
            val players = mutableListOf<BasketballLineupPlayer>()
            for (i in 0 until squadArr.size) {
                val s = squadArr.objAt(i) ?: continue
                // A blank name becomes "球员" followed by the `player_id` value, so every row shows
                // a label.
                val name = s.str("name").ifBlank { "球员${s.int("player_id")}" }
                players.add(
                    BasketballLineupPlayer(
                        number = s.int("shirt_number"),
                        name = name,
                        starter = false,
                        minutes = "",
                        fgm = 0,
                        threeA = 0,
                        threeM = 0,
                        logo = s.str("logo")
                    )
                )
            }
            // The first key is false for positive numbers, so they sort ahead; ties then order by
            // number. Example: numbers 0, 23, 7 become 7, 23, 0.
            players.sortedWith(
                compareBy<BasketballLineupPlayer> { it.number <= 0 }
                    .thenBy { it.number }
            )
        }.onFailure { if (it is CancellationException) throw it }.getOrDefault(emptyList())
    }

    /**
     * 拉取详情并补齐阵容。
     */
    fun loadDetail(matchId: String) {
        // Full load: parse, then fill missing lineups.
        loadDetail(matchId, includeSquads = true)
    }

    /**
     * 比分刷新：不补阵容；接口返回中没有当前比分时不更新详情。
     */
    fun loadScoreDetail(matchId: String) {
        // Score-only load: no squad requests, and the response must carry both score blocks to be
        // applied.
        loadDetail(matchId, includeSquads = false)
    }

    /**
     * 静默刷新，等同于 [loadDetail]。
     */
    fun silentRefresh(matchId: String) { loadDetail(matchId) }


    private fun loadDetail(matchId: String, includeSquads: Boolean) {
        // A blank id is ignored without a request.
        if (matchId.isBlank()) return
        // The load runs under the gate with the match id as key. Failures are only logged, so
        // `detailParsed` keeps its old value.
        detailRequests.request(
            key = matchId,
            onError = { e -> Log.e("BasketballDetailVM", "loadDetail failed: ${e.message}") }
        ) {
            val url = "${HostManager.currentHost}/sport/v5/basketball/match/live?id=$matchId"
            val element = Get<JsonElement>(url).await()
            // Keeps a score refresh from replacing a shown detail with an empty scoreboard when
            // the response lacks both score blocks.
            if (!includeSquads && !hasCurrentScore(element)) return@request
            // Parsing runs on the Default dispatcher. A null result (array payload, decode failure
            // or no usable data) leaves the old value.
            val parsed = parsePayloadOnDefault(element) ?: return@request
            // The squad requests happen after parsing and before publishing, so the UI gets the
            // enriched lineups in a single update.
            val toShow = if (includeSquads) enrichWithTeamSquad(parsed) else parsed
            detailParsed.value = toShow
        }
    }

    /**
     * Decodes the payload a second time just to test for scores. It returns true only if both the
     * home and away blocks are non-empty, and any exception counts as false.
     */
    internal fun hasCurrentScore(element: JsonElement): Boolean = runCatching {
        val live = deserialize(element).effectiveLive()
        val score = extractScoreBlocks(live?.score)
        score.first.isNotEmpty() && score.second.isNotEmpty()
    }.getOrDefault(false)

    /**
     * 订阅比赛实时推送；推送到达时若仍在看同一场比赛则静默刷新详情。
     */
    fun startWatching(matchId: String, subscriberKey: String = "") {
        // A repeat call for the same match does nothing, even when a different subscriber key is
        // passed.
        if (watchingMatchId == matchId) return
        // Bumping before subscribing invalidates callbacks still queued from the previous match.
        watchingGeneration++
        watchingMatchId = matchId
        // The resolved key is stored because `stopWatching` must unsubscribe with the same key.
        watchingSubscriberKey = subscriberKey.ifBlank { defaultSubscriberKey() }
        val generation = watchingGeneration
        KMatchRealtimeSocketManager.watchMatch(
            matchId,
            subscriberKey = watchingSubscriberKey,
            onEvent = {
                viewModelScope.launch {
                    // Checked inside the launched coroutine, so a push that arrives just before
                    // `stopWatching` or a switch to another match is dropped.
                    if (watchingGeneration == generation && watchingMatchId == matchId) silentRefresh(matchId)
                }
            }
        )
    }

    fun syncReservation(booked: Boolean, sport: String, item: MatchItem, onResult: (Boolean) -> Unit) {
        // The identity is captured before the coroutine starts, so the write and the failure
        // callback both use the account that was current at the time of the call.
        val identity = UserCache.getInstance().identitySnapshot()
        // On failure, `onResult(false)` is invoked through `withCurrentIdentity` with the captured
        // snapshot. On success, the writer receives `onResult` as its callback.
        launch(showLoading = false, error = {
            UserCache.getInstance().withCurrentIdentity(identity) { onResult(false) }
        }) {
            KMatchReservationWriter.set(
                identity = identity,
                booked = booked,
                sportName = sport,
                item = item,
                callback = onResult
            )
        }
    }

    fun stopWatching() {
        // The bump comes first, so any push callback already launched sees a changed generation
        // and skips its refresh.
        watchingGeneration++
        detailRequests.cancel()
        // Unsubscribes only when something is being watched, using the same key fallback that
        // `startWatching` stored.
        watchingMatchId?.let {
            KMatchRealtimeSocketManager.unwatchMatch(
                it,
                subscriberKey = watchingSubscriberKey.ifBlank { defaultSubscriberKey() }
            )
        }
        // Clearing the id lets a later `startWatching` with the same match subscribe again.
        watchingMatchId = null
        watchingSubscriberKey = ""
    }

    /**
     * Splits on `^`. Example: `x^H^1^y^12-10^Layup` gives side "H", position 1 (home), "12-10" in
     * the score slot and text "Layup". When field 4 is blank, `fallbackScore` is used instead.
     */
    fun parseFromCompactString(compact: String, section: String, fallbackScore: String): BasketballLiveEvent? {
        if (compact.isBlank()) return null
        val parts = compact.split("^")
        val side = parts.getOrNull(1).orEmpty()
        // A missing or non-numeric position becomes 0, which marks the event as not home.
        val position = parts.getOrNull(2)?.toIntOrNull(radix = 10) ?: 0
        val time = parts.getOrNull(4).orEmpty()
        val score = time.ifBlank { fallbackScore }
        val text = parts.getOrNull(5).orEmpty().trim()

        // Events without text are dropped, so callers can filter on null.
        if (text.isBlank()) return null
        return BasketballLiveEvent(section, side, text, score, position == 1)
    }

    /**
     * 处理 `tlive` 数组：嵌套（`[[节事件,...],...]`）或扁平（`[事件,...]`）。
     * 单条事件可为 compact 串或 JSON 对象，见 [parseOneTliveEvent]。
     * 空输入给空列表。
     */
    private fun parseLiveEvents(tlive: JsonArray?, fallbackScore: String): List<BasketballLiveEvent> {
        // Both null and an empty array give an empty list. This also guards the `tlive[0]` check
        // below.
        if (tlive == null || tlive.isEmpty()) return emptyList()
        val out = mutableListOf<BasketballLiveEvent>()

        // 嵌套 `[[节事件,...],[...],...]`：首个槽是数组 → 每节内再逐条解析。索引 = 节号（0-based）
        // 扁平 `[事件,事件,...]`：首个槽非数组 → 直接线性解析，全部算在第 1 节下
        if (tlive[0] is JsonArray) {
            for (periodIndex in 0 until tlive.size) {
                // A non-array period is skipped, but the index still advances, so later periods
                // keep their correct names.
                val period = tlive.arrAt(periodIndex) ?: continue
                val sectionName = periodName(periodIndex)
                for (j in 0 until period.size) {
                    parseOneTliveEvent(period.getOrNull(j), sectionName, fallbackScore)?.let { out.add(it) }
                }
            }
        } else {
            for (i in 0 until tlive.size) {
                // In the flat form every event is filed under "第一节", whatever period it belongs
                // to.
                parseOneTliveEvent(tlive[i], "第一节", fallbackScore)?.let { out.add(it) }
            }
        }
        return out
    }

    /**
     * 单条事件：可能是 compact 字符串（`^` 分隔，[2]=position(1/0)，[4]=score，[5]=text）
     * 也可能是 JSON 对象（`{"data":"...","section":"...","time":"...","score":"...","position":1}`）。
     * 解析失败返 null，让外层过滤掉。
     */
    private fun parseOneTliveEvent(
        element: JsonElement?,
        sectionName: String,
        fallbackScore: String
    ): BasketballLiveEvent? {
        // Null slots from `getOrNull` past the end of a period land here.
        if (element == null) return null
        when (element) {
            is JsonPrimitive -> if (element.isString) {
                return parseFromCompactString(element.content, sectionName, fallbackScore)
            }
            is JsonObject -> {
                // Object form: a blank `data` text drops the event, just as in the compact form.
                val text = element.str("data").trim()
                if (text.isBlank()) return null
                // The object's own `section` wins, and the period name from the caller is only a
                // fallback.
                val section = element.str("section").ifBlank { sectionName }
                val time = element.str("time")
                // A blank score falls back to the running total string built by `parseResponse`.
                val score = element.str("score").ifBlank { fallbackScore }
                val position = element.int("position")
                return BasketballLiveEvent(section, time, text, score, isHomeSide = position == 1)
            }
            else -> {}
        }
        return null
    }

    /** 节名：0/1/2/3 → 第一节/第二节/第三节/第四节。 */
    private fun periodName(periodIndex: Int): String = when (periodIndex) {
        // Indices past 3 use the generic form below. Example: index 4 becomes "第5节".
        0 -> "第一节"
        1 -> "第二节"
        2 -> "第三节"
        3 -> "第四节"
        else -> "第${periodIndex + 1}节"
    }

    /** 状态映射方法：解析 'timer' 或 'score' status 码为中文。 */
    private fun parseStatusText(live: MatchLiveData?): String {
        // The timer wins when usable: element 1 is the period and element 3 is seconds. Example:
        // period 1 and 125 gives "第1节 02:05".
        val timer = live?.timer
        if (timer != null) {
            val period = timer.intAt(1)
            val mmss = timer.intAt(3)
            // Overtime periods (above 4) and zero seconds skip the clock and fall to the status
            // code.
            if (period in 1..4 && mmss > 0) {
                return "第${period}节 " + "%02d:%02d".format(mmss / 60, mmss % 60)
            }
        }
        // Element 1 of the score array is the status code. A missing score gives 0 and shows "异常".
        val status: Int = live?.score?.intAt(1) ?: 0
        return when (status) {
            0 -> "异常"
            1 -> "未开赛"
            2 -> "第1节"; 3 -> "1节完"
            4 -> "第2节"; 5 -> "2节完"
            6 -> "第3节"; 7 -> "3节完"
            8 -> "第4节"
            9 -> "加时"; 10 -> "完场"
            11 -> "中断"; 12 -> "取消"
            13 -> "延期"; 14 -> "腰斩"; 15 -> "待定"
            else -> "进行中"
        }
    }

    /**
     * 从 score 数组中取前两个数组块作为主客队节比分；不足两块时给两个空列表。
     */
    private fun extractScoreBlocks(score: JsonArray?): Pair<List<Int>, List<Int>> {
        // Only array entries count as blocks. Example: in `[1, [..], [..]]` the numeric head is
        // skipped and the two arrays become home and away.
        if (score == null || score.isEmpty()) return Pair(emptyList(), emptyList())
        val blocks = mutableListOf<List<Int>>()
        for (i in 0 until score.size) {
            val block = score.arrAt(i) ?: continue
            blocks.add(block.jsonArrayToIntList())
        }
        // With fewer than two blocks, both sides are empty, which `hasCurrentScore` reads as no
        // score.
        return if (blocks.size >= 2) Pair(blocks[0], blocks[1]) else Pair(emptyList(), emptyList())
    }

    /**
     * Each element goes through `intAt`, so the list keeps one value per index.
     */
    private fun JsonArray.jsonArrayToIntList(): List<Int> = (0 until size).map { intAt(it) }

    /** 前 4 节分转为显示文本（非正数显示为空，不足 4 节补空），总分为全部节分之和。 */
    private fun parseQuarterAndTotal(scores: List<Int>): TeamScore {
        // An empty list gives total 0 and four blank quarter cells.
        if (scores.isEmpty()) return TeamScore(0, listOf("", "", "", ""))
        // Example: `[25, 0, 30, 22, 8]` shows "25", "", "30", "22", and the total is 85, which
        // includes the fifth value.
        val quarters = scores.take(4).map { if (it > 0) it.toString() else "" }.toMutableList()
        while (quarters.size < 4) quarters.add("")
        return TeamScore(scores.sum(), quarters)
    }

    /**
     * 把 /match/live 的 players 解析为球员列表（stats 串以 `^` 分隔，idx=14 为首发标志），首发排前。
     */
    private fun parsePlayersTeam(players: JsonArray?): List<BasketballLineupPlayer> {
        // Each player row needs at least 7 entries. The name comes from [1] or, if blank, [3]; the
        // logo is [4], the number [5] and the `^` stats string [6]. The final sort by starter is
        // stable, so starters come first and keep their input order.
        if (players == null) return emptyList()
        val out = mutableListOf<BasketballLineupPlayer>()
        for (i in 0 until players.size) {
            val item = players.arrAt(i) ?: continue
            if (item.size < 7) continue
            val perf = item.strAt(1)
                .ifBlank { item.strAt(3) }
            val logo = item.strAt(4)
            val number = item.strAt(5).toIntOrNull() ?: 0
            // Stat index map: 0 minutes, 1 pts, 2 reb, 3 ast, 4 fga, 5 fta, 6 threeA, 7 threeM, 8
            // ftm, 9 stl, 10 blk, 11 tov, 12 plus-minus, 13 fgm, 14 starter flag. Missing or
            // non-numeric counts become 0.
            val stats = item.strAt(6).split("^")
            val minutes = formatBasketballMinutes(stats.getOrNull(0).orEmpty())
            val fgm = stats.getOrNull(13)?.toIntOrNull(radix = 10) ?: 0
            val threeA = stats.getOrNull(6)?.toIntOrNull(radix = 10) ?: 0
            val threeM = stats.getOrNull(7)?.toIntOrNull(radix = 10) ?: 0
            // Only an exact 1 marks a starter. A missing field or any other value counts as bench.
            val isStarter = stats.getOrNull(14)?.toIntOrNull(radix = 10) == 1

            out.add(
                BasketballLineupPlayer(
                    number = number,
                    name = perf,
                    starter = isStarter,
                    minutes = minutes,
                    fgm = fgm,
                    threeA = threeA,
                    threeM = threeM,
                    pts = stats.getOrNull(1).orEmpty(),
                    reb = stats.getOrNull(2).orEmpty(),
                    ast = stats.getOrNull(3).orEmpty(),
                    fga = stats.getOrNull(4)?.toIntOrNull(radix = 10) ?: 0,
                    fta = stats.getOrNull(5)?.toIntOrNull(radix = 10) ?: 0,
                    ftm = stats.getOrNull(8)?.toIntOrNull(radix = 10) ?: 0,
                    stl = stats.getOrNull(9)?.toIntOrNull(radix = 10) ?: 0,
                    blk = stats.getOrNull(10)?.toIntOrNull(radix = 10) ?: 0,
                    tov = stats.getOrNull(11)?.toIntOrNull(radix = 10) ?: 0,
                    plusMinus = formatPlusMinus(stats.getOrNull(12).orEmpty()),
                    hasOvertimeMinutes = stats.size >= 14 && stats.take(14).any { it.isNotBlank() },
                    logo = logo
                )
            )
        }
        // 首发排前。
        return out.sortedByDescending { it.starter }
    }

    /**
     * Examples: blank or "-" gives "", "32" gives "32'", and "32'" or "31:45" stay unchanged.
     */
    private fun formatBasketballMinutes(raw: String): String {
        val value = raw.trim()
        if (value.isBlank() || value == "-") return ""
        return if (value.endsWith("'") || value.contains(":")) value else "$value'"
    }

    /**
     * Examples: "5" gives "+5", "0" stays "0", "-3" stays "-3", and a non-numeric value is
     * returned trimmed.
     */
    private fun formatPlusMinus(raw: String): String {
        val value = raw.trim()
        val number = value.toIntOrNull() ?: return value
        return if (number > 0) "+$number" else number.toString()
    }

    /** type code → 显示标签。 */
    private fun mapStatTypeName(type: Int): String = when (type) {
        // Unknown codes show "技术" plus the code. Example: 9 gives "技术9".
        1 -> "罚球命中"
        2 -> "两分命中"
        3 -> "三分命中"
        4 -> "暂停"
        5 -> "犯规"
        6 -> "命中率"
        7 -> "篮板"
        else -> "技术$type"
    }

    /**
     * 解析双队技术统计行；type 为负数或形态不识别的行跳过。
     */
    private fun parseStatsRows(rows: JsonArray?): List<BasketballStatRow> {
        // Null or empty input gives no rows. Output order follows the input order of the valid
        // rows.
        if (rows == null || rows.isEmpty()) return emptyList()
        val out = mutableListOf<BasketballStatRow>()
        for (i in 0 until rows.size) {
            val row = rows.getOrNull(i) ?: continue
            // 统计项可能是数组 [type, home, away]，也可能是对象 {"type","home","away"}。
            val parsed = when (row) {
                is JsonArray -> {
                    // A negative type skips the row through `continue` inside the `when`. Values
                    // are read as doubles and rounded; example: 45.6 becomes 46.
                    val type = row.intAt(0).takeIf { it >= 0 } ?: continue
                    Pair(type, row.doubleAt(1).roundToInt() to row.doubleAt(2).roundToInt())
                }
                is JsonObject -> {
                    // Object rows follow the same rule, using the keys `type`, `home` and `away`.
                    val type = row.int("type").takeIf { it >= 0 } ?: continue
                    Pair(type, row.double("home").roundToInt() to row.double("away").roundToInt())
                }
                else -> continue
            }
            val (type, pair) = parsed
            out.add(BasketballStatRow(mapStatTypeName(type), pair.first, pair.second))
        }
        return out
    }

    /**
     * 解析整场走势百分比：优先 trend `data` 的正负值累计计算主客占比；
     * 缺失时退化到主客总分占比，都没有时各 50。
     */
    private fun parseTrendPercent(
        trend: JsonObject?,
        homeTotal: Int,
        awayTotal: Int
    ): Pair<Int, Int> {
        // Positive values across all legs count for home and the absolute value of negative ones
        // for away. Example: legs `[[3,-2],[5,-1]]` give 8 and 3, so home is round(72.7) = 73 and
        // away is 27.
        val data = trend?.arr("data")
        if (data != null) {
            var posTotal = 0
            var negTotal = 0
            for (i in 0 until data.size) {
                val leg = data.arrAt(i) ?: continue
                for (k in 0 until leg.size) {
                    val v = leg.intAt(k)
                    if (v > 0) posTotal += v
                    if (v < 0) negTotal += abs(v)
                }
            }
            val sum = posTotal + negTotal
            // If the trend data sums to zero, including an empty array, the totals are used
            // instead.
            if (sum > 0) {
                val home = (posTotal * 100f / sum).roundToInt().coerceIn(0, 100)
                return Pair(home, 100 - home)
            }
        }
        // Example: totals 85 and 80 give round(51.5) = 52 for home and 48 for away.
        val sum = homeTotal + awayTotal
        if (sum > 0) {
            val home = (homeTotal * 100f / sum).roundToInt().coerceIn(0, 100)
            return Pair(home, 100 - home)
        }
        // With no trend and no points, both sides show an even split.
        return Pair(50, 50)
    }

    private fun parsePayload(payload: String): BasketballDetailParsed? {
        // A string that fails to parse or decode gives null instead of throwing.
        val response = runCatching { deserialize(payload) }.getOrNull() ?: return null
        return parseResponse(response)
    }

    /** payload → [BasketballDetailParsed]；数组载荷或解析失败返回 null。 */
    private fun parsePayload(element: JsonElement?): BasketballDetailParsed? {
        // An array or null payload is rejected before decoding.
        if (element == null || element is JsonArray) return null
        val response = runCatching { deserialize(element) }.getOrNull() ?: return null
        return parseResponse(response)
    }

    /** 在 Default 调度器上解析载荷。 */
    private suspend fun parsePayloadOnDefault(element: JsonElement): BasketballDetailParsed? =
        withContext(Dispatchers.Default) { parsePayload(element) }

    /**
     * [BasketballDetailResponse] → 页面展示用的 [BasketballDetailParsed]；解析中任何异常返回 null。
     */
    private fun parseResponse(response: BasketballDetailResponse): BasketballDetailParsed? = runCatching<BasketballDetailParsed?> {
        val live = response.effectiveLive()
        val trend = response.effectiveTrend()
        val homeLogo = response.bestHomeLogo()
        val awayLogo = response.bestAwayLogo()

        // 无即时比分/走势时，只用队标兜底；两队队标都缺则不足以渲染详情。
        if (live == null && trend == null) {
            // Without live or trend data, a skeleton with an even split is built only if at least
            // one team logo is present. Otherwise null is returned, so the old detail stays.
            if (homeLogo.isBlank() && awayLogo.isBlank()) return@runCatching null
            return@runCatching BasketballDetailParsed(
                statusText = "",
                homeTotal = 0,
                awayTotal = 0,
                homeQuarters = emptyList(),
                awayQuarters = emptyList(),
                homePercent = 50,
                awayPercent = 50,
                rows = emptyList(),
                tliveEvents = emptyList(),
                homeTeamId = response.bestHomeTeamId(),
                awayTeamId = response.bestAwayTeamId(),
                homeLogo = homeLogo,
                awayLogo = awayLogo
            )
        }

        // The live block may be null here while trend is present, in which case the scores are
        // empty and the totals are 0.
        val scoreBlocks = extractScoreBlocks(live?.score)
        val homeScore = parseQuarterAndTotal(scoreBlocks.first)
        val awayScore = parseQuarterAndTotal(scoreBlocks.second)

        val rows = parseStatsRows(live?.stats)
        // The running total, for example "85-80", fills events that carry no score of their own.
        val finalEvt = parseLiveEvents(live?.tlive, "${homeScore.total}-${awayScore.total}")
        // The scores are computed first because the trend split falls back to them.
        val (homePercent, awayPercent) = parseTrendPercent(trend, homeScore.total, awayScore.total)
        val rawPlayers = live?.players
        // Player group 0 is home and group 1 is away. A missing group gives an empty lineup, which
        // a full load may then fill from the squad endpoint.
        val homePlayers = parsePlayersTeam(rawPlayers?.arrAt(0))
        val awayPlayers = parsePlayersTeam(rawPlayers?.arrAt(1))

        // Any exception thrown while building this makes `getOrNull` return null, which the caller
        // treats as nothing to show.
        BasketballDetailParsed(
            statusText = parseStatusText(live),
            homeTotal = homeScore.total,
            awayTotal = awayScore.total,
            homeQuarters = homeScore.quarters,
            awayQuarters = awayScore.quarters,
            homePercent = homePercent,
            awayPercent = awayPercent,
            rows = rows,
            tliveEvents = finalEvt,
            homePlayers = homePlayers,
            awayPlayers = awayPlayers,
            homeTeamId = response.bestHomeTeamId(),
            awayTeamId = response.bestAwayTeamId(),
            homeLogo = homeLogo,
            awayLogo = awayLogo
        )
    }.getOrNull()
}
