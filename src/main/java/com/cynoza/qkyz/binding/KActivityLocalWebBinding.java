/*
 * Binds the views of the activity_local_web layout into typed public fields. inflate builds the
 * view tree and hands its root to bind, which looks up four children by id in a fixed order and
 * stops at the first one it cannot find. On success the constructor stores the root, cast to
 * LinearLayout, together with those four children. Callers then reach the tree through the fields
 * or getRoot.
 */
package com.cynoza.qkyz.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.cynoza.qkyz.R;

import unnamed.ExceptionThrower;
import unnamed.RootHolder;
import unnamed.ViewFinder;

public final class KActivityLocalWebBinding implements RootHolder {

    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final AppCompatImageView ivBack;

    @NonNull
    public final FrameLayout layoutWebContainer;

    @NonNull
    public final ConstraintLayout titleLayout;

    @NonNull
    public final TextView tvTitle;

    public KActivityLocalWebBinding(
            @NonNull LinearLayout rootView,
            @NonNull AppCompatImageView ivBack,
            @NonNull FrameLayout layoutWebContainer,
            @NonNull ConstraintLayout titleLayout,
            @NonNull TextView tvTitle
    ) {
        this.rootView = rootView;
        this.ivBack = ivBack;
        this.layoutWebContainer = layoutWebContainer;
        this.titleLayout = titleLayout;
        this.tvTitle = tvTitle;
    }

    @NonNull
    public static KActivityLocalWebBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The root is inflated with attachToRoot false, so a given parent only supplies layout
     * parameters, and the root is added by hand afterwards when attachToParent is set. A true flag
     * with a null parent fails at addView.
     */
    @NonNull
    public static KActivityLocalWebBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_local_web, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Each lookup writes its id into id before its result is tested, so when a lookup returns
     * null, id still names that view. The error therefore reports only the first missing id in the
     * order iv_back, layoutWebContainer, titleLayout, tvTitle.
     */
    public static KActivityLocalWebBinding bind(@NonNull View rootView) {
        int id;
        missingId:
        {
            id = R.id.iv_back;
            AppCompatImageView ivBack = (AppCompatImageView) ViewFinder.findChildViewById(id, rootView);
            if (ivBack != null) {
                id = R.id.layoutWebContainer;
                FrameLayout layoutWebContainer = (FrameLayout) ViewFinder.findChildViewById(id, rootView);
                if (layoutWebContainer != null) {
                    id = R.id.titleLayout;
                    ConstraintLayout titleLayout = (ConstraintLayout) ViewFinder.findChildViewById(id, rootView);
                    if (titleLayout != null) {
                        id = R.id.tvTitle;
                        TextView tvTitle = (TextView) ViewFinder.findChildViewById(id, rootView);
                        if (tvTitle != null) {
                            // The layout's root must be a LinearLayout; any other root type throws
                            // ClassCastException at this cast.
                            return new KActivityLocalWebBinding((LinearLayout) rootView, ivBack, layoutWebContainer, titleLayout, tvTitle);
                        }
                    }
                }
            }
            break missingId;
        }
        // getResourceName turns the saved int into a package:type/entry string, so a missing
        // tvTitle yields a message ending in id/tvTitle.
        String missingId = rootView.getResources().getResourceName(id);
        // The null return below is reached only if this call comes back normally.
        ExceptionThrower.throwNullPointer("Missing required view with ID: ".concat(missingId));
        return null;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }
}
