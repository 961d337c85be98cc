/*
 * Holds the views of the item_schedule_round_header layout, whose root is itself a TextView, so
 * the same view is kept twice: once as the root and once as tvRoundHeader. Both inflate overloads
 * end in bind, which checks the root for null, casts it and builds the binding.
 */
package com.cynoza.qkyz.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cynoza.qkyz.R;

import unnamed.ExceptionThrower;
import unnamed.RootHolder;

/**
 * ViewBinder for {@code item_schedule_round_header.xml}
 */
public final class KItemScheduleRoundHeaderBinding implements RootHolder {
    @NonNull
    public final TextView rootView;

    /**
     * Always the same object as rootView, because bind passes the one cast root for both
     * constructor arguments; it is not a separate child view.
     */
    public final TextView tvRoundHeader;

    public KItemScheduleRoundHeaderBinding(
            @NonNull TextView rootView,
            TextView tvRoundHeader
    ) {
        this.rootView = rootView;
        this.tvRoundHeader = tvRoundHeader;
    }

    @Override
    @NonNull
    public TextView getRoot() {
        return rootView;
    }

    @NonNull
    public static KItemScheduleRoundHeaderBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static KItemScheduleRoundHeaderBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent
    ) {
        @NonNull
        View root = inflater.inflate(R.layout.item_schedule_round_header, parent, false);
        // The inflater is given the parent but told not to attach, so the root gets layout params
        // built for that parent; attaching is done here instead, which needs a non-null parent
        // whenever attachToParent is true.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static KItemScheduleRoundHeaderBinding bind(@NonNull View rootView) {
        // A null root goes to ExceptionThrower.throwNullPointer with the text rootView; the return
        // null after it runs only if that call returns.
        if (rootView == null) { ExceptionThrower.throwNullPointer("rootView"); return null; }

        // The cast fails with ClassCastException if the root is not a TextView. The local named id
        // holds that same view.
        final TextView id = (TextView) rootView;

        return new KItemScheduleRoundHeaderBinding((TextView) rootView,
                id
        );
    }
}
