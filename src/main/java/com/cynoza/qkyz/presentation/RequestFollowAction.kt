/*
 * Follows or unfollows an anchor. It posts the anchor uid to the matching endpoint and waits for
 * the reply. It then updates the local follow store and broadcasts an AnchorFollowChangedEvent.
 * For a follow of an anchor with a positive uid, it also records a tracking event.
 */
package com.cynoza.qkyz.presentation

import com.cynoza.qkyz.foundation.event.KFlowEvent
import com.dorvetor.qyty.api.HostManager
import com.dorvetor.qyty.data.AnchorFollowChangedEvent
import com.dorvetor.qyty.data.LocalAnchorFollowStore
import kotlinx.coroutines.CoroutineScope
import unnamed.AdBusinessTracking

internal suspend fun CoroutineScope.requestFollowAction(
    follow: Boolean,
    anchorUid: Int,
    anchorName: String,
    anchorAvatar: String,
    liveId: Int,
    liveTitle: String,
    followersCount: Int,
    isLive: Boolean,
    sourcePage: String,
    sourcePosition: String
) {
    // The follow flag picks the endpoint here, and the same flag later picks the local store
    // update and whether tracking runs.
    val path = if (follow) {
        HostManager.currentHost + "/api" + "/anchor/follow"
    } else {
        HostManager.currentHost + "/api" + "/anchor/unfollow"
    }
    postFollowAction(
        path = path,
        tag = null
    ) {
        param("anchor_uid", anchorUid)
    }.await()
    // The local store and the event bus change only after await returns without throwing, so local
    // state never gets ahead of the server call.
    if (follow) {
        LocalAnchorFollowStore.follow(
            anchorUid,
            anchorName,
            anchorAvatar,
            liveId,
            liveTitle,
            followersCount,
            isLive
        )
    } else {
        LocalAnchorFollowStore.unfollow(anchorUid)
    }
    // This is posted for both follow and unfollow and carries the new state.
    KFlowEvent.postNow(AnchorFollowChangedEvent(anchorUid, follow))
    if (follow) {
        // Only anchors with a valid uid are tracked
        if (anchorUid > 0) {
            // linkedMapOf keeps insertion order and is mutable, so live_id can be added below.
            val fields = linkedMapOf(
                "campaign_id" to "live_quality",
                "message_id" to "anchor_follow_$anchorUid",
                "page_name" to sourcePage,
                "position" to sourcePosition,
                "ad_type" to "live_quality",
                "source_page" to sourcePage,
                "source_position" to sourcePosition,
                "anchor_uid" to anchorUid.toString()
            )
            // live_id is added only for positive ids. For example, liveId 0 leaves it out here,
            // while the extra fields below send an empty string instead.
            if (liveId > 0) {
                fields["live_id"] = liveId.toString()
            }
            AdBusinessTracking.trackEvent(
                "anchor_follow_success",
                fields + AdBusinessTracking.actionFields(
                    "follow_anchor",
                    AdBusinessTracking.extraFields(
                        mapOf(
                            "anchor_uid" to anchorUid.toString(),
                            "live_id" to (liveId.takeIf { it > 0 }?.toString() ?: ""),
                            "source_page" to sourcePage,
                            "source_position" to sourcePosition
                        )
                    )
                )
            )
        }
    }
}
