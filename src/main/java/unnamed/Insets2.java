/*
 * Holds four pixel insets as an immutable value that is built only through of, either directly or
 * via fromPlatform, since the constructor is private; of hands back the shared NONE whenever all
 * four are zero.
 */
package unnamed;

/**
 * The four insets of a window edge set, in pixels; equal values give equal objects.
 */
public final class Insets2 {

    public static final Insets2 NONE = new Insets2(0, 0, 0, 0);

    public final int left;
    public final int top;
    public final int right;
    public final int bottom;

    private Insets2(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    public static Insets2 of(int left, int top, int right, int bottom) {
        // All-zero insets reuse NONE instead of allocating, so zero insets from the platform are
        // the very same instance as NONE.
        if (left == 0 && top == 0 && right == 0 && bottom == 0) {
            return NONE;
        }
        return new Insets2(left, top, right, bottom);
    }

    public static Insets2 fromPlatform(android.graphics.Insets insets) {
        return of(insets.left, insets.top, insets.right, insets.bottom);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Insets2)) {
            return false;
        }
        Insets2 other = (Insets2) obj;
        return left == other.left && top == other.top && right == other.right && bottom == other.bottom;
    }

    @Override
    public int hashCode() {
        // Folds the fields in order with multiplier 31; for (1, 2, 3, 4) it gives
        // ((1*31+2)*31+3)*31+4 = 31810.
        return ((left * 31 + top) * 31 + right) * 31 + bottom;
    }

    @Override
    public String toString() {
        return "Insets2{left=" + left + ", top=" + top + ", right=" + right + ", bottom=" + bottom + '}';
    }
}
