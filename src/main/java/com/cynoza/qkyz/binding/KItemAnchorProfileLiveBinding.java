/*
 * Gives typed access to the views of the item_anchor_profile_live layout: a cover image plus
 * badge, meta and title texts under a LinearLayout root. Both inflate overloads build the tree
 * from that layout and pass it to bind, which checks the four ids in order and constructs the
 * holder only once all of them are present.
 */
package com.cynoza.qkyz.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.cynoza.qkyz.R;

import unnamed.RootHolder;
import unnamed.CharLogger;
import unnamed.ExceptionThrower;

/**
 * The fields are public and final, so callers read the views directly; getRoot returns the same
 * object as rootView, typed as LinearLayout.
 */
public final class KItemAnchorProfileLiveBinding implements RootHolder {

    public final LinearLayout rootView;

    public final AppCompatImageView ivLiveCover;

    public final TextView tvLiveBadge;

    public final TextView tvLiveMeta;

    public final TextView tvLiveTitle;

    public KItemAnchorProfileLiveBinding(
            LinearLayout rootView,
            AppCompatImageView ivLiveCover,
            TextView tvLiveBadge,
            TextView tvLiveMeta,
            TextView tvLiveTitle
    ) {
        this.rootView = rootView;
        this.ivLiveCover = ivLiveCover;
        this.tvLiveBadge = tvLiveBadge;
        this.tvLiveMeta = tvLiveMeta;
        this.tvLiveTitle = tvLiveTitle;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * With no parent, LayoutInflater ignores the root element's layout_ attributes, since it has
     * no container to build layout params from.
     */
    public static KItemAnchorProfileLiveBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static KItemAnchorProfileLiveBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_anchor_profile_live, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static KItemAnchorProfileLiveBinding bind(View rootView) {
        int id;

        // If both ivLiveCover and tvLiveMeta are absent, only ivLiveCover is reported, because the
        // first null breaks out before the later ids are assigned.
        missingId:
        {
            id = R.id.ivLiveCover;
            AppCompatImageView ivLiveCover = (AppCompatImageView) CharLogger.findChildViewById(id, rootView);
            if (ivLiveCover == null) {
                break missingId;
            }

            id = R.id.tvLiveBadge;
            TextView tvLiveBadge = (TextView) CharLogger.findChildViewById(id, rootView);
            if (tvLiveBadge == null) {
                break missingId;
            }

            id = R.id.tvLiveMeta;
            TextView tvLiveMeta = (TextView) CharLogger.findChildViewById(id, rootView);
            if (tvLiveMeta == null) {
                break missingId;
            }

            id = R.id.tvLiveTitle;
            TextView tvLiveTitle = (TextView) CharLogger.findChildViewById(id, rootView);
            if (tvLiveTitle == null) {
                break missingId;
            }

            return new KItemAnchorProfileLiveBinding((LinearLayout) rootView, ivLiveCover, tvLiveBadge, tvLiveMeta, tvLiveTitle);
        }
        ExceptionThrower.throwNullPointer("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        return null;
    }

}
