package com.mobile.auth.gatewayauth;

// Stand-in for the Aliyun phone-number auth SDK (not served by the registry): result codes (as documented).
public final class ResultCode {
    public static final String CODE_SUCCESS = "600000";
    public static final String CODE_START_AUTHPAGE_SUCCESS = "600001";
    public static final String CODE_ERROR_NO_SIM_FAIL = "600007";
    public static final String CODE_ERROR_NO_MOBILE_NETWORK_FAIL = "600008";
    public static final String CODE_GET_TOKEN_FAIL = "600011";
    public static final String CODE_ERROR_USER_CANCEL = "700000";

    private ResultCode() {}
}
