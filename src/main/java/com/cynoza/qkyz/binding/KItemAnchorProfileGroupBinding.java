/*
 * Wraps the item_anchor_profile_group layout: a LinearLayout root holding a group avatar image and
 * two text views for the name and tag. inflate produces the view tree, and bind resolves the three
 * children by id. bind either returns a filled binding or goes to one error path that names the
 * first id not found.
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

public final class KItemAnchorProfileGroupBinding implements RootHolder {

    public final LinearLayout rootView;

    public final AppCompatImageView ivGroupAvatar;

    public final TextView tvGroupName;

    public final TextView tvGroupTag;

    public KItemAnchorProfileGroupBinding(
            LinearLayout rootView,
            AppCompatImageView ivGroupAvatar,
            TextView tvGroupName,
            TextView tvGroupTag
    ) {
        this.rootView = rootView;
        this.ivGroupAvatar = ivGroupAvatar;
        this.tvGroupName = tvGroupName;
        this.tvGroupTag = tvGroupTag;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static KItemAnchorProfileGroupBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * With attachToParent true, the root is added to parent after inflation, and bind still
     * receives the layout root itself rather than parent, so getRoot returns the item view.
     */
    public static KItemAnchorProfileGroupBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_anchor_profile_group, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static KItemAnchorProfileGroupBinding bind(View rootView) {
        int id;

        missingId:
        {
            id = R.id.ivGroupAvatar;
            // The result is cast to AppCompatImageView, not ImageView, so a plain ImageView under
            // this id would throw ClassCastException instead of reaching the null check.
            AppCompatImageView ivGroupAvatar = (AppCompatImageView) CharLogger.findChildViewById(id, rootView);
            if (ivGroupAvatar == null) {
                break missingId;
            }

            id = R.id.tvGroupName;
            TextView tvGroupName = (TextView) CharLogger.findChildViewById(id, rootView);
            if (tvGroupName == null) {
                break missingId;
            }

            id = R.id.tvGroupTag;
            TextView tvGroupTag = (TextView) CharLogger.findChildViewById(id, rootView);
            if (tvGroupTag == null) {
                break missingId;
            }

            return new KItemAnchorProfileGroupBinding((LinearLayout) rootView, ivGroupAvatar, tvGroupName, tvGroupTag);
        }
        ExceptionThrower.throwNullPointer("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        return null;
    }

}
