/*
 * Frame layout whose height follows its width: it takes the available width, subtracts a
 * side-padding dimension resource on both sides, multiplies by a height-ratio fraction resource
 * and forces the result as an exact height.
 */
package com.dorvetor.qyty.ui.live.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.cynoza.qkyz.R;

import unnamed.ConstructorMarker;

public final class LiveBannerAspectFrameLayout extends FrameLayout {

    @Override // android.view.View
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = View.MeasureSpec.getSize(widthMeasureSpec);
        // With no width to work from, measuring falls back to the default behavior.
        if (size <= 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        // Example: a width of 1080 px with 24 px padding gives 1032, and a ratio of 0.5 would then
        // give an exact height of 516 px.
        int bannerWidth = size - (getResources().getDimensionPixelSize(R.dimen.live_banner_side_padding) * 2);
        if (bannerWidth < 0) {
            // Clamped so padding wider than the view yields a zero height, not a negative spec.
            bannerWidth = 0;
        }
        float heightRatio = getResources().getFraction(R.fraction.live_banner_height_ratio, 1, 1);
        int horizontalSpec = widthMeasureSpec;
        // The height is forced; width passes through.
        super.onMeasure(horizontalSpec, View.MeasureSpec.makeMeasureSpec(Math.round(bannerWidth * heightRatio), View.MeasureSpec.EXACTLY));
    }

    public LiveBannerAspectFrameLayout(Context context) {
        this(context, null, 0, 6, null);
    }

    public LiveBannerAspectFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0, 4, null);
    }

    public LiveBannerAspectFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public /* synthetic */ LiveBannerAspectFrameLayout(Context context, AttributeSet attributeSet, int i, int i2, ConstructorMarker constructorMarker) {
        this(context, (i2 & 2) != 0 ? null : attributeSet, (i2 & 4) != 0 ? 0 : i);
    }
}
