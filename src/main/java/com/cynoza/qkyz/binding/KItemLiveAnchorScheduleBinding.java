/*
 * Holds item_live_anchor_schedule: a ConstraintLayout root with an inner card ConstraintLayout,
 * home and away logo ImageViews, an AppCompatImageView clock, seven TextViews and a plain
 * divider-like View. bind resolves these twelve children in turn and returns a holder only once
 * all of them are found. Either inflate overload creates the layout and routes its root through
 * bind. rootView and layoutScheduleCard are both ConstraintLayouts but separate fields: the first
 * is the view passed to bind, and the second is the view looked up by R.id.layoutScheduleCard.
 */
package com.cynoza.qkyz.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.cynoza.qkyz.R;

import unnamed.CharLogger;
import unnamed.ExceptionThrower;
import unnamed.RootHolder;

public final class KItemLiveAnchorScheduleBinding implements RootHolder {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final ImageView ivScheduleAwayLogo;

    /**
     * Typed AppCompatImageView, while the two logos are plain ImageView. The view under this ID
     * must be an AppCompatImageView or a subclass, or the cast in bind throws ClassCastException.
     */
    @NonNull
    public final AppCompatImageView ivScheduleClock;

    @NonNull
    public final ImageView ivScheduleHomeLogo;

    @NonNull
    public final ConstraintLayout layoutScheduleCard;

    @NonNull
    public final TextView tvScheduleAway;

    /**
     * Shares the "Clock" suffix with ivScheduleClock, but it is a separate ID and a separate
     * TextView field.
     */
    @NonNull
    public final TextView tvScheduleClock;

    @NonNull
    public final TextView tvScheduleDate;

    @NonNull
    public final TextView tvScheduleHome;

    @NonNull
    public final TextView tvScheduleLeague;

    @NonNull
    public final TextView tvScheduleReserve;

    @NonNull
    public final TextView tvScheduleVs;

    /**
     * Held as a bare View, so bind applies no cast and accepts any view class under
     * R.id.viewScheduleLine.
     */
    @NonNull
    public final View viewScheduleLine;

