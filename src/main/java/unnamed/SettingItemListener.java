package unnamed;

/**
 * A screen of settings rows: told when a row's value changes and when a row is clicked.
 */
public interface SettingItemListener {

    void onItemChanged(SettingItem item);

    void onItemClicked(SettingItem item);
}
