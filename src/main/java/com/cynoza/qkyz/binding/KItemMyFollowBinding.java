/*
 * Binds the item_my_follow layout, a ConstraintLayout root with an avatar ImageView and two
 * TextViews. The inflate methods inflate the layout and delegate to bind, which looks each child
 * up in turn. When a child is missing, bind turns the id of the failed lookup into a resource name
 * for the error message.
 */
package com.cynoza.qkyz.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.cynoza.qkyz.R;

import unnamed.CharLogger;
import unnamed.ExceptionThrower;
import unnamed.RootHolder;

public final class KItemMyFollowBinding implements RootHolder {
    public final ConstraintLayout rootView;
    public final ImageView ivAvatar;
    public final TextView tvAnchorName;
    public final TextView tvFollow;

    public KItemMyFollowBinding(ConstraintLayout rootView, ImageView ivAvatar, TextView tvAnchorName, TextView tvFollow) {
        this.rootView = rootView;
        this.ivAvatar = ivAvatar;
        this.tvAnchorName = tvAnchorName;
        this.tvFollow = tvFollow;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static KItemMyFollowBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static KItemMyFollowBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The root is never attached during inflation; it is added to parent only when
        // attachToParent is true, which requires a non-null parent.
        View root = inflater.inflate(R.layout.item_my_follow, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static KItemMyFollowBinding bind(View rootView) {
        // id tracks the current lookup. If tvAnchorName is null, id is still R.id.tvAnchorName at
        // the error step, and tvFollow is never searched.
        int id = R.id.ivAvatar;
        ImageView ivAvatar = (ImageView) CharLogger.findView(id, rootView);
        if (ivAvatar != null) {
            id = R.id.tvAnchorName;
            TextView tvAnchorName = (TextView) CharLogger.findView(id, rootView);
            if (tvAnchorName != null) {
                id = R.id.tvFollow;
                TextView tvFollow = (TextView) CharLogger.findView(id, rootView);
                if (tvFollow != null) {
                    // Casting the root requires a ConstraintLayout at the top of the layout.
                    return new KItemMyFollowBinding((ConstraintLayout) rootView, ivAvatar, tvAnchorName, tvFollow);
                }
            }
        }
        // Reached only when one of the three lookups yielded null; afterwards bind returns null if
        // throwNullPointer returns.
        String missingId2 = rootView.getResources().getResourceName(id);
        ExceptionThrower.throwNullPointer("Missing required view with ID: ".concat(missingId2));
        return null;
    }
}
