/*
 * Parses each raw response row into a MatchItem by sport and sorts the items by match time,
 * ascending. It then optionally keeps only the items whose league or team names contain the search
 * text, ignoring case.
 */
package com.cynoza.qkyz.presentation

import com.dorvetor.qyty.data.HotMatchResponse
import com.dorvetor.qyty.data.MatchItem
import java.util.Locale
import org.json.JSONObject

/**
 * Each row of `list` may be football or basketball shape (`sport` key).
 */
internal fun KHotMatchViewModel.filterMatches(
    resp: HotMatchResponse,
    selectedSearch: String,
    selectedLabel: String,
): List<MatchItem> {
    val allMatches = resp.list.map { obj ->
        val json = JSONObject(obj.toString())
        // Rows with no sport key, or any value other than basketball, are parsed as football.
        when (json.optString("sport", "football")) {
            "basketball" -> parseBasketballItem(json, selectedLabel)
            else -> parseFootballItem(json, selectedLabel)
        }
    }.sortedBy { it.matchTimestamp }

    // A blank or whitespace-only search returns every parsed match, unfiltered.
    if (selectedSearch.isBlank()) return allMatches
    // Both sides are uppercased, so "ars" matches a team named "Arsenal".
    val q = selectedSearch.uppercase(Locale.getDefault())
    return allMatches.filter { m ->
        val league = m.league.uppercase(Locale.getDefault())
        val home = m.homeTeam.uppercase(Locale.getDefault())
        val away = m.awayTeam.uppercase(Locale.getDefault())
        league.contains(q) || home.contains(q) || away.contains(q)
    }
}
