/*
 * Binds the match anchor item layout, a ConstraintLayout root with one ImageView and three
 * TextViews, all required. inflate inflates R.layout.item_match_anchor, attaches it to a parent if
 * asked, and calls bind. bind looks the four children up in order and either returns a fully
 * populated binding or reports the first missing ID.
 */
package com.cynoza.qkyz.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.cynoza.qkyz.R;

import unnamed.CharLogger;
import unnamed.ExceptionThrower;
import unnamed.RootHolder;

public final class KItemMatchAnchorBinding implements RootHolder {
    public final ConstraintLayout rootView;

    public final ImageView ivAnchorAvatar;

    public final TextView tvAnchorAction;

    public final TextView tvAnchorFans;

    public final TextView tvAnchorName;

    /**
     * Stores the four views and root as given; the non-null guarantee comes only from bind.
     */
    public KItemMatchAnchorBinding(ConstraintLayout rootView, ImageView ivAnchorAvatar,
            TextView tvAnchorAction, TextView tvAnchorFans, TextView tvAnchorName) {
        this.rootView = rootView;
        this.ivAnchorAvatar = ivAnchorAvatar;
        this.tvAnchorAction = tvAnchorAction;
        this.tvAnchorFans = tvAnchorFans;
        this.tvAnchorName = tvAnchorName;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static KItemMatchAnchorBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The parent is used for layout params during inflation; the addView call below handles
     * attaching, so parent must be non-null when attachToParent is true.
     */
    public static KItemMatchAnchorBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_match_anchor, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Each step records its ID before looking up. For example, if tvAnchorFans is absent, the
     * avatar and action lookups succeed, id stays at R.id.tvAnchorFans, and the message names that
     * view while tvAnchorName is never searched.
     */
    public static KItemMatchAnchorBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.ivAnchorAvatar;
            ImageView ivAnchorAvatar = (ImageView) CharLogger.findChildView(id, rootView);
            if (ivAnchorAvatar == null) {
                break missingId;
            }

            id = R.id.tvAnchorAction;
            TextView tvAnchorAction = (TextView) CharLogger.findChildView(id, rootView);
            if (tvAnchorAction == null) {
                break missingId;
            }

            id = R.id.tvAnchorFans;
            TextView tvAnchorFans = (TextView) CharLogger.findChildView(id, rootView);
            if (tvAnchorFans == null) {
                break missingId;
            }

            id = R.id.tvAnchorName;
            TextView tvAnchorName = (TextView) CharLogger.findChildView(id, rootView);
            if (tvAnchorName == null) {
                break missingId;
            }

            // The root cast runs last, so a root that is not a ConstraintLayout throws
            // ClassCastException only after all four children are found.
            return new KItemMatchAnchorBinding((ConstraintLayout) rootView, ivAnchorAvatar,
                    tvAnchorAction, tvAnchorFans, tvAnchorName);
        }
        // Resolves the recorded ID to its resource name for the message; the following return null
        // is reached only if throwNullPointer returns.
        String missingId = rootView.getResources().getResourceName(id);
        ExceptionThrower.throwNullPointer("Missing required view with ID: ".concat(missingId));
        return null;
    }
}
