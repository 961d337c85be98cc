/*
 * Wraps the layout_anchor_profile_state layout, a LinearLayout with a state text and a retry text,
 * and exposes both as public final fields. The inflate overloads build the view tree from the
 * resource and pass it to bind. bind looks up tvProfileState and then tvRetry, and returns a
 * holder only when both are present.
 */
package com.cynoza.qkyz.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cynoza.qkyz.R;

import unnamed.CharLogger;
import unnamed.ExceptionThrower;
import unnamed.RootHolder;

public final class KLayoutAnchorProfileStateBinding implements RootHolder {
    public final LinearLayout rootView;
    public final TextView tvProfileState;
    public final TextView tvRetry;

    public KLayoutAnchorProfileStateBinding(@NonNull LinearLayout rootView,
                                            @NonNull TextView tvProfileState,
                                            @NonNull TextView tvRetry) {
        this.rootView = rootView;
        this.tvProfileState = tvProfileState;
        this.tvRetry = tvRetry;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static KLayoutAnchorProfileStateBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent and no attaching, the root gets no parent layout params and stays
        // detached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static KLayoutAnchorProfileStateBinding inflate(@NonNull LayoutInflater inflater,
                                                           @Nullable ViewGroup parent,
                                                           boolean attachToParent) {
        // attachToRoot is false here even when a parent is given, so inflate returns the layout's
        // own root. Attaching is done afterward with addView, which needs a non-null parent.
        View root = inflater.inflate(R.layout.layout_anchor_profile_state, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static KLayoutAnchorProfileStateBinding bind(@NonNull View rootView) {
        // Set before each lookup so that, when one fails, it carries the id of the missing view.
        // If tvProfileState is found but tvRetry is not, it ends as R.id.tvRetry.
        int id;
        id = R.id.tvProfileState;
        TextView tvProfileState = (TextView) CharLogger.findView(id, rootView);
        if (tvProfileState != null) {
            id = R.id.tvRetry;
            TextView tvRetry = (TextView) CharLogger.findView(id, rootView);
            if (tvRetry != null) {
                return new KLayoutAnchorProfileStateBinding((LinearLayout) rootView, tvProfileState, tvRetry);
            }
        }

        // getResourceName converts that id into its resource name for the message.
        ExceptionThrower.throwNullPointer("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        return null;
    }
}
