package models;

/**
 * A colour of the palette that a space can take; the menu marks the chosen one as selected.
 */
public class ColorPaletteItem {

    public final int color;
    private boolean selected;

    public ColorPaletteItem(int color) {

        this.color = color;
    }

    public boolean isSelected() {

        return selected;
    }

    public void setSelected(boolean selected) {

        this.selected = selected;
    }
}
