/*
 * Holds the views of one item_group_member_preview layout: a LinearLayout root, an avatar
 * ImageView and a name TextView, each kept in a final field. Either inflate overload creates the
 * layout and passes its root to bind, and bind can also wrap a view inflated elsewhere. bind
 * builds the holder only when both children are found.
 */
package com.cynoza.qkyz.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cynoza.qkyz.R;

import unnamed.CharLogger;
import unnamed.ExceptionThrower;
import unnamed.RootHolder;

public final class KItemGroupMemberPreviewBinding implements RootHolder {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final ImageView ivAvatar;

    @NonNull
    public final TextView tvName;

    public KItemGroupMemberPreviewBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivAvatar, @NonNull TextView tvName) {
        this.rootView = rootView;
        this.ivAvatar = ivAvatar;
        this.tvName = tvName;
    }

    @NonNull
    public static KItemGroupMemberPreviewBinding bind(@NonNull View rootView) {
        // Set to the ID of each lookup just before it runs, so the message below names the first
        // child that is missing. If ivAvatar is found but tvName is not, id is R.id.tvName when
        // the message is built.
        int id;
        id = R.id.ivAvatar;
        ImageView ivAvatar = (ImageView) CharLogger.findView(R.id.ivAvatar, rootView);
        if (ivAvatar != null) {
            id = R.id.tvName;
            TextView tvName = (TextView) CharLogger.findView(R.id.tvName, rootView);
            if (tvName != null) {
                // The root is cast to LinearLayout only after both children are found. A root of
                // another class throws ClassCastException here, not the missing-view message.
                return new KItemGroupMemberPreviewBinding((LinearLayout) rootView, ivAvatar, tvName);
            }
        }
        ExceptionThrower.throwNullPointer("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        return null;
    }

    @NonNull
    public static KItemGroupMemberPreviewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static KItemGroupMemberPreviewBinding inflate(@NonNull LayoutInflater inflater, @Nullable final ViewGroup parent, final boolean attachToParent) {
        // Passing parent with attachToRoot false lets the root take layout params suited to that
        // parent but leaves adding it to the next step. parent must be non-null whenever
        // attachToParent is true.
        View root = inflater.inflate(R.layout.item_group_member_preview, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }
}
