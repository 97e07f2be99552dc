package unnamed;

/**
 * A value of the settings file: its id, its key, its default and its type; the value read last is
 * cached.
 */
public abstract class BasePreference {
    public final String uuid;
    public final Object defaultValue;
    public final String key;
    public final Class<?> type;
    public Object cachedValue;

    public BasePreference(String uuid, Object defaultValue, String key, Class<?> type) {
        this.uuid = uuid;
        this.defaultValue = defaultValue;
        this.key = key;
        this.type = type;
    }
}
