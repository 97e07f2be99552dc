package unnamed;

/**
 * Implemented by views that accept a ShapeModel shape appearance model.
 */
public interface ShapeAppearanceSetter {

    void setShapeAppearanceModel(ShapeModel shapeAppearanceModel);

}
