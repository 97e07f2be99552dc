package unnamed;

/**
 * A point found in an image by the code scanner, in image coordinates.
 */
public class PointBase {

    public final float x;
    public final float y;

    public PointBase(float x, float y) {
        this.x = x;
        this.y = y;
    }

    /**
     * The straight-line distance between two points.
     */
    public static float distance(PointBase a, PointBase b) {
        return (float) Math.hypot(a.x - b.x, a.y - b.y);
    }
}
