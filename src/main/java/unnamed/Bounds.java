/*
 * Mutable rectangle given by four int edges, all starting at zero.
 */
package unnamed;

public final class Bounds {
    public int bottom;
    public int left;
    public int right;
    public int top;
}
