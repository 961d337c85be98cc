package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import java.io.Serializable;

// Stand-in for the Xiaomi push SDK (not served by the registry): the base of the app's push receiver. With no push
// service here, deliver() hands messages to the receivers the app's manifest declares; MiPushClient uses it to
// report registration, and a test or tool can use it to push a message.
public abstract class PushMessageReceiver extends BroadcastReceiver {
    public static final String ACTION = "com.xiaomi.mipush.RECEIVE_MESSAGE", KIND = "kind", MESSAGE = "message";
    public static final int PASS_THROUGH = 1, ARRIVED = 2, CLICKED = 3, COMMAND = 4;

    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {}

    public void onNotificationMessageClicked(Context context, MiPushMessage message) {}

    public void onNotificationMessageArrived(Context context, MiPushMessage message) {}

    public void onCommandResult(Context context, MiPushCommandMessage message) {}

    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {}

    @Override
    public void onReceive(Context context, Intent intent) {
        Object m = intent.getSerializableExtra(MESSAGE);
        switch (intent.getIntExtra(KIND, 0)) {
            case PASS_THROUGH: onReceivePassThroughMessage(context, (MiPushMessage) m); break;
            case ARRIVED: onNotificationMessageArrived(context, (MiPushMessage) m); break;
            case CLICKED: onNotificationMessageClicked(context, (MiPushMessage) m); break;
            case COMMAND:
                MiPushCommandMessage c = (MiPushCommandMessage) m;
                if (MiPushClient.COMMAND_REGISTER.equals(c.getCommand())) onReceiveRegisterResult(context, c);
                onCommandResult(context, c);
                break;
            default:
        }
    }

    /** Posts the message (kind PASS_THROUGH, ARRIVED, CLICKED or COMMAND) to each declared receiver of this kind. */
    public static void deliver(Context context, int kind, Serializable message) {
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
                if (!PushMessageReceiver.class.isAssignableFrom(type)) continue;
                BroadcastReceiver receiver = (BroadcastReceiver) type.getDeclaredConstructor().newInstance();
                Intent intent = new Intent(ACTION).setClassName(app, info.name).putExtra(KIND, kind).putExtra(MESSAGE, message);
                new Handler(Looper.getMainLooper()).post(() -> receiver.onReceive(app, intent));
            } catch (ReflectiveOperationException ignored) {
            }
        }
    }
}
