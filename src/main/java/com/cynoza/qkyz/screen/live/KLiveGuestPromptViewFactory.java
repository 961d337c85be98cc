/*
 * Creates the guest prompt view in one of two styles, chosen by the live_guest_prompt_club_style
 * boolean resource. One style inflates a layout; the other builds, in code, a dimmed full-size
 * FrameLayout holding a centred content frame with a poster image and a round close button. Both
 * paths then call applySizing. It finds the content frame, poster and close view by id, takes the
 * view's size or the display size, and picks the club, wide or portrait routine. The boolean
 * argument sets close-button visibility throughout.
 */
package com.cynoza.qkyz.screen.live;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.cynoza.qkyz.R;
import com.cynoza.qkyz.foundation.support.KAppExtKt;

import unnamed.MathUtils;
import unnamed.ResourceIds;

public final class KLiveGuestPromptViewFactory {
    /**
     * Poster width divided by height; the portrait and wide routines keep the poster in this
     * ratio.
     */
    public static final float POSTER_ASPECT_RATIO = 0.7273F;
    public static final KLiveGuestPromptViewFactory INSTANCE = new KLiveGuestPromptViewFactory();

    public static final View create(Context context, boolean z) {
        if (context.getResources().getBoolean(R.bool.live_guest_prompt_club_style)) {
            View inflate = LayoutInflater.from(context).inflate(R.layout.dialog_live_guest_hd, (ViewGroup) null, false);
            KLiveGuestPromptViewFactory kLiveGuestPromptViewFactory = INSTANCE;
            View findViewById = inflate.findViewById(R.id.tvGuestHdClose);
            // If the layout has no close view, the visibility change is skipped here, and
            // applySizing then returns early as well.
            if (findViewById != null) {
                findViewById.setVisibility(z ? 0 : 8);
            }
            kLiveGuestPromptViewFactory.applySizing(context, inflate, z);
            return inflate;
        }
        // The ids set below must match the ones applySizing looks up; otherwise sizing is skipped
        // without error.
        FrameLayout frameLayout = new FrameLayout(context);
        frameLayout.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
        frameLayout.setClipChildren(false);
        frameLayout.setClipToPadding(false);
        // Clickable, so touches on the dimmed area are consumed instead of reaching the views
        // beneath.
        frameLayout.setClickable(true);
        frameLayout.setBackgroundColor(ContextCompat.getColor(context, ResourceIds.Color2.color_66000000));
        FrameLayout frameLayout2 = new FrameLayout(context);
        frameLayout2.setId(R.id.layoutGuestHdContent);
        frameLayout2.setClipChildren(false);
        frameLayout2.setClipToPadding(false);
        frameLayout.addView(frameLayout2, new FrameLayout.LayoutParams(-2, -2, 17));
        ImageView imageView = new ImageView(context);
        imageView.setId(R.id.ivGuestHdPoster);
        imageView.setImageResource(R.mipmap.ic_login_tip);
        imageView.setAdjustViewBounds(false);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        frameLayout2.addView(imageView);
        frameLayout2.addView(INSTANCE.createCloseButton(context, z));
        INSTANCE.applySizing(context, frameLayout, z);
        return frameLayout;
    }

    /**
     * Builds a white-tinted icon with 4dp padding over a GradientDrawable with transparent fill
     * and a 2dp white stroke, shown or hidden by the flag.
     */
    public static final ImageView createCloseButton(Context context, boolean z) {
        int color = ContextCompat.getColor(context, ResourceIds.Color2.white);
        ImageView imageView = new ImageView(context);
        imageView.setId(R.id.tvGuestHdClose);
        imageView.setContentDescription(context.getString(R.string.live_guest_hd_close));
        imageView.setImageResource(R.drawable.ic_live_guest_prompt_close);
        imageView.setColorFilter(color);
        imageView.setScaleType(ImageView.ScaleType.CENTER);
        imageView.setPadding(KAppExtKt.getDp(4), KAppExtKt.getDp(4), KAppExtKt.getDp(4), KAppExtKt.getDp(4));
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(1);
        gradientDrawable.setColor(0);
        gradientDrawable.setStroke(KAppExtKt.getDp(2), color);
        imageView.setBackground(gradientDrawable);
        imageView.setVisibility(z ? 0 : 8);
        return imageView;
    }

