/*
 * Implemented by objects that accept a ShapeAppearance through a single setter.
 */
package unnamed;

public interface ShapeAppearanceAware {
    void setShapeAppearanceModel(ShapeAppearance shapeAppearance);
}
