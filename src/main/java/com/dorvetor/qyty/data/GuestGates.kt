package com.dorvetor.qyty.data

import com.dorvetor.tybase.utils.MMKVUtil

/** Guests may dismiss the live login prompt on the day they are first seen; from the next day on, registration is forced. */
object GuestRegistrationGate {
    private const val KEY_FIRST_SEEN_DAY = "guest_first_seen_day_v1"

    fun markGuestSeen(nowMs: Long = System.currentTimeMillis()) {
        if (MMKVUtil.getLong(KEY_FIRST_SEEN_DAY, Long.MIN_VALUE) == Long.MIN_VALUE) {
            MMKVUtil.putLong(KEY_FIRST_SEEN_DAY, localDay(nowMs))
        }
    }

    private fun localDay(ms: Long) = Math.floorDiv(ms + java.util.TimeZone.getDefault().getOffset(ms), 86_400_000L)

    fun shouldForceRegister(nowMs: Long = System.currentTimeMillis()): Boolean {
        val first = MMKVUtil.getLong(KEY_FIRST_SEEN_DAY, Long.MIN_VALUE)
        return first != Long.MIN_VALUE && localDay(nowMs) > first
    }
}
