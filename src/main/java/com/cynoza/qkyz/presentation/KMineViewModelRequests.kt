/*
 * Suspend helpers that run KMineViewModel's network calls against the current host's /api and push
 * results into the view model's LiveData and caches. Many are one-line forwards to view model
 * members or other request functions, some imported under alias names. Follow changes edit
 * followedUserIdsCache only when it is already loaded. Results are published with setValue, so
 * callers must resume on the main thread.
 */
package com.cynoza.qkyz.presentation

import android.net.Uri
import com.cynoza.qkyz.foundation.event.KFlowEvent
import com.dorvetor.qyty.api.HostManager
import com.dorvetor.qyty.data.AnchorFollowChangedEvent
import com.dorvetor.qyty.data.LiveReservationItem
import com.dorvetor.qyty.data.LocalAnchorFollowStore
import com.dorvetor.qyty.data.UserFollowActionResult
import com.dorvetor.qyty.data.UserRelationPageData
import com.dorvetor.tybase.cache.UserCache
import com.dorvetor.tybase.model.AccountIdentity
import com.dorvetor.tybase.model.UpdateInfo
import com.drake.net.Get
import com.drake.net.Post
import kotlinx.coroutines.CoroutineScope
import com.cynoza.qkyz.presentation.completeExternalAppTask as appTaskCallbackRequest
import com.cynoza.qkyz.presentation.completePointTask as completePointTaskRequest
import com.cynoza.qkyz.presentation.editUserInfo as editUserInfoRequest
import com.cynoza.qkyz.presentation.followAnchorAndRefresh as followAnchorRequest

/**
 * Uses HostManager.currentHost, not the authenticated host used by the group and message calls.
 */
private fun api(path: String) = HostManager.currentHost + "/api" + path

/** Follows ([isUnfollow] false means unfollow) a user, then updates the followed-id cache. */
internal suspend fun CoroutineScope.addTouidParam(isUnfollow: Boolean, viewModel: KMineViewModel, touid: Int) {
    // The flag keeps its inverted meaning: true posts to follow/add.
    val follow = isUnfollow
    Post<String?>(api(if (follow) "/follow/add" else "/follow/remove")) { param("touid", touid) }.await()
    // A null cache stays null, so it is only edited once it has been loaded. Example: {3} with a
    // follow of 5 gives {3,5}.
    viewModel.followedUserIdsCache = viewModel.followedUserIdsCache?.toMutableSet()?.apply { if (follow) add(touid) else remove(touid) }
    viewModel.userFollowActionResult.setValue(UserFollowActionResult(touid, follow, true))
}

internal suspend fun CoroutineScope.addFollowParams(indexPage: Int, rpp: Int, viewModel: KMineViewModel) =
    viewModel.fetchFollowList(this, indexPage, rpp)

internal suspend fun CoroutineScope.addPagingParams(isFans: Boolean, pageNo: Int, pageSize: Int, viewModel: KMineViewModel) {
    // Fans come from follow/follower, while the following list comes from follow.
    val data = getUserRelationPage(api(if (isFans) "/follow/follower" else "/follow")) {
        param("page", pageNo)
        param("limit", pageSize)
    }
    if (!isFans) {
        // Everyone on the following list is followed by definition, so isFollow is forced to 1.
        // isMutual is always reset to 0.
        viewModel.userFollowingList.setValue(data.copy(list = data.list.map { it.copy(isFollow = 1, isMutual = 0) }))
        return
    }
    val followed = viewModel.loadFollowedUserIds()
    // Each fan is marked followed when its id is among the user's followed ids. Example: fans 4
    // and 7 with followed {7} give isFollow 0 and 1.
    viewModel.userFansList.setValue(data.copy(list = data.list.map { it.copy(isFollow = if (it.id in followed) 1 else 0, isMutual = 0) }))
}

/**
 * Order after the post: local anchor store, then the cached id set, then the app-wide event, then
 * the result LiveData.
 */
private suspend fun CoroutineScope.anchorFollow(anchorUid: Int, follow: Boolean, viewModel: KMineViewModel) {
    Post<String?>(api(if (follow) "/anchor/follow" else "/anchor/unfollow")) { param("anchor_uid", anchorUid) }.await()
    if (follow) LocalAnchorFollowStore.follow(anchorUid) else LocalAnchorFollowStore.unfollow(anchorUid)
    viewModel.followedUserIdsCache = viewModel.followedUserIdsCache?.toMutableSet()?.apply { if (follow) add(anchorUid) else remove(anchorUid) }
    KFlowEvent.postNow(AnchorFollowChangedEvent(anchorUid, follow))
    viewModel.followActionResult.setValue(true)
}

