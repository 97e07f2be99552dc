/*
 * Holds a scheme UUID, a list of entries and a byte payload in final fields, stored as passed
 * without checks.
 */
package unnamed;

import java.util.ArrayList;
import java.util.UUID;

public final class DrmSchemeInfo {

    public final UUID uuid;

    public final ArrayList entries;

    public final byte[] payload;

    public DrmSchemeInfo(UUID uuid, ArrayList entries, byte[] bytes) {
        super();

        this.uuid = uuid;

        this.entries = entries;

        this.payload = bytes;
    }
}
