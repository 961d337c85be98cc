/*
 * Gives typed access to the views of the fragment_event_page layout. Either inflate overload
 * builds the view tree from that resource and hands its root to bind. bind looks up each required
 * child by id, casts it to its field type, and passes all of them to the constructor, which stores
 * them in public final fields. Callers can also call bind directly on a view tree they already
 * have. Lookup stops at the first id that is not found, and that id's resource name goes into the
 * failure message. Once built, the object only holds references and never looks views up again.
 */
package com.cynoza.qkyz.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.cynoza.qkyz.R;

import unnamed.CharLogger;
import unnamed.ExceptionThrower;
import unnamed.RootHolder;

/**
 * Holds one reference per required view. getRoot meets RootHolder by returning the layout root,
 * typed here as FrameLayout.
 */
public final class KFragmentEventPageBinding implements RootHolder {
    /**
     * Top-level view of the inflated layout. bind casts its argument to FrameLayout only after
     * every child lookup has succeeded, so a layout whose root is another type fails with a
     * ClassCastException at that last step.
     */
    public final FrameLayout rootView;

    public final ImageView ivMatchSetting;

    public final LinearLayout layoutBasketballTab;

    public final LinearLayout layoutFootballTab;

    public final LinearLayout layoutHotTab;

    public final LinearLayout layoutMatchNoticeBanner;

    public final LinearLayout layoutSportsContent;

    public final LinearLayout layoutTopTabs;

    public final LinearLayout layoutWorldCupTab;

    public final RecyclerView rvHeroCards;

    public final ConstraintLayout titleLayout;

    public final TextView tvBasketball;

    public final TextView tvFootball;

    public final TextView tvHeaderKicker;

    public final TextView tvHeaderTitle;

    public final TextView tvHot;

    public final TextView tvMatchNoticeAction;

    public final TextView tvMatchNoticePreview;

    public final TextView tvMatchNoticeTitle;

    public final TextView tvWorldCup;

    /**
     * The indicator views, the scrim and viewHeaderMark are typed as plain View. bind stores
     * whatever the lookup returns without a cast, so these fields can never cause a
     * ClassCastException.
     */
    public final View vBasketballIndicator;

    public final View vEventStatusBarScrim;

    public final View vFootballIndicator;

    public final View vHotIndicator;

    public final View vWorldCupIndicator;

    public final View viewHeaderMark;

    public final ViewPager2 vpSports;

    /**
     * Only stores the references it is given and checks nothing. Code that calls it directly
     * instead of going through bind gets null fields for any null arguments.
     */
    public KFragmentEventPageBinding(FrameLayout rootView, ImageView ivMatchSetting,
            LinearLayout layoutBasketballTab, LinearLayout layoutFootballTab,
            LinearLayout layoutHotTab, LinearLayout layoutMatchNoticeBanner,
            LinearLayout layoutSportsContent, LinearLayout layoutTopTabs,
            LinearLayout layoutWorldCupTab, RecyclerView rvHeroCards, ConstraintLayout titleLayout,
            TextView tvBasketball, TextView tvFootball, TextView tvHeaderKicker,
            TextView tvHeaderTitle, TextView tvHot, TextView tvMatchNoticeAction,
            TextView tvMatchNoticePreview, TextView tvMatchNoticeTitle, TextView tvWorldCup,
            View vBasketballIndicator, View vEventStatusBarScrim, View vFootballIndicator,
            View vHotIndicator, View vWorldCupIndicator, View viewHeaderMark,
            ViewPager2 vpSports) {
        this.rootView = rootView;
        this.ivMatchSetting = ivMatchSetting;
        this.layoutBasketballTab = layoutBasketballTab;
        this.layoutFootballTab = layoutFootballTab;
        this.layoutHotTab = layoutHotTab;
        this.layoutMatchNoticeBanner = layoutMatchNoticeBanner;
        this.layoutSportsContent = layoutSportsContent;
        this.layoutTopTabs = layoutTopTabs;
        this.layoutWorldCupTab = layoutWorldCupTab;
        this.rvHeroCards = rvHeroCards;
        this.titleLayout = titleLayout;
        this.tvBasketball = tvBasketball;
        this.tvFootball = tvFootball;
        this.tvHeaderKicker = tvHeaderKicker;
        this.tvHeaderTitle = tvHeaderTitle;
        this.tvHot = tvHot;
        this.tvMatchNoticeAction = tvMatchNoticeAction;
        this.tvMatchNoticePreview = tvMatchNoticePreview;
        this.tvMatchNoticeTitle = tvMatchNoticeTitle;
        this.tvWorldCup = tvWorldCup;
        this.vBasketballIndicator = vBasketballIndicator;
        this.vEventStatusBarScrim = vEventStatusBarScrim;
        this.vFootballIndicator = vFootballIndicator;
        this.vHotIndicator = vHotIndicator;
        this.vWorldCupIndicator = vWorldCupIndicator;
        this.viewHeaderMark = viewHeaderMark;
        this.vpSports = vpSports;
    }

