/*
 * Holds typed references to the views of the item_team_squad_player layout: a LinearLayout row
 * with a divider, avatar and flag images, a meta container and four text fields. The two inflate
 * methods build the view tree from the layout resource and hand it to bind. bind looks up each
 * child by id in a fixed order and builds the holder only when all eight are found. Callers then
 * read the public final fields, or call getRoot to get the top-level view to place on screen.
 */
package com.cynoza.qkyz.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cynoza.qkyz.R;

import unnamed.CharLogger;
import unnamed.ExceptionThrower;
import unnamed.RootHolder;

public final class KItemTeamSquadPlayerBinding implements RootHolder {
    /**
     * The top-level view of the layout. bind casts the view it receives to LinearLayout, so the
     * layout's root must be of that type.
     */
    public final LinearLayout rootView;
    public final View divider;
    public final ImageView ivAvatar;
    public final ImageView ivNationalityFlag;
    public final LinearLayout layoutPlayerMeta;
    public final TextView tvMarketValue;
    public final TextView tvName;
    public final TextView tvNationality;
    public final TextView tvNumber;

    /**
     * Stores the given references as they are, with no lookups or checks. bind is the path that
     * confirms each view exists before calling this.
     */
    public KItemTeamSquadPlayerBinding(@NonNull LinearLayout rootView,
                                       @NonNull View divider,
                                       @NonNull ImageView ivAvatar,
                                       @NonNull ImageView ivNationalityFlag,
                                       @NonNull LinearLayout layoutPlayerMeta,
                                       @NonNull TextView tvMarketValue,
                                       @NonNull TextView tvName,
                                       @NonNull TextView tvNationality,
                                       @NonNull TextView tvNumber) {
        this.rootView = rootView;
        this.divider = divider;
        this.ivAvatar = ivAvatar;
        this.ivNationalityFlag = ivNationalityFlag;
        this.layoutPlayerMeta = layoutPlayerMeta;
        this.tvMarketValue = tvMarketValue;
        this.tvName = tvName;
        this.tvNationality = tvNationality;
        this.tvNumber = tvNumber;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static KItemTeamSquadPlayerBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static KItemTeamSquadPlayerBinding inflate(@NonNull LayoutInflater inflater,
                                                      @Nullable ViewGroup parent,
                                                      boolean attachToParent) {
        // With attachToRoot set to false, the parent, when given, turns the root's layout_
        // attributes into layout params but does not take the view. The root itself, not the
        // parent, is returned and passed to bind.
        View root = inflater.inflate(R.layout.item_team_squad_player, parent, false);
        if (attachToParent) {
            // When attachToParent is true the parent must be non-null, since addView is called on
            // it directly.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static KItemTeamSquadPlayerBinding bind(@NonNull View rootView) {
        // Each lookup first writes its resource id here. When the chain stops, this variable holds
        // the id of the first view that came back null, and the error message below names it.
        int id;
        id = R.id.divider;
        // The lookups run in this fixed order, and each nested if stops at the first null. For
        // example, if divider and ivAvatar are found but ivNationalityFlag is not, id is left at
        // R.id.ivNationalityFlag and the later views are never looked up.
        View divider = CharLogger.findView(id, rootView);
        if (divider != null) {
            id = R.id.ivAvatar;
            ImageView ivAvatar = (ImageView) CharLogger.findView(id, rootView);
            if (ivAvatar != null) {
                id = R.id.ivNationalityFlag;
                ImageView ivNationalityFlag = (ImageView) CharLogger.findView(id, rootView);
                if (ivNationalityFlag != null) {
                    id = R.id.layoutPlayerMeta;
                    LinearLayout layoutPlayerMeta = (LinearLayout) CharLogger.findView(id, rootView);
                    if (layoutPlayerMeta != null) {
                        id = R.id.tvMarketValue;
                        TextView tvMarketValue = (TextView) CharLogger.findView(id, rootView);
                        if (tvMarketValue != null) {
                            id = R.id.tvName;
                            TextView tvName = (TextView) CharLogger.findView(id, rootView);
                            if (tvName != null) {
                                id = R.id.tvNationality;
                                TextView tvNationality = (TextView) CharLogger.findView(id, rootView);
                                if (tvNationality != null) {
                                    id = R.id.tvNumber;
                                    TextView tvNumber = (TextView) CharLogger.findView(id, rootView);
                                    if (tvNumber != null) {
                                        // Reached only when all eight lookups returned non-null.
                                        // The cast requires the root passed in to be a
                                        // LinearLayout, and each earlier cast requires the found
                                        // view to match its declared type.
                                        return new KItemTeamSquadPlayerBinding((LinearLayout) rootView,
                                                divider,
                                                ivAvatar,
                                                ivNationalityFlag,
                                                layoutPlayerMeta,
                                                tvMarketValue,
                                                tvName,
                                                tvNationality,
                                                tvNumber);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // getResourceName turns the stored id into its resource name, so the message points at the
        // missing view by name rather than by number.
        ExceptionThrower.throwNullPointer("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        return null;
    }
}
