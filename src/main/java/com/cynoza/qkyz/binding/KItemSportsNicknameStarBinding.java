/*
 * Holds the views of the item_sports_nickname_star layout: a LinearLayout root, stored again as
 * layoutStar, and two required TextViews. The inflate overloads produce the root and pass it to
 * bind. bind casts the root first and then resolves the two text children through
 * CharLogger.findView, stopping at the first null result.
 */
package com.cynoza.qkyz.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cynoza.qkyz.R;

import unnamed.CharLogger;
import unnamed.ExceptionThrower;
import unnamed.RootHolder;

/**
 * ViewBinder for {@code item_sports_nickname_star.xml}
 */
public final class KItemSportsNicknameStarBinding implements RootHolder {
    @NonNull
    public final LinearLayout rootView;

    /**
     * The same object as rootView, because bind uses the one cast root for both constructor
     * arguments.
     */
    @NonNull
    public final LinearLayout layoutStar;

    @NonNull
    public final TextView tvStarName;

    @NonNull
    public final TextView tvStarTeam;

    /**
     * tvStarName and tvStarTeam are both TextViews, so their order here must match the order used
     * in bind.
     */
    public KItemSportsNicknameStarBinding(
            @NonNull LinearLayout rootView,
            @NonNull LinearLayout layoutStar,
            @NonNull TextView tvStarName,
            @NonNull TextView tvStarTeam
    ) {
        this.rootView = rootView;
        this.layoutStar = layoutStar;
        this.tvStarName = tvStarName;
        this.tvStarTeam = tvStarTeam;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static KItemSportsNicknameStarBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static KItemSportsNicknameStarBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent
    ) {
        // The parent is used for layout params only; the conditional addView below attaches the
        // root and needs a non-null parent when attachToParent is true.
        @NonNull
        View root = inflater.inflate(R.layout.item_sports_nickname_star, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static KItemSportsNicknameStarBinding bind(@NonNull View rootView) {
        // The cast comes before any lookup, so a root that is not a LinearLayout fails with
        // ClassCastException before the children are checked.
        final LinearLayout layoutStar = (LinearLayout) rootView;

        // The id is reassigned for each lookup so the failure message names the view that was
        // missing.
        @IdRes int id;

        id = R.id.tvStarName;
        final @Nullable TextView tvStarName = (TextView) CharLogger.findView(id, rootView);
        // The name view is checked before the team view, so if both are missing only the name id
        // is reported. The return null is reached only if throwNullPointer returns.
        if (tvStarName == null) { ExceptionThrower.throwNullPointer("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id))); return null; }

        id = R.id.tvStarTeam;
        final @Nullable TextView tvStarTeam = (TextView) CharLogger.findView(id, rootView);
        if (tvStarTeam == null) { ExceptionThrower.throwNullPointer("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id))); return null; }

        // Arguments must follow the constructor's order: the root, the same root again as
        // layoutStar, then name and team.
        return new KItemSportsNicknameStarBinding((LinearLayout) rootView,
                layoutStar,
                tvStarName,
                tvStarTeam
        );
    }
}
