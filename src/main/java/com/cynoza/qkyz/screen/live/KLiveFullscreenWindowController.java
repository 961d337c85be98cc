/*
 * Switches an activity window between immersive fullscreen and normal system-bar display. When the
 * flag is true, it stops fitting system windows, applies the cutout mode and sets fixed bar
 * colours with dark icon appearance off. It then hides the bars with swipe-to-reveal and writes
 * the legacy visibility flags. When false, it shows the bars again, restores the surface colour on
 * the navigation bar and clears those legacy flags.
 */
package com.cynoza.qkyz.screen.live;

import android.app.Activity;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

import com.cynoza.qkyz.foundation.support.KAppearancePreference;

import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsControllerCompat;
import unnamed.ResourceIds;
import unnamed.CutoutModeHelper;

public final class KLiveFullscreenWindowController {
    public static final KLiveFullscreenWindowController INSTANCE = new KLiveFullscreenWindowController();

    public static final void apply(Activity activity, boolean z) {
        Window window = activity.getWindow();
        WindowCompat.setDecorFitsSystemWindows(window, !z);
        applyCutoutMode(window, z);
        WindowInsetsControllerCompat obj = WindowCompat.getInsetsController(window, window.getDecorView());
        if (z) {
            window.setStatusBarColor(-16777216);
            window.setNavigationBarColor(-16777216);
            obj.setAppearanceLightStatusBars(false);
            obj.setAppearanceLightNavigationBars(false);
            obj.setSystemBarsBehavior(WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
            obj.hide(519);
            applyLegacyImmersiveFlags(window);
            return;
        }
        // Same type mask as the hide call, so the same bars come back.
        obj.show(519);
        window.setNavigationBarColor(ContextCompat.getColor(activity, ResourceIds.Color2.surface_primary));
        obj.setAppearanceLightStatusBars(false);
        // Light navigation-bar appearance is requested only when the app appearance is not dark.
        obj.setAppearanceLightNavigationBars(KAppearancePreference.INSTANCE.isDark(activity) ^ true);
        clearLegacyImmersiveFlags(window);
    }

    public static final void applyCutoutMode(Window window, boolean z) {
        // Cutout mode is applied only from API 28. The attributes are written back with
        // setAttributes, because changing the returned object does not update the window by
        // itself.
        if (Build.VERSION.SDK_INT >= 28) {
            WindowManager.LayoutParams attributes = window.getAttributes();
            CutoutModeHelper.setCutoutMode(attributes, z ? 1 : 0);
            window.setAttributes(attributes);
        }
    }

    public static final void applyLegacyImmersiveFlags(Window window) {
        window.getDecorView().setSystemUiVisibility(5894);
    }

    public static final void clearLegacyImmersiveFlags(Window window) {
        // Clears bits with an AND mask and keeps any other visibility flags on the decor view,
        // whereas the apply method overwrites the whole value.
        window.getDecorView().setSystemUiVisibility(window.getDecorView().getSystemUiVisibility() & -5639);
    }
}
