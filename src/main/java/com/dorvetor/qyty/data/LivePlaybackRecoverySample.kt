/*
 * Holds one recovery event's reason and two millisecond counts, each defaulting to empty or zero.
 */
package com.dorvetor.qyty.data

import kotlinx.serialization.Serializable

@Serializable
data class LivePlaybackRecoverySample(
    val reason: String = "",
    val elapsedMs: Long = 0L,
    val bufferingMs: Long = 0L,
)
