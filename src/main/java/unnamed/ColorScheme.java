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
        this.radius = 0f;
    }

    /** The part of the view's size that the image's radius covers; 0 when not given. */
    public final float radius;

    public ColorScheme(int color, float radius) {
        this.color = color;
        this.primary = color;
        this.radius = radius;
    }
}
