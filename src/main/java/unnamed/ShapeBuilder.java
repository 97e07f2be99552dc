package unnamed;

/**
 * Contract for building pu2 values, sized by a single float or an int array.
 */
public interface ShapeBuilder {

    pu2 build();

    pu2 withSize(float value);

    pu2 withSizes(int[] value);

    pu2[] getCorners();

    boolean isRounded();

}
