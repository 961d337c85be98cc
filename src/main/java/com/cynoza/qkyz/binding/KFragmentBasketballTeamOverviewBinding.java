/*
 * Binds the fragment_basketball_team_overview layout to fourteen typed child-view fields under a
 * NestedScrollView root. inflate builds the tree and calls bind. bind resolves the children one by
 * one through nested null checks, and each level runs only when the previous view was found. The
 * innermost level calls the constructor, while any miss falls out of the nesting to a shared error
 * path that reports the resource name of the view that failed. The radar field uses the
 * TeamStrengthRadarView type, and the divider is kept as a plain View with no cast.
 */
package com.cynoza.qkyz.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;

import com.cynoza.qkyz.R;
import com.dorvetor.qyty.ui.database.view.TeamStrengthRadarView;

import unnamed.CharLogger;
import unnamed.ExceptionThrower;
import unnamed.RootHolder;

/**
 * 篮球队概览视图绑定对象（简介/实力/排名/荣誉）
 */
public final class KFragmentBasketballTeamOverviewBinding implements RootHolder {
    /**
     * Root of the layout; bind casts the passed root to NestedScrollView, so a tree with any other
     * top view fails with ClassCastException.
     */
    @NonNull
    public final NestedScrollView rootView;

    @NonNull
    public final LinearLayout layoutBasketballIntro;

    @NonNull
    public final LinearLayout layoutBasketballOverview;

    @NonNull
    public final LinearLayout layoutBasketballRank;

    /**
     * This container is separate from layoutBasketballRank, and each has its own required id; bind
     * fails if either is missing.
     */
    @NonNull
    public final LinearLayout layoutBasketballRankRows;

    @NonNull
    public final LinearLayout layoutBasketballStrength;

    @NonNull
    public final LinearLayout layoutHonors;

    /**
     * Typed as TeamStrengthRadarView, so the view carrying this id must be that class or a
     * subclass, or the cast in bind throws.
     */
    @NonNull
    public final TeamStrengthRadarView radarBasketballStrength;

    @NonNull
    public final TextView tvBasketballIntro;

    /**
     * The empty-state texts for rank, strength and honors are required ids like every other field;
     * bind has no optional views, so each must appear in the layout.
     */
    @NonNull
    public final TextView tvBasketballRankEmpty;

    @NonNull
    public final TextView tvBasketballStrengthEmpty;

    @NonNull
    public final TextView tvBasketballStrengthScore;

    @NonNull
    public final TextView tvHonorsEmpty;

    @NonNull
    public final TextView tvHonorsTitle;

    /**
     * Kept as a plain View, so any view type may carry this id, and bind casts nothing for it.
     */
    @NonNull
    public final View viewTeamProfileDivider;

    /**
     * Assigns each argument without checking it; callers other than bind must supply non-null
     * views themselves, since the annotations state this but do not enforce it.
     */
    public KFragmentBasketballTeamOverviewBinding(@NonNull NestedScrollView rootView,
                                                   @NonNull LinearLayout layoutBasketballIntro,
                                                   @NonNull LinearLayout layoutBasketballOverview,
                                                   @NonNull LinearLayout layoutBasketballRank,
                                                   @NonNull LinearLayout layoutBasketballRankRows,
                                                   @NonNull LinearLayout layoutBasketballStrength,
                                                   @NonNull LinearLayout layoutHonors,
                                                   @NonNull TeamStrengthRadarView radarBasketballStrength,
                                                   @NonNull TextView tvBasketballIntro,
                                                   @NonNull TextView tvBasketballRankEmpty,
                                                   @NonNull TextView tvBasketballStrengthEmpty,
                                                   @NonNull TextView tvBasketballStrengthScore,
                                                   @NonNull TextView tvHonorsEmpty,
                                                   @NonNull TextView tvHonorsTitle,
                                                   @NonNull View viewTeamProfileDivider) {
        this.rootView = rootView;
        this.layoutBasketballIntro = layoutBasketballIntro;
        this.layoutBasketballOverview = layoutBasketballOverview;
        this.layoutBasketballRank = layoutBasketballRank;
        this.layoutBasketballRankRows = layoutBasketballRankRows;
        this.layoutBasketballStrength = layoutBasketballStrength;
        this.layoutHonors = layoutHonors;
        this.radarBasketballStrength = radarBasketballStrength;
        this.tvBasketballIntro = tvBasketballIntro;
        this.tvBasketballRankEmpty = tvBasketballRankEmpty;
        this.tvBasketballStrengthEmpty = tvBasketballStrengthEmpty;
        this.tvBasketballStrengthScore = tvBasketballStrengthScore;
        this.tvHonorsEmpty = tvHonorsEmpty;
        this.tvHonorsTitle = tvHonorsTitle;
        this.viewTeamProfileDivider = viewTeamProfileDivider;
    }

    @Override
    @NonNull
    public NestedScrollView getRoot() {
        // Returns the root given at construction, which never changes after that.
        return rootView;
    }

