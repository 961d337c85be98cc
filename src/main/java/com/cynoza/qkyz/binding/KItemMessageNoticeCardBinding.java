/*
 * Builds an object of typed references to the views in the item_message_notice_card layout: a
 * ConstraintLayout root, an AppCompatImageView avatar and five TextViews. Both inflate methods end
 * in bind, and callers may also pass an already inflated view to bind directly. bind looks each
 * child up in a fixed order and stops at the first one that comes back null, reporting that
 * child's resource name.
 */
package com.cynoza.qkyz.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.cynoza.qkyz.R;

import unnamed.CharLogger;
import unnamed.ExceptionThrower;
import unnamed.RootHolder;

public final class KItemMessageNoticeCardBinding implements RootHolder {
    public final ConstraintLayout rootView;
    public final AppCompatImageView ivAvatar;
    public final TextView tvPreview;
    public final TextView tvTag;
    public final TextView tvTime;
    public final TextView tvTitle;
    public final TextView tvUnread;

    public KItemMessageNoticeCardBinding(ConstraintLayout rootView, AppCompatImageView ivAvatar, TextView tvPreview, TextView tvTag, TextView tvTime, TextView tvTitle, TextView tvUnread) {
        this.rootView = rootView;
        this.ivAvatar = ivAvatar;
        this.tvPreview = tvPreview;
        this.tvTag = tvTag;
        this.tvTime = tvTime;
        this.tvTitle = tvTitle;
        this.tvUnread = tvUnread;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Passes a null parent and no attaching, so the root gets no layout params from a container
     * and stays detached.
     */
    public static KItemMessageNoticeCardBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static KItemMessageNoticeCardBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Attaching is always false here and happens only through the addView below, while a
        // non-null parent still supplies layout params for the root. When attachToParent is true,
        // parent must be non-null.
        View root = inflater.inflate(R.layout.item_message_notice_card, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static KItemMessageNoticeCardBinding bind(View rootView) {
        // id always holds the id of the latest lookup, so a failure names exactly that child. For
        // example, if ivAvatar, tvPreview and tvTag are found but tvTime is null, id is
        // R.id.tvTime when the error message is built.
        int id = R.id.ivAvatar;
        AppCompatImageView ivAvatar = (AppCompatImageView) CharLogger.findView(id, rootView);
        if (ivAvatar != null) {
            id = R.id.tvPreview;
            TextView tvPreview = (TextView) CharLogger.findView(id, rootView);
            if (tvPreview != null) {
                id = R.id.tvTag;
                TextView tvTag = (TextView) CharLogger.findView(id, rootView);
                if (tvTag != null) {
                    id = R.id.tvTime;
                    TextView tvTime = (TextView) CharLogger.findView(id, rootView);
                    if (tvTime != null) {
                        id = R.id.tvTitle;
                        TextView tvTitle = (TextView) CharLogger.findView(id, rootView);
                        if (tvTitle != null) {
                            id = R.id.tvUnread;
                            TextView tvUnread = (TextView) CharLogger.findView(id, rootView);
                            if (tvUnread != null) {
                                // The cast requires the layout's top element to be a
                                // ConstraintLayout; any other type raises ClassCastException.
                                return new KItemMessageNoticeCardBinding((ConstraintLayout) rootView, ivAvatar, tvPreview, tvTag, tvTime, tvTitle, tvUnread);
                            }
                        }
                    }
                }
            }
        }
        // Reached only after a lookup returned null. If the throwNullPointer call returns
        // normally, bind returns null.
        String missingId2 = rootView.getResources().getResourceName(id);
        ExceptionThrower.throwNullPointer("Missing required view with ID: ".concat(missingId2));
        return null;
    }
}
