package unnamed;

import java.util.UUID;

/**
 * One header: a name with its text value, or a numbered header (a UUID and a long value, with an
 * optional name).
 */
public final class HeaderEntry {

    public final String name;
    public final String text;
    public final long value;
    public final UUID uuid;

    public HeaderEntry(String name, String text) {
        this.name = name;
        this.text = text;
        this.value = 0L;
        this.uuid = null;
    }

    public HeaderEntry(long value, String name, UUID uuid) {
        this.name = name;
        this.text = null;
        this.value = value;
        this.uuid = uuid;
    }

    @Override
    public String toString() {
        return uuid != null ? uuid + "=" + value : name + ": " + text;
    }
}
