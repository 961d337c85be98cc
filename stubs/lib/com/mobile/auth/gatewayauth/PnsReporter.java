package com.mobile.auth.gatewayauth;

// Stand-in for the Aliyun phone-number auth SDK (not served by the registry): the SDK's log switch.
public final class PnsReporter {
    boolean loggerEnabled;

    public void setLoggerEnable(boolean enable) { loggerEnabled = enable; }
}
