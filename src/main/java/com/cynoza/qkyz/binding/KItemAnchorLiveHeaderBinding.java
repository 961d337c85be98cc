/*
 * Binds the thirteen child views of the item_anchor_live_header layout to typed final fields on
 * one object whose root is a LinearLayout. Going by their id prefixes, the views fall into a top
 * banner area, a reservation module with its own list and empty text, and an empty state for the
 * live list. inflate creates the tree and forwards it to bind. bind fetches each child by id in a
 * fixed order and builds the instance only after every lookup succeeds; otherwise it reports the
 * id it was looking up when the first miss happened.
 */
package com.cynoza.qkyz.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.cynoza.qkyz.R;
import com.dorvetor.qyty.ui.live.view.LiveBannerAspectFrameLayout;
import com.dorvetor.qyty.ui.live.view.NestedScrollableHost;

import unnamed.RootHolder;
import unnamed.CharLogger;
import unnamed.ExceptionThrower;

/**
 * Implements RootHolder by exposing the LinearLayout root through getRoot. When the instance comes
 * from bind, every other public field holds a non-null child lookup result.
 */
public final class KItemAnchorLiveHeaderBinding implements RootHolder {

    public final LinearLayout rootView;

    public final AppCompatImageView ivLiveListEmpty;

    public final ImageView ivTopBannerBg;

    public final LinearLayout layoutBannerIndicators;

    public final LinearLayout layoutLiveListEmpty;

    public final LinearLayout layoutReservationModule;

    public final NestedScrollableHost layoutReservationTouchHost;

    public final LiveBannerAspectFrameLayout layoutTopBanner;

    public final NestedScrollableHost layoutTopBannerTouchHost;

    public final RecyclerView rvReservation;

    public final TextView tvLiveListEmpty;

    public final TextView tvReservationEmpty;

    /**
     * Kept as a plain View because bind applies no cast for this id, so any view type placed under
     * viewTopBannerBgScrim in the layout is accepted.
     */
    public final View viewTopBannerBgScrim;

    public final ViewPager2 vpTopBanner;

