package unnamed;

/**
 * An action of the conversation's item menu: its icon, the action's number, its title and whether it can be chosen.
 */
public final class MenuActionItem {

    public final int icon;
    public final int type;
    public final String title;
    public final boolean enabled;

    public MenuActionItem(int icon, int type, String title, boolean enabled) {
        this.icon = icon;
        this.type = type;
        this.title = title;
        this.enabled = enabled;
    }
}
