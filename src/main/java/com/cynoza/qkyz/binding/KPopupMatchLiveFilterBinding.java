/*
 * Wraps the popup_match_live_filter layout, a LinearLayout with a search icon and two filter
 * texts. The inflate overloads build the tree from the resource and hand it to bind. bind finds
 * ivFilterSearch, tvFilterAll and tvFilterHot by id in that order, and returns a holder only when
 * all three exist.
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

import com.cynoza.qkyz.R;

import unnamed.CharLogger;
import unnamed.ExceptionThrower;
import unnamed.RootHolder;

public final class KPopupMatchLiveFilterBinding implements RootHolder {
    public final LinearLayout rootView;
    public final ImageView ivFilterSearch;
    public final TextView tvFilterAll;
    public final TextView tvFilterHot;

    /**
     * Stores the references as given. bind is the path that confirms each one was found.
     */
    public KPopupMatchLiveFilterBinding(@NonNull LinearLayout rootView,
                                        @NonNull ImageView ivFilterSearch,
                                        @NonNull TextView tvFilterAll,
                                        @NonNull TextView tvFilterHot) {
        this.rootView = rootView;
        this.ivFilterSearch = ivFilterSearch;
        this.tvFilterAll = tvFilterAll;
        this.tvFilterHot = tvFilterHot;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static KPopupMatchLiveFilterBinding inflate(@NonNull LayoutInflater inflater) {
        // A null parent means no parent layout params and no attaching.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static KPopupMatchLiveFilterBinding inflate(@NonNull LayoutInflater inflater,
                                                       @Nullable ViewGroup parent,
                                                       boolean attachToParent) {
        // attachToRoot is false, so the parent, when given, only supplies layout params. The root
        // is returned and attached below, which needs a non-null parent.
        View root = inflater.inflate(R.layout.popup_match_live_filter, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static KPopupMatchLiveFilterBinding bind(@NonNull View rootView) {
        // Set to each id just before its lookup, so a failed lookup leaves the missing view's id
        // here for the message below.
        int id;
        id = R.id.ivFilterSearch;
        ImageView ivFilterSearch = (ImageView) CharLogger.findView(id, rootView);
        if (ivFilterSearch != null) {
            id = R.id.tvFilterAll;
            TextView tvFilterAll = (TextView) CharLogger.findView(id, rootView);
            if (tvFilterAll != null) {
                id = R.id.tvFilterHot;
                TextView tvFilterHot = (TextView) CharLogger.findView(id, rootView);
                if (tvFilterHot != null) {
                    // The root passed to bind must be a LinearLayout for this cast to succeed.
                    return new KPopupMatchLiveFilterBinding((LinearLayout) rootView,
                            ivFilterSearch,
                            tvFilterAll,
                            tvFilterHot);
                }
            }
        }

        // getResourceName converts the id into the resource's name for the message.
        ExceptionThrower.throwNullPointer("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        return null;
    }
}
