package com.dorvetor.qyty.data

import kotlinx.serialization.json.JsonArray
import org.json.JSONArray

/** A small in-memory cache whose entries expire after [ttlMs]; the oldest entry goes when full. */
class ExpiringSnapshotCache<K, V>(private val maxEntries: Int = 32, private val ttlMs: Long = 60_000L) {
    private class Entry<V>(val value: V, val storedAt: Long)

    private val entries = LinkedHashMap<K, Entry<V>>(16, 0.75f, true)

    @Synchronized
    operator fun get(key: K): V? {
        val entry = entries[key] ?: return null
        if (System.currentTimeMillis() - entry.storedAt > ttlMs) {
            entries.remove(key)
            return null
        }
        return entry.value
    }

    @Synchronized
    operator fun set(key: K, value: V) {
        entries[key] = Entry(value, System.currentTimeMillis())
        while (entries.size > maxEntries.coerceAtLeast(1)) entries.remove(entries.keys.first())
    }

    @Synchronized
    fun remove(key: K) {
        entries.remove(key)
    }

    @Synchronized
    fun clear() = entries.clear()
}

/** A basketball side's score: the shown periods (blank when not played) and the total. */
data class BasketballScoreParts(val total: Int, val quarters: List<String>, val hasScore: Boolean)

object BasketballScoreUtils {
    /** [scores] holds per-period points, overtime after the regular [periodCount] periods. */
    fun parse(scores: List<Int>, periodCount: Int): BasketballScoreParts {
        val count = periodCount.takeIf { it > 0 } ?: 4
        val quarters = scores.take(count).map { if (it > 0) it.toString() else "" }.toMutableList()
        while (quarters.size < count) quarters.add("")
        val total = scores.filter { it > 0 }.sum()
        return BasketballScoreParts(total, quarters, scores.any { it > 0 })
    }

    fun parse(scores: JSONArray?, periodCount: Int): BasketballScoreParts =
        parse(if (scores == null) emptyList() else (0 until scores.length()).map { scores.optInt(it, 0) }, periodCount)

    fun parse(scores: JsonArray?, periodCount: Int): BasketballScoreParts =
        parse(scores?.indices?.map { scores.intAt(it) }.orEmpty(), periodCount)
}

/** Short Chinese names of competitions shown in match rows. */
object CompetitionDisplayName {
    private val footballNames = mapOf(82 to "英超", 120 to "西甲", 129 to "德甲", 108 to "意甲", 142 to "法甲", 542 to "中超")

    /** The group [label] if given, else the known short name of the competition, else [name] trimmed. */
    fun normalize(sport: String, competitionId: Int, name: String, label: String = ""): String {
        label.trim().takeIf { it.isNotEmpty() && it != "null" }?.let { return it }
        if (!sport.equals("basketball", ignoreCase = true)) footballNames[competitionId]?.let { return it }
        return name.trim().takeUnless { it == "null" }.orEmpty()
    }
}
