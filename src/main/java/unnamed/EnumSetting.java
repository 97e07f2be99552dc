package unnamed;

/**
 * A setting that holds one of the values of an enum, stored under its key; value is null until
 * read.
 */
public final class EnumSetting {
    public final String key;
    public final SettingValue defaultValue;
    public SettingValue value;

    public EnumSetting(String key, SettingValue defaultValue) {
        this.key = key;
        this.defaultValue = defaultValue;
    }
}
