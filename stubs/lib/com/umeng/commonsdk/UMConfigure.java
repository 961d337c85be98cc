package com.umeng.commonsdk;

import android.content.Context;

// Stand-in for the Umeng common SDK (no-op: analytics are not sent from this build): the settings the app makes.
public final class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;
    /** Set to false by the app through reflection. */
    private static boolean shouldCollectOaid = true;

    private UMConfigure() {}

    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {}

    public static void setLogEnabled(boolean enabled) {}

    public static void submitPolicyGrantResult(Context context, boolean granted) {}

    public static void enableImeiCollection(boolean enable) {}

    public static void enableImsiCollection(boolean enable) {}

    public static void enableIccidCollection(boolean enable) {}

    public static void enableWiFiMacCollection(boolean enable) {}

    public static void enableAplCollection(boolean enable) {}

    public static void enableInstallReferrerCollection(boolean enable) {}
}
