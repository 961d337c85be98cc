/*
 * Handles vivo push callbacks. Click events are reported through RetentionTracker as a click
 * followed by an open. A registration ID is cached in MMKV and uploaded, or the ID for the "vivo"
 * channel is cleared when the ID is null or blank.
 */
package com.dorvetor.qyty.push;

import android.content.Context;
import android.util.Log;

import com.dorvetor.tybase.utils.MMKVUtil;
import com.vivo.push.model.UPSNotificationMessage;
import com.vivo.push.sdk.OpenClientPushMessageReceiver;

import java.util.Map;

import unnamed.CoroutineScopeFactory;
import unnamed.EmptyMap;
import unnamed.PushScopeHolder;
import unnamed.RetentionTracker;
import unnamed.StringChecksKt;
import unnamed.VivoPushManager;

/**
 * vivo OpenClientPushMessageReceiver 实现：接收 reg id 回调、点击事件等。
 */
public final class VivoPushReceiver extends OpenClientPushMessageReceiver {

    @Override
    public void onNotificationMessageClicked(Context context, UPSNotificationMessage message) {
        Map<String, String> extras = message != null ? message.getParams() : null;
        // A null message or null params becomes an empty map, so the lookups and tracking below
        // need no null checks.
        if (extras == null) extras = (Map) EmptyMap.INSTANCE;
        String messageId = extras.get("message_id");
        if (messageId == null) messageId = "";
        // Falls back to "msg_id" when "message_id" is missing or blank. For example, params
        // {msg_id=42} yield "42", and if neither key is present the id is "".
        if (StringChecksKt.isBlank(messageId)) {
            String legacy = extras.get("msg_id");
            messageId = legacy != null ? legacy : "";
        }
        String payload = CoroutineScopeFactory.toJson(extras);
        RetentionTracker.trackPushClick("vivo", "vendor_notification", messageId, extras, payload);
        // The click is tracked before the running-state check, and the open event carries that
        // result together with the same id, extras and payload.
        boolean isAppRunning = CoroutineScopeFactory.isAppRunning(context, extras, "vivo", "vendor_notification", messageId);
        RetentionTracker.trackPushOpen("vivo", "vendor_notification", messageId, payload, isAppRunning, extras);
    }

    @Override
    public void onReceiveRegId(Context context, String regId) {
        boolean present = regId != null && !StringChecksKt.isBlank(regId);
        // Only whether an ID is present is logged, not its value.
        Log.i("VivoPush", "onReceiveRegId: present=" + present);
        if (present) {
            // 缓存 regId 并上传
            MMKVUtil.INSTANCE.putString("push_vivo_cached_reg_id", regId);
            Log.i("VivoPush", "onReceiveRegId: regId cached to MMKV");
            VivoPushManager.uploadRegId(regId, true);
        } else {
            PushScopeHolder.clearRegId("vivo");
        }
    }
}
