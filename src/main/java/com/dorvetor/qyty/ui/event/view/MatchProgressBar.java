/*
 * Draws a thin rounded match-progress track with a gradient fill up to the current minute, a
 * half-time tick, and event markers above the track for the home side and below it for the away
 * side. setProgress clamps the minute, stores the markers and invalidates, and onDraw lays out the
 * track from padding and fixed dp sizes. The horizontal scale runs from 0 to the larger of 90 and
 * the current minute, so once play passes 90 the fill reaches the right end and the tick and
 * markers shift left. The fill shader is rebuilt only when the fill geometry changes, tracked in
 * three cached coordinates.
 */
package com.dorvetor.qyty.ui.event.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.cynoza.qkyz.R;
import com.dorvetor.qyty.data.EventMarker;

import java.util.List;

import unnamed.ConstructorMarker;
import androidx.core.math.MathUtils;

public final class MatchProgressBar extends View {
    private int currentMinute;
    private List<EventMarker> events = java.util.Collections.emptyList();
    private final float barHeight = dp(5.0f);
    private final float barRadius = dp(3.0f);
    /**
     * Height kept above and below the track for markers; onMeasure counts it twice.
     */
    private final float iconAreaHeight = dp(16.0f);
    private final Paint bgPaint;
    private final Paint progressPaint;
    private final Paint htLinePaint;
    private final Paint iconPaint;
    private final Paint markerPaint;
    private final RectF barRect;
    private final RectF progressRect;
    private final RectF markerRect;
    private final int[] progressColors;
    private final float[] progressStops;
    /**
     * Geometry the current shader was built for; NaN never compares equal, so the first call
     * always builds one.
     */
    private float shaderLeft;
    private float shaderTop;
    private float shaderRight;

