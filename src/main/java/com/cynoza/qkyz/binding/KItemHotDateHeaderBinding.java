/*
 * Holds item_hot_date_header, whose root is a single TextView, so bind looks up no children and
 * both fields point to the same view.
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

public final class KItemHotDateHeaderBinding implements RootHolder {
    @NonNull
    public final TextView rootView;

    @NonNull
    public final TextView tvDateHeader;

    public KItemHotDateHeaderBinding(@NonNull TextView rootView, @NonNull TextView tvDateHeader) {
        this.rootView = rootView;
        this.tvDateHeader = tvDateHeader;
    }

    @NonNull
    public static KItemHotDateHeaderBinding bind(@NonNull View rootView) {
        // The only check is for a null view. A null root goes to throwNullPointer with the message
        // "rootView" instead of a resource name, since there is no ID to report.
        if (rootView != null) {
            // The root itself is the date header. Any root that is not a TextView throws
            // ClassCastException on this cast.
            TextView tvDateHeader = (TextView) rootView;
            return new KItemHotDateHeaderBinding((TextView) rootView, tvDateHeader);
        }
        ExceptionThrower.throwNullPointer("rootView");
        return null;
    }

    @NonNull
    public static KItemHotDateHeaderBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static KItemHotDateHeaderBinding inflate(@NonNull LayoutInflater inflater, @Nullable final ViewGroup parent, final boolean attachToParent) {
        // Inflated unattached so that bind always receives the layout's own root. It is added to
        // parent only when attachToParent is set, which needs a non-null parent.
        View root = inflater.inflate(R.layout.item_hot_date_header, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @Override
    @NonNull
    public TextView getRoot() {
        return rootView;
    }
}
