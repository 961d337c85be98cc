package com.vivo.push;

// Stand-in for the vivo push SDK (not served by the registry): the result of turnOnPush (state 0 = on).
public interface IPushActionListener {
    void onStateChanged(int state);
}
