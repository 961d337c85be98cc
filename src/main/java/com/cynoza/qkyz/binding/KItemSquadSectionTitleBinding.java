/*
 * Holds the views of the item_squad_section_title layout, whose root is a TextView that also
 * serves as tvSectionTitle. The inflate overloads inflate the layout and pass the root to bind.
 * bind checks the root for null, casts it once and passes that same view for both constructor
 * arguments.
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
 * ViewBinder for {@code item_squad_section_title.xml}
 */
public final class KItemSquadSectionTitleBinding implements RootHolder {
    @NonNull
    public final TextView rootView;

    /**
     * Always the same object as rootView; bind passes the one cast root for both arguments.
     */
    public final TextView tvSectionTitle;

    public KItemSquadSectionTitleBinding(
            @NonNull TextView rootView,
            TextView tvSectionTitle
    ) {
        this.rootView = rootView;
        this.tvSectionTitle = tvSectionTitle;
    }

    @Override
    @NonNull
    public TextView getRoot() {
        return rootView;
    }

    @NonNull
    public static KItemSquadSectionTitleBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static KItemSquadSectionTitleBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent
    ) {
        // The parent is passed only so the root gets layout params suited to it; the conditional
        // addView attaches it and needs a non-null parent whenever attachToParent is true.
        @NonNull
        View root = inflater.inflate(R.layout.item_squad_section_title, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static KItemSquadSectionTitleBinding bind(@NonNull View rootView) {
        // A null root is handed to ExceptionThrower.throwNullPointer with the text rootView, and
        // the return null runs only if that call returns.
        if (rootView == null) { ExceptionThrower.throwNullPointer("rootView"); return null; }

        // The cast throws ClassCastException for a root that is not a TextView; the local named id
        // holds the root itself.
        final TextView id = (TextView) rootView;

        return new KItemSquadSectionTitleBinding((TextView) rootView,
                id
        );
    }
}
