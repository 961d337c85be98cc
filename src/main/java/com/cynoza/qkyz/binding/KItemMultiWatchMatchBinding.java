/*
 * Wraps the item_multi_watch_match layout as a LinearLayout root plus five TextViews for the away
 * and home names, their scores, and a status line. inflate creates the view tree, optionally adds
 * it to a parent, and passes it to bind. bind checks the five children one after another and
 * returns the binding only when every lookup succeeds. Otherwise it reports the id of the first
 * missing child.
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

public final class KItemMultiWatchMatchBinding implements RootHolder {
    public final LinearLayout rootView;
    public final TextView tvWatchAway;
    public final TextView tvWatchAwayScore;
    public final TextView tvWatchHome;
    public final TextView tvWatchHomeScore;
    public final TextView tvWatchStatus;

    public KItemMultiWatchMatchBinding(LinearLayout rootView, TextView tvWatchAway, TextView tvWatchAwayScore, TextView tvWatchHome, TextView tvWatchHomeScore, TextView tvWatchStatus) {
        this.rootView = rootView;
        this.tvWatchAway = tvWatchAway;
        this.tvWatchAwayScore = tvWatchAwayScore;
        this.tvWatchHome = tvWatchHome;
        this.tvWatchHomeScore = tvWatchHomeScore;
        this.tvWatchStatus = tvWatchStatus;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static KItemMultiWatchMatchBinding inflate(LayoutInflater inflater) {
        // Single-argument form: no parent for layout params and no attaching.
        return inflate(inflater, null, false);
    }

    public static KItemMultiWatchMatchBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflation never attaches directly; addView below does it when asked, so attachToParent
        // true with a null parent fails there.
        View root = inflater.inflate(R.layout.item_multi_watch_match, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static KItemMultiWatchMatchBinding bind(View rootView) {
        // The order of lookups decides which id is reported. For example, if both tvWatchHome and
        // tvWatchStatus are absent, only tvWatchHome is named, because the search stops at the
        // first null.
        int id = R.id.tvWatchAway;
        TextView tvWatchAway = (TextView) CharLogger.findView(id, rootView);
        if (tvWatchAway != null) {
            id = R.id.tvWatchAwayScore;
            TextView tvWatchAwayScore = (TextView) CharLogger.findView(id, rootView);
            if (tvWatchAwayScore != null) {
                id = R.id.tvWatchHome;
                TextView tvWatchHome = (TextView) CharLogger.findView(id, rootView);
                if (tvWatchHome != null) {
                    id = R.id.tvWatchHomeScore;
                    TextView tvWatchHomeScore = (TextView) CharLogger.findView(id, rootView);
                    if (tvWatchHomeScore != null) {
                        id = R.id.tvWatchStatus;
                        TextView tvWatchStatus = (TextView) CharLogger.findView(id, rootView);
                        if (tvWatchStatus != null) {
                            // The casts assume the root is a LinearLayout and that each id points
                            // to a TextView.
                            return new KItemMultiWatchMatchBinding((LinearLayout) rootView, tvWatchAway, tvWatchAwayScore, tvWatchHome, tvWatchHomeScore, tvWatchStatus);
                        }
                    }
                }
            }
        }
        // Converts the numeric id of the missing child into its resource name for the message.
        String missingId2 = rootView.getResources().getResourceName(id);
        ExceptionThrower.throwNullPointer("Missing required view with ID: ".concat(missingId2));
        return null;
    }
}
