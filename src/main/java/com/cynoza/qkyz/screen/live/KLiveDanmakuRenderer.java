/*
 * Floats each emitted text as a small label across a container from right to left, at a random
 * height and over a random duration. Each label is removed when its animation ends. Emitting does
 * nothing while enabledProvider returns false. Until the container has a size, emit reposts itself
 * instead of drawing. Once the child count exceeds the limit, each emission first removes the
 * oldest child.
 */
package com.cynoza.qkyz.screen.live;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.cynoza.qkyz.R;
import com.cynoza.qkyz.foundation.support.KAppExtKt;

import unnamed.ActionCallback;
import unnamed.RandomSource;
import unnamed.ResourceIds;

public final class KLiveDanmakuRenderer {
	@Deprecated
	public static final int MAX_DANMAKU_COUNT = 30;
	@Deprecated
	public static final long DANMAKU_MIN_DURATION_MS = 7_000L;
	@Deprecated
	public static final long DANMAKU_MAX_DURATION_MS = 9_500L;

	public final ViewGroup container;
	public final ActionCallback enabledProvider;

	public final void emit(String text) {
		boolean enabled = (Boolean) enabledProvider.invoke();
		if (!enabled)
			return;

		// Retry once the container has been laid out.
		if (container.getWidth() == 0 || container.getHeight() == 0) {
			// The reposted call checks enabledProvider again, so disabling in the meantime drops
			// the text.
			container.post(() -> emit(text));
			return;
		}

		// New labels are appended, so index 0 is the oldest.
		if (container.getChildCount() > MAX_DANMAKU_COUNT)
			container.removeViewAt(0);

		Context context = container.getContext();
		TextView view = new TextView(context);
		view.setText(text);
		view.setTextSize(13f);
		view.setTextColor(ContextCompat.getColor(context, ResourceIds.Color2.white));
		int horizontal = KAppExtKt.getDp(8);
		int vertical = KAppExtKt.getDp(2);

		view.setPadding(horizontal, vertical, horizontal, vertical);
		view.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_live_detail_control_btn));
		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		container.addView(view, layoutParams);
		// The label is measured straight away, before layout, so its width is known for the
		// off-screen end point.
		view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		float textWidth = view.getMeasuredWidth();
		int maxTop = container.getHeight() - view.getMeasuredHeight();

		// The range is clamped to at least 1; for example, a 40px container and a 50px label give
		// -10, which becomes 1.
		maxTop = RandomSource.offsets.nextOffset(maxTop < 1 ? 1 : maxTop);

		// Slide from the right edge until fully off-screen on the left.
		view.setTranslationX(container.getWidth());
		view.setTranslationY(maxTop);
		// Ending at minus the label's width moves it wholly past the left edge before removal.
		ObjectAnimator animator = ObjectAnimator.ofFloat(view, View.TRANSLATION_X, container.getWidth(), -textWidth);

		// Each label gets its own duration within the 7 to 9.5 second bounds, so labels travel at
		// different speeds.
		animator.setDuration(RandomSource.durations.nextDuration(DANMAKU_MIN_DURATION_MS, DANMAKU_MAX_DURATION_MS));
		animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				// The parent check skips labels that were already removed by the trimming step.
				if (view.getParent() == container)
					container.removeView(view);
			}
		});

		animator.start();
	}

	public KLiveDanmakuRenderer(ViewGroup container, ActionCallback enabledProvider) {
		super();

		this.container = container;
		this.enabledProvider = enabledProvider;
	}

	public static final class Companion {
	}

	public static final Companion Companion = new Companion();
}
