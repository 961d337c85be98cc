/*
 * Fetches live-streaming data from endpoints under the current host's /api path and exposes each
 * result as a MutableLiveValue for the screens to observe. Most loaders keep an unfiltered raw
 * list, a load timestamp and a loading flag. They answer from the cached list while it is fresh
 * and drop entries that WorldCupVisibilityStore.shouldHide reports before emitting. Requests that
 * can overlap (chat key, chat history, live detail, IM token, reservation sync) capture a room,
 * key, counter or identity snapshot, so a late response for an older request is not posted over a
 * newer one. List paging goes to KLiveListLoader, IM tokens to KImTokenRequestGate and watch
 * progress to KLiveWatchReporter; the reservation cache lives in the companion object and is
 * shared by every instance.
 */
package com.cynoza.qkyz.presentation

import android.os.SystemClock
import androidx.lifecycle.viewModelScope
import com.drake.net.Get
import com.drake.net.Post
import com.cynoza.qkyz.foundation.vm.KBaseViewModel
import com.dorvetor.qyty.api.HostManager
import com.dorvetor.qyty.data.LiveBannerItem
import com.dorvetor.qyty.data.LiveChatCryptoKey
import com.dorvetor.qyty.data.LiveClassItem
import com.dorvetor.qyty.data.LiveContentReportRequest
import com.dorvetor.qyty.data.LiveFeedbackSubmitRequest
import com.dorvetor.qyty.data.LiveHeartbeatResult
import com.dorvetor.qyty.data.LiveItem
import com.dorvetor.tybase.model.ImTokenData
import com.dorvetor.qyty.data.LivePageData
import com.dorvetor.qyty.data.LiveLoginPromptPolicy
import com.dorvetor.qyty.data.LiveReservationItem
import com.dorvetor.qyty.data.LiveWatchProgress
import com.dorvetor.qyty.data.MatchItem
import com.dorvetor.qyty.data.ScopedImTokenResult
import com.dorvetor.qyty.data.TextCheckResult
import com.dorvetor.qyty.data.WorldCupVisibilityStore
import com.dorvetor.tybase.cache.UserCache
import com.dorvetor.tybase.model.AccountIdentity
import com.dorvetor.tybase.model.LiveChatMessage
import com.dorvetor.tybase.model.UpdateInfo
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import unnamed.MutableLiveValue
import java.util.Locale
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

class KLiveViewModel : KBaseViewModel() {

    val liveClassList = MutableLiveValue<List<LiveClassItem>>()
    val liveBannerList = MutableLiveValue<List<LiveBannerItem>>()
    val liveLoginPromptPolicy = MutableLiveValue<LiveLoginPromptPolicy?>()
    val imTokenData = MutableLiveValue<ScopedImTokenResult?>()
    val liveChatCryptoKey = MutableLiveValue<LiveChatCryptoKey?>()
    val liveChatHistory = MutableLiveValue<List<LiveChatMessage>>()
    val currentUserInfo = MutableLiveValue<CurrentUserInfo?>()
    /**
     * Raw server list kept unfiltered, so each emit re-applies the current visibility rules
     * without a new request.
     */
    private var liveClassRawList = emptyList<LiveClassItem>()
    /**
     * Zero means never loaded, and isCacheFresh treats zero as stale; other values come from
     * SystemClock.elapsedRealtime, not wall-clock time.
     */
    private var liveClassListLoadedAt = 0L
    /**
     * Set before the request is launched and cleared in both the finally block and the error
     * block, so concurrent non-forced calls return early.
     */
    private var liveClassListLoading = false
    var liveBannerRawList = emptyList<LiveBannerItem>()
    /**
     * The coerced limit the cached banner list was fetched with; a call with a different limit
     * cannot reuse the cache.
     */
    var liveBannerLimit = 0
    var liveBannerListLoadedAt = 0L
    var liveBannerListLoading = false
    var liveLoginPromptPolicyLoadedAt = 0L
    var liveLoginPromptPolicyLoading = false
    /**
     * Key of the list currently held in reservationRawList, in the form "session:status:tab", for
     * example "guest:all:8".
     */
    internal var reservationListKey = ""
    internal var reservationRawList = emptyList<LiveReservationItem>()
    internal var reservationListLoadedAt = 0L
    internal var reservationListLoading = false
    /**
     * Key of the held schedule, in the form "liveId:anchorUid:trimmedName:lowercaseSport".
     */
    private var anchorScheduleKey = ""
    private var anchorScheduleRawList = emptyList<LiveReservationItem>()
    private var anchorScheduleLoadedAt = 0L
    private var anchorScheduleLoading = false

