/*
 * Wraps the activity_geetest_captcha layout: inflate passes the root to bind, which checks it for
 * null and stores it as a FrameLayout, with no child views looked up.
 */
package com.cynoza.qkyz.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cynoza.qkyz.R;

import unnamed.ExceptionThrower;
import unnamed.RootHolder;

public final class KActivityGeetestCaptchaBinding implements RootHolder {
    public final FrameLayout rootView;

    public KActivityGeetestCaptchaBinding(@NonNull FrameLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    @SuppressWarnings("NullableProblems")
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static KActivityGeetestCaptchaBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static KActivityGeetestCaptchaBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated unattached so the layout's own root comes back; it is then added to the parent
        // by hand only when attachToParent is true.
        View root = inflater.inflate(R.layout.activity_geetest_captcha, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    @SuppressWarnings({"unused", "RedundantSuppression"})
    public static KActivityGeetestCaptchaBinding bind(@NonNull View rootView) {
        // Without this check a null root would pass the cast and be stored, since no child lookup
        // would touch it first.
        if (rootView == null) {
            ExceptionThrower.throwNullPointer("rootView");
            return null;
        }

        // The cast requires the layout's root element to be a FrameLayout.
        return new KActivityGeetestCaptchaBinding((FrameLayout) rootView);
    }
}