    @NonNull
    public static KFragmentBasketballTeamOverviewBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent is passed, so the root gets no layout params from a container and stays
        // detached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static KFragmentBasketballTeamOverviewBinding inflate(@NonNull LayoutInflater inflater,
                                                                 @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false, so inflate returns the layout's own root; a parent only lends
        // layout params, and attaching is done by the addView below.
        View root = inflater.inflate(R.layout.fragment_basketball_team_overview, parent, false);
        // Passing true for attachToParent with a null parent fails at addView, so callers must
        // give a parent whenever they ask to attach.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Each nesting level reassigns id before its lookup, so when a null result skips the rest of
     * the chain, id names exactly the view that was missing.
     */
    public static KFragmentBasketballTeamOverviewBinding bind(@NonNull View rootView) {
        // The order of lookups decides which view is reported; e.g. if both layoutHonors and
        // tvHonorsTitle are absent, layoutHonors fails first, the deeper levels never run, and
        // only layoutHonors is named.
        int id = R.id.layoutBasketballIntro;
        LinearLayout layoutBasketballIntro = (LinearLayout) CharLogger.findChildViewById(id, rootView);
        if (layoutBasketballIntro != null) {
            id = R.id.layoutBasketballOverview;
            LinearLayout layoutBasketballOverview = (LinearLayout) CharLogger.findChildViewById(id, rootView);
            if (layoutBasketballOverview != null) {
                id = R.id.layoutBasketballRank;
                LinearLayout layoutBasketballRank = (LinearLayout) CharLogger.findChildViewById(id, rootView);
                if (layoutBasketballRank != null) {
                    id = R.id.layoutBasketballRankRows;
                    LinearLayout layoutBasketballRankRows = (LinearLayout) CharLogger.findChildViewById(id, rootView);
                    if (layoutBasketballRankRows != null) {
                        id = R.id.layoutBasketballStrength;
                        LinearLayout layoutBasketballStrength = (LinearLayout) CharLogger.findChildViewById(id, rootView);
                        if (layoutBasketballStrength != null) {
                            id = R.id.layoutHonors;
                            LinearLayout layoutHonors = (LinearLayout) CharLogger.findChildViewById(id, rootView);
                            if (layoutHonors != null) {
                                id = R.id.radarBasketballStrength;
                                TeamStrengthRadarView radarBasketballStrength =
                                        (TeamStrengthRadarView) CharLogger.findChildViewById(id, rootView);
                                if (radarBasketballStrength != null) {
                                    id = R.id.tvBasketballIntro;
                                    TextView tvBasketballIntro = (TextView) CharLogger.findChildViewById(id, rootView);
                                    if (tvBasketballIntro != null) {
                                        id = R.id.tvBasketballRankEmpty;
                                        TextView tvBasketballRankEmpty = (TextView) CharLogger.findChildViewById(id, rootView);
                                        if (tvBasketballRankEmpty != null) {
                                            id = R.id.tvBasketballStrengthEmpty;
                                            TextView tvBasketballStrengthEmpty = (TextView) CharLogger.findChildViewById(id, rootView);
                                            if (tvBasketballStrengthEmpty != null) {
                                                id = R.id.tvBasketballStrengthScore;
                                                TextView tvBasketballStrengthScore = (TextView) CharLogger.findChildViewById(id, rootView);
                                                if (tvBasketballStrengthScore != null) {
                                                    id = R.id.tvHonorsEmpty;
                                                    TextView tvHonorsEmpty = (TextView) CharLogger.findChildViewById(id, rootView);
                                                    if (tvHonorsEmpty != null) {
                                                        id = R.id.tvHonorsTitle;
                                                        TextView tvHonorsTitle = (TextView) CharLogger.findChildViewById(id, rootView);
                                                        if (tvHonorsTitle != null) {
                                                            id = R.id.viewTeamProfileDivider;
                                                            // There is no cast here because the field type is
                                                            // View, so any view found under this id is accepted.
                                                            View viewTeamProfileDivider = CharLogger.findChildViewById(id, rootView);
                                                            if (viewTeamProfileDivider != null) {
                                                                // Only the innermost branch returns a binding, and
                                                                // only after all fourteen children were found
                                                                // non-null.
                                                                return new KFragmentBasketballTeamOverviewBinding(
                                                                        (NestedScrollView) rootView,
                                                                        layoutBasketballIntro,
                                                                        layoutBasketballOverview,
                                                                        layoutBasketballRank,
                                                                        layoutBasketballRankRows,
                                                                        layoutBasketballStrength,
                                                                        layoutHonors,
                                                                        radarBasketballStrength,
                                                                        tvBasketballIntro,
                                                                        tvBasketballRankEmpty,
                                                                        tvBasketballStrengthEmpty,
                                                                        tvBasketballStrengthScore,
                                                                        tvHonorsEmpty,
                                                                        tvHonorsTitle,
                                                                        viewTeamProfileDivider);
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
            }
        }
        // Reached from any level whose lookup gave null; getResourceName turns the stored id into
        // a readable name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        ExceptionThrower.throwNullPointer("Missing required view with ID: ".concat(missingId));
        // Only reached if throwNullPointer returns instead of throwing, in which case bind yields
        // null.
        return null;
    }
}
