/*
 * Wraps the layout_goal_notification layout, a CardView containing an icon and six text fields for
 * the two sides, their indicators, the minute and the score. The inflate overloads build the tree
 * from the resource and pass it to bind. bind searches for the seven child views by id in a fixed
 * order and builds the holder only when every one is found. Callers then fill the public final
 * fields and place getRoot on screen.
 */
package com.cynoza.qkyz.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import com.cynoza.qkyz.R;

import unnamed.CharLogger;
import unnamed.ExceptionThrower;
import unnamed.RootHolder;

public final class KLayoutGoalNotificationBinding implements RootHolder {
    /**
     * The layout's top-level view. bind casts whatever view it receives to CardView.
     */
    public final CardView rootView;
    public final ImageView ivGoalIcon;
    public final TextView tvGoalAway;
    public final TextView tvGoalAwayIndicator;
    public final TextView tvGoalHome;
    public final TextView tvGoalHomeIndicator;
    public final TextView tvGoalMinute;
    public final TextView tvGoalScore;

    /**
     * Keeps the references as given, without any checks. bind performs the existence checks before
     * calling it.
     */
    public KLayoutGoalNotificationBinding(@NonNull CardView rootView,
                                          @NonNull ImageView ivGoalIcon,
                                          @NonNull TextView tvGoalAway,
                                          @NonNull TextView tvGoalAwayIndicator,
                                          @NonNull TextView tvGoalHome,
                                          @NonNull TextView tvGoalHomeIndicator,
                                          @NonNull TextView tvGoalMinute,
                                          @NonNull TextView tvGoalScore) {
        this.rootView = rootView;
        this.ivGoalIcon = ivGoalIcon;
        this.tvGoalAway = tvGoalAway;
        this.tvGoalAwayIndicator = tvGoalAwayIndicator;
        this.tvGoalHome = tvGoalHome;
        this.tvGoalHomeIndicator = tvGoalHomeIndicator;
        this.tvGoalMinute = tvGoalMinute;
        this.tvGoalScore = tvGoalScore;
    }

    @NonNull
    @Override
    public CardView getRoot() {
        return rootView;
    }

    @NonNull
    public static KLayoutGoalNotificationBinding inflate(@NonNull LayoutInflater inflater) {
        // Uses no parent, so the root has no parent layout params and is left detached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static KLayoutGoalNotificationBinding inflate(@NonNull LayoutInflater inflater,
                                                         @Nullable ViewGroup parent,
                                                         boolean attachToParent) {
        // Passing false keeps the root detached while letting the parent, if given, supply layout
        // params. The root is then added by hand below, which needs a non-null parent.
        View root = inflater.inflate(R.layout.layout_goal_notification, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static KLayoutGoalNotificationBinding bind(@NonNull View rootView) {
        // Overwritten before each lookup, so on failure it holds the id of the view that was not
        // found.
        int id;
        id = R.id.ivGoalIcon;
        // Each lookup is nested under the previous one, so the search stops at the first missing
        // view. For instance, if tvGoalHome is absent, id is left at R.id.tvGoalHome, and
        // tvGoalHomeIndicator, tvGoalMinute and tvGoalScore are never searched.
        ImageView ivGoalIcon = (ImageView) CharLogger.findView(id, rootView);
        if (ivGoalIcon != null) {
            id = R.id.tvGoalAway;
            TextView tvGoalAway = (TextView) CharLogger.findView(id, rootView);
            if (tvGoalAway != null) {
                id = R.id.tvGoalAwayIndicator;
                TextView tvGoalAwayIndicator = (TextView) CharLogger.findView(id, rootView);
                if (tvGoalAwayIndicator != null) {
                    id = R.id.tvGoalHome;
                    TextView tvGoalHome = (TextView) CharLogger.findView(id, rootView);
                    if (tvGoalHome != null) {
                        id = R.id.tvGoalHomeIndicator;
                        TextView tvGoalHomeIndicator = (TextView) CharLogger.findView(id, rootView);
                        if (tvGoalHomeIndicator != null) {
                            id = R.id.tvGoalMinute;
                            TextView tvGoalMinute = (TextView) CharLogger.findView(id, rootView);
                            if (tvGoalMinute != null) {
                                id = R.id.tvGoalScore;
                                TextView tvGoalScore = (TextView) CharLogger.findView(id, rootView);
                                if (tvGoalScore != null) {
                                    // Reached only when all seven lookups returned non-null. Each
                                    // cast above requires the found view to be of its declared
                                    // type, and this one requires a CardView root.
                                    return new KLayoutGoalNotificationBinding((CardView) rootView,
                                            ivGoalIcon,
                                            tvGoalAway,
                                            tvGoalAwayIndicator,
                                            tvGoalHome,
                                            tvGoalHomeIndicator,
                                            tvGoalMinute,
                                            tvGoalScore);
                                }
                            }
                        }
                    }
                }
            }
        }

        // getResourceName turns the failing id into its resource name, so the message reports
        // which view the layout lacks.
        ExceptionThrower.throwNullPointer("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        return null;
    }
}
