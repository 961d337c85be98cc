package com.geetest.captcha;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

// Stand-in for the GeeTest v4 captcha SDK (not served by the registry): there is no captcha server, so
// verifyWithCaptcha() reports the (absent) page as shown and then passes, with a freshly generated
// lot_number/pass_token/gen_time/captcha_output; cancel() or destroy() before that fails with code -14460.
public final class GTCaptcha4Client {
    public interface OnWebViewShowListener { void onWebViewShow(); }

    public interface OnSuccessListener { void onSuccess(boolean status, String response); }

    public interface OnFailureListener { void onFailure(String error); }

    /** Delay between the page showing and the answer, as if the user solved it. */
    static final long SOLVE_MS = 600;
    private static final SecureRandom RANDOM = new SecureRandom();
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<OnWebViewShowListener> showListeners = new ArrayList<>();
    private final List<OnSuccessListener> successListeners = new ArrayList<>();
    private final List<OnFailureListener> failureListeners = new ArrayList<>();
    private final Runnable show = this::onShow, pass = this::onPass;
    private String captchaId = "";
    private boolean pending;

    private GTCaptcha4Client() {}

    public static GTCaptcha4Client getClient(Context context) {
        return new GTCaptcha4Client();
    }

    public GTCaptcha4Client init(String captchaId, GTCaptcha4Config config) {
        this.captchaId = captchaId == null ? "" : captchaId;
        return this;
    }

    public GTCaptcha4Client addOnWebViewShowListener(OnWebViewShowListener l) { showListeners.add(l); return this; }

    public GTCaptcha4Client addOnSuccessListener(OnSuccessListener l) { successListeners.add(l); return this; }

    public GTCaptcha4Client addOnFailureListener(OnFailureListener l) { failureListeners.add(l); return this; }

    public void verifyWithCaptcha() {
        if (pending) return;
        pending = true;
        main.post(show);
    }

    public void configurationChanged(Configuration newConfig) {}

    public void cancel() {
        if (!pending) return;
        pending = false;
        main.removeCallbacks(show);
        main.removeCallbacks(pass);
        String error = "{\"code\":\"-14460\",\"msg\":\"captcha cancelled\"}";
        for (OnFailureListener l : new ArrayList<>(failureListeners)) l.onFailure(error);
    }

    public void destroy() {
        cancel();
        showListeners.clear();
        successListeners.clear();
        failureListeners.clear();
    }

    private void onShow() {
        for (OnWebViewShowListener l : new ArrayList<>(showListeners)) l.onWebViewShow();
        main.postDelayed(pass, SOLVE_MS);
    }

    private void onPass() {
        pending = false;
        String response;
        try {
            response = new JSONObject()
                    .put("captcha_id", captchaId)
                    .put("lot_number", hex(128))
                    .put("pass_token", hex(256))
                    .put("gen_time", String.valueOf(System.currentTimeMillis() / 1000))
                    .put("captcha_output", hex(512))
                    .toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        for (OnSuccessListener l : new ArrayList<>(successListeners)) l.onSuccess(true, response);
    }

    private static String hex(int bits) {
        return String.format("%0" + bits / 4 + "x", new BigInteger(bits, RANDOM));
    }
}
