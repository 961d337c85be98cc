/*
 * A FrameLayout that holds a ViewPager2 and decides, once per gesture, who handles the drag: the
 * pager, the inner vertical content, or the ancestors. dispatchTouchEvent runs
 * updatePagerGestureLock before passing each event down. Up and cancel events then clear the lock,
 * turn pager input back on and let ancestors intercept again. initialX, initialY and
 * lockedDirection carry the gesture's state from the down event to its end.
 */
package com.dorvetor.qyty.ui.event.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import unnamed.CollectionUtils;
import unnamed.ConstructorMarker;
import unnamed.ExceptionThrower;
import unnamed.GestureDirection;
import unnamed.HostCompanion;
import kotlin.jvm.functions.Function1;
import unnamed.MappedIterator;
import unnamed.SequenceUtils;

public final class DirectionalViewPagerHost extends FrameLayout {
    private static final float HORIZONTAL_LOCK_RATIO = 1.55f;
    private static final float VERTICAL_LOCK_RATIO = 1.10f;
    private static final float ANCESTOR_RELEASE_SLOP_RATIO = 1.35f;
    /* 只有明显横向时才交给外层宿主处理；否则优先留给 ViewPager2。 */
    private static final float ANCESTOR_HORIZONTAL_LOCK_RATIO = 2.2f;
    private static final HostCompanion Companion = new HostCompanion();

    /**
     * Distance in pixels a finger must move before a direction is locked, scaled to the device by
     * ViewConfiguration.
     */
    private final int touchSlop;

    /**
     * Position of the down event. Move events measure their total offset from here, not the step
     * since the last event.
     */
    private float initialX;
    private float initialY;
    private GestureDirection lockedDirection = GestureDirection.NONE;

