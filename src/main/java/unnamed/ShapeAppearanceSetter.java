package unnamed;

/**
 * Implemented by views that accept a pu2 shape appearance model.
 */
public interface ShapeAppearanceSetter {

    void setShapeAppearanceModel(pu2 shapeAppearanceModel);

}
