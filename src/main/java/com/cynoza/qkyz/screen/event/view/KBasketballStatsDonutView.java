/*
 * Draws a ring chart that splits a circle between two non-negative counts. onDraw first strokes a
 * full background ring, then the home share clockwise from the top in one colour and the away
 * share after it in another. setValues clamps negative counts to zero and requests a redraw.
 * onMeasure asks for a 46dp square plus padding. onDraw fits the largest centred square into the
 * padded area and insets the arc so the stroke stays inside it.
 */
package com.cynoza.qkyz.screen.event.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import unnamed.ResourceIds;

public final class KBasketballStatsDonutView extends View {
	public final RectF arcRect = new RectF();
	/**
	 * This runs during field initialisation, after the View super constructor, so getResources()
	 * is already usable here; all three paints share this width.
	 */
	public final float strokeWidth = dp(12f);

	public int homeValue;
	public int awayValue;

	public final Paint trackPaint;

	public final Paint homePaint;

	public final Paint awayPaint;

	public KBasketballStatsDonutView(Context context, AttributeSet attrs) {
		super(context, attrs);

		// Anti-aliased, so the arcs get smooth edges.
		trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		trackPaint.setColor(context.getColor(ResourceIds.Color2.detail_track));
		trackPaint.setStyle(Paint.Style.STROKE);
		trackPaint.setStrokeWidth(strokeWidth);

		// Flag value 1 is Paint.ANTI_ALIAS_FLAG, the same as the track paint.
		homePaint = new Paint(1);
		homePaint.setColor(context.getColor(ResourceIds.Color2.color_FFFF4C5F));
		homePaint.setStyle(Paint.Style.STROKE);
		homePaint.setStrokeWidth(strokeWidth);

		awayPaint = new Paint(1);
		awayPaint.setColor(context.getColor(ResourceIds.Color2.color_FF5774FF));
		awayPaint.setStyle(Paint.Style.STROKE);
		awayPaint.setStrokeWidth(strokeWidth);
	}

	public KBasketballStatsDonutView(Context context) {
		this(context, null);
	}

	// Converts a dp value to pixels.
	public final float dp(float value) {
		return value * getResources().getDisplayMetrics().density;
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// resolveSize keeps the desired size under UNSPECIFIED, caps it under AT_MOST and takes
		// the parent's size under EXACTLY.
		int size = (int) dp(46f);
		int desiredWidth = size + getPaddingLeft() + getPaddingRight();
		int desiredHeight = size + getPaddingTop() + getPaddingBottom();

		setMeasuredDimension(View.resolveSize(desiredWidth, widthMeasureSpec),
				View.resolveSize(desiredHeight, heightMeasureSpec));
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		float availableWidth = getWidth() - getPaddingLeft() - getPaddingRight();
		float availableHeight = getHeight() - getPaddingTop() - getPaddingBottom();
		float size = Math.min(availableWidth, availableHeight);
		// When the square is no wider than the stroke, the inset rect would have zero or negative
		// size, so nothing is drawn.
		if (size <= strokeWidth)
			return;

		// The rect is inset by half the stroke because arcs are stroked on their centre line. For
		// example, at 100x60 with no padding and a 12px stroke, size is 60, left is 20+6=26 and
		// top is 6, giving the rect 26..74 by 6..54.
		float left = getPaddingLeft() + (availableWidth - size) / 2f + strokeWidth / 2f;
		float top = getPaddingTop() + (availableHeight - size) / 2f + strokeWidth / 2f;
		arcRect.set(left, top, left + size - strokeWidth, size + top - strokeWidth);

		// Canvas angles start at 3 o'clock, so -90 is 12 o'clock; useCenter false strokes only the
		// ring.
		canvas.drawArc(arcRect, -90f, 360f, false, trackPaint);

		int total = homeValue + awayValue;
		if (total <= 0)
			return;

		// Home share starts at 12 o'clock, away share fills the remainder.
		float homeSweep = 360f * homeValue / total;
		// A side with zero share is skipped, so a 0 vs N split draws a single full arc.
		if (homeSweep > 0f)
			canvas.drawArc(arcRect, -90f, homeSweep, false, homePaint);

		float awaySweep = 360f - homeSweep;
		if (awaySweep > 0f)
			canvas.drawArc(arcRect, -90f + homeSweep, awaySweep, false, awayPaint);
	}

	public final void setValues(int homeValue, int awayValue) {
		// Clamping keeps total non-negative, so the sweeps stay within 0..360.
		this.homeValue = homeValue < 0 ? 0 : homeValue;
		this.awayValue = awayValue < 0 ? 0 : awayValue;
		invalidate();
	}
}
