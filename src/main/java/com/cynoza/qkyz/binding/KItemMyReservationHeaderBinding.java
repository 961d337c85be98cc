/*
 * Binds the item_my_reservation_header layout, whose root is itself the only view, a TextView.
 * There are no child lookups, so bind only checks the root for null and casts it.
 */
package com.cynoza.qkyz.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cynoza.qkyz.R;

import unnamed.ExceptionThrower;
import unnamed.RootHolder;

public final class KItemMyReservationHeaderBinding implements RootHolder {
    public final TextView rootView;
    public final TextView tvHeaderDate;

    public KItemMyReservationHeaderBinding(TextView rootView, TextView tvHeaderDate) {
        this.rootView = rootView;
        this.tvHeaderDate = tvHeaderDate;
    }

    @Override
    public TextView getRoot() {
        return rootView;
    }

    public static KItemMyReservationHeaderBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static KItemMyReservationHeaderBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // A non-null parent supplies layout params; the view joins the parent only through
        // addView, so attachToParent true needs a non-null parent.
        View root = inflater.inflate(R.layout.item_my_reservation_header, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static KItemMyReservationHeaderBinding bind(View rootView) {
        if (rootView != null) {
            TextView root = (TextView) rootView;
            // The root serves as both rootView and tvHeaderDate, so both fields refer to the same
            // TextView, and the cast fails if the root is of another type.
            return new KItemMyReservationHeaderBinding(root, root);
        }
        // A null rootView is reported under the name "rootView"; bind returns null only if this
        // call returns.
        ExceptionThrower.throwNullPointer("rootView");
        return null;
    }
}
