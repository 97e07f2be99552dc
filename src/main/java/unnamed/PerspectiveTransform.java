package unnamed;

/**
 * A plane perspective transform, x' = (a11 x + a12 y + a13) / (a31 x + a32 y + a33) and
 * y' = (a21 x + a22 y + a23) / (a31 x + a32 y + a33): the fields are the rows of its matrix.
 */
public final class PerspectiveTransform {
    public final float a11;
    public final float a12;
    public final float a13;
    public final float a21;
    public final float a22;
    public final float a23;
    public final float a31;
    public final float a32;
    public final float a33;

    public PerspectiveTransform(float a11, float a12, float a13, float a21, float a22, float a23, float a31, float a32, float a33) {
        this.a11 = a11;
        this.a12 = a12;
        this.a13 = a13;
        this.a21 = a21;
        this.a22 = a22;
        this.a23 = a23;
        this.a31 = a31;
        this.a32 = a32;
        this.a33 = a33;
    }

    /**
     * The transform that takes the unit square's corners (0,0), (1,0), (1,1), (0,1) to the four
     * given points, in that order. A parallelogram needs no perspective part.
     */
    public static PerspectiveTransform squareToQuadrilateral(float x0, float y0, float x1, float y1, float x2, float y2, float x3, float y3) {
        float dx3 = x0 - x1 + x2 - x3;
        float dy3 = y0 - y1 + y2 - y3;
        if (dx3 == 0.0f && dy3 == 0.0f) {
            return new PerspectiveTransform(x1 - x0, x2 - x1, x0, y1 - y0, y2 - y1, y0, 0.0f, 0.0f, 1.0f);
        }
        float dx1 = x1 - x2;
        float dx2 = x3 - x2;
        float dy1 = y1 - y2;
        float dy2 = y3 - y2;
        float denominator = dx1 * dy2 - dx2 * dy1;
        float a31 = (dx3 * dy2 - dx2 * dy3) / denominator;
        float a32 = (dx1 * dy3 - dx3 * dy1) / denominator;
        return new PerspectiveTransform(x1 - x0 + a31 * x1, x3 - x0 + a32 * x3, x0, y1 - y0 + a31 * y1, y3 - y0 + a32 * y3, y0, a31, a32, 1.0f);
    }
}
