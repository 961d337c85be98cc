/*
 * Tints a MaterialCheckBox's animated drawable from the checkbox's color list while the animation
 * runs, then hands the full list back afterwards.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

import com.google.android.material.checkbox.MaterialCheckBox;

public final class CheckBoxAnimationCallback extends DrawableAnimationCallback {
    public final MaterialCheckBox checkBox;

    public CheckBoxAnimationCallback(MaterialCheckBox materialCheckBox) {
        this.checkBox = materialCheckBox;
    }

    @Override
    public final void onAnimationStart(Drawable drawable) {
        ColorStateList colorStateList = this.checkBox.o;
        if (colorStateList != null) {
            // During the animation one color stays fixed. It is picked for the checkbox's current
            // state array, with the list's default color as fallback.
            drawable.setTint(colorStateList.getColorForState(this.checkBox.s, colorStateList.getDefaultColor()));
        }
    }

    @Override
    public final void onAnimationEnd(Drawable drawable) {
        ColorStateList colorStateList = this.checkBox.o;
        if (colorStateList != null) {
            // Restoring the whole list lets the tint follow later state changes. A null list
            // leaves the tint untouched.
            drawable.setTintList(colorStateList);
        }
    }
}
