/*
 * A point given by an angle and a sweep, with an added weight.
 */
package unnamed;

public final class WeightedPoint extends PointBase {

    public final float weight;

    public WeightedPoint(float angle, float sweep, float weight) {
        super(angle, sweep);
        this.weight = weight;
    }
}
