package unnamed;

import java.util.HashMap;

/**
 * Values by name, under a name, with the time they were taken.
 */
public final class NamedValues {

    public final String name;
    public final long timestamp;
    public final HashMap values;

    public NamedValues(String name, long timestamp, HashMap values) {
        this.name = name;
        this.timestamp = timestamp;
        this.values = values;
    }
}
