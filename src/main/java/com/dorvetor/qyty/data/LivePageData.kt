package com.dorvetor.qyty.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** One page of live rooms with the recommendation trace the server answered with. */
@Serializable
data class LivePageData(
    val list: List<LiveItem> = emptyList(),
    val page: Int = 1,
    val total: Int = 0,
    @SerialName("has_more") val hasMore: Boolean = false,
    @SerialName("request_id") val resolvedRequestId: String = "",
    @SerialName("rec_scene") val resolvedRecScene: String = "",
    @SerialName("algorithm_version") val resolvedAlgorithmVersion: String = "",
)
