/*
 * Binds the fragment_anchor_live layout: a LinearLayout root with two tab containers, four
 * reservation tab labels, two plain views and a ViewPager2. inflate creates the tree unattached,
 * optionally adds it to a parent, and calls bind. bind resolves the nine ids in a fixed order,
 * stopping at the first null result. It builds the binding only when all nine exist and otherwise
 * reports the missing view's resource name.
 */
package com.cynoza.qkyz.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import com.cynoza.qkyz.R;

import unnamed.CharLogger;
import unnamed.ExceptionThrower;
import unnamed.RootHolder;

public final class KFragmentAnchorLiveBinding implements RootHolder {

    /**
     * The root handed to bind, cast to LinearLayout; getRoot returns it.
     */
    public final LinearLayout rootView;

    public final LinearLayout layoutFixedReservationTabs;

    public final FrameLayout layoutReservationTabs;

    public final TextView tvReserveAll;

    public final TextView tvReserveBasketball;

    public final TextView tvReserveFollow;

    public final TextView tvReserveFootball;

    /**
     * Typed as plain View, so bind does not cast it and any widget type with this id is accepted.
     */
    public final View viewCategoryStatusSpacer;

    /**
     * Also a plain View with no cast, unlike the typed fields around it.
     */
    public final View viewReserveTabPill;

    public final ViewPager2 vpAnchorLiveCategories;

    /**
     * Assigns ten references without validation; bind ensures each is non-null before calling.
     */
    public KFragmentAnchorLiveBinding(LinearLayout rootView,
                                          LinearLayout layoutFixedReservationTabs,
                                          FrameLayout layoutReservationTabs,
                                          TextView tvReserveAll,
                                          TextView tvReserveBasketball,
                                          TextView tvReserveFollow,
                                          TextView tvReserveFootball,
                                          View viewCategoryStatusSpacer,
                                          View viewReserveTabPill,
                                          ViewPager2 vpAnchorLiveCategories) {
        this.rootView = rootView;
        this.layoutFixedReservationTabs = layoutFixedReservationTabs;
        this.layoutReservationTabs = layoutReservationTabs;
        this.tvReserveAll = tvReserveAll;
        this.tvReserveBasketball = tvReserveBasketball;
        this.tvReserveFollow = tvReserveFollow;
        this.tvReserveFootball = tvReserveFootball;
        this.viewCategoryStatusSpacer = viewCategoryStatusSpacer;
        this.viewReserveTabPill = viewReserveTabPill;
        this.vpAnchorLiveCategories = vpAnchorLiveCategories;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with a null parent and no attach.
     */
    public static KFragmentAnchorLiveBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static KFragmentAnchorLiveBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Passing false keeps inflate from attaching; parent still supplies layout params, and the
        // optional addView below is the single attach.
        View view = inflater.inflate(R.layout.fragment_anchor_live, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    public static KFragmentAnchorLiveBinding bind(View view) {
        int id;
        // id is reassigned right before every lookup, so on failure it identifies the first
        // missing view. For example, if the two tab containers and all four tv lookups succeed but
        // viewCategoryStatusSpacer is null, id is R.id.viewCategoryStatusSpacer and the two
        // remaining lookups are skipped.
        missingId: {
            id = R.id.layoutFixedReservationTabs;
            LinearLayout layoutFixedReservationTabs = (LinearLayout) CharLogger.findChildViewById(id, view);
            if (layoutFixedReservationTabs != null) {
                id = R.id.layoutReservationTabs;
                FrameLayout layoutReservationTabs = (FrameLayout) CharLogger.findChildViewById(id, view);
                if (layoutReservationTabs != null) {
                    id = R.id.tvReserveAll;
                    TextView tvReserveAll = (TextView) CharLogger.findChildViewById(id, view);
                    if (tvReserveAll != null) {
                        id = R.id.tvReserveBasketball;
                        TextView tvReserveBasketball = (TextView) CharLogger.findChildViewById(id, view);
                        if (tvReserveBasketball != null) {
                            id = R.id.tvReserveFollow;
                            TextView tvReserveFollow = (TextView) CharLogger.findChildViewById(id, view);
                            if (tvReserveFollow != null) {
                                id = R.id.tvReserveFootball;
                                TextView tvReserveFootball = (TextView) CharLogger.findChildViewById(id, view);
                                if (tvReserveFootball != null) {
                                    id = R.id.viewCategoryStatusSpacer;
                                    // No cast here, since the field type is View.
                                    View viewCategoryStatusSpacer = CharLogger.findChildViewById(id, view);
                                    if (viewCategoryStatusSpacer != null) {
                                        id = R.id.viewReserveTabPill;
                                        View viewReserveTabPill = CharLogger.findChildViewById(id, view);
                                        if (viewReserveTabPill != null) {
                                            id = R.id.vpAnchorLiveCategories;
                                            ViewPager2 vpAnchorLiveCategories = (ViewPager2) CharLogger.findChildViewById(id, view);
                                            if (vpAnchorLiveCategories != null) {
                                                // Reached only when all nine lookups were non-null;
                                                // the root cast throws ClassCastException if the
                                                // layout root is not a LinearLayout.
                                                return new KFragmentAnchorLiveBinding((LinearLayout) view, layoutFixedReservationTabs, layoutReservationTabs, tvReserveAll, tvReserveBasketball, tvReserveFollow, tvReserveFootball, viewCategoryStatusSpacer, viewReserveTabPill, vpAnchorLiveCategories);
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
        // Only a null lookup reaches this point; the message carries the resource name of the id
        // held at that moment.
        ExceptionThrower.throwNullPointer("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
        return null;
    }
}
