/*
 * Binds the live reservation item layout, a ConstraintLayout root with nine required children (two
 * ImageViews, six TextViews and one plain View), to public final fields. inflate inflates
 * R.layout.item_live_reservation, attaches it to a parent if asked, then hands the view to bind.
 * bind looks the children up in a fixed order and stops at the first one missing, reporting its
 * resource name. A binding is created only when all nine are found. Callers reach the root through
 * getRoot, which the RootHolder interface declares.
 */
package com.cynoza.qkyz.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.cynoza.qkyz.R;

import unnamed.CharLogger;
import unnamed.ExceptionThrower;
import unnamed.RootHolder;

public final class KItemLiveReservationBinding implements RootHolder {
    public final ConstraintLayout rootView;

    public final ImageView ivReservationAwayLogo;

    public final ImageView ivReservationHomeLogo;

    public final TextView tvReservationAction;

    public final TextView tvReservationAwayTeam;

    public final TextView tvReservationDay;

    public final TextView tvReservationHomeTeam;

    public final TextView tvReservationLeague;

    public final TextView tvReservationTime;

    /**
     * Typed as a plain View, so only View methods are available on it without a cast; bind
     * performs no cast for this lookup.
     */
    public final View viewReservationHeader;

    /**
     * Keeps references only and accepts nulls; code that builds a binding directly must keep the
     * non-null rule that bind enforces.
     */
    public KItemLiveReservationBinding(ConstraintLayout rootView, ImageView ivReservationAwayLogo,
            ImageView ivReservationHomeLogo, TextView tvReservationAction,
            TextView tvReservationAwayTeam, TextView tvReservationDay,
            TextView tvReservationHomeTeam, TextView tvReservationLeague,
            TextView tvReservationTime, View viewReservationHeader) {
        this.rootView = rootView;
        this.ivReservationAwayLogo = ivReservationAwayLogo;
        this.ivReservationHomeLogo = ivReservationHomeLogo;
        this.tvReservationAction = tvReservationAction;
        this.tvReservationAwayTeam = tvReservationAwayTeam;
        this.tvReservationDay = tvReservationDay;
        this.tvReservationHomeTeam = tvReservationHomeTeam;
        this.tvReservationLeague = tvReservationLeague;
        this.tvReservationTime = tvReservationTime;
        this.viewReservationHeader = viewReservationHeader;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with a null parent and no attachment, so the root carries no container layout
     * params.
     */
    public static KItemLiveReservationBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static KItemLiveReservationBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is given to the inflater only to build layout params; attachToParent is
        // honoured by the addView call below, which needs a non-null parent.
        View root = inflater.inflate(R.layout.item_live_reservation, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Lookups run in field order, ivReservationAwayLogo through viewReservationHeader; when
     * several views are missing, only the first in that order is named in the error.
     */
    public static KItemLiveReservationBinding bind(@NonNull View rootView) {
        int id;
        // Breaking out of this block skips the constructor call. For example, if tvReservationDay
        // is absent, the first four lookups succeed, id is left at R.id.tvReservationDay, and the
        // error path reports that ID.
        missingId: {
            id = R.id.ivReservationAwayLogo;
            ImageView ivReservationAwayLogo = (ImageView) CharLogger.findChildView(id, rootView);
            if (ivReservationAwayLogo == null) {
                break missingId;
            }

            id = R.id.ivReservationHomeLogo;
            ImageView ivReservationHomeLogo = (ImageView) CharLogger.findChildView(id, rootView);
            if (ivReservationHomeLogo == null) {
                break missingId;
            }

            id = R.id.tvReservationAction;
            TextView tvReservationAction = (TextView) CharLogger.findChildView(id, rootView);
            if (tvReservationAction == null) {
                break missingId;
            }

            id = R.id.tvReservationAwayTeam;
            TextView tvReservationAwayTeam = (TextView) CharLogger.findChildView(id, rootView);
            if (tvReservationAwayTeam == null) {
                break missingId;
            }

            id = R.id.tvReservationDay;
            TextView tvReservationDay = (TextView) CharLogger.findChildView(id, rootView);
            if (tvReservationDay == null) {
                break missingId;
            }

            id = R.id.tvReservationHomeTeam;
            TextView tvReservationHomeTeam = (TextView) CharLogger.findChildView(id, rootView);
            if (tvReservationHomeTeam == null) {
                break missingId;
            }

            id = R.id.tvReservationLeague;
            TextView tvReservationLeague = (TextView) CharLogger.findChildView(id, rootView);
            if (tvReservationLeague == null) {
                break missingId;
            }

            id = R.id.tvReservationTime;
            TextView tvReservationTime = (TextView) CharLogger.findChildView(id, rootView);
            if (tvReservationTime == null) {
                break missingId;
            }

            id = R.id.viewReservationHeader;
            View viewReservationHeader = CharLogger.findChildView(id, rootView);
            if (viewReservationHeader == null) {
                break missingId;
            }

            // The root is cast only after every lookup succeeds, so a root of another type fails
            // here with ClassCastException rather than with the missing-view message.
            return new KItemLiveReservationBinding((ConstraintLayout) rootView,
                    ivReservationAwayLogo, ivReservationHomeLogo, tvReservationAction,
                    tvReservationAwayTeam, tvReservationDay, tvReservationHomeTeam,
                    tvReservationLeague, tvReservationTime, viewReservationHeader);
        }
        // Converts the last ID tried into its resource name for the message; return null runs only
        // if throwNullPointer does not throw.
        String missingId = rootView.getResources().getResourceName(id);
        ExceptionThrower.throwNullPointer("Missing required view with ID: ".concat(missingId));
        return null;
    }
}
