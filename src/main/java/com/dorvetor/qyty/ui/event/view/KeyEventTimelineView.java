/*
 * Draws one row of a vertical timeline: a rounded bubble in the middle showing minuteText, with
 * optional line segments above and below it. Both setters store their values and invalidate, and
 * onDraw recomputes the whole layout from the current view size each time.
 */
package com.dorvetor.qyty.ui.event.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.cynoza.qkyz.R;

import unnamed.ConstructorMarker;

public final class KeyEventTimelineView extends View {
    private final Paint linePaint;
    private final Paint bubblePaint;
    private final Paint bubbleStrokePaint;
    private final Paint textPaint;
    private final RectF bubbleRect = new RectF();

    /**
     * Shown until setMinuteText is called. It also sets the bubble's width, which grows with the
     * text.
     */
    private String minuteText = "0'";
    private boolean showTopLine = true;
    private boolean showBottomLine = true;

    public KeyEventTimelineView(Context context) {
        this(context, null, 2, null);
    }

    public KeyEventTimelineView(Context context, AttributeSet attrs, int mask, ConstructorMarker marker) {
        this(context, (mask & 2) != 0 ? null : attrs);
    }

    public KeyEventTimelineView(Context context, AttributeSet attrs) {
        super(context, attrs);

        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setColor(context.getColor(R.color.football_situation_timeline_line));
        linePaint.setStrokeWidth(dp(1));

        bubblePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bubblePaint.setColor(context.getColor(R.color.football_situation_timeline_bg));

        bubbleStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bubbleStrokePaint.setColor(context.getColor(R.color.football_situation_timeline_border));
        bubbleStrokePaint.setStyle(Paint.Style.STROKE);
        bubbleStrokePaint.setStrokeWidth(dp(1));

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(context.getColor(R.color.football_situation_label));
        textPaint.setTextSize(sp(10));
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public final void setMinuteText(String value) {
        this.minuteText = value;
        this.invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerX = this.getWidth() / 2.0F;
        // The bubble is at least 30dp wide, or the text width plus 10dp (5dp padding on each side)
        // if that is wider.
        float bubbleWidth = Math.max(this.dp(30.0F), this.textPaint.measureText(this.minuteText) + this.dp(10.0F));
        float bubbleHeight = this.dp(18.0F);
        float bubbleHalfWidth = bubbleWidth / 2.0F;
        float bubbleLeft = centerX - bubbleHalfWidth;
        // The bubble is centered vertically in the view, and the lines run to the top and bottom
        // edges.
        float bubbleTop = this.getHeight() / 2f - bubbleHeight / 2f;
        float bubbleRight = centerX + bubbleHalfWidth;
        float bubbleBottom = bubbleTop + bubbleHeight;
        if (this.showTopLine) {
            // Each line stops 4dp short of the bubble, leaving a gap on both sides.
            canvas.drawLine(centerX, 0.0F, centerX, bubbleTop - this.dp(4.0F), this.linePaint);
        }
        if (this.showBottomLine) {
            canvas.drawLine(centerX, bubbleBottom + this.dp(4.0F), centerX, (float) this.getHeight(), this.linePaint);
        }
        this.bubbleRect.set(bubbleLeft, bubbleTop, bubbleRight, bubbleBottom);
        // A 9dp corner radius is half the 18dp height, so the ends are full semicircles. The fill
        // is drawn before the border so the border stays on top.
        canvas.drawRoundRect(this.bubbleRect, this.dp(9.0F), this.dp(9.0F), this.bubblePaint);
        canvas.drawRoundRect(this.bubbleRect, this.dp(9.0F), this.dp(9.0F), this.bubbleStrokePaint);
        // ascent is negative, so subtracting half of descent + ascent centers the glyphs
        // vertically. For example, ascent −10 and descent 3 put the baseline 3.5px below the
        // bubble's center.
        float baseline = this.bubbleRect.centerY() - (this.textPaint.descent() + this.textPaint.ascent()) / 2.0F;
        canvas.drawText(this.minuteText, centerX, baseline, this.textPaint);
    }

    /**
     * Each flag hides or shows one segment on its own, which lets a row drop its top or bottom
     * line.
     */
    public final void setLineVisible(boolean topVisible, boolean bottomVisible) {
        this.showTopLine = topVisible;
        this.showBottomLine = bottomVisible;
        this.invalidate();
    }

    private final float dp(float value) {
        return value * this.getResources().getDisplayMetrics().density;
    }

    /**
     * Uses TypedValue with COMPLEX_UNIT_SP, so the text size follows both density and the user's
     * font scale.
     */
    private final float sp(float value) {
        return TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP, value, this.getResources().getDisplayMetrics()
        );
    }
}