    // 按直播间、身份和域名区分详情请求，仅保留最新一次。
    private var liveDetailKey: Triple<Int, AccountIdentity?, String>? = null
    /**
     * Incremented once per non-deduplicated detail request; a response or failure only touches
     * liveDetail if its captured id still equals this value.
     */
    var liveDetailRequest = 0L
    private var liveDetailJob: Job? = null
    /**
     * Created on first access. It is given suppliers for the identity and the base URL, a fetch
     * function, an emit function that posts to liveList after hidden items are removed, and an
     * elapsedRealtime clock.
     */
    val liveListLoader: KLiveListLoader by lazy {
        KLiveListLoader(
            viewModelScope,
            { UserCache.getInstance().identitySnapshot() },
            { "${HostManager.currentHost}/api" },
            { query, _ ->
                coroutineScope {
                    // The fetch function ignores its second argument and, after the config
                    // request, maps a null body to an empty LivePageData.
                    ensureWorldCupVisibilityReady()
                    Get<LivePageData?>("${HostManager.currentHost}/api" + "/live/list") {
                        param("type", query.classId)
                        param("page", query.page)
                        param("page_size", query.limit)
                        // Keyword and rec_scene are sent only when non-blank, so an empty filter
                        // is simply left out of the query.
                        if (query.keyword.isNotBlank()) param("keyword", query.keyword)
                        if (query.recScene.isNotBlank()) param("rec_scene", query.recScene)
                    }.await() ?: LivePageData()
                }
            },
            { data -> liveList.postValue(data?.withoutHiddenWorldCupLiveItems()) },
            { SystemClock.elapsedRealtime() }
        )
    }

    // 按房间缓存聊天密钥
    val liveChatCryptoKeyCache = mutableMapOf<String, LiveChatCryptoKey>()
    /**
     * Room whose key request is in flight, or blank when none is; a non-forced call for that same
     * room returns instead of starting a second request.
     */
    var liveChatCryptoKeyLoadingRoom = ""
    /**
     * Room most recently asked for; a response or failure for any other room leaves
     * liveChatCryptoKey untouched.
     */
    private var liveChatCryptoKeyRequestRoom = ""
    /**
     * Key of the latest history request, in the form "liveId|token"; only the response matching it
     * is posted.
     */
    var liveChatHistoryRequestKey = ""

    // 仅保留最新身份的 IM token 请求
    private val imTokenGate = KImTokenRequestGate(
        { UserCache.getInstance().identitySnapshot() },
        { HostManager.getAuthenticatedHostOrCurrent() }
    )
    val liveDetail = MutableLiveValue<LiveDetail?>()
    val liveNoticeDetail = MutableLiveValue<LiveNoticeDetail?>()
    val liveList = MutableLiveValue<LivePageData?>()
    val liveHeartbeat = MutableLiveValue<LiveHeartbeatResult?>()

    init {
        viewModelScope.launch {
            // Keeps a collector on acknowledgements for as long as viewModelScope lives; this room's
            // own acknowledgements update the viewer count.
            KLiveWatchReporter.acknowledgements.collect(LiveWatchCollector(this@KLiveViewModel))
        }
    }

    val reservationList = MutableLiveValue<List<LiveReservationItem>>()
    val anchorScheduleList = MutableLiveValue<List<LiveReservationItem>>()

    /** 拉取直播分类列表并过滤世界杯隐藏项 */
    fun fetchLiveClassList(force: Boolean = false) {
        // force skips both the in-flight check and the cache check.
        if (!force && liveClassListLoading) return
        // Fresh means loaded within five minutes; for example, loaded at 10_000 ms and checked at
        // 250_000 ms is still fresh, because 240_000 is under 300_000.
        if (!force && liveClassRawList.isNotEmpty() && isCacheFresh(liveClassListLoadedAt, STATIC_CACHE_TTL_MS)) {
            emitLiveClassListFromRaw()
            return
        }
        liveClassListLoading = true
        // On error the flag is cleared and an empty list is posted, so observers get a value
        // instead of waiting on a failed load.
        launch(false, {
            liveClassListLoading = false
            liveClassList.postValue(emptyList())
        }) {
            try {
                // Awaits the app-config request first, passing force through, before the class
                // list is fetched.
                ensureWorldCupVisibilityReady(force)
                val url = "${HostManager.currentHost}/api" + "/live/class"
                liveClassRawList = Get<List<LiveClassItem>>(url).await()
                emitLiveClassListFromRaw()
                // The timestamp is set only after a successful fetch, so a failed load leaves the
                // previous time in place.
                liveClassListLoadedAt = SystemClock.elapsedRealtime()
            } finally {
                liveClassListLoading = false
            }
        }
    }

    /** 拉取直播轮播 banner 并过滤世界杯隐藏项 */
    fun fetchLiveBannerList(limit: Int = 6, refresh: Boolean = false) {
        // The limit is clamped into 3..12; for example, 20 becomes 12 and 1 becomes 3.
        val safeLimit = limit.coerceIn(3, 12)
        if (!refresh && liveBannerListLoading) return
        // The cache counts as present when the raw list is non-empty or a value was already
        // emitted, so a fresh empty result is also reused for 30 seconds.
        if (!refresh &&
            liveBannerLimit == safeLimit &&
            (liveBannerRawList.isNotEmpty() || liveBannerList.value != null) &&
            isCacheFresh(liveBannerListLoadedAt, SHORT_CACHE_TTL_MS)
        ) {
            emitLiveBannerListFromRaw()
            return
        }
        liveBannerListLoading = true
        launch(false, {
            liveBannerListLoading = false
            liveBannerList.postValue(emptyList())
        }) {
            try {
                ensureWorldCupVisibilityReady(refresh)
                val url = "${HostManager.currentHost}/api" + "/live/banner"
                val result = Get<List<LiveBannerItem>?>(url) {
                    param("limit", safeLimit)
                }.await()
                // A null body is stored as an empty list.
                liveBannerRawList = result.orEmpty()
                liveBannerLimit = safeLimit
                liveBannerListLoadedAt = SystemClock.elapsedRealtime()
                emitLiveBannerListFromRaw()
            } finally {
                liveBannerListLoading = false
            }
        }
    }

