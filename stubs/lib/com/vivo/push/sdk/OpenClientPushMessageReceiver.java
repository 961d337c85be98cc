package com.vivo.push.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.vivo.push.model.UPSNotificationMessage;

// Stand-in for the vivo push SDK (not served by the registry): the base of the app's push receiver. With no push
// service here, deliver() hands a registration id or a clicked notification to the receivers the app's manifest
// declares (PushClient reports the id through it).
public abstract class OpenClientPushMessageReceiver extends BroadcastReceiver {
    public static final String ACTION = "com.vivo.pushclient.action.RECEIVE", REG_ID = "reg_id", CLICKED = "clicked";

    public abstract void onReceiveRegId(Context context, String regId);

    public abstract void onNotificationMessageClicked(Context context, UPSNotificationMessage message);

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.hasExtra(REG_ID)) onReceiveRegId(context, intent.getStringExtra(REG_ID));
        if (intent.hasExtra(CLICKED)) {
            onNotificationMessageClicked(context, (UPSNotificationMessage) intent.getSerializableExtra(CLICKED));
        }
    }

    /** Posts the intent's extras (REG_ID and/or CLICKED) to each declared receiver of this kind. */
    public static void deliver(Context context, Intent extras) {
        Context app = context.getApplicationContext();
        ActivityInfo[] receivers;
        try {
            receivers = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_RECEIVERS).receivers;
        } catch (PackageManager.NameNotFoundException e) {
            return;
        }
        if (receivers == null) return;
        for (ActivityInfo info : receivers) {
            try {
                Class<?> type = Class.forName(info.name);
                if (!OpenClientPushMessageReceiver.class.isAssignableFrom(type)) continue;
                BroadcastReceiver receiver = (BroadcastReceiver) type.getDeclaredConstructor().newInstance();
                Intent intent = new Intent(ACTION).setClassName(app, info.name).putExtras(extras);
                new Handler(Looper.getMainLooper()).post(() -> receiver.onReceive(app, intent));
            } catch (ReflectiveOperationException ignored) {
            }
        }
    }
}
