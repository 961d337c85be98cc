/*
 * Holds the four child views of the item_basket_live_event layout under a LinearLayout root:
 * content, minute and score texts plus a side view. inflate builds the tree from the layout, and
 * bind finds each child by id, constructing the holder only when all four are present. The first
 * absent id is named in the error message.
 */
package com.cynoza.qkyz.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cynoza.qkyz.R;

import unnamed.RootHolder;
import unnamed.CharLogger;
import unnamed.ExceptionThrower;

public final class KItemBasketLiveEventBinding implements RootHolder {

    public final LinearLayout rootView;

    public final TextView tvContent;

    public final TextView tvMinute;

    public final TextView tvScore;

    /**
     * Typed as View, since bind takes the lookup result for vSide without any cast.
     */
    public final View vSide;

    public KItemBasketLiveEventBinding(
            LinearLayout rootView,
            TextView tvContent,
            TextView tvMinute,
            TextView tvScore,
            View vSide
    ) {
        this.rootView = rootView;
        this.tvContent = tvContent;
        this.tvMinute = tvMinute;
        this.tvScore = tvScore;
        this.vSide = vSide;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static KItemBasketLiveEventBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Passing parent lets LayoutInflater turn the root's layout_ attributes into layout params for
     * that parent without attaching anything itself; addView then attaches the root with those
     * params.
     */
    public static KItemBasketLiveEventBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_basket_live_event, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static KItemBasketLiveEventBinding bind(View rootView) {
        int id;

        missingId:
        {
            id = R.id.tvContent;
            TextView tvContent = (TextView) CharLogger.findChildViewById(id, rootView);
            if (tvContent == null) {
                break missingId;
            }

            id = R.id.tvMinute;
            TextView tvMinute = (TextView) CharLogger.findChildViewById(id, rootView);
            if (tvMinute == null) {
                break missingId;
            }

            id = R.id.tvScore;
            TextView tvScore = (TextView) CharLogger.findChildViewById(id, rootView);
            if (tvScore == null) {
                break missingId;
            }

            id = R.id.vSide;
            View vSide = CharLogger.findChildViewById(id, rootView);
            if (vSide == null) {
                break missingId;
            }

            return new KItemBasketLiveEventBinding((LinearLayout) rootView, tvContent, tvMinute, tvScore, vSide);
        }
        // Example: if tvScore is absent, id was set to R.id.tvScore just before the failed lookup,
        // so the message reads "Missing required view with ID:" followed by that id's full
        // resource name.
        ExceptionThrower.throwNullPointer("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        return null;
    }

}
