/*
 * Margin layout params that carry per-item extras: an insets rectangle, a needs-insets flag, a
 * view holder reference and an ignored flag. Every constructor creates a fresh Rect and sets the
 * same defaults, needsInsets true and ignored false.
 */
package unnamed;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.ViewGroup;

public class ItemLayoutParams extends ViewGroup.MarginLayoutParams {
    public final Rect insets;
    public boolean needsInsets;
    public androidx.recyclerview.widget.n viewHolder;
    public boolean ignored;


    public ItemLayoutParams(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        insets = new Rect();
        needsInsets = true;
        ignored = false;
    }

    public ItemLayoutParams(int width, int height) {
        super(width, height);
        insets = new Rect();
        needsInsets = true;
        ignored = false;
    }

    public ItemLayoutParams(ViewGroup.MarginLayoutParams source) {
        super(source);
        insets = new Rect();
        needsInsets = true;
        ignored = false;
    }

    public ItemLayoutParams(ViewGroup.LayoutParams source) {
        super(source);
        insets = new Rect();
        needsInsets = true;
        ignored = false;
    }

    /**
     * The cast picks the ViewGroup.LayoutParams super constructor, and insets and both flags are
     * reset rather than copied from source.
     */
    public ItemLayoutParams(ItemLayoutParams source) {
        super((ViewGroup.LayoutParams) source);
        insets = new Rect();
        needsInsets = true;
        ignored = false;
    }
}
