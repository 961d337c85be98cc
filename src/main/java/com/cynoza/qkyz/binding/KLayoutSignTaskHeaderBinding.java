/*
 * Wraps the layout_sign_task_header layout, a ConstraintLayout with a section title, a total label
 * and a total points text. inflate builds the view tree from the resource and hands it to bind.
 * bind looks up the three text views by id in order and returns a holder only when all three are
 * present. The fields are final and set once, in the constructor.
 */
package com.cynoza.qkyz.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.cynoza.qkyz.R;

import unnamed.CharLogger;
import unnamed.ExceptionThrower;
import unnamed.RootHolder;

public final class KLayoutSignTaskHeaderBinding implements RootHolder {
    /**
     * bind casts its argument to ConstraintLayout, so the layout's root must be of that class.
     */
    public final ConstraintLayout rootView;
    public final TextView tvSectionTitle;
    public final TextView tvSectionTotalLabel;
    public final TextView tvSectionTotalPoints;

    public KLayoutSignTaskHeaderBinding(@NonNull ConstraintLayout rootView,
                                        @NonNull TextView tvSectionTitle,
                                        @NonNull TextView tvSectionTotalLabel,
                                        @NonNull TextView tvSectionTotalPoints) {
        this.rootView = rootView;
        this.tvSectionTitle = tvSectionTitle;
        this.tvSectionTotalLabel = tvSectionTotalLabel;
        this.tvSectionTotalPoints = tvSectionTotalPoints;
    }

    @NonNull
    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static KLayoutSignTaskHeaderBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent is passed, so no parent layout params are applied and the root stays detached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static KLayoutSignTaskHeaderBinding inflate(@NonNull LayoutInflater inflater,
                                                       @Nullable ViewGroup parent,
                                                       boolean attachToParent) {
        // Inflated with attach set to false, so this method returns the layout root itself.
        // addView below does the attaching and needs a non-null parent.
        View root = inflater.inflate(R.layout.layout_sign_task_header, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static KLayoutSignTaskHeaderBinding bind(@NonNull View rootView) {
        // Tracks the current lookup. If tvSectionTitle is found but tvSectionTotalLabel is not, it
        // stays at R.id.tvSectionTotalLabel and tvSectionTotalPoints is never searched.
        int id;
        id = R.id.tvSectionTitle;
        TextView tvSectionTitle = (TextView) CharLogger.findView(id, rootView);
        if (tvSectionTitle != null) {
            id = R.id.tvSectionTotalLabel;
            TextView tvSectionTotalLabel = (TextView) CharLogger.findView(id, rootView);
            if (tvSectionTotalLabel != null) {
                id = R.id.tvSectionTotalPoints;
                TextView tvSectionTotalPoints = (TextView) CharLogger.findView(id, rootView);
                if (tvSectionTotalPoints != null) {
                    return new KLayoutSignTaskHeaderBinding((ConstraintLayout) rootView,
                            tvSectionTitle,
                            tvSectionTotalLabel,
                            tvSectionTotalPoints);
                }
            }
        }

        // The message names the failing id through getResourceName.
        ExceptionThrower.throwNullPointer("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        return null;
    }
}
