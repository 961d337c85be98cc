/*
 * Draws a user level badge: a small icon overlapping the left end of a rounded, colored text pill.
 * setLevel clamps the level to 1–50, picks one of five tiers by ranges of ten levels, and applies
 * that tier's icon, text color and background color along with the formatted text. setLevelLabel
 * extracts a level from free text and hides the badge when none is found. The pill height comes
 * from a styleable dimension that defaults to 15dp.
 */
package com.dorvetor.qyty.ui.common;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.cynoza.qkyz.R;

import java.util.List;

import unnamed.CollectionFactory;
import unnamed.ConstructorMarker;
import unnamed.LevelTier;
import unnamed.MathUtils;
import unnamed.RegexWrapper;
import unnamed.StyleableAttrs2;

public final class UserLevelBadgeView extends FrameLayout {

    /**
     * Upper clamp bound, so levels 41 to 50 fall into the fifth tier.
     */
    private static final int MAX_LEVEL = 50;
    private static final kotlin.text.Regex LEVEL_REGEX = new kotlin.text.Regex("\\d+");
    /**
     * The tier order matches tierFor: index 0 covers levels 1–10, and index 4 covers levels 41 and
     * up.
     */
    private static final List<LevelTier> TIERS = CollectionFactory.listOf(new LevelTier[]{
            new LevelTier(R.drawable.ic_user_level_1, R.color.user_level_badge_bg_1, R.color.user_level_badge_text_1),
            new LevelTier(R.drawable.ic_user_level_2, R.color.user_level_badge_bg_2, R.color.user_level_badge_text_2),
            new LevelTier(R.drawable.ic_user_level_3, R.color.user_level_badge_bg_3, R.color.user_level_badge_text_3),
            new LevelTier(R.drawable.ic_user_level_4, R.color.user_level_badge_bg_4, R.color.user_level_badge_text_4),
            new LevelTier(R.drawable.ic_user_level_5, R.color.user_level_badge_bg_5, R.color.user_level_badge_text_5)
    });

    private final AppCompatImageView iconView;

    private final AppCompatTextView textView;

    public UserLevelBadgeView(Context context) {
        // Mask 6 sets both bits, so attrs becomes null and defStyleAttr becomes 0.
        this(context, (AttributeSet) null, 0, 6, (ConstructorMarker) null);
    }

    public UserLevelBadgeView(Context context, AttributeSet attrs) {
        // Mask 4 keeps attrs and defaults only defStyleAttr to 0.
        this(context, attrs, 0, 4, (ConstructorMarker) null);
    }

    // Bits in mask select the default for attrs (2) and defStyleAttr (4).
    public UserLevelBadgeView(Context context, AttributeSet attrs, int defStyleAttr, int mask, ConstructorMarker marker) {
        this(context, (mask & 2) != 0 ? null : attrs, (mask & 4) != 0 ? 0 : defStyleAttr);
    }

    public UserLevelBadgeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.iconView = new AppCompatImageView(context);
        this.textView = new AppCompatTextView(context);
        setClipChildren(false);
        setClipToPadding(false);
        setMinimumWidth(dp(52));
        setMinimumHeight(dp(20));
        this.textView.setGravity(Gravity.CENTER);
        this.textView.setIncludeFontPadding(false);
        this.textView.setTextSize(10.0f);
        this.textView.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
        // The 13dp left padding plus the 8dp left margin puts the text 21dp from the start, clear
        // of the 14dp-wide icon.
        this.textView.setPadding(dp(13), 0, dp(6), 0);
        TypedArray attributes = context.obtainStyledAttributes(attrs, StyleableAttrs2.ATTRS, defStyleAttr, 0);
        int dimensionPixelSize;
        try {
            // Index 0 of StyleableAttrs2.ATTRS sets the pill height. The TypedArray is recycled
            // even if reading fails.
            dimensionPixelSize = attributes.getDimensionPixelSize(0, dp(15));
        } finally {
            attributes.recycle();
        }
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, dimensionPixelSize, Gravity.CENTER_VERTICAL);
        layoutParams.leftMargin = dp(8);
        addView(this.textView, layoutParams);
        this.iconView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // The icon is added after the text, so it draws over the pill's left end.
        addView(this.iconView, new FrameLayout.LayoutParams(dp(14), dp(17), Gravity.START | Gravity.CENTER_VERTICAL));
        // Applying level 1 here means the views show a valid tier before any caller sets a level.
        setLevel(1);
    }

    private final LevelTier tierFor(int level) {
        // Levels under 1 would also reach the last branch, but setLevel clamps first. For example,
        // 25 gives TIERS.get(2).
        return 1 <= level && level < 11 ? TIERS.get(0) :
                11 <= level && level < 21 ? TIERS.get(1) :
                        21 <= level && level < 31 ? TIERS.get(2) :
                                31 <= level && level < 41 ? TIERS.get(3) :
                                        TIERS.get(4);
    }

    private final GradientDrawable createPillBackground(int colorRes) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        // An 8dp radius on the default 15dp height exceeds half the height,
        // so the ends are fully round.
        drawable.setCornerRadius((float) dp(8));
        // A new drawable is built on each call, so each setLevel replaces the pill's background.
        drawable.setColor(ContextCompat.getColor(getContext(), colorRes));
        return drawable;
    }

    private final int dp(int value) {
        float f = value;
        Resources resources = getResources();
        // Adds 0.5 before truncation to round to the nearest pixel. At density 1.5, 13dp becomes
        // 19.5 + 0.5 = 20 px.
        return (int) ((f * resources.getDisplayMetrics().density) + 0.5f);
    }

    public final void setLevel(int level) {
        // For example, 72 becomes 50 and 0 becomes 1, so the text never shows a level outside
        // 1–50.
        int clampedLevel = MathUtils.clamp(level, 1, MAX_LEVEL);
        LevelTier tier = tierFor(clampedLevel);
        this.iconView.setImageResource(tier.iconRes);
        AppCompatTextView appCompatTextView = this.textView;
        Context context = getContext();
        Object[] objArr = new Object[1];
        Integer numValueOf = Integer.valueOf(clampedLevel);
        objArr[0] = numValueOf;
        appCompatTextView.setText(context.getString(R.string.user_level_badge_format, objArr));
        this.textView.setTextColor(ContextCompat.getColor(getContext(), tier.textColorRes));
        this.textView.setBackground(createPillBackground(tier.bgColorRes));
        // The content description mirrors the visible text, so accessibility services read the
        // same label.
        setContentDescription(this.textView.getText());
    }

    public final void setLevelLabel(String label) {
        Integer level;
        kotlin.text.MatchResult match = LEVEL_REGEX.find(label, 0);
        if (match != null) {
            // Only the first digit run is used, so "Lv12 (35)" gives 12. A run too long for an
            // int, such as "99999999999", gives null and hides the badge.
            level = kotlin.text.StringsKt.toIntOrNull(match.getValue(), 10);
        } else {
            level = null;
        }
        // A label with no usable number hides the badge and leaves the previous level in place.
        setVisibility(level == null ? View.GONE : View.VISIBLE);
        if (level != null) {
            setLevel(level.intValue());
        }
    }
}
