/*
 * Gathers one-line static helpers for notification channels and builders, job scheduling and
 * receiver registration. Channels are only built here; a NotificationManager must still create
 * them before a builder pointed at their id can post. Channel ids are repeated as literals across
 * helpers, so a changed id must be changed in every helper that uses it.
 */
package unnamed;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.app.job.JobWorkItem;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;


public abstract class NotificationHelper2 {
    /**
     * Notifications from this builder post to the channel that createVivoChannel builds, once that
     * channel has been created.
     */
    public static Notification.Builder createVivoBuilder(Context context) {
        return new Notification.Builder(context, "vivo_push_channel");
    }

    public static void noOp() {
    }

    /**
     * Returns null while no channel with this id has been created.
     */
    public static NotificationChannel getVivoChannel(NotificationManager notificationManager) {
        return notificationManager.getNotificationChannel("vivo_push_channel");
    }

    public static NotificationChannel createVivoChannel(String str) {
        // High importance allows heads-up display.
        return new NotificationChannel("vivo_push_channel", str, NotificationManager.IMPORTANCE_HIGH);
    }

    public static NotificationChannel createRcChannel(String string) {
        // Importance 3 is NotificationManager.IMPORTANCE_DEFAULT: sound, but no heads-up banner.
        return new NotificationChannel("rc_notification_id", string, 3);
    }

    public static void setRcChannel(Notification.Builder builder) {
        builder.setChannelId("rc_notification_id");
    }

    public static NotificationChannel findVivoChannel(NotificationManager notificationManager) {
        return notificationManager.getNotificationChannel("vivo_push_channel");
    }

    public static NotificationChannel createSiteNoticeChannel() {
        // Importance 4 equals NotificationManager.IMPORTANCE_HIGH.
        return new NotificationChannel("site_notice_channel_heads_up_v1", "站内信提醒", 4);
    }

    public static NotificationChannel createPrivateMessageChannel() {
        return new NotificationChannel("private_message_channel_heads_up_v3", "私聊消息强提醒", 4);
    }

    /**
     * str is the channel id and str2 its user-visible name.
     */
    public static NotificationChannel createHighImportanceChannel(String str, String str2) {
        return new NotificationChannel(str, str2, 4);
    }

    public static void setChannel(Notification.Builder builder, String str) {
        builder.setChannelId(str);
    }

    public static void setPrivateMessageDescription(NotificationChannel notificationChannel) {
        notificationChannel.setDescription("私聊新消息响铃、震动和横幅提醒");
    }

    /**
     * Applies only before the channel is created; the system keeps a created channel's sound.
     */
    public static void setSound(NotificationChannel notificationChannel, Uri uri) {
        notificationChannel.setSound(uri, null);
    }

    public static void setSiteNoticeDescription(NotificationChannel notificationChannel) {
        notificationChannel.setDescription("站内信新消息响铃、震动和横幅提醒");
    }

    public static void requireStorageNotLow(JobInfo.Builder builder) {
        builder.setRequiresStorageNotLow(true);
    }

    public static void setGreenLight(NotificationChannel notificationChannel) {
        // -16711936 is 0xFF00FF00, opaque green; like sound, it is fixed once the channel exists.
        notificationChannel.setLightColor(-16711936);
    }

    public static void enqueueWork(JobScheduler jobScheduler, JobInfo jobInfo, JobWorkItem jobWorkItem) {
        // If a job with the same id is already pending, the item joins its queue rather than
        // replacing it.
        jobScheduler.enqueue(jobInfo, jobWorkItem);
    }

    public static void registerDownloadReceiver(Context context, BroadcastReceiver kSystemDownloadUtil$download$receiver$1, IntentFilter intentFilter) {
        // Exported, so other apps' broadcasts reach the receiver.
        context.registerReceiver(kSystemDownloadUtil$download$receiver$1, intentFilter, Context.RECEIVER_EXPORTED);
    }

    /**
     * Returns the current sticky intent matching the filter, or null when there is none.
     */
    public static Intent registerReceiverWithPermission(Context context, BroadcastReceiver broadcastReceiver, IntentFilter intentFilter, String str) {
        // Not exported. A null handler runs onReceive on the main thread, and
        // only senders holding the given permission are delivered.
        return context.registerReceiver(broadcastReceiver, intentFilter, str, null, Context.RECEIVER_NOT_EXPORTED);
    }

    public static JobWorkItem createJobWorkItem(Intent intent) {
        return new JobWorkItem(intent);
    }
}
