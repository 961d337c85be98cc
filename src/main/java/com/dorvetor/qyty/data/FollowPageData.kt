package com.dorvetor.qyty.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** A page of followed anchors' rooms. */
@Serializable
data class FollowPageData(
    val list: List<LiveItem> = emptyList(),
    @SerialName("has_more") val hasMore: Boolean = false,
)
