/*
 * Holds a millisecond timestamp with a string body, defaulting to zero and empty.
 */
package com.dorvetor.qyty.data

data class RawCacheEntry(
    val timestampMs: Long = 0L,
    val body: String = "",
)
