/*
 * Backs the user's profile-area screens. Each public action starts a coroutine through the base
 * class's launch, calls a backend endpoint or a top-level helper that receives this view model,
 * and publishes the outcome into one of the MutableLiveValue fields the UI observes. Most actions
 * pass an error lambda that writes a fallback (null, false, zero or an empty list) into the same
 * field, so observers get a value even when a request fails. Two caches outlive single calls:
 * followedUserIdsCache belongs to one instance, and nicknameStarsCache is shared by every instance
 * through the companion object. fetchAnchorProfile keeps its own job so that a repeated request
 * for the same anchor does not restart the load.
 */
package com.cynoza.qkyz.presentation

import android.net.Uri
import com.cynoza.qkyz.foundation.vm.KBaseViewModel
import com.dorvetor.qyty.api.HostManager
import com.dorvetor.qyty.data.AnchorProfileLoadState
import com.dorvetor.qyty.data.AnchorProfileData
import com.dorvetor.qyty.data.AnchorLiveBrief
import com.dorvetor.qyty.data.LiveReservationItem
import com.dorvetor.qyty.data.MessageHomeData
import com.dorvetor.qyty.data.PointExternalTaskCompleteData
import com.dorvetor.qyty.data.PointsCenterData
import com.dorvetor.qyty.data.FollowPageData
import com.dorvetor.qyty.data.PointLogPageData
import com.dorvetor.qyty.data.SportsNicknameData
import com.dorvetor.qyty.data.SportsNicknameStar
import com.dorvetor.qyty.data.UserFollowActionResult
import com.dorvetor.qyty.data.UserRelationPageData
import com.dorvetor.tybase.cache.UserCache
import com.dorvetor.tybase.model.AppConfig
import com.dorvetor.tybase.model.UpdateInfo
import com.dorvetor.tybase.model.UseInfo
import com.drake.net.Get
import com.drake.net.Post
import com.drake.net.exception.ResponseException
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.supervisorScope
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import unnamed.MutableLiveValue
import unnamed.NetUtils
import unnamed.SportNicknameStarsResult

class KMineViewModel : KBaseViewModel() {

    /**
     * The outcome of the latest follow toggle. consumeUserFollowActionResult and
     * clearFollowActionResult both reset it to null, so observers can treat null as meaning the
     * outcome has been handled.
     */
    val userFollowActionResult = MutableLiveValue<UserFollowActionResult?>()
    val followList = MutableLiveValue<FollowPageData?>()
    val userFollowingList = MutableLiveValue<UserRelationPageData?>()
    val userFansList = MutableLiveValue<UserRelationPageData?>()
    val followActionResult = MutableLiveValue<Boolean?>()
    val upAvatarResult = MutableLiveValue<Boolean?>()
    var defaultAvatar = MutableLiveValue<List<com.dorvetor.tybase.model.AvatarItem>?>()
    var upAvatar = MutableLiveValue<JsonObject?>()
    var userInfo = MutableLiveValue<UseInfo?>()
    val logoutResult = MutableLiveValue<Boolean>()
    val editResult = MutableLiveValue<Boolean?>()
    val editPendingReview = MutableLiveValue<Boolean?>()
    val feedbackResult = MutableLiveValue<Boolean?>()
    val feedbackList = MutableLiveValue<List<com.dorvetor.qyty.data.FeedbackItem>?>()
    val pointsCenter = MutableLiveValue<PointsCenterData?>()
    val signResult = MutableLiveValue<PointsCenterData?>()
    val taskCompleteResult = MutableLiveValue<PointsCenterData?>()
    val externalTaskCompleteResult = MutableLiveValue<PointExternalTaskCompleteData?>()
    val pointLogs = MutableLiveValue<PointLogPageData?>()
    /**
     * Pairs the requested sport type with its star list, so an observer can tell which sport a
     * result belongs to. This includes the empty fallback written on error.
     */
    val nicknameStars = MutableLiveValue<SportNicknameStarsResult<String, List<SportsNicknameStar>>>()
    val randomNickname = MutableLiveValue<String?>()
    val messageUnreadCount = MutableLiveValue<Int>()
    val anchorProfile = MutableLiveValue<AnchorProfileData?>()
    /**
     * Starts with a default AnchorProfileLoadState rather than null. fetchAnchorProfile reads its
     * uid to detect a duplicate request.
     */
    val anchorProfileLoadState = MutableLiveValue(AnchorProfileLoadState())
    val anchorLives = MutableLiveValue<List<AnchorLiveBrief>?>()
    val anchorSchedule = MutableLiveValue<List<LiveReservationItem>?>()
    val updateInfo = MutableLiveValue<UpdateInfo?>()
    val aboutConfig = MutableLiveValue<AppConfig?>()
    /**
     * The coroutine of the latest fetchAnchorProfile call. It is cancelled when a different anchor
     * is requested.
     */
    private var anchorProfileJob: Job? = null
    /**
     * Null means the followed ids have not been loaded yet. Once loadFollowedUserIds sets it,
     * later calls return it without any network request, and nothing in this class resets it.
     */
    var followedUserIdsCache: Set<Int>? = null

