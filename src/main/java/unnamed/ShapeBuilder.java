package unnamed;

/**
 * Contract for building ShapeModel values, sized by a single float or an int array.
 */
public interface ShapeBuilder {

    ShapeModel build();

    ShapeModel withSize(float value);

    ShapeModel withSizes(int[] value);

    ShapeModel[] getCorners();

    boolean isRounded();

}
