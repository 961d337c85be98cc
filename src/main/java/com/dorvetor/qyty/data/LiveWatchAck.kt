/*
 * Property names serve directly as JSON keys, and any absent key decodes to its default.
 */
package com.dorvetor.qyty.data

import kotlinx.serialization.Serializable

@Serializable
data class LiveWatchAck(
    val session_id: String = "",
    val watched_ms: Long = 0,
    val danmaku_count: Int = 0,
    /** 在线人数，缺省为 -1 */
    val viewers: Int = -1,
)
