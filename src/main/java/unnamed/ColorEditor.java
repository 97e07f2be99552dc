package unnamed;

/**
 * The colour being edited in a space's settings.
 */
public final class ColorEditor {
    public final Object settings;

    public ColorEditor(ServerConnection settings) {
        this.settings = settings;
    }

    /**
     * The colour, "#RRGGBB".
     */
    public void setColor(String color) {
        ((ServerConnection) settings).setStyle(color);
    }
}
