package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.Collections;

// Stand-in for the Xiaomi push SDK (not served by the registry): registration without a push server. The install
// gets a random registration id, kept across starts, reported to the app's receiver as the "register" result.
public final class MiPushClient {
    public static final String COMMAND_REGISTER = "register";
    /** Result code of a register call without app id or key. */
    static final long ERROR_INVALID_APP = 1;

    private MiPushClient() {}

    /** Only Xiaomi-made devices run the system push service. */
    public static boolean shouldUseMIUIPush(Context context) {
        return "xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static void registerPush(Context context, String appId, String appKey) {
        MiPushCommandMessage result;
        if (appId == null || appId.isEmpty() || appKey == null || appKey.isEmpty()) {
            result = new MiPushCommandMessage(COMMAND_REGISTER, ERROR_INVALID_APP, Collections.emptyList());
        } else {
            SharedPreferences prefs = prefs(context);
            String regId = prefs.getString("reg_id", null);
            if (regId == null) {
                regId = new BigInteger(320, new SecureRandom()).toString(36);
                prefs.edit().putString("reg_id", regId).apply();
            }
            result = new MiPushCommandMessage(COMMAND_REGISTER, 0, Collections.singletonList(regId));
        }
        PushMessageReceiver.deliver(context, PushMessageReceiver.COMMAND, result);
    }

    /** The registration id, or null before the first successful registerPush. */
    public static String getRegId(Context context) {
        return prefs(context).getString("reg_id", null);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences("mipush_stand_in", Context.MODE_PRIVATE);
    }
}
