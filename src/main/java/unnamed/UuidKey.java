/*
 * Mutable holder for a pair of UUIDs and a flags byte.
 */
package unnamed;

import java.util.UUID;

public final class UuidKey {

    public UUID sourceUuid;
    public UUID targetUuid;
    public byte flags;

}
