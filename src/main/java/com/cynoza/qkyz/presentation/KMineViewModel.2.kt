package com.cynoza.qkyz.presentation

import androidx.lifecycle.viewModelScope
import com.drake.net.Get
import com.drake.net.Post
import com.cynoza.qkyz.foundation.event.KFlowEvent
import com.dorvetor.qyty.api.HostManager
import com.dorvetor.qyty.data.AnchorFollowChangedEvent
import com.dorvetor.qyty.data.LocalAnchorFollowStore
import com.dorvetor.qyty.data.UserRelationPageData
import com.dorvetor.tybase.cache.UserCache
import com.dorvetor.tybase.model.AccountIdentity
import com.dorvetor.tybase.model.UseInfo
import kotlinx.coroutines.launch
import unnamed.xn0

class KMineViewModel : BaseViewModel() {
    private var followedUserIdsCache: Set<Int>? = null

    private val _userInfo = xn0<UseInfo>()
    private val _userFollowingList = xn0<UserRelationPageData>()
    private val _userFansList = xn0<UserRelationPageData>()
    private val _followActionResult = xn0<Boolean>()

    fun getUserInfo(): xn0<UseInfo> = _userInfo

    fun getUserFollowingList(): xn0<UserRelationPageData> = _userFollowingList

    fun getUserFansList(): xn0<UserRelationPageData> = _userFansList

    fun getFollowActionResult(): xn0<Boolean> = _followActionResult

    fun fetchUserInfo(owner: AccountIdentity) {
        viewModelScope.launch {
            // Skip if the account changed before the request started
            if (!UserCache.getInstance().isCurrentIdentity(owner)) {
                return@launch
            }
            // A null result ends the call without publishing anything.
            val info = KUserInfoRepository.request(true) ?: return@launch
            // The request may finish after the account changes, so the result is published under
            // the owner identity again.
            UserCache.getInstance().withCurrentIdentity(owner) {
                getUserInfo().h(info)
            }
        }
    }

    fun fetchUserRelationList(fans: Boolean, page: Int, limit: Int) {
        viewModelScope.launch {
            val path = if (fans) {
                HostManager.currentHost + "/api" + "/follow" + "/follower"
            } else {
                HostManager.currentHost + "/api" + "/follow"
            }
            val data = Get<UserRelationPageData>(path) {
                param("page", page)
                param("limit", limit)
            }.await()
            if (!fans) {
                // Every user in the following list is followed
                getUserFollowingList().h(
                    data.copy(list = data.list.map { it.copy(isFollow = 1, isMutual = 0) })
                )
                return@launch
            }
            val followedIds = loadFollowedUserIds()
            getUserFansList().h(
                data.copy(list = data.list.map {
                    // A fan is marked followed only if their id is in the followed set. Mutual is
                    // always cleared.
                    it.copy(isFollow = if (followedIds.contains(it.id)) 1 else 0, isMutual = 0)
                })
            )
        }
    }

    fun followAnchor(anchorUid: Int) {
        viewModelScope.launch {
            Post<String>(HostManager.currentHost + "/api" + "/anchor/follow") {
                param("anchor_uid", anchorUid)
            }.await()
            LocalAnchorFollowStore.follow(anchorUid)
            // Extend the followed-id cache only if it was already loaded; a null cache stays null
            // so the next load fetches it in full. Copying keeps any set handed out earlier
            // unchanged.
            followedUserIdsCache = followedUserIdsCache?.toMutableSet()?.apply { add(anchorUid) }
            KFlowEvent.postNow(AnchorFollowChangedEvent(anchorUid, true))
            getFollowActionResult().h(true)
        }
    }
}
