package unnamed;

/**
 * A setting stored as a number under its name; its value is read once and then kept.
 */
public final class SettingEntry {
    public final String name;
    public final SettingValue defaultValue;
    public SettingValue cachedValue;

    public SettingEntry(String name, SettingValue defaultValue) {
        this.name = name;
        this.defaultValue = defaultValue;
    }
}