    /**
     * Returns the root stored at construction. No lookup happens here, so repeated calls return
     * the same instance.
     */
    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    /**
     * Passes a null parent, so LayoutInflater has no container to build layout params from, and
     * the root's layout attributes from the XML are not applied until something adds the view.
     */
    public static KFragmentEventPageBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static KFragmentEventPageBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // attachToRoot is always false here, even when attachToParent is true. That way
        // LayoutInflater returns the layout root itself rather than the parent, which is the view
        // bind needs. parent is still passed so its layout params can be generated for the root.
        View root = inflater.inflate(R.layout.fragment_event_page, parent, false);
        // A true attachToParent with a null parent makes addView throw a NullPointerException. The
        // view is added before bind runs, so a failing bind still leaves it attached to parent.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Accepts any view tree whose root is a FrameLayout and that holds all twenty-six required
     * children. Each lookup goes through CharLogger.findChildViewById with this root, and a null
     * result counts as missing.
     */
    public static KFragmentEventPageBinding bind(View rootView) {
        // Leaves the block with the id of the first view that is missing.
        int id;
        // Each step sets id before its lookup, so a break leaves the failing id behind. Example:
        // if ivMatchSetting is found but layoutBasketballTab is not, id is
        // R.id.layoutBasketballTab at the break, and no later lookup runs.
        missingId: {
            id = R.id.ivMatchSetting;
            // The cast runs before the null check. A null result passes the cast unchanged, but a
            // view found under this id that has another class throws a ClassCastException here
            // instead of producing the missing-view message.
            ImageView ivMatchSetting = (ImageView) CharLogger.findChildViewById(R.id.ivMatchSetting, rootView);
            if (ivMatchSetting == null) {
                break missingId;
            }

            id = R.id.layoutBasketballTab;
            LinearLayout layoutBasketballTab = (LinearLayout) CharLogger.findChildViewById(R.id.layoutBasketballTab, rootView);
            if (layoutBasketballTab == null) {
                break missingId;
            }

            id = R.id.layoutFootballTab;
            LinearLayout layoutFootballTab = (LinearLayout) CharLogger.findChildViewById(R.id.layoutFootballTab, rootView);
            if (layoutFootballTab == null) {
                break missingId;
            }

            id = R.id.layoutHotTab;
            LinearLayout layoutHotTab = (LinearLayout) CharLogger.findChildViewById(R.id.layoutHotTab, rootView);
            if (layoutHotTab == null) {
                break missingId;
            }

            id = R.id.layoutMatchNoticeBanner;
            LinearLayout layoutMatchNoticeBanner = (LinearLayout) CharLogger.findChildViewById(R.id.layoutMatchNoticeBanner, rootView);
            if (layoutMatchNoticeBanner == null) {
                break missingId;
            }

            id = R.id.layoutSportsContent;
            LinearLayout layoutSportsContent = (LinearLayout) CharLogger.findChildViewById(R.id.layoutSportsContent, rootView);
            if (layoutSportsContent == null) {
                break missingId;
            }

            id = R.id.layoutTopTabs;
            LinearLayout layoutTopTabs = (LinearLayout) CharLogger.findChildViewById(R.id.layoutTopTabs, rootView);
            if (layoutTopTabs == null) {
                break missingId;
            }

            id = R.id.layoutWorldCupTab;
            LinearLayout layoutWorldCupTab = (LinearLayout) CharLogger.findChildViewById(R.id.layoutWorldCupTab, rootView);
            if (layoutWorldCupTab == null) {
                break missingId;
            }

            id = R.id.rvHeroCards;
            RecyclerView rvHeroCards = (RecyclerView) CharLogger.findChildViewById(R.id.rvHeroCards, rootView);
            if (rvHeroCards == null) {
                break missingId;
            }

            id = R.id.titleLayout;
            ConstraintLayout titleLayout = (ConstraintLayout) CharLogger.findChildViewById(R.id.titleLayout, rootView);
            if (titleLayout == null) {
                break missingId;
            }

            id = R.id.tvBasketball;
            TextView tvBasketball = (TextView) CharLogger.findChildViewById(R.id.tvBasketball, rootView);
            if (tvBasketball == null) {
                break missingId;
            }

            id = R.id.tvFootball;
            TextView tvFootball = (TextView) CharLogger.findChildViewById(R.id.tvFootball, rootView);
            if (tvFootball == null) {
                break missingId;
            }

            id = R.id.tvHeaderKicker;
            TextView tvHeaderKicker = (TextView) CharLogger.findChildViewById(R.id.tvHeaderKicker, rootView);
            if (tvHeaderKicker == null) {
                break missingId;
            }

            id = R.id.tvHeaderTitle;
            TextView tvHeaderTitle = (TextView) CharLogger.findChildViewById(R.id.tvHeaderTitle, rootView);
            if (tvHeaderTitle == null) {
                break missingId;
            }

            id = R.id.tvHot;
            TextView tvHot = (TextView) CharLogger.findChildViewById(R.id.tvHot, rootView);
            if (tvHot == null) {
                break missingId;
            }

            id = R.id.tvMatchNoticeAction;
            TextView tvMatchNoticeAction = (TextView) CharLogger.findChildViewById(R.id.tvMatchNoticeAction, rootView);
            if (tvMatchNoticeAction == null) {
                break missingId;
            }

            id = R.id.tvMatchNoticePreview;
            TextView tvMatchNoticePreview = (TextView) CharLogger.findChildViewById(R.id.tvMatchNoticePreview, rootView);
            if (tvMatchNoticePreview == null) {
                break missingId;
            }

            id = R.id.tvMatchNoticeTitle;
            TextView tvMatchNoticeTitle = (TextView) CharLogger.findChildViewById(R.id.tvMatchNoticeTitle, rootView);
            if (tvMatchNoticeTitle == null) {
                break missingId;
            }

            id = R.id.tvWorldCup;
            TextView tvWorldCup = (TextView) CharLogger.findChildViewById(R.id.tvWorldCup, rootView);
            if (tvWorldCup == null) {
                break missingId;
            }

            id = R.id.vBasketballIndicator;
            View vBasketballIndicator = CharLogger.findChildViewById(R.id.vBasketballIndicator, rootView);
            if (vBasketballIndicator == null) {
                break missingId;
            }

            id = R.id.vEventStatusBarScrim;
            View vEventStatusBarScrim = CharLogger.findChildViewById(R.id.vEventStatusBarScrim, rootView);
            if (vEventStatusBarScrim == null) {
                break missingId;
            }

            id = R.id.vFootballIndicator;
            View vFootballIndicator = CharLogger.findChildViewById(R.id.vFootballIndicator, rootView);
            if (vFootballIndicator == null) {
                break missingId;
            }

            id = R.id.vHotIndicator;
            View vHotIndicator = CharLogger.findChildViewById(R.id.vHotIndicator, rootView);
            if (vHotIndicator == null) {
                break missingId;
            }

            id = R.id.vWorldCupIndicator;
            View vWorldCupIndicator = CharLogger.findChildViewById(R.id.vWorldCupIndicator, rootView);
            if (vWorldCupIndicator == null) {
                break missingId;
            }

            id = R.id.viewHeaderMark;
            View viewHeaderMark = CharLogger.findChildViewById(R.id.viewHeaderMark, rootView);
            if (viewHeaderMark == null) {
                break missingId;
            }

            // Lookups run in this fixed order, so when several views are absent, only the first
            // one in the order is reported. Reordering the steps changes which id the message
            // names but not whether bind fails.
            id = R.id.vpSports;
            ViewPager2 vpSports = (ViewPager2) CharLogger.findChildViewById(R.id.vpSports, rootView);
            if (vpSports == null) {
                break missingId;
            }

            // Reached only when all twenty-six lookups returned non-null. The root is cast to
            // FrameLayout only here, after them.
            return new KFragmentEventPageBinding((FrameLayout) rootView, ivMatchSetting,
                    layoutBasketballTab, layoutFootballTab, layoutHotTab,
                    layoutMatchNoticeBanner, layoutSportsContent, layoutTopTabs, layoutWorldCupTab,
                    rvHeroCards, titleLayout, tvBasketball, tvFootball, tvHeaderKicker,
                    tvHeaderTitle, tvHot, tvMatchNoticeAction, tvMatchNoticePreview,
                    tvMatchNoticeTitle, tvWorldCup, vBasketballIndicator, vEventStatusBarScrim,
                    vFootballIndicator, vHotIndicator, vWorldCupIndicator, viewHeaderMark, vpSports);
        }
        // Runs only after a break. getResourceName turns the int id into its package:type/name
        // form for the message. If throwNullPointer returns instead of throwing, bind returns
        // null, and so do both inflate overloads.
        ExceptionThrower.throwNullPointer("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        return null;
    }
}
