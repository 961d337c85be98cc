/*
 * Binds the single ImageView of the item_avatar_option layout, whose root is a FrameLayout.
 * inflate creates the tree, and bind looks up ivAvatar, building the holder if it is found and
 * otherwise reporting that id.
 */
package com.cynoza.qkyz.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.cynoza.qkyz.R;

import unnamed.RootHolder;
import unnamed.CharLogger;
import unnamed.ExceptionThrower;

public final class KItemAvatarOptionBinding implements RootHolder {

    public final FrameLayout rootView;

    public final ImageView ivAvatar;

    public KItemAvatarOptionBinding(
            FrameLayout rootView,
            ImageView ivAvatar
    ) {
        this.rootView = rootView;
        this.ivAvatar = ivAvatar;
    }

    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    public static KItemAvatarOptionBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static KItemAvatarOptionBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_avatar_option, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * With only one lookup, id can only be R.id.ivAvatar when the error line runs; the
     * labeled-block form works the same way as in bindings with many lookups.
     */
    public static KItemAvatarOptionBinding bind(View rootView) {
        int id;

        missingId:
        {
            id = R.id.ivAvatar;
            ImageView ivAvatar = (ImageView) CharLogger.findChildViewById(id, rootView);
            if (ivAvatar == null) {
                break missingId;
            }

            // Casting the root to FrameLayout fails with ClassCastException if bind is given a
            // view of another type, even when ivAvatar was found inside it.
            return new KItemAvatarOptionBinding((FrameLayout) rootView, ivAvatar);
        }
        ExceptionThrower.throwNullPointer("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        return null;
    }

}
