/*
 * Binds the views of the dialog_live_guest_hd layout to typed final fields. inflate expands the
 * layout and hands its root to bind. bind looks up eight child ids in a fixed order, casts each
 * result to its widget type, and builds the binding only when all eight are present. The first
 * lookup that yields null ends the chain, and its id becomes a resource name in the missing-view
 * message. Callers reach the whole tree through getRoot and the children through the public
 * fields, which never change after construction.
 */
package com.cynoza.qkyz.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.card.MaterialCardView;
import com.cynoza.qkyz.R;

import unnamed.CharLogger;
import unnamed.ExceptionThrower;
import unnamed.RootHolder;

public final class KDialogLiveGuestHdBinding implements RootHolder {

    /**
     * The view that bind received, cast to FrameLayout; getRoot returns this same reference.
     */
    public final FrameLayout rootView;

    public final TextView btnGuestHdLogin;

    public final ImageView ivGuestHdPoster;

    public final MaterialCardView layoutGuestHdContent;

    public final LinearLayout layoutKqhGuestPromptBenefits;

    public final ImageButton tvGuestHdClose;

    public final TextView tvKqhGuestPromptDesc;

    public final TextView tvKqhGuestPromptKicker;

    public final TextView tvKqhGuestPromptTitle;

    /**
     * Stores the given references as they are, without checking them; bind calls it only after
     * every lookup has returned non-null.
     */
    public KDialogLiveGuestHdBinding(FrameLayout rootView,
                                         TextView btnGuestHdLogin,
                                         ImageView ivGuestHdPoster,
                                         MaterialCardView layoutGuestHdContent,
                                         LinearLayout layoutKqhGuestPromptBenefits,
                                         ImageButton tvGuestHdClose,
                                         TextView tvKqhGuestPromptDesc,
                                         TextView tvKqhGuestPromptKicker,
                                         TextView tvKqhGuestPromptTitle) {
        this.rootView = rootView;
        this.btnGuestHdLogin = btnGuestHdLogin;
        this.ivGuestHdPoster = ivGuestHdPoster;
        this.layoutGuestHdContent = layoutGuestHdContent;
        this.layoutKqhGuestPromptBenefits = layoutKqhGuestPromptBenefits;
        this.tvGuestHdClose = tvGuestHdClose;
        this.tvKqhGuestPromptDesc = tvKqhGuestPromptDesc;
        this.tvKqhGuestPromptKicker = tvKqhGuestPromptKicker;
        this.tvKqhGuestPromptTitle = tvKqhGuestPromptTitle;
    }

    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    /**
     * Passes no parent, so the inflater has no container from which to build layout params for the
     * root.
     */
    public static KDialogLiveGuestHdBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static KDialogLiveGuestHdBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Always passes false here, even when attachToParent is true. parent only supplies layout
        // params for the root, and the single attach happens below through addView, so the view is
        // never added twice.
        View view = inflater.inflate(R.layout.dialog_live_guest_hd, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        // bind runs on the inflated root whether or not it was attached.
        return bind(view);
    }

    public static KDialogLiveGuestHdBinding bind(View view) {
        int id;
        // id is set before each lookup, so when a lookup yields null it still holds that lookup's
        // id for the message below. For example, if btnGuestHdLogin is found but ivGuestHdPoster
        // is not, id is R.id.ivGuestHdPoster, the message names that view, and the later ids are
        // never looked up.
        missingId: {
            id = R.id.btnGuestHdLogin;
            TextView btnGuestHdLogin = (TextView) CharLogger.findChildViewById(id, view);
            if (btnGuestHdLogin != null) {
                id = R.id.ivGuestHdPoster;
                ImageView ivGuestHdPoster = (ImageView) CharLogger.findChildViewById(id, view);
                if (ivGuestHdPoster != null) {
                    id = R.id.layoutGuestHdContent;
                    MaterialCardView layoutGuestHdContent = (MaterialCardView) CharLogger.findChildViewById(id, view);
                    if (layoutGuestHdContent != null) {
                        id = R.id.layoutKqhGuestPromptBenefits;
                        LinearLayout layoutKqhGuestPromptBenefits = (LinearLayout) CharLogger.findChildViewById(id, view);
                        if (layoutKqhGuestPromptBenefits != null) {
                            id = R.id.tvGuestHdClose;
                            ImageButton tvGuestHdClose = (ImageButton) CharLogger.findChildViewById(id, view);
                            if (tvGuestHdClose != null) {
                                id = R.id.tvKqhGuestPromptDesc;
                                TextView tvKqhGuestPromptDesc = (TextView) CharLogger.findChildViewById(id, view);
                                if (tvKqhGuestPromptDesc != null) {
                                    id = R.id.tvKqhGuestPromptKicker;
                                    TextView tvKqhGuestPromptKicker = (TextView) CharLogger.findChildViewById(id, view);
                                    if (tvKqhGuestPromptKicker != null) {
                                        id = R.id.tvKqhGuestPromptTitle;
                                        TextView tvKqhGuestPromptTitle = (TextView) CharLogger.findChildViewById(id, view);
                                        if (tvKqhGuestPromptTitle != null) {
                                            // Reached only when all eight lookups were non-null;
                                            // casting the root to FrameLayout fails with
                                            // ClassCastException if the layout's root is another
                                            // type.
                                            return new KDialogLiveGuestHdBinding((FrameLayout) view, btnGuestHdLogin, ivGuestHdPoster, layoutGuestHdContent, layoutKqhGuestPromptBenefits, tvGuestHdClose, tvKqhGuestPromptDesc, tvKqhGuestPromptKicker, tvKqhGuestPromptTitle);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached when any lookup yields null; getResourceName turns id into its
        // package:type/entry form for the message passed to ExceptionThrower.throwNullPointer.
        ExceptionThrower.throwNullPointer("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
        return null;
    }
}