    public DirectionalViewPagerHost(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public DirectionalViewPagerHost(Context context, AttributeSet attrs, int mask, ConstructorMarker marker) {
        this(context, (mask & 2) != 0 ? null : attrs);
    }

    public DirectionalViewPagerHost(Context context) {
        this(context, null, 2, null);
    }

    /**
     * Returns the child at index if it is a ViewPager2, and null for any other view.
     */
    private static ViewPager2 _get_childPager_$lambda$0(DirectionalViewPagerHost host, int index) {
        View child = host.getChildAt(index);
        if (child instanceof ViewPager2) {
            return (ViewPager2) child;
        }
        return null;
    }

    public static ViewPager2 childPagerAt(DirectionalViewPagerHost host, int index) {
        return _get_childPager_$lambda$0(host, index);
    }

    // 返回第一个 ViewPager2 类型的子 View，没有则返回 null。
    private ViewPager2 getChildPager() {
        // Passes each child index from 0 up to getChildCount() through childPagerAt, skips nulls
        // and takes the first result.
        MappedIterator iterator = (MappedIterator) SequenceUtils.mapNotNull(
                CollectionUtils.asSequence(kotlin.ranges.RangesKt.until(0, getChildCount())),
                (Function1<Object, ViewPager2>) i -> childPagerAt(this, (Integer) i)
        ).iterator();
        return (ViewPager2) (!iterator.hasNext() ? null : iterator.next());
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Runs before the children see the event, so the pager's input flag is already set when
        // the pager handles this same move.
        this.updatePagerGestureLock(event);

        boolean handled;
        // The try/catch makes an up or cancel still clear the gesture state when a child throws.
        // The throwable is then rethrown unchanged.
        try {
            handled = super.dispatchTouchEvent(event);
        } catch (Throwable throwable) {
            if (event.getActionMasked() == 1 || event.getActionMasked() == 3) {
                ViewPager2 pager = getChildPager();
                if (pager != null) {
                    pager.setUserInputEnabled(true);
                }
                this.lockedDirection = GestureDirection.NONE;
                this.requestDisallowAncestorIntercept(false);
            }
            throw throwable;
        }
        if (event.getActionMasked() == 1 || event.getActionMasked() == 3) {
            ViewPager2 pager = getChildPager();
            if (pager != null) {
                pager.setUserInputEnabled(true);
            }
            this.lockedDirection = GestureDirection.NONE;
            this.requestDisallowAncestorIntercept(false);
        }
        return handled;
    }

    private void updatePagerGestureLock(MotionEvent event) {
        ViewPager2 pager = getChildPager();
        if (pager == null) {
            return;
        }

        // Action codes 0 and 2 are MotionEvent ACTION_DOWN and ACTION_MOVE. Up (1) and cancel (3)
        // are handled in dispatchTouchEvent instead.
        switch (event.getActionMasked()) {
            case 0:
                this.initialX = event.getX();
                this.initialY = event.getY();
                this.lockedDirection = GestureDirection.NONE;
                pager.setUserInputEnabled(true);
                // Ancestors are blocked from the first event on, so none can take the gesture
                // before a direction is chosen.
                this.requestDisallowAncestorIntercept(true);
                break;

            case 2: {
                float offsetX = event.getX() - this.initialX;
                float offsetY = event.getY() - this.initialY;
                float absDx = Math.abs(offsetX);
                float absDy = Math.abs(offsetY);
                // The direction is chosen only once, on the first move past touchSlop, and stays
                // fixed until up or cancel.
                if (this.lockedDirection == GestureDirection.NONE && Math.max(absDx, absDy) > this.touchSlop) {
                    // Vertical is checked first, and a diagonal that fits no rule also counts as
                    // vertical. For example, dx 30 and dy 25 is not vertical (25 ≤ 33), not
                    // ancestor (30 ≤ 55) and not horizontal (30 ≤ 38.75), so it ends as VERTICAL.
                    if (isMostlyVertical(absDx, absDy)) {
                        this.lockedDirection = GestureDirection.VERTICAL;
                    } else if (shouldDelegateHorizontalToAncestor(pager, offsetX, absDx, absDy)) {
                        this.lockedDirection = GestureDirection.ANCESTOR;
                    } else if (isMostlyHorizontal(absDx, absDy)) {
                        this.lockedDirection = GestureDirection.HORIZONTAL;
                    } else {
                        this.lockedDirection = GestureDirection.VERTICAL;
                    }
                }

                // 按锁定方向的序号分派
                switch (this.lockedDirection.ordinal()) {
                    case 0:
                    case 2:
                        // In the branch shared by ordinals 0 and 2, the pager is disabled only
                        // when the lock is VERTICAL. Ancestors stay blocked in both cases.
                        pager.setUserInputEnabled(this.lockedDirection != GestureDirection.VERTICAL);
                        this.requestDisallowAncestorIntercept(true);
                        break;

                    case 1:
                        pager.setUserInputEnabled(true);
                        this.requestDisallowAncestorIntercept(true);
                        break;

                    // This is the only branch that lets ancestors intercept again, while the pager
                    // stays enabled.
                    case 3:
                        pager.setUserInputEnabled(true);
                        this.requestDisallowAncestorIntercept(false);
                        break;

                    default:
                        throw new kotlin.NoWhenBranchMatchedException();
                }
                break;
            }

            default:
                break;
        }
    }

    /**
     * Walks every ancestor up to the root, not just the direct parent.
     */
    private void requestDisallowAncestorIntercept(boolean disallow) {
        ViewParent parent = this.getParent();

        while (parent != null) {
            parent.requestDisallowInterceptTouchEvent(disallow);
            parent = parent.getParent();
        }
    }

    private boolean isMostlyHorizontal(float dx, float dy) {
        return dx > dy * 1.55F;
    }

    private boolean isStronglyHorizontal(float dx, float dy) {
        return dx > dy * 2.2F;
    }

    private boolean isMostlyVertical(float dx, float dy) {
        return dy > dx * 1.1F;
    }

    private boolean shouldDelegateHorizontalToAncestor(
            ViewPager2 pager,
            float offsetX,
            float absDx,
            float absDy
    ) {
        // A horizontal swipe goes to the ancestors only if it moves at least 1.35 × touchSlop
        // sideways and is more than 2.2 times wider than tall.
        if (absDx < this.touchSlop * 1.35F) {
            return false;
        } else if (!this.isStronglyHorizontal(absDx, absDy)) {
            return false;
        } else {
            // With no adapter, or one item or fewer, the pager has no page to move to, so the
            // swipe goes to the ancestors.
            RecyclerView.Adapter<?> adapter = pager.getAdapter();
            if (adapter == null) {
                return true;
            }
            if (adapter.getItemCount() <= 1) {
                return true;
            } else {
                int direction;
                // A finger moving right asks for the previous page, which is direction −1 in
                // canScrollHorizontally. A finger moving left gives +1.
                if (offsetX > 0.0F) {
                    direction = -1;
                } else if (offsetX < 0.0F) {
                    direction = 1;
                } else {
                    return false;
                }

                // Hands the swipe to the ancestors only when the pager's first child cannot scroll
                // that way, for example when it is already on the first or last page.
                return !pager.getChildAt(0).canScrollHorizontally(direction);
            }
        }
    }
}
