package com.mobile.auth.gatewayauth;

// Stand-in for the Aliyun phone-number auth SDK (not served by the registry): the result of accelerateLoginPage.
public interface PreLoginResultListener {
    void onTokenSuccess(String vendor);

    void onTokenFailed(String vendor, String ret);
}
