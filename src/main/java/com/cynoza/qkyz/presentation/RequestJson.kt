/*
 * Runs a GET request with query parameters and returns the parsed JSON, never a Kotlin null.
 */
package com.cynoza.qkyz.presentation

import com.drake.net.Get
import kotlinx.coroutines.coroutineScope
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull

internal suspend fun requestJson(
    url: String,
    queryParams: Map<String, Any>
): JsonElement = coroutineScope {
    Get<JsonElement?>(url) {
        // Every query value is sent in its string form
        queryParams.forEach { (key, value) -> param(key, value.toString()) }
    }.await()
        ?: JsonNull
}
