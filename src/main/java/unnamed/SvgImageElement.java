/*
 * Node for an SVG image element. It stores its href, its position and size lengths, and the
 * transform set through Transformable, and gives "image" as its node name.
 */
package unnamed;

import android.graphics.Matrix;

public final class SvgImageElement extends SvgElementBase implements Transformable {

    public String href;

    public SvgLength x;

    public SvgLength y;

    public SvgLength width;

    public SvgLength height;

    /**
     * Stays null until setTransform is called, which stores the given Matrix reference without
     * copying it.
     */
    public Matrix transform;

    @Override
    public final void setTransform(Matrix matrix) {
        this.transform = matrix;
    }

    @Override
    public final String getNodeName() {
        return "image";
    }
}
