package unnamed;

/**
 * A colour that a conversation style can take, as "#RRGGBB"; null stands for no colour, the
 * default style.
 */
public final class StyleItem {
    public final String color;
    public boolean selected;

    public StyleItem(String color) {
        this.color = color;
    }

    public String getColor() {
        return color;
    }
}
