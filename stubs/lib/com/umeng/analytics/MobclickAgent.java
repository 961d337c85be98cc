package com.umeng.analytics;

// Stand-in for the Umeng analytics SDK (no-op: analytics are not sent from this build).
public final class MobclickAgent {
    public enum PageMode { AUTO, MANUAL, LEGACY_AUTO, LEGACY_MANUAL }

    private MobclickAgent() {}

    public static void setPageCollectionMode(PageMode mode) {}
}
