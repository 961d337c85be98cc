package com.geetest.gtc4;

// Stand-in for the GeeTest captcha SDK (not rebuilt here): the checked error type that
// unnamed.ExceptionThrower throws.
public class i extends Exception {
    public i(String message) {
        super(message);
    }
}
