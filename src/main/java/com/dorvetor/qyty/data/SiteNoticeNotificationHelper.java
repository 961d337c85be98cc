/*
 * Shows a local heads-up notification for a site notice event. notifySiteNotice runs a chain of
 * gates: live-target hiding, blank content, the notification permission, push suppression, and a
 * 20-minute MMKV dedupe per notice key. It then ensures the channel exists, records a push-arrived
 * event, builds the notification and posts it. The same key drives the dedupe slot, the
 * notification id and the PendingIntent request code, so a repeat of one notice reuses its id. A
 * tap opens a route deep link for live targets and the system notice screen otherwise.
 */
package com.dorvetor.qyty.data;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.ContextCompat;

import com.cynoza.qkyz.R;
import com.cynoza.qkyz.foundation.event.KSiteNoticeEvent;
import com.cynoza.qkyz.screen.event.KMatchNoticeNavigator;
import com.dorvetor.tybase.utils.MMKVUtil;

import java.util.concurrent.atomic.AtomicInteger;

import kotlinx.coroutines.CoroutineScope;

import unnamed.BigTextStyle;
import unnamed.ChannelSettings;
import unnamed.ChannelConfig;
import unnamed.NotificationBuilder;
import unnamed.NotificationHelper;
import unnamed.NotificationHelper2;
import unnamed.MapCapacity;
import unnamed.KeyValuePair;
import unnamed.ArrayOpsKt;
import unnamed.CollectionOpsKt;
import unnamed.PushScopeHolder;
import unnamed.RetentionTracker;
import unnamed.StringChecksKt;
import unnamed.StringConcat;

public final class SiteNoticeNotificationHelper {
    private static final String CHANNEL_ID = "site_notice_channel_heads_up_v1";
    private static final String CHANNEL_NAME = "站内信提醒";
    /**
     * 20 × 60 × 1000 = 1,200,000 ms.
     */
    private static final long DEDUPE_WINDOW_MS = 20 * 60 * 1000;
    public static final SiteNoticeNotificationHelper INSTANCE = new SiteNoticeNotificationHelper();
    private static final String KEY_DEDUPE_PREFIX = "site_notice_notify_dedupe_";
    private static final String TAG = "SiteNoticeNotify";
    /**
     * Notices with a blank key take their ids from this counter, starting at 30001 for the first.
     */
    private static final AtomicInteger notifyIdCounter = new AtomicInteger(30000);

    private SiteNoticeNotificationHelper() {
    }

    public static final void createChannel(Context context) {
        // Notification channels exist only from API 26, so earlier versions use only the sound,
        // vibration and defaults set on the builder.
        if (Build.VERSION.SDK_INT < 26) {
            return;
        }
        Uri defUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        AudioAttributes audioAttributes = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .build();
        ChannelSettings.setupDefaults();

        NotificationChannel channel = NotificationHelper2.createSiteNoticeChannel();
        NotificationHelper2.setSiteNoticeDescription(channel);
        ChannelSettings.setLightEnabled(channel);
        ChannelSettings.setLockscreenVisibility(channel);
        channel.setVibrationPattern(new long[]{0, 250, 150, 250});
        ChannelSettings.setShowBadge(channel);
        ChannelSettings.setBypassDnd(channel);
        channel.setSound(defUri, audioAttributes);
        ChannelSettings.setAudioSettings(channel);

        // Creating a channel whose id already exists does not reset its sound, vibration or
        // importance, so these settings apply on first creation only.
        Object systemService = context.getSystemService(Context.NOTIFICATION_SERVICE);
        ((NotificationManager) systemService).createNotificationChannel(channel);
    }