    fun logout() {
        // Only successful completion of the request matters. The returned string is ignored, and
        // any failure reports false.
        launch(showLoading = false, error = { logoutResult.setValue(false) }) {
            val url = NetUtils.concat(HostManager.currentHost, "/api", "/login/out")
            Get<String>(url).await()
            logoutResult.setValue(true)
        }
    }

    fun upAvatar(headId: Int) {
        launch {
            upAvatar(this@KMineViewModel, headId)
        }
    }

    fun consumeUserFollowActionResult() {
        userFollowActionResult.setValue(null as UserFollowActionResult?)
    }

    fun clearFollowActionResult() {
        userFollowActionResult.setValue(null)
    }

    /**
     * A non-positive uid is ignored without starting a request or touching userFollowActionResult.
     */
    fun changeUserFollow(targetUid: Int, follow: Boolean) {
        if (targetUid <= 0) {
            return
        }
        // On failure, a result for the same uid and follow flag is recorded with false as its
        // third argument.
        launch(showLoading = false, error = {
            userFollowActionResult.setValue(UserFollowActionResult(targetUid, follow, false))
        }) {
            addTouidParam(isUnfollow = follow, viewModel = this@KMineViewModel, touid = targetUid)
        }
    }

    fun fetchFollowList(page: Int, pageSize: Int = 10) {
        launch(showLoading = false, error = { followList.setValue(null) }) {
            addFollowParams(indexPage = page, rpp = pageSize, viewModel = this@KMineViewModel)
        }
    }

    fun fetchUserRelationList(isFans: Boolean, pageNo: Int, pageSize: Int = 10) {
        // The error path clears only the list that isFans selects. The other list keeps its value.
        launch(showLoading = false, error = { (if (isFans) userFansList else userFollowingList).setValue(null) }) {
            addPagingParams(isFans, pageNo, pageSize, this@KMineViewModel)
        }
    }

    fun fetchMessageUnreadCount() {
        // Guests get a count of zero without any request.
        if (NetUtils.isGuest(UserCache.Companion)) {
            messageUnreadCount.setValue(0)
            return
        }
        launch(showLoading = false, error = { messageUnreadCount.setValue(0) }) {
            // This uses authenticatedHostOrCurrent, unlike the other endpoints in this class,
            // which use currentHost.
            val url = NetUtils.concat(HostManager.authenticatedHostOrCurrent, "/api/message", "/home")
            val data = Get<MessageHomeData>(url).await()
            // Negative per-item counts are clamped before summing. Example: notice counts of 3 and
            // -1 give 3, a conversation count of 2 adds 2, and 5 is published.
            val noticeUnread = data.notices.sumOf { it.unread.coerceAtLeast(0) }
            val conversationUnread = data.conversations.sumOf { it.unread.coerceAtLeast(0) }
            messageUnreadCount.setValue((noticeUnread + conversationUnread).coerceAtLeast(0))
        }
    }

