/*
 * Binds the live top banner item layout to public final fields: a FrameLayout root with seventeen
 * required children, namely three ImageViews, two ConstraintLayouts, one LinearLayout, eight
 * TextViews and three plain Views. inflate inflates R.layout.item_live_top_banner, attaches it to
 * a parent if asked, and calls bind. bind looks each child up in a fixed order and aborts at the
 * first missing one, so every field of a binding it returns is non-null. The class holds no logic
 * beyond these lookups and stores.
 */
package com.cynoza.qkyz.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.cynoza.qkyz.R;

import unnamed.CharLogger;
import unnamed.ExceptionThrower;
import unnamed.RootHolder;

public final class KItemLiveTopBannerBinding implements RootHolder {
    public final FrameLayout rootView;

    public final ImageView ivBannerAwayLogo;

    public final ImageView ivBannerCover;

    public final ImageView ivBannerHomeLogo;

    public final ConstraintLayout layoutLiveBannerText;

    public final ConstraintLayout layoutMatchBanner;

    public final LinearLayout layoutMatchContent;

    public final TextView tvBannerArrow;

    public final TextView tvBannerAwayName;

    public final TextView tvBannerHomeName;

    public final TextView tvBannerLeague;

    public final TextView tvBannerTitle;

    public final TextView tvMatchBannerLeague;

    public final TextView tvMatchBannerStatus;

    public final TextView tvMatchBannerTime;

    public final View viewBannerAccent;

    public final View viewBannerMask;

    public final View viewMatchSignal;

