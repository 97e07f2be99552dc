/*
 * Immutable point holding two doubles, x and y, fixed at construction.
 */
package unnamed;

public final class Coordinate {
    public final double x;
    public final double y;

    public Coordinate(double x, double y) {
        this.x = x;
        this.y = y;
    }
}
