/*
 * Follows an anchor on the server, then mirrors the change locally: it saves the anchor using the
 * loaded profile's fields (blank or zero if missing), adds it to the ID cache, posts a
 * follow-changed event and reloads the profile without loading UI.
 */
package com.cynoza.qkyz.presentation

import com.drake.net.Post
import com.drake.net.request.BodyRequest
import com.cynoza.qkyz.foundation.event.KFlowEvent
import com.dorvetor.qyty.api.HostManager
import com.dorvetor.qyty.data.LocalAnchorFollowStore
import com.dorvetor.qyty.data.AnchorFollowChangedEvent
import kotlinx.coroutines.coroutineScope

suspend fun KMineViewModel.followAnchorAndRefresh(anchorUid: Long) {
    coroutineScope {
        val _url = HostManager.currentHost + "/api" + "/anchor/follow"
        val _block: BodyRequest.() -> Unit = {
            param("anchor_uid", anchorUid)
        }
        // A failed request throws here, so no local update runs.
        Post<String>(_url, null, _block).await()
        val anchor = anchorProfile.value
        LocalAnchorFollowStore.follow(
            anchorUid = anchorUid.toInt(),
            nickname = anchor?.nickname.orEmpty(),
            avatarImg = anchor?.avatarImg.orEmpty(),
            fansCount = anchor?.fansCount ?: 0
        )
        // A null cache stays null; otherwise a copy gets the ID.
        followedUserIdsCache = followedUserIdsCache?.toMutableSet()?.apply { add(anchorUid.toInt()) }
        KFlowEvent.postNow(AnchorFollowChangedEvent(anchorUid = anchorUid.toInt(), followed = true))
        fetchAnchorProfile(anchorUid, showLoading = false)
    }
}
