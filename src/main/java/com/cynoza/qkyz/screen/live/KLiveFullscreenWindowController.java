package com.cynoza.qkyz.screen.live;

import android.app.Activity;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

import com.cynoza.qkyz.foundation.support.KAppearancePreference;

import unnamed.Placeholder;
import unnamed.InsetsBehaviorHolder;
import unnamed.WindowInsetsBase;
import unnamed.ModernWindowCompat;
import unnamed.Api30WindowCompat;
import unnamed.Api35WindowCompat;
import unnamed.MathUtils;
import unnamed.ResourceIds;
import unnamed.CutoutModeHelper;

public final class KLiveFullscreenWindowController {
    public static final KLiveFullscreenWindowController INSTANCE = new KLiveFullscreenWindowController();

    /**
     * When z is true, content is drawn behind the system bars and the bars are hidden, returning
     * on swipe. When false, content fits the bars again and they are shown.
     */
    public static final void apply(Activity activity, boolean z) {
        Window window = activity.getWindow();
        Placeholder.setDecorFitsSystemWindows(window, !z);
        applyCutoutMode(window, z);
        InsetsBehaviorHolder insetsBehaviorHolder = new InsetsBehaviorHolder(window.getDecorView());
        int i = Build.VERSION.SDK_INT;
        // The compat implementation is chosen by API level: 35, 30, 26, or older.
        MathUtils obj = i >= 35 ? new Api35WindowCompat(window, insetsBehaviorHolder) : i >= 30 ? new Api30WindowCompat(window, insetsBehaviorHolder) : i >= 26 ? new ModernWindowCompat(window, insetsBehaviorHolder) : new WindowInsetsBase(window, insetsBehaviorHolder);
        if (z) {
            window.setStatusBarColor(-16777216);
            window.setNavigationBarColor(-16777216);
            obj.setLightStatusBars(false);
            obj.setLightNavigationBars(false);
            obj.enableTransientBarsBySwipe();
            obj.hide(519);
            // The legacy visibility flags are set as well as the controller calls.
            applyLegacyImmersiveFlags(window);
            return;
        }
        obj.show(519);
        window.setNavigationBarColor(ContextCompat.getColor(activity, ResourceIds.Color2.surface_primary));
        obj.setLightStatusBars(false);
        // Light navigation icons are used only when the app appearance is not dark. Status bar
        // icons are never light in either mode.
        obj.setLightNavigationBars(KAppearancePreference.INSTANCE.isDark(activity) ^ true);
        clearLegacyImmersiveFlags(window);
    }

    public static final void applyCutoutMode(Window window, boolean z) {
        // Below API 28 the cutout mode is left untouched.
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
        // Only the masked bits are cleared; other visibility flags on the decor view are kept.
        window.getDecorView().setSystemUiVisibility(window.getDecorView().getSystemUiVisibility() & -5639);
    }
}
