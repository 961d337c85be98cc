/*
 * Wraps the root LinearLayout of the reservation "more" item layout; no child views are bound by
 * ID. inflate inflates R.layout.item_live_reservation_more and passes it to bind, which only
 * checks for null and casts.
 */
package com.cynoza.qkyz.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cynoza.qkyz.R;

import unnamed.ExceptionThrower;
import unnamed.RootHolder;

public final class KItemLiveReservationMoreBinding implements RootHolder {
    public final LinearLayout rootView;

    public KItemLiveReservationMoreBinding(LinearLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    public static KItemLiveReservationMoreBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The parent supplies layout params only; when attachToParent is true, addView is called on
     * parent, so it must be non-null.
     */
    public static KItemLiveReservationMoreBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_live_reservation_more, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static KItemLiveReservationMoreBinding bind(@NonNull View rootView) {
        if (rootView != null) {
            return new KItemLiveReservationMoreBinding((LinearLayout) rootView);
        }
        ExceptionThrower.throwNullPointer("rootView");
        return null;
    }
}
