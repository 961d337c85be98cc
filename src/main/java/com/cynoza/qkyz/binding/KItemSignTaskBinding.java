/*
 * Holds the views of the item_sign_task layout: a ConstraintLayout root, kept again as taskRoot,
 * and six required children of mixed types. The inflate overloads create the layout and pass its
 * root to bind. bind checks the children one at a time through CharLogger.findView and stops at
 * the first null. It only builds the binding, in the constructor's parameter order, when all of
 * them are present.
 */
package com.cynoza.qkyz.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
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
 * ViewBinder for {@code item_sign_task.xml}
 */
public final class KItemSignTaskBinding implements RootHolder {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final FrameLayout layoutReward;

    @NonNull
    public final LinearLayout layoutText;

    /**
     * Not a child view: bind casts the root and stores it here as well, so taskRoot and rootView
     * are the same object.
     */
    @NonNull
    public final ConstraintLayout taskRoot;

    @NonNull
    public final TextView tvAction;

    @NonNull
    public final TextView tvTaskDesc;

    @NonNull
    public final TextView tvTaskReward;

    @NonNull
    public final TextView tvTaskTitle;

    /**
     * Parameters other than rootView run in alphabetical order of the field names, and bind must
     * pass them in exactly this order.
     */
    public KItemSignTaskBinding(
            @NonNull ConstraintLayout rootView,
            @NonNull FrameLayout layoutReward,
            @NonNull LinearLayout layoutText,
            @NonNull ConstraintLayout taskRoot,
            @NonNull TextView tvAction,
            @NonNull TextView tvTaskDesc,
            @NonNull TextView tvTaskReward,
            @NonNull TextView tvTaskTitle
    ) {
        this.rootView = rootView;
        this.layoutReward = layoutReward;
        this.layoutText = layoutText;
        this.taskRoot = taskRoot;
        this.tvAction = tvAction;
        this.tvTaskDesc = tvTaskDesc;
        this.tvTaskReward = tvTaskReward;
        this.tvTaskTitle = tvTaskTitle;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static KItemSignTaskBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static KItemSignTaskBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent
    ) {
        // The parent is used only for layout params at inflation; attachment happens in the next
        // step, and a true attachToParent with a null parent fails at addView.
        @NonNull
        View root = inflater.inflate(R.layout.item_sign_task, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static KItemSignTaskBinding bind(@NonNull View rootView) {
        // The id variable is reassigned before each lookup, so the error message always names the
        // id that produced the null.
        @IdRes int id;

        id = R.id.layoutReward;
        final @Nullable FrameLayout layoutReward = (FrameLayout) CharLogger.findView(id, rootView);
        // The error text is the fixed prefix plus getResourceName for the id, so it shows the full
        // package:id/entry name; the return null is reached only if throwNullPointer returns.
        if (layoutReward == null) { ExceptionThrower.throwNullPointer("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id))); return null; }

        id = R.id.layoutText;
        final @Nullable LinearLayout layoutText = (LinearLayout) CharLogger.findView(id, rootView);
        if (layoutText == null) { ExceptionThrower.throwNullPointer("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id))); return null; }

        // The root cast happens here, after two children are already found, so a wrong root type
        // shows up as ClassCastException only once those two lookups have passed.
        final ConstraintLayout taskRoot = (ConstraintLayout) rootView;

        id = R.id.tvAction;
        final @Nullable TextView tvAction = (TextView) CharLogger.findView(id, rootView);
        if (tvAction == null) { ExceptionThrower.throwNullPointer("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id))); return null; }

        id = R.id.tvTaskDesc;
        final @Nullable TextView tvTaskDesc = (TextView) CharLogger.findView(id, rootView);
        if (tvTaskDesc == null) { ExceptionThrower.throwNullPointer("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id))); return null; }

        id = R.id.tvTaskReward;
        final @Nullable TextView tvTaskReward = (TextView) CharLogger.findView(id, rootView);
        if (tvTaskReward == null) { ExceptionThrower.throwNullPointer("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id))); return null; }

        id = R.id.tvTaskTitle;
        final @Nullable TextView tvTaskTitle = (TextView) CharLogger.findView(id, rootView);
        if (tvTaskTitle == null) { ExceptionThrower.throwNullPointer("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id))); return null; }

        // Four TextView arguments sit side by side here, so reordering them still compiles but
        // connects titles, descriptions and rewards to the wrong fields.
        return new KItemSignTaskBinding((ConstraintLayout) rootView,
                layoutReward,
                layoutText,
                taskRoot,
                tvAction,
                tvTaskDesc,
                tvTaskReward,
                tvTaskTitle
        );
    }
}
