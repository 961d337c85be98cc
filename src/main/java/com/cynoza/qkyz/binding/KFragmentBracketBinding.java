/*
 * Binds fragment_bracket to five typed children under a LinearLayout root: two bracket views of
 * different classes, a scroll view, a round tab strip and an empty-state text. inflate builds the
 * tree and delegates to bind, which looks up the children in order and reports the first missing
 * id through ExceptionThrower.
 */
package com.cynoza.qkyz.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.tabs.TabLayout;
import com.cynoza.qkyz.R;
import com.dorvetor.qyty.ui.database.view.FootballBracketView;
import com.dorvetor.qyty.ui.database.view.WorldCupBracketView;

import unnamed.CharLogger;
import unnamed.ExceptionThrower;
import unnamed.RootHolder;

public final class KFragmentBracketBinding implements RootHolder {
    @NonNull
    public final LinearLayout rootView;

    /**
     * bracketView and worldCupBracketView are separate fields of different view classes, and bind
     * succeeds only if both ids exist.
     */
    @NonNull
    public final FootballBracketView bracketView;

    @NonNull
    public final ScrollView svBracket;

    @NonNull
    public final TabLayout tabRound;

    @NonNull
    public final TextView tvEmpty;

    @NonNull
    public final WorldCupBracketView worldCupBracketView;

    public KFragmentBracketBinding(@NonNull LinearLayout rootView, @NonNull FootballBracketView bracketView,
            @NonNull ScrollView svBracket, @NonNull TabLayout tabRound, @NonNull TextView tvEmpty,
            @NonNull WorldCupBracketView worldCupBracketView) {
        this.rootView = rootView;
        this.bracketView = bracketView;
        this.svBracket = svBracket;
        this.tabRound = tabRound;
        this.tvEmpty = tvEmpty;
        this.worldCupBracketView = worldCupBracketView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static KFragmentBracketBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent is passed, so the root stays detached and gets no container layout params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static KFragmentBracketBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // attachToRoot is false, so the returned view is the layout root; the parent only lends
        // layout params, and the addView below attaches it when asked, which needs a non-null
        // parent.
        View root = inflater.inflate(R.layout.fragment_bracket, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static KFragmentBracketBinding bind(@NonNull View rootView) {
        int id;
        // A null lookup breaks out of this block past the return and leaves id set to the failing
        // view's id; e.g. a missing tabRound stops the lookups before tvEmpty.
        missingId: {
            id = R.id.bracketView;
            FootballBracketView bracketView = (FootballBracketView) CharLogger.findChildViewById(id, rootView);
            if (bracketView == null) {
                break missingId;
            }

            id = R.id.svBracket;
            ScrollView svBracket = (ScrollView) CharLogger.findChildViewById(id, rootView);
            if (svBracket == null) {
                break missingId;
            }

            id = R.id.tabRound;
            TabLayout tabRound = (TabLayout) CharLogger.findChildViewById(id, rootView);
            if (tabRound == null) {
                break missingId;
            }

            id = R.id.tvEmpty;
            TextView tvEmpty = (TextView) CharLogger.findChildViewById(id, rootView);
            if (tvEmpty == null) {
                break missingId;
            }

            id = R.id.worldCupBracketView;
            WorldCupBracketView worldCupBracketView = (WorldCupBracketView) CharLogger.findChildViewById(id, rootView);
            if (worldCupBracketView == null) {
                break missingId;
            }

            // Throws ClassCastException if the root is not a LinearLayout.
            return new KFragmentBracketBinding((LinearLayout) rootView, bracketView, svBracket, tabRound, tvEmpty,
                    worldCupBracketView);
        }
        // Only the first missing id is named, converted to its resource name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        ExceptionThrower.throwNullPointer("Missing required view with ID: ".concat(missingId));
        // Only reached if throwNullPointer returns normally, in which case bind gives null.
        return null;
    }
}
