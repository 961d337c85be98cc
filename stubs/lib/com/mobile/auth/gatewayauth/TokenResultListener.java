package com.mobile.auth.gatewayauth;

// Stand-in for the Aliyun phone-number auth SDK (not served by the registry): token results, each a TokenRet JSON.
public interface TokenResultListener {
    void onTokenSuccess(String ret);

    void onTokenFailed(String ret);
}
