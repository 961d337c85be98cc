/*
 * Wraps the qkk_live_room_program_header layout, a ConstraintLayout with two FrameLayout slots and
 * four program text fields. The inflate overloads build the tree from the resource and pass it to
 * bind. bind searches for the six children by id in a fixed order and returns a holder only when
 * all six are found. The two slots are typed as FrameLayout, so callers get ViewGroup access to
 * them.
 */
package com.cynoza.qkyz.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.cynoza.qkyz.R;

import unnamed.CharLogger;
import unnamed.ExceptionThrower;
import unnamed.RootHolder;

public final class KQkkLiveRoomProgramHeaderBinding implements RootHolder {
    /**
     * bind casts its argument to ConstraintLayout, so the layout's root must be that class.
     */
    public final ConstraintLayout rootView;
    public final FrameLayout anchorAvatarSlot;
    public final FrameLayout followSlot;
    public final TextView tvProgramHost;
    public final TextView tvProgramMeta;
    public final TextView tvProgramState;
    public final TextView tvProgramTitle;

    /**
     * Keeps each reference without checks. bind does the lookups before calling it.
     */
    public KQkkLiveRoomProgramHeaderBinding(@NonNull ConstraintLayout rootView,
                                            @NonNull FrameLayout anchorAvatarSlot,
                                            @NonNull FrameLayout followSlot,
                                            @NonNull TextView tvProgramHost,
                                            @NonNull TextView tvProgramMeta,
                                            @NonNull TextView tvProgramState,
                                            @NonNull TextView tvProgramTitle) {
        this.rootView = rootView;
        this.anchorAvatarSlot = anchorAvatarSlot;
        this.followSlot = followSlot;
        this.tvProgramHost = tvProgramHost;
        this.tvProgramMeta = tvProgramMeta;
        this.tvProgramState = tvProgramState;
        this.tvProgramTitle = tvProgramTitle;
    }

    @NonNull
    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static KQkkLiveRoomProgramHeaderBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root gets no parent layout params and is left detached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static KQkkLiveRoomProgramHeaderBinding inflate(@NonNull LayoutInflater inflater,
                                                           @Nullable ViewGroup parent,
                                                           boolean attachToParent) {
        // attachToRoot set to false keeps inflate returning the layout's root. addView below
        // attaches it when asked, and then needs a non-null parent.
        View root = inflater.inflate(R.layout.qkk_live_room_program_header, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static KQkkLiveRoomProgramHeaderBinding bind(@NonNull View rootView) {
        // Updated before every lookup, so on failure it names the view that was missing.
        int id;
        id = R.id.anchorAvatarSlot;
        // The nested checks stop at the first null. If anchorAvatarSlot and followSlot are found
        // but tvProgramHost is not, id stays at R.id.tvProgramHost and the three later text views
        // are never searched.
        FrameLayout anchorAvatarSlot = (FrameLayout) CharLogger.findView(id, rootView);
        if (anchorAvatarSlot != null) {
            id = R.id.followSlot;
            FrameLayout followSlot = (FrameLayout) CharLogger.findView(id, rootView);
            if (followSlot != null) {
                id = R.id.tvProgramHost;
                TextView tvProgramHost = (TextView) CharLogger.findView(id, rootView);
                if (tvProgramHost != null) {
                    id = R.id.tvProgramMeta;
                    TextView tvProgramMeta = (TextView) CharLogger.findView(id, rootView);
                    if (tvProgramMeta != null) {
                        id = R.id.tvProgramState;
                        TextView tvProgramState = (TextView) CharLogger.findView(id, rootView);
                        if (tvProgramState != null) {
                            id = R.id.tvProgramTitle;
                            TextView tvProgramTitle = (TextView) CharLogger.findView(id, rootView);
                            if (tvProgramTitle != null) {
                                // Reached only when all six lookups succeeded and each cast
                                // matched its declared type.
                                return new KQkkLiveRoomProgramHeaderBinding((ConstraintLayout) rootView,
                                        anchorAvatarSlot,
                                        followSlot,
                                        tvProgramHost,
                                        tvProgramMeta,
                                        tvProgramState,
                                        tvProgramTitle);
                            }
                        }
                    }
                }
            }
        }

        // getResourceName turns the failing id into its resource name for the message.
        ExceptionThrower.throwNullPointer("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        return null;
    }
}