    /**
     * Parameters follow the order bind passes them in. Seven are TextViews, so any reordering that
     * keeps the types would compile and silently swap which view each field holds.
     */
    public KItemLiveAnchorScheduleBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivScheduleAwayLogo,
            @NonNull AppCompatImageView ivScheduleClock, @NonNull ImageView ivScheduleHomeLogo,
            @NonNull ConstraintLayout layoutScheduleCard, @NonNull TextView tvScheduleAway, @NonNull TextView tvScheduleClock,
            @NonNull TextView tvScheduleDate, @NonNull TextView tvScheduleHome, @NonNull TextView tvScheduleLeague,
            @NonNull TextView tvScheduleReserve, @NonNull TextView tvScheduleVs, @NonNull View viewScheduleLine) {
        this.rootView = rootView;
        this.ivScheduleAwayLogo = ivScheduleAwayLogo;
        this.ivScheduleClock = ivScheduleClock;
        this.ivScheduleHomeLogo = ivScheduleHomeLogo;
        this.layoutScheduleCard = layoutScheduleCard;
        this.tvScheduleAway = tvScheduleAway;
        this.tvScheduleClock = tvScheduleClock;
        this.tvScheduleDate = tvScheduleDate;
        this.tvScheduleHome = tvScheduleHome;
        this.tvScheduleLeague = tvScheduleLeague;
        this.tvScheduleReserve = tvScheduleReserve;
        this.tvScheduleVs = tvScheduleVs;
        this.viewScheduleLine = viewScheduleLine;
    }

    @NonNull
    public static KItemLiveAnchorScheduleBinding bind(@NonNull View rootView) {
        // Lets the final message name the exact missing child among twelve. If the first eight
        // resolve and tvScheduleLeague does not, id holds R.id.tvScheduleLeague when the message
        // is built.
        int id;
        id = R.id.ivScheduleAwayLogo;
        ImageView ivScheduleAwayLogo = (ImageView) CharLogger.findView(R.id.ivScheduleAwayLogo, rootView);
        if (ivScheduleAwayLogo != null) {
            id = R.id.ivScheduleClock;
            // Cast to AppCompatImageView to match the field type. A plain ImageView under this ID
            // throws ClassCastException.
            AppCompatImageView ivScheduleClock = (AppCompatImageView) CharLogger.findView(R.id.ivScheduleClock, rootView);
            if (ivScheduleClock != null) {
                id = R.id.ivScheduleHomeLogo;
                ImageView ivScheduleHomeLogo = (ImageView) CharLogger.findView(R.id.ivScheduleHomeLogo, rootView);
                if (ivScheduleHomeLogo != null) {
                    id = R.id.layoutScheduleCard;
                    // Cast to ConstraintLayout. A card built from a different layout class throws
                    // ClassCastException here rather than being reported as missing.
                    ConstraintLayout layoutScheduleCard = (ConstraintLayout) CharLogger.findView(R.id.layoutScheduleCard, rootView);
                    if (layoutScheduleCard != null) {
                        id = R.id.tvScheduleAway;
                        TextView tvScheduleAway = (TextView) CharLogger.findView(R.id.tvScheduleAway, rootView);
                        if (tvScheduleAway != null) {
                            id = R.id.tvScheduleClock;
                            TextView tvScheduleClock = (TextView) CharLogger.findView(R.id.tvScheduleClock, rootView);
                            if (tvScheduleClock != null) {
                                id = R.id.tvScheduleDate;
                                TextView tvScheduleDate = (TextView) CharLogger.findView(R.id.tvScheduleDate, rootView);
                                if (tvScheduleDate != null) {
                                    id = R.id.tvScheduleHome;
                                    TextView tvScheduleHome = (TextView) CharLogger.findView(R.id.tvScheduleHome, rootView);
                                    if (tvScheduleHome != null) {
                                        id = R.id.tvScheduleLeague;
                                        TextView tvScheduleLeague = (TextView) CharLogger.findView(R.id.tvScheduleLeague, rootView);
                                        if (tvScheduleLeague != null) {
                                            id = R.id.tvScheduleReserve;
                                            TextView tvScheduleReserve = (TextView) CharLogger.findView(R.id.tvScheduleReserve, rootView);
                                            if (tvScheduleReserve != null) {
                                                id = R.id.tvScheduleVs;
                                                TextView tvScheduleVs = (TextView) CharLogger.findView(R.id.tvScheduleVs, rootView);
                                                if (tvScheduleVs != null) {
                                                    id = R.id.viewScheduleLine;
                                                    // No cast is applied, which matches the field's View
                                                    // type.
                                                    View viewScheduleLine = CharLogger.findView(R.id.viewScheduleLine, rootView);
                                                    if (viewScheduleLine != null) {
                                                        // The root is cast to ConstraintLayout only here,
                                                        // after all twelve child checks have passed.
                                                        return new KItemLiveAnchorScheduleBinding((ConstraintLayout) rootView, ivScheduleAwayLogo, ivScheduleClock, ivScheduleHomeLogo, layoutScheduleCard, tvScheduleAway, tvScheduleClock, tvScheduleDate, tvScheduleHome, tvScheduleLeague, tvScheduleReserve, tvScheduleVs, viewScheduleLine);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached on the first null lookup. id still holds that lookup's ID, because later
        // assignments are skipped by the nesting.
        ExceptionThrower.throwNullPointer("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        return null;
    }

    @NonNull
    public static KItemLiveAnchorScheduleBinding inflate(@NonNull LayoutInflater inflater) {
        // Equivalent to inflate(inflater, null, false). The root stays detached and gets no parent
        // layout params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static KItemLiveAnchorScheduleBinding inflate(@NonNull LayoutInflater inflater, @Nullable final ViewGroup parent, final boolean attachToParent) {
        // Inflated detached so that bind always sees the layout's own root. With attachToParent
        // true, the root is added to parent first, and parent must be non-null.
        View root = inflater.inflate(R.layout.item_live_anchor_schedule, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        // Returns the outer ConstraintLayout stored at construction, not layoutScheduleCard.
        return rootView;
    }
}
