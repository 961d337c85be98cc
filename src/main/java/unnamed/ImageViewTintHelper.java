/*
 * Reads an ImageView's source drawable and tint attributes from XML, and reapplies a stored tint
 * to its drawable. loadFromAttributes handles the attributes, while applySupportImageTint can run
 * at any later time and tints only when imageTint has been set.
 */
package unnamed;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public final class ImageViewTintHelper {
    public CancellationTracker imageTint;
    public final ImageView view;
    public int tintMode = 0;

    public ImageViewTintHelper(ImageView imageView) {
        this.view = imageView;
    }

    public final void applySupportImageTint() {
        ImageView imageView = this.view;
        Drawable drawable = imageView.getDrawable();
        if (drawable != null) {
            DrawableUtils.fixDrawable(drawable);
        }
        // Each existing drawable first goes through DrawableUtils.fixDrawable, both here and after
        // loading from attributes.
        if (drawable != null) {
            CancellationTracker cancellationTracker = this.imageTint;
            if (cancellationTracker != null) {
                DrawableTinter.tintDrawable(drawable, cancellationTracker, imageView.getDrawableState());
            }
        }
    }

    public final void loadFromAttributes(AttributeSet attributeSet, int i) {
        ImageView imageView = this.view;
        Context context = imageView.getContext();
        int[] iArr = Styleables.IMAGE_VIEW;
        KeepAliveStats attrs = KeepAliveStats.obtain(context, attributeSet, iArr, i);
        TypedArray typedArray = (TypedArray) attrs.wrapped;
        // Attribute data is saved on the view from the same TypedArray that the finally block
        // recycles.
        ViewCompatHelper2.saveAttributeData(imageView, imageView.getContext(), iArr, attributeSet, (TypedArray) attrs.wrapped, i);
        try {
            Drawable drawable = imageView.getDrawable();
            // A drawable already set on the view wins; the resource at index 1 is loaded only when
            // there is none, and -1 marks that attribute as absent.
            if (drawable == null) {
                int resourceId = typedArray.getResourceId(1, -1);
                if (resourceId != -1) {
                    drawable = ResourceLoader.loadDrawable(imageView.getContext(), resourceId);
                    if (drawable != null) {
                        imageView.setImageDrawable(drawable);
                    }
                }
            }
            if (drawable != null) {
                DrawableUtils.fixDrawable(drawable);
            }
            if (typedArray.hasValue(2)) {
                imageView.setImageTintList(attrs.getColorStateList(2));
            }
            if (typedArray.hasValue(3)) {
                imageView.setImageTintMode(DrawableUtils.parseTintMode(typedArray.getInt(3, -1), null));
            }
        } finally {
            // Recycling in finally releases the attributes even when loading or parsing throws.
            attrs.recycle();
        }
    }
}
