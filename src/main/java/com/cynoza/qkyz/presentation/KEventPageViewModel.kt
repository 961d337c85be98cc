/*
 * Loads the data behind an event home screen and publishes it through MutableLiveValue fields:
 * hero cards, an unread match-notice summary and whether a World Cup entry is shown. Fetch methods
 * run inside KBaseViewModel.launch, and their error callbacks write fallback values. For hero
 * cards, a hot-match schedule request and a live-room list request run in parallel. Raw schedule
 * JSON goes through parseHeroMatch, which uses optFirstString and optFirstInt to try several key
 * names. matchToHeroCard and fetchLiveHeroCard then build EventHeroCard values. Match timestamps
 * are Unix seconds and are multiplied by 1000 wherever a Date or Calendar is built.
 */
package com.cynoza.qkyz.presentation

import com.drake.net.Get
import com.cynoza.qkyz.foundation.vm.KBaseViewModel
import com.cynoza.qkyz.support.KMatchAnchorAvatarUtils
import com.dorvetor.qyty.api.HostManager
import com.dorvetor.qyty.data.CompetitionDisplayName
import com.dorvetor.qyty.data.EventHeroCard
import com.dorvetor.qyty.data.HotMatchResponse
import com.dorvetor.qyty.data.ImMessageSummary
import com.dorvetor.qyty.data.LiveItem
import com.dorvetor.qyty.data.LivePageData
import com.dorvetor.qyty.data.MatchItem
import com.dorvetor.qyty.data.MessageHomeData
import com.dorvetor.qyty.data.WorldCupVisibilityStore
import com.dorvetor.tybase.cache.UserCache
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import org.json.JSONObject
import unnamed.ChannelConfig
import unnamed.MutableLiveValue
import unnamed.UserSessionUtils.isGuest
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * 赛事首页 ViewModel。
 * 单独管理赛事入口配置、通知摘要和首屏 Hero 卡片。
 */
class KEventPageViewModel : KBaseViewModel() {

    /** 赛事入口是否可见，由应用配置决定。 */
    val worldCupEntryEnabled = MutableLiveValue<Boolean>(true)

    /** 未读的比赛提醒摘要，没有时为 null。 */
    val matchNoticeSummary = MutableLiveValue<ImMessageSummary?>()

    /** 首屏 Hero 卡片列表。 */
    val heroCards = MutableLiveValue<List<EventHeroCard>>()

    /** 挑选热门比赛：优先当天未结束的比赛中关注人数最多、且有主播直播的一场。 */
    fun chooseHotMatch(matches: List<MatchItem>, now: Long): MatchItem? {
        // An empty list returns null, so pool is never empty when pool.first() runs below.
        if (matches.isEmpty()) return null
        val today = Calendar.getInstance()
        // A match without a timestamp (<= 0) counts as today. isSameDay also returns true for such
        // timestamps.
        val todayMatches = matches.filter { it.matchTimestamp <= 0L || isSameDay(today, it.matchTimestamp) }
        val pool = if (todayMatches.isNotEmpty()) todayMatches else matches
        val candidates = pool.filterNot { isFinishedStatus(it.status) }
        // The highest watchCount wins, and among equal counts one with anchorLiveId > 0 wins, e.g.
        // 500 with an anchor beats 500 without. The fallbacks apply only when every match in the
        // pool is finished. now must be in seconds, because it is compared with matchTimestamp.
        return candidates.maxWithOrNull(
            compareBy<MatchItem> { it.watchCount }.thenBy { if (it.anchorLiveId > 0) 1 else 0 }
        )
            // 回退到开赛时间不早于三小时前的第一场比赛
            ?: pool.firstOrNull { it.matchTimestamp >= now - 10800L }
            ?: pool.first()
    }

    /** 拉取赛事首页 Hero 卡片，并在局部失败时保留可用数据。 */
    fun fetchHeroCards() {
        // Any failure that reaches the error callback clears heroCards to an empty list rather
        // than leaving old cards.
        launch(
            showLoading = false,
            error = { heroCards.value = emptyList() }
        ) {
            // The config request finishes before either load starts. If it throws, neither load
            // runs.
            KAppConfigRepository.request()
            // Both loads run concurrently. Each is wrapped in runCatching, so a failing side only
            // becomes an empty match list or a null live card and does not cancel the other.
            val loaded = kotlinx.coroutines.coroutineScope {
                val matchesDeferred = async {
                    runCatching { fetchHeroMatchItems() }.getOrDefault(emptyList())
                }
                val liveCardDeferred = async {
                    runCatching { fetchLiveHeroCard() }.getOrNull()
                }
                val matches = matchesDeferred.await()
                val liveCard = liveCardDeferred.await()
                Pair(matches, liveCard)
            }
            val matches = loaded.first
            val liveCard = loaded.second
            // Seconds, to match matchTimestamp. Matches with a zero timestamp never count as
            // upcoming.
            val now = System.currentTimeMillis() / 1000L
            // Keeps only the soonest future start, e.g. now+600 is chosen over now+3600.
            val upcoming = matches
                .filter { it.matchTimestamp > now }
                .minByOrNull { it.matchTimestamp }

            // The live card goes first and the upcoming card second. At most two cards exist, so
            // take(3) only caps the list.
            val cards = mutableListOf<EventHeroCard?>()
            cards += liveCard
            cards += upcoming?.let { matchToHeroCard(kind = "upcoming", badge = "即将开赛", match = it) }
            heroCards.value = cards.filterNotNull().take(3)
        }
    }

