/*
 * Holds the views of the item_sports_nickname_option layout: a FrameLayout root and one required
 * TextView child. The inflate overloads inflate the layout and pass its root to bind. bind
 * resolves the child through CharLogger.findView and fails if the result is null.
 */
package com.cynoza.qkyz.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cynoza.qkyz.R;

import unnamed.CharLogger;
import unnamed.ExceptionThrower;
import unnamed.RootHolder;

/**
 * ViewBinder for {@code item_sports_nickname_option.xml}
 */
public final class KItemSportsNicknameOptionBinding implements RootHolder {
    @NonNull
    public final FrameLayout rootView;

    @NonNull
    public final TextView tvNickname;

    public KItemSportsNicknameOptionBinding(
            @NonNull FrameLayout rootView,
            @NonNull TextView tvNickname
    ) {
        this.rootView = rootView;
        this.tvNickname = tvNickname;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static KItemSportsNicknameOptionBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static KItemSportsNicknameOptionBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent
    ) {
        // Inflating against the parent without attaching gives the root layout params for that
        // parent; the step below attaches it and needs a non-null parent if attachToParent is
        // true.
        @NonNull
        View root = inflater.inflate(R.layout.item_sports_nickname_option, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static KItemSportsNicknameOptionBinding bind(@NonNull View rootView) {
        // The id is final because only one lookup happens here, so it is assigned exactly once.
        final @IdRes int id;

        id = R.id.tvNickname;
        final @Nullable TextView tvNickname = (TextView) CharLogger.findView(id, rootView);
        // The error text is the prefix plus the full resource name of the id; the return null runs
        // only if throwNullPointer returns.
        if (tvNickname == null) { ExceptionThrower.throwNullPointer("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id))); return null; }

        // The root is cast only after the child is found, so a wrong root type surfaces as
        // ClassCastException at this point.
        return new KItemSportsNicknameOptionBinding((FrameLayout) rootView,
                tvNickname
        );
    }
}
