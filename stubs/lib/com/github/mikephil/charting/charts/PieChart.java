/*
 * Each slice is a stroked arc only; unlike MPAndroidChart's PieChart, it draws no value or entry
 * labels, no legend and no description, and it ignores the data set's draw-values switch.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;

// Stand-in for MPAndroidChart's PieChart (not served by the registry): draws its data set as a ring of slices, each the
// share of its value in the total, clockwise from the top, in the data set's colours.
public class PieChart extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private PieData data;

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PieData getData() {
        return data;
    }

    public void setData(PieData data) {
        this.data = data;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        PieDataSet set = data == null ? null : data.getDataSet();
        if (set == null || set.getValues().isEmpty()) return;
        float total = 0f;
        for (int i = 0; i < set.getValues().size(); i++) total += set.getValues().get(i).getValue();
        if (total <= 0f) return;
        float stroke = Math.min(getWidth(), getHeight()) / 6f;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        oval.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        float start = -90f;
        for (int i = 0; i < set.getValues().size(); i++) {
            float sweep = 360f * set.getValues().get(i).getValue() / total;
            if (!set.getColors().isEmpty()) paint.setColor(set.getColors().get(i % set.getColors().size()));
            canvas.drawArc(oval, start, sweep, false, paint);
            start += sweep;
        }
    }
}
