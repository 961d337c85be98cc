package com.dorvetor.qyty.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * 分页数据包装
 */
@Serializable
data class MyReservationPageData(
    val list: List<MyReservationItem> = emptyList(),
    val total: Int = 0,
    val page: Int = 1,
    val limit: Int = 50,

    @SerialName("has_more")
    val hasMore: Boolean = false
)
