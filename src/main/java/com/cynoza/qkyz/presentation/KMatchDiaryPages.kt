/*
 * Pages through a JSON match list by appending a page number to the given URL and merging every
 * page's rows into the first page's "list", which loadRoot returns and load turns into a string,
 * or into an empty string when the first page is blank. The first page's object is kept as the
 * result, and its "data" object, or the root itself, receives the merged rows. Parsing and merging
 * run on Dispatchers.Default.
 */
package com.cynoza.qkyz.presentation

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

object KMatchDiaryPages {
    suspend fun load(url: String, fetchPage: suspend (String) -> String): String = loadRoot(url, fetchPage)?.let { withContext(Dispatchers.Default) { it.toString() } }.orEmpty()

    // Fetches pages until the list is complete and merges all rows into the first page's list.
    suspend fun loadRoot(url: String, fetchPage: suspend (String) -> String): JSONObject? {
        // The limit only decides when paging stops if a page carries no "total"; without a limit
        // parameter, 200 is used.
        val limit = Regex("[?&]limit=(\\d+)").find(url)?.groupValues?.get(1)?.toIntOrNull() ?: 200
        val merged = JSONArray()
        val seen = HashSet<String>()
        var root: JSONObject? = null
        var target: JSONObject? = null
        var received = 0
        var page = 1

        while (true) {
            // The URL is expected to already hold a query string, because "&page=" is appended
            // directly.
            val body = fetchPage("$url&page=$page").trim()
            if (body.isBlank()) {
                if (page == 1) {
                    return null
                }
                error("Incomplete match page")
            }
            val pageRoot = withContext(Dispatchers.Default) { JSONObject(body) }
            // true once no further page is expected
            val done = withContext(Dispatchers.Default) {
                val holder = pageRoot.optJSONObject("data") ?: pageRoot
                val list = holder.optJSONArray("list")
                    ?: if (page == 1 && pageRoot.optJSONObject("results")?.optJSONArray("match") != null) {
                        return@withContext true
                    } else {
                        error("Invalid match page")
                    }
                if (root == null) {
                    root = pageRoot
                    target = holder
                }
                val total = if (holder.has("total")) holder.optInt("total", -1) else -1
                var added = 0
                for (i in 0 until list.length()) {
                    val item = list.getJSONObject(i)
                    val key = item.optString("id").ifBlank { item.optString("matchId") }
                    // Rows with neither id nor matchId are always kept, while a repeated key is
                    // dropped.
                    if (key.isBlank() || seen.add(key)) {
                        merged.put(item)
                        added += 1
                    }
                }
                received += list.length()
                if (page != 1 && list.length() != 0 && added <= 0) error("Repeated match page")
                // With total 450, pages of 200 and 200 give 400 rows, so paging continues, and a
                // third page of 50 ends it.
                val hasMore = if (total >= 0) received < total else list.length() >= limit
                // This stops endless paging when a page adds no new rows.
                if (hasMore && added <= 0) error("Incomplete or repeated match page")
                !hasMore
            }
            if (root == null) {
                return pageRoot
            }
            if (done) {
                return withContext(Dispatchers.Default) {
                    target!!.put("list", merged)
                    root
                }
            }
            page += 1
            // Paging stops with an error after 100 pages.
            if (page > 100) error("Match page limit exceeded; retry a narrower date")
        }
    }
}
