/*
 * Serializable wrapper for media refresh items; a missing items field decodes as an empty list.
 */
package com.dorvetor.qyty.data

import kotlinx.serialization.Serializable

@Serializable
data class GroupMediaRefreshData(
    val items: List<GroupMediaRefreshItem> = emptyList()
)
