package unnamed;

/** A row of a settings list: its title and the setting that a click on it opens. */
public class SettingsItem {
    public final int value;
    public final String title;

    public SettingsItem(int value, String title) {
        this.value = value;
        this.title = title;
    }
}
