/*
 * Paints a WebView's background with the app surface color and has the WebView darken its page
 * content when KAppearancePreference reports dark mode.
 */
package com.cynoza.qkyz.foundation.support;

import android.content.Context;
import android.os.Build;
import android.webkit.WebView;

import androidx.core.content.ContextCompat;

import unnamed.ResourceIds;

public final class KWebAppearanceKt {

    public static final void applyWebAppearance(WebView webView) {
        webView.getClass();
        webView.setBackgroundColor(ContextCompat.getColor(webView.getContext(), ResourceIds.Color2.surface_primary));
        KAppearancePreference kAppearancePreference = KAppearancePreference.INSTANCE;
        Context context = webView.getContext();
        context.getClass();
        boolean dark = kAppearancePreference.isDark(context);
        // API 33 and up use algorithmic darkening, and API 29 to 32 use the older force-dark
        // setting, with 2 as on and 0 as off. Below 29, only the background color changes.
        if (Build.VERSION.SDK_INT >= 33) {
            webView.getSettings().setAlgorithmicDarkeningAllowed(dark);
        } else if (Build.VERSION.SDK_INT >= 29) {
            webView.getSettings().setForceDark(dark ? 2 : 0);
        }
    }
}
