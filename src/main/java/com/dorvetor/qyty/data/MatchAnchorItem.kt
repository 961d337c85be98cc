/*
 * Decodes an anchor's live room for a match and exposes the terse wire fields under readable
 * aliases.
 */
package com.dorvetor.qyty.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** An anchor's live room covering a match. */
@Serializable
data class MatchAnchorItem(
    @SerialName("live_id") val liveId: Int = 0,
    val uid: Int = 0,
    val anchor: String = "",
    @SerialName("anchor_avatar") val anchorAvatar: String = "",
    val title: String = "",
    val cover: String = "",
    val islive: Int = 0,
    val viewers: Int = 0,
    @SerialName("display_followers_count") val displayFollowersCount: Long = 0L,
) {
    val anchorUid: Int get() = uid
    val anchorName: String get() = anchor
    val liveTitle: String get() = title
    /**
     * Only exactly 1 means live; 0, 2 and every other value read as not live.
     */
    val isLive: Boolean get() = islive == 1
}
