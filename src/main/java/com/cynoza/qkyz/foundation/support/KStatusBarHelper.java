/*
 * Measures the status bar height for an activity and adds it once to a view's top padding.
 * getStatusBarHeight prefers the decor view's live root insets and falls back to the platform
 * status_bar_height dimension, returning 0 if neither gives a value. applyStatusBarPadding clears
 * any top margin, then grows the top padding by that height and tags the view so repeated calls do
 * not stack the height.
 */
package com.cynoza.qkyz.foundation.support;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import java.util.WeakHashMap;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

public final class KStatusBarHelper {

    public static final KStatusBarHelper INSTANCE = new KStatusBarHelper();

    // View tag marking that the status bar height was already added to the top padding
    public static final int TAG_PADDING_APPLIED = 2131692032;

    public static final int getStatusBarHeight(Activity activity) {
        activity.getClass();
        View decorView = activity.getWindow().getDecorView();
        // Root insets can be null, for example before the decor view is attached; only then is the
        // resource dimension used. Non-null insets with a top of 0 return 0 without the fallback.
        WindowInsetsCompat rootWindowInsetsCompat = ViewCompat.getRootWindowInsets(decorView);
        if (rootWindowInsetsCompat != null) {
            // Type mask 1 is the status-bar type in WindowInsetsCompat, so this is the current
            // status bar height in pixels.
            return rootWindowInsetsCompat.getInsets(1).top;
        }
        int identifier = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (identifier > 0) {
            return activity.getResources().getDimensionPixelSize(identifier);
        }
        return 0;
    }

    public static final void applyStatusBarPadding(Activity activity, View view) {
        activity.getClass();
        view.getClass();
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        ViewGroup.MarginLayoutParams marginLayoutParams = layoutParams instanceof ViewGroup.MarginLayoutParams ? (ViewGroup.MarginLayoutParams) layoutParams : null;
        // The top margin is reset on every call, even when the padding was already applied, so the
        // offset is carried only by padding.
        if (marginLayoutParams != null && marginLayoutParams.topMargin != 0) {
            marginLayoutParams.topMargin = 0;
            view.setLayoutParams(marginLayoutParams);
        }
        int statusBarHeight = getStatusBarHeight(activity);
        // Example: a 24px bar and top padding 8 give 32 on the first call and stay 32 on later
        // calls because the tag is set. A zero height leaves padding alone and sets no tag.
        if (statusBarHeight <= 0 || java.util.Objects.equals(view.getTag(TAG_PADDING_APPLIED), Boolean.TRUE)) {
            return;
        }
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + statusBarHeight, view.getPaddingRight(), view.getPaddingBottom());
        view.setTag(TAG_PADDING_APPLIED, Boolean.TRUE);
    }
}