    /** 拉取当前用户信息 */
    fun fetchCurrentUserInfo() {
        // Without a token no request is made and currentUserInfo keeps its last value.
        if (UserCache.getInstance().token.isBlank()) return
        // A failure posts null, which clears any earlier user info.
        launch(false, { currentUserInfo.postValue(null) }) {
            val userInfo = KUserInfoRepository.request()
            currentUserInfo.postValue(userInfo)
        }
    }

    /** 拉取直播登录提示策略 */
    fun fetchLiveLoginPromptPolicy(force: Boolean = false) {
        if (!force && liveLoginPromptPolicyLoading) return
        // While a policy is held and under one minute old, the call returns without re-posting,
        // because observers already have it.
        if (!force &&
            liveLoginPromptPolicy.value != null &&
            isCacheFresh(liveLoginPromptPolicyLoadedAt, CONFIG_CACHE_TTL_MS)
        ) {
            return
        }
        liveLoginPromptPolicyLoading = true
        launch(false, {
            liveLoginPromptPolicyLoading = false
            // A failure posts null, which replaces any earlier policy.
            liveLoginPromptPolicy.postValue(null)
        }) {
            try {
                val url = "${HostManager.currentHost}/api" + "/live/login-prompt-policy"
                val policy = Get<LiveLoginPromptPolicy?>(url).await()
                liveLoginPromptPolicy.postValue(policy)
                liveLoginPromptPolicyLoadedAt = SystemClock.elapsedRealtime()
            } finally {
                liveLoginPromptPolicyLoading = false
            }
        }
    }

    /** 拉取 IM token，区分游客与登录用户 */
    fun fetchImToken(isLiveLogin: Boolean) {
        // The gate request is created before the launch. Logged-in requests use the authenticated
        // host when there is one, while guest requests use the current host.
        val request = imTokenGate.begin(isLiveLogin)
        val apiUrl = if (isLiveLogin) {
            "${HostManager.getAuthenticatedHostOrCurrent()}/api/im/gettoken"
        } else {
            "${HostManager.currentHost}/api/im/guest"
        }
        // The error block is empty, so a failed token fetch posts nothing.
        launch(false, {}) {
            // The gate wraps the fetched ImTokenData into a ScopedImTokenResult; observers can
            // pass that to isCurrentImToken to discard a result that is no longer current.
            imTokenData.postValue(imTokenGate.execute(request) { Get<ImTokenData?>(apiUrl).await() })
        }
    }

    /** 是否仍属于当前身份和登录入口的 IM 请求 */
    fun isCurrentImToken(request: ScopedImTokenResult): Boolean = imTokenGate.isCurrent(request)

    /** 拉取指定直播间的聊天内容加密密钥 */
    fun fetchLiveChatCryptoKey(roomId: String?, force: Boolean = false) {
        // A null or padded room id is normalised; for example, null becomes "" and " 88 " becomes
        // "88".
        val safeRoomId = roomId?.trim().orEmpty()
        // Recorded before any early return, so an in-flight request for an earlier room can no
        // longer post its key.
        liveChatCryptoKeyRequestRoom = safeRoomId
        if (safeRoomId.isBlank()) {
            liveChatCryptoKey.postValue(null)
            return
        }
        if (!force) {
            val cached = liveChatCryptoKeyCache[safeRoomId]
                ?.takeUnless { key ->
                    // 预留 60 秒时间差，临近过期的密钥视为失效。
                    key.expireAt > 0L && key.expireAt <= System.currentTimeMillis() / 1000L + 60L
                }
            if (cached != null) {
                liveChatCryptoKey.postValue(cached)
                return
            }
            // Forced calls skip this check and may start a second request for a room that is
            // already loading.
            if (liveChatCryptoKeyLoadingRoom == safeRoomId) return
        }
        liveChatCryptoKeyLoadingRoom = safeRoomId
        launch(false, {
            // Only the request that still owns the loading marker clears it, so a newer request
            // for another room keeps its marker.
            if (liveChatCryptoKeyLoadingRoom == safeRoomId) {
                liveChatCryptoKeyLoadingRoom = ""
            }
            if (liveChatCryptoKeyRequestRoom == safeRoomId) liveChatCryptoKey.postValue(null)
        }) {
            val url = "${HostManager.currentHost}/api" + "/live/chat/key"
            val key = Get<LiveChatCryptoKey?>(url) {
                param("room_id", safeRoomId)
            }.await()
            // A null key is not cached but is still posted below, which clears the observed key
            // for the requested room.
            if (key != null) {
                liveChatCryptoKeyCache[safeRoomId] = key
            }
            if (liveChatCryptoKeyLoadingRoom == safeRoomId) {
                liveChatCryptoKeyLoadingRoom = ""
            }
            if (liveChatCryptoKeyRequestRoom == safeRoomId) liveChatCryptoKey.postValue(key)
        }
    }

