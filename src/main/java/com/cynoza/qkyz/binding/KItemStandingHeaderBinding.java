/*
 * Gives typed access to the views of the item_standing_header layout. Both inflate overloads build
 * the tree from that resource and pass its root to bind, which looks up each child by ID in a
 * fixed order. bind builds the holder only if every lookup yields a view; otherwise it reports the
 * first ID that was missing.
 */
package com.cynoza.qkyz.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cynoza.qkyz.R;

import unnamed.CharLogger;
import unnamed.ExceptionThrower;
import unnamed.RootHolder;

public final class KItemStandingHeaderBinding implements RootHolder {
    public final FrameLayout rootView;

    public final ImageView ivHeaderFlag;

    public final LinearLayout layoutHeaderBadge;

    public final TextView tvHeader;

    public KItemStandingHeaderBinding(FrameLayout rootView, ImageView ivHeaderFlag,
            LinearLayout layoutHeaderBadge, TextView tvHeader) {
        this.rootView = rootView;
        this.ivHeaderFlag = ivHeaderFlag;
        this.layoutHeaderBadge = layoutHeaderBadge;
        this.tvHeader = tvHeader;
    }

    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    public static KItemStandingHeaderBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static KItemStandingHeaderBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        // Attach is passed as false, so the parent only supplies layout parameters and attaching
        // happens in the check below; that means attachToParent true needs a non-null parent.
        View root = inflater.inflate(R.layout.item_standing_header, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static KItemStandingHeaderBinding bind(View rootView) {
        int id;
        // id is set before each lookup, so after a break it holds the missing view's ID. If the
        // flag is found but the badge is not, the message names layoutHeaderBadge.
        missingId: {
            id = R.id.ivHeaderFlag;
            ImageView ivHeaderFlag = (ImageView) CharLogger.findViewById(R.id.ivHeaderFlag, rootView);
            if (ivHeaderFlag == null) {
                break missingId;
            }

            id = R.id.layoutHeaderBadge;
            LinearLayout layoutHeaderBadge = (LinearLayout) CharLogger.findViewById(R.id.layoutHeaderBadge, rootView);
            if (layoutHeaderBadge == null) {
                break missingId;
            }

            id = R.id.tvHeader;
            TextView tvHeader = (TextView) CharLogger.findViewById(R.id.tvHeader, rootView);
            if (tvHeader == null) {
                break missingId;
            }

            // The root must be a FrameLayout, or this cast fails.
            return new KItemStandingHeaderBinding((FrameLayout) rootView, ivHeaderFlag, layoutHeaderBadge, tvHeader);
        }
        ExceptionThrower.throwNullPointer("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        return null;
    }
}
