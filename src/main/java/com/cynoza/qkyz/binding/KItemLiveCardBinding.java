/*
 * Holds item_live_card: a ConstraintLayout root with avatar and cover AppCompatImageViews and
 * author, hot and title TextViews. bind looks the five children up in order and builds the holder
 * when all are found. Otherwise it reports the first missing ID by resource name. The inflate
 * overloads create the layout and end in bind.
 */
package com.cynoza.qkyz.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.cynoza.qkyz.R;

import unnamed.CharLogger;
import unnamed.ExceptionThrower;
import unnamed.RootHolder;

public final class KItemLiveCardBinding implements RootHolder {
    @NonNull
    public final ConstraintLayout rootView;

    /**
     * R.id.ivAvatar is also looked up by KItemGroupMemberPreviewBinding, which casts it to
     * ImageView. Each binding casts for its own layout, so one ID name can hold different view
     * classes in different layouts.
     */
    @NonNull
    public final AppCompatImageView ivAvatar;

    @NonNull
    public final AppCompatImageView ivCover;

    @NonNull
    public final TextView tvAuthor;

    @NonNull
    public final TextView tvHot;

    @NonNull
    public final TextView tvTitle;

    public KItemLiveCardBinding(@NonNull ConstraintLayout rootView, @NonNull AppCompatImageView ivAvatar,
            @NonNull AppCompatImageView ivCover, @NonNull TextView tvAuthor, @NonNull TextView tvHot,
            @NonNull TextView tvTitle) {
        this.rootView = rootView;
        this.ivAvatar = ivAvatar;
        this.ivCover = ivCover;
        this.tvAuthor = tvAuthor;
        this.tvHot = tvHot;
        this.tvTitle = tvTitle;
    }

    @NonNull
    public static KItemLiveCardBinding bind(@NonNull View rootView) {
        // Reassigned before each of the five lookups. A missing tvHot leaves id at R.id.tvHot for
        // the message.
        int id;
        id = R.id.ivAvatar;
        AppCompatImageView ivAvatar = (AppCompatImageView) CharLogger.findView(R.id.ivAvatar, rootView);
        if (ivAvatar != null) {
            id = R.id.ivCover;
            AppCompatImageView ivCover = (AppCompatImageView) CharLogger.findView(R.id.ivCover, rootView);
            if (ivCover != null) {
                id = R.id.tvAuthor;
                TextView tvAuthor = (TextView) CharLogger.findView(R.id.tvAuthor, rootView);
                if (tvAuthor != null) {
                    id = R.id.tvHot;
                    TextView tvHot = (TextView) CharLogger.findView(R.id.tvHot, rootView);
                    if (tvHot != null) {
                        id = R.id.tvTitle;
                        TextView tvTitle = (TextView) CharLogger.findView(R.id.tvTitle, rootView);
                        if (tvTitle != null) {
                            // Built only after all five children are non-null. The root is cast to
                            // ConstraintLayout at this point.
                            return new KItemLiveCardBinding((ConstraintLayout) rootView, ivAvatar, ivCover, tvAuthor, tvHot, tvTitle);
                        }
                    }
                }
            }
        }
        // Reports the first missing child by its full resource name. A root holding none of the
        // children is reported as missing ivAvatar.
        ExceptionThrower.throwNullPointer("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        return null;
    }

    @NonNull
    public static KItemLiveCardBinding inflate(@NonNull LayoutInflater inflater) {
        // Delegates with a null parent and no attach, so the caller must add the returned root to
        // a container itself.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static KItemLiveCardBinding inflate(@NonNull LayoutInflater inflater, @Nullable final ViewGroup parent, final boolean attachToParent) {
        // Inflated unattached so the root can be added to parent below. When attachToParent is
        // true, parent must be non-null.
        View root = inflater.inflate(R.layout.item_live_card, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        // Returns the ConstraintLayout root that bind received and stored.
        return rootView;
    }
}
