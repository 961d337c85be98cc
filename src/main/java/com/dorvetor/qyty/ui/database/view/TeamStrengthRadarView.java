/*
 * Draws a radar chart from a list of strength points. setData replaces the list and asks for a
 * redraw. onDraw then paints four grid rings, one spoke per point, the filled and outlined data
 * shape, a dot at each vertex and a label beside each vertex. All positions come from angleFor and
 * one radius worked out from the view size. The two Path fields are reused and reset before each
 * use, and every other constructor ends in the three-argument one that sets up the paints.
 */
package com.dorvetor.qyty.ui.database.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.dorvetor.qyty.data.TeamStrengthRadarPoint;

import java.util.ArrayList;
import java.util.List;

import unnamed.CollectionFactory;
import unnamed.CollectionUtils;
import unnamed.ConstructorMarker;
import androidx.core.math.MathUtils;
import unnamed.ResourceIds;
import unnamed.StringUtils;

public final class TeamStrengthRadarView extends View {

    private final Paint axisPaint;

    private final Paint gridPaint;

    private final Paint fillPaint;

    private final Paint linePaint;

    private final Paint dotPaint;

    private final Paint labelPaint;

    private final Paint valuePaint;

    private final Path dataPath;

    private final Path gridPath;

    /**
     * Filled only by setData. Every loop in onDraw takes its angle from a point's position in this
     * list, so the list order decides which vertex each point gets.
     */
    private final List<TeamStrengthRadarPoint> data;

    /**
     * Converts dp to pixels using display density, for example 18dp at density 3 gives 54px.
     */
    private float dp(float v) {
        return v * this.getResources().getDisplayMetrics().density;
    }

    /**
     * Uses scaledDensity rather than density, so label sizes follow the user's font scale.
     */
    private float sp(float v) {
        return v * this.getResources().getDisplayMetrics().scaledDensity;
    }

