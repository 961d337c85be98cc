/*
 * Binds the fragment_football_scene layout to typed fields. Either inflate overload inflates that
 * resource and passes the root to bind. bind looks up the thirteen required children by id and
 * casts each one to its declared class. Once all are present, it builds the binding around the
 * root cast to LinearLayout. The seven tvDay views are separate fields with separate lookups, not
 * a list, so code that walks them has to name each one. A missing view stops the lookups, and its
 * resource name goes into the failure message.
 */
package com.cynoza.qkyz.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.drake.brv.PageRefreshLayout;
import com.cynoza.qkyz.R;

import unnamed.CharLogger;
import unnamed.ExceptionThrower;
import unnamed.RootHolder;

/**
 * Immutable holder: every field is final and set once by the constructor.
 */
public final class KFragmentFootballSceneBinding implements RootHolder {
    public final LinearLayout rootView;

    public final AppCompatImageView ivCalendar;

    public final ConstraintLayout layoutDateFilter;

    public final LinearLayout layoutWeekDays;

    /**
     * page is a PageRefreshLayout from the BRV library. bind looks it up by R.id.page like the
     * other views, so the layout has to contain one under that id.
     */
    public final PageRefreshLayout page;

    public final RecyclerView rvMatches;

    /**
     * tvDay0 to tvDay6 are checked in index order, so when several are missing, the lowest index
     * is the one reported.
     */
    public final TextView tvDay0;

    public final TextView tvDay1;

    public final TextView tvDay2;

    public final TextView tvDay3;

    public final TextView tvDay4;

    public final TextView tvDay5;

    public final TextView tvDay6;

    public final TextView tvLiveFilterFloat;

    /**
     * Stores references only. Because the fields are final, a binding keeps pointing at the views
     * that were found when bind ran.
     */
    public KFragmentFootballSceneBinding(LinearLayout rootView, AppCompatImageView ivCalendar,
            ConstraintLayout layoutDateFilter, LinearLayout layoutWeekDays,
            PageRefreshLayout page, RecyclerView rvMatches, TextView tvDay0,
            TextView tvDay1, TextView tvDay2, TextView tvDay3, TextView tvDay4,
            TextView tvDay5, TextView tvDay6, TextView tvLiveFilterFloat) {
        this.rootView = rootView;
        this.ivCalendar = ivCalendar;
        this.layoutDateFilter = layoutDateFilter;
        this.layoutWeekDays = layoutWeekDays;
        this.page = page;
        this.rvMatches = rvMatches;
        this.tvDay0 = tvDay0;
        this.tvDay1 = tvDay1;
        this.tvDay2 = tvDay2;
        this.tvDay3 = tvDay3;
        this.tvDay4 = tvDay4;
        this.tvDay5 = tvDay5;
        this.tvDay6 = tvDay6;
        this.tvLiveFilterFloat = tvLiveFilterFloat;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static KFragmentFootballSceneBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static KFragmentFootballSceneBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // attachToRoot stays false so that inflate returns the layout root for bind rather than
        // parent. parent, if given, only supplies layout params here.
        View root = inflater.inflate(R.layout.fragment_football_scene, parent, false);
        // With attachToParent true, parent has to be non-null or addView throws a
        // NullPointerException. Attaching happens before bind, so the view stays in parent even if
        // bind fails.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static KFragmentFootballSceneBinding bind(View rootView) {
        // Leaves the block with the id of the first view that is missing.
        int id;
        // id is updated before each lookup. Example: if page is absent, id holds R.id.page at the
        // break, and rvMatches and every later lookup are skipped.
        missingId: {
            id = R.id.ivCalendar;
            // The cast comes before the null check. A view found under this id that is not an
            // AppCompatImageView fails with a ClassCastException, not with the missing-view
            // message.
            AppCompatImageView ivCalendar = (AppCompatImageView) CharLogger.findChildViewById(R.id.ivCalendar, rootView);
            if (ivCalendar == null) {
                break missingId;
            }

            id = R.id.layoutDateFilter;
            ConstraintLayout layoutDateFilter = (ConstraintLayout) CharLogger.findChildViewById(R.id.layoutDateFilter, rootView);
            if (layoutDateFilter == null) {
                break missingId;
            }

            id = R.id.layoutWeekDays;
            LinearLayout layoutWeekDays = (LinearLayout) CharLogger.findChildViewById(R.id.layoutWeekDays, rootView);
            if (layoutWeekDays == null) {
                break missingId;
            }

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

            id = R.id.tvDay0;
            TextView tvDay0 = (TextView) CharLogger.findChildViewById(R.id.tvDay0, rootView);
            if (tvDay0 == null) {
                break missingId;
            }

            id = R.id.tvDay1;
            TextView tvDay1 = (TextView) CharLogger.findChildViewById(R.id.tvDay1, rootView);
            if (tvDay1 == null) {
                break missingId;
            }

            id = R.id.tvDay2;
            TextView tvDay2 = (TextView) CharLogger.findChildViewById(R.id.tvDay2, rootView);
            if (tvDay2 == null) {
                break missingId;
            }

            id = R.id.tvDay3;
            TextView tvDay3 = (TextView) CharLogger.findChildViewById(R.id.tvDay3, rootView);
            if (tvDay3 == null) {
                break missingId;
            }

            id = R.id.tvDay4;
            TextView tvDay4 = (TextView) CharLogger.findChildViewById(R.id.tvDay4, rootView);
            if (tvDay4 == null) {
                break missingId;
            }

            id = R.id.tvDay5;
            TextView tvDay5 = (TextView) CharLogger.findChildViewById(R.id.tvDay5, rootView);
            if (tvDay5 == null) {
                break missingId;
            }

            id = R.id.tvDay6;
            TextView tvDay6 = (TextView) CharLogger.findChildViewById(R.id.tvDay6, rootView);
            if (tvDay6 == null) {
                break missingId;
            }

            id = R.id.tvLiveFilterFloat;
            TextView tvLiveFilterFloat = (TextView) CharLogger.findChildViewById(R.id.tvLiveFilterFloat, rootView);
            if (tvLiveFilterFloat == null) {
                break missingId;
            }

            // Reached only when all thirteen lookups succeeded. The root is cast to LinearLayout
            // here, last, so a wrong root type surfaces only after every child was found.
            return new KFragmentFootballSceneBinding((LinearLayout) rootView, ivCalendar,
                    layoutDateFilter, layoutWeekDays, page, rvMatches, tvDay0, tvDay1, tvDay2,
                    tvDay3, tvDay4, tvDay5, tvDay6, tvLiveFilterFloat);
        }
        // Reached only through a break. The message carries the resource name of the id left in
        // id. If throwNullPointer returns, bind and both inflate overloads return null.
        ExceptionThrower.throwNullPointer("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        return null;
    }
}
