/*
 * Binds the message conversation list item layout: a ConstraintLayout root with ten required
 * children, namely four ImageViews, one LinearLayout and five TextViews. inflate inflates
 * R.layout.item_message_conversation, attaches it to a parent if asked, and calls bind. bind looks
 * the children up one by one and gives up at the first missing ID, reporting its resource name. A
 * returned binding therefore has every field set, and all fields are final.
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
import androidx.constraintlayout.widget.ConstraintLayout;

import com.cynoza.qkyz.R;

import unnamed.CharLogger;
import unnamed.ExceptionThrower;
import unnamed.RootHolder;

public final class KItemMessageConversationBinding implements RootHolder {
    public final ConstraintLayout rootView;

    public final ImageView ivAvatar;

    public final ImageView ivMuted;

    public final ImageView ivOfficial;

    public final ImageView ivPinTop;

    public final LinearLayout layoutNameRow;

    public final TextView tvName;

    public final TextView tvPreview;

    public final TextView tvTag;

    public final TextView tvTime;

    public final TextView tvUnreadDot;

    /**
     * Assigns each argument to its field with no checks; direct callers must supply non-null views
     * themselves.
     */
    public KItemMessageConversationBinding(ConstraintLayout rootView, ImageView ivAvatar,
            ImageView ivMuted, ImageView ivOfficial, ImageView ivPinTop,
            LinearLayout layoutNameRow, TextView tvName, TextView tvPreview, TextView tvTag,
            TextView tvTime, TextView tvUnreadDot) {
        this.rootView = rootView;
        this.ivAvatar = ivAvatar;
        this.ivMuted = ivMuted;
        this.ivOfficial = ivOfficial;
        this.ivPinTop = ivPinTop;
        this.layoutNameRow = layoutNameRow;
        this.tvName = tvName;
        this.tvPreview = tvPreview;
        this.tvTag = tvTag;
        this.tvTime = tvTime;
        this.tvUnreadDot = tvUnreadDot;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates without a parent, so no container layout params are applied and nothing is
     * attached.
     */
    public static KItemMessageConversationBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static KItemMessageConversationBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Layout params come from parent while attach is false; the manual addView below attaches
        // and dereferences parent, so it must be non-null when attachToParent is true.
        View root = inflater.inflate(R.layout.item_message_conversation, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Lookups follow field order, ivAvatar through tvUnreadDot; the error names only the first
     * missing view in that order, even if later ones are also absent.
     */
    public static KItemMessageConversationBinding bind(@NonNull View rootView) {
        int id;
        // A break here leaves id holding the ID whose lookup just returned null, which is what the
        // error path after the block reports.
        missingId: {
            id = R.id.ivAvatar;
            ImageView ivAvatar = (ImageView) CharLogger.findChildView(id, rootView);
            if (ivAvatar == null) {
                break missingId;
            }

            id = R.id.ivMuted;
            ImageView ivMuted = (ImageView) CharLogger.findChildView(id, rootView);
            if (ivMuted == null) {
                break missingId;
            }

            id = R.id.ivOfficial;
            ImageView ivOfficial = (ImageView) CharLogger.findChildView(id, rootView);
            if (ivOfficial == null) {
                break missingId;
            }

            id = R.id.ivPinTop;
            ImageView ivPinTop = (ImageView) CharLogger.findChildView(id, rootView);
            if (ivPinTop == null) {
                break missingId;
            }

            id = R.id.layoutNameRow;
            // A view with this ID that is not a LinearLayout fails this cast with
            // ClassCastException rather than taking the missing-view path.
            LinearLayout layoutNameRow = (LinearLayout) CharLogger.findChildView(id, rootView);
            if (layoutNameRow == null) {
                break missingId;
            }

            id = R.id.tvName;
            TextView tvName = (TextView) CharLogger.findChildView(id, rootView);
            if (tvName == null) {
                break missingId;
            }

            id = R.id.tvPreview;
            TextView tvPreview = (TextView) CharLogger.findChildView(id, rootView);
            if (tvPreview == null) {
                break missingId;
            }

            id = R.id.tvTag;
            TextView tvTag = (TextView) CharLogger.findChildView(id, rootView);
            if (tvTag == null) {
                break missingId;
            }

            id = R.id.tvTime;
            TextView tvTime = (TextView) CharLogger.findChildView(id, rootView);
            if (tvTime == null) {
                break missingId;
            }

            id = R.id.tvUnreadDot;
            // tvUnreadDot is bound as a TextView, so the layout must define this ID on a TextView
            // or a subclass of it, or the cast throws.
            TextView tvUnreadDot = (TextView) CharLogger.findChildView(id, rootView);
            if (tvUnreadDot == null) {
                break missingId;
            }

            // The root is cast last; a root of another type throws ClassCastException only after
            // all ten children are found.
            return new KItemMessageConversationBinding((ConstraintLayout) rootView, ivAvatar,
                    ivMuted, ivOfficial, ivPinTop, layoutNameRow, tvName, tvPreview, tvTag, tvTime,
                    tvUnreadDot);
        }
        // Turns the recorded ID into a name of the form package:id/entry for the message; return
        // null is reached only if throwNullPointer returns.
        String missingId = rootView.getResources().getResourceName(id);
        ExceptionThrower.throwNullPointer("Missing required view with ID: ".concat(missingId));
        return null;
    }
}
