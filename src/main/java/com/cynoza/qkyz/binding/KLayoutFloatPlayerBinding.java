/*
 * Wraps the layout_float_player layout, whose root is itself a media3 PlayerView. Unlike a holder
 * with children to find, bind does no child lookup. It checks the root for null and casts it, so
 * both fields point at the same PlayerView.
 */
package com.cynoza.qkyz.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.media3.ui.PlayerView;

import com.cynoza.qkyz.R;

import unnamed.ExceptionThrower;
import unnamed.RootHolder;

public final class KLayoutFloatPlayerBinding implements RootHolder {
    @NonNull
    public final PlayerView rootView;

    @NonNull
    public final PlayerView floatPlayerView;

    public KLayoutFloatPlayerBinding(@NonNull PlayerView rootView, @NonNull PlayerView floatPlayerView) {
        this.rootView = rootView;
        this.floatPlayerView = floatPlayerView;
    }

    @Override
    @NonNull
    public PlayerView getRoot() {
        return rootView;
    }

    @NonNull
    public static KLayoutFloatPlayerBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent is passed, so the root has no parent layout params and is left detached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static KLayoutFloatPlayerBinding inflate(@NonNull LayoutInflater inflater,
                                                    @Nullable ViewGroup parent,
                                                    boolean attachToParent) {
        // The root is returned detached and added to the parent only when attachToParent is true,
        // which then needs a non-null parent.
        View root = inflater.inflate(R.layout.layout_float_player, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static KLayoutFloatPlayerBinding bind(@NonNull View rootView) {
        // The only check here is on the argument itself; no views inside the layout are required.
        if (rootView == null) {
            ExceptionThrower.throwNullPointer("rootView");
            return null;
        }

        // This is the same object as the root. A root of another type fails this cast with a
        // ClassCastException.
        PlayerView floatPlayerView = (PlayerView) rootView;
        return new KLayoutFloatPlayerBinding((PlayerView) rootView, floatPlayerView);
    }
}
