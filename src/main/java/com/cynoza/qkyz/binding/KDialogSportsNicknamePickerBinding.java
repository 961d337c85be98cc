/*
 * Binds the dialog_sports_nickname_picker layout: a LinearLayout root with two RecyclerViews and
 * four TextViews, exposed as final fields. inflate creates the tree unattached, optionally adds it
 * to the given parent, then calls bind. bind looks up the six ids in a set order and builds the
 * binding only when all six are found. The first id whose lookup returns null is named, by
 * resource name, in the failure message.
 */
package com.cynoza.qkyz.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cynoza.qkyz.R;

import unnamed.CharLogger;
import unnamed.ExceptionThrower;
import unnamed.RootHolder;

public final class KDialogSportsNicknamePickerBinding implements RootHolder {

    /**
     * The view passed to bind, cast to LinearLayout.
     */
    public final LinearLayout rootView;

    public final RecyclerView rvNicknames;

    public final RecyclerView rvStars;

    public final TextView tvBasketball;

    public final TextView tvEmpty;

    public final TextView tvFootball;

    public final TextView tvRandom;

    /**
     * Stores six children plus the root without checks; bind passes only non-null views.
     */
    public KDialogSportsNicknamePickerBinding(LinearLayout rootView,
                                                  RecyclerView rvNicknames,
                                                  RecyclerView rvStars,
                                                  TextView tvBasketball,
                                                  TextView tvEmpty,
                                                  TextView tvFootball,
                                                  TextView tvRandom) {
        this.rootView = rootView;
        this.rvNicknames = rvNicknames;
        this.rvStars = rvStars;
        this.tvBasketball = tvBasketball;
        this.tvEmpty = tvEmpty;
        this.tvFootball = tvFootball;
        this.tvRandom = tvRandom;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static KDialogSportsNicknamePickerBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * attachToRoot stays false so the view is not added inside inflate; addView does it when
     * attachToParent is true, avoiding a second add.
     */
    public static KDialogSportsNicknamePickerBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View view = inflater.inflate(R.layout.dialog_sports_nickname_picker, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    public static KDialogSportsNicknamePickerBinding bind(View view) {
        int id;
        // Order is rvNicknames, rvStars, tvBasketball, tvEmpty, tvFootball, tvRandom. With only
        // tvEmpty absent, the first three succeed, id becomes R.id.tvEmpty, and tvFootball and
        // tvRandom are never looked up.
        missingId: {
            id = R.id.rvNicknames;
            RecyclerView rvNicknames = (RecyclerView) CharLogger.findChildViewById(id, view);
            if (rvNicknames != null) {
                id = R.id.rvStars;
                RecyclerView rvStars = (RecyclerView) CharLogger.findChildViewById(id, view);
                if (rvStars != null) {
                    id = R.id.tvBasketball;
                    TextView tvBasketball = (TextView) CharLogger.findChildViewById(id, view);
                    if (tvBasketball != null) {
                        id = R.id.tvEmpty;
                        TextView tvEmpty = (TextView) CharLogger.findChildViewById(id, view);
                        if (tvEmpty != null) {
                            id = R.id.tvFootball;
                            TextView tvFootball = (TextView) CharLogger.findChildViewById(id, view);
                            if (tvFootball != null) {
                                id = R.id.tvRandom;
                                TextView tvRandom = (TextView) CharLogger.findChildViewById(id, view);
                                if (tvRandom != null) {
                                    // All six lookups succeeded; the root cast to LinearLayout
                                    // throws ClassCastException if the layout root has another
                                    // type.
                                    return new KDialogSportsNicknamePickerBinding((LinearLayout) view, rvNicknames, rvStars, tvBasketball, tvEmpty, tvFootball, tvRandom);
                                }
                            }
                        }
                    }
                }
            }
        }
        // id holds the lookup that came back null, and getResourceName turns it into the readable
        // name in the message.
        ExceptionThrower.throwNullPointer("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
        return null;
    }
}
