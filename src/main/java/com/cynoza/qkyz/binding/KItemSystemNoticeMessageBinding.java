/*
 * Wraps the views of item_system_notice_message, whose root is a ConstraintLayout, in final typed
 * fields. The short inflate passes a null parent and no attaching. The long one inflates the
 * resource, attaches the view when asked and calls bind. bind looks up six children in a fixed
 * order and builds the holder only if every one is found; otherwise it reports the first missing
 * ID through the exception helper.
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

public final class KItemSystemNoticeMessageBinding implements RootHolder {
    public final ConstraintLayout rootView;

    public final ConstraintLayout contentLayout;

    public final ImageView ivNoticeIcon;

    public final ImageView ivUnreadDot;

    public final TextView tvNoticeContent;

    public final TextView tvNoticeTime;

    public final TextView tvNoticeTitle;

    /**
     * Nothing here checks for null; the guarantee that every field is set comes only from bind.
     */
    public KItemSystemNoticeMessageBinding(ConstraintLayout rootView,
            ConstraintLayout contentLayout, ImageView ivNoticeIcon,
            ImageView ivUnreadDot, TextView tvNoticeContent,
            TextView tvNoticeTime, TextView tvNoticeTitle) {
        this.rootView = rootView;
        this.contentLayout = contentLayout;
        this.ivNoticeIcon = ivNoticeIcon;
        this.ivUnreadDot = ivUnreadDot;
        this.tvNoticeContent = tvNoticeContent;
        this.tvNoticeTime = tvNoticeTime;
        this.tvNoticeTitle = tvNoticeTitle;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static KItemSystemNoticeMessageBinding inflate(LayoutInflater inflater) {
        // No parent means the root gets no layout parameters from a container, and it is never
        // attached.
        return inflate(inflater, null, false);
    }

    public static KItemSystemNoticeMessageBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        // Attach is false in this call, and the add is done separately below, which fails if
        // attachToParent is true but parent is null.
        View root = inflater.inflate(R.layout.item_system_notice_message, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static KItemSystemNoticeMessageBinding bind(View rootView) {
        int id;
        // id is reassigned ahead of each lookup so that a break carries the failing ID to the
        // message. If contentLayout and both icons are found but tvNoticeContent is not, the
        // message names tvNoticeContent.
        missingId: {
            id = R.id.contentLayout;
            // contentLayout is a nested ConstraintLayout separate from the root; the cast fails if
            // the view with this ID has another type.
            ConstraintLayout contentLayout = (ConstraintLayout) CharLogger.findViewById(R.id.contentLayout, rootView);
            if (contentLayout == null) {
                break missingId;
            }

            id = R.id.ivNoticeIcon;
            ImageView ivNoticeIcon = (ImageView) CharLogger.findViewById(R.id.ivNoticeIcon, rootView);
            if (ivNoticeIcon == null) {
                break missingId;
            }

            id = R.id.ivUnreadDot;
            ImageView ivUnreadDot = (ImageView) CharLogger.findViewById(R.id.ivUnreadDot, rootView);
            if (ivUnreadDot == null) {
                break missingId;
            }

            id = R.id.tvNoticeContent;
            TextView tvNoticeContent = (TextView) CharLogger.findViewById(R.id.tvNoticeContent, rootView);
            if (tvNoticeContent == null) {
                break missingId;
            }

            id = R.id.tvNoticeTime;
            TextView tvNoticeTime = (TextView) CharLogger.findViewById(R.id.tvNoticeTime, rootView);
            if (tvNoticeTime == null) {
                break missingId;
            }

            id = R.id.tvNoticeTitle;
            TextView tvNoticeTitle = (TextView) CharLogger.findViewById(R.id.tvNoticeTitle, rootView);
            if (tvNoticeTitle == null) {
                break missingId;
            }

            return new KItemSystemNoticeMessageBinding((ConstraintLayout) rootView, contentLayout,
                    ivNoticeIcon, ivUnreadDot, tvNoticeContent, tvNoticeTime, tvNoticeTitle);
        }
        // The message holds the resource name of the missing ID. The return null exists only so
        // the method compiles.
        ExceptionThrower.throwNullPointer("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        return null;
    }
}