    /** 拉取直播聊天历史 */
    fun fetchLiveChatHistory(liveId: Int, chatToken: String?, limit: Int = 50) {
        val safeToken = chatToken?.trim().orEmpty()
        // Either part may be empty; for example, liveId 12 with a null token gives "12|".
        val requestKey = "$liveId|$safeToken"
        // With neither a live id nor a token there is nothing to query, so an empty history is
        // posted and the current key is reset.
        if (liveId <= 0 && safeToken.isBlank()) {
            liveChatHistoryRequestKey = ""
            liveChatHistory.postValue(emptyList())
            return
        }
        liveChatHistoryRequestKey = requestKey
        launch(false, {
            if (liveChatHistoryRequestKey == requestKey) {
                liveChatHistory.postValue(emptyList())
            }
        }) {
            val url = "${HostManager.currentHost}/api" + "/live/chat/history"
            val history = Get<List<LiveChatMessage>?>(url) {
                // Each identifier is sent only when present, so a request may carry live_id,
                // room_id or both.
                if (liveId > 0) param("live_id", liveId)
                if (safeToken.isNotBlank()) param("room_id", safeToken)
                param("limit", limit)
            }.await()
            // A response arriving after a newer call changed the key is dropped.
            if (liveChatHistoryRequestKey == requestKey) {
                liveChatHistory.postValue(history.orEmpty())
            }
        }
    }

    /** 拉取直播详情；同身份防抖，不同身份/直播间取消旧请求 */
    fun fetchLiveDetail(liveId: Int, showLoading: Boolean = true) {
        // The identity is captured at call time, so results are checked against the account that
        // made the request.
        val requestIdentity = UserCache.getInstance().identitySnapshot()
        val requestKey = Triple(liveId, requestIdentity, "${HostManager.currentHost}/api")
        // Only a still-running request with the same live id, identity and base URL is treated as
        // a duplicate; a finished or different request goes ahead.
        if (liveDetailJob?.isActive == true && liveDetailKey == requestKey) return  // 同参防抖

        // The counter moves before the old job is cancelled, so any result or failure the old job
        // still delivers fails the id check.
        val requestId = ++liveDetailRequest
        liveDetailJob?.cancel()
        liveDetailKey = requestKey
        // With showLoading false the flag is posted false only when it is currently true, so a
        // silent refresh hides a spinner that is showing but never shows one.
        if (showLoading || isLoading.value == true) isLoading.postValue(showLoading)

        liveDetailJob = launch(
            false,
            {
                // 只有仍属于当前身份的失败才可清空；旧账号失败不能覆盖刚加载出来的新账号页面。
                if (requestId == liveDetailRequest && UserCache.getInstance().isCurrentIdentity(requestIdentity)) {
                    liveDetail.postValue(null)
                }
            }
        ) {
            val url = "${HostManager.currentHost}/api" + "/live/detail"
            val detail = Get<LiveDetail?>(url) {
                param("id", liveId)
            }.await()
            // The success path uses the same counter and identity check as the failure path, so
            // only the newest request for the current account is posted.
            if (requestId == liveDetailRequest && UserCache.getInstance().isCurrentIdentity(requestIdentity)) {
                liveDetail.postValue(detail)
            }
        }
    }

    /** 拉取直播列表 */
    fun fetchLiveList(
        type: Int = 0,
        page: Int = 1,
        pageSize: Int = 10,
        keyword: String = "",
        matchKeyword: String = "",
        silentCache: Boolean = false
    ) {
        // Passes shouldEmit as true, so the result reaches liveList through the loader's emit
        // function.
        requestLiveList(type, page, pageSize, keyword, matchKeyword, silentCache, true)
    }

    /** 仅预热直播列表缓存，不下发到当前列表 */
    fun prefetchLiveList(
        type: Int = 0,
        page: Int = 1,
        pageSize: Int = 10,
        keyword: String = "",
        matchKeyword: String = ""
    ) {
        // Passes silentCache as false and shouldEmit as false, so the loader is told not to emit
        // the result to liveList.
        requestLiveList(type, page, pageSize, keyword, matchKeyword, false, false)
    }

    private fun requestLiveList(
        type: Int,
        page: Int,
        pageSize: Int,
        keyword: String,
        matchKeyword: String,
        silentCache: Boolean,
        shouldEmit: Boolean
    ) {
        liveListLoader.request(
            KLiveListQuery(type, page, pageSize, keyword, matchKeyword),
            silentCache,
            shouldEmit
        )
    }

    /** 请求回放详情 */
    suspend fun requestPlaybackDetail(liveId: Int) =
        KLivePlaybackRecoveryRepository.request(liveId)

    /** 发送直播心跳，失败静默处理 */
    fun sendHeartbeat(
        liveId: Int,
        danmaku: Int,
        seconds: Int = 60,
        requestId: String = "",
        recScene: String = "",
        recRank: Int = 0,
        algorithmVersion: String = "",
        sourcePage: String = "",
        sourcePosition: String = ""
    ) {
        // The error block is empty, so heartbeat failures are ignored.
        launch(false, {}) {
            sendHeartbeatNow(liveId, danmaku, seconds, requestId, recScene, recRank, algorithmVersion, sourcePage, sourcePosition)
        }
    }

