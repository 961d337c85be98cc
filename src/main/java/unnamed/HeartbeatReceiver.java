/*
 * Broadcast receiver that logs every intent it receives and passes only intents that carry extras
 * to the push service's onStart.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.xiaomi.push.service.XMPushService;

public final class HeartbeatReceiver extends BroadcastReceiver {
    public final XMPushService service;

    public HeartbeatReceiver(XMPushService xMPushService) {
        this.service = xMPushService;
    }

    @Override // android.content.BroadcastReceiver
    public final void onReceive(Context context, Intent intent) {
        Logger.log("[HB] hold short heartbeat, " + StringEquals.describe(intent));
        // Logging runs before this check, so null and extra-less intents still show up in the log
        // before being dropped.
        if (intent == null || intent.getExtras() == null) {
            return;
        }
        this.service.onStart(intent, 1);
    }
}
