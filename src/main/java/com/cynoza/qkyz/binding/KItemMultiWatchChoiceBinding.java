/*
 * Holds typed references to the LinearLayout root and three TextViews of the
 * item_multi_watch_choice layout. Either inflate method inflates the layout and hands the root to
 * bind, which looks up the three children in a fixed order. If one is missing, bind builds an
 * error message from that child's resource name.
 */
package com.cynoza.qkyz.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cynoza.qkyz.R;

import unnamed.CharLogger;
import unnamed.ExceptionThrower;
import unnamed.RootHolder;

public final class KItemMultiWatchChoiceBinding implements RootHolder {
    public final LinearLayout rootView;
    public final TextView tvChoiceMeta;
    public final TextView tvChoiceSelected;
    public final TextView tvChoiceTeams;

    public KItemMultiWatchChoiceBinding(LinearLayout rootView, TextView tvChoiceMeta, TextView tvChoiceSelected, TextView tvChoiceTeams) {
        this.rootView = rootView;
        this.tvChoiceMeta = tvChoiceMeta;
        this.tvChoiceSelected = tvChoiceSelected;
        this.tvChoiceTeams = tvChoiceTeams;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static KItemMultiWatchChoiceBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The parent is used for layout params only, and the view is added to it just when
     * attachToParent is true, which then needs a non-null parent.
     */
    public static KItemMultiWatchChoiceBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_multi_watch_choice, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static KItemMultiWatchChoiceBinding bind(View rootView) {
        // After each null check id moves on to the next child, so at the error step it names the
        // first child that was not found.
        int id = R.id.tvChoiceMeta;
        TextView tvChoiceMeta = (TextView) CharLogger.findView(id, rootView);
        if (tvChoiceMeta != null) {
            id = R.id.tvChoiceSelected;
            TextView tvChoiceSelected = (TextView) CharLogger.findView(id, rootView);
            if (tvChoiceSelected != null) {
                id = R.id.tvChoiceTeams;
                TextView tvChoiceTeams = (TextView) CharLogger.findView(id, rootView);
                if (tvChoiceTeams != null) {
                    // The root must be a LinearLayout, or the cast raises ClassCastException.
                    return new KItemMultiWatchChoiceBinding((LinearLayout) rootView, tvChoiceMeta, tvChoiceSelected, tvChoiceTeams);
                }
            }
        }
        // Runs only after a failed lookup. bind returns null only if throwNullPointer returns.
        String missingId2 = rootView.getResources().getResourceName(id);
        ExceptionThrower.throwNullPointer("Missing required view with ID: ".concat(missingId2));
        return null;
    }
}