    /** 在调用方协程中发送直播心跳 */
    suspend fun sendHeartbeatNow(
        liveId: Int,
        danmaku: Int,
        seconds: Int = 60,
        requestId: String = "",
        recScene: String = "",
        recRank: Int = 0,
        algorithmVersion: String = "",
        sourcePage: String = "",
        sourcePosition: String = ""
    ) {
        // Runs inside the caller's coroutine, so a failure is thrown to the caller instead of
        // being swallowed.
        coroutineScope {
            val url = "${HostManager.currentHost}/api/live/heartbeat"
            val result = Post<LiveHeartbeatResult>(url) {
                param("live_id", liveId)
                param("danmaku", danmaku)
                // seconds is clamped into 0..120; for example, 300 is sent as 120 and -5 as 0.
                param("seconds", seconds.coerceIn(0, 120))
                if (requestId.isNotBlank()) param("request_id", requestId)
                if (recScene.isNotBlank()) param("rec_scene", recScene)
                // The rank is sent only when positive.
                if (recRank > 0) param("rank", recRank)
                if (algorithmVersion.isNotBlank()) param("algorithm_version", algorithmVersion)
                if (sourcePage.isNotBlank()) param("source_page", sourcePage)
                if (sourcePosition.isNotBlank()) param("source_position", sourcePosition)
            }.await()
            liveHeartbeat.value = result
        }
    }

    /** 直播心跳流水 client_request_id 留空时，按前缀生成本地幂等键 */
    fun newClientRequestId(prefix: String): String =
        "client_${prefix.ifBlank { "live" }}_${UUID.randomUUID()}"

    /** 提交观看进度 */
    fun persistWatchProgress(progress: LiveWatchProgress) {
        // Submission, the owner hash and retries are all handled by the shared KLiveWatchReporter,
        // so this instance keeps no progress state.
        KLiveWatchReporter.submit(progress)
    }

    /** 观看进度的归属标识 */
    fun watchProgressOwner(): String = KLiveWatchReporter.ownerHash()

    /** 重试尚未确认的观看进度 */
    fun retryPendingWatchProgress() {
        KLiveWatchReporter.retryPending()
    }

    suspend fun ensureWorldCupVisibilityReady(force: Boolean = false) {
        // force is passed straight to KAppConfigRepository.request; the loaders pass their own
        // force or refresh flag here.
        KAppConfigRepository.request(force)
    }

    private fun isCacheFresh(loadedAt: Long, ttlMs: Long): Boolean =
        loadedAt > 0L && SystemClock.elapsedRealtime() - loadedAt < ttlMs

    private fun liveListSessionKey(): String {
        val token = UserCache.getInstance().token
        // Guests share one key. A logged-in user's key is built from the token's hashCode, so
        // cached reservation lists are keyed per token.
        if (token.isBlank()) return GUEST_LIVE_SESSION_KEY
        return "user:${token.hashCode()}"
    }

    /**
     * Each emit helper posts a filtered copy of its raw list and leaves the raw list itself
     * unchanged.
     */
    private fun emitLiveClassListFromRaw() {
        liveClassList.postValue(liveClassRawList.filterNot { WorldCupVisibilityStore.shouldHide(it) })
    }

    fun emitLiveBannerListFromRaw() {
        liveBannerList.postValue(liveBannerRawList.filterNot { WorldCupVisibilityStore.shouldHide(it) })
    }

    internal fun emitReservationListFromRaw() {
        reservationList.postValue(reservationRawList.filterNot { WorldCupVisibilityStore.shouldHide(it) })
    }

    private fun emitAnchorScheduleListFromRaw() {
        anchorScheduleList.postValue(anchorScheduleRawList.filterNot { WorldCupVisibilityStore.shouldHide(it) })
    }

    /** 超出上限时先清理过期项，仍超出则按加载时间淘汰最旧的缓存 */
    internal fun pruneReservationListCache() {
        // Pruning runs only when there are more than 24 entries. Entries loaded over five minutes
        // ago are removed first.
        if (reservationListCache.size > RESERVATION_CACHE_MAX_ENTRIES) {
            val staleBefore = SystemClock.elapsedRealtime() - RESERVATION_STALE_CACHE_TTL_MS
            reservationListCache.entries.removeIf { entry -> entry.value.loadedAt < staleBefore }
            if (reservationListCache.size > RESERVATION_CACHE_MAX_ENTRIES) {
                // If still over the limit, the oldest are removed by load time; for example, 26
                // entries with none stale lose the 2 oldest.
                reservationListCache.entries
                    .sortedBy { entry -> entry.value.loadedAt }
                    .take(reservationListCache.size - RESERVATION_CACHE_MAX_ENTRIES)
                    .forEach { entry -> reservationListCache.remove(entry.key, entry.value) }
            }
        }
    }

    /**
     * A cached reservation list with its elapsedRealtime load time, which both freshness and
     * pruning use.
     */
    data class ReservationListCacheEntry(
        val items: List<LiveReservationItem>,
        val loadedAt: Long
    )

