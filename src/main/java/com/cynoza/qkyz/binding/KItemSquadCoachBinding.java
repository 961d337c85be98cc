/*
 * Holds the views of the item_squad_coach layout: a ConstraintLayout root with an avatar ImageView
 * and two TextViews. The inflate overloads inflate the layout, attach it on request, and pass the
 * root to bind. bind resolves the three children through CharLogger.findView in constructor order,
 * and each null result ends the bind with a message naming the missing id. The root is cast to
 * ConstraintLayout only when the binding is built.
 */
package com.cynoza.qkyz.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.cynoza.qkyz.R;

import unnamed.CharLogger;
import unnamed.ExceptionThrower;
import unnamed.RootHolder;

/**
 * ViewBinder for {@code item_squad_coach.xml}
 */
public final class KItemSquadCoachBinding implements RootHolder {
    @NonNull
    public final ConstraintLayout rootView;

    /**
     * A required child; bind does not build a binding without it.
     */
    @NonNull
    public final ImageView ivCoachAvatar;

    @NonNull
    public final TextView tvCoachName;

    @NonNull
    public final TextView tvCoachRole;

    /**
     * tvCoachName and tvCoachRole share a type, so bind must pass them in this exact order or they
     * would be swapped without any compile error.
     */
    public KItemSquadCoachBinding(
            @NonNull ConstraintLayout rootView,
            @NonNull ImageView ivCoachAvatar,
            @NonNull TextView tvCoachName,
            @NonNull TextView tvCoachRole
    ) {
        this.rootView = rootView;
        this.ivCoachAvatar = ivCoachAvatar;
        this.tvCoachName = tvCoachName;
        this.tvCoachRole = tvCoachRole;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static KItemSquadCoachBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static KItemSquadCoachBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent
    ) {
        // The parent is given to the inflater only for layout params, with attach false, and the
        // following addView needs a non-null parent when attachToParent is true.
        @NonNull
        View root = inflater.inflate(R.layout.item_squad_coach, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static KItemSquadCoachBinding bind(@NonNull View rootView) {
        // One id variable is reused across the three lookups so each error message reports the id
        // that was just tried.
        @IdRes int id;

        id = R.id.ivCoachAvatar;
        final @Nullable ImageView ivCoachAvatar = (ImageView) CharLogger.findView(id, rootView);
        // The message is the fixed prefix plus the full package:id/entry resource name; the return
        // null after the call runs only if throwNullPointer returns.
        if (ivCoachAvatar == null) { ExceptionThrower.throwNullPointer("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id))); return null; }

        id = R.id.tvCoachName;
        final @Nullable TextView tvCoachName = (TextView) CharLogger.findView(id, rootView);
        if (tvCoachName == null) { ExceptionThrower.throwNullPointer("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id))); return null; }

        id = R.id.tvCoachRole;
        final @Nullable TextView tvCoachRole = (TextView) CharLogger.findView(id, rootView);
        if (tvCoachRole == null) { ExceptionThrower.throwNullPointer("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id))); return null; }

        // A root that is not a ConstraintLayout passes all three lookups and only fails here with
        // ClassCastException.
        return new KItemSquadCoachBinding((ConstraintLayout) rootView,
                ivCoachAvatar,
                tvCoachName,
                tvCoachRole
        );
    }
}
