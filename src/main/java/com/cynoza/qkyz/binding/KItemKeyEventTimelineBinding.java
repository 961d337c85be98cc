/*
 * Holds item_key_event_timeline: a LinearLayout root with home and away card layouts, a
 * KeyEventTimelineView, and three TextViews for each side (an icon and two content lines). bind
 * resolves the nine children one after another and reports the first missing one by resource name.
 * The inflate overloads create the layout and hand its root to bind. The custom timeline view is
 * cast like any platform view, so the view under that ID must be a KeyEventTimelineView or a
 * subclass.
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
import com.dorvetor.qyty.ui.event.view.KeyEventTimelineView;

import unnamed.CharLogger;
import unnamed.ExceptionThrower;
import unnamed.RootHolder;

public final class KItemKeyEventTimelineBinding implements RootHolder {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final LinearLayout layoutAwayCard;

    @NonNull
    public final LinearLayout layoutHomeCard;

    @NonNull
    public final KeyEventTimelineView timelineView;

    @NonNull
    public final TextView tvAwayContent;

    @NonNull
    public final TextView tvAwayContent2;

    @NonNull
    public final TextView tvAwayIcon;

    @NonNull
    public final TextView tvHomeContent;

    @NonNull
    public final TextView tvHomeContent2;

    @NonNull
    public final TextView tvHomeIcon;

    /**
     * Only stores the references. Through bind it is reached after all nine null checks, so there
     * it never receives a null view.
     */
    public KItemKeyEventTimelineBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout layoutAwayCard,
            @NonNull LinearLayout layoutHomeCard, @NonNull KeyEventTimelineView timelineView, @NonNull TextView tvAwayContent,
            @NonNull TextView tvAwayContent2, @NonNull TextView tvAwayIcon, @NonNull TextView tvHomeContent,
            @NonNull TextView tvHomeContent2, @NonNull TextView tvHomeIcon) {
        this.rootView = rootView;
        this.layoutAwayCard = layoutAwayCard;
        this.layoutHomeCard = layoutHomeCard;
        this.timelineView = timelineView;
        this.tvAwayContent = tvAwayContent;
        this.tvAwayContent2 = tvAwayContent2;
        this.tvAwayIcon = tvAwayIcon;
        this.tvHomeContent = tvHomeContent;
        this.tvHomeContent2 = tvHomeContent2;
        this.tvHomeIcon = tvHomeIcon;
    }

    @NonNull
    public static KItemKeyEventTimelineBinding bind(@NonNull View rootView) {
        // The nine lookups are nested, each inside the previous one's null check. A null at any
        // depth skips the remaining lookups and falls through to the message, with id naming the
        // lookup that failed.
        int id;
        id = R.id.layoutAwayCard;
        LinearLayout layoutAwayCard = (LinearLayout) CharLogger.findView(R.id.layoutAwayCard, rootView);
        if (layoutAwayCard != null) {
            id = R.id.layoutHomeCard;
            LinearLayout layoutHomeCard = (LinearLayout) CharLogger.findView(R.id.layoutHomeCard, rootView);
            if (layoutHomeCard != null) {
                id = R.id.timelineView;
                // If the view under R.id.timelineView is of another class, this cast throws
                // ClassCastException instead of reaching the missing-view path.
                KeyEventTimelineView timelineView = (KeyEventTimelineView) CharLogger.findView(R.id.timelineView, rootView);
                if (timelineView != null) {
                    id = R.id.tvAwayContent;
                    TextView tvAwayContent = (TextView) CharLogger.findView(R.id.tvAwayContent, rootView);
                    if (tvAwayContent != null) {
                        id = R.id.tvAwayContent2;
                        TextView tvAwayContent2 = (TextView) CharLogger.findView(R.id.tvAwayContent2, rootView);
                        if (tvAwayContent2 != null) {
                            id = R.id.tvAwayIcon;
                            TextView tvAwayIcon = (TextView) CharLogger.findView(R.id.tvAwayIcon, rootView);
                            if (tvAwayIcon != null) {
                                id = R.id.tvHomeContent;
                                TextView tvHomeContent = (TextView) CharLogger.findView(R.id.tvHomeContent, rootView);
                                if (tvHomeContent != null) {
                                    id = R.id.tvHomeContent2;
                                    TextView tvHomeContent2 = (TextView) CharLogger.findView(R.id.tvHomeContent2, rootView);
                                    if (tvHomeContent2 != null) {
                                        id = R.id.tvHomeIcon;
                                        TextView tvHomeIcon = (TextView) CharLogger.findView(R.id.tvHomeIcon, rootView);
                                        if (tvHomeIcon != null) {
                                            // Arguments must follow the constructor's parameter
                                            // order. Six of them are TextViews, so swapping
                                            // tvAwayContent and tvHomeContent would still compile
                                            // and would bind the text of the wrong side.
                                            return new KItemKeyEventTimelineBinding((LinearLayout) rootView, layoutAwayCard, layoutHomeCard, timelineView, tvAwayContent, tvAwayContent2, tvAwayIcon, tvHomeContent, tvHomeContent2, tvHomeIcon);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // If the very first lookup fails, id is still R.id.layoutAwayCard, and the message names
        // layoutAwayCard.
        ExceptionThrower.throwNullPointer("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        return null;
    }

    @NonNull
    public static KItemKeyEventTimelineBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and no attach, so the root gets no container-specific layout
        // params until some caller adds it to a ViewGroup.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static KItemKeyEventTimelineBinding inflate(@NonNull LayoutInflater inflater, @Nullable final ViewGroup parent, final boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_key_event_timeline, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // bind runs after any addView, so a missing child is reported after the root is already in
        // parent.
        return bind(root);
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }
}
