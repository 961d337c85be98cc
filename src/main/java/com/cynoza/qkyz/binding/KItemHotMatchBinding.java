/*
 * Holds item_hot_match: a LinearLayout root containing a center LinearLayout and seven TextViews
 * for away team, home team, league, score, sport tag, status and time. bind looks up the eight
 * children in a fixed order, and a null at any step ends the search at the message after the
 * nested checks. Both inflate overloads create the layout and delegate to bind. The fields are
 * final and set once, so a binding keeps the views of the root it was built from.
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

public final class KItemHotMatchBinding implements RootHolder {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final LinearLayout layoutCenter;

    @NonNull
    public final TextView tvAwayTeam;

    @NonNull
    public final TextView tvHomeTeam;

    @NonNull
    public final TextView tvLeague;

    @NonNull
    public final TextView tvScore;

    @NonNull
    public final TextView tvSportTag;

    @NonNull
    public final TextView tvStatus;

    @NonNull
    public final TextView tvTime;

    /**
     * Only stores the references and checks nothing. Through bind every argument has already been
     * found non-null, but a direct call must pass views from one matching layout.
     */
    public KItemHotMatchBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout layoutCenter,
            @NonNull TextView tvAwayTeam, @NonNull TextView tvHomeTeam, @NonNull TextView tvLeague, @NonNull TextView tvScore,
            @NonNull TextView tvSportTag, @NonNull TextView tvStatus, @NonNull TextView tvTime) {
        this.rootView = rootView;
        this.layoutCenter = layoutCenter;
        this.tvAwayTeam = tvAwayTeam;
        this.tvHomeTeam = tvHomeTeam;
        this.tvLeague = tvLeague;
        this.tvScore = tvScore;
        this.tvSportTag = tvSportTag;
        this.tvStatus = tvStatus;
        this.tvTime = tvTime;
    }

    @NonNull
    public static KItemHotMatchBinding bind(@NonNull View rootView) {
        // Reassigned before each lookup. After a failure at tvScore, for example, id holds
        // R.id.tvScore, and the message names tvScore rather than an earlier or later view.
        int id;
        id = R.id.layoutCenter;
        LinearLayout layoutCenter = (LinearLayout) CharLogger.findView(R.id.layoutCenter, rootView);
        if (layoutCenter != null) {
            id = R.id.tvAwayTeam;
            TextView tvAwayTeam = (TextView) CharLogger.findView(R.id.tvAwayTeam, rootView);
            if (tvAwayTeam != null) {
                id = R.id.tvHomeTeam;
                TextView tvHomeTeam = (TextView) CharLogger.findView(R.id.tvHomeTeam, rootView);
                if (tvHomeTeam != null) {
                    id = R.id.tvLeague;
                    TextView tvLeague = (TextView) CharLogger.findView(R.id.tvLeague, rootView);
                    if (tvLeague != null) {
                        id = R.id.tvScore;
                        TextView tvScore = (TextView) CharLogger.findView(R.id.tvScore, rootView);
                        if (tvScore != null) {
                            id = R.id.tvSportTag;
                            TextView tvSportTag = (TextView) CharLogger.findView(R.id.tvSportTag, rootView);
                            if (tvSportTag != null) {
                                id = R.id.tvStatus;
                                TextView tvStatus = (TextView) CharLogger.findView(R.id.tvStatus, rootView);
                                if (tvStatus != null) {
                                    id = R.id.tvTime;
                                    TextView tvTime = (TextView) CharLogger.findView(R.id.tvTime, rootView);
                                    if (tvTime != null) {
                                        // Reached only when all eight lookups returned non-null.
                                        // The root is cast to LinearLayout here, after the
                                        // children have been checked.
                                        return new KItemHotMatchBinding((LinearLayout) rootView, layoutCenter, tvAwayTeam, tvHomeTeam, tvLeague, tvScore, tvSportTag, tvStatus, tvTime);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // getResourceName turns the integer ID into its full resource name, so the message shows
        // the name declared in the layout, not a raw number.
        ExceptionThrower.throwNullPointer("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        return null;
    }

    @NonNull
    public static KItemHotMatchBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static KItemHotMatchBinding inflate(@NonNull LayoutInflater inflater, @Nullable final ViewGroup parent, final boolean attachToParent) {
        // Inflated without attaching so that bind runs on the layout's own root. When
        // attachToParent is set, the view is added to parent before bind, and parent must then be
        // non-null.
        View root = inflater.inflate(R.layout.item_hot_match, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        // Returns the LinearLayout stored at construction. That is the view bind received, or the
        // one inflate created and may have added to parent.
        return rootView;
    }
}
