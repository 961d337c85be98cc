package com.heytap.msp.push.callback;

// Stand-in for the OPPO (HeyTap) push SDK (not served by the registry): the app's callback for push calls
// (code 0 = success).
public interface ICallBackResultService {
    void onRegister(int code, String registerId);

    void onUnRegister(int code);

    void onSetPushTime(int code, String result);

    void onGetPushStatus(int code, int status);

    void onGetNotificationStatus(int code, int status);

    void onError(int code, String message);
}
