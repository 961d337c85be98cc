package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

// Stand-in for MPAndroidChart's PieChart (not served by the registry): layouts declare it and bindings hold it;
// nothing draws into it.
public class PieChart extends View {
    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
