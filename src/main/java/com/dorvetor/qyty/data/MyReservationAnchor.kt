package com.dorvetor.qyty.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * 主播信息
 */
@Serializable
data class MyReservationAnchor(
    @SerialName("live_id")
    val liveId: Int = 0,

    @SerialName("anchor_avatar")
    val anchorAvatar: String = "",

    @SerialName("anchor_name")
    val anchorName: String = ""
)
