/*
 * Binds fragment_database_page to two TabLayout fields and a ViewPager2 under a LinearLayout root.
 * inflate creates the tree and calls bind, which resolves tabLeague, tabSport and vpLeague in that
 * order and reports the first missing one by its resource name.
 */
package com.cynoza.qkyz.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.cynoza.qkyz.R;

import unnamed.CharLogger;
import unnamed.ExceptionThrower;
import unnamed.RootHolder;

public final class KFragmentDatabasePageBinding implements RootHolder {
    @NonNull
    public final LinearLayout rootView;

    /**
     * tabLeague and tabSport share the TabLayout type, so only their ids tell them apart in bind.
     */
    @NonNull
    public final TabLayout tabLeague;

    @NonNull
    public final TabLayout tabSport;

    @NonNull
    public final ViewPager2 vpLeague;

    public KFragmentDatabasePageBinding(@NonNull LinearLayout rootView, @NonNull TabLayout tabLeague,
            @NonNull TabLayout tabSport, @NonNull ViewPager2 vpLeague) {
        this.rootView = rootView;
        this.tabLeague = tabLeague;
        this.tabSport = tabSport;
        this.vpLeague = vpLeague;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static KFragmentDatabasePageBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static KFragmentDatabasePageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // With attachToRoot false, inflate returns the layout root itself; a non-null parent only
        // supplies layout params until addView attaches the root.
        View root = inflater.inflate(R.layout.fragment_database_page, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static KFragmentDatabasePageBinding bind(@NonNull View rootView) {
        int id;
        // id always holds the id of the latest lookup, so breaking out on a null result lets the
        // error path name that view; e.g. if tabSport is absent, vpLeague is never looked up.
        missingId: {
            id = R.id.tabLeague;
            TabLayout tabLeague = (TabLayout) CharLogger.findChildViewById(id, rootView);
            if (tabLeague == null) {
                break missingId;
            }

            id = R.id.tabSport;
            TabLayout tabSport = (TabLayout) CharLogger.findChildViewById(id, rootView);
            if (tabSport == null) {
                break missingId;
            }

            id = R.id.vpLeague;
            ViewPager2 vpLeague = (ViewPager2) CharLogger.findChildViewById(id, rootView);
            if (vpLeague == null) {
                break missingId;
            }

            // The cast fails with ClassCastException when the root is not a LinearLayout.
            return new KFragmentDatabasePageBinding((LinearLayout) rootView, tabLeague, tabSport, vpLeague);
        }
        String missingId = rootView.getResources().getResourceName(id);
        ExceptionThrower.throwNullPointer("Missing required view with ID: ".concat(missingId));
        // Only reached if throwNullPointer returns normally, in which case bind gives null.
        return null;
    }
}
