package com.dorvetor.qyty.data

import kotlinx.serialization.Serializable

/**
 * 持久化待补报的观看区间。
 * 一个会话可被多次续传；ACK 入队时的快照较旧时，严格递增的续传点保留。
 */
@Serializable
data class LiveWatchProgress(
    val sessionId: String = "",
    val liveId: Int = 0,
    val ownerTokenHash: String = "",
    val startedMs: Long = 0L,
    val endedMs: Long = 0L,
    val watchedMs: Long = 0L,
    val danmakuCount: Int = 0,
)
