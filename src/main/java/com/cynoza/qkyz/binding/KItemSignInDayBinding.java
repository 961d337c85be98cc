/*
 * Holds the views of the item_sign_in_day layout: the FrameLayout root, kept a second time as
 * dayRoot, plus four required children. Both inflate overloads inflate the layout, optionally
 * attach it, and hand the root to bind. bind resolves each child id through CharLogger.findView in
 * a fixed order and stops at the first null result, so a binding only exists when all four views
 * were found.
 */
package com.cynoza.qkyz.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cynoza.qkyz.R;

import unnamed.CharLogger;
import unnamed.ExceptionThrower;
import unnamed.RootHolder;

/**
 * ViewBinder for {@code item_sign_in_day.xml}
 */
public final class KItemSignInDayBinding implements RootHolder {
    @NonNull
    public final FrameLayout rootView;

    /**
     * Same object as rootView, since bind casts the root once and passes it for both constructor
     * arguments.
     */
    @NonNull
    public final FrameLayout dayRoot;

    @NonNull
    public final FrameLayout dayTile;

    @NonNull
    public final ImageView ivDayIcon;

    @NonNull
    public final TextView tvDay;

    @NonNull
    public final TextView tvReward;

    public KItemSignInDayBinding(
            @NonNull FrameLayout rootView,
            @NonNull FrameLayout dayRoot,
            @NonNull FrameLayout dayTile,
            @NonNull ImageView ivDayIcon,
            @NonNull TextView tvDay,
            @NonNull TextView tvReward
    ) {
        this.rootView = rootView;
        this.dayRoot = dayRoot;
        this.dayTile = dayTile;
        this.ivDayIcon = ivDayIcon;
        this.tvDay = tvDay;
        this.tvReward = tvReward;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static KItemSignInDayBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static KItemSignInDayBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent
    ) {
        // Passing parent with attach false lets the root take layout params suited to that parent;
        // the manual addView below then attaches it, so a true attachToParent needs a non-null
        // parent.
        @NonNull
        View root = inflater.inflate(R.layout.item_sign_in_day, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static KItemSignInDayBinding bind(@NonNull View rootView) {
        // Casting first means a root that is not a FrameLayout fails with ClassCastException
        // before any child lookup runs.
        final FrameLayout dayRoot = (FrameLayout) rootView;

        // One id variable is reused for every lookup so the failure message below can name
        // whichever id was last tried.
        @IdRes int id;

        id = R.id.dayTile;
        final @Nullable FrameLayout dayTile = (FrameLayout) CharLogger.findView(id, rootView);
        // The message joins the fixed prefix with the full resource name for the id, of the form
        // package:id/entry, so the missing child can be told apart from the other three. The
        // return null runs only if throwNullPointer returns.
        if (dayTile == null) { ExceptionThrower.throwNullPointer("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id))); return null; }

        id = R.id.ivDayIcon;
        final @Nullable ImageView ivDayIcon = (ImageView) CharLogger.findView(id, rootView);
        if (ivDayIcon == null) { ExceptionThrower.throwNullPointer("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id))); return null; }

        id = R.id.tvDay;
        final @Nullable TextView tvDay = (TextView) CharLogger.findView(id, rootView);
        if (tvDay == null) { ExceptionThrower.throwNullPointer("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id))); return null; }

        id = R.id.tvReward;
        final @Nullable TextView tvReward = (TextView) CharLogger.findView(id, rootView);
        if (tvReward == null) { ExceptionThrower.throwNullPointer("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id))); return null; }

        // Arguments follow the constructor's parameter order; tvDay and tvReward share a type, so
        // swapping them would still compile but bind the wrong views.
        return new KItemSignInDayBinding((FrameLayout) rootView,
                dayRoot,
                dayTile,
                ivDayIcon,
                tvDay,
                tvReward
        );
    }
}