    /** 请求近两天热门赛程接口，得到首页可用的轻量比赛摘要。 */
    suspend fun fetchHeroMatchItems(): List<MatchItem> {
        val matchHost = HostManager.getCurrentHost()
        // Today and tomorrow in device-local time, as yyyyMMdd.
        val dateFrom = formatDate(0)
        val dateTo = formatDate(1)
        val url = "${matchHost}/sport/v5/hot/match/list?date_from=$dateFrom&date_to=$dateTo"
        // A null response body yields an empty list.
        val matchData = coroutineScope {
            Get<HotMatchResponse?>(url).await()
        } ?: return emptyList<MatchItem>()
        val parsedMatches = mutableListOf<MatchItem?>()
        for (rawItem in matchData.list) {
            // Each raw item is turned back into text and parsed as a JSONObject. An item that
            // fails becomes null and is dropped, so one bad entry does not empty the whole list.
            val parsed = runCatching { parseHeroMatch(JSONObject(rawItem.toString())) }
                .getOrNull()
            parsedMatches += parsed
        }
        // Removes matches with a blank matchId, which parseHeroMatch leaves when both id keys are
        // missing, and matches the visibility store hides.
        return parsedMatches
            .filterNotNull()
            .filter { it.matchId.isNotBlank() }
            .filterNot { WorldCupVisibilityStore.shouldHide(it) }
    }

    /** 从直播列表接口挑选一个可进入的主播直播间，作为首页热门主播卡片。 */
    suspend fun fetchLiveHeroCard(): EventHeroCard? {
        // Returns null without any request when live features are off for the channel.
        if (!ChannelConfig.canUseLiveFeatures()) return null
        val liveResponse = kotlinx.coroutines.coroutineScope {
            val host = HostManager.getCurrentHost()
            Get<LivePageData>("${host}/api/live") {
                param("class", 0)
                param("page", 1)
                param("limit", 12)
                param("rec_scene", "event_hero_live")
            }.await()
        }
        // Takes the first entry that has a positive id, is live, is not a native stream and is not
        // hidden. Otherwise there is no live card.
        val live: LiveItem = liveResponse.list.firstOrNull {
            it.id > 0 &&
                it.isLive &&
                !it.isNativeStream &&
                !WorldCupVisibilityStore.shouldHide(it)
        } ?: return null
        // Takes the first positive of anchorUid, uid and id, e.g. anchorUid 0 and uid 88 gives 88.
        // The filter above requires id > 0, so the result is positive.
        val anchorUid = listOf(live.anchorUid, live.uid, live.id).firstOrNull { it > 0 } ?: 0
        val subtitle = live.competitionName.ifBlank { live.leagueName }
        val title = live.title.ifBlank { subtitle.ifBlank { "主播解说" } }
        // Prefers the competition or league name, then the viewer count, e.g. 1200 gives
        // "1200人正在看". The card subtitle uses the anchor name, not this subtitle.
        val hot = when {
            subtitle.isNotBlank() -> subtitle
            live.viewers > 0 -> "${live.viewers}人正在看"
            else -> "进入直播间"
        }
        // Tracking fields prefer the item's value and fall back to the response-level value. The
        // scene falls back to the requested rec_scene, and the rank falls back to 1.
        return EventHeroCard(
            id = "live_${live.id}",
            kind = "live",
            badge = "正在直播",
            title = title,
            subtitle = live.anchor.ifBlank { "主播解说" },
            hot = hot,
            actionText = "关注主播",
            liveId = live.id,
            liveTitle = title,
            anchorUid = anchorUid,
            anchorName = live.anchor,
            resolvedRequestId = live.resolvedRequestId.ifBlank { liveResponse.resolvedRequestId },
            resolvedRecScene = live.resolvedRecScene.ifBlank { liveResponse.resolvedRecScene.ifBlank { "event_hero_live" } },
            resolvedRank = if (live.resolvedRank > 0) live.resolvedRank else 1,
            resolvedAlgorithmVersion = live.resolvedAlgorithmVersion.ifBlank { liveResponse.resolvedAlgorithmVersion }
        )
    }

