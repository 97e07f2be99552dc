package unnamed;

/**
 * Where the last geolocation we sent is kept: one preferences file, a key for its time and for
 * each coordinate.
 */
public enum LocationKeys {
    TIMESTAMP("timestamp"),
    LATITUDE("latitude"),
    LONGITUDE("longitude"),
    ALTITUDE("altitude");

    public final String fileName = "location";
    public final String key;

    LocationKeys(String key) {
        this.key = key;
    }
}
