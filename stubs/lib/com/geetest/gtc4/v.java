package com.geetest.gtc4;

// Stand-in for the GeeTest captcha SDK (not rebuilt here): the unchecked error type that
// unnamed.ExceptionThrower throws.
public class v extends RuntimeException {
    public v(String message, Throwable cause) {
        super(message, cause);
    }
}
