/*
 * Wraps the item_user_profile_tab layout, a LinearLayout holding a tab title text and an indicator
 * view, and gives typed access to both. inflate builds the tree from the resource and passes it to
 * bind. bind finds the title and then the indicator by id, and returns a holder only when both
 * exist.
 */
package com.cynoza.qkyz.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cynoza.qkyz.R;

import unnamed.CharLogger;
import unnamed.ExceptionThrower;
import unnamed.RootHolder;

public final class KItemUserProfileTabBinding implements RootHolder {
    public final LinearLayout rootView;
    public final TextView tvTabTitle;
    public final View viewTabIndicator;

    public KItemUserProfileTabBinding(@NonNull LinearLayout rootView,
                                      @NonNull TextView tvTabTitle,
                                      @NonNull View viewTabIndicator) {
        this.rootView = rootView;
        this.tvTabTitle = tvTabTitle;
        this.viewTabIndicator = viewTabIndicator;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static KItemUserProfileTabBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static KItemUserProfileTabBinding inflate(@NonNull LayoutInflater inflater,
                                                     @Nullable ViewGroup parent,
                                                     boolean attachToParent) {
        // Inflated without attaching, so the parent only supplies layout params. The explicit
        // addView below attaches the root when asked, and then needs a non-null parent.
        View root = inflater.inflate(R.layout.item_user_profile_tab, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static KItemUserProfileTabBinding bind(@NonNull View rootView) {
        // Holds the id being looked up, so after a failed lookup it names the missing view. A
        // missing title leaves R.id.tvTabTitle here, and the indicator is never searched.
        int id;
        id = R.id.tvTabTitle;
        TextView tvTabTitle = (TextView) CharLogger.findView(id, rootView);
        if (tvTabTitle != null) {
            id = R.id.viewTabIndicator;
            View viewTabIndicator = CharLogger.findView(id, rootView);
            if (viewTabIndicator != null) {
                // The root must be a LinearLayout for this cast to succeed, and the title must be
                // a TextView for the earlier cast.
                return new KItemUserProfileTabBinding((LinearLayout) rootView, tvTabTitle, viewTabIndicator);
            }
        }

        // getResourceName converts the failing id into its resource name for the message.
        ExceptionThrower.throwNullPointer("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        return null;
    }
}