    /**
     * Spaces vertices evenly and starts at -π/2, which points straight up because screen y grows
     * downward. For example, with total 5 and index 1 the angle is 2π/5 − π/2 = −18°, which is up
     * and to the right.
     */
    private double angleFor(int index, int total) {
        return index * 2 * 3.141592653589793 / total - 3.141592653589793 / 2;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A closed polygon needs at least three vertices, so an empty, one-point or two-point list
        // leaves the view blank.
        if (this.data.size() < 3) {
            return;
        }

        float centerX = this.getWidth() / 2.0F;
        float topMargin = dp(18.0F);
        float bottomMargin = dp(24.0F);
        float horizontalMargin = dp(58.0F);
        // The chart fits the smaller of the width minus 58dp on each side and the height minus the
        // top and bottom margins, and keeps 88% of half of that. At density 1 a 400×300 view gives
        // min(284, 258) / 2 × 0.88 = 113.52px.
        float availableRadius = Math.min(
                this.getWidth() - horizontalMargin * 2.0F,
                this.getHeight() - topMargin - bottomMargin
        ) / 2.0F * 0.88F;
        // 半径小于 24dp 时取 24dp 作为下限。
        float radius = availableRadius < dp(24.0F) ? dp(24.0F) : availableRadius;
        // Centers the chart between the two vertical margins, not within the whole height, because
        // the margins differ (18dp and 24dp).
        float centerY = topMargin + (this.getHeight() - topMargin - bottomMargin) / 2.0F;
        int count = this.data.size();
        // Rings are drawn at 25%, 50%, 75% and 100% of the radius, whatever the number of points.
        for (int level = 1; level < 5; level++) {
            drawPolygon(canvas, centerX, centerY, level * radius / 4.0F, count, gridPaint);
        }

        for (int index = 0; index < count; index++) {
            double angle = angleFor(index, count);
            canvas.drawLine(
                    centerX,
                    centerY,
                    centerX + (float) Math.cos(angle) * radius,
                    centerY + (float) Math.sin(angle) * radius,
                    axisPaint
            );
        }

        // Path keeps adding segments across calls, so it must be cleared or the previous frame's
        // shape would be drawn again.
        dataPath.reset();

        int pointIndex = 0;
        for (TeamStrengthRadarPoint point : this.data) {
            int index = pointIndex++;
            // The counter goes negative only if it wraps past Integer.MAX_VALUE, and that case is
            // passed to CollectionFactory.throwIndexOverflow.
            if (index < 0) {
                CollectionFactory.throwIndexOverflow();
                throw null;
            }
            double angle = angleFor(index, count);
            // 雷达值统一转换为相对中心的偏移点。
            float value = MathUtils.clamp(point.getPercent(), 0.0F, 1.0F) * radius;
            float pointX = centerX + (float) Math.cos(angle) * value;
            float pointY = centerY + value * (float) Math.sin(angle);
            // The first vertex starts the path and each later one adds an edge. close() then joins
            // the last vertex back to the first.
            if (index == 0) {
                this.dataPath.moveTo(pointX, pointY);
            } else {
                this.dataPath.lineTo(pointX, pointY);
            }
        }

        dataPath.close();
        // The fill goes down first so the 1.2dp outline stays visible on top of it.
        canvas.drawPath(this.dataPath, this.fillPaint);
        canvas.drawPath(this.dataPath, this.linePaint);

        int labelIndex = 0;
        for (TeamStrengthRadarPoint point : this.data) {
            int index = labelIndex++;
            if (index < 0) {
                CollectionFactory.throwIndexOverflow();
                throw null;
            }
            double angle = angleFor(index, count);
            // Uses the same clamp as the data path, so each dot sits exactly on a vertex even when
            // a percent falls outside 0 to 1.
            float pointRadius = MathUtils.clamp(point.getPercent(), 0.0F, 1.0F) * radius;
            canvas.drawCircle(
                    centerX + (float) Math.cos(angle) * pointRadius,
                    centerY + pointRadius * (float) Math.sin(angle),
                    this.dp(3.5F),
                    this.dotPaint
            );
            // Labels sit 22dp beyond the outer ring, on the same angle as their spoke.
            float labelRadius = radius + this.dp(22.0F);
            float labelX = centerX + (float) Math.cos(angle) * labelRadius;
            float labelY = centerY + labelRadius * (float) Math.sin(angle);
            // Moves the baseline by the vertical part of the angle: +10dp when sin < −0.4 (upper
            // vertices), −2dp when sin > 0.4 (lower vertices), and +5dp for the side vertices.
            float labelOffset = Math.sin(angle) < -0.4
                    ? this.dp(10.0F)
                    : Math.sin(angle) > 0.4 ? -this.dp(2.0F) : this.dp(5.0F);
            drawMetricText(canvas, point.getLabel(), point.getValueText(), labelX, labelY + labelOffset);
        }
    }

    /**
     * Shared by all four grid rings. It draws a closed polygon with one vertex per point, at the
     * same angles the spokes use.
     */
    private void drawPolygon(
            Canvas canvas,
            float centerX,
            float centerY,
            float radius,
            int count,
            Paint paint
    ) {
        gridPath.reset();

        for (int index = 0; index < count; index++) {
            double angle = angleFor(index, count);
            float pointX = centerX + (float) Math.cos(angle) * radius;
            float pointY = centerY + (float) Math.sin(angle) * radius;
            if (index == 0) {
                gridPath.moveTo(pointX, pointY);
            } else {
                gridPath.lineTo(pointX, pointY);
            }
        }

        gridPath.close();
        canvas.drawPath(gridPath, paint);
    }

