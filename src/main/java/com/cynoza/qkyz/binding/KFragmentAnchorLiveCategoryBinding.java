/*
 * Binds the fragment_anchor_live_category layout: a FrameLayout root holding a Lottie loading
 * animation, a PageRefreshLayout and a RecyclerView. inflate creates the view tree, optionally
 * adds it to a parent, then calls bind. bind looks up the three ids in order and builds the
 * binding only when all three are present. Otherwise it reports the first missing id by resource
 * name.
 */
package com.cynoza.qkyz.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.drake.brv.PageRefreshLayout;
import com.cynoza.qkyz.R;

import unnamed.CharLogger;
import unnamed.ExceptionThrower;
import unnamed.RootHolder;

public final class KFragmentAnchorLiveCategoryBinding implements RootHolder {

    /**
     * The view passed to bind, cast to FrameLayout.
     */
    public final FrameLayout rootView;

    public final LottieAnimationView lottieCategoryLoading;

    public final PageRefreshLayout page;

    public final RecyclerView rvLive;

    /**
     * Plain assignment with no null checks; bind supplies only found views.
     */
    public KFragmentAnchorLiveCategoryBinding(FrameLayout rootView,
                                                  LottieAnimationView lottieCategoryLoading,
                                                  PageRefreshLayout page,
                                                  RecyclerView rvLive) {
        this.rootView = rootView;
        this.lottieCategoryLoading = lottieCategoryLoading;
        this.page = page;
        this.rvLive = rvLive;
    }

    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    public static KFragmentAnchorLiveCategoryBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static KFragmentAnchorLiveCategoryBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Attach is forced off during inflation and done instead by addView below, so the view is
        // added at most once.
        View view = inflater.inflate(R.layout.fragment_anchor_live_category, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    public static KFragmentAnchorLiveCategoryBinding bind(View view) {
        int id;
        // The lookups run lottieCategoryLoading, page, rvLive. If page is null, id stays R.id.page
        // and rvLive is never looked up.
        missingId: {
            id = R.id.lottieCategoryLoading;
            LottieAnimationView lottieCategoryLoading = (LottieAnimationView) CharLogger.findChildViewById(id, view);
            if (lottieCategoryLoading != null) {
                id = R.id.page;
                PageRefreshLayout page = (PageRefreshLayout) CharLogger.findChildViewById(id, view);
                if (page != null) {
                    id = R.id.rvLive;
                    RecyclerView rvLive = (RecyclerView) CharLogger.findChildViewById(id, view);
                    if (rvLive != null) {
                        // All three children exist; the root must be a FrameLayout or the cast
                        // throws ClassCastException.
                        return new KFragmentAnchorLiveCategoryBinding((FrameLayout) view, lottieCategoryLoading, page, rvLive);
                    }
                }
            }
        }
        // Reached after a null lookup; getResourceName names the id that failed.
        ExceptionThrower.throwNullPointer("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
        return null;
    }
}
