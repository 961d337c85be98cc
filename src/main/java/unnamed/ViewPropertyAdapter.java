/*
 * Exposes view geometry, a SwitchCompat thumb, a float read and written through
 * ViewBoundsUtil.impl's translation methods, and a view's clip bounds as android.util.Property
 * objects, with kind choosing how both get and set behave. Kinds 0 and 1 store the top-left and
 * bottom-right corners of a PointBatch and apply its bounds only once both corners have been
 * written equally often. Kinds 2 to 4 set a View's bottom-right corner, top-left corner or whole
 * position at once through ViewBoundsUtil.setBounds. Kind 5 moves the switch thumb, and any kind
 * above 6 sets the clip Rect.
 */
package unnamed;

import android.graphics.PointF;
import android.graphics.Rect;
import android.util.Property;
import android.view.View;

import androidx.appcompat.widget.SwitchCompat;

public final class ViewPropertyAdapter extends Property {
    public final int kind;

    public ViewPropertyAdapter(Class cls, String str, int i) {
        super(cls, str);
        this.kind = i;
    }

    @Override // android.util.Property
    public final Object get(Object target) {
        switch (this.kind) {
            // The position properties are write-only.
            case 0:
                return null;
            case 1:
                return null;
            case 2:
                return null;
            case 3:
                return null;
            case 4:
                return null;
            case 5:
                return ((SwitchCompat) target).z;
            case 6:
                View view = (View) target;
                return Float.valueOf(ViewBoundsUtil.impl.getTranslation(view));
            // Any kind other than 0 to 6 reads and writes the view's clip bounds.
            default:
                View clippedView = (View) target;
                return clippedView.getClipBounds();
        }
    }

    @Override // android.util.Property
    public final void set(Object target, Object value) {
        switch (this.kind) {
            case 0: {
                PointBatch pointBatch = (PointBatch) target;
                PointF pointF = (PointF) value;
                pointBatch.left = Math.round(pointF.x);
                int round = Math.round(pointF.y);
                pointBatch.top = round;
                // count tallies top-left writes and target tallies bottom-right writes. Bounds are
                // applied only when the two match, and then both reset. Example: after one
                // bottom-right write target is 1, so the next top-left write makes count 1 and
                // setBounds runs.
                int count = pointBatch.count + 1;
                pointBatch.count = count;
                if (pointBatch.target == count) {
                    ViewBoundsUtil.setBounds(pointBatch.view, pointBatch.left, round, pointBatch.right, pointBatch.bottom);
                    pointBatch.count = 0;
                    pointBatch.target = 0;
                    return;
                }
                return;
            }
            case 1: {
                PointBatch pointBatch = (PointBatch) target;
                PointF pointF = (PointF) value;
                pointBatch.right = Math.round(pointF.x);
                int round = Math.round(pointF.y);
                pointBatch.bottom = round;
                // Mirror of kind 0 for the bottom-right corner: a bottom-right write that brings
                // target level with count applies the bounds.
                int targetCount = pointBatch.target + 1;
                pointBatch.target = targetCount;
                if (pointBatch.count == targetCount) {
                    int left = pointBatch.left;
                    int top = pointBatch.top;
                    ViewBoundsUtil.setBounds(pointBatch.view, left, top, pointBatch.right, round);
                    pointBatch.count = 0;
                    pointBatch.target = 0;
                    return;
                }
                return;
            }
            case 2: {
                View view = (View) target;
                PointF pointF = (PointF) value;
                // Coordinates are rounded to the nearest int, and the view's current left and top
                // are kept.
                ViewBoundsUtil.setBounds(view, view.getLeft(), view.getTop(), Math.round(pointF.x), Math.round(pointF.y));
                return;
            }
            case 3: {
                View view = (View) target;
                PointF pointF = (PointF) value;
                ViewBoundsUtil.setBounds(view, Math.round(pointF.x), Math.round(pointF.y), view.getRight(), view.getBottom());
                return;
            }
            case 4: {
                View view = (View) target;
                PointF pointF = (PointF) value;
                int roundX = Math.round(pointF.x);
                int roundY = Math.round(pointF.y);
                // Moves without resizing: x 10 with a width of 100 gives left 10 and right 110.
                ViewBoundsUtil.setBounds(view, roundX, roundY, view.getWidth() + roundX, view.getHeight() + roundY);
                return;
            }
            // value must be a non-null Float, since unboxing null throws NullPointerException.
            case 5:
                ((SwitchCompat) target).setThumbPosition(((Float) value).floatValue());
                return;
            case 6: {
                View view = (View) target;
                float floatValue = ((Float) value).floatValue();
                ViewBoundsUtil.impl.setTranslation(view, floatValue);
                return;
            }
            default: {
                View view = (View) target;
                Rect rect = (Rect) value;
                view.setClipBounds(rect);
                return;
            }
        }
    }
}
