package com.mobile.auth.gatewayauth.model;

import org.json.JSONException;
import org.json.JSONObject;

// Stand-in for the Aliyun phone-number auth SDK (not served by the registry): a token result and its JSON form.
public class TokenRet {
    private String code = "", msg = "", token = "", vendorName = "";

    public TokenRet() {}

    public TokenRet(String code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    /** Null if the text is not a JSON object. */
    public static TokenRet fromJson(String json) {
        try {
            JSONObject o = new JSONObject(json);
            TokenRet r = new TokenRet(o.optString("code"), o.optString("msg"));
            r.token = o.optString("token");
            r.vendorName = o.optString("vendorName");
            return r;
        } catch (JSONException | NullPointerException e) {
            return null;
        }
    }

    public String toJsonString() {
        try {
            return new JSONObject().put("code", code).put("msg", msg).put("token", token).put("vendorName", vendorName)
                    .toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public String getCode() { return code; }

    public String getMsg() { return msg; }

    public String getToken() { return token; }

    public String getVendorName() { return vendorName; }
}