    public MatchProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        Paint paint = new Paint(1);
        Context context2 = getContext();
        paint.setColor(context2.getColor(R.color.match_progress_track));
        paint.setStyle(Paint.Style.FILL);
        this.bgPaint = paint;
        Paint paint2 = new Paint(1);
        paint2.setStyle(Paint.Style.FILL);
        this.progressPaint = paint2;
        Paint paint3 = new Paint(1);
        Context context3 = getContext();
        paint3.setColor(context3.getColor(R.color.match_progress_divider));
        paint3.setStrokeWidth(dp(1.5f));
        this.htLinePaint = paint3;
        Paint paint4 = new Paint(1);
        paint4.setTextSize(sp(9.0f));
        paint4.setTextAlign(Paint.Align.CENTER);
        this.iconPaint = paint4;
        Paint paint5 = new Paint(1);
        paint5.setStyle(Paint.Style.FILL);
        this.markerPaint = paint5;
        this.barRect = new RectF();
        this.progressRect = new RectF();
        this.markerRect = new RectF();
        Context context4 = getContext();
        this.progressColors = new int[]{context4.getColor(R.color.match_progress_start), context4.getColor(R.color.match_progress_middle), context4.getColor(R.color.match_progress_end)};
        this.progressStops = new float[]{0.0f, 0.5f, 1.0f};
        this.shaderLeft = Float.NaN;
        this.shaderTop = Float.NaN;
        this.shaderRight = Float.NaN;
    }

    public /* synthetic */ MatchProgressBar(Context context, AttributeSet attributeSet, int i, ConstructorMarker constructorMarker) {
        this(context, (i & 2) != 0 ? null : attributeSet);
    }

    public MatchProgressBar(Context context) {
        this(context, null, 2, null);
    }

    private final float dp(float value) {
        return getResources().getDisplayMetrics().density * value;
    }

    private final float sp(float value) {
        return TypedValue.applyDimension(2, value, getResources().getDisplayMetrics());
    }

    public final void setProgress(int minute, List<EventMarker> events) {
        // Caps the scale used in onDraw, max(90, minute), at 120; events must not be null, since
        // onDraw iterates them.
        this.currentMinute = MathUtils.clamp(minute, 0, 120);
        this.events = events;
        invalidate();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Two 16dp marker areas, the 5dp track and 7dp spare, plus padding; at density 2.0 that is
        // 64 + 10 + 14 = 88 px before padding.
        int vPad = getPaddingTop() + ((int) ((this.iconAreaHeight * 2.0f) + this.barHeight + dp(7.0f))) + getPaddingBottom();
        // Width takes the spec size whatever its mode, while resolveSize lets an exact or at-most
        // parent limit decide the height.
        int fixedWidth = MeasureSpec.getSize(widthMeasureSpec);
        int fixedHeight = resolveSize(vPad, heightMeasureSpec);
        setMeasuredDimension(fixedWidth, fixedHeight);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (getWidth() <= 0 || getHeight() <= 0) {
            return;
        }
        float left = getPaddingLeft() + dp(4.0f);
        float right = (getWidth() - getPaddingRight()) - dp(4.0f);
        float barTop = getPaddingTop() + this.iconAreaHeight + dp(1.0f);
        float barBottom = barTop + this.barHeight;
        this.barRect.set(left, barTop, right, barBottom);
        RectF rectF = this.barRect;
        canvas.drawRoundRect(rectF, this.barRadius, this.barRadius, this.bgPaint);
        // Before minute 90 the scale is 0-90, so minute 60 fills 60/90 of the track; at 105 the
        // fill is 105/105 and half-time sits at 45/105.
        int relativeMax = Math.max(90, this.currentMinute);
        float progressRight = left + ((right - left) * ((float) this.currentMinute / relativeMax));
        if (this.currentMinute > 0) {
            ensureProgressShader(left, barTop, progressRight);
            // Reached only at minute 90 or later, when the fill spans the whole track and both
            // ends are rounded.
            if (this.currentMinute >= relativeMax) {
                this.progressRect.set(left, barTop, progressRight, barBottom);
                canvas.drawRoundRect(this.progressRect, this.barRadius, this.barRadius, this.progressPaint);
            } else {
                // Clip a full-width bar so only its left end is rounded
                canvas.save();
                canvas.clipRect(left, barTop, progressRight, barBottom);
                this.progressRect.set(left, barTop, right, barBottom);
                canvas.drawRoundRect(this.progressRect, this.barRadius, this.barRadius, this.progressPaint);
                canvas.restore();
            }
        }
        float htX = minuteToX(45, left, right, relativeMax);
        canvas.drawLine(htX, barTop, htX, barBottom, this.htLinePaint);
        for (EventMarker event : this.events) {
            float x = minuteToX(event.getMinute(), left, right, relativeMax);
            if (event.isHome()) {
                // Home markers anchor 2dp above the track and away markers 1dp below it;
                // drawMarker offsets from there.
                drawMarker(canvas, x, barTop - dp(2.0f), event.getType(), true);
            } else {
                drawMarker(canvas, x, barBottom + dp(1.0f), event.getType(), false);
            }
        }
    }

    private final void drawMarker(Canvas canvas, float cx, float cy, String type, boolean isHome) {
        // Unrecognised strings draw nothing; a null type throws NullPointerException, as Java
        // string switches do.
        switch (type) {
            case "yellow":
                this.markerPaint.setColor(getContext().getColor(R.color.match_progress_yellow_marker));
                // 5dp by 8dp cards, from cy-10dp to cy-2dp for home or starting at cy+1dp for
                // away.
                float top = isHome ? cy - dp(10.0f) : cy + dp(1.0f);
                this.markerRect.set(cx - dp(2.5f), top, cx + dp(2.5f), top + dp(8.0f));
                canvas.drawRoundRect(this.markerRect, dp(1.0f), dp(1.0f), this.markerPaint);
                break;
            case "goal":
                // Glyphs centre on cx, with the baseline 3dp above the anchor for home or 11dp
                // below it for away.
                canvas.drawText("⚽", cx, isHome ? cy - dp(3.0f) : cy + dp(11.0f), this.iconPaint);
                break;
            case "corner":
                canvas.drawText("🚩", cx, isHome ? cy - dp(3.0f) : cy + dp(11.0f), this.iconPaint);
                break;
            case "red":
                this.markerPaint.setColor(getContext().getColor(R.color.match_progress_red_marker));
                float top2 = isHome ? cy - dp(10.0f) : cy + dp(1.0f);
                this.markerRect.set(cx - dp(2.5f), top2, cx + dp(2.5f), top2 + dp(8.0f));
                canvas.drawRoundRect(this.markerRect, dp(1.0f), dp(1.0f), this.markerPaint);
                break;
            case "sub":
                canvas.drawText("↻", cx, isHome ? cy - dp(3.0f) : cy + dp(11.0f), this.iconPaint);
                break;
        }
    }

    private final void ensureProgressShader(float left, float barTop, float progressRight) {
        if (left == this.shaderLeft && barTop == this.shaderTop && progressRight == this.shaderRight) {
            return;
        }
        this.shaderLeft = left;
        this.shaderTop = barTop;
        this.shaderRight = progressRight;
        // The gradient spans only the filled part, so the full colour range always shows across
        // the fill; the left + 1 floor keeps its end from equalling its start.
        this.progressPaint.setShader(new LinearGradient(left, barTop, Math.max(progressRight, left + 1.0f), barTop, this.progressColors, this.progressStops, Shader.TileMode.CLAMP));
    }

    private final float minuteToX(int minute, float left, float right, int relativeMax) {
        // With the scale at 90, minute 95 pins to right and negative minutes to left.
        float safe = MathUtils.clamp(minute, 0, relativeMax);
        float progress = safe / relativeMax;
        return left + ((right - left) * progress);
    }
}
