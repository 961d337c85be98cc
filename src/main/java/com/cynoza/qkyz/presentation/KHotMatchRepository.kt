package com.cynoza.qkyz.presentation

import com.dorvetor.qyty.data.HotMatchResponse
import kotlinx.coroutines.coroutineScope
import org.json.JSONObject

/** Hot-match list requests: a full URL, or a date range (yyyyMMdd). */
object KHotMatchRepository {
    suspend fun fetchRaw(url: String): HotMatchResponse? = requestHotMatch(url)

    suspend fun fetchRange(from: String, to: String): HotMatchResponse? = coroutineScope { HotMatchListFetch(from, to).fetch(this) }
}

/** The rows as org.json objects, as the parsers read them. */
val HotMatchResponse.matches: List<JSONObject> get() = list.map { JSONObject(it.toString()) }
