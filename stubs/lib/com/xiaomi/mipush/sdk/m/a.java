package com.xiaomi.mipush.sdk.m;

// Stand-in for the Xiaomi push SDK (not rebuilt here): the unchecked error type that
// unnamed.ExceptionThrower throws.
public class a extends RuntimeException {
    public a(String message) {
        super(message);
    }
}
