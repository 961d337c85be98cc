/*
 * Binds the views of the dialog_bracket_series_detail layout to typed final fields, so callers
 * reach them without repeated lookups. Both inflate overloads build the view tree and pass its
 * root to bind. bind looks up seven child ids in a fixed order and builds the binding only once
 * all of them are found. A missing id ends the chain at that step and is reported by its resource
 * name, so the root must be a ConstraintLayout that holds all seven children.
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

import com.cynoza.qkyz.R;

import unnamed.RootHolder;
import unnamed.CharLogger;
import unnamed.ExceptionThrower;

/**
 * dialog_bracket_series_detail 布局的 ViewBinding。
 */
public final class KDialogBracketSeriesDetailBinding implements RootHolder {

    /**
     * Root returned by getRoot. bind casts the view it receives to ConstraintLayout only after
     * every child lookup has succeeded, so a layout with another root type passes all lookups and
     * then fails with a ClassCastException.
     */
    public final ConstraintLayout rootView;

    public final AppCompatImageView ivClose;
    public final AppCompatImageView ivTeam1Logo;
    public final AppCompatImageView ivTeam2Logo;
    public final LinearLayout layoutGames;
    public final TextView tvSeriesScore;
    public final TextView tvTeam1Name;
    public final TextView tvTeam2Name;

    /**
     * Stores each argument unchanged, with no checks. The NonNull annotations hold because bind
     * passes only views it has already tested for null. Several parameters share a type, so two
     * swapped arguments of the same type would still compile.
     */
    public KDialogBracketSeriesDetailBinding(@NonNull ConstraintLayout rootView,
                                             @NonNull AppCompatImageView ivClose,
                                             @NonNull AppCompatImageView ivTeam1Logo,
                                             @NonNull AppCompatImageView ivTeam2Logo,
                                             @NonNull LinearLayout layoutGames,
                                             @NonNull TextView tvSeriesScore,
                                             @NonNull TextView tvTeam1Name,
                                             @NonNull TextView tvTeam2Name) {
        this.rootView = rootView;
        this.ivClose = ivClose;
        this.ivTeam1Logo = ivTeam1Logo;
        this.ivTeam2Logo = ivTeam2Logo;
        this.layoutGames = layoutGames;
        this.tvSeriesScore = tvSeriesScore;
        this.tvTeam1Name = tvTeam1Name;
        this.tvTeam2Name = tvTeam2Name;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static KDialogBracketSeriesDetailBinding inflate(@NonNull LayoutInflater inflater) {
        // Convenience overload with no parent and no attach, so the root gets no layout params
        // from a container and stays detached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static KDialogBracketSeriesDetailBinding inflate(@NonNull LayoutInflater inflater,
                                                            @Nullable ViewGroup parent,
                                                            boolean attachToParent) {
        // attachToRoot is always false here, and attaching is done by hand below. A non-null
        // parent still lets the inflater build layout params for the root from that parent.
        View root = inflater.inflate(R.layout.dialog_bracket_series_detail, parent, false);
        // When attachToParent is true, parent must be non-null, because it is dereferenced
        // directly. With null, addView throws a NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static KDialogBracketSeriesDetailBinding bind(@NonNull View rootView) {
        // id is overwritten before each lookup and read only after the chain breaks, so it holds
        // the id of the first missing view. For example, if the first four lookups succeed and
        // tvSeriesScore is absent, id equals R.id.tvSeriesScore when the message is built.
        int id;
        id = R.id.ivClose;
        AppCompatImageView ivClose = (AppCompatImageView) CharLogger.findChildViewById(id, rootView);
        if (ivClose != null) {
            id = R.id.ivTeam1Logo;
            AppCompatImageView ivTeam1Logo = (AppCompatImageView) CharLogger.findChildViewById(id, rootView);
            if (ivTeam1Logo != null) {
                id = R.id.ivTeam2Logo;
                AppCompatImageView ivTeam2Logo = (AppCompatImageView) CharLogger.findChildViewById(id, rootView);
                if (ivTeam2Logo != null) {
                    id = R.id.layoutGames;
                    LinearLayout layoutGames = (LinearLayout) CharLogger.findChildViewById(id, rootView);
                    if (layoutGames != null) {
                        id = R.id.tvSeriesScore;
                        TextView tvSeriesScore = (TextView) CharLogger.findChildViewById(id, rootView);
                        if (tvSeriesScore != null) {
                            id = R.id.tvTeam1Name;
                            TextView tvTeam1Name = (TextView) CharLogger.findChildViewById(id, rootView);
                            if (tvTeam1Name != null) {
                                id = R.id.tvTeam2Name;
                                TextView tvTeam2Name = (TextView) CharLogger.findChildViewById(id, rootView);
                                if (tvTeam2Name != null) {
                                    // Reached only when all seven lookups returned non-null. Views
                                    // found before a failure are discarded, so no partial binding
                                    // is ever returned.
                                    return new KDialogBracketSeriesDetailBinding(
                                            (ConstraintLayout) rootView,
                                            ivClose,
                                            ivTeam1Logo,
                                            ivTeam2Logo,
                                            layoutGames,
                                            tvSeriesScore,
                                            tvTeam1Name,
                                            tvTeam2Name
                                    );
                                }
                            }
                        }
                    }
                }
            }
        }
        // Joins the fixed prefix with Resources.getResourceName for the id left by the failed
        // step, which gives a package:type/entry string. The null return after it runs only if
        // throwNullPointer returns normally.
        ExceptionThrower.throwNullPointer("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        return null;
    }
}
