/*
 * Lets touches inside a dialog's content area pass through and turns every other touch into an
 * outside touch that the dialog itself handles. The content bounds are shifted by the left and top
 * offsets of the rect given at construction.
 */
package unnamed;

import android.app.Dialog;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

public final class DialogTouchListener implements View.OnTouchListener {
    public final Dialog dialog;
    public final int left;
    public final int top;
    public final int touchSlop;

    public DialogTouchListener(Dialog dialog, Rect rect) {
        this.dialog = dialog;
        this.left = rect.left;
        this.top = rect.top;
        this.touchSlop = ViewConfiguration.get(dialog.getContext()).getScaledWindowTouchSlop();
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        View contentView = view.findViewById(android.R.id.content);
        int left = contentView.getLeft() + this.left;
        int right = contentView.getWidth() + left;
        int top = contentView.getTop() + this.top;
        int bottom = contentView.getHeight() + top;

        // Returning false leaves touches inside the content to normal view handling.
        if (new RectF(left, top, right, bottom).contains(event.getX(), event.getY())) {
            return false;
        }

        MotionEvent forwarded = MotionEvent.obtain(event);
        // ACTION_UP (1) is rewritten as ACTION_OUTSIDE (4) on the copied event.
        if (event.getAction() == 1) {
            forwarded.setAction(4);
        }
        // Below API 28, the event is sent as ACTION_DOWN one pixel past the window touch slop
        // above and left of the origin. For example, a slop of 8 gives (-9, -9), which lies
        // outside the dialog's bounds check.
        if (Build.VERSION.SDK_INT < 28) {
            forwarded.setAction(0);
            int slop = this.touchSlop;
            forwarded.setLocation(-(slop + 1), -(slop + 1));
        }
        view.performClick();
        return this.dialog.onTouchEvent(forwarded);
    }
}
