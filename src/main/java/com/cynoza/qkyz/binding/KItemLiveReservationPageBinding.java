/*
 * Wraps the reservation page item layout, whose root LinearLayout is itself the page container.
 * inflate inflates R.layout.item_live_reservation_page and hands it to bind. bind checks for null
 * and builds a binding whose two fields both hold that one root view.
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

public final class KItemLiveReservationPageBinding implements RootHolder {
    public final LinearLayout rootView;

    /**
     * Same object as rootView, because bind passes the cast root for both constructor arguments;
     * adding children to it adds them to the root.
     */
    public final LinearLayout layoutReservationPage;

    public KItemLiveReservationPageBinding(LinearLayout rootView,
            LinearLayout layoutReservationPage) {
        this.rootView = rootView;
        this.layoutReservationPage = layoutReservationPage;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    public static KItemLiveReservationPageBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static KItemLiveReservationPageBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Layout params come from parent, but attaching happens only through the addView call
        // below, which needs a non-null parent when attachToParent is true.
        View root = inflater.inflate(R.layout.item_live_reservation_page, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * A non-null root that is not a LinearLayout throws ClassCastException at the cast. A null
     * root sends "rootView" to throwNullPointer, and the trailing return null is reached only if
     * that call returns.
     */
    public static KItemLiveReservationPageBinding bind(@NonNull View rootView) {
        if (rootView != null) {
            LinearLayout layoutReservationPage = (LinearLayout) rootView;
            return new KItemLiveReservationPageBinding(layoutReservationPage, layoutReservationPage);
        }
        ExceptionThrower.throwNullPointer("rootView");
        return null;
    }
}
