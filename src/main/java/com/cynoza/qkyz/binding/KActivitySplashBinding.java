/*
 * Binds the activity_splash layout. inflate creates the view tree and hands its root to bind,
 * which looks up five required views by ID in order and passes them to the constructor. The
 * included privacy view is wrapped in its own KDialogPrivacyPolicyBinding. The first ID whose
 * lookup yields null is reported by resource name through ExceptionThrower, and no binding is
 * returned.
 */
package com.cynoza.qkyz.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.media3.ui.PlayerView;

import com.cynoza.qkyz.R;

import unnamed.CharLogger;
import unnamed.ExceptionThrower;
import unnamed.RootHolder;

public final class KActivitySplashBinding implements RootHolder {
    public final FrameLayout rootView;

    public final AppCompatImageView ivDefaultSplash;

    public final AppCompatImageView ivSplashImage;

    /**
     * Nested binding built from the view at R.id.layoutPrivacy, not that view itself.
     */
    public final KDialogPrivacyPolicyBinding layoutPrivacy;

    /**
     * Media3 PlayerView. The layout must place that class at this ID, or the cast in bind throws
     * ClassCastException.
     */
    public final PlayerView playerSplashVideo;

    public final TextView tvSplashSkip;

    public KActivitySplashBinding(FrameLayout rootView, AppCompatImageView ivDefaultSplash,
            AppCompatImageView ivSplashImage, KDialogPrivacyPolicyBinding layoutPrivacy,
            PlayerView playerSplashVideo, TextView tvSplashSkip) {
        this.rootView = rootView;
        this.ivDefaultSplash = ivDefaultSplash;
        this.ivSplashImage = ivSplashImage;
        this.layoutPrivacy = layoutPrivacy;
        this.playerSplashVideo = playerSplashVideo;
        this.tvSplashSkip = tvSplashSkip;
    }

    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    public static KActivitySplashBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * attachToParent true needs a non-null parent, because addView is called on it after an
     * inflation that did not attach.
     */
    public static KActivitySplashBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_splash, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static KActivitySplashBinding bind(View rootView) {
        int id;
        // A break from any null check jumps past the return to the error path, with id still set
        // to the ID that failed.
        missingId: {
            id = R.id.ivDefaultSplash;
            AppCompatImageView ivDefaultSplash = (AppCompatImageView) CharLogger.findOptionalView(id, rootView);
            if (ivDefaultSplash == null) {
                break missingId;
            }
            id = R.id.ivSplashImage;
            AppCompatImageView ivSplashImage = (AppCompatImageView) CharLogger.findOptionalView(id, rootView);
            if (ivSplashImage == null) {
                break missingId;
            }
            id = R.id.layoutPrivacy;
            View layoutPrivacy = CharLogger.findOptionalView(id, rootView);
            if (layoutPrivacy == null) {
                break missingId;
            }
            // Runs only after its null check passes. The privacy binding is built before the
            // player and skip views are looked up.
            KDialogPrivacyPolicyBinding layoutPrivacyBinding = KDialogPrivacyPolicyBinding.bind(layoutPrivacy);
            id = R.id.playerSplashVideo;
            PlayerView playerSplashVideo = (PlayerView) CharLogger.findOptionalView(id, rootView);
            if (playerSplashVideo == null) {
                break missingId;
            }
            id = R.id.tvSplashSkip;
            TextView tvSplashSkip = (TextView) CharLogger.findOptionalView(id, rootView);
            if (tvSplashSkip == null) {
                break missingId;
            }
            // The root is cast to FrameLayout only here, after all five lookups have succeeded.
            return new KActivitySplashBinding((FrameLayout) rootView, ivDefaultSplash, ivSplashImage, layoutPrivacyBinding, playerSplashVideo, tvSplashSkip);
        }
        String missingId = rootView.getResources().getResourceName(id);
        ExceptionThrower.throwNullPointer("Missing required view with ID: ".concat(missingId));
        // Reached only if throwNullPointer returns normally; the caller then gets null instead of
        // a binding.
        return null;
    }
}
