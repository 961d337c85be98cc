/*
 * Pairs a MessageHomeData with an owner hash, save time and schema version; defaults let records
 * with missing fields still decode.
 */
package com.dorvetor.qyty.data

import kotlinx.serialization.Serializable

@Serializable
data class MessageHomeDiskSnapshot(
    val ownerHash: String = "",
    val savedAt: Long = 0L,
    val data: MessageHomeData = MessageHomeData(),
    val schemaVersion: Int = 0
)
