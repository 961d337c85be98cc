/*
 * Persists a list of MultiWatchMatch entries as JSON under a single MMKV key and normalizes it on
 * read and save. save bumps a revision counter so observers can reload. updateSnapshot replaces
 * one stored entry by key without bumping it.
 */
package com.dorvetor.qyty.data

import com.dorvetor.tybase.utils.MMKVUtil
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json

object MultiWatchStore {
    private const val KEY = "qkk_huawei_multi_watch_v1"

    private val json: Json = Json {
        ignoreUnknownKeys = true
    }

    /**
     * Only save increments this, so snapshot updates stay invisible to revision observers.
     */
    private val changes = MutableStateFlow(0L)
    val revision: StateFlow<Long> = changes

    fun read(): List<MultiWatchMatch> {
        // Any read or decode failure, including malformed stored text, yields an empty list.
        return runCatching {
            val text = MMKVUtil.getString(KEY, "[]").orEmpty()
            json.decodeFromString(ListSerializer(MultiWatchMatch.serializer()), text)
                .let { MultiWatchMatch.normalize(it) }
        }.getOrDefault(emptyList())
    }

    fun save(list: List<MultiWatchMatch>) {
        write(MultiWatchMatch.normalize(list))
        changes.value = changes.value + 1
    }

    fun updateSnapshot(updated: MultiWatchMatch) {
        val current = read()
        if (current.isEmpty()) return
        // An updated entry whose key is not stored is dropped, never appended.
        if (current.none { it.key == updated.key }) return
        val next = current.map { item ->
            if (item.key == updated.key) updated else item
        }
        // Written without normalize, keeping the stored order and contents as they are.
        write(next)
    }

    private fun write(list: List<MultiWatchMatch>) {
        MMKVUtil.putString(KEY, json.encodeToString(ListSerializer(MultiWatchMatch.serializer()), list))
    }
}
