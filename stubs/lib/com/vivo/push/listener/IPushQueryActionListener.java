package com.vivo.push.listener;

// Stand-in for the vivo push SDK (not served by the registry): the answer to PushClient.getRegId.
public interface IPushQueryActionListener {
    void onSuccess(String regId);

    void onFail(Integer errorCode);
}