    /**
     * Keeps the given references without checking them; a binding built here directly can hold
     * nulls that bind would have rejected.
     */
    public KItemLiveTopBannerBinding(FrameLayout rootView, ImageView ivBannerAwayLogo,
            ImageView ivBannerCover, ImageView ivBannerHomeLogo,
            ConstraintLayout layoutLiveBannerText, ConstraintLayout layoutMatchBanner,
            LinearLayout layoutMatchContent, TextView tvBannerArrow, TextView tvBannerAwayName,
            TextView tvBannerHomeName, TextView tvBannerLeague, TextView tvBannerTitle,
            TextView tvMatchBannerLeague, TextView tvMatchBannerStatus, TextView tvMatchBannerTime,
            View viewBannerAccent, View viewBannerMask, View viewMatchSignal) {
        this.rootView = rootView;
        this.ivBannerAwayLogo = ivBannerAwayLogo;
        this.ivBannerCover = ivBannerCover;
        this.ivBannerHomeLogo = ivBannerHomeLogo;
        this.layoutLiveBannerText = layoutLiveBannerText;
        this.layoutMatchBanner = layoutMatchBanner;
        this.layoutMatchContent = layoutMatchContent;
        this.tvBannerArrow = tvBannerArrow;
        this.tvBannerAwayName = tvBannerAwayName;
        this.tvBannerHomeName = tvBannerHomeName;
        this.tvBannerLeague = tvBannerLeague;
        this.tvBannerTitle = tvBannerTitle;
        this.tvMatchBannerLeague = tvMatchBannerLeague;
        this.tvMatchBannerStatus = tvMatchBannerStatus;
        this.tvMatchBannerTime = tvMatchBannerTime;
        this.viewBannerAccent = viewBannerAccent;
        this.viewBannerMask = viewBannerMask;
        this.viewMatchSignal = viewMatchSignal;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with a null parent and no attachment, so the root has no container layout params
     * until it is added somewhere.
     */
    public static KItemLiveTopBannerBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static KItemLiveTopBannerBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent with attach set to false lets the inflater build layout params from it;
        // the manual addView below then attaches, and needs a non-null parent when attachToParent
        // is true.
        View root = inflater.inflate(R.layout.item_live_top_banner, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * The seventeen lookups run in field order, from ivBannerAwayLogo to viewMatchSignal. If both
     * tvBannerTitle and viewMatchSignal are missing, the error names only tvBannerTitle, because
     * the block is left at the first failure.
     */
    public static KItemLiveTopBannerBinding bind(@NonNull View rootView) {
        int id;
        // Every lookup first writes its ID to id, so a break from this labeled block leaves id at
        // the view that failed, and the constructor call is skipped.
        missingId: {
            id = R.id.ivBannerAwayLogo;
            ImageView ivBannerAwayLogo = (ImageView) CharLogger.findChildView(id, rootView);
            if (ivBannerAwayLogo == null) {
                break missingId;
            }

            id = R.id.ivBannerCover;
            ImageView ivBannerCover = (ImageView) CharLogger.findChildView(id, rootView);
            if (ivBannerCover == null) {
                break missingId;
            }

            id = R.id.ivBannerHomeLogo;
            ImageView ivBannerHomeLogo = (ImageView) CharLogger.findChildView(id, rootView);
            if (ivBannerHomeLogo == null) {
                break missingId;
            }

            id = R.id.layoutLiveBannerText;
            // The casts to ConstraintLayout here and below mean a view with this ID but another
            // type throws ClassCastException instead of the missing-view message.
            ConstraintLayout layoutLiveBannerText = (ConstraintLayout) CharLogger.findChildView(id, rootView);
            if (layoutLiveBannerText == null) {
                break missingId;
            }

            id = R.id.layoutMatchBanner;
            ConstraintLayout layoutMatchBanner = (ConstraintLayout) CharLogger.findChildView(id, rootView);
            if (layoutMatchBanner == null) {
                break missingId;
            }

            id = R.id.layoutMatchContent;
            LinearLayout layoutMatchContent = (LinearLayout) CharLogger.findChildView(id, rootView);
            if (layoutMatchContent == null) {
                break missingId;
            }

            id = R.id.tvBannerArrow;
            TextView tvBannerArrow = (TextView) CharLogger.findChildView(id, rootView);
            if (tvBannerArrow == null) {
                break missingId;
            }

            id = R.id.tvBannerAwayName;
            TextView tvBannerAwayName = (TextView) CharLogger.findChildView(id, rootView);
            if (tvBannerAwayName == null) {
                break missingId;
            }

            id = R.id.tvBannerHomeName;
            TextView tvBannerHomeName = (TextView) CharLogger.findChildView(id, rootView);
            if (tvBannerHomeName == null) {
                break missingId;
            }

            id = R.id.tvBannerLeague;
            TextView tvBannerLeague = (TextView) CharLogger.findChildView(id, rootView);
            if (tvBannerLeague == null) {
                break missingId;
            }

            id = R.id.tvBannerTitle;
            TextView tvBannerTitle = (TextView) CharLogger.findChildView(id, rootView);
            if (tvBannerTitle == null) {
                break missingId;
            }

            id = R.id.tvMatchBannerLeague;
            TextView tvMatchBannerLeague = (TextView) CharLogger.findChildView(id, rootView);
            if (tvMatchBannerLeague == null) {
                break missingId;
            }

            id = R.id.tvMatchBannerStatus;
            TextView tvMatchBannerStatus = (TextView) CharLogger.findChildView(id, rootView);
            if (tvMatchBannerStatus == null) {
                break missingId;
            }

            id = R.id.tvMatchBannerTime;
            TextView tvMatchBannerTime = (TextView) CharLogger.findChildView(id, rootView);
            if (tvMatchBannerTime == null) {
                break missingId;
            }

            id = R.id.viewBannerAccent;
            // The last three lookups take the result as a plain View with no cast, so any view
            // type with these IDs is accepted.
            View viewBannerAccent = CharLogger.findChildView(id, rootView);
            if (viewBannerAccent == null) {
                break missingId;
            }

            id = R.id.viewBannerMask;
            View viewBannerMask = CharLogger.findChildView(id, rootView);
            if (viewBannerMask == null) {
                break missingId;
            }

            id = R.id.viewMatchSignal;
            View viewMatchSignal = CharLogger.findChildView(id, rootView);
            if (viewMatchSignal == null) {
                break missingId;
            }

            // The root is cast to FrameLayout only after all children are found; a root of another
            // type throws ClassCastException at this point.
            return new KItemLiveTopBannerBinding((FrameLayout) rootView, ivBannerAwayLogo,
                    ivBannerCover, ivBannerHomeLogo, layoutLiveBannerText, layoutMatchBanner,
                    layoutMatchContent, tvBannerArrow, tvBannerAwayName, tvBannerHomeName,
                    tvBannerLeague, tvBannerTitle, tvMatchBannerLeague, tvMatchBannerStatus,
                    tvMatchBannerTime, viewBannerAccent, viewBannerMask, viewMatchSignal);
        }
        // Builds the message from the resource name of the last ID tried, of the form
        // package:id/entry; return null is reached only if throwNullPointer returns.
        String missingId = rootView.getResources().getResourceName(id);
        ExceptionThrower.throwNullPointer("Missing required view with ID: ".concat(missingId));
        return null;
    }
}
