package com.mobile.auth.gatewayauth;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.mobile.auth.gatewayauth.model.TokenRet;

// Stand-in for the Aliyun phone-number auth SDK (not served by the registry). There is no carrier gateway here:
// the environment check reports unavailable, and pre-login and token requests fail through their callbacks with
// CODE_ERROR_NO_MOBILE_NETWORK_FAIL, so the app falls back to its other sign-in ways.
public final class PhoneNumberAuthHelper {
    private static PhoneNumberAuthHelper instance;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final PnsReporter reporter = new PnsReporter();
    private TokenResultListener listener;
    private String sdkInfo;

    private PhoneNumberAuthHelper() {}

    public static synchronized PhoneNumberAuthHelper getInstance(Context context, TokenResultListener listener) {
        if (instance == null) instance = new PhoneNumberAuthHelper();
        instance.listener = listener;
        return instance;
    }

    public PnsReporter getReporter() { return reporter; }

    public void setAuthSDKInfo(String info) { sdkInfo = info; }

    public void setAuthListener(TokenResultListener listener) { this.listener = listener; }

    /** No carrier network here. */
    public boolean checkEnvAvailable() { return false; }

    public void accelerateLoginPage(int timeoutMs, PreLoginResultListener l) {
        String ret = failure();
        main.post(() -> l.onTokenFailed("", ret));
    }

    public void getLoginToken(Context context, int timeoutMs) {
        TokenResultListener l = listener;
        String ret = failure();
        if (l != null) main.post(() -> l.onTokenFailed(ret));
    }

    public void quitLoginPage() {}

    private String failure() {
        if (reporter.loggerEnabled) Log.i("PhoneNumberAuthHelper", "no carrier network (sdk info set: " + (sdkInfo != null) + ")");
        return new TokenRet(ResultCode.CODE_ERROR_NO_MOBILE_NETWORK_FAIL, "no mobile network").toJsonString();
    }
}
