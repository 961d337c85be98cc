package com.cynoza.qkyz.presentation

import com.drake.net.Post
import com.cynoza.qkyz.foundation.event.KFlowEvent
import com.dorvetor.qyty.api.HostManager
import com.dorvetor.qyty.data.AnchorFollowChangedEvent
import com.dorvetor.qyty.data.LiveReservationItem
import com.dorvetor.qyty.data.LocalAnchorFollowStore
import kotlinx.coroutines.coroutineScope

class KMineViewModel {

    val feedbackResult = UserRelationErrorCallback<Boolean>()
    val followActionResult = UserRelationErrorCallback<Boolean>()

    private var followedUserIdsCache: Set<Int>? = null

    suspend fun submitFeedback(content: String) {
        coroutineScope {
            val url = HostManager.currentHost + "/api" + "/feedback/submit"

            Post<String>(url) {
                param("content", content)
            }.await()

            feedbackResult.setValue(true)
        }
    }

    suspend fun syncScheduleReservation(booked: Boolean, item: LiveReservationItem) {
        coroutineScope {
            val url = if (booked) {
                HostManager.currentHost + "/api" + "/live/reservation/book"
            } else {
                HostManager.currentHost + "/api" + "/live/reservation/cancel"
            }

            Post<String>(url) {
                param("sport", item.sport)
                param("match_id", item.matchId)
                // match_time is sent only when booking and only when positive. A cancel request
                // never carries it.
                if (booked && item.matchTime > 0L) {
                    param("match_time", item.matchTime)
                }
            }.await()
        }
    }

    suspend fun unfollowAnchor(anchorUid: Int) {
        coroutineScope {
            val url = HostManager.currentHost + "/api" + "/anchor/unfollow"

            Post<String>(url) {
                param("anchor_uid", anchorUid)
            }.await()

            // Local state changes only after the request returns. If the request throws, the
            // store, cache, event and result are left untouched.
            LocalAnchorFollowStore.unfollow(anchorUid)
            // Updates the cache only when it is already loaded, so a null cache stays null. The
            // set is copied rather than changed in place.
            followedUserIdsCache = followedUserIdsCache?.toMutableSet()?.apply { remove(anchorUid) }
            KFlowEvent.postNow(AnchorFollowChangedEvent(anchorUid, false))
            followActionResult.setValue(true)
        }
    }

}
