/*
 * Draws a match momentum chart: a shaded plot area split into six 15-minute columns, minute labels
 * above it, team logos or fallback badges in a left-hand column, a filled curve for each side, and
 * event glyphs or card squares along the top and bottom edges. setData and setTeamLogos store
 * their arguments and invalidate, and onDraw then works out the plot rectangle from padding and
 * fixed dp offsets and hands it to each draw helper in turn. Both the curves and the markers go
 * through minuteToX, which fixes the horizontal axis at minutes 0 to 90. Home content sits above
 * the centre line and away content below it.
 */
package com.dorvetor.qyty.ui.event.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.dorvetor.qyty.data.MatchEvent;
import com.dorvetor.qyty.data.MomentumPoint;

import java.util.List;

import unnamed.CollectionFactory;
import unnamed.ConstructorMarker;
import androidx.core.math.MathUtils;
import unnamed.ResourceIds;

public final class MatchMomentumView extends View {
    /**
     * Momentum samples for each side; drawArea joins them in list order without sorting, and an
     * empty list skips that side's curve.
     */
    private List<MomentumPoint> homePoints;
    private List<MomentumPoint> awayPoints;
    /**
     * Each event is placed by its minute, in the top strip when isHome() is true and otherwise in
     * the bottom strip.
     */
    private List<MatchEvent> events;
    /**
     * A null logo makes drawTeamMarks draw two concentric circles instead.
     */
    private Bitmap homeLogo;
    private Bitmap awayLogo;
    /**
     * Seven labels for the seven grid lines drawn at fixed sixth-of-width steps, so extra entries
     * would run past the right edge.
     */
    private final List<String> labels = CollectionFactory.listOf(new String[]{"0`", "15`", "30`", "HT", "60`", "75`", "90`"});
    private final Paint textPaint;
    private final Paint linePaint;
    private final Paint gridPaint;
    private final Paint homeAreaPaint;
    private final Paint awayAreaPaint;
    private final Paint markerPaint;
    /**
     * Shared by both logo slots; the fallback branch changes its colour, and that colour stays set
     * for later draws.
     */
    private final Paint logoPaint;
    private final Paint iconTextPaint;