    /**
     * Returns without changes if the content frame, poster or close view is not found by id.
     */
    public static final void applySizing(Context context, View view, boolean z) {
        View viewFindViewById;
        ViewGroup viewGroup = view.findViewById(R.id.layoutGuestHdContent);
        if (viewGroup == null) {
            return;
        }
        ImageView imageView = view.findViewById(R.id.ivGuestHdPoster);
        if (imageView == null || (viewFindViewById = view.findViewById(R.id.tvGuestHdClose)) == null) {
            return;
        }
        viewFindViewById.setVisibility(z ? 0 : 8);
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // Fall back to the display size while the view has not been measured yet
        Integer nullIfEmpty = view.getWidth();
        if (nullIfEmpty.intValue() <= 0) nullIfEmpty = null;
        int iIntValue = nullIfEmpty != null ? nullIfEmpty.intValue() : displayMetrics.widthPixels;
        Integer nullIfEmpty2 = view.getHeight();
        if (nullIfEmpty2.intValue() <= 0) nullIfEmpty2 = null;
        int iIntValue2 = nullIfEmpty2 != null ? nullIfEmpty2.intValue() : displayMetrics.heightPixels;
        // Counts as wide when width exceeds height or the configuration orientation value is 2;
        // e.g. a 1080x2340 view with another orientation stays portrait.
        boolean z2 = iIntValue > iIntValue2 || context.getResources().getConfiguration().orientation == 2;
        if (context.getResources().getBoolean(R.bool.live_guest_prompt_club_style)) {
            applyClubSizing(iIntValue, iIntValue2, z2, viewGroup, imageView);
            viewGroup.requestLayout();
            imageView.requestLayout();
            viewFindViewById.requestLayout();
            return;
        }
        // The non-club routines need FrameLayout params on the content frame, so any other
        // ViewGroup type stops here.
        FrameLayout frameLayout = viewGroup instanceof FrameLayout ? (FrameLayout) viewGroup : null;
        if (frameLayout == null) return;
        if (z2) {
            applyWideSizing(iIntValue, iIntValue2, frameLayout, imageView, viewFindViewById);
        } else {
            applyPortraitSizing(iIntValue, iIntValue2, frameLayout, imageView, viewFindViewById);
        }
        viewGroup.requestLayout();
        imageView.requestLayout();
        viewFindViewById.requestLayout();
    }

    /**
     * All values are pixels. The close button is a 28dp square at the top end, with a 14dp gap
     * below it and the poster under that. Width starts at 71% of the screen, is capped at 320dp
     * and raised to at least min(240dp, screen width minus 32dp). The height limit is screen
     * height minus 72dp, the button and the gap, capped at 383dp and raised to at least min(180dp,
     * screen height).
     */
    public static final void applyPortraitSizing(int i, int i2, FrameLayout frameLayout, ImageView imageView, View view) {
        int dp = KAppExtKt.getDp(28);
        int dp2 = KAppExtKt.getDp(14);
        int dp3 = (int) (((float) i) * 0.71f);
        int dp4 = KAppExtKt.getDp(320);
        if (dp3 > dp4) {
            dp3 = dp4;
        }
        int dp5 = KAppExtKt.getDp(240);
        int dp6 = i - KAppExtKt.getDp(32);
        if (dp5 > dp6) {
            dp5 = dp6;
        }
        if (dp3 < dp5) {
            dp3 = dp5;
        }
        int dp7 = (i2 - KAppExtKt.getDp(72)) - dp;
        int iDp = dp7 - dp2;
        int iDp2 = KAppExtKt.getDp(383);
        if (iDp > iDp2) {
            iDp = iDp2;
        }
        int dp8 = KAppExtKt.getDp(180);
        if (dp8 > i2) {
            dp8 = i2;
        }
        if (iDp < dp8) {
            iDp = dp8;
        }
        // Fits the poster to the ratio: if the height derived from the width exceeds the limit,
        // the width shrinks instead. At density 1 on a 400x800 screen: width is 284, limit is 383,
        // 284/0.7273 gives 390, which is over the limit, so width becomes 278 and height 383.
        int i3 = (int) (((float) dp3) / 0.7273F);
        if (i3 > iDp) {
            dp3 = (int) (((float) iDp) * 0.7273F);
        } else {
            iDp = i3;
        }
        // Container height adds the 42dp header strip; the poster sits below it with a matching
        // top margin, and the button sits at the top end.
        int i4 = dp2 + dp;
        frameLayout.setLayoutParams(new FrameLayout.LayoutParams(dp3, iDp + i4, 17));
        imageView.setAdjustViewBounds(false);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(dp3, iDp, 49);
        layoutParams.topMargin = i4;
        imageView.setLayoutParams(layoutParams);
        FrameLayout.LayoutParams layoutParams2 = new FrameLayout.LayoutParams(dp, dp, 8388661);
        layoutParams2.topMargin = 0;
        layoutParams2.setMarginEnd(0);
        view.setLayoutParams(layoutParams2);
    }

