package unnamed;

/**
 * The API level of the Android platform the code runs on, or null where there is none.
 */
public final class PlatformVersion {
    public static final Integer apiLevel;
    /**
     * The same level, under the name ThemeUtils reads.
     */
    public static final Integer version;

    static {
        Integer level = null;
        try {
            level = (Integer) Class.forName("android.os.Build$VERSION").getField("SDK_INT").get(null);
        } catch (ReflectiveOperationException | RuntimeException e) {
            // Not on Android: the level stays unknown.
        }
        apiLevel = level;
        version = level;
    }

    private PlatformVersion() {
    }
}
