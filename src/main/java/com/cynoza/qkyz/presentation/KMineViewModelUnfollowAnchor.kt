/*
 * Unfollows an anchor on the server and, once that request returns, removes it from the local
 * follow store and the model's cached id set, posts a follow-changed event and reloads the
 * anchor's profile.
 */
package com.cynoza.qkyz.presentation

import com.drake.net.Post
import com.cynoza.qkyz.foundation.event.KFlowEvent
import com.dorvetor.qyty.api.HostManager
import com.dorvetor.qyty.data.AnchorFollowChangedEvent
import com.dorvetor.qyty.data.LocalAnchorFollowStore
import kotlinx.coroutines.CoroutineScope

suspend fun CoroutineScope.unfollowAnchorAndRefresh(
    model: KMineViewModel,
    anchorUid: Long
) {
    Post<Any>(HostManager.currentHost + "/api" + "/anchor/unfollow") {
        param("anchor_uid", anchorUid)
    }.await()
    LocalAnchorFollowStore.unfollow(anchorUid.toInt())
    // A null cache stays null; otherwise a copy without the id is assigned back.
    model.followedUserIdsCache = model.followedUserIdsCache?.toMutableSet()?.apply {
        remove(anchorUid.toInt())
    }
    KFlowEvent.postNow(
        AnchorFollowChangedEvent(
            anchorUid = anchorUid.toInt(),
            followed = false
        )
    )
    model.fetchAnchorProfile(anchorUid, false)
}
