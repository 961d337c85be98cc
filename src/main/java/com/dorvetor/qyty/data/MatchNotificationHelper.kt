/*
 * Posts a high-priority reminder notification for a match. A tap opens the main activity with a
 * custom-scheme deep link that carries the sport, the match id and the kickoff time. On Android 8
 * and later a channel must exist before posting, so postMatchReminder calls createChannel every
 * time; creating an existing channel again does not reset it. Each notification is keyed by sport
 * and match id, so a later reminder for the same match replaces the earlier one instead of
 * stacking.
 */
package com.dorvetor.qyty.data

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.cynoza.qkyz.R

/** Posts pre-match reminders and goals of followed matches on the match channel; a tap opens the match through the main screen's deep link. */
object MatchNotificationHelper {
    /**
     * Android keeps a channel's importance once it is created, so only a new id applies different
     * channel settings.
     */
    private const val CHANNEL_ID = "match_remind_channel_v1"
    private const val CHANNEL_NAME = "赛事提醒"

    fun createChannel(context: Context) {
        // Notification channels exist only from API 26; older versions rely on the builder's
        // priority instead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return
        val channel = NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH)
        context.getSystemService(NotificationManager::class.java).createNotificationChannel(channel)
    }

    fun postMatchReminder(context: Context, title: String, text: String, sport: String, matchId: String, matchTs: Long) {
        val manager = NotificationManagerCompat.from(context)
        // Returns without posting when the user has turned off notifications for the app.
        if (!manager.areNotificationsEnabled()) return
        createChannel(context)
        val uri = Uri.Builder().scheme("tyzbpush").authority("open")
            .appendQueryParameter("type", "match")
            .appendQueryParameter("sport", sport)
            .appendQueryParameter("match_id", matchId)
            .appendQueryParameter("match_time", matchTs.toString())
            .build()
        // Targets the activity by its class-name string. NEW_TASK is needed to start an activity
        // from a non-activity context, and CLEAR_TOP brings an existing instance forward instead
        // of stacking a new one.
        val intent = Intent().setClassName(context, "com.cynoza.qkyz.screen.KMainActivity").setData(uri)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        // One id serves as both the PendingIntent request code and the notification id. For
        // example, "football:123" always hashes to the same value, so a repeat reminder updates
        // the same notification and intent.
        val id = "$sport:$matchId".hashCode()
        // UPDATE_CURRENT replaces the stored intent data with this call's deep link, and
        // FLAG_IMMUTABLE is required for PendingIntents on Android 12 and later.
        val pending = PendingIntent.getActivity(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        val notification = NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(R.drawable.ic_notification_small)
            .setContentTitle(title)
            .setContentText(text)
            .setAutoCancel(true)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setCategory(NotificationCompat.CATEGORY_EVENT)
            .setContentIntent(pending)
            .build()
        // notify can throw, for example a SecurityException when the posting permission is
        // missing. runCatching drops that failure so the caller continues.
        runCatching { manager.notify(id, notification) }
    }
}