    /**
     * Width is 48% of the screen capped at 360dp when wide, or 86% capped at 340dp otherwise. It
     * is then limited to the screen minus side margins (20dp or 16dp each) and raised to at least
     * min(260dp, that space). Height wraps content.
     */
    public static final void applyClubSizing(int i, int i2, boolean z, ViewGroup viewGroup, ImageView imageView) {
        int dp16;
        int dp;
        int dp2;
        int dp15;
        int dp18;
        int dp3 = KAppExtKt.getDp(z ? 20 : 16);
        int i3 = i - (dp3 * 2);
        if (i3 < 0) {
            i3 = 0;
        }
        if (z) {
            dp16 = (int) (((float) i) * 0.48f);
            dp2 = KAppExtKt.getDp(360);
            if (dp16 > dp2) {
                dp16 = dp2;
            }
        } else {
            dp16 = (int) (((float) i) * 0.86f);
            dp2 = KAppExtKt.getDp(340);
            if (dp16 > dp2) {
                dp16 = dp2;
            }
        }
        if (dp16 > i3) {
            dp16 = i3;
        }
        int dp17 = KAppExtKt.getDp(260);
        if (dp17 > i3) {
            dp17 = i3;
        }
        if (dp16 < dp17) {
            dp16 = dp17;
        }
        viewGroup.setLayoutParams(new FrameLayout.LayoutParams(dp16, -2, 17));
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        // Poster height is 28% of screen height bounded by 78 and 112dp when wide, or half the
        // chosen width bounded by 128 and 168dp otherwise. E.g. at density 1 on a 400-wide
        // portrait screen, width is 340 and half of it is 170 before the bounds.
        if (z) {
            dp = (int) (((float) i2) * 0.28f);
            dp15 = KAppExtKt.getDp(78);
            dp18 = KAppExtKt.getDp(112);
        } else {
            dp = (int) (((float) dp16) * 0.5f);
            dp15 = KAppExtKt.getDp(128);
            dp18 = KAppExtKt.getDp(168);
        }
        layoutParams.height = (int) MathUtils.coerceIn(dp, dp15, dp18);
        imageView.setLayoutParams(layoutParams);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
    }

    public static final void applyWideSizing(int i, int i2, FrameLayout frameLayout, ImageView imageView, View view) {
        // The margin is min(24dp, width/20) per side and is also subtracted from the height.
        // Available height is screen height minus both margins and the 42dp header, at least
        // min(180dp, height). The width limit is screen width minus margins, capped at 360dp and
        // raised to at least min(220dp, that space).
        int dpSafe = Math.min(KAppExtKt.getDp(24), i / 20);
        int dpSafe2 = KAppExtKt.getDp(28);
        int dpSafe3 = KAppExtKt.getDp(14);
        int sideSpace = dpSafe * 2;
        int sideSpace2 = ((i2 - sideSpace) - dpSafe2) - dpSafe3;
        int sideSpace3 = KAppExtKt.getDp(180);
        if (sideSpace3 > i2) {
            sideSpace3 = i2;
        }
        if (sideSpace2 < sideSpace3) {
            sideSpace2 = sideSpace3;
        }
        int sideSpace4 = sideSpace2;
        int sideSpace5 = i - sideSpace;
        int sideSpace6 = KAppExtKt.getDp(360);
        if (sideSpace5 <= sideSpace6) {
            sideSpace6 = sideSpace5;
        }
        int sideSpace7 = KAppExtKt.getDp(220);
        if (sideSpace7 <= sideSpace5) {
            sideSpace5 = sideSpace7;
        }
        if (sideSpace6 < sideSpace5) {
            sideSpace6 = sideSpace5;
        }
        int i3 = KAppExtKt.getDp(383);
        if (sideSpace4 > i3) {
            sideSpace4 = i3;
        }
        // Height-first fit: width is height times the ratio, and if that overflows the width
        // limit, height is recomputed from the width. At density 1 on an 800x400 screen: margin
        // 24, height 310, width 225, which fits under 360.
        int i4 = (int) (((float) sideSpace4) * 0.7273F);
        if (i4 > sideSpace6) {
            sideSpace4 = (int) (((float) sideSpace6) / 0.7273F);
        } else {
            sideSpace6 = i4;
        }
        int i5 = dpSafe2 + dpSafe3;
        frameLayout.setLayoutParams(new FrameLayout.LayoutParams(sideSpace6, i5 + sideSpace4, 17));
        imageView.setAdjustViewBounds(false);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(sideSpace6, sideSpace4, 49);
        layoutParams.topMargin = i5;
        imageView.setLayoutParams(layoutParams);
        FrameLayout.LayoutParams layoutParams2 = new FrameLayout.LayoutParams(dpSafe2, dpSafe2, 8388661);
        layoutParams2.topMargin = 0;
        layoutParams2.setMarginEnd(0);
        view.setLayoutParams(layoutParams2);
    }
}
