/*
 * Lays out a child in a CoordinatorLayout, then records the child's top and left in an
 * OffsetTracker created on the first layout. The offsets applied afterwards are computed against
 * those just-recorded positions.
 */
package unnamed;

import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import java.util.WeakHashMap;

public abstract class ViewOffsetBehavior extends BaseBehavior {
    public OffsetTracker offsetHelper;

    @Override
    public boolean onLayout(CoordinatorLayout layout, View view, int layoutDirection) {
        this.layoutChild(layout, view, layoutDirection);
        // Created once and reused afterwards, so it stays bound to the view of the first layout.
        if (this.offsetHelper == null) {
            this.offsetHelper = new OffsetTracker(view);
        }
        OffsetTracker helper = this.offsetHelper;
        View child = (View) helper.target;
        helper.top = child.getTop();
        helper.left = child.getLeft();
        helper = this.offsetHelper;
        child = (View) helper.target;
        // helper.top was just set to the current top, so this is 0; for top 120 it gives -(120 -
        // 120) = 0, and the left shift works out the same way.
        int offset = 0 - (child.getTop() - helper.top);
        WeakHashMap tagMap = ViewCompatHelper2.viewMap;
        child.offsetTopAndBottom(offset);
        child.offsetLeftAndRight(0 - (child.getLeft() - helper.left));
        return true;
    }

    public void layoutChild(CoordinatorLayout layout, View view, int layoutDirection) {
        layout.q(layoutDirection, view);
    }
}
