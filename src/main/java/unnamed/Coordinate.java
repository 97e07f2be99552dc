package unnamed;

/**
 * Immutable pair of doubles, both set once in the constructor.
 */
public final class Coordinate {
    public final double x;
    public final double y;

    public Coordinate(double d, double d2) {
        this.x = d;
        this.y = d2;
    }
}
