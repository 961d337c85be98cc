/*
 * Registers, cancels and re-registers alarms that fire MatchAlarmReceiver fifteen minutes before a
 * reserved match. Each alarm is a broadcast PendingIntent keyed by a per-sport, per-match data URI
 * and a request code taken from the match id. An older form without a URI is cleared through
 * cancelLegacyReminder. rescheduleAll goes through the reserved items of both sports, cancelling
 * each one and scheduling again only those whose reminder time is still ahead.
 */
package com.dorvetor.qyty.data

import android.annotation.SuppressLint
import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.util.Log

object MatchAlarmScheduler {
    private const val TAG = "MatchAlarm"
    private const val REMIND_BEFORE_MS = 15 * 60 * 1000L

    fun scheduleMatchReminder(context: Context, sport: MatchSport, item: MatchItem) {
        if (item.matchTimestamp <= 0 || item.matchId.isBlank()) return
        // matchTimestamp is in seconds, so 2000 gives 2_000_000 − 900_000 = 1_100_000 ms.
        val triggerAt = item.matchTimestamp * 1000L - REMIND_BEFORE_MS
        if (triggerAt <= System.currentTimeMillis()) return
        val am = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        // Clears any alarm in the older URI-less form for this match so it does not fire alongside
        // the new one.
        cancelLegacyReminder(context, am, item.matchId)
        val pendingIntent = buildPendingIntent(context, sport, item)
        scheduleAlarmSafely(am, triggerAt, pendingIntent)
    }

    fun cancelMatchReminder(context: Context, sport: MatchSport, matchId: String) {
        if (matchId.isBlank()) return
        val am = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        // Built without team or time extras. PendingIntent matching ignores extras, so the action,
        // data URI, component and request code still find the scheduled alarm.
        val pendingIntent = buildPendingIntent(context, sport, matchId)
        am.cancel(pendingIntent)
        pendingIntent.cancel()
        cancelLegacyReminder(context, am, matchId)
    }

    fun rescheduleAll(context: Context) {
        rescheduleForSport(context, MatchSport.FOOTBALL)
        rescheduleForSport(context, MatchSport.BASKETBALL)
    }

    private fun rescheduleForSport(context: Context, sport: MatchSport) {
        val reserved = MatchFollowStore.getReservedItems(sport)
        val now = System.currentTimeMillis()
        for (item in reserved) {
            cancelMatchReminder(context, sport, item.matchId)
            // Every reserved item is cancelled first, and only reminders still in the future are
            // registered again.
            if (item.matchTimestamp > 0 && item.matchTimestamp * 1000L - REMIND_BEFORE_MS > now) {
                scheduleMatchReminder(context, sport, item)
            }
        }
    }

    private fun buildPendingIntent(
        context: Context,
        sport: MatchSport,
        item: MatchItem
    ): PendingIntent = buildPendingIntent(
        context, sport, item.matchId,
        item.homeTeam, item.awayTeam, item.league, item.matchTimestamp
    )

    private fun buildPendingIntent(
        context: Context,
        sport: MatchSport,
        matchId: String,
        homeTeam: String = "",
        awayTeam: String = "",
        league: String = "",
        matchTs: Long = 0L
    ): PendingIntent {
        val intent = Intent(context, MatchAlarmReceiver::class.java).apply {
            action = "com.dorvetor.qyty.MATCH_REMIND"
            data = Uri.Builder()
                .scheme("match-reminder")
                .authority(context.packageName)
                .appendPath(sport.name)
                .appendPath(matchId)
                .build()
            putExtra("match_id", matchId)
            putExtra("sport", if (sport == MatchSport.BASKETBALL) "basketball" else "football")
            putExtra("home_team", homeTeam)
            putExtra("away_team", awayTeam)
            putExtra("league", league)
            putExtra("match_ts", matchTs)
        }
        // Clears the sign bit so the code is non-negative; a hash of -5 becomes 2147483643.
        val requestCode = matchId.hashCode() and Int.MAX_VALUE
        return PendingIntent.getBroadcast(
            context, requestCode, intent, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )
    }

    // Cancels reminders registered with an intent that carries no data URI.
    private fun cancelLegacyReminder(context: Context, am: AlarmManager, matchId: String) {
        val legacyIntent = Intent(context, MatchAlarmReceiver::class.java).apply {
            action = "com.dorvetor.qyty.MATCH_REMIND"
        }
        val pending = PendingIntent.getBroadcast(
            context, matchId.hashCode() and Int.MAX_VALUE, legacyIntent,
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_NO_CREATE
        ) ?: return
        am.cancel(pending)
        pending.cancel()
    }

    @SuppressLint("ScheduleExactAlarm", "MissingPermission")
    private fun scheduleAlarmSafely(am: AlarmManager, triggerAt: Long, pendingIntent: PendingIntent) {
        // From Android 12 on, without the exact-alarm permission, only an inexact alarm is set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && !am.canScheduleExactAlarms()) {
            am.set(AlarmManager.RTC_WAKEUP, triggerAt, pendingIntent)
            return
        }
        // If the exact call throws, the same trigger time is registered as an inexact alarm
        // instead.
        runCatching {
            am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerAt, pendingIntent)
        }.onFailure { e ->
            Log.w(TAG, "exact alarm denied, fallback to inexact: ${e.message}")
            am.set(AlarmManager.RTC_WAKEUP, triggerAt, pendingIntent)
        }
    }
}