    /**
     * The public constructor stores the references exactly as given and checks nothing; bind is
     * the path that ensures none are null. The arguments follow field declaration order, which is
     * alphabetical by id, and bind passes them in that same order.
     */
    public KItemAnchorLiveHeaderBinding(
            LinearLayout rootView,
            AppCompatImageView ivLiveListEmpty,
            ImageView ivTopBannerBg,
            LinearLayout layoutBannerIndicators,
            LinearLayout layoutLiveListEmpty,
            LinearLayout layoutReservationModule,
            NestedScrollableHost layoutReservationTouchHost,
            LiveBannerAspectFrameLayout layoutTopBanner,
            NestedScrollableHost layoutTopBannerTouchHost,
            RecyclerView rvReservation,
            TextView tvLiveListEmpty,
            TextView tvReservationEmpty,
            View viewTopBannerBgScrim,
            ViewPager2 vpTopBanner
    ) {
        this.rootView = rootView;
        this.ivLiveListEmpty = ivLiveListEmpty;
        this.ivTopBannerBg = ivTopBannerBg;
        this.layoutBannerIndicators = layoutBannerIndicators;
        this.layoutLiveListEmpty = layoutLiveListEmpty;
        this.layoutReservationModule = layoutReservationModule;
        this.layoutReservationTouchHost = layoutReservationTouchHost;
        this.layoutTopBanner = layoutTopBanner;
        this.layoutTopBannerTouchHost = layoutTopBannerTouchHost;
        this.rvReservation = rvReservation;
        this.tvLiveListEmpty = tvLiveListEmpty;
        this.tvReservationEmpty = tvReservationEmpty;
        this.viewTopBannerBgScrim = viewTopBannerBgScrim;
        this.vpTopBanner = vpTopBanner;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Delegates with a null parent and no attaching, so the root element's layout_ attributes are
     * ignored because there is no container to build layout params from.
     */
    public static KItemAnchorLiveHeaderBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The inflater is called with false so that it returns the layout's own root. With true,
     * LayoutInflater would return parent, and bind would then search and cast the wrong view.
     */
    public static KItemAnchorLiveHeaderBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_anchor_live_header, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Each lookup reassigns id before calling findChildViewById, so at a break the variable holds
     * exactly the id that failed. For example, if the first eight views resolve but rvReservation
     * does not, control leaves the block with id equal to R.id.rvReservation and the four
     * remaining lookups never run.
     */
    public static KItemAnchorLiveHeaderBinding bind(View rootView) {
        int id;

        // The labeled block works as a forward jump: any break skips the remaining lookups and the
        // constructor call and lands on the error line after the block. Control can only reach
        // that line through a break, because the block ends in a return.
        missingId:
        {
            id = R.id.ivLiveListEmpty;
            AppCompatImageView ivLiveListEmpty = (AppCompatImageView) CharLogger.findChildViewById(id, rootView);
            if (ivLiveListEmpty == null) {
                break missingId;
            }

            id = R.id.ivTopBannerBg;
            ImageView ivTopBannerBg = (ImageView) CharLogger.findChildViewById(id, rootView);
            if (ivTopBannerBg == null) {
                break missingId;
            }

            id = R.id.layoutBannerIndicators;
            LinearLayout layoutBannerIndicators = (LinearLayout) CharLogger.findChildViewById(id, rootView);
            if (layoutBannerIndicators == null) {
                break missingId;
            }

            id = R.id.layoutLiveListEmpty;
            LinearLayout layoutLiveListEmpty = (LinearLayout) CharLogger.findChildViewById(id, rootView);
            if (layoutLiveListEmpty == null) {
                break missingId;
            }

            id = R.id.layoutReservationModule;
            LinearLayout layoutReservationModule = (LinearLayout) CharLogger.findChildViewById(id, rootView);
            if (layoutReservationModule == null) {
                break missingId;
            }

            id = R.id.layoutReservationTouchHost;
            NestedScrollableHost layoutReservationTouchHost = (NestedScrollableHost) CharLogger.findChildViewById(id, rootView);
            if (layoutReservationTouchHost == null) {
                break missingId;
            }

            id = R.id.layoutTopBanner;
            LiveBannerAspectFrameLayout layoutTopBanner = (LiveBannerAspectFrameLayout) CharLogger.findChildViewById(id, rootView);
            if (layoutTopBanner == null) {
                break missingId;
            }

            id = R.id.layoutTopBannerTouchHost;
            NestedScrollableHost layoutTopBannerTouchHost = (NestedScrollableHost) CharLogger.findChildViewById(id, rootView);
            if (layoutTopBannerTouchHost == null) {
                break missingId;
            }

            id = R.id.rvReservation;
            RecyclerView rvReservation = (RecyclerView) CharLogger.findChildViewById(id, rootView);
            if (rvReservation == null) {
                break missingId;
            }

            id = R.id.tvLiveListEmpty;
            TextView tvLiveListEmpty = (TextView) CharLogger.findChildViewById(id, rootView);
            if (tvLiveListEmpty == null) {
                break missingId;
            }

            id = R.id.tvReservationEmpty;
            TextView tvReservationEmpty = (TextView) CharLogger.findChildViewById(id, rootView);
            if (tvReservationEmpty == null) {
                break missingId;
            }

            id = R.id.viewTopBannerBgScrim;
            // No cast here, matching the View-typed field.
            View viewTopBannerBgScrim = CharLogger.findChildViewById(id, rootView);
            if (viewTopBannerBgScrim == null) {
                break missingId;
            }

            id = R.id.vpTopBanner;
            ViewPager2 vpTopBanner = (ViewPager2) CharLogger.findChildViewById(id, rootView);
            if (vpTopBanner == null) {
                break missingId;
            }

            // The root is cast to LinearLayout only here, after every child lookup has succeeded,
            // so a root of the wrong type surfaces as ClassCastException rather than as a
            // missing-view message.
            return new KItemAnchorLiveHeaderBinding(
                    (LinearLayout) rootView,
                    ivLiveListEmpty,
                    ivTopBannerBg,
                    layoutBannerIndicators,
                    layoutLiveListEmpty,
                    layoutReservationModule,
                    layoutReservationTouchHost,
                    layoutTopBanner,
                    layoutTopBannerTouchHost,
                    rvReservation,
                    tvLiveListEmpty,
                    tvReservationEmpty,
                    viewTopBannerBgScrim,
                    vpTopBanner
            );
        }
        // getResourceName turns the int id into a name of the form package:type/entry, so the
        // message names the view rather than a raw number.
        ExceptionThrower.throwNullPointer("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        // This line runs only if throwNullPointer returns normally; the language still requires a
        // return value on this path.
        return null;
    }

}
