/*
 * Handles layout-change events for one of three kinds of target object, chosen by an index fixed
 * at construction. For a CarouselLayoutManager it posts follow-up work only when the view's size
 * actually changed. For a BottomNavigationItemView it moves a badge to the label group's bounds
 * and may grow a child view's layout params to fit. Any other index forwards all nine arguments to
 * PlayerControlView.
 */
package unnamed;

import android.graphics.Rect;
import android.view.View;
import android.widget.FrameLayout;

import androidx.media3.ui.PlayerControlView;

import com.google.android.material.bottomnavigation.BottomNavigationItemView;
import com.google.android.material.carousel.CarouselLayoutManager;

public final class LayoutChangeListener implements View.OnLayoutChangeListener {
    public final int index;
    public final Object target;

    public LayoutChangeListener(int i, Object obj) {
        this.index = i;
        this.target = obj;
    }

    @Override
    public final void onLayoutChange(View view, int idx, int n, int width, int height, int last, int first, int bottom, int top) {
        int childIdx = 0;
        final int i = this.index;
        Object obj = this.target;
        switch (i) {
            case 0:
                CarouselLayoutManager manager = (CarouselLayoutManager) obj;
                // width-idx is the new width and bottom-last the old width; the heights are
                // compared the same way with height, n, top and first. For example, new 0→100
                // against old 0→80 gives 100 ≠ 80, so a runnable is posted. A pure move with
                // unchanged size posts nothing.
                if (width - idx != bottom - last || height - n != top - first) {
                    view.post(new SwitchRunnable(11, manager));
                }
                return;
            case 1:
                BottomNavigationItemView view1 = (BottomNavigationItemView) obj;
                View childView = view1.r;
                View labelGroup = view1.t;
                // A visibility of 0 is View.VISIBLE. The badge is repositioned only while the
                // label group is shown and a badge exists, and it takes the group's drawing rect
                // as its bounds.
                if (labelGroup.getVisibility() == 0) {
                    BadgeIndicator badge = view1.a0;
                    if (badge != null) {
                        Rect out = new Rect();
                        labelGroup.getDrawingRect(out);
                        badge.setBounds(out);
                        badge.updateAnchor(labelGroup, null);
                    }
                }
                final FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) view1.q.getLayoutParams();
                // Each target size is the new layout span plus the margins on each side. For
                // example, a width span of 40 with left and right margins of 8 gives width2 = 56.
                int width2 = width - idx + layoutParams.rightMargin + layoutParams.leftMargin;
                int height2 = height - n + layoutParams.topMargin + layoutParams.bottomMargin;
                if (!(view1.b0 != 1 || view1.S != -2)) {
                    childIdx = 0;
                    final FrameLayout.LayoutParams childLayoutParams = (FrameLayout.LayoutParams) childView.getLayoutParams();
                    if (!(view1.S != -2 || childView.getMeasuredWidth() == width2)) {
                        childIdx = 1;
                        // The width is at least width2 and otherwise capped by both Q and the
                        // measured width minus twice V. For example, width2=56, Q=100, measured
                        // width 120 and V=10 give min(100,100)=100, then max(56,100)=100.
                        childLayoutParams.width = Math.max(width2, Math.min(view1.Q, view1.getMeasuredWidth() - view1.V * 2));
                    }
                    // Height only grows. A child already at least height2 tall keeps its height.
                    if (childView.getMeasuredHeight() < height2) {
                        childIdx = 1;
                        childLayoutParams.height = height2;
                    }
                    // childIdx acts as a changed flag. The layout params are set back only when
                    // the width or height was changed, which avoids an extra layout request.
                    if (childIdx != 0) {
                        childView.setLayoutParams(childLayoutParams);
                    }
                }
                return;
            default:
                PlayerControlView.a((PlayerControlView) obj, view, idx, n, width, height, last, first, bottom, top);
                return;
        }
    }
}
