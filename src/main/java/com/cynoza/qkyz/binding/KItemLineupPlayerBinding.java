/*
 * Holds item_lineup_player: a LinearLayout root with a player photo ImageView, an events
 * LinearLayout, and TextViews for name, number, position and rating. bind checks the six children
 * in the order the fields are declared and builds the holder only when all are present. inflate
 * creates the root, adds it to a parent first if asked, and then delegates to bind.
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

public final class KItemLineupPlayerBinding implements RootHolder {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final ImageView ivPlayerPhoto;

    /**
     * Typed as LinearLayout, not View, so code holding the binding can add or remove child views
     * in it without a cast.
     */
    @NonNull
    public final LinearLayout layoutPlayerEvents;

    @NonNull
    public final TextView tvPlayerName;

    @NonNull
    public final TextView tvPlayerNumber;

    @NonNull
    public final TextView tvPlayerPosition;

    @NonNull
    public final TextView tvPlayerRating;

    public KItemLineupPlayerBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivPlayerPhoto,
            @NonNull LinearLayout layoutPlayerEvents, @NonNull TextView tvPlayerName, @NonNull TextView tvPlayerNumber,
            @NonNull TextView tvPlayerPosition, @NonNull TextView tvPlayerRating) {
        this.rootView = rootView;
        this.ivPlayerPhoto = ivPlayerPhoto;
        this.layoutPlayerEvents = layoutPlayerEvents;
        this.tvPlayerName = tvPlayerName;
        this.tvPlayerNumber = tvPlayerNumber;
        this.tvPlayerPosition = tvPlayerPosition;
        this.tvPlayerRating = tvPlayerRating;
    }

    @NonNull
    public static KItemLineupPlayerBinding bind(@NonNull View rootView) {
        // Tracks the current lookup. If ivPlayerPhoto and layoutPlayerEvents are found but
        // tvPlayerName is missing, id is R.id.tvPlayerName when the message is built.
        int id;
        id = R.id.ivPlayerPhoto;
        ImageView ivPlayerPhoto = (ImageView) CharLogger.findView(R.id.ivPlayerPhoto, rootView);
        if (ivPlayerPhoto != null) {
            id = R.id.layoutPlayerEvents;
            // Cast to LinearLayout. Any other container class under this ID throws
            // ClassCastException here rather than being reported as missing.
            LinearLayout layoutPlayerEvents = (LinearLayout) CharLogger.findView(R.id.layoutPlayerEvents, rootView);
            if (layoutPlayerEvents != null) {
                id = R.id.tvPlayerName;
                TextView tvPlayerName = (TextView) CharLogger.findView(R.id.tvPlayerName, rootView);
                if (tvPlayerName != null) {
                    id = R.id.tvPlayerNumber;
                    TextView tvPlayerNumber = (TextView) CharLogger.findView(R.id.tvPlayerNumber, rootView);
                    if (tvPlayerNumber != null) {
                        id = R.id.tvPlayerPosition;
                        TextView tvPlayerPosition = (TextView) CharLogger.findView(R.id.tvPlayerPosition, rootView);
                        if (tvPlayerPosition != null) {
                            id = R.id.tvPlayerRating;
                            TextView tvPlayerRating = (TextView) CharLogger.findView(R.id.tvPlayerRating, rootView);
                            if (tvPlayerRating != null) {
                                // The root cast comes last, so a wrong root type only shows up
                                // once every child has been found.
                                return new KItemLineupPlayerBinding((LinearLayout) rootView, ivPlayerPhoto, layoutPlayerEvents, tvPlayerName, tvPlayerNumber, tvPlayerPosition, tvPlayerRating);
                            }
                        }
                    }
                }
            }
        }
        // The message joins a fixed prefix with the full resource name of the missing ID. This is
        // the only exit from bind that does not build a binding.
        ExceptionThrower.throwNullPointer("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        return null;
    }

    @NonNull
    public static KItemLineupPlayerBinding inflate(@NonNull LayoutInflater inflater) {
        // A shortcut for inflate(inflater, null, false): the root is neither attached nor given
        // parent layout params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static KItemLineupPlayerBinding inflate(@NonNull LayoutInflater inflater, @Nullable final ViewGroup parent, final boolean attachToParent) {
        // When attachToParent is true, parent must be non-null for the addView below.
        View root = inflater.inflate(R.layout.item_lineup_player, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        // Returns the root the constructor stored. It is the same object bind was given.
        return rootView;
    }
}
