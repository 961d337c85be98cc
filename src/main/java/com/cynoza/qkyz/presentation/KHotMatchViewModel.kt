/*
 * Drives a match list screen that loads matches for a window of day offsets around today, an
 * optional competition label and a search text. Each fetch builds a HotMatchQuery key from
 * account, host, formatted dates, label and search. It serves that key from the shared PAGE_CACHE
 * or downloads and parses football and basketball JSON into MatchItem rows, sorted by kickoff time
 * and cached. Hidden World Cup rows are dropped and date headers added before the rows go to
 * KMatchAnchorEnricher, whose callback is what writes matchList. A generation counter plus a
 * comparison against a freshly built key make results of superseded requests be discarded, and
 * silentRefresh, also fired by the realtime socket, does nothing until a first load has succeeded.
 */
package com.cynoza.qkyz.presentation

import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.cynoza.qkyz.foundation.vm.KBaseViewModel
import com.cynoza.qkyz.realtime.KMatchRealtimeSocketManager
import com.cynoza.qkyz.support.KMatchAnchorAvatarUtils
import com.dorvetor.qyty.api.HostManager
import com.dorvetor.qyty.data.BasketballScoreUtils
import com.dorvetor.qyty.data.CompetitionDisplayName
import com.dorvetor.qyty.data.ExpiringSnapshotCache
import com.dorvetor.qyty.data.HotMatchQuery
import com.dorvetor.qyty.data.HotMatchResponse
import com.dorvetor.qyty.data.LeagueTab
import com.dorvetor.qyty.data.MatchItem
import com.dorvetor.qyty.data.WorldCupVisibilityStore
import com.dorvetor.qyty.data.normalizeLeagueTabs
import com.dorvetor.tybase.cache.UserCache
import com.dorvetor.tybase.model.AccountIdentity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.withContext
import org.json.JSONObject
import java.net.URLEncoder
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import kotlin.math.abs

/**
 * Every dependency is a constructor lambda whose default reads the real repository, user cache,
 * host manager, config repository or system clock, so each can be substituted; anchorDetailFetcher
 * defaults to returning null and is only handed to the enricher.
 */
