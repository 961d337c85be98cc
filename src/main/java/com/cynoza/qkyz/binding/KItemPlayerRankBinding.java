/*
 * Holds typed references to the item_player_rank layout: a LinearLayout root, player and team logo
 * ImageViews, and TextViews for name, rank and value. inflate builds the view tree without
 * attaching it, adds it to the parent only on request, and hands it to bind. bind looks the five
 * children up in a fixed order and returns a binding only when none is null. Otherwise it reports
 * the resource name of the first missing one.
 */
package com.cynoza.qkyz.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cynoza.qkyz.R;

import unnamed.CharLogger;
import unnamed.ExceptionThrower;
import unnamed.RootHolder;

public final class KItemPlayerRankBinding implements RootHolder {
    public final LinearLayout rootView;
    public final ImageView ivPlayerLogo;
    public final ImageView ivTeamLogo;
    public final TextView tvPlayerName;
    public final TextView tvRank;
    public final TextView tvValue;

    public KItemPlayerRankBinding(LinearLayout rootView, ImageView ivPlayerLogo, ImageView ivTeamLogo, TextView tvPlayerName, TextView tvRank, TextView tvValue) {
        this.rootView = rootView;
        this.ivPlayerLogo = ivPlayerLogo;
        this.ivTeamLogo = ivTeamLogo;
        this.tvPlayerName = tvPlayerName;
        this.tvRank = tvRank;
        this.tvValue = tvValue;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static KItemPlayerRankBinding inflate(LayoutInflater inflater) {
        // No parent is given, so the root is neither attached nor given a container's layout
        // params.
        return inflate(inflater, null, false);
    }

    public static KItemPlayerRankBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The false argument keeps inflation from attaching; the addView call does it instead, and
        // it needs a non-null parent whenever attachToParent is true.
        View root = inflater.inflate(R.layout.item_player_rank, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static KItemPlayerRankBinding bind(View rootView) {
        // Each lookup overwrites id before it runs. If ivPlayerLogo and ivTeamLogo are found but
        // tvPlayerName is null, the message uses R.id.tvPlayerName, and tvRank and tvValue are
        // skipped.
        int id = R.id.ivPlayerLogo;
        ImageView ivPlayerLogo = (ImageView) CharLogger.findView(id, rootView);
        if (ivPlayerLogo != null) {
            id = R.id.ivTeamLogo;
            ImageView ivTeamLogo = (ImageView) CharLogger.findView(id, rootView);
            if (ivTeamLogo != null) {
                id = R.id.tvPlayerName;
                TextView tvPlayerName = (TextView) CharLogger.findView(id, rootView);
                if (tvPlayerName != null) {
                    id = R.id.tvRank;
                    TextView tvRank = (TextView) CharLogger.findView(id, rootView);
                    if (tvRank != null) {
                        id = R.id.tvValue;
                        TextView tvValue = (TextView) CharLogger.findView(id, rootView);
                        if (tvValue != null) {
                            // The root must be a LinearLayout, and each child must match its cast
                            // type.
                            return new KItemPlayerRankBinding((LinearLayout) rootView, ivPlayerLogo, ivTeamLogo, tvPlayerName, tvRank, tvValue);
                        }
                    }
                }
            }
        }
        // Only a failed lookup reaches this point; if throwNullPointer returns, bind returns null.
        String missingId2 = rootView.getResources().getResourceName(id);
        ExceptionThrower.throwNullPointer("Missing required view with ID: ".concat(missingId2));
        return null;
    }
}
