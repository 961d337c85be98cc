/*
 * Keeps the appearance choice, one of "system", "light" or "dark", in MMKV under appearance_mode,
 * and applies it to DialogX's global theme and AppCompat's default night mode. select checks and
 * stores a mode and then calls applySaved. selected reads the mode back and falls back to "system"
 * for a missing or unknown value. colorResources returns Resources whose night bits match a forced
 * mode and reuses one cached pair. playbackNightMode turns "system" into a concrete light or dark
 * value.
 */
package com.cynoza.qkyz.foundation.support;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import androidx.appcompat.app.AppCompatDelegate;

import com.kongzue.dialogx.DialogX;
import com.dorvetor.tybase.utils.MMKVUtil;

import java.lang.ref.WeakReference;
import java.util.List;

import unnamed.CollectionFactory;
import unnamed.CollectionUtils;
import unnamed.ExceptionThrower;
import unnamed.KeyValuePair;
import unnamed.StringEquals;

public final class KAppearancePreference {
   public static final String KEY = "appearance_mode";
   public static final KAppearancePreference INSTANCE = new KAppearancePreference();
   public static final List<String> modes = CollectionFactory.listOf(new String[]{"system", "light", "dark"});
   /**
    * Holds one (Configuration, Resources) pair. A miss replaces it, so only the last forced
    * configuration is reused.
    */
   public static volatile KeyValuePair cachedColorResources;

   public static final void applySaved() {
      String mode = selected();
      DialogX.globalTheme = StringEquals.areEqual(mode, "light") ? DialogX.THEME.LIGHT
            : StringEquals.areEqual(mode, "dark") ? DialogX.THEME.DARK : DialogX.THEME.AUTO;
      int nightMode = nightMode(selected());
      // nightMode only yields 1, 2 or -1, and all three pass the range test. The return therefore
      // fires only when that value is already the default, and then setDefaultNightMode is not
      // called again.
      if (nightMode != -1 && nightMode != 0 && nightMode != 1 && nightMode != 2 && nightMode != 3 || AppCompatDelegate.getDefaultNightMode() == nightMode) {
         return;
      }

      // Store the new default night mode and re-apply it to every live delegate
      AppCompatDelegate.setDefaultNightMode(nightMode);
   }

   public static final Resources colorResources(Context context) {
      context.getClass();
      int nightMask;
      resolveNightMask: {
         // Defaults 1 and 2 force UI_MODE_NIGHT_NO (16) and UI_MODE_NIGHT_YES (32). Any other
         // default, such as -1 for following the system, returns the context's own resources.
         int defaultNightMode = AppCompatDelegate.getDefaultNightMode();
         if (defaultNightMode == 1) {
            nightMask = 16;
            break resolveNightMask;
         } else if (defaultNightMode == 2) {
            nightMask = 32;
            break resolveNightMask;
         } else {
            Resources resources = context.getResources();
            resources.getClass();
            return resources;
         }
      }

      Configuration configuration = new Configuration(context.getResources().getConfiguration());
      if ((configuration.uiMode & 48) == nightMask) {
         Resources resources = context.getResources();
         resources.getClass();
         return resources;
      } else {
         // Clears the night bits (mask 48) and sets the forced ones. For example, uiMode 33
         // (night, normal type) with light forced becomes 33 & -49 = 1, then 1 | 16 = 17.
         configuration.uiMode = nightMask | configuration.uiMode & -49;
         KeyValuePair cached = cachedColorResources;
         if (cached != null) {
            KeyValuePair match = cached;
            // A cache hit needs an equal Configuration. Otherwise a new configuration context is
            // made from the application context, and its Resources replace the cache.
            if (!StringEquals.areEqual(cached.getFirst(), configuration)) {
               match = null;
            }

            if (match != null) {
               return (Resources)match.getSecond();
            }
         }

         Resources resources = (Resources)context.getApplicationContext().createConfigurationContext(configuration).getResources();
         cachedColorResources = new KeyValuePair(configuration, resources);
         resources.getClass();
         return resources;
      }
   }

   public static final List<String> getModes() {
      return modes;
   }

   public static final boolean isDark(Context context) {
      context.getClass();
      return (context.getResources().getConfiguration().uiMode & 48) == 32;
   }

   public static final int nightMode(String mode) {
      mode.getClass();
      switch (mode) {
         case "light":
            return 1;
         case "dark":
            return 2;
         default:
            return -1;
      }
   }

   public static final int playbackNightMode(Context context) {
      context.getClass();
      int nightMode = nightMode(selected());
      byte fallback = 0;
      int result = nightMode;
      // "system" maps to -1, so the result comes from the current configuration instead: 2 when it
      // is dark, otherwise 1.
      if (nightMode == -1) {
         fallback = 1;
         if (isDark(context)) {
            fallback = 2;
         }

         result = fallback;
      }

      return result;
   }

   public static final void select(String mode) {
      mode.getClass();
      if (modes.contains(mode)) {
         MMKVUtil.INSTANCE.putString("appearance_mode", mode);
         applySaved();
      } else {
         ExceptionThrower.throwIllegalArgument("Failed requirement.");
      }
   }

   public static final String selected() {
      Object result = null;
      String stored = MMKVUtil.INSTANCE.getString("appearance_mode", "system");
      List<String> knownModes = modes;
      String valid = stored;
      if (!CollectionUtils.contains(knownModes, stored)) {
         valid = null;
      }

      if (valid != null) {
         result = stored;
      }

      if (result == null) {
         result = "system";
      }

      return (String)result;
   }
}
