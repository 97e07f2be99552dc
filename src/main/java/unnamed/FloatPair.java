package unnamed;

/**
 * Two floats animated together, such as a scale on x and on y.
 */
public final class FloatPair {
    public float first;
    public float second;

    public FloatPair() {
        this(1f, 1f);
    }

    public FloatPair(float first, float second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public String toString() {
        return first + "x" + second;
    }
}
