/*
 * Serializable response holding competitions and raw list entries kept as untyped JSON objects.
 */
package com.dorvetor.qyty.data

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject

/**
 * Absent keys decode as empty lists.
 */
@Serializable
data class HotMatchResponse(
    val competitions: List<HotCompetition> = emptyList(),
    val list: List<JsonObject> = emptyList(),
)