    /**
     * Draws the title and the value on one line, centered on centerX but kept inside the view. For
     * example, with width 300, a total text width of 80 and centerX 290, the start of 250 is
     * clamped to 300 − 80 − 4dp = 216 at density 1.
     */
    private void drawMetricText(
            Canvas canvas,
            String title,
            String value,
            float centerX,
            float baseline
    ) {
        String labelText = title;
        // A blank value is dropped, and any other value gets a leading space so it does not touch
        // the title.
        String valueText = StringUtils.isBlankString(value) ? null : value;
        valueText = valueText != null ? " ".concat(valueText) : "";
        float labelWidth = labelPaint.measureText(labelText);
        float valueWidth = valuePaint.measureText(valueText);
        float totalWidth = labelWidth + valueWidth;
        float minStart = this.dp(4.0F);
        float maxStart = this.getWidth() - totalWidth - minStart;
        // If the text is wider than the view, maxStart falls below minStart and is raised to it.
        // The text then starts 4dp from the left and runs past the right edge.
        float drawStart = MathUtils.clamp(centerX - totalWidth / 2.0F, minStart, maxStart < minStart ? minStart : maxStart);
        canvas.drawText(labelText, drawStart, baseline, this.labelPaint);
        // valueText is the empty string when there is no value, so nothing is drawn after the
        // title.
        if (!StringUtils.isBlankString(valueText)) {
            canvas.drawText(valueText, drawStart + labelWidth, baseline, this.valuePaint);
        }
    }

    /**
     * Replaces the contents of the existing list (the field is final) with the result of
     * CollectionUtils.take(points, 5), then invalidates.
     */
    public final void setData(List<TeamStrengthRadarPoint> points) {
        this.data.clear();
        this.data.addAll(CollectionUtils.take(points, 5));
        this.invalidate();
    }

    /**
     * Builds the paints and the two reused Path objects once. Grid and axis lines share one color
     * at 0.7dp, and fill, outline and dots share the primary color.
     */
    public TeamStrengthRadarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.axisPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.axisPaint.setStyle(Paint.Style.STROKE);
        this.axisPaint.setStrokeWidth(this.dp(0.7F));
        this.axisPaint.setColor(ContextCompat.getColor(context, ResourceIds.Color2.color_FFF5F7FA));

        this.gridPaint = new Paint(1);
        this.gridPaint.setStyle(Paint.Style.STROKE);
        this.gridPaint.setStrokeWidth(this.dp(0.7F));
        this.gridPaint.setColor(ContextCompat.getColor(context, ResourceIds.Color2.color_FFF5F7FA));

        this.fillPaint = new Paint(1);
        this.fillPaint.setStyle(Paint.Style.FILL);
        this.fillPaint.setColor(ContextCompat.getColor(context, ResourceIds.Color2.match_primary));
        // Paint.setColor also sets alpha, so this call must follow it. It makes the fill 42 out of
        // 255 opaque.
        this.fillPaint.setAlpha(42);

        this.linePaint = new Paint(1);
        this.linePaint.setStyle(Paint.Style.STROKE);
        this.linePaint.setStrokeWidth(this.dp(1.2F));
        this.linePaint.setColor(ContextCompat.getColor(context, ResourceIds.Color2.match_primary));

        this.dotPaint = new Paint(1);
        this.dotPaint.setStyle(Paint.Style.FILL);
        this.dotPaint.setColor(ContextCompat.getColor(context, ResourceIds.Color2.match_primary));

        this.labelPaint = new Paint(1);
        this.labelPaint.setColor(ContextCompat.getColor(context, ResourceIds.Color2.color_FF8D97A3));
        this.labelPaint.setTextAlign(Paint.Align.LEFT);
        this.labelPaint.setTextSize(this.sp(12.0F));

        this.valuePaint = new Paint(1);
        this.valuePaint.setColor(ContextCompat.getColor(context, ResourceIds.Color2.mine_title));
        this.valuePaint.setTextAlign(Paint.Align.LEFT);
        this.valuePaint.setTextSize(this.sp(13.0F));

        this.dataPath = new Path();
        this.gridPath = new Path();
        this.data = new ArrayList<>();
    }

    public TeamStrengthRadarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0, 4, null);
    }

    /**
     * Bit 2 of mask replaces attrs with null and bit 4 replaces defStyleAttr with 0, so mask 6
     * uses both defaults.
     */
    public TeamStrengthRadarView(Context context, AttributeSet attrs, int defStyleAttr, int mask, ConstructorMarker marker) {
        this(context, (mask & 2) != 0 ? null : attrs, (mask & 4) != 0 ? 0 : defStyleAttr);
    }

    public TeamStrengthRadarView(Context context) {
        this(context, null, 0, 6, null);
    }
}
