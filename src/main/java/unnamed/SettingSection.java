package unnamed;

import java.util.ArrayList;

/**
 * A titled group of settings of a settings list.
 */
public final class SettingSection {
    public final String title;
    public final ArrayList<SettingItem> settings = new ArrayList<>();

    public SettingSection(String title) {
        this.title = title;
    }
}
