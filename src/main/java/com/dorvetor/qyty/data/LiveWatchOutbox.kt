/*
 * Keeps a persisted JSON list of watch-progress records awaiting report, cached in memory after
 * the first read or write. put adds or merges a session's record, acknowledge removes it once a
 * matching ACK covers its counts, and prune drops records that started more than seven days ago.
 * Every change goes through persist, which writes storage before updating the cache.
 */
package com.dorvetor.qyty.data

import com.dorvetor.tybase.utils.MMKVUtil
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json

/**
 * Storage hooks default to MMKV under KEY; any string store can be passed in.
 */
class LiveWatchOutbox(
    private val read: () -> String = { MMKVUtil.getString(KEY, "") ?: "" },
    private val write: (String) -> Unit = { MMKVUtil.putString(KEY, it) },
) {
    private val json = Json {
        ignoreUnknownKeys = true
        encodeDefaults = true
    }
    private var pending: List<LiveWatchProgress>? = null

    private fun persist(entries: List<LiveWatchProgress>) {
        write(json.encodeToString(ListSerializer(LiveWatchProgress.serializer()), entries))
        pending = entries
    }

    // A value that fails to decode yields an empty list, which is cached, so read runs at most
    // once per instance.
    fun entries(): List<LiveWatchProgress> = pending ?: runCatching {
        json.decodeFromString(ListSerializer(LiveWatchProgress.serializer()), read())
    }.getOrDefault(emptyList()).also { pending = it }

    fun put(progress: LiveWatchProgress, nowMs: Long) {
        val existing = entries().firstOrNull { it.sessionId == progress.sessionId }
        // For example, nowMs of eight days gives a cutoff of one day; other sessions started
        // earlier are dropped, but the incoming record is always kept.
        val cutoffMs = nowMs - RETENTION_MS
        val merged = buildList {
            // 迟到的重复 put 不能把历史点缩短或把成功的 ACK 重新变成待上报。
            add(
                if (existing == null) progress
                else progress.copy(
                    endedMs = maxOf(existing.endedMs, progress.endedMs),
                    watchedMs = maxOf(existing.watchedMs, progress.watchedMs),
                    danmakuCount = maxOf(existing.danmakuCount, progress.danmakuCount),
                )
            )
            // 其余会话保留，同时丢弃超出保留期的记录
            addAll(entries().filter { it.sessionId != progress.sessionId && it.startedMs >= cutoffMs })
        }
        // The put record is first, so the cap keeps it plus the first 511 others.
        persist(merged.take(MAX_ENTRIES))
    }

    fun acknowledge(progress: LiveWatchProgress, ack: LiveWatchAck) {
        // An ACK that names another session or reports lower counts than this snapshot is ignored.
        if (ack.session_id != progress.sessionId ||
            ack.watched_ms < progress.watchedMs ||
            ack.danmaku_count < progress.danmakuCount
        ) return
        persist(
            entries().filterNot {
                it.sessionId == progress.sessionId &&
                    it.watchedMs <= ack.watched_ms &&
                    it.danmakuCount <= ack.danmaku_count
            }
        )
    }

    fun prune(nowMs: Long) {
        val filtered = entries().filter { it.startedMs >= nowMs - RETENTION_MS }
        // Storage is written only when something was dropped.
        if (filtered.size != entries().size) persist(filtered)
    }

    companion object {
        private const val KEY = "live_watch_outbox_v1"
        private const val MAX_ENTRIES = 512
        private const val RETENTION_MS = 7L * 24 * 60 * 60 * 1000
    }
}
