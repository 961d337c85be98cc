/*
 * Gesture listener that turns a long press on a RecyclerView child into a drag selection through
 * the shared SwipeCallbackItem helper. onLongPress finds the child under the touch and asks the
 * callback whether that holder may be dragged. Only then does it reset the helper's touch origin
 * and offsets and select the holder with action 2.
 */
package unnamed;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public final class DragLongPressListener extends GestureDetector.SimpleOnGestureListener {
    public final SwipeCallbackItem helper;
    /**
     * Clearing this stops long presses from starting drags, because onLongPress then does nothing.
     */
    public boolean longPressEnabled = true;

    public DragLongPressListener(SwipeCallbackItem swipeCallbackItem) {
        this.helper = swipeCallbackItem;
    }

    @Override // android.view.GestureDetector.SimpleOnGestureListener, android.view.GestureDetector.OnGestureListener
    public final boolean onDown(MotionEvent motionEvent) {
        // Returning true claims the down event, so the detector keeps tracking the gesture and can
        // later report the long press.
        return true;
    }

    @Override // android.view.GestureDetector.SimpleOnGestureListener
    public final void onLongPress(MotionEvent motionEvent) {
        SwipeCallbackItem swipeCallbackItem = this.helper;
        ItemTouchCallback callback = swipeCallbackItem.callback;
        if (this.longPressEnabled) {
            View h = swipeCallbackItem.findChildView(motionEvent);
            if (h != null) {
                androidx.recyclerview.widget.n childViewHolder = swipeCallbackItem.recyclerView.getChildViewHolder(h);
                if (childViewHolder != null && callback.hasDragFlag(swipeCallbackItem.recyclerView, childViewHolder)) {
                    // Only the event's first pointer is compared, so a long press by a finger the
                    // helper is not tracking starts nothing.
                    int pointerId = motionEvent.getPointerId(0);
                    int i = swipeCallbackItem.activePointerId;
                    if (pointerId == i) {
                        int findPointerIndex = motionEvent.findPointerIndex(i);
                        float x = motionEvent.getX(findPointerIndex);
                        float y = motionEvent.getY(findPointerIndex);
                        // The drag origin becomes the press position and both offsets restart at
                        // zero, so later movement is measured from here.
                        swipeCallbackItem.initialTouchX = x;
                        swipeCallbackItem.initialTouchY = y;
                        swipeCallbackItem.dx = 0.0f;
                        swipeCallbackItem.dy = 0.0f;
                        if (callback.isLongPressDragEnabled()) {
                            swipeCallbackItem.select(childViewHolder, 2);
                            return;
                        }
                        return;
                    }
                    return;
                }
                return;
            }
            return;
        }
    }
}
