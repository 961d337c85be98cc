/*
 * Posts a local system notification for a private message from a given uid; tapping it opens
 * KChatActivity for that uid. notifyPrivateMessage runs a chain of gates: valid uid and body,
 * notifications allowed, the PushScopeHolder check, and optional dedupe. It then ensures the
 * channel exists, records an arrival with RetentionTracker, and builds and posts the notification.
 * Dedupe timestamps and the badge count are stored in MMKV as strings, so they outlive the
 * process, while the notification id counter is kept only in memory.
 */
package com.dorvetor.qyty.data

import android.Manifest
import android.annotation.SuppressLint
import android.app.Notification
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.media.AudioAttributes
import android.media.RingtoneManager
import android.app.NotificationManager
import android.os.Build

import androidx.core.content.ContextCompat

import com.cynoza.qkyz.R
import com.cynoza.qkyz.screen.social.KChatActivity
import com.dorvetor.tybase.utils.MMKVUtil

import java.util.concurrent.atomic.AtomicInteger

import unnamed.ChannelConfigurator
import unnamed.LogUtils
import unnamed.IntParser
import unnamed.NotificationBuilder
import unnamed.NotificationChannelFactory
import unnamed.NotificationHelper
import unnamed.NotificationStyle
import unnamed.PushScopeHolder
import unnamed.RetentionTracker
import unnamed.StringUtils
import unnamed.EmptyParams

object PrivateMessageNotificationHelper {
    /**
     * Starts at 20000, so the first posted id is 20001. Each post takes a fresh id, so messages
     * stack as separate notifications rather than replacing each other. The count restarts when
     * the process restarts.
     */
    private val notifyIdCounter = AtomicInteger(20000)
    private const val CHANNEL_ID = "private_message_channel_heads_up_v3"
    private const val CHANNEL_NAME = "私聊消息强提醒"
    private const val TAG = "PrivateMsgNotify"
    private const val KEY_BADGE_COUNT = "private_message_badge_count"
    private const val KEY_NOTIFY_DEDUPE_PREFIX = "private_message_notify_dedupe_"
    /**
     * 2 * 60 * 1000 = 120000 ms.
     */
    private const val NOTIFY_DEDUPE_WINDOW_MS = 2 * 60 * 1000L

