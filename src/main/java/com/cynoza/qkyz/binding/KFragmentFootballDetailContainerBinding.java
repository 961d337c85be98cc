/*
 * Binds the fragment_football_detail_container layout. inflate builds the tree from that resource
 * and hands its root to bind. bind finds the four required children by id, casts each one, and
 * passes them with the LinearLayout root to the constructor. Lookup stops at the first id not
 * found, and that id's resource name goes into the failure message.
 */
package com.cynoza.qkyz.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import com.cynoza.qkyz.R;

import unnamed.CharLogger;
import unnamed.ExceptionThrower;
import unnamed.RootHolder;

public final class KFragmentFootballDetailContainerBinding implements RootHolder {
    /**
     * bind casts its argument to LinearLayout only after all four children are found, so a root of
     * another type fails there with a ClassCastException.
     */
    public final LinearLayout rootView;

    public final LinearLayout layoutTopChips;

    public final TextView tvChipLineup;

    public final TextView tvChipSituation;

    public final ViewPager2 vpDetailContent;

    public KFragmentFootballDetailContainerBinding(LinearLayout rootView,
            LinearLayout layoutTopChips, TextView tvChipLineup, TextView tvChipSituation,
            ViewPager2 vpDetailContent) {
        this.rootView = rootView;
        this.layoutTopChips = layoutTopChips;
        this.tvChipLineup = tvChipLineup;
        this.tvChipSituation = tvChipSituation;
        this.vpDetailContent = vpDetailContent;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static KFragmentFootballDetailContainerBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static KFragmentFootballDetailContainerBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        // attachToRoot is always false, so inflate returns the layout root, not parent. parent
        // only supplies layout params. Attaching is done by hand below, and that needs a non-null
        // parent.
        View root = inflater.inflate(R.layout.fragment_football_detail_container, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static KFragmentFootballDetailContainerBinding bind(View rootView) {
        // Leaves the block with the id of the first view that is missing.
        int id;
        missingId: {
            // id is set before each lookup so that a break leaves the failing id behind. If
            // tvChipLineup is absent, id is R.id.tvChipLineup and the tvChipSituation and
            // vpDetailContent lookups are skipped.
            id = R.id.layoutTopChips;
            LinearLayout layoutTopChips = (LinearLayout) CharLogger.findChildViewById(R.id.layoutTopChips, rootView);
            if (layoutTopChips == null) {
                break missingId;
            }

            id = R.id.tvChipLineup;
            TextView tvChipLineup = (TextView) CharLogger.findChildViewById(R.id.tvChipLineup, rootView);
            if (tvChipLineup == null) {
                break missingId;
            }

            id = R.id.tvChipSituation;
            TextView tvChipSituation = (TextView) CharLogger.findChildViewById(R.id.tvChipSituation, rootView);
            if (tvChipSituation == null) {
                break missingId;
            }

            id = R.id.vpDetailContent;
            ViewPager2 vpDetailContent = (ViewPager2) CharLogger.findChildViewById(R.id.vpDetailContent, rootView);
            if (vpDetailContent == null) {
                break missingId;
            }

            return new KFragmentFootballDetailContainerBinding((LinearLayout) rootView,
                    layoutTopChips, tvChipLineup, tvChipSituation, vpDetailContent);
        }
        // Builds the message from the resource name of the id left by the break. If
        // throwNullPointer returns, callers get null instead of a binding.
        ExceptionThrower.throwNullPointer("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        return null;
    }
}
