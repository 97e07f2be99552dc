package unnamed;

/**
 * One tab of a tab bar: its title, its id, whether it is selected, and its width once measured
 * (0 before).
 */
public final class TabItem {

    public final String title;
    public final int id;
    public boolean selected;
    public float width = 0;

    public TabItem(String title, int id, boolean selected) {
        this.title = title;
        this.id = id;
        this.selected = selected;
    }
}
