/*
 * Holds the views of the fragment_user_profile_tab layout: a LinearLayout root with an empty-state
 * container, a post list and a hint text. Callers either inflate the layout through the static
 * inflate methods or pass an existing root to bind. Both paths end in bind, which resolves the
 * three child ids in order and reports the first one that is missing instead of returning a partly
 * filled holder.
 */
package com.cynoza.qkyz.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cynoza.qkyz.R;

import unnamed.RootHolder;
import unnamed.CharLogger;
import unnamed.ExceptionThrower;

public final class KFragmentUserProfileTabBinding implements RootHolder {

    public final LinearLayout rootView;

    public final LinearLayout layoutEmpty;

    public final RecyclerView rvPosts;

    public final TextView tvTabHint;

    public KFragmentUserProfileTabBinding(
            LinearLayout rootView,
            LinearLayout layoutEmpty,
            RecyclerView rvPosts,
            TextView tvTabHint
    ) {
        this.rootView = rootView;
        this.layoutEmpty = layoutEmpty;
        this.rvPosts = rvPosts;
        this.tvTabHint = tvTabHint;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Same as the three-argument form with no parent, so the root gets no layout params from a
     * container and is not attached to anything.
     */
    public static KFragmentUserProfileTabBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static KFragmentUserProfileTabBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_user_profile_tab, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Lookups run in field order: layoutEmpty, rvPosts, tvTabHint. id is overwritten before each
     * lookup, so if rvPosts is missing the message reports R.id.rvPosts even though layoutEmpty
     * was found.
     */
    public static KFragmentUserProfileTabBinding bind(View rootView) {
        int id;

        missingId:
        {
            id = R.id.layoutEmpty;
            LinearLayout layoutEmpty = (LinearLayout) CharLogger.findChildViewById(id, rootView);
            if (layoutEmpty == null) {
                break missingId;
            }

            id = R.id.rvPosts;
            RecyclerView rvPosts = (RecyclerView) CharLogger.findChildViewById(id, rootView);
            if (rvPosts == null) {
                break missingId;
            }

            id = R.id.tvTabHint;
            TextView tvTabHint = (TextView) CharLogger.findChildViewById(id, rootView);
            if (tvTabHint == null) {
                break missingId;
            }

            // The root itself is cast to LinearLayout here, after all three children were found; a
            // root of another type throws ClassCastException at this point.
            return new KFragmentUserProfileTabBinding((LinearLayout) rootView, layoutEmpty, rvPosts, tvTabHint);
        }
        ExceptionThrower.throwNullPointer("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        return null;
    }

}
