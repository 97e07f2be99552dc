package unnamed;

/**
 * An entry of a menu list: a title, an optional subtitle and an icon drawable id.
 */
public final class MenuEntry {
    public final String title;
    public final String subtitle;
    public final int icon;

    public MenuEntry(String title, String subtitle, int icon) {
        this.title = title;
        this.subtitle = subtitle;
        this.icon = icon;
    }
}
