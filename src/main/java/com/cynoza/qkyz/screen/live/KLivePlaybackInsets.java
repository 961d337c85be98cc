/*
 * Keeps a view's bottom padding clear of the system bars and, on newer releases, the keyboard,
 * adding the larger bottom inset to the padding the view had when install was called. install
 * records that padding once, sets an insets listener that always rebuilds from it, and requests
 * insets both immediately and on the first attach to a window.
 */
package com.cynoza.qkyz.screen.live;

import android.os.Build;
import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;


public final class KLivePlaybackInsets
{
    public static final KLivePlaybackInsets INSTANCE = new KLivePlaybackInsets();

    public static final void install(View target)
    {
        // Capture the padding before any insets are applied so each pass starts from the original
        // values instead of stacking on the previous pass's result.
        int initialLeft = target.getPaddingLeft();
        int initialTop = target.getPaddingTop();
        int initialRight = target.getPaddingRight();
        int initialBottom = target.getPaddingBottom();
        // Reading the registry forces its static initialisation before the listener is set.
        ViewCompat.setOnApplyWindowInsetsListener(target, (view, insets) ->
            applyBottomPadding(initialLeft, initialTop, initialRight, initialBottom, view, insets));
        // One-shot listener: it removes itself on the first attach and asks for insets again, so a
        // view installed while detached still gets padded once it is in a window.
        target.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener()
        {
            @Override
            public void onViewAttachedToWindow(View view)
            {
                view.removeOnAttachStateChangeListener(this);
                ViewCompat.requestApplyInsets(view);
            }

            @Override
            public void onViewDetachedFromWindow(View view)
            {
            }
        });
        ViewCompat.requestApplyInsets(target);
    }

    private static WindowInsetsCompat applyBottomPadding(
        int initialLeft,
        int initialTop,
        int initialRight,
        int initialBottom,
        View view,
        WindowInsetsCompat insets
    )
    {
        int bars = insets.getInsets(2).bottom;
        int ime = 0;

        // Below API 35 the type-8 inset is ignored, so only the type-2 bottom inset counts.
        if (Build.VERSION.SDK_INT >= 35)
        {
            ime = insets.getInsets(8).bottom;
        }

        // Taking the larger value avoids double-counting, e.g. bars 48 and ime 300 give 300, so
        // the bottom padding becomes initialBottom + 300.
        int bottom = Math.max(bars, ime);

        view.setPadding(initialLeft, initialTop, initialRight, initialBottom + bottom);
        return insets;
    }
}
