/*
 * Turns the item_my_reservation layout into typed references to its ConstraintLayout root and
 * eleven children: two team logo ImageViews, two LinearLayouts for anchor avatars, and seven
 * TextViews. Both inflate paths finish in bind, which also accepts an already inflated view. bind
 * searches the children in a fixed order, one nesting level per child, and builds the binding only
 * when all eleven are found. On the first miss it stops and builds an error from that child's
 * resource name.
 */
package com.cynoza.qkyz.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.cynoza.qkyz.R;

import unnamed.CharLogger;
import unnamed.ExceptionThrower;
import unnamed.RootHolder;

public final class KItemMyReservationBinding implements RootHolder {
    public final ConstraintLayout rootView;
    public final ImageView ivAwayLogo;
    public final ImageView ivHomeLogo;
    /**
     * The two anchor avatar LinearLayouts are separate views with separate ids, and bind requires
     * both.
     */
    public final LinearLayout layoutAnchorAvatarStack;
    public final LinearLayout layoutAnchorAvatars;
    public final TextView tvAnchorMore;
    public final TextView tvAwayTeam;
    public final TextView tvHomeTeam;
    public final TextView tvKickoff;
    public final TextView tvLeague;
    public final TextView tvReservationAction;
    public final TextView tvSportTag;

    public KItemMyReservationBinding(ConstraintLayout rootView, ImageView ivAwayLogo, ImageView ivHomeLogo, LinearLayout layoutAnchorAvatarStack, LinearLayout layoutAnchorAvatars, TextView tvAnchorMore, TextView tvAwayTeam, TextView tvHomeTeam, TextView tvKickoff, TextView tvLeague, TextView tvReservationAction, TextView tvSportTag) {
        this.rootView = rootView;
        this.ivAwayLogo = ivAwayLogo;
        this.ivHomeLogo = ivHomeLogo;
        this.layoutAnchorAvatarStack = layoutAnchorAvatarStack;
        this.layoutAnchorAvatars = layoutAnchorAvatars;
        this.tvAnchorMore = tvAnchorMore;
        this.tvAwayTeam = tvAwayTeam;
        this.tvHomeTeam = tvHomeTeam;
        this.tvKickoff = tvKickoff;
        this.tvLeague = tvLeague;
        this.tvReservationAction = tvReservationAction;
        this.tvSportTag = tvSportTag;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static KItemMyReservationBinding inflate(LayoutInflater inflater) {
        // Without a parent the root gets default layout params rather than those of a container.
        return inflate(inflater, null, false);
    }

    public static KItemMyReservationBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Attachment is split from inflation: the layout is always inflated detached, and addView
        // runs only for attachToParent true. A true flag with a null parent fails at addView.
        View root = inflater.inflate(R.layout.item_my_reservation, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static KItemMyReservationBinding bind(View rootView) {
        // The lookup order is ivAwayLogo, ivHomeLogo, layoutAnchorAvatarStack,
        // layoutAnchorAvatars, tvAnchorMore, tvAwayTeam, tvHomeTeam, tvKickoff, tvLeague,
        // tvReservationAction, tvSportTag. Since id is overwritten before each lookup, the error
        // names the first null in that order. For example, if the first eight are found and
        // tvLeague is missing, id is R.id.tvLeague, and tvReservationAction and tvSportTag are
        // never searched.
        int id = R.id.ivAwayLogo;
        ImageView ivAwayLogo = (ImageView) CharLogger.findView(id, rootView);
        if (ivAwayLogo != null) {
            id = R.id.ivHomeLogo;
            ImageView ivHomeLogo = (ImageView) CharLogger.findView(id, rootView);
            if (ivHomeLogo != null) {
                id = R.id.layoutAnchorAvatarStack;
                // Each cast assumes the id refers to a view of that type; a mismatch raises
                // ClassCastException instead of reaching the missing-view message.
                LinearLayout layoutAnchorAvatarStack = (LinearLayout) CharLogger.findView(id, rootView);
                if (layoutAnchorAvatarStack != null) {
                    id = R.id.layoutAnchorAvatars;
                    LinearLayout layoutAnchorAvatars = (LinearLayout) CharLogger.findView(id, rootView);
                    if (layoutAnchorAvatars != null) {
                        id = R.id.tvAnchorMore;
                        TextView tvAnchorMore = (TextView) CharLogger.findView(id, rootView);
                        if (tvAnchorMore != null) {
                            id = R.id.tvAwayTeam;
                            TextView tvAwayTeam = (TextView) CharLogger.findView(id, rootView);
                            if (tvAwayTeam != null) {
                                id = R.id.tvHomeTeam;
                                TextView tvHomeTeam = (TextView) CharLogger.findView(id, rootView);
                                if (tvHomeTeam != null) {
                                    id = R.id.tvKickoff;
                                    TextView tvKickoff = (TextView) CharLogger.findView(id, rootView);
                                    if (tvKickoff != null) {
                                        id = R.id.tvLeague;
                                        TextView tvLeague = (TextView) CharLogger.findView(id, rootView);
                                        if (tvLeague != null) {
                                            id = R.id.tvReservationAction;
                                            TextView tvReservationAction = (TextView) CharLogger.findView(id, rootView);
                                            if (tvReservationAction != null) {
                                                id = R.id.tvSportTag;
                                                TextView tvSportTag = (TextView) CharLogger.findView(id, rootView);
                                                if (tvSportTag != null) {
                                                    // The constructor takes its arguments in the same
                                                    // order as the lookups. The root must be a
                                                    // ConstraintLayout.
                                                    return new KItemMyReservationBinding((ConstraintLayout) rootView, ivAwayLogo, ivHomeLogo, layoutAnchorAvatarStack, layoutAnchorAvatars, tvAnchorMore, tvAwayTeam, tvHomeTeam, tvKickoff, tvLeague, tvReservationAction, tvSportTag);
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
        // Runs only after one of the eleven lookups came back null. bind returns null only if the
        // throwNullPointer call returns.
        String missingId2 = rootView.getResources().getResourceName(id);
        ExceptionThrower.throwNullPointer("Missing required view with ID: ".concat(missingId2));
        return null;
    }
}
