/*
 * Wraps the item_points_record layout, a ConstraintLayout root with four TextViews for the
 * record's description, points, time and type. Both inflate methods lead to bind, which checks
 * each child in a fixed order. The binding is built only when all four are present; otherwise the
 * first missing child's resource name goes into an error message.
 */
package com.cynoza.qkyz.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.cynoza.qkyz.R;

import unnamed.CharLogger;
import unnamed.ExceptionThrower;
import unnamed.RootHolder;

public final class KItemPointsRecordBinding implements RootHolder {
    public final ConstraintLayout rootView;
    public final TextView tvRecordDesc;
    public final TextView tvRecordPoints;
    public final TextView tvRecordTime;
    public final TextView tvRecordType;

    public KItemPointsRecordBinding(ConstraintLayout rootView, TextView tvRecordDesc, TextView tvRecordPoints, TextView tvRecordTime, TextView tvRecordType) {
        this.rootView = rootView;
        this.tvRecordDesc = tvRecordDesc;
        this.tvRecordPoints = tvRecordPoints;
        this.tvRecordTime = tvRecordTime;
        this.tvRecordType = tvRecordType;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static KItemPointsRecordBinding inflate(LayoutInflater inflater) {
        // Equivalent to inflating with a null parent and no attaching.
        return inflate(inflater, null, false);
    }

    public static KItemPointsRecordBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflated detached every time. The addView below attaches it only for attachToParent
        // true, which requires parent to be non-null.
        View root = inflater.inflate(R.layout.item_points_record, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static KItemPointsRecordBinding bind(View rootView) {
        // Because id follows the lookups, a missing tvRecordTime, for example, leaves id at
        // R.id.tvRecordTime, and tvRecordType is never looked up.
        int id = R.id.tvRecordDesc;
        TextView tvRecordDesc = (TextView) CharLogger.findView(id, rootView);
        if (tvRecordDesc != null) {
            id = R.id.tvRecordPoints;
            TextView tvRecordPoints = (TextView) CharLogger.findView(id, rootView);
            if (tvRecordPoints != null) {
                id = R.id.tvRecordTime;
                TextView tvRecordTime = (TextView) CharLogger.findView(id, rootView);
                if (tvRecordTime != null) {
                    id = R.id.tvRecordType;
                    TextView tvRecordType = (TextView) CharLogger.findView(id, rootView);
                    if (tvRecordType != null) {
                        // The top element of the layout must be a ConstraintLayout for this cast
                        // to succeed.
                        return new KItemPointsRecordBinding((ConstraintLayout) rootView, tvRecordDesc, tvRecordPoints, tvRecordTime, tvRecordType);
                    }
                }
            }
        }
        // Converts the id of the failed lookup into its resource name. If throwNullPointer
        // returns, bind returns null.
        String missingId2 = rootView.getResources().getResourceName(id);
        ExceptionThrower.throwNullPointer("Missing required view with ID: ".concat(missingId2));
        return null;
    }
}