    /** 预约比赛，需先登录 */
    fun bookReservation(
        activityKey: String,
        matchId: Int,
        selectedTimestamp: Long,
        onSuccess: () -> Unit,
        onError: (String) -> Unit
    ) {
        /**
         * The login check happens before any request, and onError is called right away.
         */
        if (UserCache.getInstance().token.isBlank()) {
            onError("请先登录")
            return
        }
        /**
         * Builds a MatchItem holding only the match id and timestamp, then calls syncReservation
         * with reserve set to true; that method sends only matchId from the item.
         */
        syncReservation(
            true,
            activityKey,
            MatchItem(
                "", "", "", "", "", "", "",
                matchId = matchId.toString(),
                matchTimestamp = selectedTimestamp
            )
        ) { success ->
            if (success) {
                onSuccess()
            } else {
                onError("预约失败，请稍后再试")
            }
        }
    }

    /** 刷新直播通知详情 */
    fun refreshLiveNotice(liveId: Int) {
        // Non-positive ids are ignored.
        if (liveId <= 0) return
        launch(false, {}) {
            val url = "${HostManager.currentHost}/api" + "/live/notice"
            val notice = Get<LiveNoticeDetail?>(url) {
                param("id", liveId)
            }.await()
            // A null notice body is posted as null.
            liveNoticeDetail.postValue(notice)
        }
    }

    /** 加载预约列表：优先使用缓存 */
    fun fetchReservationList(status: String = "all", tab: Int = 8, silentCache: Boolean = false) {
        // The key combines session, status and tab; for example, a guest asking for "all" with tab
        // 8 gives "guest:all:8".
        val requestKey = "${liveListSessionKey()}:$status:$tab"
        val cachedEntry = reservationListCache[requestKey]

        // When nothing has been emitted yet, any shared cache entry is shown immediately, even a
        // stale one, and the method then continues to the checks below.
        if (reservationList.value == null && cachedEntry != null) {
            reservationRawList = cachedEntry.items
            reservationListKey = requestKey
            reservationListLoadedAt = cachedEntry.loadedAt
            emitReservationListFromRaw()
        }

        // This instance's own list is reused when it matches the key and is under 30 seconds old.
        if (!silentCache && reservationListKey == requestKey && reservationList.value != null && isCacheFresh(reservationListLoadedAt, SHORT_CACHE_TTL_MS)) {
            emitReservationListFromRaw()
            return
        }
        // A shared entry under 30 s old is shown and also stops the request.
        if (!silentCache && cachedEntry != null && isCacheFresh(cachedEntry.loadedAt, SHORT_CACHE_TTL_MS)) {
            reservationRawList = cachedEntry.items
            reservationListKey = requestKey
            reservationListLoadedAt = cachedEntry.loadedAt
            emitReservationListFromRaw()
            return
        }
        // silentCache also skips the in-flight check, so a silent call can start a second request.
        if (!silentCache && reservationListLoading) return

        reservationListLoading = true
        launch(false, {
            reservationListLoading = false
            // The error block posts an empty list only when nothing has been shown yet, so a
            // failed refresh keeps the current list.
            if (reservationList.value == null) reservationList.postValue(emptyList())
        }) {
            try {
                val url = "${HostManager.currentHost}/api" + "/live/reservation"
                val items = Get<List<LiveReservationItem>?>(url) {
                    param("status", status)
                    param("limit", tab)
                }.await().orEmpty()
                val loadedAt = SystemClock.elapsedRealtime()
                // Writes to the shared cache before updating this instance, then trims the cache
                // back toward 24 entries.
                reservationListCache[requestKey] = ReservationListCacheEntry(items, loadedAt)
                pruneReservationListCache()
                reservationRawList = items
                reservationListKey = requestKey
                reservationListLoadedAt = loadedAt
                emitReservationListFromRaw()
            } finally {
                reservationListLoading = false
            }
        }
    }

    /** 拉取主播赛程，按比赛去重并排序 */
    fun fetchAnchorSchedule(
        liveId: Int,
        anchorUid: Int,
        anchorName: String,
        sport: String = "",
        force: Boolean = false
    ) {
        val cleanAnchorName = anchorName.trim()
        val cleanSport = sport.trim().lowercase(Locale.ROOT)
        // Inputs are normalised before keying; for example, liveId 5, uid 0, name " Ann " and
        // sport "Football" give "5:0:Ann:football".
        val key = "$liveId:$anchorUid:$cleanAnchorName:$cleanSport"
        // With no live id, no anchor uid and no anchor name, an empty schedule is posted without a
        // request.
        if (liveId <= 0 && anchorUid <= 0 && cleanAnchorName.isBlank()) {
            anchorScheduleRawList = emptyList()
            anchorScheduleList.postValue(anchorScheduleRawList)
            return
        }
        if (!force && anchorScheduleLoading) return
        if (!force &&
            anchorScheduleKey == key &&
            anchorScheduleList.value != null &&
            isCacheFresh(anchorScheduleLoadedAt, SHORT_CACHE_TTL_MS)
        ) {
            emitAnchorScheduleListFromRaw()
            return
        }

        anchorScheduleLoading = true
        launch(
            false,
            {
                // A failure clears both the raw list and the emitted schedule.
                anchorScheduleLoading = false
                anchorScheduleRawList = emptyList()
                anchorScheduleList.postValue(anchorScheduleRawList)
            }
        ) {
            try {
                ensureWorldCupVisibilityReady(force)
                val url = "${HostManager.currentHost}/api" + "/live/anchor-schedule"
                val result = Get<List<LiveReservationItem>?>(url) {
                    if (liveId > 0) param("live_id", liveId)
                    if (anchorUid > 0) param("anchor_uid", anchorUid)
                    if (cleanAnchorName.isNotBlank()) param("anchor_name", cleanAnchorName)
                    if (cleanSport.isNotBlank()) param("sport", cleanSport)
                    param("match_id", "")
                }.await()
                val safeList = result.orEmpty()
                val seenKeys = HashSet<String>()
                val organizedList = ArrayList<LiveReservationItem>()
                safeList.forEach { item ->
                    val resolvedSport = item.sport.ifBlank { cleanSport }.lowercase(Locale.ROOT)
                    // Items with a positive matchId are deduplicated by sport and id, for example
                    // "football:42". Other items use competition, teams and time.
                    val itemKey = if (item.matchId > 0) {
                        "$resolvedSport:${item.matchId}"
                    } else {
                        "$resolvedSport:${item.competitionName}:${item.homeTeamName}:${item.awayTeamName}:${item.matchTime}"
                    }
                    // HashSet.add returns false for a key already seen, so the first occurrence of
                    // each match is the one kept.
                    if (seenKeys.add(itemKey)) organizedList.add(item)
                }
                // Sorting happens after deduplication; sortedBy is stable, so items with equal
                // matchTime keep their server order.
                anchorScheduleRawList = organizedList.sortedBy { item -> item.matchTime }
                anchorScheduleKey = key
                anchorScheduleLoadedAt = SystemClock.elapsedRealtime()
                emitAnchorScheduleListFromRaw()
            } finally {
                anchorScheduleLoading = false
            }
        }
    }

