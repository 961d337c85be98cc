/*
 * Decides when registration prompts may appear, using flags and day numbers kept in MMKV. The
 * match-subscription prompt is a one-time flag. The live prompt is limited to once per local
 * calendar day. recordLiveRoomEntry remembers the first live room of each day and reports later
 * visits to a different room. Day boundaries come from localDay, which uses the device's current
 * time zone offset.
 */
package com.dorvetor.qyty.data

import com.dorvetor.tybase.utils.MMKVUtil

import java.util.TimeZone

import unnamed.ConstraintAnchorNames
import unnamed.StringUtils

object RegistrationPromptStore {
    private const val KEY_MATCH_SUBSCRIPTION_PROMPT_SHOWN =
        "match_subscription_login_prompt_shown_v1"
    private const val KEY_LIVE_LAST_SHOWN_DAY =
        "registration_prompt_last_shown_day_v1"
    private const val KEY_LIVE_ROOM_DAY =
        "registration_prompt_live_room_day_v1"
    private const val KEY_FIRST_LIVE_ROOM =
        "registration_prompt_first_live_room_v1"
    private const val DAY_MS = 24 * 60 * 60 * 1000L

    fun shouldShowMatchSubscriptionPrompt(): Boolean =
        !MMKVUtil.getBoolean(KEY_MATCH_SUBSCRIPTION_PROMPT_SHOWN, false)

    fun markMatchSubscriptionPromptShown() {
        MMKVUtil.putBoolean(KEY_MATCH_SUBSCRIPTION_PROMPT_SHOWN, true)
    }

    /**
     * An unset key reads as Long.MIN_VALUE, which differs from today, so the first check returns
     * true.
     */
    fun shouldShowLiveClosablePrompt(nowMs: Long = System.currentTimeMillis()): Boolean {
        val lastShownDay = MMKVUtil.getLong(KEY_LIVE_LAST_SHOWN_DAY, Long.MIN_VALUE)
        return lastShownDay != localDay(nowMs)
    }

    fun markLiveClosablePromptShown(nowMs: Long = System.currentTimeMillis()) {
        MMKVUtil.putLong(KEY_LIVE_LAST_SHOWN_DAY, localDay(nowMs))
    }

    /**
     * For example, on one day: enter "A" stores it and returns false, "A" again returns false,
     * then "B" and later "C" both return true. A room key that is empty after normalizing returns
     * false and stores nothing.
     */
    fun recordLiveRoomEntry(roomKey: String?, nowMs: Long = System.currentTimeMillis()): Boolean {
        val normalizedRoomKey = ConstraintAnchorNames.normalize(roomKey, roomKey)
        if (StringUtils.isEmpty(normalizedRoomKey)) return false

        val currentDay = localDay(nowMs)
        val storedDay = MMKVUtil.getLong(KEY_LIVE_ROOM_DAY, Long.MIN_VALUE)
        val firstRoomKey = MMKVUtil.getString(KEY_FIRST_LIVE_ROOM, "") ?: ""

        if (storedDay != currentDay || StringUtils.isEmpty(firstRoomKey)) {
            MMKVUtil.putLong(KEY_LIVE_ROOM_DAY, currentDay)
            MMKVUtil.putString(KEY_FIRST_LIVE_ROOM, normalizedRoomKey)
            return false
        }

        return isSecondDistinctRoom(firstRoomKey, normalizedRoomKey)
    }

    /**
     * Shifts to local time and then counts whole days. With offset +28800000 and timestamp
     * 57600000, the sum 86400000 gives day 1. floorDiv keeps negative sums on the earlier day.
     */
    internal fun localDay(timestampMs: Long, offsetMs: Int = TimeZone.getDefault().getOffset(timestampMs)): Long =
        Math.floorDiv(timestampMs + offsetMs, DAY_MS)

    internal fun isSecondDistinctRoom(firstRoomKey: String, currentRoomKey: String): Boolean =
        !StringUtils.isEmpty(firstRoomKey) &&
            !StringUtils.isEmpty(currentRoomKey) &&
            firstRoomKey != currentRoomKey
}
