package com.dorvetor.qyty.data

private const val EXPIRED_AFTER_MS = 3 * 60 * 60 * 1000L

/** "待定" for a match still marked not started three hours after its kick-off time, else "". */
fun MatchItem.expiredNotStartedReason(nowMs: Long = System.currentTimeMillis()): String {
    val kickoffMs = matchTimestamp * 1000L
    val notStarted = status.isBlank() || status.contains("未")
    return if (kickoffMs > 0 && notStarted && nowMs - kickoffMs > EXPIRED_AFTER_MS) "待定" else ""
}