/**
 * Follow and unfollow share anchorFollow, differing only in the flag.
 */
internal suspend fun CoroutineScope.addAnchorParam(targetUid: Int, viewModel: KMineViewModel) = anchorFollow(targetUid, true, viewModel)

internal suspend fun CoroutineScope.addAnchorUidParam(targetUid: Int, viewModel: KMineViewModel) = anchorFollow(targetUid, false, viewModel)

internal suspend fun applyAnchorUid(targetUid: Long, viewModel: KMineViewModel) = viewModel.followAnchorRequest(targetUid)

internal suspend fun CoroutineScope.unfollowAnchorAndRefreshRequest(targetUid: Long, viewModel: KMineViewModel) =
    unfollowAnchorAndRefresh(viewModel, targetUid)

/**
 * A null result becomes an empty relation page.
 */
internal suspend fun KMineViewModel.fetchRelationPage(page: Int, pageSize: Int): UserRelationPageData =
    loadFollowedUserIdsResult(page, pageSize) ?: UserRelationPageData()

internal suspend fun CoroutineScope.addUidParam(uid: Long, viewModel: KMineViewModel) = viewModel.loadAnchorProfile(this, uid)

internal suspend fun CoroutineScope.fetchAnchorLivesRequest(targetUid: Long, viewModel: KMineViewModel) =
    viewModel.loadAnchorLives(this, targetUid)

internal suspend fun CoroutineScope.fetchAnchorScheduleRequest(targetUid: Long, date: String, viewModel: KMineViewModel) =
    viewModel.fetchAnchorSchedule(this, targetUid, "")

/** Loads the user and publishes it only while [owner] is still the signed-in account. */
internal suspend fun fetchUserInfoRequest(owner: AccountIdentity, viewModel: KMineViewModel) {
    // Checked before the request to skip work for a switched account.
    if (!UserCache.instance.isCurrentIdentity(owner)) return
    val info = KUserInfoRepository.request(true) ?: return
    // Checked again through withCurrentIdentity, so a reply that arrives after an account switch
    // is not shown.
    UserCache.instance.withCurrentIdentity(owner) { viewModel.userInfo.setValue(info) }
}

internal suspend fun CoroutineScope.uploadAvatarRequest(owner: AccountIdentity, uri: Uri, viewModel: KMineViewModel) =
    uploadAvatar(viewModel, owner, uri)

internal suspend fun putUserInfo(nickname: String?, sign: String?, viewModel: KMineViewModel) = viewModel.editUserInfoRequest(nickname, sign)

internal suspend fun CoroutineScope.addUpdateParams(
    viewModel: KMineViewModel, appCode: String, secretKey: String, clientVersion: Int, buildVersion: String
) {
    // clientVersion is sent under both clientVersion and version_code.
    val info = Get<UpdateInfo>(api("/app/update")) {
        param("app_code", appCode)
        param("secret_key", secretKey)
        param("clientVersion", clientVersion)
        param("version_code", clientVersion)
        param("buildVersion", buildVersion)
    }.await()
    viewModel.updateInfo.setValue(info)
}

internal suspend fun CoroutineScope.addContentParam(content: String, viewModel: KMineViewModel) {
    Post<String?>(api("/feedback/submit")) { param("content", content) }.await()
    viewModel.feedbackResult.setValue(true)
}

internal suspend fun putCode(code: String, viewModel: KMineViewModel) = viewModel.completePointTaskRequest(code)

internal suspend fun completeExternalAppTaskRequest(task: String, code: String, appId: String, viewModel: KMineViewModel) =
    viewModel.appTaskCallbackRequest(task, code, appId)

internal suspend fun CoroutineScope.applyPageParams(page: Int, size: Int, viewModel: KMineViewModel) = fetchPointLogs(viewModel, page, size)

internal suspend fun CoroutineScope.syncScheduleReservationRequest(reserve: Boolean, item: LiveReservationItem) {
    // match_time is sent only when booking and the time is positive; cancelling sends only sport
    // and match_id.
    Post<String?>(api(if (reserve) "/live/reservation/book" else "/live/reservation/cancel")) {
        param("sport", item.sport)
        param("match_id", item.matchId)
        if (reserve && item.matchTime > 0L) param("match_time", item.matchTime)
    }.await()
}
