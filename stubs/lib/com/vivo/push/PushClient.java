package com.vivo.push;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.vivo.push.listener.IPushQueryActionListener;
import com.vivo.push.sdk.OpenClientPushMessageReceiver;

import java.math.BigInteger;
import java.security.SecureRandom;

// Stand-in for the vivo push SDK (not served by the registry): push without a push server. Turning push on (after
// initialize with the privacy statement agreed) gives the install a random registration id, kept across starts,
// answered to getRegId and reported to the app's receiver.
public final class PushClient {
    /** turnOnPush state and getRegId error: not initialized, or privacy statement not agreed. */
    public static final int STATE_NOT_READY = 1;
    /** getRegId error: push not turned on yet. */
    public static final int STATE_NO_REG_ID = 2;
    private static PushClient instance;
    private final Context app;
    private final Handler main = new Handler(Looper.getMainLooper());
    private PushConfig config;

    private PushClient(Context app) {
        this.app = app;
    }

    public static synchronized PushClient getInstance(Context context) {
        if (instance == null) instance = new PushClient(context.getApplicationContext());
        return instance;
    }

    /** Only vivo-made devices run the system push service. */
    public boolean isSupport() {
        return "vivo".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public void initialize(PushConfig config) {
        this.config = config;
    }

    public void turnOnPush(IPushActionListener listener) {
        if (config == null || !config.agreePrivacyStatement) {
            main.post(() -> listener.onStateChanged(STATE_NOT_READY));
            return;
        }
        SharedPreferences prefs = prefs();
        String regId = prefs.getString("reg_id", null);
        if (regId == null) {
            regId = new BigInteger(256, new SecureRandom()).toString(36);
            prefs.edit().putString("reg_id", regId).apply();
        }
        main.post(() -> listener.onStateChanged(0));
        OpenClientPushMessageReceiver.deliver(app, new Intent().putExtra(OpenClientPushMessageReceiver.REG_ID, regId));
    }

    public void getRegId(IPushQueryActionListener listener) {
        String regId = config == null || !config.agreePrivacyStatement ? null : prefs().getString("reg_id", null);
        int error = config == null || !config.agreePrivacyStatement ? STATE_NOT_READY : STATE_NO_REG_ID;
        main.post(() -> {
            if (regId != null) listener.onSuccess(regId); else listener.onFail(error);
        });
    }

    private SharedPreferences prefs() {
        return app.getSharedPreferences("vivo_push_stand_in", Context.MODE_PRIVATE);
    }
}
