/*
 * Binds the views of the live chat message item layout to typed public fields, so callers do not
 * repeat ID lookups. Both inflate overloads inflate R.layout.item_live_chat_message and hand the
 * result to bind. bind looks up each required child by ID and either builds the binding or reports
 * the first ID it could not find. The root must be a FrameLayout, and it fills both rootView and
 * layoutMsgRoot, so those two fields always hold the same object.
 */
package com.cynoza.qkyz.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cynoza.qkyz.R;

import unnamed.CharLogger;
import unnamed.ExceptionThrower;
import unnamed.RootHolder;

public final class KItemLiveChatMessageBinding implements RootHolder {
    public final FrameLayout rootView;

    public final ImageView ivNoticeIcon;

    /**
     * Same instance as rootView, because bind passes the cast root for both, so a change made
     * through one shows through the other.
     */
    public final FrameLayout layoutMsgRoot;

    public final LinearLayout layoutNoticeCard;

    public final TextView tvMessage;

    public final TextView tvNoticeContent;

    public final TextView tvNoticeTitle;

    public final View viewNoticeAccent;

    /**
     * Stores the views as given, with no checks; bind is the path that ensures every argument is
     * non-null before this runs.
     */
    public KItemLiveChatMessageBinding(FrameLayout rootView, ImageView ivNoticeIcon,
            FrameLayout layoutMsgRoot, LinearLayout layoutNoticeCard, TextView tvMessage,
            TextView tvNoticeContent, TextView tvNoticeTitle, View viewNoticeAccent) {
        this.rootView = rootView;
        this.ivNoticeIcon = ivNoticeIcon;
        this.layoutMsgRoot = layoutMsgRoot;
        this.layoutNoticeCard = layoutNoticeCard;
        this.tvMessage = tvMessage;
        this.tvNoticeContent = tvNoticeContent;
        this.tvNoticeTitle = tvNoticeTitle;
        this.viewNoticeAccent = viewNoticeAccent;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent, so the root gets no layout params from a container and is left
     * unattached.
     */
    public static KItemLiveChatMessageBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static KItemLiveChatMessageBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent while attachToParent is false lets the inflater build layout params from
        // parent without attaching; attaching is then done by hand below. When attachToParent is
        // true, parent must be non-null, since addView is called on it directly.
        View root = inflater.inflate(R.layout.item_live_chat_message, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static KItemLiveChatMessageBinding bind(@NonNull View rootView) {
        int id;
        // Each lookup stores its ID in id before searching, so a break out of this labeled block
        // leaves id naming the missing view for the error path after it.
        missingId: {
            id = R.id.ivNoticeIcon;
            ImageView ivNoticeIcon = (ImageView) CharLogger.findChildView(id, rootView);
            if (ivNoticeIcon == null) {
                break missingId;
            }

            // This cast throws ClassCastException if the root is not a FrameLayout; it runs after
            // the icon lookup, so a missing icon is reported first.
            FrameLayout layoutMsgRoot = (FrameLayout) rootView;

            id = R.id.layoutNoticeCard;
            LinearLayout layoutNoticeCard = (LinearLayout) CharLogger.findChildView(id, rootView);
            if (layoutNoticeCard == null) {
                break missingId;
            }

            id = R.id.tvMessage;
            TextView tvMessage = (TextView) CharLogger.findChildView(id, rootView);
            if (tvMessage == null) {
                break missingId;
            }

            id = R.id.tvNoticeContent;
            TextView tvNoticeContent = (TextView) CharLogger.findChildView(id, rootView);
            if (tvNoticeContent == null) {
                break missingId;
            }

            id = R.id.tvNoticeTitle;
            TextView tvNoticeTitle = (TextView) CharLogger.findChildView(id, rootView);
            if (tvNoticeTitle == null) {
                break missingId;
            }

            id = R.id.viewNoticeAccent;
            View viewNoticeAccent = CharLogger.findChildView(id, rootView);
            if (viewNoticeAccent == null) {
                break missingId;
            }

            return new KItemLiveChatMessageBinding((FrameLayout) rootView, ivNoticeIcon,
                    layoutMsgRoot, layoutNoticeCard, tvMessage, tvNoticeContent, tvNoticeTitle,
                    viewNoticeAccent);
        }
        // getResourceName turns the ID into a name of the form package:id/entry, for example
        // ending in id/tvMessage when the message text is absent; the return null below is reached
        // only if throwNullPointer returns.
        String missingId = rootView.getResources().getResourceName(id);
        ExceptionThrower.throwNullPointer("Missing required view with ID: ".concat(missingId));
        return null;
    }
}
