/*
 * Static pass-throughs for creating a notification channel group and starting a foreground
 * service, plus an empty method; both platform calls need API level 26 or higher.
 */
package unnamed;

import android.app.NotificationChannelGroup;
import android.content.Context;
import android.content.Intent;

public abstract class NotificationHelper3 {
    public static void noOp() {
    }

    public static NotificationChannelGroup createNotificationChannelGroup(String str, String str2) {
        return new NotificationChannelGroup(str, str2);
    }

    public static void startForegroundService(Context context, Intent intent) {
        context.startForegroundService(intent);
    }
}
