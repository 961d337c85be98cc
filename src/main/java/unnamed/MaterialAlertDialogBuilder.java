/*
 * Builds alert dialogs with a Material look on top of DialogBuilder. The constructor wraps the
 * context in the dialog theme and reads four background insets and a surface fill color from
 * styled attributes. From these it prepares a ShapedBackgroundDrawable, taking the corner radius
 * from the platform dialog attribute on API 28 and later. create() lets the parent build the
 * dialog and then installs that drawable, inset by the stored Rect, as the window background, with
 * a touch listener given the same insets. The setters write into the shared params object or
 * delegate to the parent.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.InsetDrawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;

import androidx.core.content.ContextCompat;

import com.cynoza.qkyz.R;

public final class MaterialAlertDialogBuilder extends DialogBuilder {
    /**
     * Absolute left, top, right and bottom insets, already swapped for right-to-left layouts in
     * the constructor.
     */
    public final Rect backgroundInsets;
    public final ShapedBackgroundDrawable background;

    /**
     * Wraps the context with the alert dialog style overlay first. Only if the theme sets
     * materialAlertDialogTheme is that theme resource layered on top through ThemedContext.
     */
    private static Context resolveThemeContext(final Context context) {
        final int resolveThemeResId = resolveThemeResId(context);
        final Context f = ThemeOverlayWrapper.wrap(context, null, R.attr.alertDialogStyle, R.style.MaterialAlertDialog_MaterialComponents);
        if (resolveThemeResId != 0) {
            return new ThemedContext(f, resolveThemeResId);
        }
        return f;
    }

    /**
     * Returns 0 when the attribute cannot be resolved, which resolveThemeContext takes as no extra
     * theme to apply.
     */
    private static int resolveThemeResId(final Context context) {
        final TypedValue d = ThemeAttributes.resolve(R.attr.materialAlertDialogTheme, context);
        int data;
        if (d == null) {
            data = 0;
        }
        else {
            data = d.data;
        }
        return data;
    }

    @Override
    public final DialogBuilder setMessage(final String message) {
        this.params.message = message;
        return this;
    }

    @Override
    public final DialogBuilder setNeutralButton(final CharSequence charSequence, final DialogInterface.OnClickListener onClickListener) {
        super.setNeutralButton(charSequence, onClickListener);
        return this;
    }

    @Override
    public final DialogBuilder setOnCancelListener(final DialogInterface.OnCancelListener listener) {
        this.params.onCancelListener = listener;
        return this;
    }

    @Override
    public final AlertDialogWrapper create() {
        // The parent must build the dialog first so that the window and its decor view exist.
        final AlertDialogWrapper create = super.create();
        final Window window = create.getWindow();
        final View decorView = window.getDecorView();
        final ShapedBackgroundDrawable background = this.background;
        if (background != null) {
            // Copies the decor view's elevation into the drawable, so the drawable's elevation
            // follows the window's.
            background.setElevation(decorView.getElevation());
        }
        final Rect backgroundInsets = this.backgroundInsets;
        // InsetDrawable draws nothing in the inset area around the dialog shape. The touch
        // listener receives the same Rect as the background.
        window.setBackgroundDrawable(new InsetDrawable(background, backgroundInsets.left, backgroundInsets.top, backgroundInsets.right, backgroundInsets.bottom));
        decorView.setOnTouchListener(new DialogTouchListener(create, backgroundInsets));
        return create;
    }

    @Override
    public final DialogBuilder setPositiveButton(final CharSequence charSequence, final DialogInterface.OnClickListener onClickListener) {
        super.setPositiveButton(charSequence, onClickListener);
        return this;
    }

    /**
     * Adds a negative button labeled with the platform cancel string and no click listener.
     */
    public final MaterialAlertDialogBuilder setCancelButton() {
        return (MaterialAlertDialogBuilder)super.setNegativeButton(android.R.string.cancel, null);
    }

    /**
     * Stores the items, preselected index and listener in params and flags single choice. It
     * returns nothing, so unlike the other setters it cannot be chained.
     */
    public final void setSingleChoiceItems(final CharSequence[] items, final int checkedItem, final DialogInterface.OnClickListener listener) {
        final DialogParams params = this.params;
        params.items = items;
        params.itemClickListener = listener;
        params.checkedItem = checkedItem;
        params.singleChoice = true;
    }

    public final void setTitleRes(final int n) {
        final DialogParams params = this.params;
        // The text is resolved right away through the params context, so later configuration
        // changes do not reach it.
        params.title = params.context.getText(n);
    }

    @Override
    public final DialogBuilder setNegativeButton(final int n, final DialogInterface.OnClickListener listener) {
        // The cast assumes the parent returns this same builder, and a ClassCastException is
        // thrown otherwise. The same holds for the casting overrides below.
        return (MaterialAlertDialogBuilder)super.setNegativeButton(n, listener);
    }

    @Override
    public final DialogBuilder setPositiveButton(final int n, final DialogInterface.OnClickListener listener) {
        return (MaterialAlertDialogBuilder)super.setPositiveButton(n, listener);
    }

    @Override
    public final DialogBuilder setTitle(final CharSequence charSequence) {
        return (MaterialAlertDialogBuilder)super.setTitle(charSequence);
    }

    @Override
    public final DialogBuilder setView(final View view) {
        return (MaterialAlertDialogBuilder)super.setView(view);
    }

    public MaterialAlertDialogBuilder(Context resolveThemeContext, int n) {
        // Both the wrapped context and the theme resource id are computed from the caller's
        // context inside the super call, since no statement may run before it.
        super(resolveThemeContext(resolveThemeContext), resolveThemeResId(resolveThemeContext));
        // From here on the themed context held by the parent is used in place of the caller's
        // original context.
        resolveThemeContext = this.getContext();
        final Resources.Theme theme = resolveThemeContext.getTheme();
        final int[] array = new int[0];
        ThemeChecks.verifyTheme(resolveThemeContext, null, R.attr.alertDialogStyle, R.style.MaterialAlertDialog_MaterialComponents);
        ThemeChecks.verifyStyledAttributes(resolveThemeContext, null, MaterialStyleable.alertDialogAttrs, R.attr.alertDialogStyle, R.style.MaterialAlertDialog_MaterialComponents, array);
        final TypedArray obtainStyledAttributes = resolveThemeContext.obtainStyledAttributes(null, MaterialStyleable.alertDialogAttrs, R.attr.alertDialogStyle, R.style.MaterialAlertDialog_MaterialComponents);
        // Indices 2, 3, 1 and 0 are read as the start, top, end and bottom insets. Each falls back
        // to the matching mtrl dimension resource when the style leaves it unset.
        final int dimensionPixelSize = obtainStyledAttributes.getDimensionPixelSize(2, resolveThemeContext.getResources().getDimensionPixelSize(R.dimen.mtrl_alert_dialog_background_inset_start));
        final int dimensionPixelSize2 = obtainStyledAttributes.getDimensionPixelSize(3, resolveThemeContext.getResources().getDimensionPixelSize(R.dimen.mtrl_alert_dialog_background_inset_top));
        final int dimensionPixelSize3 = obtainStyledAttributes.getDimensionPixelSize(1, resolveThemeContext.getResources().getDimensionPixelSize(R.dimen.mtrl_alert_dialog_background_inset_end));
        final int dimensionPixelSize4 = obtainStyledAttributes.getDimensionPixelSize(0, resolveThemeContext.getResources().getDimensionPixelSize(R.dimen.mtrl_alert_dialog_background_inset_bottom));
        // Recycled as soon as the four insets are read; a second TypedArray is obtained further
        // down for the color.
        obtainStyledAttributes.recycle();
        n = resolveThemeContext.getResources().getConfiguration().getLayoutDirection();
        int left;
        // Layout direction 1 is right to left, so start and end swap. With start 24 and end 16,
        // RTL gives left 16 and right 24, while LTR gives left 24 and right 16.
        if (n == 1) {
            left = dimensionPixelSize3;
        }
        else {
            left = dimensionPixelSize;
        }
        if (n == 1) {
            n = dimensionPixelSize;
        }
        else {
            n = dimensionPixelSize3;
        }
        this.backgroundInsets = new Rect(left, dimensionPixelSize2, n, dimensionPixelSize4);
        // Throws if colorSurface is missing from the theme. A resource id, when present, is
        // resolved through ContextCompat; otherwise the raw data holds the color.
        final TypedValue f = ThemeAttributes.resolveOrThrow(R.attr.colorSurface, MaterialAlertDialogBuilder.class.getCanonicalName(), resolveThemeContext);
        final int resourceId = f.resourceId;
        int data;
        if (resourceId != 0) {
            data = ContextCompat.getColor(resolveThemeContext, resourceId);
        }
        else {
            data = f.data;
        }
        final TypedArray obtainStyledAttributes2 = resolveThemeContext.obtainStyledAttributes(null, MaterialStyleable.alertDialogAttrs, R.attr.alertDialogStyle, R.style.MaterialAlertDialog_MaterialComponents);
        // Index 4 of the dialog attributes overrides the surface color when the style sets it.
        final int color = obtainStyledAttributes2.getColor(4, data);
        obtainStyledAttributes2.recycle();
        final ShapedBackgroundDrawable background = new ShapedBackgroundDrawable(resolveThemeContext, null, R.attr.alertDialogStyle, R.style.MaterialAlertDialog_MaterialComponents);
        background.initElevationOverlay(resolveThemeContext);
        background.setFillColor(ColorStateList.valueOf(color));
        if (Build.VERSION.SDK_INT >= 28) {
            final TypedValue typedValue = new TypedValue();
            theme.resolveAttribute(android.R.attr.dialogCornerRadius, typedValue, true);
            final float dimension = typedValue.getDimension(this.getContext().getResources().getDisplayMetrics());
            // Type 5 is TypedValue.TYPE_DIMENSION. A missing or non-dimension attribute, or a
            // negative radius, keeps the drawable's existing shape; otherwise all four corners get
            // the same fixed size.
            if (typedValue.type == 5 && dimension >= 0.0f) {
                final ShapeAppearanceBuilder g = background.drawableState.shapeAppearance.toBuilder();
                g.topLeftCorner = new FixedCornerSize(dimension);
                g.topRightCorner = new FixedCornerSize(dimension);
                g.bottomRightCorner = new FixedCornerSize(dimension);
                g.bottomLeftCorner = new FixedCornerSize(dimension);
                background.setShapeAppearanceModel(g.build());
            }
        }
        this.background = background;
    }
}
