/*
 * Handles Xiaomi push callbacks by turning each message into tracking events. Arrival of a
 * notification or a pass-through message is reported with trackPushArrived under different type
 * strings, and a notification click is reported as a click followed by an open. Each handler takes
 * the message id from the message, falls back to the "message_id" extra and then to an empty
 * string, and substitutes an empty map for missing extras. Registration results are forwarded to
 * XiaomiPushManager.onCommandResult.
 */
package com.dorvetor.qyty.push;

import android.content.Context;

import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.Map;

import unnamed.CoroutineScopeFactory;
import unnamed.EmptyMap;
import unnamed.RetentionTracker;
import unnamed.StringChecksKt;
import unnamed.XiaomiPushManager;

/**
 * 小米推送回调 receiver —— {@link #onCommandResult} 处理 register 命令的结果。
 */
public final class XiaomiPushReceiver extends PushMessageReceiver {

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {
        String cmd = message != null ? message.getCommand() : null;
        if (cmd == null) cmd = "";
        // Only the "register" command is forwarded. Other commands, a null message and a null
        // context are ignored.
        if ("register".equals(cmd) && context != null) {
            XiaomiPushManager.onCommandResult(context, message);
        }
    }

    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
        String messageId = message != null ? message.getMessageId() : null;
        // A blank id is treated like a missing one, so the extra can supply it.
        if (messageId != null && StringChecksKt.isBlank(messageId)) messageId = null;
        if (messageId == null) {
            messageId = (message != null ? message.getExtra() : null) != null
                    ? (message != null ? message.getExtra() : null).get("message_id")
                    : null;
        }
        if (messageId == null) messageId = "";
        // Null extras are passed to toJson as null, while the event map below uses an empty map
        // instead.
        String payload = CoroutineScopeFactory.toJson(message != null ? message.getExtra() : null);
        Map<String, String> eventExtra =
                message != null && message.getExtra() != null
                        ? message.getExtra()
                        : (Map<String, String>) (Map) EmptyMap.INSTANCE;
        RetentionTracker.trackPushArrived("xiaomi", "vendor_notification", messageId, eventExtra, payload);
    }

    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
        String messageId = message != null ? message.getMessageId() : null;
        if (messageId != null && StringChecksKt.isBlank(messageId)) messageId = null;
        if (messageId == null) {
            messageId = (message != null && message.getExtra() != null)
                    ? message.getExtra().get("message_id")
                    : null;
        }
        if (messageId == null) messageId = "";
        String payload = CoroutineScopeFactory.toJson(message != null ? message.getExtra() : null);
        Map<String, String> eventExtra =
                message != null && message.getExtra() != null
                        ? message.getExtra()
                        : (Map<String, String>) (Map) EmptyMap.INSTANCE;
        // Handled the same way as onNotificationMessageArrived, differing only in the
        // "vendor_pass_through" type string.
        RetentionTracker.trackPushArrived("xiaomi", "vendor_pass_through", messageId, eventExtra, payload);
    }

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
        String messageId = message != null ? message.getMessageId() : null;
        if (messageId != null && StringChecksKt.isBlank(messageId)) messageId = null;
        Map<String, String> extras =
                message != null && message.getExtra() != null
                        ? message.getExtra()
                        : (Map<String, String>) (Map) EmptyMap.INSTANCE;
        // For example, a blank message id with extras {message_id=abc} yields "abc", and no id
        // anywhere yields "".
        if (messageId == null) messageId = extras.get("message_id");
        if (messageId == null) messageId = "";
        String payload = CoroutineScopeFactory.toJson(extras);
        RetentionTracker.trackPushClick("xiaomi", "vendor_notification", messageId, extras, payload);
        // The open event reuses the click's id, extras and payload, plus the running-state result.
        boolean isAppRunning = CoroutineScopeFactory.isAppRunning(context, extras, "xiaomi", "vendor_notification", messageId);
        RetentionTracker.trackPushOpen("xiaomi", "vendor_notification", messageId, payload, isAppRunning, extras);
    }

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
        // Unlike onCommandResult, every command result here is forwarded, and only a null context
        // is skipped.
        if (context != null) {
            XiaomiPushManager.onCommandResult(context, message);
        }
    }
}
