package com.umeng.analytics.pro;

// Stand-in for the Umeng analytics SDK (not rebuilt here): the checked error type that
// unnamed.ExceptionThrower throws.
public class ee extends Exception {
    public ee(String message) {
        super(message);
    }
}
