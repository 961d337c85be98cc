/*
 * Gives typed access to the icon, year list and title of item_team_honor. inflate builds the tree
 * from the resource and passes its root to bind. bind finds the three children in order and
 * constructs the holder only if all exist; otherwise it hands the first missing view's resource
 * name to the exception helper. The root must be a LinearLayout.
 */
package com.cynoza.qkyz.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.cynoza.qkyz.R;

import unnamed.CharLogger;
import unnamed.ExceptionThrower;
import unnamed.RootHolder;

public final class KItemTeamHonorBinding implements RootHolder {
    public final LinearLayout rootView;

    public final AppCompatImageView ivHonorIcon;

    public final LinearLayout layoutHonorYears;

    public final TextView tvHonorTitle;

    public KItemTeamHonorBinding(LinearLayout rootView,
            AppCompatImageView ivHonorIcon, LinearLayout layoutHonorYears,
            TextView tvHonorTitle) {
        this.rootView = rootView;
        this.ivHonorIcon = ivHonorIcon;
        this.layoutHonorYears = layoutHonorYears;
        this.tvHonorTitle = tvHonorTitle;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static KItemTeamHonorBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static KItemTeamHonorBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        // The parent is used only for layout parameters here; attaching is a separate add, so
        // attachToParent true needs a non-null parent.
        View root = inflater.inflate(R.layout.item_team_honor, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static KItemTeamHonorBinding bind(View rootView) {
        int id;
        // id always names the lookup in progress, so a break reports that view. If the icon is
        // found but layoutHonorYears is not, the message names layoutHonorYears.
        missingId: {
            id = R.id.ivHonorIcon;
            // The icon is cast to AppCompatImageView, so a plain ImageView with this ID would fail
            // the cast.
            AppCompatImageView ivHonorIcon = (AppCompatImageView) CharLogger.findViewById(R.id.ivHonorIcon, rootView);
            if (ivHonorIcon == null) {
                break missingId;
            }

            id = R.id.layoutHonorYears;
            LinearLayout layoutHonorYears = (LinearLayout) CharLogger.findViewById(R.id.layoutHonorYears, rootView);
            if (layoutHonorYears == null) {
                break missingId;
            }

            id = R.id.tvHonorTitle;
            TextView tvHonorTitle = (TextView) CharLogger.findViewById(R.id.tvHonorTitle, rootView);
            if (tvHonorTitle == null) {
                break missingId;
            }

            return new KItemTeamHonorBinding((LinearLayout) rootView, ivHonorIcon, layoutHonorYears,
                    tvHonorTitle);
        }
        ExceptionThrower.throwNullPointer("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        return null;
    }
}
