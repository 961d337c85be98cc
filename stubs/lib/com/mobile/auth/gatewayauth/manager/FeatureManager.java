package com.mobile.auth.gatewayauth.manager;

import java.util.concurrent.ConcurrentHashMap;

// Stand-in for the Aliyun phone-number auth SDK (not served by the registry): SDK feature switches.
public final class FeatureManager {
    private static final FeatureManager INSTANCE = new FeatureManager();
    private final ConcurrentHashMap<String, String> features = new ConcurrentHashMap<>();

    public static FeatureManager getInstance() { return INSTANCE; }

    public void put(String key, String value) { features.put(key, value); }
}
