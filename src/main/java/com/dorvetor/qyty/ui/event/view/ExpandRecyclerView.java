/*
 * A RecyclerView whose height is measured to fit all of its items instead of being limited by its
 * parent.
 */
package com.dorvetor.qyty.ui.event.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

import unnamed.ConstructorMarker;

public final class ExpandRecyclerView extends RecyclerView {

    public ExpandRecyclerView(Context context) {
        this(context, null, 0, 6, null);
    }

    public ExpandRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0, 4, null);
    }

    public ExpandRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Bit 2 of mask replaces attrs with null and bit 4 replaces defStyleAttr with 0.
     */
    public ExpandRecyclerView(Context context, AttributeSet attrs, int defStyleAttr, int mask, ConstructorMarker marker) {
        this(context, (mask & 2) != 0 ? null : attrs, (mask & 4) != 0 ? 0 : defStyleAttr);
    }


    @Override
    public void onMeasure(int widthSpec, int heightSpec) {
        // Integer.MAX_VALUE >> 2 is the largest size that fits in a MeasureSpec, whose top two
        // bits hold the mode. AT_MOST with that size lets the height grow to the full content. The
        // width spec is passed through unchanged.
        int expandSpec = MeasureSpec.makeMeasureSpec(
                Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST
        );
        super.onMeasure(widthSpec, expandSpec);
    }
}