    /** 检查直播聊天正文是否允许发送 */
    fun checkChatText(content: String, callback: (TextCheckResult) -> Unit) {
        // Blank content is returned to the callback as-is and no check request is made.
        if (content.isBlank()) {
            callback(TextCheckResult(text = content))
            return
        }
        launch(false, {
            // On failure the callback receives a result with code 0 and an error message.
            callback(TextCheckResult(0, errorMsg = "内容审核失败，请稍后重试"))
        }) {
            val url = "${HostManager.currentHost}/api" + "/live/chat/check"
            val result = Post<TextCheckResult>(url) {
                param("text", content)
            }.await()
            callback(result)
        }
    }

    /** 获取分享用的下载地址，失败或为空时返回 null */
    suspend fun fetchShareDownloadUrlOrNull(
        targetId: String?,
        content: String?,
        pid: Int,
        prompt: String?
    ): String? {
        // CancellationException is rethrown so cancelling the caller still works; every other
        // failure becomes null.
        val shareableUrl = runCatching {
            val updateInfo = coroutineScope {
                Get<UpdateInfo>("${HostManager.currentHost}/api" + "/app/share-download") {
                    param("target_id", targetId)
                    param("content", content)
                    param("pid", pid)
                    param("prompt", prompt)
                }.await()
            }
            // The first non-blank URL wins, in this order: targetDownloadUrl, downloadUrl,
            // targetStoreUrl, storeUrl.
            updateInfo.targetDownloadUrl.ifBlank { updateInfo.downloadUrl }
                .ifBlank { updateInfo.targetStoreUrl }
                .ifBlank { updateInfo.storeUrl }
                .trim()
        }.onFailure { if (it is CancellationException) throw it }.getOrNull()
        // If every candidate is blank, null is returned instead of an empty string.
        return shareableUrl?.ifBlank { null }
    }

    /** 根据收藏/关注动作提交目标状态，失败时回调 onFailure */
    fun requestFollowAction(
        liveId: Int,
        isFollow: Boolean,
        collectType: Int = 0,
        sport: String = "",
        competition: String = "",
        homeTeam: String = "",
        matchId: Int = 0,
        enterRoom: Boolean = false,
        sourceType: String = "LiveDetailActivity",
        eventType: String = "live_detail_follow",
        onFailure: (() -> Unit)? = null
    ) {
        // Only failure is reported, through onFailure; success gives no callback.
        launch(false, { onFailure?.invoke() }) {
            val url = "${HostManager.currentHost}/api" + "/live/follow"
            Post<String>(url) {
                param("live_id", liveId)
                param("follow", isFollow)
                param("collect_type", collectType)
                param("sport", sport)
                param("competition", competition)
                param("home_team", homeTeam)
                param("match_id", matchId)
                param("enter_room", enterRoom)
                param("source_type", sourceType)
                param("event_type", eventType)
            }.await()
        }
    }

    /** 提交直播反馈 */
    fun submitLiveFeedback(
        request: LiveFeedbackSubmitRequest,
        onSuccess: () -> Unit,
        onError: (String) -> Unit
    ) {
        // A non-positive live id is rejected through onError without a request.
        if (request.liveId <= 0) {
            onError("直播信息异常，请稍后再试")
            return
        }
        // The error block passes the exception message to onError, or a default message when the
        // exception has none.
        launch(
            false,
            { error ->
                onError(error.message ?: "评价提交失败，请稍后再试")
            }
        ) {
            val url = "${HostManager.currentHost}/api" + "/live/feedback"
            // onSuccess is wrapped in an ActionCallback and handed to SubmitLiveFeedbackCoroutine
            // with the request, which runs in the launched scope.
            SubmitLiveFeedbackCoroutine(unnamed.ActionCallback { onSuccess() }, request).run(this)
        }
    }

