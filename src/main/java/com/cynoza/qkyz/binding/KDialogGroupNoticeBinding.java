/*
 * Binds the dialog_group_notice layout. inflate builds the tree under a FrameLayout root, and bind
 * looks up its three TextViews. bind returns a binding only when all three are present; otherwise
 * it reports the first missing id by name.
 */
package com.cynoza.qkyz.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cynoza.qkyz.R;

import unnamed.RootHolder;
import unnamed.CharLogger;
import unnamed.ExceptionThrower;

/**
 * dialog_group_notice 布局的 ViewBinding。
 */
public final class KDialogGroupNoticeBinding implements RootHolder {

    public final FrameLayout rootView;

    public final TextView tvNoticeBody;
    public final TextView tvNoticeClose;
    public final TextView tvNoticeTitle;

    /**
     * Stores the three views as given. bind is the path that ensures they are non-null.
     */
    public KDialogGroupNoticeBinding(@NonNull FrameLayout rootView,
                                     @NonNull TextView tvNoticeBody,
                                     @NonNull TextView tvNoticeClose,
                                     @NonNull TextView tvNoticeTitle) {
        this.rootView = rootView;
        this.tvNoticeBody = tvNoticeBody;
        this.tvNoticeClose = tvNoticeClose;
        this.tvNoticeTitle = tvNoticeTitle;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static KDialogGroupNoticeBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static KDialogGroupNoticeBinding inflate(@NonNull LayoutInflater inflater,
                                                    @Nullable ViewGroup parent,
                                                    boolean attachToParent) {
        // The parent only supplies layout params here, and attaching happens below. That step
        // needs a non-null parent whenever attachToParent is true.
        View root = inflater.inflate(R.layout.dialog_group_notice, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static KDialogGroupNoticeBinding bind(@NonNull View rootView) {
        int id;
        // The lookups run body, close, title. If both close and title are missing, only the close
        // id appears in the message, because the chain stops at the first null.
        id = R.id.tvNoticeBody;
        TextView tvNoticeBody = (TextView) CharLogger.findChildViewById(id, rootView);
        if (tvNoticeBody != null) {
            id = R.id.tvNoticeClose;
            TextView tvNoticeClose = (TextView) CharLogger.findChildViewById(id, rootView);
            if (tvNoticeClose != null) {
                id = R.id.tvNoticeTitle;
                TextView tvNoticeTitle = (TextView) CharLogger.findChildViewById(id, rootView);
                if (tvNoticeTitle != null) {
                    // The FrameLayout cast of the root happens only after all three children are
                    // found. A root of another type fails here with a ClassCastException.
                    return new KDialogGroupNoticeBinding(
                            (FrameLayout) rootView,
                            tvNoticeBody,
                            tvNoticeClose,
                            tvNoticeTitle
                    );
                }
            }
        }
        // id still holds the id of the failed lookup here, so getResourceName names that view. The
        // null return runs only if throwNullPointer returns normally.
        ExceptionThrower.throwNullPointer("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        return null;
    }
}