    fun followAnchor(targetUid: Int) {
        launch {
            addAnchorParam(targetUid, this@KMineViewModel)
        }
    }

    fun unfollowAnchor(targetUid: Int) {
        launch(showLoading = false) {
            addAnchorUidParam(targetUid, this@KMineViewModel)
        }
    }

    fun followAnchorAndRefresh(targetUid: Long) {
        launch(showLoading = false) {
            applyAnchorUid(targetUid, this@KMineViewModel)
        }
    }

    fun unfollowAnchorAndRefresh(targetUid: Long) {
        launch(showLoading = false) {
            unfollowAnchorAndRefreshRequest(targetUid, this@KMineViewModel)
        }
    }

    // Walks the follow list page by page (50 per page, at most 100 pages) and caches the ids.
    suspend fun loadFollowedUserIds(): Set<Int> {
        val cached = followedUserIdsCache
        if (cached != null) return cached
        val result = mutableSetOf<Int>()
        var page = 1
        val pageSize = 50
        while (page <= 100) {
            // The coroutineScope supplies the scope receiver fetchRelationPage runs in. Its
            // failure propagates out of this function, and the cache is left unset.
            val data: UserRelationPageData = coroutineScope {
                fetchRelationPage(page, pageSize)
            }
            data.list.forEach { user ->
                if (user.id > 0) result.add(user.id)
            }
            // Paging stops when the server reports no more pages or returns an empty page. With
            // the cap of 100 pages, at most 5,000 entries are read.
            if (!data.hasMore || data.list.isEmpty()) break
            page++
        }
        // The cache is written only after the whole walk succeeds. Two concurrent first calls
        // therefore both hit the network.
        return result.toSet().also { followedUserIdsCache = it }
    }

    fun fetchAnchorProfile(anchorUid: Long, showLoading: Boolean = true) {
        val activeJob = anchorProfileJob
        // If a load for this same anchor is still running, the call is dropped, so repeated calls
        // cannot stack requests.
        if (activeJob != null && activeJob.isActive && anchorProfileLoadState.getValue()?.uid == anchorUid) {
            return
        }
        // Cancelling the previous load for another anchor keeps its late result from landing after
        // this one starts.
        anchorProfileJob?.cancel()
        anchorProfileLoadState.setValue(
            AnchorProfileLoadState(anchorUid, true)
        )
        // The error path clears the profile and marks the state as failed. It counts as
        // unavailable only for a ResponseException whose tag is anchor_unavailable or whose
        // message equals the specific text checked here.
        anchorProfileJob = launch(
            showLoading = showLoading,
            error = { e ->
                anchorProfile.setValue(null)
                val unavailable = e is ResponseException &&
                    (e.tag == "anchor_unavailable" || e.message == "\u4e3b\u64ad\u4e0d\u5b58\u5728")
                anchorProfileLoadState.setValue(
                    AnchorProfileLoadState(uid = anchorUid, unavailable = unavailable, failed = true)
                )
            }
        ) {
            addUidParam(uid = anchorUid, viewModel = this@KMineViewModel)
        }
    }

    fun fetchAnchorLives(targetUid: Long) {
        // Failures publish an empty list rather than null, so observers always receive a list.
        launch(showLoading = false, error = {
            anchorLives.setValue(emptyList())
        }) {
            fetchAnchorLivesRequest(targetUid, this@KMineViewModel)
        }
    }

    fun fetchAnchorSchedule(targetUid: Long, date: String = "") {
        // A request is skipped only when both the uid and the date are missing. For example, uid 0
        // with a non-blank date is still sent.
        if (targetUid <= 0 && date.isBlank()) {
            anchorSchedule.setValue(emptyList())
            return
        }
        launch(showLoading = false, error = {
            anchorSchedule.setValue(emptyList())
        }) {
            fetchAnchorScheduleRequest(targetUid, date, this@KMineViewModel)
        }
    }

