package unnamed;

/**
 * A colour of the design given to a view that draws an image with its shadow, such as an avatar.
 */
public final class ColorScheme {
    public final int color;
    public final int primary;

    public ColorScheme(int color) {
        this.color = color;
        this.primary = color;
    }
}