    /** 举报直播内容 */
    fun reportLive(
        request: LiveContentReportRequest,
        callback: (Boolean) -> Unit
    ) {
        // A non-positive live id or a blank reason returns false without a request.
        if (request.liveId <= 0 || request.reason.isBlank()) {
            callback(false)
            return
        }
        launch(false, { callback(false) }) {
            val url = "${HostManager.currentHost}/api" + "/live/report"
            Post<String>(url) {
                param("live_id", request.liveId)
                param("reason", request.reason)
            }.await()
            // true is reported only after the POST completes without throwing.
            callback(true)
        }
    }

    /** 同步预约状态 */
    fun syncReservation(
        now: Boolean,
        activityKey: String,
        match: MatchItem,
        callback: (Boolean) -> Unit
    ) {
        // The identity is captured before the launch. Both the success and failure callbacks run
        // through UserCache.withCurrentIdentity with that snapshot.
        val requestIdentity = UserCache.getInstance().identitySnapshot()
        launch(false, {
            UserCache.getInstance().withCurrentIdentity(requestIdentity) { callback(false) }
        }) {
            val url = "${HostManager.currentHost}/api" + "/live/reservation/sync"
            val success = Post<Boolean>(url) {
                param("reserve", now)
                param("activity_key", activityKey)
                param("match_id", match.matchId)
            }.await()
            UserCache.getInstance().withCurrentIdentity(requestIdentity) { callback(success) }
        }
    }

    /** 统一续上直播场景与推荐 trace */
    fun withRecommendationTrace(
        data: LivePageData,
        recScene: String
    ): LivePageData {
        // With neither a scene nor an existing request id, the page is returned unchanged.
        if (recScene.isBlank() && data.resolvedRequestId.isBlank()) return data
        // A missing request id is generated locally; for example, blank server id and blank scene
        // give "client_live_list_" followed by a UUID.
        val requestId = data.resolvedRequestId.ifBlank { newClientRequestId(recScene.ifBlank { "live_list" }) }
        val resolvedRecScene = data.resolvedRecScene.ifBlank { recScene }
        val algorithmVersion = data.resolvedAlgorithmVersion.ifBlank { "server_order_v1" }
        // An item without a positive rank gets its 1-based position; for example, the third item
        // with rank 0 becomes rank 3.
        val traceList = data.list.mapIndexed { index, item ->
            item.withRecommendationTrace(
                requestId = requestId,
                recScene = resolvedRecScene,
                rank = item.resolvedRank.takeIf { it > 0 } ?: (index + 1),
                algorithmVersion = algorithmVersion
            )
        }
        return data.copy(
            list = traceList,
            resolvedRequestId = requestId,
            resolvedRecScene = resolvedRecScene,
            resolvedAlgorithmVersion = algorithmVersion
        )
    }

    /**
     * Only fields the item does not already carry are filled in, so server-provided trace values
     * are kept.
     */
    fun LiveItem.withRecommendationTrace(
        requestId: String,
        recScene: String,
        rank: Int,
        algorithmVersion: String
    ): LiveItem =
        copy(
            resolvedRequestId = resolvedRequestId.ifBlank { requestId },
            resolvedRecScene = resolvedRecScene.ifBlank { recScene },
            resolvedRank = resolvedRank.takeIf { it > 0 } ?: rank,
            resolvedAlgorithmVersion = resolvedAlgorithmVersion.ifBlank { algorithmVersion }
        )

    /**
     * Banner items use the same rule: blank or non-positive trace fields take the supplied values.
     */
    fun LiveBannerItem.withRecommendationTrace(
        requestId: String,
        recScene: String,
        rank: Int,
        algorithmVersion: String
    ): LiveBannerItem =
        copy(
            resolvedRequestId = resolvedRequestId.ifBlank { requestId },
            resolvedRecScene = resolvedRecScene.ifBlank { recScene },
            resolvedRank = resolvedRank.takeIf { it > 0 } ?: rank,
            resolvedAlgorithmVersion = resolvedAlgorithmVersion.ifBlank { algorithmVersion }
        )

    private fun LivePageData.withoutHiddenWorldCupLiveItems(): LivePageData {
        val safeList = list.filterNot { item ->
            WorldCupVisibilityStore.shouldHide(item)
        }
        // The same instance is returned when nothing was filtered, so no copy is made.
        return if (safeList.size == list.size) this else copy(list = safeList)
    }

    companion object {
        /**
         * Class lists are cached for five minutes, the login prompt policy for one minute, and
         * banners, reservations and anchor schedules for 30 seconds.
         */
        private const val STATIC_CACHE_TTL_MS = 5 * 60 * 1000L
        private const val CONFIG_CACHE_TTL_MS = 60 * 1000L
        private const val SHORT_CACHE_TTL_MS = 30 * 1000L
        private const val RESERVATION_STALE_CACHE_TTL_MS = 5 * 60 * 1000L
        private const val RESERVATION_CACHE_MAX_ENTRIES = 24
        private const val GUEST_LIVE_SESSION_KEY = "guest"
        /**
         * Lives in the companion object, so every KLiveViewModel instance in the process reads and
         * writes the same reservation cache.
         */
        val reservationListCache = ConcurrentHashMap<String, ReservationListCacheEntry>()
    }
}