    public MatchMomentumView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Starting with empty lists lets onDraw run before setData: drawArea returns early and no
        // markers are drawn.
        List emptyList = java.util.Collections.emptyList();
        this.homePoints = emptyList;
        this.awayPoints = emptyList;
        this.events = emptyList;
        // Every paint here is anti-aliased.
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Context context2 = getContext();
        paint.setColor(context2.getColor(ResourceIds.Color2.detail_text_mid));
        paint.setTextSize(sp(10.0f));
        this.textPaint = paint;
        Paint paint2 = new Paint(1);
        Context context3 = getContext();
        paint2.setColor(context3.getColor(ResourceIds.Color2.appearance_chart_divider));
        paint2.setStrokeWidth(dp(1.0f));
        paint2.setStyle(Paint.Style.STROKE);
        this.linePaint = paint2;
        Paint paint3 = new Paint(1);
        Context context4 = getContext();
        paint3.setColor(context4.getColor(ResourceIds.Color2.detail_track));
        paint3.setStrokeWidth(dp(1.0f));
        this.gridPaint = paint3;
        Paint paint4 = new Paint(1);
        Context context5 = getContext();
        paint4.setColor(context5.getColor(ResourceIds.Color2.color_FFD61E5B));
        // Partly transparent so the grid and bands show through the home curve; the away fill uses
        // 140.
        paint4.setAlpha(160);
        paint4.setStyle(Paint.Style.FILL);
        this.homeAreaPaint = paint4;
        Paint paint5 = new Paint(1);
        Context context6 = getContext();
        paint5.setColor(context6.getColor(ResourceIds.Color2.color_FFA9B4C4));
        paint5.setAlpha(140);
        paint5.setStyle(Paint.Style.FILL);
        this.awayAreaPaint = paint5;
        Paint paint6 = new Paint(1);
        paint6.setStyle(Paint.Style.FILL);
        this.markerPaint = paint6;
        Paint paint7 = new Paint(1);
        paint7.setStyle(Paint.Style.FILL);
        this.logoPaint = paint7;
        Paint paint8 = new Paint(1);
        paint8.setTextSize(sp(10.0f));
        Context context7 = getContext();
        paint8.setColor(context7.getColor(ResourceIds.Color2.appearance_chart_icon_text));
        paint8.setTextAlign(Paint.Align.CENTER);
        this.iconTextPaint = paint8;
    }

    /**
     * Bit value 2 in i replaces attrs with null, which the one-argument constructor relies on.
     */
    public /* synthetic */ MatchMomentumView(Context context, AttributeSet attributeSet, int i, ConstructorMarker constructorMarker) {
        this(context, (i & 2) != 0 ? null : attributeSet);
    }

    public MatchMomentumView(Context context) {
        this(context, null, 2, null);
    }

    private final float dp(float value) {
        // Scales by screen density alone; at density 2.0, dp(8) gives 16 px.
        return getResources().getDisplayMetrics().density * value;
    }

    private final float sp(float value) {
        // In sp, so the result follows the user's font scale as well as the screen density.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value, getResources().getDisplayMetrics());
    }

    /**
     * Keeps the given lists themselves, so later changes to them appear on the next redraw; none
     * may be null, since onDraw iterates them.
     */
    public final void setData(List<MomentumPoint> homePoints, List<MomentumPoint> awayPoints, List<MatchEvent> events) {
        this.homePoints = homePoints;
        this.awayPoints = awayPoints;
        this.events = events;
        invalidate();
    }

    /**
     * Either logo may be null, which selects the drawn fallback badge for that side.
     */
    public final void setTeamLogos(Bitmap homeLogo, Bitmap awayLogo) {
        this.homeLogo = homeLogo;
        this.awayLogo = awayLogo;
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Skips drawing until the view has been laid out with a real size.
        if (getWidth() <= 0 || getHeight() <= 0) {
            return;
        }
        float vPad = getPaddingTop();
        // hPad is the left edge of the logo column; the plot starts 26dp further right at left,
        // leaving room for the team marks.
        float hPad = getPaddingLeft() + dp(8.0f);
        float width = (getWidth() - getPaddingRight()) - dp(8.0f);
        float bottomPad = getHeight() - getPaddingBottom();
        // headerHeight and footerHeight are the plot's top and bottom; the 22dp above leaves room
        // for the minute labels, and centerY splits the plot into home and away halves.
        float headerHeight = vPad + dp(22.0f);
        float footerHeight = bottomPad - dp(10.0f);
        float left = hPad + dp(26.0f);
        float right = width - dp(4.0f);
        float centerY = (headerHeight + footerHeight) / 2.0f;
        // Each call paints over the earlier ones, so background and grid come first and event
        // markers end up on top of the curves.
        drawBackgroundGrid(canvas, left, headerHeight, right, footerHeight, centerY);
        drawTimelineLabels(canvas, left, headerHeight, right);
        drawTeamMarks(canvas, hPad, headerHeight, footerHeight);
        drawArea(canvas, left, right, centerY, true);
        drawArea(canvas, left, right, centerY, false);
        drawEventMarkers(canvas, left, headerHeight, right, footerHeight);
    }

    private final void drawBackgroundGrid(Canvas canvas, float left, float top, float right, float bottom, float centerY) {
        Paint backgroundPaint = new Paint(1);
        Context context = getContext();
        backgroundPaint.setColor(context.getColor(ResourceIds.Color2.appearance_chart_canvas));
        backgroundPaint.setStyle(Paint.Style.FILL);
        canvas.drawRect(left, top, right, bottom, backgroundPaint);
        float segmentWidth = (right - left) / 6.0f;
        for (int index = 0; index <= 6; index++) {
            float lineX = left + (index * segmentWidth);
            canvas.drawLine(lineX, top, lineX, bottom, this.gridPaint);
            // Shades columns 1, 3 and 5 so shaded and plain columns alternate.
            if (index % 2 == 1 && index < 6) {
                Paint bandPaint = new Paint(1);
                Context context2 = getContext();
                bandPaint.setColor(context2.getColor(ResourceIds.Color2.appearance_chart_band));
                bandPaint.setStyle(Paint.Style.FILL);
                canvas.drawRect(lineX, top, lineX + segmentWidth, bottom, bandPaint);
            }
        }
        // Drawn after the bands so the centre baseline stays visible across shaded columns.
        canvas.drawLine(left, centerY, right, centerY, this.linePaint);
    }

    private final void drawTimelineLabels(Canvas canvas, float left, float top, float right) {
        float segmentWidth = (right - left) / 6.0f;
        int index = 0;
        for (String label : this.labels) {
            // Label i anchors at grid line i, shifted 5dp left and drawn 8dp above the plot top in
            // the header space onDraw reserves.
            float anchorX = left + (index * segmentWidth);
            canvas.drawText(label, anchorX - dp(5.0f), top - dp(8.0f), this.textPaint);
            index++;
        }
    }

    private final void drawTeamMarks(Canvas canvas, float left, float top, float bottom) {
        // Marks are centred 10dp into the logo column and 14dp inside the plot's top and bottom
        // edges.
        float logoCenterX = left + dp(10.0f);
        float homeCenterY = top + dp(14.0f);
        float awayCenterY = bottom - dp(14.0f);
        // Half the side length: a bitmap is scaled into an 18dp square around its centre.
        float logoSize = dp(9.0f);
        if (this.homeLogo != null) {
            RectF logoRect = new RectF(logoCenterX - logoSize, homeCenterY - logoSize, logoCenterX + logoSize, homeCenterY + logoSize);
            Bitmap bitmap = this.homeLogo;
            // A null source rect draws the whole bitmap, stretched into logoRect whatever its
            // aspect ratio.
            canvas.drawBitmap(bitmap, null, logoRect, this.logoPaint);
        } else {
            Paint paint = this.logoPaint;
            Context context = getContext();
            paint.setColor(context.getColor(ResourceIds.Color2.color_FFF7D246));
            // Fallback badge: a 7dp disc with a 3dp disc over it, in two colours per side.
            canvas.drawCircle(logoCenterX, homeCenterY, dp(7.0f), this.logoPaint);
            Paint paint2 = this.logoPaint;
            Context context2 = getContext();
            paint2.setColor(context2.getColor(ResourceIds.Color2.color_FFE95B67));
            canvas.drawCircle(logoCenterX, homeCenterY, dp(3.0f), this.logoPaint);
        }
        if (this.awayLogo != null) {
            RectF logoRect2 = new RectF(logoCenterX - logoSize, awayCenterY - logoSize, logoCenterX + logoSize, awayCenterY + logoSize);
            Bitmap bitmap2 = this.awayLogo;
            canvas.drawBitmap(bitmap2, null, logoRect2, this.logoPaint);
        } else {
            Paint paint3 = this.logoPaint;
            Context context3 = getContext();
            paint3.setColor(context3.getColor(ResourceIds.Color2.color_FF8EC3F5));
            canvas.drawCircle(logoCenterX, awayCenterY, dp(7.0f), this.logoPaint);
            Paint paint4 = this.logoPaint;
            Context context4 = getContext();
            paint4.setColor(context4.getColor(ResourceIds.Color2.color_FFF2C24B));
            canvas.drawCircle(logoCenterX, awayCenterY, dp(3.0f), this.logoPaint);
        }
    }

    private final void drawEventMarkers(Canvas canvas, float left, float top, float right, float bottom) {
        for (MatchEvent event : this.events) {
            float markerX = minuteToX(event.getMinute(), left, right);
            if (event.isHome()) {
                // Home markers sit 8dp below the plot top; glyph baselines go 3dp lower so the
                // glyph sits roughly on that line.
                float markerY = top + dp(8.0f);
                // A null type throws NullPointerException here, as Java enum switches do.
                switch (event.getType()) {
                    case GOAL:
                        canvas.drawText("⚽", markerX, markerY + dp(3.0f), this.iconTextPaint);
                        break;
                    case SUB:
                        canvas.drawText("↻", markerX, markerY + dp(3.0f), this.iconTextPaint);
                        break;
                    case YELLOW:
                        Paint paint = this.markerPaint;
                        Context context = getContext();
                        paint.setColor(context.getColor(ResourceIds.Color2.color_FFF3CF3A));
                        // Cards are 6dp squares centred on the marker point; the yellow and red
                        // branches differ only in colour.
                        canvas.drawRect(markerX - dp(3.0f), markerY - dp(3.0f), markerX + dp(3.0f), markerY + dp(3.0f), this.markerPaint);
                        break;
                    case RED:
                        Paint paint2 = this.markerPaint;
                        Context context2 = getContext();
                        paint2.setColor(context2.getColor(ResourceIds.Color2.color_FFEF5350));
                        canvas.drawRect(markerX - dp(3.0f), markerY - dp(3.0f), markerX + dp(3.0f), markerY + dp(3.0f), this.markerPaint);
                        break;
                    default:
                        // Any type not matched above gets the flag glyph, with its baseline 1dp
                        // lower than the other glyphs.
                        canvas.drawText("🚩", markerX, markerY + dp(4.0f), this.iconTextPaint);
                        break;
                }
            } else {
                // Away markers mirror the home ones, 8dp above the plot bottom.
                float markerY2 = bottom - dp(8.0f);
                switch (event.getType()) {
                    case GOAL:
                        canvas.drawText("⚽", markerX, markerY2 + dp(3.0f), this.iconTextPaint);
                        break;
                    case SUB:
                        canvas.drawText("↻", markerX, markerY2 + dp(3.0f), this.iconTextPaint);
                        break;
                    case YELLOW:
                        Paint paint3 = this.markerPaint;
                        Context context3 = getContext();
                        paint3.setColor(context3.getColor(ResourceIds.Color2.color_FFF3CF3A));
                        canvas.drawRect(markerX - dp(3.0f), markerY2 - dp(3.0f), markerX + dp(3.0f), markerY2 + dp(3.0f), this.markerPaint);
                        break;
                    case RED:
                        Paint paint4 = this.markerPaint;
                        Context context4 = getContext();
                        paint4.setColor(context4.getColor(ResourceIds.Color2.color_FFEF5350));
                        canvas.drawRect(markerX - dp(3.0f), markerY2 - dp(3.0f), markerX + dp(3.0f), markerY2 + dp(3.0f), this.markerPaint);
                        break;
                    default:
                        canvas.drawText("🚩", markerX, markerY2 + dp(4.0f), this.iconTextPaint);
                        break;
                }
            }
        }
    }

    private final float minuteToX(int minute, float left, float right) {
        // Pins stoppage-time and negative minutes to the plot edges: with left 100 and right 280,
        // minute 45 gives 100 + 0.5 * 180 = 190, and minute 95 gives 280.
        float safe = MathUtils.clamp(minute, 0, 90);
        return left + ((safe / 90.0f) * (right - left));
    }

    private final void drawArea(Canvas canvas, float left, float right, float centerY, boolean home) {
        List<MomentumPoint> points = home ? this.homePoints : this.awayPoints;
        if (points.isEmpty()) {
            return;
        }
        // Values clamp to 0-1 and scale to this height, so no curve reaches more than 30dp from
        // the centre line.
        float maxAmplitude = dp(30.0f);
        float[] xs = new float[points.size()];
        float[] ys = new float[points.size()];
        int sourceIndex = 0;
        for (Object item : points) {
            int index = sourceIndex;
            sourceIndex = sourceIndex + 1;
            MomentumPoint point = (MomentumPoint) item;
            xs[index] = minuteToX(point.getMinute(), left, right);
            // Example: value 0.5 at density 2.0 gives 60 * 0.5 = 30 px, so a home sample sits 30
            // px above centerY and an away sample 30 px below; 1.7 caps at 60 px.
            float amplitude = maxAmplitude * Math.min(1.0f, Math.max(0.0f, point.getValue()));
            ys[index] = home ? centerY - amplitude : centerY + amplitude;
        }
        Path path = new Path();
        // Starting on the baseline under the first sample makes the closed shape fill toward the
        // centre line.
        path.moveTo(xs[0], centerY);
        path.lineTo(xs[0], ys[0]);
        int index2 = 1;
        while (index2 < points.size()) {
            // Both control points sit halfway between the two samples for a smooth curve
            float controlX = (xs[index2 - 1] + xs[index2]) / 2.0f;
            float controlY1 = ys[index2 - 1];
            float controlY2 = ys[index2];
            float endX = xs[index2];
            float endY = ys[index2];
            // Control y values repeat the previous and next heights, so each segment leaves and
            // enters its samples level and, by the Bezier convex-hull property, stays between
            // their two heights.
            path.cubicTo(controlX, controlY1, controlX, controlY2, endX, endY);
            index2++;
        }
        // Dropping to the baseline at the last sample and closing forms the filled region; a
        // single point gives a shape with no area.
        float lastX = xs[xs.length - 1];
        path.lineTo(lastX, centerY);
        path.close();
        canvas.drawPath(path, home ? this.homeAreaPaint : this.awayAreaPaint);
    }
}