    /**
     * The POST_NOTIFICATIONS permission is checked in canNotify before anything is posted.
     */
    @SuppressLint("MissingPermission")
    fun notifyPrivateMessage(
        context: Context,
        uid: Long,
        title: String,
        body: String,
        avatarUrl: String = "",
        dedupeKey: String = ""
    ) {
        // Any failed gate returns silently. The dedupe mark is written only after the earlier
        // gates pass, so a message blocked by them does not use up its key.
        if (uid <= 0L || StringUtils.isEmpty(body)) return
        if (!canNotify(context)) return
        if (PushScopeHolder.shouldEmitAppUi()) return
        if (!StringUtils.isEmpty(dedupeKey) && !markNotifyKeyIfFirst(dedupeKey)) return
        createChannel(context)
        // Every message from this uid shares this id; it goes both to the arrival event and into
        // the tracking extras.
        val notifyMessageId = "private_$uid"
        RetentionTracker.trackPushArrived(
            "local",
            "private_message",
            notifyMessageId,
            EmptyParams.INSTANCE,
            "private_chat"
        )

        val intent = Intent(context, KChatActivity::class.java).apply {
            putExtra("extra_to_uid", uid)
            putExtra("extra_title", title)
            putExtra("extra_avatar", avatarUrl)
            // NEW_TASK is required when the context is not an activity; CLEAR_TOP reuses an
            // existing KChatActivity by clearing the activities above it.
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
            putExtra("extra_track_push_source", "private_message")
            putExtra("extra_track_push_event", "private_message")
            putExtra("extra_track_push_vendor", "local")
            putExtra("extra_track_push_message_id", notifyMessageId)
            putExtra("extra_track_push_target", "private_chat")
        }
        // Using the uid as the request code gives one PendingIntent per sender.
        // FLAG_UPDATE_CURRENT then overwrites its extras with the latest title and avatar.
        val pendingIntent = PendingIntent.getActivity(
            context,
            uid.toInt(),
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        val notification = NotificationBuilder(context, CHANNEL_ID).apply {
            this.notification.icon = R.drawable.ic_notification_small
            contentTitle = NotificationBuilder.textOf(if (StringUtils.isEmpty(title)) "私聊新消息" else title)
            contentText = NotificationBuilder.textOf(body)
            setStyle(
                NotificationStyle(0).apply {
                    bigText = NotificationBuilder.textOf(body)
                }
            )
            priority = Notification.PRIORITY_HIGH
            category = Notification.CATEGORY_MESSAGE
            visibility = Notification.VISIBILITY_PUBLIC
            setFlag(Notification.FLAG_AUTO_CANCEL, true)
            contentIntent = pendingIntent
            // Every post raises the stored badge count, so the number keeps growing until
            // clearBadgeCount runs.
            number = nextBadgeCount()
            importance = Notification.PRIORITY_HIGH
            setDefaults(Notification.DEFAULT_SOUND or Notification.DEFAULT_VIBRATE or Notification.DEFAULT_LIGHTS)
            // The pattern means no delay, a 250 ms buzz, a 150 ms pause, then another 250 ms buzz.
            this.notification.vibrate = longArrayOf(0, 250, 150, 250)
            setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
        }.build()

        NotificationHelper(context).notify(notifyIdCounter.incrementAndGet(), notification)
    }

    /**
     * After a reset, the next notification shows 1.
     */
    fun clearBadgeCount() {
        MMKVUtil.putString(KEY_BADGE_COUNT, "0")
    }

    fun createChannel(context: Context) {
        // Notification channels exist only from API 26, so older devices skip channel setup.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return

        val soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        val audioAttributes = AudioAttributes.Builder()
            .setUsage(AudioAttributes.USAGE_NOTIFICATION)
            .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
            .build()
        ChannelConfigurator.prepare()
        val channel = NotificationChannelFactory.createPrivateHeadsUpChannel().apply {
            NotificationChannelFactory.applyDescription(this)
            ChannelConfigurator.enableLights(this)
            ChannelConfigurator.enableVibration(this)
            setVibrationPattern(longArrayOf(0, 250, 150, 250))
            ChannelConfigurator.showBadge(this)
            ChannelConfigurator.setPublicVisibility(this)
            setSound(soundUri, audioAttributes)
            ChannelConfigurator.allowBubbles(this)
        }

        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // This runs on every notification. Re-creating an existing channel id keeps the sound and
        // vibration settings the device already holds, so those builder settings only take effect
        // the first time the channel is created.
        manager.createNotificationChannel(channel)
    }

    private fun canNotify(context: Context): Boolean {
        // A false result from the app-wide switch blocks posting on every API level. From API 33
        // the runtime permission must also be granted.
        if (!NotificationHelper(context).manager.areNotificationsEnabled()) {
            return false
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) ==
                PackageManager.PERMISSION_GRANTED
        }
        return true
    }

    // 同一 key 在去重窗口内只提醒一次
    private fun markNotifyKeyIfFirst(dedupeKey: String): Boolean {
        // The key is built from the hash of dedupeKey, not the raw text, so its length is bounded
        // whatever the input.
        val key = LogUtils.buildKey(dedupeKey.hashCode(), KEY_NOTIFY_DEDUPE_PREFIX)
        val now = System.currentTimeMillis()
        // A missing or unparseable value becomes 0, which counts as never notified. For example,
        // lastAt 1000 and now 100000 give 99000 < 120000, so the call returns false.
        val lastAt = IntParser.parseLong(MMKVUtil.getString(key, "0") ?: "") ?: 0L
        if (lastAt > 0L && now - lastAt < NOTIFY_DEDUPE_WINDOW_MS) return false
        MMKVUtil.putString(key, now.toString())
        return true
    }

    private fun nextBadgeCount(): Int {
        // A stored "998" becomes 999, and "999" would reach 1000 but is clamped to 999. A missing
        // or unparseable value counts as 0 and yields 1.
        val current = IntParser.parseInt(10, MMKVUtil.getString(KEY_BADGE_COUNT, "0") ?: "") ?: 0
        var next = current + 1
        if (next > 999) next = 999
        MMKVUtil.putString(KEY_BADGE_COUNT, next.toString())
        return next
    }
}