class KHotMatchViewModel(
    private val rawLoader: suspend (String) -> HotMatchResponse? = { url -> KHotMatchRepository.fetchRaw(url) },
    private val account: () -> AccountIdentity? = { UserCache.getInstance().identitySnapshot() },
    private val backend: () -> String = { HostManager.currentHost },
    private val clock: () -> Long = System::currentTimeMillis,
    private val configLoader: suspend (Boolean) -> Unit = { force -> KAppConfigRepository.request(force) },
    anchorDetailFetcher: suspend (String, String) -> String? = { _, _ -> null }
) : KBaseViewModel() {

    // Written only through the enricher's publish callback, which uses postValue, so observers
    // receive the value on the main thread.
    private val _matchList = MutableLiveData<List<MatchItem>>()
    val matchList: MutableLiveData<List<MatchItem>> = _matchList

    private val _leagueTabs = MutableLiveData<List<LeagueTab>>()
    val leagueTabs: MutableLiveData<List<LeagueTab>> = _leagueTabs

    // Recomputed after each load as dateFrom > currentMinDay(), and set false when loadEarlierDays
    // is called at the floor.
    private val _canLoadEarlier = MutableLiveData(true)
    val canLoadEarlier: MutableLiveData<Boolean> = _canLoadEarlier

    private val _canLoadLater = MutableLiveData(true)
    val canLoadLater: MutableLiveData<Boolean> = _canLoadLater

    // Day offsets from today as given by clock; setFilter, loadLeague and initialLoad reset them
    // to 0 and MAX_DAY, and the load-earlier and load-later methods widen them in steps of 7.
    private var dateFrom = -3
    private var dateTo = 14
    // Blank means no competition filter; a label is sent to the server as competition_label and
    // also selects the earlier-days floor in currentMinDay.
    private var currentLabel: String = ""
    // Stored trimmed; matched locally and case-insensitively against team and competition names,
    // never put in the URL.
    private var currentSearch: String = ""
    // Holds the latest list request so fetchDataOnMain can cancel it before starting another.
    internal var listJob: Job? = null
    // Set once a list has been shown from cache or network; it gates silentRefresh and the early
    // returns in setSearch and loadLeague.
    private var hasLoadedOnce = false
    // Last list the enricher published for the current query; emptied when the query changes, and
    // refreshCurrent uses its emptiness to decide whether to reach further back.
    private var lastSuccess: List<MatchItem> = emptyList()
    // Key of the most recent fetch; when a fetch brings a different key the enricher is reset and
    // lastSuccess cleared, and the publish callback drops results unless this still equals
    // currentCacheKey().
    private var anchorContext: HotMatchQuery? = null
    // Incremented at the start of each fetch; a request whose captured value no longer matches has
    // been superseded and neither publishes nor reports errors.
    private var requestGeneration = 0L
    // identityHashCode makes the key distinct per view model instance, so stopping one instance's
    // updates does not unregister another's.
    private val realtimeSubscriberKey: String = "hot_match_${System.identityHashCode(this)}"
    private var realtimeStarted = false
    // The enricher receives rows that are already filtered and headed; the guard in
    // publishVisibleMatches ignores output produced for a query the user has since left.
    private val anchorEnricher = KMatchAnchorEnricher(
        scope = viewModelScope,
        fetchDetail = anchorDetailFetcher,
        publishVisibleMatches = { visibleMatches ->
            if (anchorContext == currentCacheKey()) {
                lastSuccess = visibleMatches
                _matchList.postValue(visibleMatches)
            }
            Unit
        },
        loadAnchors = KMatchAnchorRepository::request
    )

    // Placeholder tabs used by initialLoad only when no tabs exist yet; they pass through the same
    // normalization and World Cup hiding as server tabs.
    val defaultLeagueTabs: List<LeagueTab> = listOf(
        LeagueTab(label = "英超", sort = 1),
        LeagueTab(label = "西甲", sort = 2),
        LeagueTab(label = "德甲", sort = 3),
        LeagueTab(label = "意甲", sort = 4),
        LeagueTab(label = "法甲", sort = 5),
        LeagueTab(label = "欧冠", sort = 6),
        LeagueTab(label = "NBA", sort = 7),
        LeagueTab(label = "中超", sort = 8),
        LeagueTab(label = "CBA", sort = 9),
        LeagueTab(label = "澳超", sort = 10),
        LeagueTab(label = "世界杯", sort = 11)
    )

    // The enricher and the socket manager both hold callbacks into this instance, so they are shut
    // down here before the base class is cleared.
    override fun onCleared() {
        anchorEnricher.reset()
        stopRealtimeUpdates()
        super.onCleared()
    }

    fun startRealtimeUpdates() {
        // The flag keeps repeated calls from registering the same key twice; stopRealtimeUpdates
        // clears it, so a later start registers again.
        if (realtimeStarted) return
        realtimeStarted = true
        KMatchRealtimeSocketManager.startForList(realtimeSubscriberKey) {
            // Each socket notification becomes a silent refetch of the current query, which skips
            // the page cache and never shows loading, errors or new tabs.
            silentRefresh()
        }
    }

    fun stopRealtimeUpdates() {
        realtimeStarted = false
        KMatchRealtimeSocketManager.stopForList(realtimeSubscriberKey)
    }

    fun silentRefresh() {
        // Before any list has loaded there is nothing to refresh, so early socket events are
        // ignored.
        if (!hasLoadedOnce) return
        fetchData(false, silent = true, updateTabs = false)
    }

    /** 切换联赛筛选：label 为空表示“最新”，否则按服务端 label 过滤。 */
    fun setFilter(label: String) {
        // Unlike loadLeague this always refetches with a loading indicator and lets the response
        // replace the league tabs.
        currentLabel = label
        dateFrom = 0
        dateTo = MAX_DAY
        fetchData(true)
    }

    /** 切换搜索关键字；已加载且条件未变时不重新请求。 */
    fun setSearch(search: String) {
        // Trimming first makes "abc " and "abc" count as the same search for the check below.
        val newSearch = search.trim()
        // Skip only when this search is already the active query and PAGE_CACHE still holds its
        // list; otherwise refetch, keeping the current date window.
        if (
            hasLoadedOnce &&
            currentSearch == newSearch &&
            anchorContext == currentCacheKey() &&
            PAGE_CACHE.get(currentCacheKey()) != null
        ) {
            return
        }
        currentSearch = newSearch
        fetchData(false)
    }

    /** 切换筛选页过滤条件。label 为空表示最新，否则按具体赛事筛选；search 为搜索关键字。 */
    fun loadLeague(label: String, search: String = currentSearch) {
        val newLabel = label.trim()
        val newSearch = search.trim()
        // Same skip rule as setSearch, additionally requiring an unchanged label; tabs are not
        // updated because the switch is between tabs that already exist.
        if (
            hasLoadedOnce &&
            currentLabel == newLabel &&
            currentSearch == newSearch &&
            anchorContext == currentCacheKey() &&
            PAGE_CACHE.get(currentCacheKey()) != null
        ) {
            return
        }
        currentLabel = newLabel
        currentSearch = newSearch
        // A new filter restarts the window at today through MAX_DAY.
        dateFrom = 0
        dateTo = MAX_DAY
        fetchData(true, updateTabs = false)
    }

    fun loadEarlierDays() {
        // Example with a league label: floor is -60; starting from 0, calls give -7, -14 up to
        // -56, then -63 clamped to -60, and the next call finds dateFrom <= floor and disables
        // loading earlier.
        val floor = currentMinDay()
        if (dateFrom <= floor) {
            _canLoadEarlier.setValue(false)
            return
        }
        dateFrom -= 7
        if (dateFrom < floor) dateFrom = floor
        fetchData(false)
    }

    fun loadLaterDays() {
        // Example: after a reset to 60 this returns at once; from the initial 14, calls give 21,
        // 28 up to 56, then 63 clamped to 60.
        if (dateTo >= MAX_DAY) {
            _canLoadLater.setValue(false)
            return
        }
        dateTo += 7
        if (dateTo > MAX_DAY) dateTo = MAX_DAY
        fetchData(false)
    }

    fun refreshCurrent() {
        val floor = currentMinDay()
        // When the last published list was empty and older days remain, reaching back is tried
        // instead of reloading the same empty window; otherwise the current window is refetched
        // past the cache.
        val canLoadMorePast = lastSuccess.isEmpty() && dateFrom > floor
        if (canLoadMorePast) {
            loadEarlierDays()
        } else {
            fetchData(false, forceNetwork = true)
        }
    }

    fun refreshLeagueTabs() {
        // Failures are only logged, so the tabs already shown stay in place.
        launch(false, { error ->
            Log.e(TAG, "refreshLeagueTabs failed: ${error.message}")
        }) {
            KAppConfigRepository.request()
            // Tabs always come from the full 0 to MAX_DAY window, whatever range the list
            // currently shows.
            val from = formatDate(0)
            val to = formatDate(MAX_DAY)
            val response = coroutineScope {
                KHotMatchRepository.fetchRange(from, to)
            } ?: return@launch
            val tabs = response.competitions.map { competition ->
                LeagueTab(label = competition.label, sort = competition.sort)
            }
            val normalizedTabs = withoutHiddenWorldCupTabs(normalizeLeagueTabs(tabs))
            // An empty or fully hidden result leaves the previous tabs, including the
            // placeholders, untouched.
            if (normalizedTabs.isNotEmpty()) {
                _leagueTabs.setValue(normalizedTabs)
            }
        }
    }

    /** 首次进入赛事页：重置日期范围与联赛筛选，先用默认联赛列表占位，再刷新联赛列表。 */
    fun initialLoad() {
        // Only resets state and tabs; no list fetch starts here, so the list appears once
        // loadLeague, setFilter or another fetch method is called.
        dateFrom = 0
        dateTo = MAX_DAY
        currentLabel = ""
        if (_leagueTabs.value.isNullOrEmpty()) {
            val fallbackTabs = withoutHiddenWorldCupTabs(normalizeLeagueTabs(defaultLeagueTabs))
            if (fallbackTabs.isNotEmpty()) {
                _leagueTabs.setValue(fallbackTabs)
            }
        }
        refreshLeagueTabs()
    }

    // Returns false for blank text and for the generic in-play, half and extra-time labels, which
    // parseFootballItem then replaces with a label derived from status_id; any other server text
    // is kept.
    fun shouldUseFootballRawStatus(raw: String): Boolean {
        val s = raw.trim()
        if (s.isBlank()) return false
        if (s == "进行中") return false
        return when (s) {
            "上半场", "下半场", "加时" -> false
            else -> true
        }
    }

    // The outer coroutine only switches to Main; the request itself is the job fetchDataOnMain
    // launches and stores in listJob, so the key, generation and job bookkeeping run on the main
    // thread.
    fun fetchData(
        showLoading: Boolean,
        silent: Boolean = false,
        updateTabs: Boolean = true,
        forceNetwork: Boolean = false
    ) {
        launch(false, { }) {
            withContext(Dispatchers.Main) {
                fetchDataOnMain(showLoading, silent, updateTabs, forceNetwork)
            }
        }
    }

    /** 拉取日期范围 [dateFrom, dateTo] 的数据。 */
    fun fetchDataOnMain(showLoading: Boolean, silent: Boolean, updateTabs: Boolean, forceNetwork: Boolean) {
        // Built once and captured; after each suspension it is compared with a fresh key, which
        // differs if label, search, account, host or the current day changed meanwhile.
        val queryKey = currentCacheKey()
        if (anchorContext != queryKey) {
            anchorContext = queryKey
            anchorEnricher.reset()
            lastSuccess = emptyList()
        }
        val label = currentLabel
        val search = currentSearch
        // Any newer fetch increments the field and makes this captured value stale.
        val generation = ++requestGeneration
        listJob?.cancel()
        listJob = launch(
            showLoading,
            { error ->
                if (generation == requestGeneration && queryKey == currentCacheKey()) {
                    if (!silent) {
                        errorMsg.setValue("加载失败，请稍后重试")
                    }
                    Log.e(TAG, "fetchData failed: ${error.message}")
                }
            }
        ) {
            // forceNetwork is passed on, so a forced refresh also forces the config request.
            configLoader(forceNetwork)
            ensureActive()
            if (generation != requestGeneration || queryKey != currentCacheKey()) return@launch
            // Silent and forced fetches skip the cache and always hit the network.
            if (!silent && !forceNetwork) {
                val cached = PAGE_CACHE.get(queryKey)
                if (cached != null) {
                    // The cache holds the full list, so World Cup hiding is applied on every read
                    // and follows visibility changes without a new request.
                    val cachedVisibleMatches = withoutHiddenWorldCupMatches(cached)
                    hasLoadedOnce = true
                    _canLoadEarlier.setValue(dateFrom > currentMinDay())
                    _canLoadLater.setValue(dateTo < MAX_DAY)
                    enrichPublishedMatches(cachedVisibleMatches, generation)
                    return@launch
                }
            }
            // Only the label narrows the server query; search is applied after download.
            val url = buildString {
                append(
                    HostManager.currentHost + "/sport/v5" + "/hot/match/list" +
                        "?date_from=" + queryKey.from + "&date_to=" + queryKey.to
                )
                if (label.isNotBlank()) {
                    append("&competition_label=" + URLEncoder.encode(label, "UTF-8"))
                }
            }
            val response = rawLoader(url)
            ensureActive()
            if (generation != requestGeneration || queryKey != currentCacheKey()) return@launch
            if (response == null) {
                // A null response becomes an exception so it reaches the error handler above.
                throw IllegalStateException("Invalid hot match response")
            }

            hasLoadedOnce = true
            if (updateTabs) {
                val tabs = response.competitions.map { competition ->
                    LeagueTab(label = competition.label, sort = competition.sort)
                }
                val normalizedTabs = withoutHiddenWorldCupTabs(normalizeLeagueTabs(tabs))
                if (normalizedTabs.isNotEmpty()) {
                    _leagueTabs.setValue(normalizedTabs)
                }
            }
            // Runs on Dispatchers.Default; search matches home team, away team, or competition
            // short name falling back to full name, and any sport other than "basketball" is
            // parsed as football.
            val filtered = withContext(Dispatchers.Default) {
                response.matches
                    .filter { match ->
                        search.isBlank() || listOf(
                            optFirstString(match, "home_team_name"),
                            optFirstString(match, "away_team_name"),
                            optFirstString(match, "competition_short_name", "competition_name")
                        ).any { it.contains(search, ignoreCase = true) }
                    }
                    .map { match ->
                        if (match.optString("sport") == "basketball") {
                            parseBasketballItem(match, label)
                        } else {
                            parseFootballItem(match, label)
                        }
                    }
            }
            val (list, visibleMatches) = withContext(Dispatchers.Default) {
                // Sorted ascending by matchTimestamp; the sorted unfiltered list is cached while
                // the filtered one is published.
                val sorted = filtered.sortedBy { it.matchTimestamp }
                sorted to withoutHiddenWorldCupMatches(sorted)
            }
            ensureActive()
            // Only the still-current request writes the cache and flags; a stale result is dropped
            // uncached.
            if (generation == requestGeneration && queryKey == currentCacheKey()) {
                PAGE_CACHE.set(queryKey, list)
                _canLoadEarlier.setValue(dateFrom > currentMinDay())
                _canLoadLater.setValue(dateTo < MAX_DAY)
                enrichPublishedMatches(visibleMatches, generation)
            }
        }
    }

    /** 过滤需隐藏的世界杯比赛，并重新生成日期分组头。 */
    fun withoutHiddenWorldCupMatches(matches: List<MatchItem>): List<MatchItem> {
        // Filtering happens before headers are built, so a hidden first match of a day does not
        // take that day's header with it.
        return addSectionHeaders(matches.filterNot { WorldCupVisibilityStore.shouldHide(it) })
    }

    fun withoutHiddenWorldCupTabs(tabs: List<LeagueTab>): List<LeagueTab> {
        return tabs.filterNot { WorldCupVisibilityStore.shouldHide(it) }
    }

    // A missing account falls back to a default AccountIdentity; dates are recomputed from clock
    // on each call, so the key for the same offsets changes when the day changes.
    fun currentCacheKey(): HotMatchQuery {
        return HotMatchQuery(
            owner = account() ?: AccountIdentity(),
            backend = backend(),
            from = formatDate(dateFrom),
            to = formatDate(dateTo),
            label = currentLabel,
            search = currentSearch
        )
    }

    fun currentMinDay(): Int {
        // No label gives MIN_DAY (-30); any competition label allows going back to LEAGUE_MIN_DAY
        // (-60).
        return if (currentLabel.isNullOrBlank()) MIN_DAY else LEAGUE_MIN_DAY
    }

    // Example: offset -3 gives the calendar day three days before clock(), formatted as yyyyMMdd;
    // Calendar handles month and year rollover.
    private fun formatDate(dayOffset: Int): String {
        val cal = Calendar.getInstance().apply {
            timeInMillis = clock()
            add(Calendar.DAY_OF_MONTH, dayOffset)
        }
        val fmt = SimpleDateFormat("yyyyMMdd", Locale.getDefault())
        return fmt.format(cal.time)
    }

    private fun formatUnix(seconds: Long): String {
        // Zero or negative seconds mean no kickoff time; otherwise seconds are scaled to
        // milliseconds and shown as HH:mm.
        if (seconds <= 0L) return "--:--"
        return SimpleDateFormat("HH:mm", Locale.getDefault()).format(Date(seconds * 1000L))
    }

    /** 每个日期的第一场比赛带上日期头，其余清空。 */
    fun addSectionHeaders(list: List<MatchItem>): List<MatchItem> {
        if (list.isEmpty()) return list

        val headerFormatter = SimpleDateFormat("yyyy-MM-dd EEEE", Locale.getDefault())
        var lastHeader = ""
        return list.map { match ->
            val header = if (match.matchTimestamp > 0) headerFormatter.format(Date(match.matchTimestamp * 1000L)) else ""
            val needsHeader = header.isNotBlank() && header != lastHeader
            if (needsHeader) {
                lastHeader = header
                // Every row's header is rewritten on a copy, so a row carrying a header from an
                // earlier pass loses it when it is no longer first of its day.
                match.copy().also { it.sectionHeader = header }
            } else {
                match.copy().also { it.sectionHeader = "" }
            }
        }
    }

    fun enrichPublishedMatches(matches: List<MatchItem>, generation: Long) {
        // Stale generations publish nothing; filtering and headers are redone so the handed-over
        // rows stay consistent even if the input already had headers.
        if (generation != requestGeneration) return
        val visibleMatches = addSectionHeaders(withoutHiddenWorldCupMatches(matches))
        // missingAnchorMatches holds the visible rows for which shouldRequestAnchorDetails returns
        // true.
        anchorEnricher.submit(
            visibleMatches = visibleMatches,
            missingAnchorMatches = visibleMatches.filter { shouldRequestAnchorDetails(it) }
        )
    }

    fun shouldRequestAnchorDetails(item: MatchItem): Boolean {
        // Any anchor data or a video flag makes the row worth enriching regardless of status.
        if (
            item.anchorTotalCount > 0 ||
            item.anchorLiveId > 0 ||
            item.anchorAvatars.isNotEmpty() ||
            item.anchorNames.isNotEmpty() ||
            item.showVideo
        ) {
            return true
        }
        val status = item.status.trim()
        if (status.isBlank()) return false
        val isBasketball = item.sport.equals("basketball", ignoreCase = true)
        // The basketball token list omits "完" because quarter-break labels from
        // mapBasketballStatus (ids 3, 5, 7) contain it; finished games are caught by
        // isBasketballFinishedStatus first.
        if (isBasketball && isBasketballFinishedStatus(status)) return false
        val finishedStatuses = if (isBasketball) {
            listOf("未", "取消", "推迟", "延期", "腰斩", "待定", "中断", "异常")
        } else {
            listOf("未", "完", "取消", "推迟", "延期", "腰斩", "待定", "中断", "异常")
        }
        // Example: football "完场" contains "完" and "未开赛" contains "未", so both return false, while
        // "下半场" contains no token and returns true.
        return finishedStatuses.none { token -> status.contains(token) }
    }

    fun isBasketballFinishedStatus(status: String): Boolean {
        // Spaces are removed so spaced variants match; a bare "完" counts as finished but "1节完"
        // does not.
        val normalized = status.replace(" ", "")
        return normalized == "完" ||
            normalized.contains("完场") ||
            normalized.contains("完赛") ||
            normalized.contains("已结束") ||
            normalized.contains("比赛结束") ||
            normalized.contains("全场")
    }

    fun buildCardTag(yellow: Int, red: Int): String {
        // Example: (2, 1) gives "黄2 红1", (0, 1) gives "红1" and (0, 0) an empty string.
        val builder = StringBuilder()
        if (yellow > 0) {
            builder.append("黄$yellow")
        }
        if (red > 0) {
            if (builder.isNotEmpty()) {
                builder.append(" ")
            }
            builder.append("红$red")
        }
        return builder.toString()
    }

    fun buildFootballLiveStatus(statusId: Int): String {
        // Any id outside 2 to 7 falls back to the generic in-play label.
        return when (statusId) {
            2 -> "上半场"
            3 -> "中场"
            4 -> "下半场"
            5, 6 -> "加时"
            7 -> "点球"
            else -> "比赛中"
        }
    }

    fun mapFootballStatus(statusId: Int, ended: Boolean, live: Boolean): String {
        // ended wins over live; when neither holds, ids 9 to 13 give their labels and any other id
        // counts as not started.
        if (ended) return "完场"
        if (live) return buildFootballLiveStatus(statusId)
        return when (statusId) {
            9 -> "推迟"
            10 -> "中断"
            11 -> "腰斩"
            12 -> "取消"
            13 -> "待定"
            else -> "未开赛"
        }
    }

    fun mapBasketballStatus(statusId: Int, obj: JSONObject): String {
        // Ids outside 0 to 15 fall back to the server status text and then to the not-started
        // label.
        return when (statusId) {
            0 -> "异常"
            1 -> "未开赛"
            2 -> "第1节"
            3 -> "1节完"
            4 -> "第2节"
            5 -> "2节完"
            6 -> "第3节"
            7 -> "3节完"
            8 -> "第4节"
            9 -> "加时"
            10 -> "完场"
            11 -> "中断"
            12 -> "取消"
            13 -> "延期"
            14 -> "腰斩"
            15 -> "待定"
            else -> optFirstString(obj, "status", "status_text").ifBlank { "未开赛" }
        }
    }

    fun extractRound(obj: JSONObject): String {
        // A positive round.round_num wins; otherwise round_cn or round_name, and only when both
        // are blank the integer round field.
        val roundObject = obj.optJSONObject("round")
        if (roundObject != null) {
            val roundNum = roundObject.optInt("round_num", 0)
            if (roundNum > 0) return "第${roundNum}轮"
        }
        val roundText = optFirstString(obj, "round_cn", "round_name")
        if (roundText.isBlank()) {
            val round = obj.optInt("round", 0)
            return if (round > 0) "第${round}轮" else ""
        }
        // Purely numeric text such as "5" becomes "第5轮"; text already starting with 第 or holding
        // non-digits is returned unchanged.
        return if (!roundText.startsWith("第") && roundText.toIntOrNull() != null) "第${roundText}轮" else roundText
    }

    private fun optFirstInt(obj: JSONObject, vararg keys: String): Int {
        for (key in keys) {
            // Missing and JSON null keys are skipped; numbers are truncated with toInt, numeric
            // strings trimmed and parsed, and unparseable values fall through to the next key,
            // ending at 0.
            if (!obj.has(key) || obj.isNull(key)) continue
            when (val value = obj.opt(key)) {
                is Number -> return value.toInt()
                is String -> value.trim().toIntOrNull()?.let { return it }
            }
        }
        return 0
    }

    private fun optFirstString(obj: JSONObject, vararg keys: String): String {
        for (key in keys) {
            // Blank values and the literal text "null" count as absent, so the next key is tried.
            val value = obj.optString(key)
            if (value.isNotBlank() && value != "null") return value
        }
        return ""
    }

    /** 依次读取各个 key：优先按 JSON 数组解析，否则把字符串按逗号拆分。 */
    fun optStringList(obj: JSONObject, vararg keys: String): List<String> {
        for (key in keys) {
            if (!obj.has(key) || obj.isNull(key)) continue
            // A non-empty array wins; an array with only blank or "null" entries falls through to
            // the text branch for the same key.
            val array = obj.optJSONArray(key)
            if (array != null) {
                val values = ArrayList<String>()
                for (i in 0 until array.length()) {
                    val value = array.optString(i).trim()
                    if (value.isNotBlank() && value != "null") {
                        values.add(value)
                    }
                }
                if (values.isNotEmpty()) return values
            }
            val text = obj.optString(key).trim()
            if (text.isNotBlank() && text != "null") {
                // Example: the text ["a", 'b', null] yields a and b after stripping brackets,
                // quotes and "null" entries.
                return text.trim('[', ']')
                    .split(',')
                    .map { it.trim().trim('"', '\'') }
                    .filter { it.isNotBlank() && it != "null" }
            }
        }
        return emptyList()
    }

    fun parseBasketballItem(item: JSONObject, competitionLabel: String): MatchItem {
        val homeScores = item.optJSONArray("home_scores")
        val awayScores = item.optJSONArray("away_scores")
        // Defaults to 4 periods when absent; BasketballScoreUtils.parse supplies totals,
        // per-period lists and hasScore.
        val periodCount = item.optInt("period_count", 4)
        val homeParts = BasketballScoreUtils.parse(homeScores, periodCount)
        val awayParts = BasketballScoreUtils.parse(awayScores, periodCount)
        val homeTotal = homeParts.total
        val awayTotal = awayParts.total
        val matchTime = item.optLong("match_time", 0L)
        val timeFormatter = SimpleDateFormat("HH:mm", Locale.getDefault())
        // Kickoff comes from match_time seconds when positive, otherwise from a text field, else
        // "--:--".
        val time = if (matchTime > 0L) {
            timeFormatter.format(Date(1000L * matchTime))
        } else {
            optFirstString(item, "time", "match_time_text").ifBlank { "--:--" }
        }
        val status = mapBasketballStatus(item.optInt("status_id", 0), item)
        val rawId = item.optString("id")
        // id is preferred and matchId is the fallback key.
        val matchId = if (rawId.isBlank()) item.optString("matchId") else rawId
        val competitionId = item.optInt("competition_id", 0)
        val competitionName = optFirstString(item, "competition_short_name", "competition_name", "league")
        val league = CompetitionDisplayName.normalize("basketball", competitionId, competitionName, competitionLabel)
            .ifBlank { "篮球赛事" }
        // Without a score from either side, score, summary and totals stay empty rather than
        // showing 0-0.
        val hasScore = homeParts.hasScore || awayParts.hasScore
        val score = if (hasScore) "$homeTotal-$awayTotal" else ""
        val diff = abs(homeTotal - awayTotal)
        // Example: totals 98 and 105 give score "98-105" and summary 分差7  总分203.
        val summary = if (hasScore) "分差$diff  总分${homeTotal + awayTotal}" else ""
        val meta = KMatchAnchorAvatarUtils.resolveDisplayAnchorMeta(item)
        val homeName = optFirstString(item, "home_team_name", "homeTeam", "home_team", "home").ifBlank { "主队" }
        val awayName = optFirstString(item, "away_team_name", "awayTeam", "away_team", "away").ifBlank { "客队" }
        val coverage = item.optJSONObject("coverage")
        // Video is shown only when coverage.mlive equals 1.
        val showVideo = coverage != null && coverage.optInt("mlive", 0) == 1
        return MatchItem(
            league = league,
            time = time,
            status = status,
            homeTeam = homeName,
            awayTeam = awayName,
            score = score,
            extra = summary,
            homeQuarterScores = homeParts.quarters,
            awayQuarterScores = awayParts.quarters,
            homeTotalScore = if (hasScore) homeTotal.toString() else "",
            awayTotalScore = if (hasScore) awayTotal.toString() else "",
            showVideo = showVideo,
            matchId = matchId,
            competitionId = competitionId,
            matchTimestamp = matchTime,
            homeLogo = optFirstString(item, "home_team_logo", "home_logo"),
            awayLogo = optFirstString(item, "away_team_logo", "away_logo"),
            anchorAvatars = meta.avatars,
            anchorNames = meta.names,
            anchorTotalCount = meta.count,
            sport = "basketball",
            homeTeamId = item.optInt("home_team_id", 0),
            awayTeamId = item.optInt("away_team_id", 0),
            anchorLiveId = meta.liveId,
            watchCount = optFirstInt(item, "watch_count", "watchCount", "viewer_count", "viewerCount", "anchor_viewer_count")
        )
    }

    fun parseFootballItem(item: JSONObject, competitionLabel: String): MatchItem {
        val homeScores = item.optJSONArray("home_scores")
        val awayScores = item.optJSONArray("away_scores")
        val hasOvertime = item.optInt("has_ot", 0) == 1
        // 有加时时比分取下标 5，否则取下标 0
        val scoreIndex = if (hasOvertime) 5 else 0
        val homeScore = homeScores?.optInt(scoreIndex, 0) ?: 0
        val awayScore = awayScores?.optInt(scoreIndex, 0) ?: 0
        // Other fixed indices feed the half-time score (1), corners (4) and card tags, with index
        // 3 passed as yellow and 2 as red.
        val homeHalf = homeScores?.optInt(1, 0) ?: 0
        val awayHalf = awayScores?.optInt(1, 0) ?: 0
        val homeCorner = homeScores?.optInt(4, 0) ?: 0
        val awayCorner = awayScores?.optInt(4, 0) ?: 0
        val statusId = item.optInt("status_id", 0)
        // A positive ended field or status_id 8 marks the match ended; live means not ended with
        // status_id from 2 to 7.
        val ended = item.optLong("ended", 0L) > 0L || statusId == 8
        val live = !ended && statusId in 2..7
        val matchTime = item.optLong("match_time", 0L)
        val competitionId = item.optInt("competition_id", 0)
        val competitionName = optFirstString(item, "competition_short_name", "competition_name")
        val league = CompetitionDisplayName.normalize("football", competitionId, competitionName, competitionLabel)
            .ifBlank { "足球赛事" }
        var status = optFirstString(item, "status", "status_text")
        // Ended matches with overtime always show "90+"; otherwise server text is kept when
        // shouldUseFootballRawStatus accepts it, else a label is derived from status_id.
        if (hasOvertime && ended) {
            status = "90+"
        } else if (!shouldUseFootballRawStatus(status)) {
            status = mapFootballStatus(statusId, ended, live)
        }
        val meta = KMatchAnchorAvatarUtils.resolveDisplayAnchorMeta(item)
        val coverage = item.optJSONObject("coverage")
        val hasLineup = coverage != null && coverage.optInt("lineup", 0) == 1
        return MatchItem(
            league = league,
            time = formatUnix(matchTime),
            status = status,
            homeTeam = optFirstString(item, "home_team_name").ifBlank { "主队" },
            awayTeam = optFirstString(item, "away_team_name").ifBlank { "客队" },
            score = "$homeScore - $awayScore",
            extra = if (ended) "战报" else "赛程",
            homeTag = buildCardTag(homeScores?.optInt(3, 0) ?: 0, homeScores?.optInt(2, 0) ?: 0),
            awayTag = buildCardTag(awayScores?.optInt(3, 0) ?: 0, awayScores?.optInt(2, 0) ?: 0),
            matchId = item.optInt("id", 0).toString(),
            competitionId = competitionId,
            halfTimeScore = "$homeHalf-$awayHalf",
            cornerScore = if (homeCorner >= 0 && awayCorner >= 0) "$homeCorner-$awayCorner" else "",
            hasLineup = hasLineup,
            round = extractRound(item),
            matchTimestamp = matchTime,
            homeLogo = optFirstString(item, "home_team_logo", "home_logo"),
            awayLogo = optFirstString(item, "away_team_logo", "away_logo"),
            anchorAvatars = meta.avatars,
            anchorNames = meta.names,
            anchorTotalCount = meta.count,
            sport = "football",
            homeTeamId = item.optInt("home_team_id", 0),
            awayTeamId = item.optInt("away_team_id", 0),
            homePosition = optFirstString(item, "home_position"),
            awayPosition = optFirstString(item, "away_position"),
            anchorLiveId = meta.liveId,
            watchCount = optFirstInt(item, "watch_count", "watchCount", "viewer_count", "viewerCount", "anchor_viewer_count")
        )
    }

    // Day limits are offsets from today; PAGE_CACHE is shared by all instances, and the account
    // and host in its key keep entries of different users and servers apart.
    companion object {
        const val MIN_DAY = -30
        const val MAX_DAY = 60
        const val LEAGUE_MIN_DAY = -60
        const val BATCH_SIZE = 7
        const val TAG = "HotMatchViewModel"

        /** 按查询条件缓存已解析的比赛列表，过期后需重新请求。 */
        @JvmField
        val PAGE_CACHE = ExpiringSnapshotCache<HotMatchQuery, List<MatchItem>>()
    }
}