    /** 拉取当前登录用户是否有未读的比赛提醒。 */
    fun fetchMatchNoticeSummary() {
        // Guests get a null summary and no request is made.
        if (isGuest(UserCache)) {
            matchNoticeSummary.value = null
            return
        }
        launch(
            showLoading = false,
            error = { matchNoticeSummary.value = null }
        ) {
            val api = HostManager.getAuthenticatedHostOrCurrent() +
                "/api/message" + "/home"
            val res = Get<MessageHomeData>(api).await()
            // Keeps the first notice whose category is "match" in any letter case and whose unread
            // count is positive. Otherwise the summary is null.
            matchNoticeSummary.value = res.notices.firstOrNull { notice ->
                notice.category.equals("match", ignoreCase = true) && notice.unread > 0
            }
        }
    }

    /** 读取应用配置，决定世界杯入口是否展示。 */
    fun fetchWorldCupEntryVisibility() {
        // Success and error both read shouldHideWorldCupNow, so a failed config request still
        // shows whatever the store currently decides.
        launch(
            showLoading = false,
            error = {
                worldCupEntryEnabled.value = !WorldCupVisibilityStore.shouldHideWorldCupNow()
            }
        ) {
            KAppConfigRepository.request()
            worldCupEntryEnabled.value = !WorldCupVisibilityStore.shouldHideWorldCupNow()
        }
    }

    /** 同步比赛预约状态；失败时在原账号下回调 false。 */
    fun syncReservation(booked: Boolean, sport: String, item: MatchItem, onResult: (Boolean) -> Unit) {
        // The identity is captured before launching. The failure callback and the writer then act
        // for the account that started the sync, even if the current user changes meanwhile.
        val owner = UserCache.getInstance().identitySnapshot()
        launch(
            showLoading = false,
            error = {
                UserCache.getInstance().withCurrentIdentity(owner) { onResult(false) }
            }
        ) {
            KMatchReservationWriter.set(owner, booked, sport, item, onResult)
        }
    }

    /**
     * Matches by substring on the status text, which includes the "已结束" that parseHeroMatch writes
     * for finished games.
     */
    fun isFinishedStatus(status: String): Boolean {
        return status.contains("已结束") || status.contains("完场")
    }

    /**
     * Compares year and day-of-year in the device's default time zone. The timestamp is in
     * seconds.
     */
    fun isSameDay(calendar: Calendar, timestamp: Long): Boolean {
        if (timestamp <= 0L) return true
        val other = Calendar.getInstance()
        other.timeInMillis = timestamp * 1000L
        return calendar.get(Calendar.YEAR) == other.get(Calendar.YEAR) &&
            calendar.get(Calendar.DAY_OF_YEAR) == other.get(Calendar.DAY_OF_YEAR)
    }

    fun matchToHeroCard(kind: String, badge: String, match: MatchItem): EventHeroCard {
        // Any sport value other than basketball is labelled football.
        val sportName = if (match.sport.equals("basketball", ignoreCase = true)) "篮球" else "足球"
        val homeTeam = match.homeTeam.ifBlank { "主队" }
        val awayTeam = match.awayTeam.ifBlank { "客队" }
        // Upcoming cards with a known time show the start time. Otherwise the text falls back to
        // status, then watch count, then sport name.
        val hot = when {
            kind == "upcoming" && match.matchTimestamp > 0L -> "开赛 ${formatHeroTime(match.matchTimestamp)}"
            match.status.isNotBlank() -> match.status
            match.watchCount > 0 -> "${match.watchCount}人关注"
            else -> sportName
        }
        return EventHeroCard(
            id = "${kind}_${match.sport}_${match.matchId}",
            kind = kind,
            badge = badge,
            title = "$homeTeam vs $awayTeam",
            subtitle = match.league.ifBlank { "${sportName}赛事" },
            hot = hot,
            actionText = "订阅提醒",
            sport = match.sport,
            matchId = match.matchId,
            matchTimestamp = match.matchTimestamp,
            matchTime = match.time,
            status = match.status,
            league = match.league,
            homeTeam = match.homeTeam,
            awayTeam = match.awayTeam,
            homeLogo = match.homeLogo,
            awayLogo = match.awayLogo
        )
    }

