package com.dorvetor.qyty.data

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonPrimitive
import org.json.JSONArray

/** Per-period basketball scores: [total] sums every entry (overtime too), [quarters] shows the regular periods. */
object BasketballScoreUtils {
    class Parts(val total: Int, val quarters: List<String>, val hasScore: Boolean)

    fun parse(scores: List<Int>, periodCount: Int): Parts {
        val periods = periodCount.coerceIn(1, 8)
        val quarters = (0 until periods).map { i -> scores.getOrNull(i)?.takeIf { it > 0 }?.toString().orEmpty() }
        return Parts(scores.sum(), quarters, scores.any { it > 0 })
    }

    fun parse(scores: JSONArray?, periodCount: Int): Parts =
        parse(List(scores?.length() ?: 0) { scores!!.optInt(it, 0) }, periodCount)

    fun parse(scores: JsonArray?, periodCount: Int): Parts =
        parse(scores.orEmpty().map { (it as? JsonPrimitive)?.content?.toDoubleOrNull()?.toInt() ?: 0 }, periodCount)
}

/** Competition label for lists: the trimmed name with inner whitespace collapsed, else the fallback label. */
object CompetitionDisplayName {
    @Suppress("UNUSED_PARAMETER")
    fun normalize(sport: String, competitionId: Int, name: String?, fallback: String? = null): String =
        clean(name).ifBlank { clean(fallback) }

    private fun clean(s: String?) = s.orEmpty().trim().replace(Regex("\\s+"), " ")
}
