/*
 * Constant state behind ShapedBackgroundDrawable, holding fill, stroke and tint colors, alpha,
 * elevation and shadow settings, padding and the shape model. The copy constructor sets defaults,
 * then overwrites every field from the source. Padding gets a new Rect, while the shape model,
 * shadow renderer, elevation overlay and color lists are shared by reference. newDrawable creates
 * a drawable around this state and marks both of its paths dirty.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public class ShapeDrawableState extends Drawable.ConstantState {
    public ColorStateList fillColor;
    public float interpolation;
    public float elevation;
    
    public Paint.Style paintStyle;
    public int alpha;
    public Rect padding;
    
    public int shadowAlpha;
    public int shadowMode;
    
    public ShapeModel shapeAppearance;
    public ShadowPainter shadowRenderer;
    public ElevationOverlay elevationOverlay;
    
    public float shadowCompatElevation;
    public float scale;
    public float translationZ;
    
    public ColorStateList strokeColor;
    public ColorStateList tintList;
    public PorterDuff.Mode tintMode;
    
    public ShapeDrawableState(final ShapeDrawableState state) {
        // Defaults are assigned and then overwritten, so the source's values win; only padding
        // keeps the default null, and only when the source has none.
        this.fillColor = null;
        this.strokeColor = null;
        this.tintList = null;
        this.tintMode = PorterDuff.Mode.SRC_IN;
        this.padding = null;
        this.interpolation = 1.0f;
        this.scale = 1.0f;
        this.alpha = 255;
        this.elevation = 0.0f;
        this.translationZ = 0.0f;
        this.shadowMode = 0;
        this.shadowAlpha = 0;
        this.paintStyle = Paint.Style.FILL_AND_STROKE;
        this.shapeAppearance = state.shapeAppearance;
        this.shadowRenderer = state.shadowRenderer;
        this.elevationOverlay = state.elevationOverlay;
        this.shadowCompatElevation = state.shadowCompatElevation;
        this.fillColor = state.fillColor;
        this.strokeColor = state.strokeColor;
        this.tintMode = state.tintMode;
        this.tintList = state.tintList;
        this.alpha = state.alpha;
        this.interpolation = state.interpolation;
        this.shadowAlpha = state.shadowAlpha;
        this.scale = state.scale;
        this.elevation = state.elevation;
        this.translationZ = state.translationZ;
        this.shadowMode = state.shadowMode;
        this.paintStyle = state.paintStyle;
        // Padding gets its own Rect, so changing one state's padding does not reach the other.
        if (state.padding != null) {
            this.padding = new Rect(state.padding);
        }
    }
    
    /**
     * Starts from defaults: alpha 255, scale and interpolation 1, SRC_IN tint mode,
     * fill-and-stroke style, no colors, no padding and no elevation overlay.
     */
    public ShapeDrawableState(final ShapeModel shapeAppearance) {
        this.fillColor = null;
        this.strokeColor = null;
        this.tintList = null;
        this.tintMode = PorterDuff.Mode.SRC_IN;
        this.padding = null;
        this.interpolation = 1.0f;
        this.scale = 1.0f;
        this.alpha = 255;
        this.elevation = 0.0f;
        this.translationZ = 0.0f;
        this.shadowMode = 0;
        this.shadowAlpha = 0;
        this.paintStyle = Paint.Style.FILL_AND_STROKE;
        this.shapeAppearance = shapeAppearance;
        this.elevationOverlay = null;
    }
    
    @Override
    public final int getChangingConfigurations() {
        // Reports 0, so no configuration changes are declared for this state.
        return 0;
    }
    
    @Override
    public Drawable newDrawable() {
        final ShapedBackgroundDrawable drawable = new ShapedBackgroundDrawable(this);
        // Both the fill and stroke path flags are set on every new drawable.
        drawable.pathDirty = true;
        drawable.strokePathDirty = true;
        return drawable;
    }
}
