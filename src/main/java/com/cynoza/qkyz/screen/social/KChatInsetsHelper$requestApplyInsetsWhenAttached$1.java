/*
 * One-shot attach listener used by KChatInsetsHelper to request window insets once a view that was
 * not yet attached joins a window.
 */
package com.cynoza.qkyz.screen.social;

import android.view.View;

import java.util.WeakHashMap;

import unnamed.ViewCompatHelper2;
import androidx.core.view.ViewCompat;

public final class KChatInsetsHelper$requestApplyInsetsWhenAttached$1 implements View.OnAttachStateChangeListener {
    // Requests insets once, as soon as the view gets attached
    @Override
    public void onViewAttachedToWindow(View view) {
        view.getClass();
        // Removes itself first so later re-attachments do not request insets again.
        view.removeOnAttachStateChangeListener(this);
        WeakHashMap weakHashMap = ViewCompatHelper2.viewProperties;
        ViewCompat.requestApplyInsets(view);
    }

    @Override
    public void onViewDetachedFromWindow(View view) {
        view.getClass();
    }
}
