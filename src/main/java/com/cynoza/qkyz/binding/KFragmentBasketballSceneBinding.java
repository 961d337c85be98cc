/*
 * Holds typed references to the views of the fragment_basketball_scene layout, so callers reach
 * them as fields instead of repeating lookups. Either inflate overload builds the layout and hands
 * its root to bind. bind resolves thirteen child views by resource id in a fixed order and passes
 * them, with the root, to the constructor. If any lookup returns null, bind stops at that view and
 * reports its resource name through ExceptionThrower. The fields are final and set once, so a
 * binding always reflects the tree it was bound to.
 */
package com.cynoza.qkyz.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.drake.brv.PageRefreshLayout;
import com.cynoza.qkyz.R;

import unnamed.CharLogger;
import unnamed.ExceptionThrower;
import unnamed.RootHolder;

public final class KFragmentBasketballSceneBinding implements RootHolder {
    /**
     * Root of the inflated layout; bind casts the given root to LinearLayout, so the layout's top
     * element must be one.
     */
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final AppCompatImageView ivCalendar;

    @NonNull
    public final ConstraintLayout layoutDateFilter;

    @NonNull
    public final LinearLayout layoutWeekDays;

    @NonNull
    public final PageRefreshLayout page;

    @NonNull
    public final RecyclerView rvMatches;

    /**
     * tvDay0 through tvDay6 are seven separate fields, not an array, and bind fails if any one of
     * them is absent from the layout.
     */
    @NonNull
    public final TextView tvDay0;

    @NonNull
    public final TextView tvDay1;

    @NonNull
    public final TextView tvDay2;

    @NonNull
    public final TextView tvDay3;

    @NonNull
    public final TextView tvDay4;

    @NonNull
    public final TextView tvDay5;

    @NonNull
    public final TextView tvDay6;

    @NonNull
    public final TextView tvLiveFilterFloat;

    /**
     * Stores the views as given and checks none of them, so the non-null guarantee rests on bind
     * or on any other direct caller.
     */
    public KFragmentBasketballSceneBinding(@NonNull LinearLayout rootView, @NonNull AppCompatImageView ivCalendar,
            @NonNull ConstraintLayout layoutDateFilter, @NonNull LinearLayout layoutWeekDays,
            @NonNull PageRefreshLayout page, @NonNull RecyclerView rvMatches, @NonNull TextView tvDay0,
            @NonNull TextView tvDay1, @NonNull TextView tvDay2, @NonNull TextView tvDay3, @NonNull TextView tvDay4,
            @NonNull TextView tvDay5, @NonNull TextView tvDay6, @NonNull TextView tvLiveFilterFloat) {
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
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static KFragmentBasketballSceneBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent is passed, so the root gets no layout params from a container and stays
        // detached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static KFragmentBasketballSceneBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // attachToRoot is false even when attaching, so inflate returns the layout's own root; the
        // parent only supplies layout params, and addView below does the attaching.
        View root = inflater.inflate(R.layout.fragment_basketball_scene, parent, false);
        // A true attachToParent needs a non-null parent, because addView is called on it directly.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * The labeled block lets any null lookup jump straight past the return to the error path, with
     * id still holding the id that failed.
     */
    public static KFragmentBasketballSceneBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            // id is set before each lookup so the error path can name the missing view; e.g. if
            // layoutWeekDays is absent, id is R.id.layoutWeekDays at the break, and page and every
            // later view are never looked up.
            id = R.id.ivCalendar;
            AppCompatImageView ivCalendar = (AppCompatImageView) CharLogger.findChildViewById(id, rootView);
            if (ivCalendar == null) {
                break missingId;
            }

            id = R.id.layoutDateFilter;
            ConstraintLayout layoutDateFilter = (ConstraintLayout) CharLogger.findChildViewById(id, rootView);
            if (layoutDateFilter == null) {
                break missingId;
            }

            id = R.id.layoutWeekDays;
            LinearLayout layoutWeekDays = (LinearLayout) CharLogger.findChildViewById(id, rootView);
            if (layoutWeekDays == null) {
                break missingId;
            }

            id = R.id.page;
            PageRefreshLayout page = (PageRefreshLayout) CharLogger.findChildViewById(id, rootView);
            if (page == null) {
                break missingId;
            }

            id = R.id.rvMatches;
            RecyclerView rvMatches = (RecyclerView) CharLogger.findChildViewById(id, rootView);
            if (rvMatches == null) {
                break missingId;
            }

            id = R.id.tvDay0;
            TextView tvDay0 = (TextView) CharLogger.findChildViewById(id, rootView);
            if (tvDay0 == null) {
                break missingId;
            }

            id = R.id.tvDay1;
            TextView tvDay1 = (TextView) CharLogger.findChildViewById(id, rootView);
            if (tvDay1 == null) {
                break missingId;
            }

            id = R.id.tvDay2;
            TextView tvDay2 = (TextView) CharLogger.findChildViewById(id, rootView);
            if (tvDay2 == null) {
                break missingId;
            }

            id = R.id.tvDay3;
            TextView tvDay3 = (TextView) CharLogger.findChildViewById(id, rootView);
            if (tvDay3 == null) {
                break missingId;
            }

            id = R.id.tvDay4;
            TextView tvDay4 = (TextView) CharLogger.findChildViewById(id, rootView);
            if (tvDay4 == null) {
                break missingId;
            }

            id = R.id.tvDay5;
            TextView tvDay5 = (TextView) CharLogger.findChildViewById(id, rootView);
            if (tvDay5 == null) {
                break missingId;
            }

            id = R.id.tvDay6;
            TextView tvDay6 = (TextView) CharLogger.findChildViewById(id, rootView);
            if (tvDay6 == null) {
                break missingId;
            }

            id = R.id.tvLiveFilterFloat;
            TextView tvLiveFilterFloat = (TextView) CharLogger.findChildViewById(id, rootView);
            if (tvLiveFilterFloat == null) {
                break missingId;
            }

            // Reached only when all thirteen lookups succeeded; the cast throws ClassCastException
            // if the root is not a LinearLayout.
            return new KFragmentBasketballSceneBinding((LinearLayout) rootView, ivCalendar, layoutDateFilter,
                    layoutWeekDays, page, rvMatches, tvDay0, tvDay1, tvDay2, tvDay3, tvDay4, tvDay5, tvDay6,
                    tvLiveFilterFloat);
        }
        // Converts the numeric id into its resource name for a readable message; only the first
        // missing view is reported, even when several are absent.
        String missingId = rootView.getResources().getResourceName(id);
        ExceptionThrower.throwNullPointer("Missing required view with ID: ".concat(missingId));
        // Only reached if throwNullPointer returns normally, in which case callers of bind receive
        // null.
        return null;
    }
}