    fun fetchUserInfo(showLoading: Boolean = true) {
        // The identity snapshot is taken before the coroutine starts, so the request uses the
        // identity as it was when this was called.
        val runtime = UserCache.instance.identitySnapshot()
        launch(showLoading = showLoading) {
            fetchUserInfoRequest(runtime, this@KMineViewModel)
        }
    }

    fun uploadAvatar(uri: Uri) {
        val runtime = UserCache.instance.identitySnapshot()
        launch {
            uploadAvatarRequest(runtime, uri, this@KMineViewModel)
        }
    }

    /**
     * This shares its name with the defaultAvatar field. It starts the avatarListGet call inside
     * the launched coroutine.
     */
    fun defaultAvatar() {
        launch {
            avatarListGet()
        }
    }

    fun editUserInfo(nickname: String? = null, sign: String? = null) {
        launch {
            putUserInfo(nickname, sign, this@KMineViewModel)
        }
    }

    fun checkUpdate(
        appCode: String,
        secretKey: String,
        clientVersion: Int,
        buildVersion: String
    ) {
        // All four arguments are passed through unchanged, and the loading indicator is always
        // shown.
        launch(showLoading = true) {
            addUpdateParams(
                viewModel = this@KMineViewModel,
                appCode = appCode,
                secretKey = secretKey,
                clientVersion = clientVersion,
                buildVersion = buildVersion
            )
        }
    }

    fun fetchAboutConfig() {
        launch(showLoading = false, error = {
            aboutConfig.setValue(null)
        }) {
            // Any failure in the repository request is handled by the error lambda, which
            // publishes null.
            val config = KAppConfigRepository.request()
            aboutConfig.setValue(config)
        }
    }

    fun submitFeedback(content: String) {
        launch {
            addContentParam(content, this@KMineViewModel)
        }
    }

    fun fetchFeedbackList(showLoading: Boolean = false) {
        launch(
            showLoading = showLoading,
            error = {
                feedbackList.setValue(emptyList())
            }
        ) {
            val url = NetUtils.concat(HostManager.currentHost, "/api", "/feedback")
            // A null body is published as an empty list, the same as on error.
            feedbackList.setValue(Get<List<com.dorvetor.qyty.data.FeedbackItem>?>(url).await() ?: emptyList())
        }
    }

    fun fetchPointsCenter(showLoading: Boolean = false) {
        // The endpoint is chosen when this is called: guests get the preview path and signed-in
        // users get the center path.
        val url = if (NetUtils.isGuest(UserCache.Companion)) {
            NetUtils.concat(HostManager.currentHost, "/api", "/points/preview")
        } else {
            NetUtils.concat(HostManager.currentHost, "/api", "/points/center")
        }
        launch(
            showLoading = showLoading,
            error = { pointsCenter.setValue(null) }
        ) {
            pointsCenter.setValue(Get<PointsCenterData>(url).await())
        }
    }

    fun signInToday() {
        launch(showLoading = true, error = { signResult.setValue(null) }) {
            val url = NetUtils.concat(HostManager.currentHost, "/api", "/points/sign")
            // The sign-in response is written both to signResult and to pointsCenter, so the
            // points screen updates without a second request.
            val data = Post<PointsCenterData>(url).await()
            signResult.setValue(data)
            pointsCenter.setValue(data)
        }
    }

    fun completePointTask(code: String) {
        // A blank code is ignored, and no result is published.
        if (code.isBlank()) return
        launch(showLoading = true, error = { taskCompleteResult.setValue(null) }) {
            putCode(code, this@KMineViewModel)
        }
    }

    fun completeExternalAppTask(task: String, code: String, appId: String) {
        // Only task and code must be non-blank; appId may be empty. On failure, the points center
        // is reloaded so the points shown come from the server.
        if (task.isBlank() || code.isBlank()) return
        launch(
            showLoading = false,
            error = {
                externalTaskCompleteResult.setValue(null)
                fetchPointsCenter(showLoading = false)
            }
        ) {
            completeExternalAppTaskRequest(task, code, appId, this@KMineViewModel)
        }
    }

