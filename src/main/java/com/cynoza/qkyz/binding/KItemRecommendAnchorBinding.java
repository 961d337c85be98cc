/*
 * Binds the item_recommend_anchor layout: a LinearLayout root holding an avatar ImageView and two
 * TextViews. inflate creates the tree, attaches it only when asked, and passes it to bind. bind
 * looks up the three children in order and reports the first one it cannot find.
 */
package com.cynoza.qkyz.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cynoza.qkyz.R;

import unnamed.CharLogger;
import unnamed.ExceptionThrower;
import unnamed.RootHolder;

public final class KItemRecommendAnchorBinding implements RootHolder {
    public final LinearLayout rootView;
    public final ImageView ivAvatar;
    public final TextView tvAnchorHot;
    public final TextView tvAnchorName;

    public KItemRecommendAnchorBinding(LinearLayout rootView, ImageView ivAvatar, TextView tvAnchorHot, TextView tvAnchorName) {
        this.rootView = rootView;
        this.ivAvatar = ivAvatar;
        this.tvAnchorHot = tvAnchorHot;
        this.tvAnchorName = tvAnchorName;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static KItemRecommendAnchorBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static KItemRecommendAnchorBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // attachToRoot is always false, so attaching happens only in the addView below. A parent
        // is then required, and even without attaching it still supplies layout params.
        View root = inflater.inflate(R.layout.item_recommend_anchor, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static KItemRecommendAnchorBinding bind(View rootView) {
        // id is reassigned before every lookup, so a null tvAnchorHot leaves id at
        // R.id.tvAnchorHot, and tvAnchorName is not searched.
        int id = R.id.ivAvatar;
        ImageView ivAvatar = (ImageView) CharLogger.findView(id, rootView);
        if (ivAvatar != null) {
            id = R.id.tvAnchorHot;
            TextView tvAnchorHot = (TextView) CharLogger.findView(id, rootView);
            if (tvAnchorHot != null) {
                id = R.id.tvAnchorName;
                TextView tvAnchorName = (TextView) CharLogger.findView(id, rootView);
                if (tvAnchorName != null) {
                    // Assumes the root is a LinearLayout; another type raises ClassCastException.
                    return new KItemRecommendAnchorBinding((LinearLayout) rootView, ivAvatar, tvAnchorHot, tvAnchorName);
                }
            }
        }
        // Reached only after a null lookup; bind returns null only if throwNullPointer returns.
        String missingId2 = rootView.getResources().getResourceName(id);
        ExceptionThrower.throwNullPointer("Missing required view with ID: ".concat(missingId2));
        return null;
    }
}