    @SuppressLint({"MissingPermission"})
    public static final void notifySiteNotice(Context context, KSiteNoticeEvent event) {
        // Live-targeted notices are dropped when live features are unavailable for this channel.
        if (!ChannelConfig.canUseLiveFeatures() && LiveMessageVisibility.INSTANCE.isLiveTarget(event.getTargetType(), event.getTargetUrl())) {
            return;
        }
        String content = StringChecksKt.trim(event.getContent()).toString();
        if (StringChecksKt.isNullOrBlank(content) || !canNotify(context)) {
            return;
        }
        CoroutineScope scope = PushScopeHolder.scope;
        if (PushScopeHolder.isPushSuppressed()) {
            return;
        }
        String siteNoticeKey = siteNoticeKey(event);
        // The key is marked only after every earlier gate passes, so a notice held back by
        // permission or suppression can still show when it is delivered again.
        if (!markNotifyKeyIfFirst(siteNoticeKey)) {
            return;
        }
        createChannel(context);

        // The target is "live_detail" for live targets and "message_center" otherwise, and the
        // same value goes into tracking and into the tap intent.
        String track_required_target = KMatchNoticeNavigator.INSTANCE.isLiveTarget(event.getTargetType(), event.getTargetUrl()) ? "live_detail" : "message_center";
        RetentionTracker.trackPushArrived("local_im", "site_notice", siteNoticeKey, MapCapacity.mapOf(new KeyValuePair[]{
                new KeyValuePair("target_type", event.getTargetType()),
                new KeyValuePair("target_url", event.getTargetUrl())
        }), track_required_target);

        NotificationBuilder builder =
                new NotificationBuilder(context, CHANNEL_ID);
        Notification n = builder.notification;
        n.icon = R.drawable.ic_notification_small;
        // A blank title falls back to the channel name.
        builder.contentTitle = NotificationBuilder.sanitize(StringChecksKt.isNullOrBlank(event.getTitle()) ? CHANNEL_NAME : event.getTitle());
        builder.contentText = NotificationBuilder.sanitize(content);
        BigTextStyle style = new BigTextStyle(0);
        style.bigText = NotificationBuilder.sanitize(content);
        builder.setStyle(style);
        builder.priority = 1;
        builder.category = "msg";
        builder.visibility = 1;
        // 16 = FLAG_AUTO_CANCEL
        builder.setFlag(16, true);
        builder.contentIntent = buildPendingIntent(context, event, track_required_target, siteNoticeKey);
        // 7 = 声音 | 振动 | 指示灯
        builder.setDefaults(7);
        n.vibrate = new long[]{0, 250, 150, 250};
        builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));

        NotificationHelper notificationHelper = new NotificationHelper(context);
        Notification notification = builder.build();
        // The same key gives the same id, so posting one notice again replaces the earlier
        // notification instead of adding another.
        notificationHelper.notify(notificationId(siteNoticeKey), notification);
    }

    private static final PendingIntent buildPendingIntent(Context context, KSiteNoticeEvent event, String target, String messageId) {
        // Live targets open the main activity through a route URI, and every other target opens
        // the system notice screen with notice_type "system".
        Intent intent = KMatchNoticeNavigator.INSTANCE.isLiveTarget(event.getTargetType(), event.getTargetUrl()) ? createTargetRouteIntent(context, event, "live") : new Intent().setClassName(context, "com.cynoza.qkyz.screen.social.KSystemNoticeActivity").putExtra("notice_type", "system").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (intent != null) {
            // FLAG_ACTIVITY_NEW_TASK | FLAG_ACTIVITY_CLEAR_TOP
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        } else {
            intent = new Intent().setClassName(context, "com.cynoza.qkyz.screen.social.KSystemNoticeActivity").putExtra("notice_type", "system").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        Intent intent2 = intent;
        // These extras let the opened screen attribute the tap to this push: source, event,
        // vendor, the notice key and the tracking target.
        intent2.putExtra("extra_track_push_source", "site_notice");
        intent2.putExtra("extra_track_push_event", "site_notice");
        intent2.putExtra("extra_track_push_vendor", "local_im");
        intent2.putExtra("extra_track_push_message_id", messageId);
        intent2.putExtra("extra_track_push_target", target);
        // FLAG_UPDATE_CURRENT | FLAG_IMMUTABLE
        PendingIntent activity = PendingIntent.getActivity(context, notificationId(messageId), intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        return activity;
    }

    private static final Intent createTargetRouteIntent(Context context, KSiteNoticeEvent event, String fallbackType) {
        // The type parameter is the target type, or the fallback when the target type is blank;
        // for example an empty target type with fallback "live" gives type=live.
        Uri uri = new Uri.Builder().scheme("tyzbpush").authority("open").appendQueryParameter("type", !StringChecksKt.isNullOrBlank(event.getTargetType()) ? event.getTargetType() : fallbackType).appendQueryParameter("target_type", event.getTargetType()).appendQueryParameter("target_url", event.getTargetUrl()).appendQueryParameter("title", event.getTitle()).build();
        Intent intent = new Intent().setClassName(context, "com.cynoza.qkyz.screen.KMainActivity");
        intent.setData(uri);
        return intent;
    }

    private static final boolean canNotify(Context context) {
        NotificationHelper notificationHelper = new NotificationHelper(context);
        // The app-wide notification switch is checked first, on every API level.
        if (!notificationHelper.manager.areNotificationsEnabled()) {
            return false;
        }
        boolean hasPermission = false;
        if (Build.VERSION.SDK_INT >= 33) {
            // POST_NOTIFICATIONS is a runtime permission
            // only from API 33, so older versions need only the enabled check.
            if (ContextCompat.checkSelfPermission(context, "android.permission.POST_NOTIFICATIONS") == PackageManager.PERMISSION_GRANTED) {
                hasPermission = true;
            }
        } else {
            hasPermission = true;
        }
        return hasPermission;
    }

    // 无 messageKey 与 noticeId 时，用通知字段拼接出去重键。
    private static final String siteNoticeKey(KSiteNoticeEvent event) {
        String messageKey = event.getMessageKey();
        // For example, with no messageKey or noticeId the key reads
        // "site_notice|targetType|targetUrl|title|content", so identical notices share one key.
        String str = !StringChecksKt.isNullOrBlank(messageKey) ? messageKey : !StringChecksKt.isNullOrBlank(event.getNoticeId()) ? event.getNoticeId() : CollectionOpsKt.joinToString(ArrayOpsKt.listOf(new String[]{"site_notice", event.getTargetType(), event.getTargetUrl(), event.getTitle(), event.getContent()}), "|", null, null, null, 62);
        return str;
    }

    private static final boolean markNotifyKeyIfFirst(String messageId) {
        String key = StringConcat.of(messageId.hashCode(), KEY_DEDUPE_PREFIX);
        long now = System.currentTimeMillis();
        long last = MMKVUtil.INSTANCE.getLong(key, 0L);
        // Worked example: a slot written 5 minutes ago gives 300,000 < 1,200,000 and suppresses
        // the notice; at 25 minutes the slot is rewritten with the current time and passes; an
        // unwritten slot reads 0 and always passes.
        if (last > 0 && now - last < DEDUPE_WINDOW_MS) {
            return false;
        }
        MMKVUtil.INSTANCE.putLong(key, now);
        return true;
    }

    private static final int notificationId(String messageId) {
        if (StringChecksKt.isNullOrBlank(messageId)) {
            return notifyIdCounter.incrementAndGet();
        }
        // Masking with 268435455 clears the top four bits, so the sum stays positive and lands
        // between 30000 and 268465455; for example a hashCode of -1 gives 30000 + 268435455.
        return 30000 + (messageId.hashCode() & 268435455);
    }
}
