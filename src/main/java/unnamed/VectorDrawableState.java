/*
 * Holds the drawing state of a vector icon: a tree of groups and paths, viewport and base sizes, a
 * root alpha, and reusable Path, Matrix, PathMeasure and Paint objects. drawGroupTree walks the
 * tree recursively, composing each group's local matrix onto its parent's. For each path it builds
 * a Path from the path data and scales it from viewport units to the target size. It then either
 * clips the canvas with it or fills and strokes it. The scratch paths, matrix and paints are
 * shared by every path, so each path overwrites the previous one's values.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PorterDuff;
import android.graphics.Shader;

import java.util.ArrayList;

public final class VectorDrawableState
{
    public static final Matrix IDENTITY_MATRIX = new Matrix();
    /**
     * Created on the first filled path with the anti-alias flag and FILL style, then reused for
     * every later fill.
     */
    public Paint fillPaint;
    public final VectorGroup rootGroup;
    public final Path path;
    /**
     * Created on the first trimmed path and reused.
     */
    public PathMeasure pathMeasure;
    public Boolean cachedStateful;
    public float baseHeight;
    public float baseWidth;
    public float viewportHeight;
    public final Matrix matrix;
    public final Path tempPath;
    public String name;
    /**
     * Not clamped: setRootAlpha stores any int, and getAlpha divides it by 255.
     */
    public int rootAlpha;
    public float viewportWidth;
    /**
     * Name lookup table; the copy constructor registers the state itself here under its name.
     */
    public final ObjectArrayMap nameMap;
    public Paint strokePaint;

    /**
     * Copies the group tree into a new nameMap and duplicates both Paths; the scratch matrix
     * starts fresh and the paints and PathMeasure start null, so they are not shared with the
     * source.
     */
    public VectorDrawableState( VectorDrawableState vectorDrawableState )
    {
        this.matrix = new Matrix();
        this.viewportWidth = 0F;
        this.viewportHeight = 0F;
        this.baseWidth = 0F;
        this.baseHeight = 0F;
        this.rootAlpha = 255;
        this.name = null;
        this.cachedStateful = null;
        this.nameMap = new ObjectArrayMap( (Object)null );
        // The copied group tree receives this state's new nameMap.
        this.rootGroup = new VectorGroup( vectorDrawableState.rootGroup, this.nameMap );
        this.path = new Path( vectorDrawableState.path );
        this.tempPath = new Path( vectorDrawableState.tempPath );
        this.viewportWidth = vectorDrawableState.viewportWidth;
        this.viewportHeight = vectorDrawableState.viewportHeight;
        this.baseWidth = vectorDrawableState.baseWidth;
        this.baseHeight = vectorDrawableState.baseHeight;
        this.rootAlpha = vectorDrawableState.rootAlpha;
        this.name = vectorDrawableState.name;
        if ( this.name != null )
        {
            // Registered only when the source state had a name.
            this.nameMap.put( this.name, this );
        }
        this.cachedStateful = vectorDrawableState.cachedStateful;
    }

    /**
     * matrix is the parent's accumulated transform, and width and height are the target size in
     * pixels that the viewport is scaled to.
     */
    public final void drawGroupTree( VectorGroup group, Matrix matrix, Canvas canvas, int width, int height )
    {
        // Each group's stackedMatrix is rebuilt on every draw as parent times local, so the local
        // transform is applied to child coordinates first.
        final Matrix currentMatrix = group.stackedMatrix;
        final ArrayList children = group.children;
        currentMatrix.set( matrix );
        currentMatrix.preConcat( group.localMatrix );
        // The save/restore pair confines any clip set by a clip-path child to this group's later
        // siblings and their descendants.
        canvas.save();
        for ( int i = 0; i < children.size(); i++ )
        {
            VectorObject child = (VectorObject)children.get( i );
            if ( child instanceof VectorGroup )
            {
                drawGroupTree( (VectorGroup)child, currentMatrix, canvas, width, height );
            }
            else if ( child instanceof VectorPath )
            {
                VectorPath vectorPath = (VectorPath)child;
                // If viewportWidth or viewportHeight is 0, the scale becomes infinite.
                float scaleX = width / this.viewportWidth;
                float scaleY = height / this.viewportHeight;
                // minScale limits stroke scaling to the smaller viewport ratio; width 48 and
                // height 96 on a 24 by 24 viewport give scales 2 and 4 and minScale 2.
                float minScale = Math.min( scaleX, scaleY );
                final Matrix pathMatrix = this.matrix;
                pathMatrix.set( currentMatrix );
                // postScale applies the viewport scaling after the tree transform, taking viewport
                // units to target pixels.
                pathMatrix.postScale( scaleX, scaleY );

                // Maps the vectors (0,1) and (1,0) through the tree matrix; the absolute cross
                // product is the area scale, and dividing by the longer vector gives one stroke
                // factor. A uniform scale of 2 gives vectors (0,2) and (2,0), cross product -4,
                // and 4/2 = 2.
                float[] unitVectors = {0F, 1F, 1F, 0F};
                currentMatrix.mapVectors( unitVectors );
                float scaleLengthX = (float)Math.hypot( unitVectors[0], unitVectors[1] );
                float scaleLengthY = (float)Math.hypot( unitVectors[2], unitVectors[3] );
                float crossProduct = unitVectors[0] * unitVectors[3] - unitVectors[1] * unitVectors[2];
                float maxScale = Math.max( scaleLengthX, scaleLengthY );
                float matrixScale;
                if ( maxScale > 0F )
                {
                    matrixScale = Math.abs( crossProduct ) / maxScale;
                }
                else
                {
                    matrixScale = 0F;
                }

                // A degenerate matrix, such as a scale of 0 on one axis, gives matrixScale 0, and
                // the path is skipped: no clip, fill or stroke.
                if ( matrixScale != 0F )
                {
                    final Path renderPath = this.path;
                    renderPath.reset();
                    final PathDataNode[] pathData = vectorPath.pathData;
                    // Null path data leaves renderPath empty after the reset.
                    if ( pathData != null )
                    {
                        PathDataHelper.toPath( pathData, renderPath );
                    }
                    final Path newPath = this.tempPath;
                    newPath.reset();
                    if ( vectorPath instanceof VectorClipPath )
                    {
                        // fillRule 0 selects non-zero winding; any other value selects even-odd.
                        newPath.setFillType( vectorPath.fillRule == 0 ? Path.FillType.WINDING : Path.FillType.EVEN_ODD );
                        newPath.addPath( renderPath, pathMatrix );
                        canvas.clipPath( newPath );
                    }
                    else
                    {
                        VectorFullPath fullPath = (VectorFullPath)vectorPath;
                        float trimPathStart = fullPath.trimPathStart;
                        // Trimming runs only when the trim window differs from the full 0 to 1
                        // range.
                        if ( trimPathStart != 0F || fullPath.trimPathEnd != 1F )
                        {
                            float trimPathOffset = fullPath.trimPathOffset;
                            // The offset shifts the window and % 1 wraps it: start 0.5, end 1 and
                            // offset 0.25 give start 0.75 and end 0.25, so start > end and the
                            // segment wraps past the path's end.
                            float start = (trimPathStart + trimPathOffset) % 1F;
                            float end = (fullPath.trimPathEnd + trimPathOffset) % 1F;
                            if ( this.pathMeasure == null )
                            {
                                this.pathMeasure = new PathMeasure();
                            }
                            this.pathMeasure.setPath( renderPath, false );
                            float length = this.pathMeasure.getLength();
                            start *= length;
                            end *= length;
                            renderPath.reset();
                            // A wrapped window becomes two segments: from start to the path's end,
                            // then from 0 to end.
                            if ( start > end )
                            {
                                this.pathMeasure.getSegment( start, length, renderPath, true );
                                this.pathMeasure.getSegment( 0F, end, renderPath, true );
                            }
                            else
                            {
                                this.pathMeasure.getSegment( start, end, renderPath, true );
                            }
                            renderPath.rLineTo( 0F, 0F );
                        }

                        // newPath gets the transformed copy, so renderPath keeps viewport
                        // coordinates.
                        newPath.addPath( renderPath, pathMatrix );
                        ShaderColor fillColor = fullPath.fillColor;
                        // A path is filled only when it has a shader or a non-zero color; color 0
                        // is fully transparent and is skipped.
                        if ( (Shader)fillColor.shader != null || fillColor.color != 0 )
                        {
                            if ( this.fillPaint == null )
                            {
                                this.fillPaint = new Paint( 1 );
                                this.fillPaint.setStyle( Paint.Style.FILL );
                            }
                            final Paint paint = this.fillPaint;
                            Shader shader = (Shader)fillColor.shader;
                            if ( shader != null )
                            {
                                // The shader's local matrix is the path matrix, so a gradient
                                // defined in viewport units follows the path; fillAlpha 0.5 sets
                                // paint alpha round(127.5) = 128.
                                shader.setLocalMatrix( pathMatrix );
                                paint.setShader( shader );
                                paint.setAlpha( Math.round( fullPath.fillAlpha * 255F ) );
                            }
                            else
                            {
                                paint.setShader( null );
                                paint.setAlpha( 255 );
                                int color = fillColor.color;
                                float fillAlpha = fullPath.fillAlpha;
                                PorterDuff.Mode tintMode = VectorIconDrawable.DEFAULT_TINT_MODE;
                                // Keeps the RGB bits and multiplies the color's own alpha by
                                // fillAlpha, truncating: alpha 0xFF with fillAlpha 0.5 gives
                                // (int)127.5 = 127.
                                paint.setColor( color & 0xffffff | (int)( Color.alpha( color ) * fillAlpha ) << 24 );
                            }
                            // Clears any color filter left on the shared paint by earlier use.
                            paint.setColorFilter( null );
                            newPath.setFillType( fullPath.fillRule == 0 ? Path.FillType.WINDING : Path.FillType.EVEN_ODD );
                            canvas.drawPath( newPath, paint );
                        }

                        ShaderColor strokeColor = fullPath.strokeColor;
                        if ( (Shader)strokeColor.shader != null || strokeColor.color != 0 )
                        {
                            if ( this.strokePaint == null )
                            {
                                this.strokePaint = new Paint( 1 );
                                this.strokePaint.setStyle( Paint.Style.STROKE );
                            }
                            final Paint paint = this.strokePaint;
                            // Join and cap are set only when present, so a null keeps whatever the
                            // shared stroke paint had from an earlier path.
                            Paint.Join strokeLineJoin = fullPath.strokeLineJoin;
                            if ( strokeLineJoin != null )
                            {
                                paint.setStrokeJoin( strokeLineJoin );
                            }
                            Paint.Cap strokeLineCap = fullPath.strokeLineCap;
                            if ( strokeLineCap != null )
                            {
                                paint.setStrokeCap( strokeLineCap );
                            }
                            paint.setStrokeMiter( fullPath.strokeMiterlimit );
                            Shader shader = (Shader)strokeColor.shader;
                            if ( shader != null )
                            {
                                shader.setLocalMatrix( pathMatrix );
                                paint.setShader( shader );
                                paint.setAlpha( Math.round( fullPath.strokeAlpha * 255F ) );
                            }
                            else
                            {
                                paint.setShader( null );
                                paint.setAlpha( 255 );
                                int color = strokeColor.color;
                                float strokeAlpha = fullPath.strokeAlpha;
                                PorterDuff.Mode tintMode = VectorIconDrawable.DEFAULT_TINT_MODE;
                                paint.setColor( color & 0xffffff | (int)( Color.alpha( color ) * strokeAlpha ) << 24 );
                            }
                            paint.setColorFilter( null );
                            // Stroke width in viewport units is multiplied by the viewport scale
                            // and the tree's matrix scale: width 1 with minScale 2 and matrixScale
                            // 2 strokes 4 pixels wide.
                            paint.setStrokeWidth( fullPath.strokeWidth * ( minScale * matrixScale ) );
                            canvas.drawPath( newPath, paint );
                        }
                    }
                }
            }
        }
        canvas.restore();
    }

    /**
     * Root alpha as a fraction, so 255 gives 1.0.
     */
    public final float getAlpha()
    {
        return (float)getRootAlpha() / 255.0F;
    }

    public final int getRootAlpha()
    {
        return this.rootAlpha;
    }

    /**
     * Truncates rather than rounds: 0.5 gives (int)127.5 = 127.
     */
    public final void setAlpha( float f )
    {
        setRootAlpha( (int)( f * 255.0F ) );
    }

    public final void setRootAlpha( int i )
    {
        this.rootAlpha = i;
    }

    /**
     * Empty state with a fresh root group and scratch paths; viewport and base sizes start at 0
     * and must be set before any path is drawn.
     */
    public VectorDrawableState()
    {
        this.matrix = new Matrix();
        this.viewportWidth = 0F;
        this.viewportHeight = 0F;
        this.baseWidth = 0F;
        this.baseHeight = 0F;
        this.rootAlpha = 255;
        this.name = null;
        this.cachedStateful = null;
        this.nameMap = new ObjectArrayMap( (Object)null );
        this.rootGroup = new VectorGroup();
        this.path = new Path();
        this.tempPath = new Path();
    }
}
