/*
 * Collects a league schedule by requesting pages of 500 until a short page arrives, merging rows
 * by id, and fails on malformed, stalled or over-long pagination.
 */
package com.cynoza.qkyz.presentation

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull

internal object KLeagueScheduleLoader {
    const val PAGE_SIZE = 500
    const val MAX_PAGES = 20

    suspend fun load(request: suspend (Int, Int) -> JsonElement?): JsonArray {
        // Keyed by id, so a row repeated across pages overwrites the earlier one but keeps its
        // first-seen position.
        val matches = linkedMapOf<String, JsonElement>()
        for (page in 1..MAX_PAGES) {
            val response = request(page, PAGE_SIZE)
            // A null or JSON null response counts as an empty page, which ends loading.
            val rows = if (response == null || response == JsonNull) {
                JsonArray(emptyList())
            } else {
                response as? JsonArray ?: error("Invalid league schedule response")
            }
            val before = matches.size
            rows.forEach { element ->
                val id = ((element as? JsonObject)?.get("id") as? JsonPrimitive)?.contentOrNull
                if (!id.isNullOrBlank()) matches[id] = element
            }
            // A page with fewer than 500 rows is the last; for example, 1,200 rows end on page 3
            // with 200 rows.
            if (rows.size < PAGE_SIZE) return JsonArray(matches.values.toList())
            if (matches.size <= before) {
                error("League schedule pagination did not advance")
            }
        }
        error("League schedule exceeded the safe page limit")
    }
}
