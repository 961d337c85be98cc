/*
 * Binds the fragment_hot_match layout. The inflate overloads inflate that resource and call bind.
 * bind looks up the ten required children by id, casts each one to its field type, and passes them
 * with the root, cast to LinearLayout, to the constructor. Framework widgets, RecyclerView,
 * ViewPager2, a PageRefreshLayout and a DirectionalViewPagerHost are all found the same way.
 * Lookup ends at the first absent id, whose resource name goes into the failure message.
 */
package com.cynoza.qkyz.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.drake.brv.PageRefreshLayout;
import com.cynoza.qkyz.R;
import com.dorvetor.qyty.ui.event.view.DirectionalViewPagerHost;

import unnamed.CharLogger;
import unnamed.ExceptionThrower;
import unnamed.RootHolder;

/**
 * Immutable holder of the required views. getRoot satisfies RootHolder with the LinearLayout root.
 */
public final class KFragmentHotMatchBinding implements RootHolder {
    public final LinearLayout rootView;

    public final EditText etSearch;

    public final HorizontalScrollView hsvLeagueTabs;

    /**
     * bind casts the view under R.id.layoutHotLeaguePagerHost to DirectionalViewPagerHost, so that
     * view has to be of that class or a subclass of it.
     */
    public final DirectionalViewPagerHost layoutHotLeaguePagerHost;

    public final ConstraintLayout layoutLeagueHeader;

    public final LinearLayout layoutLeagueHeaderContainer;

    public final LinearLayout layoutLeagueTabs;

    public final PageRefreshLayout page;

    public final RecyclerView rvMatches;

    public final TextView tvSearchCancel;

    public final ViewPager2 vpHotLeagues;

    /**
     * Stores the references as given and does no checks. Null arguments become null fields when
     * the constructor is called outside bind.
     */
    public KFragmentHotMatchBinding(LinearLayout rootView, EditText etSearch,
            HorizontalScrollView hsvLeagueTabs, DirectionalViewPagerHost layoutHotLeaguePagerHost,
            ConstraintLayout layoutLeagueHeader, LinearLayout layoutLeagueHeaderContainer,
            LinearLayout layoutLeagueTabs, PageRefreshLayout page,
            RecyclerView rvMatches, TextView tvSearchCancel, ViewPager2 vpHotLeagues) {
        this.rootView = rootView;
        this.etSearch = etSearch;
        this.hsvLeagueTabs = hsvLeagueTabs;
        this.layoutHotLeaguePagerHost = layoutHotLeaguePagerHost;
        this.layoutLeagueHeader = layoutLeagueHeader;
        this.layoutLeagueHeaderContainer = layoutLeagueHeaderContainer;
        this.layoutLeagueTabs = layoutLeagueTabs;
        this.page = page;
        this.rvMatches = rvMatches;
        this.tvSearchCancel = tvSearchCancel;
        this.vpHotLeagues = vpHotLeagues;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static KFragmentHotMatchBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static KFragmentHotMatchBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // attachToRoot is fixed at false so that inflate returns the layout root for bind, not
        // parent. parent is passed only so layout params can be generated for the root.
        View root = inflater.inflate(R.layout.fragment_hot_match, parent, false);
        // Needs a non-null parent when attachToParent is true, otherwise addView throws a
        // NullPointerException. The view is attached before bind runs, so it stays attached if
        // bind fails.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static KFragmentHotMatchBinding bind(View rootView) {
        // Leaves the block with the id of the first view that is missing.
        int id;
        // id is set before each lookup, and checks run top to bottom. Example: if etSearch and
        // tvSearchCancel are both absent, id is R.id.etSearch at the break, because etSearch is
        // checked first.
        missingId: {
            id = R.id.etSearch;
            // A non-null view of the wrong class under this id fails the cast with a
            // ClassCastException before the null check can run.
            EditText etSearch = (EditText) CharLogger.findChildViewById(R.id.etSearch, rootView);
            if (etSearch == null) {
                break missingId;
            }

            id = R.id.hsvLeagueTabs;
            HorizontalScrollView hsvLeagueTabs = (HorizontalScrollView) CharLogger.findChildViewById(R.id.hsvLeagueTabs, rootView);
            if (hsvLeagueTabs == null) {
                break missingId;
            }

            id = R.id.layoutHotLeaguePagerHost;
            DirectionalViewPagerHost layoutHotLeaguePagerHost = (DirectionalViewPagerHost) CharLogger.findChildViewById(R.id.layoutHotLeaguePagerHost, rootView);
            if (layoutHotLeaguePagerHost == null) {
                break missingId;
            }

            id = R.id.layoutLeagueHeader;
            ConstraintLayout layoutLeagueHeader = (ConstraintLayout) CharLogger.findChildViewById(R.id.layoutLeagueHeader, rootView);
            if (layoutLeagueHeader == null) {
                break missingId;
            }

            id = R.id.layoutLeagueHeaderContainer;
            LinearLayout layoutLeagueHeaderContainer = (LinearLayout) CharLogger.findChildViewById(R.id.layoutLeagueHeaderContainer, rootView);
            if (layoutLeagueHeaderContainer == null) {
                break missingId;
            }

            id = R.id.layoutLeagueTabs;
            LinearLayout layoutLeagueTabs = (LinearLayout) CharLogger.findChildViewById(R.id.layoutLeagueTabs, rootView);
            if (layoutLeagueTabs == null) {
                break missingId;
            }

            // The football scene binding also uses R.id.page and R.id.rvMatches. The ids are
            // shared in R, and each bind call passes its own root to the lookup.
            id = R.id.page;
            PageRefreshLayout page = (PageRefreshLayout) CharLogger.findChildViewById(R.id.page, rootView);
            if (page == null) {
                break missingId;
            }

            id = R.id.rvMatches;
            RecyclerView rvMatches = (RecyclerView) CharLogger.findChildViewById(R.id.rvMatches, rootView);
            if (rvMatches == null) {
                break missingId;
            }

            id = R.id.tvSearchCancel;
            TextView tvSearchCancel = (TextView) CharLogger.findChildViewById(R.id.tvSearchCancel, rootView);
            if (tvSearchCancel == null) {
                break missingId;
            }

            id = R.id.vpHotLeagues;
            ViewPager2 vpHotLeagues = (ViewPager2) CharLogger.findChildViewById(R.id.vpHotLeagues, rootView);
            if (vpHotLeagues == null) {
                break missingId;
            }

            // Reached only after all ten lookups returned non-null. The root is cast to
            // LinearLayout here, so a root of another type fails only at this point.
            return new KFragmentHotMatchBinding((LinearLayout) rootView, etSearch, hsvLeagueTabs,
                    layoutHotLeaguePagerHost, layoutLeagueHeader, layoutLeagueHeaderContainer,
                    layoutLeagueTabs, page, rvMatches, tvSearchCancel, vpHotLeagues);
        }
        // Runs only after a break, with the failing id still in id. If throwNullPointer returns,
        // callers receive null in place of a binding.
        ExceptionThrower.throwNullPointer("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        return null;
    }
}
