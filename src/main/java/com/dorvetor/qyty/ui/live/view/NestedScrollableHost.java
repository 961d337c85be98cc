/*
 * Wraps a scrollable child inside a ViewPager2 so that drags along the pager's axis go to the
 * child instead of turning the page. dispatchTouchEvent inspects every event before the children
 * see it. On down it turns off the nearest ancestor pager's user input. On move the drag direction
 * decides whether to keep input off and block ancestor interception or to hand control back. On up
 * or cancel it restores the pager's earlier input state. disabledParentPager and
 * previousParentPagerInputEnabled carry that state across events, so a detached view can still
 * restore the pager it disabled.
 */
package com.dorvetor.qyty.ui.live.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.FrameLayout;

import androidx.viewpager2.widget.ViewPager2;

import unnamed.ConstructorMarker;

public final class NestedScrollableHost extends FrameLayout {

    /**
     * Minimum movement in pixels, scaled for density, before a move is classified.
     */
    private final int touchSlop;

    private ViewPager2 disabledParentPager;

    /**
     * Null means no state is stored to restore.
     */
    private Boolean previousParentPagerInputEnabled;

    /**
     * Down position, which serves as the origin for every later move in the gesture.
     */
    private float initialX;

    private float initialY;

    /**
     * Walks up the parent chain and returns the nearest ViewPager2, or null when there is none or
     * the view is detached.
     */
    private final ViewPager2 getParentViewPager() {
        ViewPager2 viewPager2 = null;
        for (ViewParent parent = getParent(); parent != null; parent = parent.getParent()) {
            ViewPager2 candidate = parent instanceof ViewPager2 ? (ViewPager2) parent : null;
            if (candidate != null) {
                viewPager2 = candidate;
                break;
            }
        }
        return viewPager2;
    }

    private final void handleTouchEvent(MotionEvent event) {
        ViewPager2 parentPager = getParentViewPager();
        if (parentPager == null) {
            return;
        }
        // 0 is ViewPager2.ORIENTATION_HORIZONTAL.
        int orientation = parentPager.getOrientation();
        switch (event.getActionMasked()) {
            // ACTION_DOWN: the pager stays disabled until the drag direction is known.
            case 0:
                initialX = event.getX();
                initialY = event.getY();
                setParentPagerUserInputEnabled(false);
                return;
            // ACTION_UP and ACTION_CANCEL.
            case 1:
            case 3:
                restoreParentPagerTouch();
                return;
            // ACTION_MOVE.
            case 2:
                float dx = event.getX() - initialX;
                float dy = event.getY() - initialY;
                boolean isHorizontal = orientation == 0;
                // Movement along the pager's axis is halved, so it must exceed twice the cross
                // movement to win: with a horizontal pager and slop 16, dx 40 and dy 15 give 20
                // against 15 and the child keeps the drag, while dy 25 hands it back to the pager.
                float scaledDx = Math.abs(dx) * (isHorizontal ? 0.5f : 1.0f);
                float scaledDy = Math.abs(dy) * (isHorizontal ? 1.0f : 0.5f);
                // Below the slop on both axes the drag stays undecided, and the pager remains
                // disabled from the down event.
                if (scaledDx <= this.touchSlop && scaledDy <= this.touchSlop) {
                    return;
                }
                if (isHorizontal ? scaledDx > scaledDy : scaledDy > scaledDx) {
                    setParentPagerUserInputEnabled(false);
                    requestDisallowAncestorIntercept(true);
                    return;
                } else {
                    restoreParentPagerTouch();
                    return;
                }
            default:
                return;
        }
    }

    /**
     * Applies to every ancestor, not only the pager, so outer scrolling containers also stop
     * intercepting.
     */
    private final void requestDisallowAncestorIntercept(boolean disallowIntercept) {
        for (ViewParent viewParent = getParent(); viewParent != null; viewParent = viewParent.getParent()) {
            viewParent.requestDisallowInterceptTouchEvent(disallowIntercept);
        }
    }

    private final void restoreParentPagerTouch() {
        setParentPagerUserInputEnabled(true);
        requestDisallowAncestorIntercept(false);
    }

    /**
     * The pager's own state is stored only on the first disable, so repeated disables don't store
     * false. Enabling restores it only if one was stored. The stored pager is used once detached.
     */
    private final void setParentPagerUserInputEnabled(boolean enabled) {
        ViewPager2 parentViewPager = getParentViewPager();
        if (parentViewPager == null) {
            parentViewPager = this.disabledParentPager;
            if (parentViewPager == null) {
                return;
            }
        }
        if (!enabled) {
            ViewPager2 viewPager2 = parentViewPager;
            if (this.disabledParentPager != viewPager2 || this.previousParentPagerInputEnabled == null) {
                this.previousParentPagerInputEnabled = Boolean.valueOf(parentViewPager.isUserInputEnabled());
            }
            parentViewPager.setUserInputEnabled(false);
            this.disabledParentPager = viewPager2;
            return;
        }
        Boolean previous = this.previousParentPagerInputEnabled;
        if (previous != null) {
            parentViewPager.setUserInputEnabled(previous.booleanValue());
        }
        // Cleared even when nothing was stored, so the next disable captures the pager's current
        // state afresh.
        this.previousParentPagerInputEnabled = null;
        this.disabledParentPager = null;
    }

    @Override // android.view.ViewGroup
    public boolean dispatchTouchEvent(MotionEvent ev) {
        ev.getClass();
        int action = ev.getActionMasked();
        // Runs before the children see the event, so the pager's state is set before they react.
        handleTouchEvent(ev);
        boolean dispatchTouchEvent;
        try {
            dispatchTouchEvent = super.dispatchTouchEvent(ev);
        } catch (Throwable th) {
            // Restores on up or cancel even if a child's dispatch throws, so a failing dispatch
            // does not leave the pager disabled.
            if (action == 1 || action == 3) {
                restoreParentPagerTouch();
            }
            throw th;
        }
        // Repeats the restore done in handleTouchEvent; by now the stored state is consumed, so
        // this only clears the ancestor disallow flag again.
        if (action == 1 || action == 3) {
            restoreParentPagerTouch();
        }
        return dispatchTouchEvent;
    }

    @Override // android.view.View
    public void onDetachedFromWindow() {
        // Gives the pager its input back if the view detaches in the middle of a drag.
        restoreParentPagerTouch();
        super.onDetachedFromWindow();
    }

    public NestedScrollableHost(Context context) {
        this(context, null, 2, null);
    }

    public NestedScrollableHost(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public /* synthetic */ NestedScrollableHost(Context context, AttributeSet attributeSet, int i, ConstructorMarker constructorMarker) {
        this(context, (i & 2) != 0 ? null : attributeSet);
    }
}