    fun formatHeroTime(timestamp: Long): String {
        return if (timestamp <= 0L) "时间待定" else {
            SimpleDateFormat("MM-dd HH:mm", Locale.getDefault()).format(Date(timestamp * 1000L))
        }
    }

    fun optFirstString(json: JSONObject, vararg keys: String): String {
        for (key in keys) {
            val value = json.optString(key)
            // A JSON null read with optString comes back as the text "null", so that text is
            // skipped like a blank value.
            if (value.isNotBlank() && value != "null") return value
        }
        return ""
    }

    fun optFirstInt(json: JSONObject, vararg keys: String): Int {
        for (key in keys) {
            // A number is truncated, e.g. 12.7 gives 12. A string must hold a whole number after
            // trimming, so "12.5" moves on to the next key. If no key matches, the result is 0.
            if (json.has(key) && !json.isNull(key)) {
                val value = json.opt(key)
                when (value) {
                    is Number -> return value.toInt()
                    is String -> value.trim().toIntOrNull()?.let { return it }
                }
            }
        }
        return 0
    }

    /**
     * 将热门赛程原始 JSON 转为首页 Hero 需要的轻量比赛模型。
     * 多个备选字段名用于兼容后端字段差异。
     */
    fun parseHeroMatch(item: JSONObject): MatchItem {
        val sport = item.optString("sport", "football")
        val timestamp = item.optLong("match_time", 0)
        val statusId = item.optInt("status_id", 0)
        val isBasketball = sport.equals("basketball", ignoreCase = true)
        // Football is finished when ended > 0 or status_id is 8. Basketball is finished only when
        // status_id is 10.
        val isFinished = if (!isBasketball) {
            item.optLong("ended", 0) > 0 || statusId == 8
        } else {
            statusId == 10
        }
        // Football is live for status_id 2 to 7 when not finished, and basketball for 2 to 9. For
        // example, football with status_id 5 gets "进行中".
        val isLive = if (!isBasketball) {
            !isFinished && statusId >= 2 && statusId < 8
        } else {
            statusId >= 2 && statusId < 10
        }
        // A status text sent by the server wins over the derived label.
        val statusText = optFirstString(item, "status", "status_text").ifBlank {
            when {
                isFinished -> "已结束"
                isLive -> "进行中"
                else -> "未开赛"
            }
        }
        val defaultLeagueName = if (!isBasketball) "足球赛事" else "篮球赛事"
        // Only the live id from the anchor metadata is used, and it feeds the anchorLiveId
        // tie-break in chooseHotMatch.
        val anchorMeta = KMatchAnchorAvatarUtils.resolveDisplayAnchorMeta(item)
        val competitionId = item.optInt("competition_id", 0)
        val competitionSportType = if (!isBasketball) "football" else "basketball"
        val rawCompetitionName = optFirstString(item, "competition_short_name", "competition_name", "league")
        // A blank normalized name falls back to the sport's default league label.
        val normalizedCompetitionName = CompetitionDisplayName.normalize(
            competitionSportType,
            competitionId,
            rawCompetitionName
        )
        return MatchItem(
            league = normalizedCompetitionName.ifBlank { defaultLeagueName },
            time = formatUnix(timestamp),
            status = statusText,
            homeTeam = optFirstString(item, "home_team_name", "homeTeam", "home_team", "home").ifBlank { "主队" },
            awayTeam = optFirstString(item, "away_team_name", "awayTeam", "away_team", "away").ifBlank { "客队" },
            homeTotalScore = "",
            awayTotalScore = "",
            matchId = item.optString("id").ifBlank { item.optString("matchId") },
            competitionId = competitionId,
            matchTimestamp = timestamp,
            homeLogo = optFirstString(item, "home_team_logo", "home_logo"),
            awayLogo = optFirstString(item, "away_team_logo", "away_logo"),
            sport = competitionSportType,
            homeTeamId = item.optInt("home_team_id", 0),
            awayTeamId = item.optInt("away_team_id", 0),
            anchorLiveId = anchorMeta.liveId,
            watchCount = optFirstInt(item, "watch_count", "watchCount", "viewer_count", "viewerCount", "anchor_viewer_count")
        )
    }

    fun formatDate(offset: Int): String {
        val calendar = Calendar.getInstance()
        // Calendar.add rolls into the next month or year when the offset crosses a boundary.
        calendar.add(Calendar.DAY_OF_MONTH, offset)
        return SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(calendar.time)
    }

    fun formatUnix(timestamp: Long): String {
        // A missing timestamp shows "--:--" instead of a time.
        return if (timestamp <= 0L) "--:--" else {
            SimpleDateFormat("HH:mm", Locale.getDefault()).format(Date(timestamp * 1000L))
        }
    }
}