    /**
     * 外部应用回调完成任务接口（POST方式）
     * @param url 完整的回调 URL
     */
    suspend fun completeExternalAppTaskPost(url: String): PointExternalTaskCompleteData? {
        // Any request failure propagates to the caller unchanged. This method sets no state
        // itself.
        return coroutineScope {
            
            val response = Post<PointExternalTaskCompleteData>(url) { }.await()
            response
        }
    }

    fun fetchPointLogs(page: Int, size: Int = 20) {
        launch(showLoading = false, error = { pointLogs.setValue(null) }) {
            applyPageParams(page, size, this@KMineViewModel)
        }
    }

    fun fetchSportsNicknameStars(sportType: String) {
        launch(showLoading = false, error = {
            nicknameStars.setValue(SportNicknameStarsResult(sportType, emptyList()))
        }) {
            nicknameStars.setValue(
                SportNicknameStarsResult(
                    sportType,
                    fetchNicknameStars(sportType)
                )
            )
        }
    }

    fun fetchRandomSportsNickname() {
        launch(showLoading = false, error = { randomNickname.setValue(null) }) {
            // The two sport types are tried in random order. The first one that yields a non-blank
            // nickname wins, and if neither does, null is published.
            val sportTypes = listOf("football", "basketball").shuffled()
            for (sportType in sportTypes) {
                val stars = fetchNicknameStars(sportType)
                if (stars.isNotEmpty()) {
                    val nickname = SportsNicknameData.randomNickname(stars.random())
                    if (!nickname.isBlank()) {
                        randomNickname.setValue(nickname)
                        return@launch
                    }
                }
            }
            randomNickname.setValue(null)
        }
    }

    // Configured stars take priority; otherwise stats-based stars are loaded once per sport and cached.
    suspend fun fetchNicknameStars(sportType: String): List<SportsNicknameStar> {
        // Configured stars are fetched on every call, before the cache is checked. The cache
        // covers only stats-based lists.
        val configuredStars = fetchConfiguredNicknameStars()[sportType] ?: emptyList()
        if (configuredStars.isNotEmpty()) {
            return configuredStars
        }
        nicknameStarsCache[sportType]?.let { return it }
        val result: JsonElement? = runCatching {
            supervisorScope {
                // The supervisor scope is a child of the caller's Job. Cancelling the caller still
                // cancels the load, but a load failure is only rethrown at await, where
                // runCatching turns it into null.
                async(Dispatchers.IO) {
                    loadStatsStars(sportType)
                }.await()
            }
        }.onFailure { if (it is CancellationException) throw it }.getOrNull()
        // The parsed list is cached even when the load failed and the result is null, so later
        // calls for that sport reuse it.
        return SportsNicknameData.parseStarsFromStats(sportType, result).also {
            nicknameStarsCache[sportType] = it
        }
    }

    suspend fun fetchConfiguredNicknameStars(): Map<String, List<SportsNicknameStar>> {
        // This follows the same pattern as fetchNicknameStars: cancellation is rethrown, and any
        // other failure leaves configElement null for the parser.
        val configElement: JsonElement? = runCatching {
            supervisorScope {
                val task = async(Dispatchers.IO) {
                    loadConfiguredStars()
                }
                task.await()
            }
        }.onFailure { if (it is CancellationException) throw it }.getOrNull()
        return SportsNicknameData.parseStarsFromConfig(configElement)
    }

    fun syncScheduleReservation(reserve: Boolean, item: LiveReservationItem) {
        // Items without a positive match id or a sport are ignored.
        if (item.matchId <= 0 || item.sport.isBlank()) {
            return
        }
        launch(showLoading = false) {
            // No error lambda is given, so failures go to launch's default handling and no field
            // is updated.
            syncScheduleReservationRequest(reserve, item)
        }
    }

    companion object {
        /**
         * Shared by all instances for the life of the process, with one list per sport type.
         */
        private val nicknameStarsCache = mutableMapOf<String, List<SportsNicknameStar>>()
    }
}
