package com.heytap.msp.push;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.heytap.msp.push.callback.ICallBackResultService;

import java.math.BigInteger;
import java.security.SecureRandom;

// Stand-in for the OPPO (HeyTap) push SDK (not served by the registry): registration without a push server. The
// install gets a random registration id, kept across starts, handed to the app's callback by register().
public final class HeytapPushManager {
    /** onRegister code: not initialized, or no app key/secret. */
    public static final int ERROR_NOT_READY = -1;
    private static SharedPreferences prefs;

    private HeytapPushManager() {}

    public static void init(Context context, boolean debug) {
        prefs = context.getApplicationContext().getSharedPreferences("heytap_push_stand_in", Context.MODE_PRIVATE);
    }

    /** Only devices of the OPPO group run the system push service. */
    public static boolean isSupportPush(Context context) {
        String m = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase();
        return m.contains("oppo") || m.contains("oneplus") || m.contains("realme");
    }

    public static void register(Context context, String appKey, String appSecret, ICallBackResultService callback) {
        Handler main = new Handler(Looper.getMainLooper());
        if (prefs == null || appKey == null || appKey.isEmpty() || appSecret == null || appSecret.isEmpty()) {
            main.post(() -> callback.onRegister(ERROR_NOT_READY, null));
            return;
        }
        String regId = prefs.getString("reg_id", null);
        if (regId == null) {
            regId = new BigInteger(256, new SecureRandom()).toString(36);
            prefs.edit().putString("reg_id", regId).apply();
        }
        String id = regId;
        main.post(() -> callback.onRegister(0, id));
    }

    /** The registration id, or null before init and a first successful register. */
    public static String getRegisterID() {
        return prefs == null ? null : prefs.getString("reg_id", null);
    }
}
