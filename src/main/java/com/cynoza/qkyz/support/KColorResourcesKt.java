/*
 * Resolves color and string resources through the application instance: colors come from the
 * resource set picked by the appearance preference, and strings come from the application's own
 * resources.
 */
package com.cynoza.qkyz.support;

import com.cynoza.qkyz.bootstrap.KTyApplication;
import com.cynoza.qkyz.foundation.support.KAppearancePreference;

/**
 * Resolves appearance-scoped colors through KAppearancePreference.colorResources.
 */
public final class KColorResourcesKt {
    public static final int appColor(int colorRes) {
        return KAppearancePreference.INSTANCE.colorResources(KTyApplication.Companion.getInst()).getColor(colorRes, null);
    }

    public static final String appString(int stringRes) {
        String string = KTyApplication.Companion.getInst().getString(stringRes);
        return string;
    }
}
