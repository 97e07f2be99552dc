/*
 * Holds an integer rectangle. Width is right minus left and height is bottom minus top.
 */
package unnamed;

public final class Bounds2 {

    public int left;
    public int right;
    public int top;
    public int bottom;

    public int height() {

        return bottom - top;
    }

    public int width() {

        return right - left;
    }
}
