/*
 * Holds the views of the item_standing_group_header layout: a LinearLayout root and one required
 * TextView child. The inflate overloads inflate the layout, attach it on request, and pass the
 * root to bind. bind resolves the child through CharLogger.findView and builds the binding only
 * when the result is not null.
 */
package com.cynoza.qkyz.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cynoza.qkyz.R;

import unnamed.CharLogger;
import unnamed.ExceptionThrower;
import unnamed.RootHolder;

/**
 * ViewBinder for {@code item_standing_group_header.xml}
 */
public final class KItemStandingGroupHeaderBinding implements RootHolder {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final TextView tvGroupHeader;

    public KItemStandingGroupHeaderBinding(
            @NonNull LinearLayout rootView,
            @NonNull TextView tvGroupHeader
    ) {
        this.rootView = rootView;
        this.tvGroupHeader = tvGroupHeader;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static KItemStandingGroupHeaderBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static KItemStandingGroupHeaderBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent
    ) {
        // Giving the parent with attach false only supplies layout params; the step below attaches
        // the root and needs a non-null parent when attachToParent is true.
        @NonNull
        View root = inflater.inflate(R.layout.item_standing_group_header, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static KItemStandingGroupHeaderBinding bind(@NonNull View rootView) {
        // The id is final because it is set once, for the one lookup.
        final @IdRes int id;

        id = R.id.tvGroupHeader;
        final @Nullable TextView tvGroupHeader = (TextView) CharLogger.findView(id, rootView);
        // The message joins the fixed prefix with the full package:id/entry name of the id; the
        // return null is reached only if throwNullPointer returns.
        if (tvGroupHeader == null) { ExceptionThrower.throwNullPointer("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id))); return null; }

        // The root is cast only now, after the child was found, so a non-LinearLayout root fails
        // here with ClassCastException.
        return new KItemStandingGroupHeaderBinding((LinearLayout) rootView,
                tvGroupHeader
        );
    }
}
